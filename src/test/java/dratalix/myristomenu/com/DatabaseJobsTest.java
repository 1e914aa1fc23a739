/*
 * Each test writes a configuration into a keyvaluestore through configure and putSecure and closes
 * the store. It then lets the program's own start code work on it: startProgram for the full
 * launch, or open for the database jobs alone. Results are read back with plain JDBC through query
 * and describe, or from main's static fields such as tableSchemas, queryMap and jdbcUrl. Tests
 * without @Order run after the first, in no order they rely on, and each creates its own database.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;

// The first test launches the program (once a JVM); the others run its database jobs in the same JVM.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseJobsTest {
    /**
     * A first connection fails on a database that does not exist yet; once the prompt is answered
     * Yes, the program creates it and shows the login fields.
     */
    @Test
    @Order(1)
    void theLoginPageCreatesAMissingDatabaseThenShowsTheLoginFields() throws Exception {
        String name = databaseName();
        // A second new database, stored under dbnameEH; the end checks that main.archiveDatabase
        // is initialized.
        String archive = newDatabase();
        keyvaluestore store = configure(name);
        store._put("dbnameEH", archive);
        putSecure(store, "var1_170", "SELECT datname FROM pg_database");
        store._close();
        startProgram();
        b4xmainpage login = b4xpages._getmainpage();
        // The failed first connection shows up as main.ba's last exception being set.
        waitUntil("the failed first connection", () -> main.ba.getLastException() != null);
        onFx(() -> login._timerticks = 150); // the timer retries after 150 ticks
        // The dialog answered Yes must be the one offering to create the database.
        assertTrue(answer("Yes").contains("Create the database"));
        waitUntil("the login fields", () -> login._txtuser._mbase.getObject().isVisible());
        assertTrue(main.databaseReady);
        assertTrue(main.archiveDatabase.IsInitialized());
        // The new database is seeded with the six order states, checked here in id order.
        assertEquals("Open,Sent,In preparation,Served,Billed,Closed", query(name,
                "SELECT string_agg(description, ',' ORDER BY id) FROM orders_status"));
    }

    /**
     * The test starts with an orders table lacking total and lastupdate. The run adds those
     * columns and the index and creates orders_status and countries, and a second run must change
     * nothing.
     */
    @Test
    void updateTableStructureCreatesAndCompletesTablesAndLeavesACompleteDatabaseAsItIs() throws Exception {
        String db = newDatabase();
        try (Connection c = connect(db)) {
            c.createStatement().execute("CREATE TABLE orders (id bigserial PRIMARY KEY, description varchar(100))");
        }
        keyvaluestore store = configure(db);
        // countries has no indexes ("{}"), and its row comes from the single post-setup statement
        // mp1_0.
        table(store, 2, "countries", "{}", "id bigint", "name varchar(60)");
        store._put("mp1_count", 1);
        putSecure(store, "mp1_0", "INSERT INTO countries (name) VALUES ('Italia')");
        orders(store, 3);
        store._close();
        open();
        // The expected shape is the orders columns in position order, then its indexes by name,
        // then the order states by id, then the country names.
        String tables = "id,description,total,lastupdate | orders_description,orders_pkey"
                + " | Open,Sent,In preparation,Served,Billed,Closed | Italia";
        assertEquals(tables, describe(db));
        // _updatetablestructure is a resumable sub; its wrapper completes later with the return
        // value true.
        Common.ResumableSubWrapper again = onFx(main::_updatetablestructure);
        waitUntil("the second run", again::getCompleted);
        assertEquals(true, again.getObject().returnValue);
        // The same text again, so the second run added no rows or columns.
        assertEquals(tables, describe(db));
    }

    /**
     * The types come from the database's own names: varchar(100) is cached as character varying
     * and timestamp as timestamp without time zone.
     */
    @Test
    void readTableSchemaCachesTheColumnTypesOfEachTableOnce() throws Exception {
        keyvaluestore store = configure(newDatabase());
        orders(store, 2);
        store._close();
        open();
        assertEquals("{orders={id=bigint, description=character varying, total=numeric,"
                + " lastupdate=timestamp without time zone}}", main.tableSchemas.getObject().toString());
        // Names match without case or spaces; the cache keeps the database's spelling.
        onFx(() -> main._readtableschema(main.database2, new String[] {" Orders_Status ", "orders"}));
        // orders is not added twice, and orders_status joins under the database's spelling.
        assertEquals("[orders, orders_status]", main.tableSchemas.getObject().keySet().toString());
    }

    @Test
    void theRecordHelpersWriteAndReadRowsWithTheirConversions() throws Exception {
        keyvaluestore store = configure(newDatabase());
        orders(store, 2);
        putSecure(store, "var1_900", "SELECT * FROM orders WHERE id = ?");
        putSecure(store, "var1_901", "SELECT * FROM orders ORDER BY id");
        store._close();
        open();
        SQL sql = main.database2;
        // Per-column SQL wrappers for the placeholder: total is cast to numeric, and lastupdate is
        // parsed from day/month/year text.
        Map convert = map("total", "?::numeric", "lastupdate", "TO_TIMESTAMP(?, 'DD/MM/YYYY')");
        // With "id" named, the new row's id is returned, here 1 on an empty table.
        assertEquals(1L, (long) onFx(() -> postgresql._insertrecordreturningid(sql, "orders",
                map("description", "Pizza", "total", "7.5", "lastupdate", "01/02/2026"), "id", convert)));
        // A batch returns one id per record as strings, here "2" and "3".
        assertArrayEquals(new String[] {"2", "3"}, onFx(() -> postgresql._insertrecords(sql, "orders",
                Common.ArrayToList(new Object[] {map("description", "Pasta").getObject(),
                    map("description", "Wine").getObject()}), "id", convert)));
        // With an empty id column, the batch still inserts Water and asks for no ids.
        onFx(() -> postgresql._insertrecords(sql, "orders",
                Common.ArrayToList(new Object[] {map("description", "Water").getObject()}), "", convert));
        // With no id column, the single insert returns 0, though Juice is still inserted, as the
        // final list shows.
        assertEquals(0L, (long) onFx(() -> postgresql._insertrecordreturningid(sql, "orders",
                map("description", "Juice"), "", convert)));
        // the second insert fails, so the whole batch is rolled back and gives no ids
        assertArrayEquals(new String[] {"", ""}, onFx(() -> postgresql._insertrecords(sql, "orders",
                Common.ArrayToList(new Object[] {map("description", "Tea").getObject(),
                    map("nosuchcolumn", "x").getObject()}), "id", convert)));
        // The where map selects id 1, and total becomes 9.25.
        assertTrue(onFx(() -> postgresql._updaterecord(sql, "orders", map("total", "9.25"), map("id", 1), convert)));
        // "900" picks the stored query var1_900, and the parameter list binds its placeholder.
        Common.ResumableSubWrapper rec = onFx(() -> postgresql.loadRecMap(sql, "orders", "900",
                Common.ArrayToList(new Object[] {1})));
        waitUntil("the record", rec::getCompleted);
        // The record shows the update and the day-first text stored as a timestamp.
        assertEquals("{id=1, description=Pizza, total=9.25, lastupdate=2026-02-01 00:00:00}",
                ((Map) rec.getObject().returnValue).getObject().toString());
        Common.ResumableSubWrapper recs = onFx(() -> postgresql.loadRecsList(sql, "orders", "901",
                Common.ArrayToList(new Object[0])));
        waitUntil("the records", recs::getCompleted);
        StringBuilder names = new StringBuilder();
        for (Object row : ((List) recs.getObject().returnValue).getObject()) {
            names.append(((java.util.Map<?, ?>) row).get("description")).append(' ');
        }
        // The rows come back in id order; Tea is absent because its batch was rolled back.
        assertEquals("Pizza Pasta Wine Water Juice ", names.toString());
        // _convertcolumn turns a text value into the column type's Java value: bigint "12" becomes
        // 12L and numeric "7.5" becomes 7.5.
        Map m = postgresql._convertcolumn("bigint", "id", postgresql._convertcolumn("numeric", "total",
                map("id", "12", "total", "7.5")));
        assertEquals(12L, m.Get("id"));
        assertEquals(7.5, m.Get("total"));
        // As asserted here, the timestamp column gets 0, varchar gets an empty string, and integer
        // adds no entry.
        assertEquals("{a=0, b=}", postgresql.addDefaultValue("character varying", "b",
                postgresql.addDefaultValue("integer", "c", postgresql.addDefaultValue("timestamp", "a", map())))
                .getObject().toString());
    }

    /**
     * An H2 file database is created first; then the configuration with dbtype embedded must open
     * that same file.
     */
    @Test
    void theEmbeddedSettingOpensTheH2FileDatabaseAtTheUrlTheCodeBuilds() throws Exception {
        String name = "h" + UUID.randomUUID().toString().substring(0, 8);
        // The file lives under db in the working directory, the path the URL check below expects.
        String file = Paths.get(System.getProperty("user.dir"), "db", name).toString();
        try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + file, "sa", "")) {
            c.createStatement().execute("CREATE TABLE orders (id bigint, description varchar(100))");
        }
        keyvaluestore store = configure(name);
        store._put("dbtype", "embedded");
        store._put("dbserveruser", "sa");
        store._put("stt_0", "{}");
        store._put("serverport", "0");
        store._put("var2_count", "0");
        store._put("var4_count", "0");
        store._close();
        open();
        // The built URL adds IFEXISTS, the PostgreSQL mode and the user to the file path.
        assertEquals("jdbc:h2:file:" + file + ";IFEXISTS=TRUE;MODE=PostgreSQL;USER=sa", main.jdbcUrl);
        // The cached types show varchar as character varying, as on the PostgreSQL path.
        assertEquals("{id=bigint, description=character varying}", String.valueOf(main.tableSchemas.Get("orders")));
        // the terminal server's connections go to the same database
        main.rdcConnector._initialize(main.ba);
        // The table is empty, so the count comes back as the text "0".
        assertEquals("0", main.rdcConnector._getconnection().ExecQuerySingleResult("SELECT count(*) FROM orders"));
    }

    @Test
    void theLocalDatabaseIsOpenedInTheDbFolderAndClosed(@TempDir Path dir) throws Exception {
        // Resets the static globals left by earlier tests before the folders are set.
        main.initializeProcessGlobals();
        main.appDir = dir.toString();
        main.databaseName = dir + "/db/ristogest.db"; // as _initapp sets them
        main._openlocaldb();
        // A table is created so that the file holds data when it is checked below.
        main.database.ExecNonQuery("CREATE TABLE t (x int)");
        main._closelocaldb();
        // After _closelocaldb the SQL object is no longer initialized.
        assertFalse(main.database.IsInitialized());
        assertTrue(Files.size(dir.resolve("db/ristogest.db")) > 0);
    }

    @Test
    void theSmallHelpersFollowTheirRules() throws Exception {
        String db = newDatabase();
        keyvaluestore store = configure(db);
        // The stored query ends open at "attrelid = "; the assertion below shows _gettableinfo
        // completing it for orders_status and returning the count as text.
        putSecure(store, "var1_168", "SELECT count(*) FROM pg_attribute WHERE attnum > 0 AND attrelid = ");
        store._close();
        open();
        assertEquals("9", main._gettableinfo("orders_status"));
        // Matching ignores the leading space in the name.
        assertEquals(1, main._getsetuptableindex(" orders_status", 1));
        assertEquals(2, main._getsetuptableindex("orders", 1)); // not found: one past the last
        Map columns = map("1", map("name", "id").getObject(), "2", map("name", "Name").getObject());
        // Column names match with case: "name" finds nothing, while "Name" finds the second
        // column's map.
        assertEquals(0, main._findcolumnbyname("name", columns).getSize());
        assertEquals("{name=Name}", main._findcolumnbyname("Name", columns).getObject().toString());
        // A nextval default makes the column bigserial PRIMARY KEY, and the name keeps its spaces.
        assertEquals(" ID  bigserial PRIMARY KEY  NOT NULL", main._buildcolumndefinition(map("name", " ID ",
                "type", "int", "default_value", "nextval('s'::regclass)", "is_null", "NOT NULL")));
        // Any other default is copied after the type, and an empty is_null leaves a trailing
        // space.
        assertEquals("n int DEFAULT 1 ", main._buildcolumndefinition(map("name", "n", "type", "int",
                "default_value", "DEFAULT 1", "is_null", "")));
        // A non-empty first argument goes in front of the map's values; an empty one is left out.
        assertEquals("[x, 1, 2]", main._buildparameterlist(map("a", 1, "b", 2), "x").getObject().toString());
        assertEquals("[1, 2]", main._buildparameterlist(map("a", 1, "b", 2), "").getObject().toString());
    }

    /** The orders table of the configuration: an index, a default, types of each conversion. */
    private static void orders(keyvaluestore store, int n) throws Exception {
        // The JSON argument maps each index name to its CREATE INDEX text; "{}" elsewhere means no
        // indexes.
        table(store, n, "orders", "{\"orders_description\":\"CREATE INDEX orders_description ON orders (description)\"}",
                "id bigint", "description varchar(100)", "total numeric(10,2) DEFAULT 0", "lastupdate timestamp");
    }

    /**
     * Runs the start's database jobs on the configured database the way AppStart does:
     * _initapp opens it through _connectdatabases, and PostgreSQL_Ready runs
     * _updatetablestructure and _loadschemas, which ends by filling the query map.
     */
    private static void open() throws Exception {
        startFx();
        onFx(() -> {
            main.imageBytes = new byte[32]; // as AppStart sets them first
            // The maps the jobs fill are initialized first, so nothing from an earlier test stays
            // in them.
            main.translations.Initialize();
            main.tableSchemas.Initialize();
            main.queryMap.Initialize();
            return main._initapp();
        });
        // Six query entries mark the end of _loadschemas, the last job.
        waitUntil("the database jobs", () -> main.queryMap.getSize() == 6);
    }

    /** The columns and indexes of orders, the order states and the countries. */
    private static String describe(String db) throws Exception {
        // Four aggregates are joined by " | " in one row; with PostgreSQL's ||, a NULL part, such
        // as an empty countries table, makes the whole result NULL.
        return query(db, "SELECT (SELECT string_agg(column_name, ',' ORDER BY ordinal_position)"
                + " FROM information_schema.columns WHERE table_name = 'orders') || ' | '"
                + " || (SELECT string_agg(indexname, ',' ORDER BY indexname) FROM pg_indexes WHERE tablename = 'orders')"
                + " || ' | ' || (SELECT string_agg(description, ',' ORDER BY id) FROM orders_status)"
                + " || ' | ' || (SELECT string_agg(name, ',') FROM countries)");
    }

    private static String query(String db, String sql) throws Exception {
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery(sql)) {
            // Only the first column of the first row is returned.
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * The arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static Map map(Object... keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
