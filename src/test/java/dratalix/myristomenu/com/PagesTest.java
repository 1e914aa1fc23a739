/*
 * Runs the program's pages against a fresh database: the class creates the tables the pages query,
 * starts the program, waits for the database and shows Page0. Tests press buttons on the FX
 * thread, then wait from the test thread for windows to show or close, and they answer dialogs.
 * They check the files written to the targets given by the standin.printer.dir and
 * standin.filechooser.answer properties, as well as rows in the database. Only the empty-viewer
 * test carries @Order, so it runs first, before anything has been loaded into Page3.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.ComboBox;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Pages 1-3 as the program adds them at its start, on a database with the tables they use. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PagesTest {
    /**
     * Name of the database this class creates; tests open their own connections to it.
     */
    static String db;

    @BeforeAll
    static void start() throws Exception {
        db = newDatabase();
        try (Connection c = connect(db)) {
            // orders_status makes 6 the closed status that the last test expects on a closed
            // order.
            c.createStatement().execute("CREATE TABLE orders (id serial PRIMARY KEY, recuid text, id_orders_status int, lastupdate timestamp);"
                    + "CREATE TABLE orders_status (id int, description text);"
                    + "INSERT INTO orders_status VALUES (1, 'open'), (6, 'closed');"
                    + "CREATE TABLE printers (id serial, description text, type int, ip text, port int, cupsqueue text, copies int, traynumber int)");
        }
        configure(db)._close();
        startProgram();
        // Page0 is shown only after the program reports the database ready.
        waitUntil("the database", () -> main.databaseReady);
        onFx(() -> b4xpages._showpage("Page0")); // as the login does
    }

    static Object page(String id) throws Exception {
        return b4xpages._getpageobject(id);
    }

    static Object press(anywheresoftware.b4j.objects.ButtonWrapper button) {
        button.getObject().fire();
        // Returns null so it can serve as the body of an onFx callable.
        return null;
    }

    @Test
    void page0OpensTheControlPanelWithItsLayout() throws Exception {
        b4xpage2 panel = (b4xpage2) page("Page2");
        onFx(() -> press(((b4xpage0) page("Page0"))._btncontrolpanel));
        // The control panel is Page2's form, so the test waits for that window to show.
        waitUntil("the control panel", () -> window(panel.form).isShowing());
        onFx(() -> {
            assertEquals("Import products", panel._btnimport.getText());
            assertEquals("Update the portal", panel._lblupdateportal.getText());
            assertEquals("Update", panel._btnupdateportal.getText());
            assertEquals("Check for updates", panel._btncheckupdates.getText());
            // Sharing the window's scene shows that these nodes were loaded into the form that is
            // shown.
            assertSame(window(panel.form).getScene(), panel._chkboxupdateportal.getObject().getScene());
            assertSame(window(panel.form).getScene(), panel._lblupdateportalstatus.getObject().getScene());
            return null;
        });
    }

    /** Renders an invoice of 60 lines through Page0, picks the stand-in printer and shows the invoice in the viewer. */
    static String showInvoice(int number, Path printed) throws Exception {
        // Points the standin.printer.dir property at this directory, where the test then looks for
        // job files.
        System.setProperty("standin.printer.dir", printed.toString());
        int printer;
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery(
                "INSERT INTO printers (description, type, cupsqueue, traynumber) VALUES ('Desk', 3, 'Stand-in printer', 0) RETURNING id")) {
            rs.next();
            printer = rs.getInt(1);
        }
        b4xpage3 viewer = (b4xpage3) page("Page3");
        String pdf = onFx(() -> {
            Map header = new Map();
            header.Initialize();
            header.Put("invoice_number", number);
            List lines = new List();
            lines.Initialize();
            for (int i = 1; i <= 60; i++) {
                lines.Add("Dish " + i);
            }
            Map data = new Map();
            data.Initialize();
            data.Put("Header", header.getObject());
            data.Put("Lines", lines.getObject());
            ((b4xpage0) page("Page0"))._renderinvoicedata("", 1, data, false, new String[0]);
            ComboBox<Object> printers = new ComboBox<>();
            // Puts the printer choice in cacheMap under cmbBillinvprinter, naming the row as Desk
            // followed by its id in braces.
            printers.setValue("Desk {" + printer + "}");
            main.cacheMap.Put("cmbBillinvprinter", printers);
            String path = new java.io.File(main.tmpDir, main.pdfFileNames[1]).getPath();
            viewer._showpdf(path);
            return path;
        });
        waitUntil("the viewer", () -> window(viewer._form).isShowing());
        return pdf;
    }

    /** Presses Print and gives the text of the one job the stand-in printer received. */
    static String print(Path printed) throws Exception {
        b4xpage3 viewer = (b4xpage3) page("Page3");
        // runLater returns at once, so the test thread goes on to wait for the viewer to close.
        Platform.runLater(() -> viewer._btnpdfprint.getObject().fire());
        waitUntil("the viewer to close after printing", () -> !window(viewer._form).isShowing());
        try (Stream<Path> jobs = Files.list(printed)) {
            Path[] files = jobs.toArray(Path[]::new);
            assertEquals(1, files.length);
            // ISO-8859-1 maps each byte to one character, so the job reads back whatever bytes it
            // holds.
            return Files.readString(files[0], StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    @Order(1)
    void printWithNoDocumentLoadedDoesNothing(@TempDir Path tmp) throws Exception {
        // Set before pressing Print, so that a job, if one were made, would land in this empty
        // directory.
        System.setProperty("standin.printer.dir", tmp.toString());
        b4xpage3 viewer = (b4xpage3) page("Page3");
        onFx(() -> {
            // Called while no PDF is shown in the viewer.
            viewer._btnpdfprint_click();
            return null;
        });
        try (Stream<Path> jobs = Files.list(tmp)) {
            assertEquals(0, jobs.count());
        }
        assertFalse(window(viewer._form).isShowing());
    }

    @Test
    void theViewerShowsPrintsAndSavesATwoPageInvoice(@TempDir Path tmp) throws Exception {
        b4xpage3 viewer = (b4xpage3) page("Page3");
        // The file chooser answers with this path when asked where to save.
        System.setProperty("standin.filechooser.answer", tmp.resolve("saved.pdf").toString());
        String pdf = showInvoice(7, tmp.resolve("printer"));
        // 60 lines span two pages in the viewer.
        assertEquals(2, onFx(() -> viewer._pdfwrapper._pages.getChildren().size()));

        Platform.runLater(() -> viewer._btnsavepdf.getObject().fire());
        // The message of the dialog answered with OK.
        assertEquals("File was saved in " + tmp.resolve("saved.pdf"), answer("OK"));
        // Files.mismatch gives -1 when the two files are identical.
        assertEquals(-1, Files.mismatch(Path.of(pdf), tmp.resolve("saved.pdf")));

        // Splitting with limit -1 keeps trailing empty parts, so the part count minus 1 counts the
        // %%Page: markers, one per page.
        assertEquals(2, print(tmp.resolve("printer")).split("%%Page:", -1).length - 1, "pages in the printed job");
        // After printing, Page0 is showing.
        assertTrue(window(((b4xpage0) page("Page0"))._form).isShowing());
    }

    @Test
    void anInvoiceWithoutNumberIsRenderedAgainUnderTheNextNumberBeforePrinting(@TempDir Path tmp) throws Exception {
        String pdf = showInvoice(0, tmp.resolve("printer"));
        print(tmp.resolve("printer"));
        try (PDDocument doc = Loader.loadPDF(new java.io.File(pdf))) {
            // The file at the same path was rendered again and now carries invoice number 1.
            assertTrue(new PDFTextStripper().getText(doc).contains("Header.invoice_number: 1"));
        }
    }

    @Test
    void page0OpensTheCurrentOrderInTheWebPageWhoseCloseClosesIt() throws Exception {
        b4xpage0 page0 = (b4xpage0) page("Page0");
        b4xpage1 web = (b4xpage1) page("Page1");
        int order = onFx(() -> {
            page0._btnneworder_click();
            press(page0._btnorder);
            // The id of the current order is kept in the label's tag.
            return (int) BA.ObjectToNumber(page0._lblorderid.getTag());
        });
        assertTrue(order > 0);
        Window window = window(b4xpages._getnativeform(web));
        waitUntil("the web page", window::isShowing);
        assertSame(window.getScene(), web._wv1.getObject().getScene());
        // The page loads a URL that ends with the order id as its data parameter.
        assertTrue(onFx(() -> web._wv1.getObject().getEngine().getLocation()).endsWith("&data=" + order));
        // Fired through runLater, because the close request raises a question that the test then
        // answers with Yes.
        Platform.runLater(() -> Event.fireEvent(window, new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST)));
        assertEquals("Close the current order?", answer("Yes"));
        waitUntil("the web page to close", () -> !window.isShowing());
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery(
                "SELECT id_orders_status FROM orders WHERE id = " + order)) {
            assertTrue(rs.next());
            // 6 is the closed status in orders_status.
            assertEquals(6, rs.getInt(1));
        }
        // Closing the order makes a new one current, with a higher id.
        assertTrue(onFx(() -> (int) BA.ObjectToNumber(page0._lblorderid.getTag())) > order, "a new order is the current one");
    }
}
