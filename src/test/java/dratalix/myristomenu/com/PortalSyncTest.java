/*
 * Creates a program database with nine same-shaped tables, tblupdates and the vat and
 * products_cats mappings, plus an archive database holding three saleitems. It stores the queries
 * as encrypted entries and starts the program once for all tests. The portal tests press the
 * control panel's update button against a PortalApi server, then check what it received, the calls
 * it saw and the tblupdates bookkeeping. The import test confirms the archive import and checks
 * the copied products and the marked archive rows.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import portal.PortalApi;

/** The control panel's portal update against the portal stand-in, and the archive product import. */
class PortalSyncTest {
    /**
     * The tables the portal update must cover; the first test expects tblupdates to end with one
     * sent row for each of them.
     */
    static final String[] TABLES = {"menulists", "menus", "products", "products_add", "add_products", "products_cat",
        "add_cat", "courses", "periods"};
    /**
     * One column list for every table in TABLES, so the selects below, which name only id,
     * description, price and lastupdate, fit any of them.
     */
    static final String COLUMNS = "(id serial PRIMARY KEY, recuid text, active int DEFAULT 1, dirty int, deleted int,"
        + " remote_id text, lastupdate text, id_products_cats int, id_prep_types int, id_condiment_types int,"
        + " description text, price numeric, id_vat int, id_destination int, allergens text, preps_required int,"
        + " condiments_required int)";
    static String db;
    static String archive;
    static PortalApi portal;

    @BeforeAll
    static void start() throws Exception {
        db = newDatabase();
        archive = newDatabase();
        try (Connection c = connect(db); Statement s = c.createStatement()) {
            for (String t : TABLES) {
                s.execute("CREATE TABLE " + t + " " + COLUMNS);
            }
            s.execute("CREATE TABLE tblupdates (recuid text, active int, dirty int, deleted int, remote_id text,"
                + " lastupdate text, tblname text, tbllastupdate text, tbllastrecordcount int, tblsent int)");
            s.execute("CREATE TABLE vat (id int, eh_vat_id int)");
            s.execute("INSERT INTO vat VALUES (4, 40), (5, 50)");
            s.execute("CREATE TABLE products_cats (id int, eh_cat_id int)");
            s.execute("INSERT INTO products_cats VALUES (7, 70)");
        }
        try (Connection c = connect(archive); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE saleitems (saleitems_id int, saleitemscat_id int, vat_id int, description text,"
                + " price numeric, risto_remote_id text)");
            // Item 3's vat_id 99 has no row in vat, and the import test expects it to be left out;
            // the doubled quote is SQL's escape for the apostrophe.
            s.execute("INSERT INTO saleitems VALUES (1, 70, 40, 'Dell''orto', 7.5, NULL), (2, 70, 50, 'Acqua', 1, NULL),"
                + " (3, 70, 99, 'No VAT mapping', 2, NULL)");
        }
        portal = new PortalApi("YOUR_SITE_ID");
        keyvaluestore store = configure(db);
        // Overrides the empty dbnameEH that configure writes, so the program reaches the archive
        // database.
        store._put("dbnameEH", archive);
        store._put("portalurl", portal.url());
        String since = " lastupdate > ?";
        // Key and text pairs stored encrypted the way the program reads them; #tbl# and #sql# stay
        // in the text as written.
        String[][] queries = {
            {"var1_188", "SELECT max(lastupdate) AS lastupdate FROM #tbl#"},
            {"var1_189", "SELECT count(*) AS count FROM #tbl#"},
            {"var1_190", "SELECT lastupdate, tbllastupdate, tbllastrecordcount FROM tblupdates WHERE tblname = ?"},
            {"var1_187", "INSERT INTO tblupdates (recuid, active, dirty, deleted, remote_id, lastupdate, tblname,"
                + " tbllastupdate, tbllastrecordcount, tblsent) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"},
            {"var1_186", "UPDATE tblupdates SET lastupdate = ?, tbllastupdate = ?, tbllastrecordcount = ?, tblsent = ?"
                + " WHERE tblname = ?"},
            {"var1_179", "active = 1 AND ? >= 0 AND ? <> ''"},
            {"var1_178", "SELECT id, description FROM menulists WHERE ? >= 0 AND ? <> '' AND" + since},
            {"var1_180", "SELECT id, description FROM #tbl# WHERE #sql# AND" + since},
            {"var1_181", "SELECT id, description, price FROM #tbl# WHERE #sql# AND" + since},
            {"var1_183", "SELECT id, description FROM add_products WHERE #sql# AND" + since},
            {"var1_184", "SELECT id, description FROM products_cat WHERE #sql# AND" + since},
            {"var1_185", "SELECT id, description FROM #tbl#"},
            {"var3_31", "SELECT id, eh_vat_id FROM vat"},
            {"var3_32", "SELECT id, eh_cat_id FROM products_cats"},
            {"var1_77", "SELECT saleitems_id, saleitemscat_id, vat_id, description, price FROM saleitems"
                + " WHERE risto_remote_id IS NULL ORDER BY saleitems_id"},
            {"txz1_4", "Import the archive items?"}};
        for (String[] q : queries) {
            putSecure(store, q[0], q[1]);
        }
        // Closes the test's handle on the store file before the program opens it at its start.
        store._close();
        startProgram();
        // The import test reads the archive, so setup waits for both connections and not just the
        // main one.
        waitUntil("both databases", () -> main.databaseReady && main.archiveDatabase.IsInitialized());
    }

    @AfterAll
    static void stop() {
        portal.stop();
    }

    /** Presses the control panel's "update portal" button and waits until the portal saw the logout. */
    static void updatePortal(PortalApi api) throws Exception {
        onFx(() -> {
            // Set on every press, so the same button reaches whichever PortalApi is passed,
            // including the refusing one.
            main.settingsStore._put("portalurl", api.url());
            b4xpages._getmainpage()._controlpanelpage._btnupdateportal_click();
            return null;
        });
        waitUntil("the logout", () -> api.calls.contains("logout"));
    }

    static List<String> column(String sql) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    @Test
    void thePortalUpdateUploadsTheChangedRowsAndRecordsTheUpload() throws Exception {
        try (Connection c = connect(db); Statement s = c.createStatement()) {
            // tblupdates is shared with the refused-login test, so it is emptied to start from one
            // known row.
            s.execute("DELETE FROM tblupdates");
            // Marks products as last sent at 2024-01-01, so only the two 2025 rows are newer and
            // must be uploaded; 'Old' from 2023 must not.
            s.execute("INSERT INTO tblupdates VALUES ('u', 1, 0, 0, '0', '2024-01-01 00:00:00', 'products',"
                + " '2024-01-01 00:00:00', 1, 1)");
            s.execute("INSERT INTO products (description, price, lastupdate) VALUES ('Old', 1, '2023-05-01 10:00:00'),"
                + " ('New 1', 2, '2025-02-01 10:00:00'), ('New 2', 3, '2025-03-01 10:00:00')");
        }
        updatePortal(portal);
        List<String> sent = new ArrayList<>();
        for (Object row : portal.received.get("products")) {
            sent.add(String.valueOf(((java.util.Map<?, ?>) row).get("description")));
        }
        assertTrue(sent.containsAll(List.of("New 1", "New 2")) && !sent.contains("Old"), sent.toString());
        // The set keeps first-seen order and drops repeats, so several upload calls still compare
        // as one "upload" between login and logout.
        assertEquals(List.of("login", "upload", "logout"), List.copyOf(new java.util.LinkedHashSet<>(portal.calls)));
        // Every table, even one with no changed rows, must end marked as sent with a record count.
        assertEquals(TABLES.length, column("SELECT tblname FROM tblupdates WHERE tblsent = 1"
            + " AND tbllastrecordcount IS NOT NULL").size());
        // Both sides are one-element text lists; three rows in products give ["3"] on each side.
        assertEquals(column("SELECT count(*) FROM products"),
            column("SELECT tbllastrecordcount FROM tblupdates WHERE tblname = 'products'"));
    }

    @Test
    void aRefusedLoginUploadsNothing() throws Exception {
        // A second server built with another site id; the assertions expect it to refuse the
        // login.
        PortalApi refusing = new PortalApi("ANOTHER_SITE");
        try (Connection c = connect(db)) {
            c.createStatement().execute("DELETE FROM tblupdates");
            updatePortal(refusing);
        } finally {
            refusing.stop();
        }
        assertTrue(refusing.received.isEmpty(), refusing.received.toString());
        assertEquals(List.of(), column("SELECT tblname FROM tblupdates WHERE tblsent <> 0"));
        // Compared as an exact list, so no upload call may appear between login and logout.
        assertEquals(List.of("login", "logout"), refusing.calls);
    }

    @Test
    void theControlPanelsImportCopiesArchiveItemsIntoProducts() throws Exception {
        // The button text comes from translation 10 of the running language, so answer matches the
        // dialog as shown.
        String yes = onFx(() -> libs._translate("10"));
        onFx(() -> {
            b4xpages._showpage("Page2");
            b4xpages._getmainpage()._controlpanelpage._btnimport.getObject().fire();
            return null;
        });
        assertEquals("Import the archive items?", answer(yes));
        // Items 1 and 2 have mappings for vat_id (40 to 4, 50 to 5) and category (70 to 7); item 3
        // does not, so two rows are expected.
        waitUntil("the import", () -> {
            try {
                return column("SELECT description FROM products WHERE remote_id IS NOT NULL").size() == 2;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Each row gives description, mapped id_vat, mapped id_products_cats and remote_id; item
        // 1, with vat_id 40 and category 70, gives 4 and 7.
        assertEquals(List.of("Dell'orto|4|7|1,70", "Acqua|5|7|2,70"), column("SELECT description || '|' || id_vat || '|'"
            + " || id_products_cats || '|' || remote_id FROM products WHERE remote_id IS NOT NULL ORDER BY id"));
        try (Connection c = connect(archive); ResultSet rs = c.createStatement().executeQuery(
                "SELECT risto_remote_id IS NOT NULL FROM saleitems ORDER BY saleitems_id")) {
            // In saleitems_id order, the two imported items must now carry risto_remote_id and
            // item 3 must still hold NULL.
            for (boolean marked : new boolean[] {true, true, false}) {
                assertTrue(rs.next());
                assertEquals(marked, rs.getBoolean(1));
            }
        }
    }
}
