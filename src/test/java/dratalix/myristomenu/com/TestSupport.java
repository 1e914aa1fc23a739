package dratalix.myristomenu.com;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Window;

/**
 * What the tests share: the JavaFX thread, a fresh PostgreSQL database, and the stores the program
 * reads at its start, filled with test values. Each test class runs in a JVM of its own (see the
 * pom), in the working directory target/run.
 */
final class TestSupport {
    static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

    private TestSupport() {
    }

    static void startFx() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyRunning) {
            // started before
        }
        Platform.setImplicitExit(false);
    }

    /** Runs the code on the JavaFX thread and gives its result. */
    static <T> T onFx(Callable<T> code) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(code.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the condition, checked on the JavaFX thread, holds. */
    static void waitUntil(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!onFx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The open message box or dialog, or null. */
    static DialogPane dialog() {
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (w.isShowing() && w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) w.getScene().getRoot();
            }
        }
        return null;
    }

    /** Waits for a message box and presses its button with the given text; gives the box's text. */
    static String answer(String buttonText) throws Exception {
        waitUntil("a message box", () -> dialog() != null);
        return onFx(() -> {
            DialogPane pane = dialog();
            for (ButtonType type : pane.getButtonTypes()) {
                if (type.getText().equals(buttonText)) {
                    String text = pane.getContentText();
                    ((Button) pane.lookupButton(type)).fire();
                    return text;
                }
            }
            throw new AssertionError("No button " + buttonText + " in " + pane.getButtonTypes());
        });
    }

    private static final java.util.List<String> databases = new ArrayList<>();
    /** Set by a try, whose database must outlive its JVM. */
    static boolean keepDatabases;

    /** A new database name; the database, if one is made under it, is dropped when the JVM ends. */
    static synchronized String databaseName() {
        if (databases.isEmpty()) {
            Runtime.getRuntime().addShutdownHook(new Thread(TestSupport::dropDatabases));
        }
        String name = "t_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        databases.add(name);
        return name;
    }

    private static synchronized void dropDatabases() {
        if (keepDatabases) {
            return;
        }
        try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "")) {
            for (String name : databases) {
                c.createStatement().execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
            }
        } catch (Exception e) {
            System.err.println("Test databases not dropped: " + e);
        }
    }

    /** Creates an empty PostgreSQL database and gives its name. */
    static String newDatabase() throws Exception {
        String name = databaseName();
        try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "")) {
            c.createStatement().execute("CREATE DATABASE " + name);
        }
        return name;
    }

    static Connection connect(String database) throws Exception {
        return DriverManager.getConnection(PG + database, "postgres", "");
    }

    /**
     * Writes the settings and the configuration entries that the start reads into the stores of
     * the working directory (the program opens all four on one file there), and puts
     * languages.json beside them. Hidden configuration entries get test values, encrypted with
     * the program's own libs._encryptbytes and the key that main holds from AppStart on.
     */
    static keyvaluestore configure(String database) throws Exception {
        Path dir = Paths.get(System.getProperty("user.dir"));
        Files.createDirectories(dir);
        Files.copy(Paths.get(System.getProperty("basedir", "../.."), "languages.json"), dir.resolve("languages.json"),
                StandardCopyOption.REPLACE_EXISTING);
        Files.deleteIfExists(dir.resolve("keyvaluestore.db"));
        main.initializeProcessGlobals();
        keyvaluestore store = new keyvaluestore();
        store._initialize(main.ba, dir.toString(), "");
        String[][] settings = {{"language_code", "en"}, {"dbtype", "postgresql"}, {"dbserverip", "127.0.0.1"},
            {"dbserveruser", "postgres"}, {"dbserverpwd", ""}, {"dbname", database}, {"dbnameEH", ""},
            {"orderby", "id"}, {"serverport", "0"}, {"termpassword", ""}};
        StringBuilder keys = new StringBuilder();
        StringBuilder defaults = new StringBuilder();
        for (String[] s : settings) {
            store._put(s[0], s[1]);
            keys.append(keys.length() > 0 ? "," : "").append(s[0]);
            defaults.append(defaults.length() > 0 ? "," : "").append(s[1].isEmpty() ? " " : s[1]);
        }
        putSecure(store, "txz1_2", keys.toString());
        putSecure(store, "txz1_3", defaults.toString());
        store._put("stv_0", main.currentVersion);
        // The start's table configuration: the order states that UpdateTableStructure seeds, and
        // the queries for tables, columns (information_schema, so that H2 answers too) and indexes.
        table(store, 1, "orders_status", "{}", "id bigint", "recuid varchar(40)", "active smallint",
                "dirty smallint", "deleted smallint", "remote_id varchar(20)", "lastupdate timestamp",
                "description varchar(100)", "eh_status_id bigint");
        String tables = "SELECT lower(table_name) FROM information_schema.tables WHERE lower(table_schema) = 'public'";
        String columns = " FROM information_schema.columns WHERE lower(table_schema) = 'public' AND lower(table_name) = ?";
        putSecure(store, "var1_166", tables);
        putSecure(store, "var2_0", tables);
        putSecure(store, "var1_167", "SELECT ordinal_position AS num, lower(column_name) AS name" + columns);
        putSecure(store, "var2_1", "SELECT lower(column_name), lower(data_type)" + columns);
        putSecure(store, "var1_169", "SELECT indexname, indexdef FROM pg_indexes WHERE tablename = ?");
        return store;
    }

    /**
     * Adds table n to the configuration as UpdateTableStructure reads it: its name in stt_0 and
     * stn_n, its columns ("name type [default]") as the slots "1".."tc" of stc_n, its indexes
     * (JSON: index name to statement) as sti_n.
     */
    static void table(keyvaluestore store, int n, String name, String indexes, String... columns) throws Exception {
        StringBuilder c = new StringBuilder("{\"tc\":" + columns.length);
        for (int i = 0; i < columns.length; i++) {
            String[] p = columns[i].split(" ", 3);
            c.append(",\"").append(i + 1).append("\":{\"name\":\"").append(p[0]).append("\",\"type\":\"").append(p[1])
                    .append("\",\"default_value\":\"").append(p.length > 2 ? p[2] : "").append("\",\"is_null\":\"\"}");
        }
        String all = (String) store._get("stt_0");
        store._put("stt_0", (all == null ? "{" : all.substring(0, all.length() - 1) + ",") + "\"" + name + "\":" + n + "}");
        store._put("stn_" + n, name);
        store._put("stc_" + n, c.append("}").toString());
        store._put("sti_" + n, indexes);
    }

    /** Stores a hidden configuration entry the way the program reads it back (libs._readsecuresetting). */
    static void putSecure(keyvaluestore store, String key, String value) throws Exception {
        store._put(key, libs._encryptbytes(value.getBytes(StandardCharsets.UTF_8), new byte[32]));
    }

    /** Starts the program the way its start does, and waits until the login window shows. */
    static void startProgram(String... args) throws Exception {
        Platform.setImplicitExit(false);
        Thread t = new Thread(() -> Application.launch(main.class, args), "program");
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 30000;
        while (window(main.mainForm) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The program did not start");
            }
            Thread.sleep(50);
        }
        waitUntil("the login window", () -> window(main.mainForm).isShowing());
    }

    /** Runs the class's main method in a JVM of its own and gives what it printed; it must exit with 0. */
    static String runInOwnJvm(Class<?> main) throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(java, "-cp", cp, main.getName()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new AssertionError("The JVM of " + main.getSimpleName() + " did not exit with 0:\n" + out);
        }
        return out;
    }

    /** The window of a form, or null while it has none. */
    static Window window(anywheresoftware.b4j.objects.Form form) {
        try {
            return form.getRootPane().getObject().getScene().getWindow();
        } catch (NullPointerException notYet) {
            return null;
        }
    }
}
