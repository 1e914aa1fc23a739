package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theStartShowsTheLoginPage() throws Exception {
        configure(newDatabase())._close();
        startProgram();
        b4xmainpage login = b4xpages._getmainpage();
        waitUntil("the login fields", () -> login._txtuser._mbase.getObject().isVisible());
        onFx(() -> {
            assertTrue(login._txtpassword._mbase.getObject().isVisible());
            assertEquals("Login", login._btnlogin._xlbl.getText());
            assertTrue(login._lblver.getText().startsWith("Version"));
            return null;
        });
    }
}
