package dratalix.myristomenu.com;

/**
 * A try step, not a test: writes test settings into the stores of the working directory (as the
 * tests do) for a new, empty database on the local PostgreSQL, so that the README's start finds
 * settings to start with.
 */
public class TrySettings {
    public static void main(String[] args) throws Exception {
        // languages.json comes from the project directory, which is the working directory here
        System.setProperty("basedir", System.getProperty("user.dir"));
        TestSupport.keepDatabases = true;
        String database = TestSupport.newDatabase();
        keyvaluestore store = TestSupport.configure(database);
        // the orders that Page0 opens and shows, and that Page1's close marks closed
        TestSupport.table(store, 2, "orders", "{}", "id bigserial", "recuid varchar(40)", "id_orders_status bigint",
                "lastupdate timestamp");
        // no terminal commands, so that the login page's Close can start the terminal server
        store._put("var2_count", "0");
        store._put("var4_count", "0");
        store._close();
        System.out.println("Settings written to " + System.getProperty("user.dir") + " for the database " + database);
    }
}
