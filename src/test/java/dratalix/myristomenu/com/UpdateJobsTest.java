/*
 * Starts one HTTP server on the loopback interface that serves the files under the temp folder's
 * www/ and records each request path. It writes the server's base URLs into the settings before
 * the program starts, then points the program's app and tmp folders at temp folders on the JavaFX
 * thread. Each test puts the files it needs into www/, runs a sub of main or clicks a page button,
 * answers the dialogs, and checks the requests, the files written and Page0's status label. All
 * tests share the server, the program and the folders, so each test writes or deletes currver.txt
 * itself.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update check, the download with its progress on Page0 and the update start, against an HTTP
 * server on this machine that serves the files of www/ (the settings "updatesurl" and "vendorurl"
 * point there); the program's app and download folders are temp folders.
 */
class UpdateJobsTest {
    @TempDir
    static Path dir;
    static Path www;
    /**
     * Server handler threads add to this while the test thread clears and compares it, hence the
     * copy-on-write list.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        www = Files.createDirectories(dir.resolve("www"));
        Files.createDirectories(www.resolve("updates"));
        Files.createDirectories(www.resolve("vendor"));
        // Port 0 lets the system choose a free port, which is read back for the base URL; backlog
        // 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves a file in blocks of 16 KB, 300 ms apart, so that a download takes a while.
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath());
            // Dropping the leading slash makes the path relative, so "/updates/currver.txt"
            // resolves to www/updates/currver.txt.
            Path f = www.resolve(ex.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(f)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            byte[] body = Files.readAllBytes(f);
            // For HttpServer, a length of 0 would mean a chunked body, so an empty file is sent
            // with -1, meaning no body.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                // A 65536-byte file goes out as four blocks, each followed by 300 ms, about 1.2 s
                // in all; files up to 16384 bytes get no pause.
                for (int i = 0; i < body.length; i += 16384) {
                    out.write(body, i, Math.min(16384, body.length - i));
                    out.flush();
                    Thread.sleep(body.length > 16384 ? 300 : 0);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the try-with-resources still closes the response
                // body.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The update URLs are written and the store closed before startProgram runs.
        keyvaluestore store = configure(newDatabase());
        store._put("updatesurl", base + "/updates/");
        store._put("vendorurl", base + "/vendor/");
        store._close();
        startProgram();
        onFx(() -> {
            main.appDir = Files.createDirectories(dir.resolve("app")).toString();
            main.tmpDir = Files.createDirectories(dir.resolve("tmp")).toString();
            return null;
        });
    }

    @BeforeEach
    void clear() {
        // Each test compares the whole request list, so it must start empty.
        requests.clear();
    }

    /** Runs a resumable sub of the program on the JavaFX thread and gives what it returned. */
    static Object complete(java.util.concurrent.Callable<Common.ResumableSubWrapper> sub) throws Exception {
        // onFx gives the wrapper built on the JavaFX thread; waitUntil then polls completed, and
        // returnValue is read only after it turns true.
        BA.ResumableSub rs = onFx(sub).getObject();
        waitUntil("the sub to complete", () -> rs.completed);
        return rs.returnValue;
    }

    static void version(String text) throws Exception {
        Files.writeString(www.resolve("updates/currver.txt"), text);
    }

    @Test
    void aFailedDownloadReturnsFalseWithoutADialog() throws Exception {
        Files.deleteIfExists(www.resolve("updates/currver.txt"));
        // A missing currver.txt gives a 404; the sub returns false after that single request and
        // opens no dialog.
        assertEquals(false, complete(() -> main._checkforupdates(0)));
        assertEquals(List.of("/updates/currver.txt"), requests);
        assertNull(onFx(TestSupport::dialog));
    }

    @Test
    void theSameVersionAsksAgainAndANoDownloadsNothing() throws Exception {
        version(main.currentVersion);
        onFx(() -> {
            b4xpages._getmainpage()._controlpanelpage._btncheckupdates_click();
            return null;
        });
        assertEquals("The program is up to date. Install it again?", answer("No"));
        // An empty task on the JavaFX thread runs only after the tasks already queued, so whatever
        // the "No" answer scheduled has happened before the dialog check.
        onFx(() -> null);
        assertNull(onFx(TestSupport::dialog));
        // Only the version file was fetched, so the "No" started no download.
        assertEquals(List.of("/updates/currver.txt"), requests);
    }

    @Test
    void aNewerVersionAsksAndAYesStartsTheUpdateScript() throws Exception {
        // Appending "1" gives a version string that differs from the running one, e.g. "1.5"
        // becomes "1.51".
        version(main.currentVersion + "1");
        Path app = dir.resolve("app");
        // The script writes its working directory to started.txt, which shows both that it ran and
        // where.
        Files.writeString(app.resolve("update.sh"), "pwd > started.txt\n");
        BA.ResumableSub rs = onFx(() -> main._checkforupdates(1)).getObject();
        assertEquals("A new version is available. Update now?", answer("Yes"));
        assertEquals(app + "/", answer("OK"));
        // The script is awaited before the completed flag is read.
        waitUntil("update.sh to run", () -> Files.exists(app.resolve("started.txt")));
        waitUntil("the check to complete", () -> rs.completed);
        assertEquals(true, rs.returnValue);
        // pwd's output equals the app folder, so the script ran with that folder as its working
        // directory.
        assertEquals(app.toString(), Files.readString(app.resolve("started.txt")).trim());
        assertTrue(Files.readString(app.resolve("update.log")).contains(":Running '" + app + "/update.sh'"));
        assertEquals("Updating please wait", onFx(() -> ((b4xpage0) b4xpages._getpageobject("Page0")).statusLabel.getText()));
    }

    /** Windows' scripts (written on any OS): update.bat unzips the downloaded package over the program. */
    @Test
    void theWindowsScriptsUnzipThePackageFromTheDownloadFolder() throws Exception {
        onFx(() -> {
            main.logWriter.Initialize(Files.newOutputStream(dir.resolve("bat.log")));
            return null;
        });
        // logWriter was given a stream to bat.log before this sub runs.
        assertEquals(true, complete(() -> main.writeBatchWin("pkg.zip")));
        String bat = Files.readString(Path.of(main.appDir, "update.bat"));
        // The unzip line joins the tmp folder and the package with a backslash and ends in CRLF
        // whatever the OS.
        assertTrue(bat.contains("\" -o -q \"" + main.tmpDir + "\\pkg.zip\" \"" + main.appDir + "\" *\r\n"), bat);
        assertTrue(Files.readString(Path.of(main.appDir, "updater.bat")).contains("\\update.bat\""));
    }

    @Test
    void theDownloadWritesTheFileWhilePage0ShowsItsProgress() throws Exception {
        // 64 KB from a fixed seed gives a repeatable package that is slow enough, at four blocks,
        // for intermediate percentages to show.
        byte[] pkg = new byte[65536];
        new Random(7).nextBytes(pkg);
        Files.write(www.resolve("vendor/vendor-rgw-linux-update.zip"), pkg);
        List<String> shown = new CopyOnWriteArrayList<>();
        Label label = onFx(() -> {
            Label l = ((b4xpage0) b4xpages._getpageobject("Page0")).statusLabel.getObject();
            // The listener runs on the JavaFX thread and records every text set on the label.
            l.textProperty().addListener((o, was, text) -> shown.add(text));
            return l;
        });
        assertEquals(true, complete(() -> main._downloadandtrackprogress(
                BA.ObjectToString(main.settingsStore._get("vendorurl")), "vendor-rgw-linux-update.zip")));
        assertEquals(List.of("/vendor/vendor-rgw-linux-update.zip"), requests);
        assertArrayEquals(pkg, Files.readAllBytes(dir.resolve("tmp/vendor-rgw-linux-update.zip")));
        // The pattern accepts 1 to 99 only, so at least one value between start and end was shown,
        // e.g. "Downloading 25 %".
        assertTrue(shown.stream().anyMatch(t -> t.matches("Downloading [1-9][0-9]? %")), shown.toString());
        assertFalse(onFx(label::isVisible));
    }
}
