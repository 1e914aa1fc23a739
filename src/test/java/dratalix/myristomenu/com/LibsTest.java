/*
 * Exercises the libs module of the started program: an on-screen numpad and text keyboard driven
 * by synthetic clicks, bitmap helpers, and secure settings read from a keyvaluestore. It also
 * covers the translation of form JSON and placeholders, the parsing and formatting helpers, and
 * the JSON and SQL helpers run as resumable subs. The store is filled before the program starts.
 * click, panes and await reach the keyboard panes and the resumable subs through the FX thread.
 */
package dratalix.myristomenu.com;

import static dratalix.myristomenu.com.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SQL;

import java.sql.Connection;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LibsTest {
    /**
     * Name of the fresh database made for this class, reused by the SQL test.
     */
    static String db;

    @BeforeAll
    static void start() throws Exception {
        db = newDatabase();
        keyvaluestore store = configure(db);
        putSecure(store, "var1_7", "SELECT 7");
        putSecure(store, "mp1_3", "a,b");
        // Five form items, of which the translation test expects sitereg to be dropped and the
        // other four kept in order.
        putSecure(store, "test_fj", "{\"Items\":[{\"key\":\"description\",\"title\":\"d\"},{\"key\":\"eh_cat_id\"},"
                + "{\"key\":\"sitereg\"},{\"key\":\"name\",\"title\":\"kept\"},{\"key\":\"other\",\"title\":\"o\"}]}");
        store._close();
        // Runs after the store is filled and closed, so the program starts with these settings
        // already stored.
        startProgram();
    }

    @Test
    void keyboardEditsTheField() throws Exception {
        TextField field = onFx(() -> {
            TextField f = new TextField();
            f.setUserData("price");
            Stage s = new Stage();
            s.setScene(new Scene(new Pane(f), 400, 40));
            s.setX(100);
            s.setY(100);
            s.show();
            return f;
        });
        keyboard(field, true, true);
        // Each pair is a key and the text expected after it: + raises 12 to 13, two < presses
        // empty the field, - on the empty field gives 0, and C clears.
        String[][] numpad = {{"1", "1"}, {"2", "12"}, {"+", "13"}, {"-", "12"}, {"<", "1"}, {"<", ""}, {"-", "0"}, {"C", ""}};
        for (String[] key : numpad) {
            click(0, key[0]);
            assertEquals(key[1], onFx(field::getText), "after " + key[0]);
        }
        keyboard(field, false, true);
        // Read through panes(): 0101 means pane 1, holding q, and pane 3, holding Maiusc and
        // Spazio, show. After Maiusc, pane 2, holding W, takes the place of pane 1.
        assertEquals("0101", panes());
        click(1, "q");
        click(3, "Maiusc");
        assertEquals("0011", panes());
        click(2, "W");
        assertEquals("0101", panes(), "caps lasts one letter");
        click(3, "Bloc Maiusc");
        click(2, "E");
        click(3, "Spazio");
        assertEquals("0011", panes(), "caps lock stays");
        click(3, "Bloc Maiusc");
        assertEquals("0101", panes());
        click(3, "Maiusc");
        assertEquals("0011", panes(), "caps after caps lock is off");
        // q, then W under one-shot caps, then E and a space under caps lock.
        assertEquals("qWE ", onFx(field::getText));
        onFx(() -> {
            field.positionCaret(0);
            return null;
        });
        // The caret is moved to 0, and the keyboard's timer is expected to give focus back to the
        // field with the caret at the end, index 4.
        waitUntil("the timer to refocus the field", () -> field.getScene().getFocusOwner() == field && field.getCaretPosition() == 4);
        keyboard(field, false, false);
        // Hiding the keyboard for this field is expected to put the currency symbol and a space
        // before the text and to drop the trailing space.
        waitUntil("the currency symbol", () -> field.getText().equals(main.currencySymbol + " qWE"));
    }

    @Test
    void imagesInvertExportAndDominantColor() throws Exception {
        WritableImage img = new WritableImage(40, 40);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // The left 30 columns take one color and the right 10 take blue, so 1200 of the
                // 1600 pixels share the first color.
                img.getPixelWriter().setArgb(x, y, x < 30 ? 0xFFF01008 : 0xFF0000FF);
            }
        }
        B4XBitmapWrapper bmp = AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), img);
        // Inverting keeps alpha and takes each channel from 255, so F0, 10 and 08 become 0F, EF
        // and F7.
        assertEquals(0xFF0FEFF7, libs._invertbitmap(bmp).getObject().getPixelReader().getArgb(0, 0));
        byte[] jpg = libs._exporttojpgbytes(bmp);
        // A JPEG stream starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);
        B4XBitmapWrapper back = libs._bytestobitmap(jpg);
        assertEquals(40, back.getWidth());
        int[] rgb = libs._colortorgb(back.getObject().getPixelReader().getArgb(5, 5));
        // JPEG is lossy, so each channel read back at (5, 5) only has to be within 8 of the
        // original.
        assertTrue(Math.abs(rgb[0] - 0xF0) < 8 && Math.abs(rgb[1] - 0x10) < 8 && Math.abs(rgb[2] - 0x08) < 8, rgb[0] + "," + rgb[1]);
        Map dominant = libs._dominantcolor(bmp);
        // The dominant color is the one covering 1200 pixels: red 240 and blue 8.
        assertEquals(240.0, (Double) dominant.Get("r"), 1.0);
        assertEquals(8.0, (Double) dominant.Get("b"), 1.0);
    }

    @Test
    void secureSettingsReadWhatTheStoreHolds() throws Exception {
        // The bare id 7 reads what was stored under var1_7, while mp1_3 is read under its own key.
        // Ids with nothing stored give the empty string.
        assertEquals("SELECT 7", libs._readvariable("7"));
        assertEquals("a,b", libs._readvariable("mp1_3"));
        assertEquals("", libs._readvariable("8"));
        assertEquals("", libs._readsecuresetting("mp1_4"));
    }

    @Test
    void formJsonGetsTranslatedTitlesWithoutTheIntegrationItems() throws Exception {
        List excluded = new List();
        excluded.Initialize();
        excluded.Add("name");
        Map root = new anywheresoftware.b4j.objects.collections.JSONParser() {
            {
                Initialize(libs._translateformjson("test", excluded));
            }
        }.NextObject();
        // Four of the five stored items remain. sitereg is gone, description gets a translated
        // title, and eh_cat_id gets a title joined from two translations. name and other keep
        // their stored titles.
        java.util.List<?> items = (java.util.List<?>) root.Get("Items");
        assertEquals(4, items.size());
        assertEquals("Description", ((java.util.Map<?, ?>) items.get(0)).get("title"));
        assertEquals(libs._translate("615") + " " + libs._translate("189"), ((java.util.Map<?, ?>) items.get(1)).get("title"));
        assertEquals("kept", ((java.util.Map<?, ?>) items.get(2)).get("title"));
        assertEquals("o", ((java.util.Map<?, ?>) items.get(3)).get("title"));
        // An unknown id translates to ?.
        assertEquals("?", libs._translate("99999"));
    }

    @Test
    void placeholdersAreReplaced() throws Exception {
        // #35# and #'31'# become translations in double and single quotes, while #x#, which is not
        // a number, stays as written.
        assertEquals("SELECT name AS \"Description\" , vat as 'VAT'  from t where #x#",
                libs._translateplaceholders("SELECT name AS #35#, vat as #'31'# from t where #x#"));
        // a leading token, and one after a translation shorter than its token ("?" for an unknown id)
        assertEquals(" \"?\"  \"No\"  b", libs._translateplaceholders("#99999# #9# b"));
        Map values = new Map();
        values.Initialize();
        values.Put("tbl", "orders");
        values.Put("n", 2);
        // #TBL# matches the key tbl regardless of case, #b# has no value and stays, and the number
        // 2 is written as 2.
        assertEquals("SELECT * FROM orders where a=#b#", libs._replaceplaceholders("SELECT * FROM #TBL# where a=#b#", values));
        assertEquals("2,orders", libs._replaceplaceholders("#n#,#tbl#", values));
    }

    @Test
    void parseHelpersFallBack() throws Exception {
        // Only the part before a comma or dot counts, so 12,5 gives 12 and -3.9 gives -3. Text
        // that does not parse, and null, give 0.
        assertEquals(12, libs._parseintsafe("12,5"));
        assertEquals(-3, libs._parseintsafe("-3.9"));
        assertEquals(0, libs._parseintsafe("abc"));
        assertEquals(0, libs._parseintsafe(null));
        // The long parser keeps a value past the int range.
        assertEquals(5000000000L, libs._parselongsafe("5000000000,7"));
        // Only a dot works as the decimal separator, so 1,5 falls back to 0.
        assertEquals(0.0, libs._parsedoublesafe("1,5"));
        assertEquals(1.5, libs._parsedoublesafe("1.5"));
        // The number in braces at the end is returned, and without braces the result is 0.
        assertEquals(12, libs._parsetrailingint("Table {12}"));
        assertEquals(0, libs._parsetrailingint("Table"));
        // 2 counts as true but 0.5 as false.
        assertTrue(libs._strtobool("2"));
        assertFalse(libs._strtobool("0.5"));
    }

    @Test
    void numbersAndTimesAreFormatted() throws Exception {
        // A decimal comma, two decimals and no grouping.
        assertEquals("1234,50", libs._formatdecimal(1234.5));
        // 12.345 rounds up to 12.35, and 0.0456 rounds to 0.05.
        assertEquals(12.35, libs._rounddecimal("12.345", 2));
        assertEquals(0.05, libs._rounddecimal("0.0456", 2));
        assertEquals("01:35", libs._minutestotime(95));
        // h:mm gives 60 * 1 + 30 = 90, while a value with seconds gives 0.
        assertEquals(90, libs._timetominutes("1:30"));
        assertEquals(0, libs._timetominutes("1:30:00"));
        // 3723000 ms is 3600 + 120 + 3 seconds, shown as 1:02:03.
        assertEquals("1:02:03", libs._formatmillis(3723000L));
        // yyyy-MM-dd becomes dd/MM/yyyy.
        assertEquals("31/12/2024", libs._convertdate("2024-12-31"));
        java.time.LocalTime now = java.time.LocalTime.now();
        // The delta of 1 allows the minute to turn between the two readings.
        assertEquals(now.getHour() * 60 + now.getMinute(), libs._currentminutes(), 1);
    }

    @Test
    void dateFormatFollowsTheLocale() throws Exception {
        libs._setdateformatlocale("it", "IT", "d MMMM yyyy");
        // With the Italian locale, the month name is written in Italian.
        assertEquals("1 marzo 2024", DateTime.Date(java.time.LocalDate.of(2024, 3, 1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }

    @Test
    void mapToJsonAndQueryToMapList() throws Exception {
        Map mp = new Map();
        mp.Initialize();
        // An empty map gives the empty string, not {}.
        assertEquals("", await(() -> libs._maptojsonasync(mp)));
        mp.Put("a", 1);
        assertEquals("{\"a\":1}", await(() -> libs._maptojsonasync(mp)));
        try (Connection c = connect(db)) {
            c.createStatement().execute("CREATE TABLE t (id int, name text); INSERT INTO t VALUES (1, 'x'), (2, 'y')");
        }
        SQL sql = new SQL();
        // Connects through the PostgreSQL driver to the same database the rows were written to.
        sql.Initialize2("org.postgresql.Driver", PG + db, "postgres", "");
        List args = new List();
        args.Initialize();
        List all = libs._querytomaplist(sql, "SELECT id, name FROM t ORDER BY id", args, "id");
        assertEquals("[{id=1, name=x}, {id=2, name=y}]", all.getObject().toString());
        args.Add(2);
        // The single ? is bound from args, so only row 2 comes back.
        assertEquals("[{id=2, name=y}]", libs._querytomaplist(sql, "SELECT id, name FROM t WHERE id = ?", args, "").getObject().toString());
        sql.Close();
    }

    static void keyboard(TextField field, boolean numpad, boolean show) throws Exception {
        // Wraps the field as a node for the keyboard sub and waits until that sub completes.
        await(() -> libs._showkeyboardform(numpad, AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(),
                (Node) field), show));
    }

    /** Which of the keyboard's four panes show, as "1" or "0" each. */
    static String panes() throws Exception {
        return onFx(() -> {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // The panes are found by the names ButtonFormPad0 to ButtonFormPad3 in
                // main.cacheMap.
                sb.append(((Pane) main.cacheMap.Get("ButtonFormPad" + i)).isVisible() ? "1" : "0");
            }
            return sb.toString();
        });
    }

    /** Clicks the key through the keyboard's own mouse handler and waits for it to finish redrawing. */
    static void click(int pad, String text) throws Exception {
        onFx(() -> {
            for (Node n : ((Pane) main.cacheMap.Get("ButtonFormPad" + pad)).getChildren()) {
                if (((Button) n).getText().equals(text)) {
                    // A synthesized single primary-button click with no modifier keys, dispatched
                    // straight to the button.
                    Event.fireEvent(n, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                            false, false, false, false, true, false, false, true, false, false, null));
                    return null;
                }
            }
            // Reached only when no button on that pane has the text.
            throw new AssertionError("no key " + text);
        });
        // An empty call makes one more round trip to the FX thread after the click before the test
        // checks anything.
        onFx(() -> null);
    }

    /** Waits for a resumable sub of the program, as its callers do, and gives its result. */
    static Object await(Callable<Common.ResumableSubWrapper> sub) throws Exception {
        CompletableFuture<Object> f = new CompletableFuture<>();
        onFx(() -> {
            // WaitFor is registered on the FX thread, where sub.call() also starts the sub. The
            // first result of the complete event completes the future.
            Common.WaitFor("complete", libs.ba, new BA.ResumableSub() {
                @Override
                public void resume(BA ba, Object[] result) {
                    f.complete(result[0]);
                }
            }, sub.call());
            return null;
        });
        // Waits at most 30 seconds, and get throws TimeoutException if the sub never completes.
        return f.get(30, TimeUnit.SECONDS);
    }
}
