/*
 * Prepares a start with currver.txt and tmp removed, an invalid orderby and a stored version other
 * than the program's. It also sets a free services port, a local update server, and the setup form
 * and menu JSON as encrypted entries, then launches with "/SETUP". Ordered tests check the
 * settings read at start, the version question, the setup dialog and its password, the login field
 * rules, the menu bar and window closing. One test runs main in a child JVM to see the saved setup
 * read back. The helpers find controls in the main form by style class and fire them on the JavaFX
 * thread.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The start with "/setup", a stored orderby that is not valid and a configuration of another
 * version; then the login page, the setup dialogs and the menu bar. The next start runs in a JVM
 * of its own (the main method below), which ends with STOP.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartupJobsTest {
    /**
     * Three setup items keyed by setting name; the setup test reaches the two Options items as
     * combo boxes through the dialog's controls map.
     */
    static final String SETUP_FORM = "{\"Items\":[{\"key\":\"language_code\",\"title\":\"\",\"type\":\"Options\"},"
            + "{\"key\":\"orderby\",\"title\":\"Order\",\"type\":\"Options\"},{\"key\":\"dbserverip\",\"title\":\"\",\"type\":\"Text\"}]}";
    /**
     * Menu texts are translation keys; the menu test expects "Setup", "Close" and "Hide" shown,
     * with each Tag kept as the item's user data.
     */
    static final String MENU = "[{\"Text\":\"183\",\"Tag\":\"setup\",\"Children\":[{\"Text\":\"187\",\"Tag\":\"login\"},"
            + "{\"Text\":\"194\",\"Tag\":\"close\"}]},{\"Text\":\"188\",\"Tag\":\"hide\",\"Children\":[]}]";
    static String database;
    static int servicesPort;
    static HttpServer updates;
    /**
     * Completed by the first request only; later calls to complete leave its value as it is.
     */
    static final CompletableFuture<String> updateRequest = new CompletableFuture<>();
    static b4xmainpage login;

    @BeforeAll
    static void start() throws Exception {
        // Removed so the first test can check that the start creates both again.
        Files.deleteIfExists(Path.of("currver.txt"));
        if (Files.exists(Path.of("tmp"))) {
            try (Stream<Path> s = Files.walk(Path.of("tmp"))) {
                // Reverse order deletes files before the directories that hold them.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        updates.createContext("/", x -> {
            updateRequest.complete(x.getRequestURI().getPath());
            // A 404 with no body, since only the requested path matters to the test.
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        updates.start();
        // A free port as in the other tests: the socket closes so the program can bind it later.
        try (ServerSocket s = new ServerSocket(0)) {
            servicesPort = s.getLocalPort();
        }
        database = newDatabase();
        keyvaluestore store = configure(database);
        // Not a valid orderby; the first test expects "id" in its place, both in memory and in the
        // store.
        store._put("orderby", "sideways");
        // A configuration version other than main.currentVersion, which makes the start ask the
        // question answered in the second test.
        store._put("stv_0", "0.9");
        store._put("serverport", String.valueOf(servicesPort));
        store._put("var2_count", "0");
        store._put("var4_count", "0");
        store._put("updatesurl", "http://127.0.0.1:" + updates.getAddress().getPort() + "/");
        putSecure(store, "setup_fj", SETUP_FORM);
        putSecure(store, "mainmenu_fj", MENU);
        store._close();
        // The test below expects this start to be offline and to show the setup dialog.
        startProgram("/SETUP");
        login = b4xpages._getmainpage();
    }

    @Test
    @Order(1)
    void initAppReadsTheSettingsAndOpensTheDatabase() throws Exception {
        waitUntil("the database", () -> main.databaseReady);
        assertTrue(Files.isDirectory(Path.of("tmp")));
        assertEquals(main.currentVersion, Files.readString(Path.of("currver.txt")));
        assertEquals(System.getProperty("user.dir"), main.workingDir);
        assertEquals(System.getProperty("os.name"), main.osName);
        assertEquals("id", main._orderby);
        assertEquals("id", main.settingsStore._get("orderby"));
        assertEquals(database, main.dbName);
        // The JDBC URL is built from dbserverip, with the database name kept apart in dbName.
        assertEquals("jdbc:postgresql://127.0.0.1:5432/", main.jdbcUrl);
        assertEquals("yyyy-MM-dd HH:mm:ss", main.dateFormats[2]);
        assertEquals("Italiano", main.languageNames.Get("it"));
        assertEquals("en", main.languageCode);
        assertEquals(java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ENGLISH).getCurrencySymbol(), main.currencySymbol);
        assertEquals("Login", main.translations.Get("187"));
        assertEquals(" ORDER BY id", main.orderByClauses[0]);
        assertEquals(26, main.sqlQueries.length);
        assertTrue(main._initialized);
    }

    @Test
    @Order(2)
    void anotherConfigurationVersionAsksAndUpdateRunsTheUpdateCheck() throws Exception {
        // The question ends with both versions, "(File:0.9,App:" followed by the program's own
        // version.
        String text = answer("UPDATE");
        assertTrue(text.endsWith("(File:0.9,App:" + main.currentVersion + ")"), text);
        assertEquals("/currver.txt", updateRequest.get(30, TimeUnit.SECONDS));
    }

    @Test
    @Order(3)
    void setupStartShowsTheSetupAndWritesItsAnswer() throws Exception {
        assertTrue(main.isOffline);
        waitUntil("the setup dialog", () -> combo("orderby") != null);
        onFx(() -> {
            assertEquals("English", combo("language_code").getValue());
            assertEquals("id", combo("orderby").getValue());
            combo("language_code").setValue("Italiano");
            combo("orderby").setValue("Description");
            return press("Save");
        });
        waitUntil("the setup answer", () -> store("orderby").equals("description"));
        assertEquals("it", store("language_code"));
        assertEquals("127.0.0.1", store("dbserverip"));
    }

    @Test
    @Order(4)
    void theSetupButtonAsksForNameAndPassword() throws Exception {
        // A wrong name must not open the dialog; the sleep gives it time to appear before the null
        // check.
        setupPassword("someone", "myristomenu");
        Thread.sleep(500);
        assertNull(onFx(() -> combo("orderby")));
        setupPassword("myristomenu", "myristomenu");
        waitUntil("the setup dialog", () -> combo("orderby") != null);
        onFx(() -> {
            assertEquals("Italiano", combo("language_code").getValue());
            assertEquals("Description", combo("orderby").getValue());
            combo("orderby").setValue("id");
            // Cancel drops the change to "id", so the store keeps "description".
            return press("Cancel");
        });
        Thread.sleep(500);
        assertEquals("description", store("orderby"));
        // Once setuppwd is set, the built-in name and password no longer open the dialog and the
        // stored value does.
        main.settingsStore._put("setuppwd", "changed");
        setupPassword("myristomenu", "myristomenu");
        Thread.sleep(500);
        assertNull(onFx(() -> combo("orderby")), "the setting replaces the built-in password");
        setupPassword("changed", "changed");
        waitUntil("the setup dialog", () -> combo("orderby") != null);
        onFx(() -> press("Cancel"));
    }

    @Test
    @Order(5)
    void theNextStartReadsTheSetupBackAndStopExits() throws Exception {
        // The child JVM shares the working directory's store, so it starts with the "it" and
        // description settings saved above.
        String out = runInOwnJvm(StartupJobsTest.class);
        assertTrue(out.contains("read back: description it Accedi"), out);
        assertTrue(out.contains("(File:0.9,App:"), out);
    }

    /** The next start: prints what it read back, then answers the version check with STOP. */
    public static void main(String[] args) throws Exception {
        startProgram();
        b4xmainpage page = b4xpages._getmainpage();
        // Waits for the button text before printing it, so the output shows the translated text,
        // "Accedi" for "it".
        waitUntil("the login texts", () -> page._btnlogin._xlbl.getText().length() > 0);
        waitUntil("the version check", () -> dialog() != null);
        System.out.println("read back: " + main._orderby + " " + main.languageCode + " " + page._btnlogin._xlbl.getText());
        System.out.println(onFx(() -> dialog().getContentText()));
        answer("STOP");
        // Exit code 1 after 20 seconds makes runInOwnJvm fail when STOP does not end the JVM.
        Thread.sleep(20000);
        System.exit(1);
    }

    @Test
    @Order(6)
    void userAndPasswordEnableTheLoginAndEnterLogsIn() throws Exception {
        waitUntil("the login fields", () -> login._txtuser._mbase.getObject().isVisible());
        onFx(() -> {
            // The login button is enabled only while both user and password hold text.
            assertFalse(login._btnlogin._getenabled());
            login._txtuser._settext("anna");
            assertFalse(login._btnlogin._getenabled());
            login._txtpassword._settext("secret");
            assertTrue(login._btnlogin._getenabled());
            login._txtuser._settext("");
            assertFalse(login._btnlogin._getenabled());
            // An ActionEvent is what Enter fires; with the user field empty the login must not
            // run, so initDone stays false.
            login._txtuser._textfield.getObject().fireEvent(new javafx.event.ActionEvent());
            assertFalse(main.initDone);
            login._txtuser._settext("anna");
            login._txtuser._textfield.getObject().fireEvent(new javafx.event.ActionEvent());
            return null;
        });
        Window page0 = onFx(() -> window(b4xpages._getnativeform(b4xpages._getpageobject("Page0"))));
        waitUntil("Page0", page0::isShowing);
        assertTrue(main.initDone);
    }

    @Test
    @Order(7)
    void buildMenuBarFillsTheMenuBarFromTheMenuJson() throws Exception {
        CompletableFuture<Boolean> clicked = new CompletableFuture<>();
        onFx(() -> {
            main._menubar.setObject(new MenuBar());
            // A fresh MenuBar makes the build start from no menus; the returned size counts the
            // two top-level entries.
            assertEquals(2, main._buildmenubar().getSize());
            MenuBar bar = main._menubar.getObject();
            assertEquals("Setup", bar.getMenus().get(0).getText());
            assertEquals("setup", bar.getMenus().get(0).getUserData());
            assertEquals("Hide", bar.getMenus().get(1).getText());
            MenuItem close = bar.getMenus().get(0).getItems().get(1);
            assertEquals("Close", close.getText());
            assertEquals("close", close.getUserData());
            assertEquals(0, bar.getMenus().get(1).getItems().size());
            // a caller takes the items' event with Wait For (close) MenuBar_Action
            Common.WaitFor("MenuBar_Action", main.ba, new BA.ResumableSub() {
                @Override
                public void resume(BA ba, Object[] result) {
                    clicked.complete(true);
                }
            }, close);
            // Firing the item must resume the sub waiting for MenuBar_Action from it, completing
            // the future checked below.
            close.fire();
            return null;
        });
        assertTrue(clicked.get(5, TimeUnit.SECONDS));
    }

    @Test
    @Order(9)
    void closeAndCloseRequestCloseOnWindowsAndElsewhereAskAndStartTheServices() throws Exception {
        Window form = window(main.mainForm);
        String os = main.osName;
        // With osName set to "Windows 10", both the close button and a close request must close
        // the login page without a dialog.
        main.osName = "Windows 10";
        onFx(() -> press(login._btnclose._btn.getObject()));
        waitUntil("the login page to close", () -> !form.isShowing());
        onFx(() -> b4xpages._showpage("MainPage"));
        onFx(() -> closeRequest(form));
        waitUntil("the login page to close", () -> !form.isShowing());
        assertNull(dialog());
        onFx(() -> b4xpages._showpage("MainPage"));
        // With the real name restored, a close request asks first: No keeps the window open and
        // Yes closes it.
        main.osName = os;
        onFx(() -> closeRequest(form));
        assertEquals("Close the window ?", answer("No"));
        assertTrue(onFx(form::isShowing));
        onFx(() -> closeRequest(form));
        answer("Yes");
        waitUntil("the login page to close", () -> !form.isShowing());
        // Connecting to the services port after the confirmed close shows the services were
        // started.
        try (Socket s = new Socket("127.0.0.1", servicesPort)) {
            assertTrue(s.isConnected());
        }
    }

    static void setupPassword(String name, String password) throws Exception {
        onFx(() -> press(login._btnsetup._btn.getObject()));
        // The name field gains a scene only once the setup password dialog shows.
        waitUntil("the setuppwd dialog", () -> login._fldsetupname._textfield.getObject().getScene() != null);
        onFx(() -> {
            login._fldsetupname._settext(name);
            login._fldsetuppwd._settext(password);
            return press("OK");
        });
    }

    /**
     * Wraps the store's checked exception so the lookup fits inside waitUntil's lambda.
     */
    static Object store(String key) {
        try {
            return main.settingsStore._get(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static ComboBox<Object> combo(String key) {
        for (Node n : main.mainForm.getRootPane().getObject().lookupAll(".combo-box")) {
            // Matched by identity against the preferences dialog's control for the key; null while
            // the dialog has no controls.
            if (login._prefsdialog._controls != null && login._prefsdialog._controls.Get(key) == n) {
                return (ComboBox<Object>) n;
            }
        }
        return null;
    }

    /**
     * Looks among the form's buttons for the given text and fails the test when none has it.
     */
    static Object press(String text) {
        for (Node n : main.mainForm.getRootPane().getObject().lookupAll(".button")) {
            if (text.equals(((Button) n).getText())) {
                return press((Button) n);
            }
        }
        throw new AssertionError("No button " + text);
    }

    /**
     * Returns null so a press can serve as the result of an onFx callable.
     */
    static Object press(Button b) {
        b.fire();
        return null;
    }

    static Object closeRequest(Window w) {
        // Fires the event a window's close box sends, so the program's close-request handling
        // runs.
        w.fireEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSE_REQUEST));
        return null;
    }
}
