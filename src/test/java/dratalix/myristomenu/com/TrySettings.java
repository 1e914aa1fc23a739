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
        TestSupport.configure(database)._close();
        System.out.println("Settings written to " + System.getProperty("user.dir") + " for the database " + database);
    }
}
