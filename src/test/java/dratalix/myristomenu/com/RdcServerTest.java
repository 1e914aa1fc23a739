/*
 * Creates a database with three items and stores two SQL commands as encrypted entries. It then
 * starts the program and its services on a free port, and posts JSON commands to /rdc. The
 * responses must show the update count, the query's JSON result and the error for an unknown
 * command.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;

import org.junit.jupiter.api.Test;

class RdcServerTest {
    static int port;

    static HttpResponse<String> post(String method, String command) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port
                + "/rdc?method=" + method)).POST(HttpRequest.BodyPublishers.ofString(command)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void theServerRunsTheTerminalsCommands() throws Exception {
        String db = newDatabase();
        try (Connection c = connect(db)) {
            c.createStatement().execute("CREATE TABLE items (id int, name varchar(20), price int);"
                    + "INSERT INTO items VALUES (1, 'pasta', 8), (2, 'pizza', 7), (3, 'wine', 12)");
        }
        // Port 0 lets the system pick a free port; the socket closes at once so the program can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        keyvaluestore store = configure(db);
        store._put("serverport", String.valueOf(port));
        putSecure(store, "var2_2", "SELECT id, name, price FROM items");
        putSecure(store, "var2_3", "UPDATE items SET price = price + ?");
        store._put("var2_count", "4");
        store._put("var4_count", "0");
        store._close();
        startProgram();
        onFx(main::_startservices);

        // Name "3" runs var2_3 with SqlWhere appended: price + 10 where price < 10 turns pasta 8
        // into 18 and pizza 7 into 17, skips wine at 12, and reports 2.
        HttpResponse<String> r = post("update", "{\"Name\":\"3\",\"Parameters\":[10, 10],\"SqlWhere\":\" WHERE price < ?\"}");
        assertEquals(200, r.statusCode());
        assertEquals("2", r.body());
        // Name "2" runs var2_2; '%a' matches pasta and pizza but not wine, and every value comes
        // back as a string.
        r = post("query", "{\"Name\":\"2\",\"Parameters\":[\"%a\"],\"SqlWhere\":\" WHERE name LIKE ? ORDER BY id\"}");
        assertEquals(200, r.statusCode());
        assertEquals("{\"Columns\":{\"id\":0,\"name\":1,\"price\":2},"
                + "\"Rows\":[[\"1\",\"pasta\",\"18\"],[\"2\",\"pizza\",\"17\"]]}", r.body());

        // An unknown command runs as "null" followed by its SqlWhere, which the database refuses.
        r = post("query", "{\"Name\":\"9\",\"Parameters\":[],\"SqlWhere\":\"\"}");
        assertEquals(500, r.statusCode());
        assertTrue(r.body().contains("\"null\""), r.body());
    }
}
