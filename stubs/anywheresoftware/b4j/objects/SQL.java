// Stand-in for the B4J runtime's SQL (no registry serves it), over JDBC: SQLite through
// org.xerial:sqlite-jdbc, any other database through its driver class and URL. Parameters of the
// *2 methods are bound in order; PostgreSQL takes string parameters untyped (stringtype=unspecified),
// as SQLite and H2 do, so that a string can fill a number column.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.Consumer;

public class SQL {
    private Connection connection;
    private Consumer<Connection> onClose;

    /** Opens (dir, file); with create false the file must exist. */
    public void InitializeSQLite(String dir, String file, boolean create) throws Exception {
        java.io.File f = dir.isEmpty() ? new java.io.File(file) : new java.io.File(dir, file);
        if (!create && !f.exists()) {
            throw new FileNotFoundException(f.getPath());
        }
        connection = DriverManager.getConnection("jdbc:sqlite:" + f.getPath());
    }

    public void Initialize(String driverClass, String url) throws Exception {
        Initialize2(driverClass, url, null, null);
    }

    public void Initialize2(String driverClass, String url, String user, String password) throws Exception {
        connection = connect(driverClass, url, user, password);
    }

    /** Connects on a thread, then raises "<event>_Ready(success)". */
    public void InitializeAsync(BA ba, String event, String driverClass, String url, String user, String password) {
        Thread t = new Thread(() -> {
            boolean success = false;
            try {
                Initialize2(driverClass, url, user, password);
                success = true;
            } catch (Exception e) {
                ba.setLastException(e);
            }
            ba.raiseEventFromDifferentThread(this, event + "_ready", success);
        }, "sql-connect");
        t.setDaemon(true);
        t.start();
    }

    public static Connection connect(String driverClass, String url, String user, String password) throws Exception {
        Class.forName(driverClass);
        Properties p = new Properties();
        if (user != null) {
            p.setProperty("user", user);
            p.setProperty("password", password);
        }
        if (url.startsWith("jdbc:postgresql:")) {
            p.setProperty("stringtype", "unspecified");
        }
        return DriverManager.getConnection(url, p);
    }

    /** A connection lent by a pool; close gives it back. */
    public static SQL lend(Connection connection, Consumer<Connection> onClose) {
        SQL sql = new SQL();
        sql.connection = connection;
        sql.onClose = onClose;
        return sql;
    }

    public boolean IsInitialized() {
        return connection != null;
    }

    private PreparedStatement prepare(String query, List args) throws SQLException {
        PreparedStatement s = connection.prepareStatement(query);
        if (args != null && args.IsInitialized()) {
            for (int i = 0; i < args.getSize(); i++) {
                s.setObject(i + 1, args.Get(i));
            }
        }
        return s;
    }

    /**
     * The jSQL library also queues statements with AddNonQueryToBatch and runs them with
     * ExecNonQueryBatch, but this stub has no batch methods, so each statement runs on its own
     * here.
     */
    public void ExecNonQuery(String query) throws SQLException {
        ExecNonQuery2(query, null);
    }

    /** Gives the update count (-1 when the statement gives rows or no count). */
    public int ExecNonQuery2(String query, List args) throws SQLException {
        try (PreparedStatement s = prepare(query, args)) {
            s.execute();
            return s.getUpdateCount();
        }
    }

    public ResultSetWrapper ExecQuery(String query) throws SQLException {
        return ExecQuery2(query, null);
    }

    public ResultSetWrapper ExecQuery2(String query, List args) throws SQLException {
        PreparedStatement s = prepare(query, args);
        s.closeOnCompletion();
        return AbsObjectWrapper.ConvertToWrapper(new ResultSetWrapper(), s.executeQuery());
    }

    /** The first column of the first row as a string, or null when there is no row. */
    public String ExecQuerySingleResult(String query) throws SQLException {
        return ExecQuerySingleResult2(query, null);
    }

    public String ExecQuerySingleResult2(String query, List args) throws SQLException {
        try (PreparedStatement s = prepare(query, args); ResultSet rs = s.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public void BeginTransaction() throws SQLException {
        connection.setAutoCommit(false);
    }

    public void TransactionSuccessful() throws SQLException {
        connection.commit();
        connection.setAutoCommit(true);
    }

    public void Rollback() throws SQLException {
        connection.rollback();
        connection.setAutoCommit(true);
    }

    public void Close() throws SQLException {
        if (connection != null) {
            if (onClose != null) {
                onClose.accept(connection);
            } else {
                connection.close();
            }
            connection = null;
        }
    }

    /** A query's rows; column indexes start at 0. */
    public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
        public boolean NextRow() throws SQLException {
            return getObject().next();
        }

        public int getColumnCount() throws SQLException {
            return getObject().getMetaData().getColumnCount();
        }

        public String GetColumnName(int index) throws SQLException {
            return getObject().getMetaData().getColumnLabel(index + 1);
        }

        public String GetString(String column) throws SQLException {
            return getObject().getString(column);
        }

        public String GetString2(int index) throws SQLException {
            return getObject().getString(index + 1);
        }

        public int GetInt(String column) throws SQLException {
            return getObject().getInt(column);
        }

        public int GetInt2(int index) throws SQLException {
            return getObject().getInt(index + 1);
        }

        public long GetLong(String column) throws SQLException {
            return getObject().getLong(column);
        }

        public long GetLong2(int index) throws SQLException {
            return getObject().getLong(index + 1);
        }

        public double GetDouble(String column) throws SQLException {
            return getObject().getDouble(column);
        }

        public double GetDouble2(int index) throws SQLException {
            return getObject().getDouble(index + 1);
        }

        public void Close() throws SQLException {
            getObject().close();
        }
    }
}
