/*
 * Starts the program on a fresh configuration and checks, in a fixed order, the splash and the
 * login page. It then tries the tray menu's Show, Login and Close entries, answering Close with
 * No. The exit answered Yes runs the class's main in a child JVM, whose shutdown hook reports
 * whether the four stores are still open.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The start, with its splash screen, and the tray icon's menu; the confirmed exit runs in a JVM of its own. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {
    @BeforeAll
    static void start() throws Exception {
        configure(newDatabase())._close();
        startProgram();
    }

    @Test
    @Order(1)
    void theStartShowsTheSplashThenTheLoginPage() throws Exception {
        // Taken right after startProgram returns, while the login window already shows.
        assertNotNull(onFx(StartTest::splash), "the splash shows before the login window");
        b4xmainpage login = b4xpages._getmainpage();
        waitUntil("the login fields", () -> login._txtuser._mbase.getObject().isVisible());
        onFx(() -> {
            assertTrue(login._txtpassword._mbase.getObject().isVisible());
            assertEquals("Login", login._btnlogin._xlbl.getText());
            assertTrue(login._lblver.getText().startsWith("Version"));
            return null;
        });
        waitUntil("the splash to fade in", () -> splash() != null && splash().getScene().getRoot().getOpacity() == 1);
        assertEquals(300.0, onFx(() -> splash().getScene().getWidth()));
        // The test enables the timer itself, expects it to close the splash, and switches it off
        // again.
        main.setWindowsTimer.setEnabled(true);
        waitUntil("the ready timer to close the splash", () -> splash() == null);
        main.setWindowsTimer.setEnabled(false);
    }

    @Test
    @Order(2)
    void theTrayMenuShowsThePagesAndItsCloseAnsweredNoKeepsTheProgram() throws Exception {
        Window login = window(main.mainForm);
        Window page0 = onFx(() -> {
            b4xpages._showpage("Page0");
            // With Page0 and MainPage both hidden, Show must bring back Page0 and leave the login
            // window hidden.
            b4xpages._getmanager().HidePage("Page0");
            b4xpages._getmanager().HidePage("MainPage");
            main._trayiconimg_menuclick("Show");
            return window(b4xpages._getnativeform(b4xpages._getpageobject("Page0")));
        });
        assertTrue(onFx(() -> page0.isShowing() && !login.isShowing()));
        onFx(() -> {
            main._trayiconimg_menuclick("Login");
            main._trayiconimg_menuclick("Close");
            return null;
        });
        assertTrue(onFx(login::isShowing));
        assertEquals("Exit the program?", answer("No"));
        // Leaves time for an exit to begin, so the checks below would catch it had No not kept the
        // program.
        Thread.sleep(500);
        assertTrue(onFx(login::isShowing));
        assertTrue(main.settingsStore._sql.IsInitialized() && main._prog_setups._sql.IsInitialized());
        assertEquals("en", main.settingsStore._get("language_code"));
    }

    @Test
    @Order(3)
    void theTrayMenusCloseAnsweredYesClosesTheStoresAndExits() throws Exception {
        String out = runInOwnJvm(StartTest.class);
        assertTrue(out.contains("stores open at the exit: false false false false"), out);
    }

    /** The confirmed exit's JVM: presses Close in the tray menu and answers Yes. */
    public static void main(String[] args) throws Exception {
        startProgram();
        // Runs as the JVM ends, after the program's exit path, so it prints the state of the
        // stores that exit left.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("stores open at the exit: "
                + main.settingsStore._sql.IsInitialized() + " " + main.cacheStore._sql.IsInitialized() + " "
                + main._kvs_setups._sql.IsInitialized() + " " + main._prog_setups._sql.IsInitialized())));
        onFx(() -> {
            main._trayiconimg_menuclick("Close");
            return null;
        });
        answer("Yes");
        // If Yes does not end the JVM within 20 seconds, exit code 1 makes runInOwnJvm fail.
        Thread.sleep(20000);
        System.exit(1);
    }

    /**
     * The splash is the showing Stage with TRANSPARENT style, or null once it has gone.
     */
    static Stage splash() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Stage && ((Stage) w).getStyle() == StageStyle.TRANSPARENT && w.isShowing()) {
                return (Stage) w;
            }
        }
        return null;
    }
}
