// Stand-in for the B4J runtime's ConnectionPool (no registry serves it): JDBC connections kept
// for reuse; closing a lent SQL gives its connection back to the pool.
package anywheresoftware.b4j.object;

import anywheresoftware.b4j.objects.SQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;

public class ConnectionPool {
    private String driverClass;
    private String url;
    private String user;
    private String password;
    private final ArrayDeque<Connection> idle = new ArrayDeque<>();

    public void Initialize(String driverClass, String url, String user, String password) throws ClassNotFoundException {
        Class.forName(driverClass);
        this.driverClass = driverClass;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public boolean IsInitialized() {
        return url != null;
    }

    public SQL GetConnection() throws Exception {
        Connection c;
        synchronized (idle) {
            c = idle.poll();
        }
        while (c != null && !c.isValid(2)) {
            c.close();
            synchronized (idle) {
                c = idle.poll();
            }
        }
        // Unlike the B4J pool, which caps how many connections it opens, this stub opens a new
        // connection whenever none is idle, with no limit.
        if (c == null) {
            c = SQL.connect(driverClass, url, user, password);
        }
        return SQL.lend(c, this::giveBack);
    }

    private void giveBack(Connection c) {
        synchronized (idle) {
            if (url != null) {
                idle.push(c);
                return;
            }
        }
        close(c);
    }

    private static void close(Connection c) {
        try {
            c.close();
        } catch (SQLException e) {
            // already gone
        }
    }

    public void ClosePool() {
        synchronized (idle) {
            url = null;
            idle.forEach(ConnectionPool::close);
            idle.clear();
        }
    }
}
