// Stand-in for the B4J runtime's web server (no registry serves it), over the JDK's
// com.sun.net.httpserver. A handler is a project class named by AddHandler (its lowercase name in
// the program's package); each request gets a new instance, initialized with _initialize(ba) and
// called as _handle(req, resp). A single-threaded handler serves one request at a time.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.BA;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

public class ServerWrapper {
    private BA ba;
    private int port;
    private HttpServer server;
    private final java.util.Map<String, Object[]> handlers = new LinkedHashMap<>();

    public void Initialize(BA ba, String event) {
        this.ba = ba;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void AddHandler(String path, String className, boolean singleThreaded) {
        handlers.put(path, new Object[] {className, singleThreaded});
    }

    public void Start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        for (java.util.Map.Entry<String, Object[]> h : handlers.entrySet()) {
            Class<?> c;
            try {
                c = Class.forName(BA.packageName + "." + ((String) h.getValue()[0]).toLowerCase(Locale.ROOT));
            } catch (ClassNotFoundException e) {
                throw new IOException("Handler class not found: " + h.getValue()[0], e);
            }
            boolean singleThreaded = (Boolean) h.getValue()[1];
            Object lock = new Object();
            server.createContext(h.getKey(), exchange -> {
                // Unlike the B4J server, which runs a single-threaded handler on the main thread,
                // this stub runs it on a pool thread under a lock shared only by requests to the
                // same path, so handlers on two different single-threaded paths can still run at
                // the same time.
                if (singleThreaded) {
                    synchronized (lock) {
                        handle(c, exchange);
                    }
                } else {
                    handle(c, exchange);
                }
            });
        }
        server.start();
    }

    public void Stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(Class<?> c, HttpExchange exchange) throws IOException {
        ServletResponseWrapper resp = new ServletResponseWrapper();
        try {
            Object handler = c.getDeclaredConstructor().newInstance();
            c.getMethod("_initialize", BA.class).invoke(handler, ba);
            c.getMethod("_handle", ServletRequestWrapper.class, ServletResponseWrapper.class)
                    .invoke(handler, new ServletRequestWrapper(exchange), resp);
        } catch (ReflectiveOperationException e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            t.printStackTrace();
            resp.status = 500;
            resp.body.reset();
            resp.Write(String.valueOf(t));
        }
        exchange.getResponseHeaders().set("Content-Type", resp.contentType);
        byte[] body = resp.body.toByteArray();
        exchange.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request as a handler reads it. */
    public static class ServletRequestWrapper {
        private final HttpExchange exchange;

        ServletRequestWrapper(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String getMethod() {
            return exchange.getRequestMethod();
        }

        public InputStream getInputStream() {
            return exchange.getRequestBody();
        }

        /** A parameter of the query string, or "" when it is missing. */
        public String GetParameter(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (URLDecoder.decode(kv[0], StandardCharsets.UTF_8).equals(name)) {
                        return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                    }
                }
            }
            return "";
        }
    }

    /** The response a handler writes; it is sent when the handler returns. */
    public static class ServletResponseWrapper {
        private int status = 200;
        private String contentType = "text/html; charset=UTF-8";
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        public void setStatus(int status) {
            this.status = status;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public OutputStream getOutputStream() {
            return body;
        }

        public void Write(String text) {
            body.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
