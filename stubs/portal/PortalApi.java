// Stand-in for the remote portal API that SendSecureRequest (main._sendsecurerequest) posts to at
// <setting portalurl>login, upload and logout: a local HTTP server over the JDK's
// com.sun.net.httpserver. It reads each {id,msg,ref} body with the program's own helpers
// (libs._decryptbytes with main's key, then java.util.zip's gunzip), answers a login for its site
// with a token, takes the rows of an upload made with a live token and answers for them, and ends
// the token on logout. Whatever it took is kept in `received` (table -> rows) for the tests.
package portal;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import dratalix.myristomenu.com.libs;
import dratalix.myristomenu.com.main;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class PortalApi {
    public final java.util.Map<String, java.util.List<Object>> received = Collections.synchronizedMap(new LinkedHashMap<>());
    public final java.util.List<String> calls = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final String siteId;
    private final HttpServer server;

    /** Serves on a free local port; logins are accepted for the given site id. */
    public PortalApi(String siteId) throws IOException {
        this.siteId = siteId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String answer;
        try {
            JSONParser p = new JSONParser();
            p.Initialize(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map body = p.NextObject();
            String action = String.valueOf(body.Get("id"));
            calls.add(action);
            java.util.Map<?, ?> ref = (java.util.Map<?, ?>) read(String.valueOf(body.Get("ref")));
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("authorization"));
            String token = auth.startsWith("token ") ? auth.substring(6) : "";
            Map out = new Map();
            out.Initialize();
            if (action.equals("login") && siteId.equals(ref.get("siteid"))) {
                token = part("{\"alg\":\"none\"}") + "." + part("{\"siteid\":\"" + siteId + "\"}") + "." + part(UUID.randomUUID().toString());
                tokens.add(token);
                out.Put("token", token);
            } else if (action.equals("upload") && tokens.contains(token)) {
                java.util.List<Object> rows = (java.util.List<Object>) read(String.valueOf(body.Get("msg")));
                received.put(String.valueOf(ref.get("table")), rows);
                out.Put("token", token);
                out.Put("rows", rows.size());
            } else if (action.equals("logout")) {
                tokens.remove(token);
                out.Put("msg", "bye");
            } else {
                status = 401;
                out.Put("error", "refused");
            }
            JSONParser.JSONGenerator g = new JSONParser.JSONGenerator();
            g.Initialize(out);
            answer = g.ToString();
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** Undoes the program's libs._encryptbytes(libs._compresstobase64(json), main.imageBytes). */
    private static Object read(String sealed) throws Exception {
        String zipped = libs._decryptbytes(Base64.getDecoder().decode(sealed), main.imageBytes);
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(zipped))).readAllBytes();
        JSONParser p = new JSONParser();
        p.Initialize("[" + new String(json, StandardCharsets.UTF_8) + "]");
        return p.NextArray().Get(0);
    }

    private static String part(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
