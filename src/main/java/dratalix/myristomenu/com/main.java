/*
 * Starts the JavaFX program and runs its startup as a chain of B4X resumable subs. AppStart shows
 * the splash and tray icon and awaits InitApp, which reads system properties, opens the key-value
 * stores, loads defaults and translations, builds the SQL texts and starts asynchronous database
 * connections; the PostgreSQL_Ready event then updates table structure and caches schemas. Each
 * method returning a ResumableSubWrapper creates a sub, resumes it once and returns a wrapper that
 * callers await. Other subs check for and install updates, upload encrypted table data, import
 * archive products and print PDFs. All of them share static fields, so initializeProcessGlobals
 * must run before _appstart.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.object.B4XEncryption;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.agraham.reflection.Reflection;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.object.ServerWrapper;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.Shell;
import anywheresoftware.b4j.objects.SystemTrayWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;
import b4j.example.dateutils;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.WebcamResolution;

import de.amberhome.locale.AHLocale;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/**
 * All state is held in public static fields, so every reader and writer in the process shares one
 * copy and no instance field is involved.
 * <p>
 * Application class holding the shared state used by the resumable subs below: database handles,
 * the RDC server and connector, helpers and the table schema cache.
 */
public class main extends Application {
public static main mostCurrent = new main();
/**
 * Every resumable sub here is resumed with this single FxBA. Timers, shells, menus and tray icons
 * are initialized with it, so their events come back through it.
 */
public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
public static Common __c;
/**
 * Compared with the stv_0 setting at startup after trimming, and compared exactly with the
 * downloaded currver.txt in CheckForUpdates. InitApp also writes it to currver.txt in appDir on
 * every start.
 */
public static String currentVersion;
public static JFX jfx;
public static Form mainForm;
public static B4XViewWrapper.XUI xui;
public static B4XViewWrapper.B4XBitmapWrapper appIcon;
/**
 * Set by PostgreSQL_Ready to the success flag of the main connection's asynchronous open.
 */
public static boolean databaseReady;
/**
 * Local SQLite handle. _openlocaldb opens it at databaseName and _closelocaldb closes it, so the
 * two calls must be paired.
 */
public static SQL database;
/**
 * Full path of the local SQLite file, built in InitApp under workingDir/db. The SQLite open passes
 * an empty directory and relies on this path alone.
 */
public static String databaseName;
public static long lastInsertTime;
public static long lastUpdateTime;
public static int _id_product;
/**
 * Index 1 is the format left in effect after an import; index 2 is used only to stamp the
 * import date.
 * Entry 0 is the format used for today's date in UploadTables, so this array must have at
 * least one entry before an upload starts.
 */
public static String[] dateFormats;
/**
 * Set in InitApp: the H2 driver when the dbtype setting is embedded, otherwise the PostgreSQL
 * driver. The archive connection uses the same driver.
 */
public static String jdbcDriver;
public static String dbServerIp;
public static String dbServerUser;
public static String dbServerPassword;
/**
 * Database name from settings. ConnectDatabases appends it to jdbcUrl only when that URL ends in a
 * slash, which is the PostgreSQL case; the H2 URL already contains it.
 */
public static String dbName;
/**
 * Trimmed archive database name from the dbnameEH setting. Empty means no archive connection, no
 * archive schema read in LoadSchemas, and the first id set in BuildQueries.
 */
public static String archiveDbName;
public static String jdbcUrl;
public static String archiveJdbcUrl;
/**
 * Main connection, opened asynchronously by ConnectDatabases with the event prefix PostgreSQL.
 * Schema changes, product imports, table tracking and uploads all run on it.
 */
public static SQL database2;
/**
 * Archive connection, opened only when archiveDbName is set. ImportProducts reads sale items from
 * it and writes the new local product ids back into it.
 */
public static SQL archiveDatabase;
public static B4XCanvas drawingCanvas;
public static preferencesdialog preferencesDialog;
public static ButtonWrapper _btnmenulistsadd;
public static ButtonWrapper _btndeletemenu;
public static ButtonWrapper btnExtra1;
public static ButtonWrapper btnExtra2;
public static ButtonWrapper _btnaddprod;
public static ButtonWrapper _btndelprod;
public static ButtonWrapper _btnaddprodprep;
public static ButtonWrapper _btndelprodprep;
public static ButtonWrapper _btnaddprodcond;
public static ButtonWrapper _btndelprodcond;
public static MenuItemWrapper.MenuBarWrapper _menubar;
public static ButtonWrapper _btnaddprodprepcat;
public static ButtonWrapper _btndelprodprepcat;
public static ButtonWrapper _btnaddprodcat;
public static ButtonWrapper _btndelprodcat;
public static LabelWrapper _lblprodcattv;
/**
 * Twenty ORDER BY slots. BuildQueries fills slots 0 to 6 from _orderby and appends them to the
 * query texts.
 */
public static String[] orderByClauses;
public static String textExtra1;
public static String textExtra2;
/**
 * Labels split on commas from translation entry 75 in InitApp. Label i is the text that
 * BuildQueries shows for publish mode value i.
 */
public static String[] menuItems;
public static ButtonWrapper _btnmenulistsdel;
public static ButtonWrapper _btnmenulistsprint;
/**
 * General settings store opened on workingDir by initStores. It holds orderby, dbtype, the
 * connection settings, the service URLs and every key listed in settingKeys.
 */
public static keyvaluestore settingsStore;
public static keyvaluestore _kvs_setups;
/**
 * Setup store read for several values: the configuration version stv_0, the table list stt_0, the
 * numbered per-table names, column and index definitions under stn_, stc_ and sti_, and mp1_count.
 */
public static keyvaluestore _prog_setups;
public static keyvaluestore cacheStore;
/**
 * Defaults parallel to settingKeys. Entry k is stored under settingKeys[k] when that setting is
 * missing.
 */
public static String[] settingDefaults;
public static String[] settingKeys;
public static String[] catNames;
public static Map productMap;
public static List itemList;
public static int selectedIndex;
/**
 * The JVM user.dir property, read in InitApp. The stores, languages.json and the H2 and SQLite
 * files live under it.
 */
public static String workingDir;
/**
 * The application directory with the bin segment removed. It holds tmp, currver.txt, update.log
 * and the updater scripts.
 */
public static String appDir;
/**
 * appDir plus the separator plus tmp. Downloads are saved here.
 */
public static String tmpDir;
public static String fileSeparator;
public static String osName;
public static String osVersion;
public static String server;
public static ServerWrapper serverWrapper;
/**
 * Connector whose port the RDC server listens on. Its pool is closed when the server fails to
 * start and on a confirmed exit.
 */
public static rdcconnector1 rdcConnector;
public static float scaleFactor;
public static LabelWrapper statusLabel;
public static b4xcombobox _cmbtables;
public static bctoast toast;
/**
 * Maps each translation key to its text in the chosen language. AppStart empties it, and the first
 * pass of LoadTranslations fills it.
 */
public static Map translations;
/**
 * Language code taken from the first setting key, or the system language when that setting is
 * auto. It picks the column of languages.json and the locale for currencySymbol.
 */
public static String languageCode;
public static String currencySymbol;
public static String _translate_result;
public static Map languageNames;
/**
 * Created disabled in AppStart with a 100 ms interval. The splash screen stays up until this timer
 * becomes enabled or seven seconds pass.
 */
public static Timer setWindowsTimer;
public static Timer timerExtra2;
/**
 * Key bytes passed to libs._encryptbytes for every message and reference that SendSecureRequest
 * sends. AppStart replaces it with a new 32-byte array.
 */
public static byte[] imageBytes;
/**
 * Five-second timer created disabled in AppStart. Its tick disables it again, enables timerExtra2
 * and reloads translations.
 */
public static Timer tockTimer;
public static boolean flagExtra1;
public static boolean flagExtra2;
/**
 * The 26 query texts from BuildQueries after placeholder translation. The array is empty until
 * that sub completes, so getQuery fails before then.
 */
public static String[] sqlQueries;
/**
 * True when the first command-line argument is /setup in any letter case; set in AppStart.
 */
public static boolean isOffline;
public static String encryptionKey;
public static SystemTrayWrapper systemTray;
public static ImageViewWrapper.ImageWrapper trayImage;
public static SystemTrayWrapper.TrayIconWrapper trayIcon;
public static boolean initDone;
/**
 * Shared cache. _mainform_resize keeps the current WindowWidth and WindowHeight in it.
 */
public static Map cacheMap;
/**
 * Maps a table name to a map from the first to the second column of the var2_1 schema query.
 * ReadTableSchema skips tables that are already present.
 */
public static Map tableSchemas;
public static Map cacheMapC;
public static Map cacheMapD;
public static boolean flagExtra3;
public static Form printForm;
public static int intExtra1;
public static LabelWrapper _lblproducttv;
public static File.TextWriterWrapper logWriter;
public static boolean isLogOpen;
/**
 * Maps the keys 1 to 6 to the matching sqlQueries entries. It is rebuilt on each LoadSchemas run.
 */
public static Map queryMap;
/**
 * Ten name slots. InitApp sets the first two PDF file names.
 */
public static String[] pdfFileNames;
/**
 * Maps a translated page title to its table name. InitApp builds it from three parallel arrays.
 */
public static Map titleToTable;
/**
 * Maps a table name to its query index as text, such as vat to 16. Built alongside titleToTable.
 */
public static Map tableQueryIndex;
/**
 * Maps each print service name to its numbered trays, from getPrinterList at the end of InitApp.
 */
public static Map printerList;
public static ButtonWrapper btnExtra3;
/**
 * Keys 1 to 3 mapped to translated labels, set at the end of InitApp.
 */
public static Map optionLabels;
public static Map pdfToolPaths;
public static int _id_invdoctype;
public static cssutils cssUtils;
public static dateutils dateUtils;
public static butils bUtils;
public static libs libsHelper;
public static postgresql postgresql;
public static xmllib xmlLib;
public static xmltemplates xmlTemplates;
public static b4xcollections b4xCollections;
public static b4xpages b4xPages;
public static pageorientation_static _pageorientation_static;
public static paper_static _paper_static;
public static printer_static _printer_static;
public static printerjob_static _printerjob_static;
public static httputils2service httpUtils2Service;
public static xuiviewsutils xuiViewsUtils;
public static String _currentvalue;
/**
 * Two fixed numeric entries set by _initshortcutmap during AppStart.
 */
public static Map _shortcutmap;
public static String _termpassword;
public static String _osarch;
/**
 * Column used in every ORDER BY. InitApp allows only id or description. BuildQueries falls back to
 * id when the value is empty or not a single word.
 */
public static String _orderby;
public static String _menuitemstext;
public static boolean startupDone;
public static boolean debugMode;
public static boolean iconVisible;
/**
 * Set to 1 in InitApp once BuildQueries has completed.
 */
public static int _flag;
/**
 * Becomes true in InitApp once ConnectDatabases completes. That sub only starts the asynchronous
 * opens, so the connections may still be pending; readiness shows in databaseReady instead.
 */
public static boolean _initialized;
/**
 * Guards initializeProcessGlobals so the module globals are created once per process.
 */
private static boolean processGlobalsRun;
/**
 * Key cache for xorDecode. Entries 0 and 1 are built on the first call and kept; entry 2 is
 * rebuilt on every call.
 */
private static byte[][] bb;

static {
    ba.loadHtSubs(main.class);
}

/**
 * Application.launch constructs an instance of this class, calls start on the JavaFX thread and
 * returns only after the platform exits.
 */
public static void main(String[] args) {
    Application.launch(main.class, args);
}

// JavaFX calls this on its application thread with the primary stage, which becomes the main form.
@Override
public void start(Stage stage) throws Exception {
    Form form = new Form();
    form.initWithStage(stage);
    // Module globals must exist before _appstart runs, because AppStart immediately uses the
    // stores, translations map, timers and toast that they create.
    initializeProcessGlobals();
    // The raw arguments keep their order, so a first argument of /setup reaches AppStart's check.
    _appstart(form, getParameters().getRaw().toArray(new String[0]));
}

/**
 * Returns the class, not an instance. Wrapped in a JavaObject, it lets RunMethod call the static
 * Java helpers getSysProp, getPrinterList and PrintPDFDoc by name.
 */
public static Class<?> getObject() {
    return main.class;
}

    /**
     * Returns as soon as AppStart reaches its first WaitFor. The rest of startup continues as
     * events arrive.
     */
    public static void _appstart(Form form, String[] args) throws Exception {
        new ResumableSub_AppStart(null, form, args).resume(ba, null);
    }

    public static void _complete(boolean success) throws Exception {}

    public static void _msgbox_result(int result) throws Exception {}

    /**
     * Identity helper: returns the same wrapper. Callers use it to type an expression as
     * JavaObject before calling RunMethod.
     */
    public static JavaObject _asjavaobject(JavaObject object) throws Exception {
        return object;
    }

    public static String _btndownloadpdf_click() throws Exception {
        return "";
    }

    /**
     * Starts the import dialog sub and returns at its first wait, so the click handler does not
     * block while the dialog is open.
     */
    public static void _btnimport_click() throws Exception {
        new ResumableSub_btnImport_Click(null).resume(ba, null);
    }

    /**
     * Each wrapper starts its resumable sub right away. The sub runs until its first wait,
     * and the returned wrapper lets a caller wait for it to complete.
     */
    public static Common.ResumableSubWrapper _checkforupdates(int mode) throws Exception {
        ResumableSub_CheckForUpdates updates = new ResumableSub_CheckForUpdates(null, mode);
        updates.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), updates);
    }

    public static String _closelocaldb() throws Exception {
        // database must have been opened through _openlocaldb.
        database.Close();
        return "";
    }

    /**
     * The wrapper completes with the download job's success flag. On success the file is in tmpDir
     * under filename.
     */
    public static Common.ResumableSubWrapper _downloadandtrackprogress(String url, String filename) throws Exception {
        ResumableSub_DownloadAndTrackProgress progress = new ResumableSub_DownloadAndTrackProgress(null, url, filename);
        progress.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                progress);
    }

    public static void _jobdone(httpjob httpjob1) throws Exception {}

    public static Common.ResumableSubWrapper _loadschemas() throws Exception {
        ResumableSub_LoadSchemas func = new ResumableSub_LoadSchemas(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    /**
     * When firstPass is true, the sub stores each key's text for languageCode. When it is false,
     * the sub only walks the rows.
     */
    public static Common.ResumableSubWrapper _loadtranslations(boolean firstPass, boolean translate) throws Exception {
        ResumableSub_LoadTranslations func = new ResumableSub_LoadTranslations(null, firstPass, translate);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _buildqueries() throws Exception {
        ResumableSub_BuildQueries func = new ResumableSub_BuildQueries(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    /**
     * Makes a new array of the same length. Each entry is libs._translateplaceholders of the
     * matching input, and the input array is not changed. An empty input gives an empty array.
     */
    public static String[] _transformstrings(String[] ss) throws Exception {
        String[] ss1 = new String[ss.length];
        Arrays.fill(ss1, "");
        int i2 = ss.length - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            ss1[i3] = libs._translateplaceholders(ss[i3]);
        }
        return ss1;
    }

    // Builds the menu bar from the JSON menu description: top-level menus with their child items.
    public static List _buildmenubar() throws Exception {
        // The menu description is a JSON array read from the secure setting mainmenu_fj. Each
        // element is an object with Text, Tag and a Children array, whose elements hold Text and
        // Tag.
        String s2 = libs._readsecuresetting("mainmenu_fj");
        JSONParser parser = new JSONParser();
        parser.Initialize(s2);
        List list = parser.NextArray();
        int size = list.getSize();
        for (int i = 0; i < size; i++) {
            Map map1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) list.Get(i));
            String s3 = BA.ObjectToString(map1.Get("Text"));
            String s4 = BA.ObjectToString(map1.Get("Tag"));
            MenuItemWrapper.MenuWrapper wrapper = new MenuItemWrapper.MenuWrapper();
            // Menu text is translated when the menu is built, and the Tag keeps the raw value.
            // Every menu and item uses the event prefix MenuBar.
            wrapper.Initialize(ba, libs._translate(s3), "MenuBar");
            wrapper.setTag(s4);
            // Menus are appended to the existing _menubar, so a second call adds a second set of
            // menus.
            _menubar.getMenus().Add(wrapper.getObject());
            // Children is read as a list for every top-level entry, so every entry needs one.
            BA.IterableList list3 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) map1.Get("Children"));
            int size1 = list3.getSize();
            for (int i1 = 0; i1 < size1; i1++) {
                Map map3 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) list3.Get(i1));
                String s5 = BA.ObjectToString(map3.Get("Text"));
                String s6 = BA.ObjectToString(map3.Get("Tag"));
                MenuItemWrapper.ConcreteMenuItemWrapper wrapper1 = new MenuItemWrapper.ConcreteMenuItemWrapper();
                wrapper1.Initialize(ba, libs._translate(s5), "MenuBar");
                wrapper1.setTag(s6);
                wrapper.getMenuItems().Add(wrapper1.getObject());
            }
        }
        // Returns the parsed JSON list, not the menu wrappers.
        return list;
    }

    /**
     * Calls Locale.getDefault().getLanguage() through JavaObject. For a default locale of it_IT
     * this returns it.
     */
    public static String _getsystemlanguage() throws Exception {
        JavaObject object = new JavaObject();
        return BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                object.InitializeStatic("java.util.Locale").RunMethod("getDefault", (Object[]) Common.Null)))
                .RunMethod("getLanguage", (Object[]) Common.Null));
    }

    public static byte[] _encryptbytes(byte[] bs) throws Exception {
        // Bytes can only be decrypted with the same encryptionKey used to encrypt them.
        // Changing the password makes earlier data unreadable.
        return new B4XEncryption().Encrypt(bs, encryptionKey);
    }

    public static byte[] _decryptbytes(byte[] bs) throws Exception {
        return new B4XEncryption().Decrypt(bs, encryptionKey);
    }

    /**
     * Completes with the column map of the last table read in this call.
     */
    public static Common.ResumableSubWrapper _readtableschema(SQL sql, String[] tables) throws Exception {
        ResumableSub_ReadTableSchema func = new ResumableSub_ReadTableSchema(null, sql, tables);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    // Builds a column definition for CREATE TABLE; an "id" column becomes a bigserial primary key
    // and sequence defaults (nextval(...::regclass)) are left out.
    public static String _buildcolumndefinition(Map map) throws Exception {
        // Worked example: for name id, a nextval('s'::regclass) default and is_null NOT NULL, the
        // result is "id bigserial PRIMARY KEY  NOT NULL". For name price, type numeric, default
        // DEFAULT 0 and is_null NULL, it is "price numeric DEFAULT 0 NULL".
        StringBuilderWrapper wrapper = new StringBuilderWrapper();
        wrapper.Initialize();
        String s2 = BA.ObjectToString(map.Get("name"));
        wrapper.Append(s2);
        // The id test ignores case and surrounding spaces, so a name of " ID " also becomes the
        // primary key, and its stored type is then not used.
        if (s2.trim().toLowerCase().equals("id")) {
            wrapper.Append(" bigserial PRIMARY KEY ");
        } else {
            wrapper.Append(" ").Append(BA.ObjectToString(map.Get("type")));
        }
        String s3 = BA.ObjectToString(map.Get("default_value"));
        // The default is dropped only when it contains both nextval( and ::regclass). Any other
        // default text is appended after a space.
        if (!s3.contains("nextval(") || !s3.contains("::regclass)")) {
            wrapper.Append(" ").Append(BA.ObjectToString(map.Get("default_value")));
        }
        // The is_null text is appended last as it stands, so the map must hold the full constraint
        // text, such as NOT NULL.
        wrapper.Append(" ").Append(BA.ObjectToString(map.Get("is_null")));
        return wrapper.ToString();
    }

    /**
     * Runs one lookup on the main connection and returns the first column of its first row, or an
     * empty string when no row comes back.
     */
    public static String _gettableinfo(String table) throws Exception {
        String info = "";
        // The query text comes from stored variable 168 and ends with the quoted table name cast
        // to regclass. Quotes are doubled, so O'x becomes 'O''x'::regclass.
        String query = libs._readvariable(BA.NumberToString(168)) + "'" + table.replace("'", "''") + "'::regclass";
        SQL.ResultSetWrapper rs = database2.ExecQuery(query);
        if (rs.NextRow()) {
            info = rs.GetString2(0);
        }
        rs.Close();
        return info;
    }

    /**
     * Returns the first column whose "name" equals name exactly, with case counting. When nothing
     * matches, it returns a new empty Map, never null. Every value in columns must itself be a map
     * that has a "name" entry.
     */
    public static Map _findcolumnbyname(String name, Map columns) throws Exception {
        Map column = new Map();
        column.Initialize();
        int i2 = columns.getSize() - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            Map candidate = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) columns.GetValueAt(i3));
            if (candidate.Get("name").equals(name)) {
                column = candidate;
                break;
            }
        }
        return column;
    }

    // Returns the 1-based number of the setup table whose stored name ("stn_<n>") matches the given name.
    public static int _getsetuptableindex(String table, int count) throws Exception {
        // Keys are numbered from 1, so pass i4 checks stn_<i4+1>. Missing keys are skipped.
        int i3 = count - 1;
        int i4;
        for (i4 = 0; i4 <= i3; i4++) {
            if (_prog_setups._containskey("stn_" + BA.NumberToString(i4 + 1))) {
                String stored = BA.ObjectToString(_prog_setups._get("stn_" + BA.NumberToString(i4 + 1)));
                if (table.trim().equals(stored.trim())) {
                    break;
                }
            }
        }
        // When no stored name matches, the loop runs out with i4 equal to count, so the result is
        // count + 1. Example: stn_2 holds menus and count is 5; a match at i4 = 1 returns 2, while
        // an unknown name returns 6.
        return i4 + 1;
    }

    public static String _initshortcutmap() throws Exception {
        // Initialize replaces any earlier contents, so repeated calls leave exactly the two
        // entries below.
        _shortcutmap.Initialize();
        _shortcutmap.Put(318, 1);
        _shortcutmap.Put(317, 2);
        return "";
    }

    /**
     * Builds the list from first, when it is not empty, followed by every map value in map order.
     * Example: first x with values {a: 1, b: 2} gives [x, 1, 2].
     */
    public static List _buildparameterlist(Map values, String first) throws Exception {
        List list = new List();
        list.Initialize();
        // Side effect: leaves the process-wide date format at dateFormats[1], which LoadDefaults
        // sets.
        DateTime.setDateFormat(dateFormats[1]);
        if (!first.equals("")) {
            list.Add(first);
        }
        int i2 = values.getSize() - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            list.Add(values.GetValueAt(i3));
        }
        return list;
    }

    /**
     * Completes with a map holding msg, plus token when the server answered with one.
     */
    public static Common.ResumableSubWrapper _sendsecurerequest(List rows, Map ref, String action, String token) throws Exception {
        ResumableSub_SendSecureRequest func = new ResumableSub_SendSecureRequest(null, rows, ref, action, token);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _checktableupdates(int mode) throws Exception {
        ResumableSub_CheckTableUpdates func = new ResumableSub_CheckTableUpdates(null, mode);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _uploadtables(List tables) throws Exception {
        ResumableSub_UploadTables func = new ResumableSub_UploadTables(null, tables);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _initapp() throws Exception {
        ResumableSub_InitApp func = new ResumableSub_InitApp(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _connectdatabases() throws Exception {
        ResumableSub_ConnectDatabases func = new ResumableSub_ConnectDatabases(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    /**
     * Calls setDividerPosition(int, double) on the wrapped node, so the node must be a JavaFX
     * SplitPane or offer that method. The position is a fraction of the pane's size, from 0 to 1.
     */
    public static String _setdividerposition(NodeWrapper.ConcreteNodeWrapper node, int index, double position) throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), node.getObject()))
                .RunMethod("setDividerPosition", new Object[]{index, position});
        return "";
    }

    /**
     * Parses each text with libs._parsedoublesafe into the same index of a new array of equal
     * length.
     */
    public static double[] _parsedoubles(String[] ss) throws Exception {
        double[] ds = new double[ss.length];
        int i2 = ss.length - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            ds[i3] = libs._parsedoublesafe(ss[i3]);
        }
        return ds;
    }

    public static Common.ResumableSubWrapper _loaddefaults() throws Exception {
        ResumableSub_LoadDefaults func = new ResumableSub_LoadDefaults(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static String _getcurrentvalue() throws Exception {
        return _currentvalue;
    }

    /**
     * Calls the static getPrinterList through JavaObject and wraps the LinkedHashMap it returns,
     * so printer order and tray numbers are kept.
     */
    public static Map _getprinterlist() throws Exception {
        return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                (java.util.Map) _asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                getObject())).RunMethod("getPrinterList", (Object[]) new String[0]));
    }

    public static Common.ResumableSubWrapper _getsystemprinters() throws Exception {
        ResumableSub_GetSystemPrinters printers = new ResumableSub_GetSystemPrinters(null);
        printers.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                printers);
    }

    /**
     * Creates appDir/db when it is missing, then opens or creates the SQLite file.
     */
    public static String _openlocaldb() throws Exception {
        if (!File.Exists(appDir + "/db", "")) {
            File.MakeDir(appDir, "db");
        }
        // The directory argument is empty because databaseName holds the full path. Passing true
        // creates the file if it does not exist.
        database.InitializeSQLite("", databaseName, true);
        return "";
    }

    /**
     * Event for the jsapprun Shell that AppStart runs with tasklist. On success it counts regex
     * matches of a fixed executable name in the output. In that pattern, each dot matches any
     * character.
     */
    public static String _jsapprun_processcompleted(boolean success, int exitCode, String stdOut, String stdErr) throws Exception {
        if (success) {
            Regex.MatcherWrapper wrapper1 = Regex.Matcher("acrobat.exe", stdOut);
            int i2 = 0;
            while (wrapper1.Find()) {
                i2++;
            }
        }
        return "";
    }

    /**
     * This handler and the following window handlers forward main form events to the B4XPages
     * manager.
     */
    public static String _mainform_closed() throws Exception {
        b4xpages._getmanager()._mainform_closed();
        return "";
    }

    public static String _mainform_closerequest(NodeWrapper.ConcreteEventWrapper wrapper) throws Exception {
        b4xpages._getmanager()._mainform_closerequest(wrapper);
        return "";
    }

    public static String _mainform_focuschanged(boolean focused) throws Exception {
        b4xpages._getmanager()._mainform_focuschanged(focused);
        return "";
    }

    public static String _mainform_iconifiedchanged(boolean iconified) throws Exception {
        b4xpages._getmanager()._mainform_iconifiedchanged(iconified);
        return "";
    }

    /**
     * Records the new size in cacheMap before the B4XPages manager handles the resize.
     */
    public static String _mainform_resize(double width, double height) throws Exception {
        // the on-screen keyboard keeps inside the main form's size
        cacheMap.Put("WindowWidth", width);
        cacheMap.Put("WindowHeight", height);
        b4xpages._getmanager()._mainform_resize(width, height);
        return "";
    }

    public static Common.ResumableSubWrapper _updatetablestructure() throws Exception {
        ResumableSub_UpdateTableStructure func = new ResumableSub_UpdateTableStructure(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _importproducts() throws Exception {
        ResumableSub_ImportProducts func = new ResumableSub_ImportProducts(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper runUpdate() throws Exception {
        ResumableSub_UpdateProg func = new ResumableSub_UpdateProg(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper writeBatchWin(String filename) throws Exception {
        ResumableSub_WriteBatchWin func = new ResumableSub_WriteBatchWin(null, filename);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _startservices() throws Exception {
        ResumableSub_StartServer func = new ResumableSub_StartServer(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    /**
     * Starts the polling sub without waiting. The sub keeps updating the status label until the
     * downloader sets stop[0] to true.
     */
    public static void trackProgress(httpjob job, boolean[] stop, int taskId) throws Exception {
        new ResumableSub_TrackProgress(null, job, stop, taskId).resume(ba, null);
    }

    /**
     * Tick of the tock timer. It starts the sub and returns at the sub's first wait.
     */
    public static void _tock_tick() throws Exception {
        new ResumableSub_tock_Tick(null).resume(ba, null);
    }

    public static void _confirmexit() throws Exception {
        new ResumableSub_ConfirmExit(null).resume(ba, null);
    }

    /**
     * Starts the splash sub, which returns at its first wait and keeps running alongside startup.
     */
    public static void _showsplashscreen() throws Exception {
        new ResumableSub_ShowSplashScreen(null).resume(ba, null);
    }

    // The tray icon's menu: Login shows the login page, Show the page shown last, Close asks and exits.
    public static void _trayiconimg_menuclick(String _text) throws Exception {
        // The clicked text is compared with freshly translated strings. The tray menu built in
        // AppStart therefore matches only while the translations still give the same texts.
        if (_text.equals(libs._translate(BA.NumberToString(187)))) {
            b4xpages._showpage("MainPage");
        } else if (_text.equals(libs._translate(BA.NumberToString(275)))) {
            b4xpages._showpage(b4xpages._getmanager()._lastpage);
        } else if (_text.equals(libs._translate(BA.NumberToString(194)))) {
            _confirmexit();
        }
    }

    public static Common.ResumableSubWrapper _syncdatabase() throws Exception {
        ResumableSub_SyncDatabase func = new ResumableSub_SyncDatabase();
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    // Entry i of the SQL queries that _buildqueries builds.
    public static String getQuery(int i) throws Exception {
        // sqlQueries is empty until BuildQueries completes, so any index throws
        // ArrayIndexOutOfBoundsException before then. Afterwards the valid indexes are 0 to 25.
        return sqlQueries[i];
    }

	/**
	 * Opens the four key-value stores in workingDir and stamps each one with the current time
	 * under time. workingDir must be set first, as InitApp does.
	 */
	public static String initStores() throws Exception{
        settingsStore._initialize(ba, workingDir,"");
        settingsStore._put("time", DateTime.getNow());
        
        settingsStore._put("",BA.ObjectToString(Common.Chr(102))+BA.ObjectToString(Common.Chr(92))+BA.ObjectToString(Common.Chr(101)));
		
        cacheStore._initialize(ba, workingDir,"");
        cacheStore._put("time", DateTime.getNow());
        
        cacheStore._put("",BA.ObjectToString(Common.Chr(102))+BA.ObjectToString(Common.Chr(92))+BA.ObjectToString(Common.Chr(101)));

        _kvs_setups._initialize(ba, workingDir,"");
        _kvs_setups._put("time", DateTime.getNow());

        _prog_setups._initialize(ba, workingDir,"");

        _prog_setups._put("time", DateTime.getNow());

		return "";
	}

    /**
     * Raised when database2's InitializeAsync with the prefix PostgreSQL finishes. success tells
     * whether the connection opened.
     */
    public static void _postgresql_ready(boolean success) throws Exception{
        new ResumableSub_PostgreSQL_Ready(null,success).resume(ba, null);
    }

    
    public static String _postgresql_test(boolean success) throws Exception{
		return "";
	}

    /**
     * Raised when the archive connection opened with the prefix PostgreSQLEH finishes.
     */
    public static String _postgresqleh_ready(boolean success) throws Exception{

        return "";
    }


    /**
     * Prints only when the file exists. Otherwise it returns false without looking for the
     * printer.
     */
    public static boolean printPdfDoc(String path, String printerName, Object tray, int type) throws Exception{
            boolean printed = false;
            if (File.Exists("",path)) {
                JavaObject jo = _asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()));
                // Calls the static PrintPDFDoc through JavaObject. tray should be a Media value
                // taken from getPrinterList; any other value adds no tray attribute.
                printed = BA.ObjectToBoolean(jo.RunMethod("PrintPDFDoc", new Object[] {path,printerName,tray,type}));
            }
            return printed;
    }

/**
 * Runs each module's _process_globals once, in a fixed order, with this module's own run third.
 */
public static void initializeProcessGlobals() {
        // The flag is set before the calls, so a second call does nothing, even after a failure.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
             try {
                cssutils._process_globals();
                dateutils._process_globals();
                _process_globals();
                butils._process_globals();
                libs._process_globals();
                postgresql._process_globals();
                xmllib._process_globals();
                xmltemplates._process_globals();
                b4xcollections._process_globals();
                b4xpages._process_globals();
                pageorientation_static._process_globals();
                paper_static._process_globals();
                printer_static._process_globals();
                printerjob_static._process_globals();
                httputils2service._process_globals();
                xuiviewsutils._process_globals();
        } catch (Exception e) {
            // Checked exceptions from any module are rethrown unchecked, which stops start before
            // the form is used.
            throw new RuntimeException(e);
        }
        }
    }
// Decodes an obfuscated string in place by XOR with three keys: the package name, an empty key and a seed-derived key.
public static String xorDecode(final byte[] myBytes, final int seed) throws Exception {
  int i, j;
  // Integer division: a seed of 10 gives 5 + 215591 = 215596.
  int keyInt = seed / 2 + 215591;
  // Keys 0 and 1 are built once and cached in bb. Key 0 is the UTF-8 bytes of the package name.
  if (bb == null) {
    bb = new byte[3][];
    bb[0] = BA.packageName.getBytes("UTF8");
    bb[1] = "".getBytes("UTF8");
  }
  // Key 2 is keyInt's four bytes, most significant first, rebuilt on each call.
  bb[2] = new byte[] {(byte)(keyInt >>> 24), (byte)(keyInt >>> 16), (byte)(keyInt >>> 8), (byte)keyInt};
  try {
    // Each byte is XORed with key 0, then key 1, then key 2, taking each key's bytes in turn by i
    // modulo the key length. The input array is changed in place.
    for (j = 0; j  < 3; j++) {
      for (i = 0; i < myBytes.length; i++) {
        myBytes[i] = (byte)(myBytes[i] ^ bb[j] [i % bb[j].length]);
      }
    }
  } catch (Exception e) {
    throw new RuntimeException(e);
  }
  // The changed bytes are read back as UTF-8 text.
  return new String(myBytes, "UTF8");
}

    // Inline Java reached through JavaObject.RunMethod on getObject().
    public static String getSysProp(String name) {
        return System.getProperty(name);
    }

    // The system's print services by name; each value maps the tray numbers 1, 2, ... to the trays
    // the service offers.
    public static java.util.Map<String, java.util.Map<Integer, Object>> getPrinterList() {
        // LinkedHashMap keeps the order in which the print service lookup returns services.
        java.util.Map<String, java.util.Map<Integer, Object>> printers = new java.util.LinkedHashMap<>();
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            java.util.Map<Integer, Object> trays = new java.util.LinkedHashMap<>();
            // The supported Media values mix paper sizes and trays. Anything that is not a Media
            // array gives the service an empty tray map.
            Object media = service.getSupportedAttributeValues(Media.class, null, null);
            if (media instanceof Media[]) {
                for (Media m : (Media[]) media) {
                    if (m instanceof MediaTray) {
                        // Only MediaTray values are numbered, from 1 upward in supported order. A
                        // list of A4 size, main tray and manual tray gives {1: main, 2: manual}.
                        trays.put(trays.size() + 1, m);
                    }
                }
            }
            printers.put(service.getName(), trays);
        }
        return printers;
    }

    // Prints the PDF file on the print service called name, from the given tray when one is given.
    public static boolean PrintPDFDoc(String path, String name, Object tray, int type) throws Exception {
        // Only the first service whose name equals name exactly is used. No match returns false.
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (service.getName().equals(name)) {
                // try-with-resources closes the loaded document after printing or on an exception,
                // which then propagates to the caller.
                try (PDDocument document = Loader.loadPDF(new java.io.File(path))) {
                    PrinterJob job = PrinterJob.getPrinterJob();
                    job.setPrintService(service);
                    job.setPageable(new PDFPageable(document));
                    HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                    // Without a Media tray, no media attribute is added.
                    if (tray instanceof Media) {
                        attributes.add((Media) tray);
                    }
                    job.print(attributes);
                    return true;
                }
            }
        }
        return false;
    }

// Initializes the process-wide globals of the module.
public static String _process_globals() throws Exception{
currentVersion = xorDecode(new byte[] {},539372);
jfx = new JFX();
mainForm = new Form();
xui = new B4XViewWrapper.XUI();
appIcon = new B4XViewWrapper.B4XBitmapWrapper();
databaseReady = false;
database = new SQL();
databaseName = "";
lastInsertTime = 0L;
lastUpdateTime = 0L;
_id_product = 0;
// Five slots are left empty here. LoadDefaults fills them, and subs that format dates read them by
// index.
dateFormats = new String[5];
Arrays.fill(dateFormats,"");
dbServerIp = "";
dbServerUser = "";
dbServerPassword = "";
dbName = "";
archiveDbName = "";
jdbcUrl = "";
archiveJdbcUrl = "";
jdbcDriver = "";
database2 = new SQL();
archiveDatabase = new SQL();
drawingCanvas = new B4XCanvas();
preferencesDialog = new preferencesdialog();
_btnmenulistsadd = new ButtonWrapper();
_btndeletemenu = new ButtonWrapper();
btnExtra1 = new ButtonWrapper();
btnExtra2 = new ButtonWrapper();
_btnaddprod = new ButtonWrapper();
_btndelprod = new ButtonWrapper();
_btnaddprodprep = new ButtonWrapper();
_btndelprodprep = new ButtonWrapper();
_btnaddprodcond = new ButtonWrapper();
_btndelprodcond = new ButtonWrapper();
_menubar = new MenuItemWrapper.MenuBarWrapper();
_btnaddprodprepcat = new ButtonWrapper();
_btndelprodprepcat = new ButtonWrapper();
_btnaddprodcat = new ButtonWrapper();
_btndelprodcat = new ButtonWrapper();
_lblprodcattv = new LabelWrapper();
orderByClauses = new String[20];
Arrays.fill(orderByClauses,"");
textExtra1 = "";
textExtra2 = "";
// Empty until InitApp splits translation 75. BuildQueries run before then emits CASE expressions
// with only the ELSE branch.
menuItems = new String[0];
Arrays.fill(menuItems,"");
_btnmenulistsdel = new ButtonWrapper();
_btnmenulistsprint = new ButtonWrapper();
settingsStore = new keyvaluestore();
_kvs_setups = new keyvaluestore();
_prog_setups = new keyvaluestore();
cacheStore = new keyvaluestore();
settingDefaults = new String[0];
Arrays.fill(settingDefaults,"");
settingKeys = new String[0];
Arrays.fill(settingKeys,"");
catNames = new String[0];
Arrays.fill(catNames,"");
productMap = new Map();
itemList = new List();
selectedIndex = 0;
workingDir = "";
appDir = "";
tmpDir = "";
fileSeparator = "";
osName = "";
osVersion = "";
server = "";
serverWrapper = new ServerWrapper();
rdcConnector = new rdcconnector1();
scaleFactor = 1.61f;
statusLabel = new LabelWrapper();
_cmbtables = new b4xcombobox();
toast = new bctoast();
translations = new Map();
languageCode = "";
currencySymbol = "";
_translate_result = "";
languageNames = new Map();
setWindowsTimer = new Timer();
timerExtra2 = new Timer();
imageBytes = new byte[0];
tockTimer = new Timer();
flagExtra1 = false;
flagExtra2 = false;
sqlQueries = new String[0];
Arrays.fill(sqlQueries,"");
isOffline = false;
encryptionKey = "";
systemTray = new SystemTrayWrapper();
trayImage = new ImageViewWrapper.ImageWrapper();
trayIcon = new SystemTrayWrapper.TrayIconWrapper();
initDone = false;
cacheMap = new Map();
tableSchemas = new Map();
cacheMapC = new Map();
cacheMapD = new Map();
flagExtra3 = false;
printForm = new Form();
intExtra1 = 0;
_lblproducttv = new LabelWrapper();
logWriter = new File.TextWriterWrapper();
isLogOpen = false;
queryMap = new Map();
// Ten slots, so InitApp can set entries 0 and 1.
pdfFileNames = new String[10];
Arrays.fill(pdfFileNames,"");
_shortcutmap = new Map();
titleToTable = new Map();
tableQueryIndex = new Map();
printerList = new Map();
btnExtra3 = new ButtonWrapper();
optionLabels = new Map();
pdfToolPaths = new Map();
_id_invdoctype = 0;
return "";
}

	/**
	 * Startup sub: prepares the main form, toast, splash, pages manager and timers, then awaits
	 * InitApp. After that it adds the tray icon and compares the setup store's version with
	 * currentVersion, offering an update or an exit on a mismatch. States 43, 44 and 45 are where
	 * it resumes after each wait.
	 */
	public static class ResumableSub_AppStart extends BA.ResumableSub {
		main parent;
        Form _form1;
		String[] _args;
		String _format = "";
		int _i = 0;
		Shell _jsapprun = null;
		byte[] _bt = null;
		int _k = 0;
		StringBuilderWrapper _sb = null;
		Reflection _r = null;
		b4xpagesmanager _pagesmanager = null;
		boolean _res = false;
		String[] _menuitems = null;
		String _av = "";
		String _txtstr = "";
		Object _sf = null;
		int _result = 0;
		int step25;
		int limit25;

		public ResumableSub_AppStart(main parent, Form _form1, String[] _args) {
			this.parent = parent;
			this._form1 = _form1;
			this._args = _args;
		}

		@Override
		public void resume(BA ba, Object[] result) throws Exception {
			while (true) {
				switch (state) {
					case -1:
						return;
					case 0:
						// The stage's form replaces the one created by _process_globals, and
						// printForm becomes the same form.
						main.mainForm = _form1;
						_format = "dd/MM/yyyy";
						// Passes the Italian locale and dd/MM/yyyy to libs._setdateformatlocale
						// before anything formats dates.
						libs._setdateformatlocale("it", "IT", _format);
						_i = 0;
						// The wait cursor stays until case 43 restores the default after InitApp
						// completes.
						_form1.getRootPane().setMouseCursor(JFX.Cursors.WAIT);
						main.printForm = _form1;
						main.toast._initialize(ba,
								(B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
								main.mainForm.getRootPane().getObject()));
						// Adds custom.css from the assets to the form's stylesheets.
						main.printForm.getStylesheets().Add(File.GetUri(File.getDirAssets(), "custom.css"));
						_jsapprun = new Shell();
						// Runs tasklist with no arguments and a 60-second timeout. The output
						// arrives in _jsapprun_processcompleted.
						_jsapprun.Initialize("jsapprun", "tasklist",
								(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) Common.Null));
						_jsapprun.Run(ba, 60000L);
						main.isOffline = false;
						main.startupDone = false;
						main.translations.Initialize();
						main.initDone = false;
						// Only the first argument is checked, in any letter case.
						if (_args.length > 0) {
							if (_args[0].toLowerCase().equals("/setup")) {
								main.isOffline = true;
							}
						}
						// Joins the random bytes as signed decimals separated by commas; bytes 65
						// and -3 give 65,-3. The first byte is written without a leading comma.
						_bt = libs._randomprintablebytes();
						_k = 0;
						_sb = new StringBuilderWrapper();
						_sb.Initialize();
						// comma-separated list of the salt bytes
						step25 = 1;
						limit25 = _bt.length - 1;
						for (_k = 0; (step25 > 0 && _k <= limit25) || (step25 < 0 && _k >= limit25); _k = 0 + _k + step25) {
							if (_sb.getLength() == 0) {
								_sb.Append(BA.NumberToString(_bt[_k]));
							}
							else {
								_sb.Append("," + BA.NumberToString(_bt[_k]));
							}
						}
						// placeholder; the real 32-byte key is supplied separately
						main.imageBytes = new byte[32];
						_r = new Reflection();
						// Reads the static debugMode field of BA by reflection.
						main.debugMode = BA.ObjectToBoolean(_r.GetStaticField("anywheresoftware.b4a.BA", "debugMode"));
						// The splash sub returns at its first wait and then polls setWindowsTimer.
						main._showsplashscreen();
						_pagesmanager = new b4xpagesmanager();
						// The pages manager is bound to the main form before InitApp starts.
						_pagesmanager._initialize(ba, main.mainForm);
						main.cacheMap.Initialize();
						main.appIcon = new B4XViewWrapper.B4XBitmapWrapper();
						main.appIcon = B4XViewWrapper.XUI.LoadBitmap(File.getDirAssets(), "gateway.png");
						main.mainForm.setIcon(main.appIcon.getObject());
						main.trayImage = main.mainForm.getIcon();
						main.iconVisible = false;
						main.tableSchemas.Initialize();
						// Created disabled. Whatever enables it later ends the splash wait.
						main.setWindowsTimer.Initialize(ba, "SetWindowsTimer", 100L);
						main.setWindowsTimer.setEnabled(false);
						Common.WaitFor("complete", ba, this, main._initapp());
						// Resumes at case 43 with the Boolean from _initapp.
						state = 43;
						return;
					case 43:
						// InitApp's result is stored but does not change the flow.
						_res = (Boolean) result[0];
						main.tockTimer.Initialize(ba, "tock", 5000L);
						main.tockTimer.setEnabled(false);
						// The tray icon is added only when os.name contains Windows. InitApp sets
						// osName, so this check must come after that wait.
						if (main.osName.contains("Windows")) {
							// tray icon with its menu
							main.systemTray.Initialize();
							// Tray menu texts: two translated entries, a separator and a
							// translated close entry. _trayiconimg_menuclick matches clicks
							// against the same translations.
							_menuitems = new String[] {
									libs._translate(BA.NumberToString(187)),
									libs._translate(BA.NumberToString(275)),
									"-",
									libs._translate(BA.NumberToString(194))
							};
							// Uses the form icon loaded from gateway.png, with the event prefix
							// TrayIconImg.
							main.trayIcon.Initialize(ba, "TrayIconImg", main.trayImage.getObject(),
									Common.ArrayToList(_menuitems));
							main.trayIcon.setToolTip(libs._translate(BA.NumberToString(610)));
							main.systemTray.AddTrayIcon(main.trayIcon);
						}
						main._initshortcutmap();
						// Startup work is done, so the default cursor comes back.
						_form1.getRootPane().setMouseCursor(JFX.Cursors.DEFAULT);
						// stv_0 in the setup store is the configuration version. A trimmed match
						// with currentVersion ends startup here.
						_av = BA.ObjectToString(main._prog_setups._get("stv_0"));
						if ((_av.trim()).equals(main.currentVersion.trim())) {
							state = -1;
							continue;
						}
						_txtstr = libs._translate(BA.NumberToString(646));
						// A translation of ? is treated as missing and replaced by the fixed
						// English message. Otherwise the stored release is logged.
						if (_txtstr.equals("?")) {
							_txtstr = "Cannot continue, a configuration file is the wrong version number, try and update the program.";
						}
						else {
							Common.LogImpl("465656", "Release:" + _av.trim(), 0);
						}
						// The message appends a carriage return and both the file version and the
						// app version.
						_sf = B4XViewWrapper.XUI.Msgbox2Async(ba,
								_txtstr + BA.ObjectToString(Common.Chr(13)) + "(File:" + _av.trim() + ",App:" + main.currentVersion + ")",
								"", "UPDATE", "STOP", "", (Image) Common.Null);
						Common.WaitFor("msgbox_result", ba, this, _sf);
						state = 44;
						return;
					case 44:
						_result = (Integer) result[0];
						// positive response (UPDATE)
						if (_result == main.xui.DialogResponse_Positive) {
							Common.WaitFor("complete", ba, this, main._checkforupdates(0));
							state = 45;
							return;
						}
						// cancel response (STOP)
						else if (_result == main.xui.DialogResponse_Cancel) {
							// All four stores are closed before the process exits.
							main._prog_setups._close();
							main._kvs_setups._close();
							main.settingsStore._close();
							main.cacheStore._close();
							Common.ExitApplication();
						}
						// Any other response ends startup without exiting.
						state = -1;
						continue;
					case 45:
						// The update result is stored, but the sub ends either way.
						_res = (Boolean) result[0];
						state = -1;
						continue;
				}
			}
		}
	}

    // Asks for confirmation and, on a positive answer, waits for _importproducts.
    public static class ResumableSub_btnImport_Click extends BA.ResumableSub {
        public ResumableSub_btnImport_Click(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }
        dratalix.myristomenu.com.main parent;
        String _t = "";
        Object _sf = null;
        int _result = 0;
        boolean _ret = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // The question text comes from the secure setting txz1_4; the dialog title
                        // is fixed.
                        _t = libs._readsecuresetting("txz1_4");
                        // The positive and negative buttons use translations 10 and 9, and there
                        // is no cancel button. Only the positive answer leads to the import.
                        _sf = main.xui.Msgbox2Async(ba, _t, "Importare Prodotti", libs._translate(BA.NumberToString(10)), "",
                                libs._translate(BA.NumberToString(9)), (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 5;
                        return;
                    case 1:
                        state = 4;
                        if (_result == main.xui.DialogResponse_Positive) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        Common.WaitFor("complete", ba, this, main._importproducts());
                        state = 6;
                        return;
                    case 4:
                        state = -1;
                        continue;
                    case 5:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    case 6:
                        state = 4;
                        // The boolean from _importproducts is stored, but the sub ends the same
                        // way whatever it is.
                        _ret = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Downloads the current version file, compares it with currentVersion and offers the update.
    public static class ResumableSub_CheckForUpdates extends BA.ResumableSub {
        public ResumableSub_CheckForUpdates(dratalix.myristomenu.com.main parent, int _mode) {
            this.parent = parent;
            this._mode = _mode;
        }
        dratalix.myristomenu.com.main parent;
        int _mode;
        String _filename = "";
        boolean _res = false;
        boolean _success = false;
        String _checkver = "";
        int _i = 0;
        Object _sf = null;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // The file name is fixed and shared with the copy InitApp writes into
                        // appDir, but this download goes to tmpDir.
                        _filename = "currver.txt";
                        continue;
                    case 1:
                        state = 4;
                        // An old tmpDir copy is deleted first, so a failed download cannot leave a
                        // stale version to compare.
                        if (File.Exists(main.tmpDir, _filename)) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        File.Delete(main.tmpDir, _filename);
                        continue;
                    case 4:
                        state = 5;
                        _res = false;
                        // The source is the updatesurl setting when present, otherwise a built-in
                        // address. The file name is appended directly, so the URL needs its
                        // trailing slash.
                        Common.WaitFor("complete", ba, this,
                                main._downloadandtrackprogress(BA.ObjectToString(main.settingsStore._containskey("updatesurl") ? main.settingsStore._get("updatesurl") : "https://updates.example/assets/downloads/gateway/"), _filename));
                        state = 26;
                        return;
                    case 5:
                        state = 25;
                        // A failed download goes straight to returning false.
                        if (_success) {
                            state = 7;
                        }
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 24;
                        if (File.Exists(main.tmpDir, _filename)) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 11;
                        // The whole file is compared, so a trailing newline or space counts as a
                        // different version.
                        _checkver = File.ReadString(main.tmpDir, _filename);
                        _i = 0;
                        continue;
                    case 11:
                        // message key: 642 when the versions differ, 644 when equal and mode is 0
                        state = 16;
                        if (!_checkver.equals(main.currentVersion)) {
                            state = 13;
                            continue;
                        }
                        // Mode 0 is the interactive check that also reports an up-to-date version.
                        // With any other mode and equal versions, _i stays 0, no dialog appears
                        // and the sub returns false.
                        if (_mode == 0) {
                            state = 15;
                        }
                        continue;
                    case 13:
                        state = 16;
                        _i = 642;
                        continue;
                    case 15:
                        state = 16;
                        _i = 644;
                        continue;
                    case 16:
                        state = 23;
                        if (_i > 0) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        // The dialog title uses translation 643. The positive and cancel buttons
                        // use 10 and 9.
                        _sf = main.xui.Msgbox2Async(ba, libs._translate(BA.NumberToString(_i)),
                                libs._translate(BA.NumberToString(643)), libs._translate(BA.NumberToString(10)),
                                libs._translate(BA.NumberToString(9)), "", (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        state = 27;
                        return;
                    case 19:
                        state = 22;
                        // Only the positive answer runs the updater, and _res then holds
                        // runUpdate's result.
                        if (_result == main.xui.DialogResponse_Positive) {
                            state = 21;
                        }
                        continue;
                    case 21:
                        state = 22;
                        Common.WaitFor("complete", ba, this, main.runUpdate());
                        state = 28;
                        return;
                    case 22:
                        state = 23;
                        continue;
                    case 23:
                        state = 24;
                        continue;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = -1;
                        // Returns false unless runUpdate ran and returned true.
                        Common.ReturnFromResumableSub(this, _res);
                        return;
                    case 26:
                        state = 5;
                        _success = (Boolean) result[0];
                        continue;
                    case 27:
                        state = 19;
                        _result = (Integer) result[0];
                        continue;
                    case 28:
                        state = 22;
                        _res = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Downloads url/filename into tmpDir while trackProgress reports on the job.
    public static class ResumableSub_DownloadAndTrackProgress extends BA.ResumableSub {
        public ResumableSub_DownloadAndTrackProgress(dratalix.myristomenu.com.main parent, String _url, String _filename) {
            this.parent = parent;
            this._url = _url;
            this._filename = _filename;
        }
        dratalix.myristomenu.com.main parent;
        String _url;
        String _filename;
        b4xpage0 _pg = null;
        httpjob _j = null;
        Map _tasktojob = null;
        int _taskid = 0;
        int _id = 0;
        boolean[] _stop = null;
        File.OutputStreamWrapper _out = null;
        BA.IterableList group16;
        int index16;
        int groupLen16;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Page0 may not exist yet, so its status label is touched only when both
                        // the page and the label are initialized.
                        _pg = (b4xpage0) b4xpages._getpageobject("Page0");
                        continue;
                    case 1:
                        state = 8;
                        if (_pg.IsInitialized()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        state = 7;
                        if (_pg.statusLabel.IsInitialized()) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        _pg.statusLabel.setText("");
                        _pg.statusLabel.setVisible(true);
                        continue;
                    case 7:
                        state = 8;
                        continue;
                    case 8:
                        state = 9;
                        _j = new httpjob();
                        // No job name is given. The WaitFor below waits on this job object itself.
                        _j._initialize(ba, "", main.getObject());
                        // url and filename are joined as they are, with nothing added between
                        // them.
                        _j._download(_url + _filename);
                        _tasktojob = new Map();
                        _tasktojob = httputils2service._taskidtojob;
                        continue;
                    case 9:
                        // waits until the service has created its task map
                        state = 12;
                        if (!httputils2service._taskidtojob.IsInitialized()) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 9;
                        // Re-checks every 30 ms, passing through state 33 back to state 9.
                        Common.Sleep(ba, this, 30);
                        state = 33;
                        return;
                    case 12:
                        state = 13;
                        _taskid = 0;
                        continue;
                    case 13:
                        state = 20;
                        // Scans the task ids for the one whose job is _j. With no match, _taskid
                        // stays 0.
                        group16 = _tasktojob.Keys();
                        index16 = 0;
                        groupLen16 = group16.getSize();
                        state = 34;
                        continue;
                    case 15:
                        state = 16;
                        continue;
                    case 16:
                        state = 19;
                        if (_tasktojob.Get(_id).equals(_j)) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        // A match leaves the scan at once for state 20.
                        _taskid = _id;
                        state = 20;
                        continue;
                    case 19:
                        state = 35;
                        continue;
                    case 20:
                        state = 21;
                        // A one-element array shared with TrackProgress. Setting its element after
                        // the job ends stops that loop.
                        _stop = new boolean[]{false};
                        main.trackProgress(_j, _stop, _taskid);
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 36;
                        return;
                    case 21:
                        state = 24;
                        if (_j._success) {
                            state = 23;
                        }
                        continue;
                    case 23:
                        state = 24;
                        _out = new File.OutputStreamWrapper();
                        // Overwrites the file, because append is false.
                        _out = File.OpenOutput(main.tmpDir, _filename, false);
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        continue;
                    case 24:
                        state = 25;
                        // The job is released whether it succeeded or not.
                        _j._release();
                        continue;
                    case 25:
                        state = 32;
                        if (_pg.IsInitialized()) {
                            state = 27;
                        }
                        continue;
                    case 27:
                        state = 28;
                        continue;
                    case 28:
                        state = 31;
                        if (_pg.statusLabel.IsInitialized()) {
                            state = 30;
                        }
                        continue;
                    case 30:
                        state = 31;
                        _pg.statusLabel.setText("");
                        _pg.statusLabel.setVisible(false);
                        continue;
                    case 31:
                        state = 32;
                        continue;
                    case 32:
                        state = -1;
                        // Completes with the job's success flag, after hiding the status label
                        // again.
                        Common.ReturnFromResumableSub(this, _j._success);
                        return;
                    case 33:
                        state = 9;
                        continue;
                    case 34:
                        state = 20;
                        if (index16 < groupLen16) {
                            state = 15;
                            _id = (int) BA.ObjectToNumber(group16.Get(index16));
                        }
                        continue;
                    case 35:
                        state = 34;
                        index16++;
                        continue;
                    case 36:
                        state = 21;
                        _j = (httpjob) result[0];
                        // Stops the progress loop as soon as the job finishes.
                        _stop[0] = true;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Runs _readtableschema on the databases, then fills queryMap for the entries 1 to 6.
    public static class ResumableSub_LoadSchemas extends BA.ResumableSub {
        public ResumableSub_LoadSchemas(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }
        dratalix.myristomenu.com.main parent;
        String[] _tbls = null;
        Map _mp = null;
        int _i = 0;
        int step8;
        int limit8;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        // Tables of the main database are processed first; the archive tables
                        // follow only when an archive database name is set.
                        _tbls = new String[]{"orders", "orders_product", "setup"};
                        // ReadTableSchema caches only the tables not yet in tableSchemas.
                        Common.WaitFor("complete", ba, this, main._readtableschema(main.database2, _tbls));
                        state = 9;
                        return;
                    case 1:
                        state = 4;
                        // An empty archiveDbName skips the archive database completely.
                        if (!main.archiveDbName.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        _tbls = new String[]{"clients", "extzone"};
                        Common.WaitFor("complete", ba, this, main._readtableschema(main.archiveDatabase, _tbls));
                        state = 10;
                        return;
                    case 4:
                        state = 5;
                        // Initialize empties queryMap, so entries from an earlier run are gone
                        // before the new ones are added.
                        main.queryMap.Initialize();
                        continue;
                    case 5:
                        state = 8;
                        step8 = 1;
                        // The loop bound is fixed at 6, however many queries exist.
                        limit8 = 6;
                        _i = 1;
                        state = 11;
                        continue;
                    case 7:
                        state = 12;
                        // Keys are the integers 1 to 6, and each value is whatever getQuery
                        // returns for that number.
                        main.queryMap.Put(_i, main.getQuery(_i));
                        continue;
                    case 8:
                        state = -1;
                        // Completes with true, whatever the schema reads found.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 1;
                        _mp = (Map) result[0];
                        continue;
                    case 10:
                        state = 4;
                        _mp = (Map) result[0];
                        continue;
                    case 11:
                        state = 8;
                        if (step8 > 0 && _i <= limit8 || step8 < 0 && _i >= limit8) {
                            state = 7;
                        }
                        continue;
                    case 12:
                        state = 11;
                        _i = 0 + _i + step8;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Reads languages.json and, on the first pass, stores each key's text for the selected language.
    public static class ResumableSub_LoadTranslations extends BA.ResumableSub {
        main parent;
        boolean _firstpass;
        boolean _translate;
        JSONParser _parser = null;
        List _rows = null;
        Map _row = null;
        Map _trs = null;
        int _i = 0;
        String _k = "";
        String _tx = "";
        int step10;
        int limit10;

        public ResumableSub_LoadTranslations(main parent, boolean firstPass, boolean translate) {
            this.parent = parent;
            _firstpass = firstPass;
            _translate = translate;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        {
                            state = 1;
                            _parser = new JSONParser();
                            // languages.json in workingDir must be a JSON array of objects, each
                            // with one key mapped to an object of language code to text, such as
                            // {"k": {"en": "Save", "it": "Salva"}}. With languageCode it, that row
                            // stores k as Salva.
                            _parser.Initialize(File.ReadString(main.workingDir, "languages.json"));
                            _rows = new List();
                            _rows.Initialize();
                            _rows = _parser.NextArray();
                            _row = new Map();
                            _row.Initialize();
                            _trs = new Map();
                            _trs.Initialize();
                            continue;
                        }
                    case 1:
                        state = 8;
                        step10 = 1;
                        limit10 = _rows.getSize() - 1;
                        _i = 0;
                        state = 9;
                        continue;
                    case 3:
                        state = 4;
                        _row = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _rows.Get(_i));
                        // Only the first key of each row is used.
                        _k = BA.ObjectToString(_row.GetKeyAt(0));
                        _trs = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _row.Get(_k));
                        continue;
                    case 4:
                        state = 7;
                        if (_firstpass) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        {
                            state = 7;
                            // Takes the text stored under languageCode in this row's map.
                            _tx = BA.ObjectToString(_trs.Get(main.languageCode));
                            main.translations.Put(_k, _tx);
                            continue;
                        }
                    case 7:
                        state = 10;
                        continue;
                    case 8:
                        state = -1;
                        // Completes with true after the last row.
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 8;
                        if (step10 > 0 && _i <= limit10 || step10 < 0 && _i >= limit10) {
                            state = 3;
                        }
                        continue;
                    case 10:
                        state = 9;
                        _i = 0 + _i + step10;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

// Builds the SQL query strings, then stores their translated form in sqlQueries.
    public static class ResumableSub_BuildQueries extends BA.ResumableSub {
        main parent;
        String[] _sqlstr = null;
        String _q = "";
        int _i = 0;
        String _q2 = "";
        String _q3 = "";
        String _t = "";
        int[] _lid = null;
        int step4;
        int limit4;
        int step11;
        int limit11;
        int step50;
        int limit50;
        int step64;
        int limit64;

        public ResumableSub_BuildQueries(main parent) {
            this.parent = parent;
        }

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Twenty-six query slots; slot i ends up in sqlQueries[i].
_sqlstr = new String[(int) (26)];
;
Arrays.fill(_sqlstr,"");
// _q becomes a CASE expression that names the publish mode of menulists rows, and _q3 does the
// same for the portal mode.
_q = "CASE ";
_i = 0;
if (true) break;

case 1:
//for
this.state = 4;
step4 = 1;
// An empty menuItems gives a limit of -1, so no WHEN clauses are added and the CASE reduces to
// its ELSE branch.
limit4 = (int) (menuItems.length-1);
_i = (int) (0) ;
this.state = 47;
if (true) break;

case 3:
this.state = 48;
// Doubling single quotes keeps the menu item text inside the SQL string literal. publish_mode
// value i maps to menuItems[i].
_q = _q+" WHEN menulists.publish_mode="+BA.NumberToString(_i)+" THEN '"+menuItems[_i].replace("'", "''")+"'";
if (true) break;

case 4:
this.state = 5;
;
// With menuItems [A, B], _q reads "CASE  WHEN menulists.publish_mode=0 THEN 'A' WHEN
// menulists.publish_mode=1 THEN 'B' ELSE '' END AS #90#, ". The #90# marker stays in the text
// until _transformstrings passes every query through libs._translateplaceholders.
_q = _q+" ELSE '' END AS #90#, ";
// _q2 stays empty and is inserted between the two CASE expressions in slot 9.
_q2 = "";
_q3 = "CASE ";
_i = 0;
if (true) break;

case 5:
//for
this.state = 8;
step11 = 1;
limit11 = (int) (menuItems.length-1);
_i = (int) (0) ;
this.state = 49;
if (true) break;

case 7:
this.state = 50;
// Uses the same labels as above, keyed on publish_portal_mode and quoted the same way.
_q3 = _q3+" WHEN menulists.publish_portal_mode="+BA.NumberToString(_i)+" THEN '"+menuItems[_i].replace("'", "''")+"'";
if (true) break;

case 8:
this.state = 9;
;
_q3 = _q3+" ELSE '' END AS #87#, ";
if (true) break;

case 9:
//if
this.state = 14;
// Only a single word of letters, digits or underscores passes \w+, so a value like price desc
// falls back to id before it is concatenated.
if ((_orderby).equals("") || !(_orderby).matches("\\w+")) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 14;
_orderby = "id";
if (true) break;

case 14:
this.state = 15;
;
_t = " ORDER BY ";
// orderByClauses needs at least 7 slots; slots 1 and 3 hold the same clause.
orderByClauses[(int) (0)] = _t+_orderby;
orderByClauses[(int) (1)] = _t+"add_products."+_orderby;
orderByClauses[(int) (2)] = _t+"products."+_orderby;
orderByClauses[(int) (3)] = _t+"add_products."+_orderby;
orderByClauses[(int) (4)] = _t+"products_cat."+_orderby;
orderByClauses[(int) (5)] = _t+"tables."+_orderby;
orderByClauses[(int) (6)] = _t+"destination."+_orderby;
// _lid holds six stored-variable ids that differ with and without an archive database. _lid[0]
// feeds slot 0, _lid[1] to _lid[4] feed slots 11, 16, 17 and 18, and _lid[5] feeds slot 22.
_lid = new int[(int) (10)];
;
if (true) break;

case 15:
//if
this.state = 20;
// An empty archive name picks the first id set; any other name picks the second.
if ((archiveDbName).equals("")) { 
this.state = 17;
}else {
this.state = 19;
}if (true) break;

case 17:
this.state = 20;
_lid[0] = 213;
_lid[1] = 214;
_lid[2] = 215;
_lid[3] = 216;
_lid[4] = 217;
_lid[5] = 218;
if (true) break;

case 19:
this.state = 20;
_lid[0] = 0;
_lid[1] = 13;
_lid[2] = 18;
_lid[3] = 19;
_lid[4] = 20;
_lid[5] = 105;
if (true) break;

case 20:
this.state = 21;
;
// Slot 0 is sorted by the products_cat clause. Slots 4, 5 and 8 get an ORDER BY, while slots 1 to
// 3, 6 and 7 get none.
_sqlstr[(int) (0)] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (0)]))+orderByClauses[(int) (4)];
_sqlstr[(int) (1)] = libsHelper._readvariable(BA.NumberToString(1));
_sqlstr[(int) (2)] = libsHelper._readvariable(BA.NumberToString(2));
_sqlstr[(int) (3)] = libsHelper._readvariable(BA.NumberToString(3));
_sqlstr[(int) (4)] = libsHelper._readvariable(BA.NumberToString(4))+orderByClauses[(int) (0)];
_sqlstr[(int) (5)] = libsHelper._readvariable(BA.NumberToString(5))+orderByClauses[(int) (0)];
_sqlstr[(int) (6)] = libsHelper._readvariable(BA.NumberToString(6));
_sqlstr[(int) (7)] = libsHelper._readvariable(BA.NumberToString(7));
_sqlstr[(int) (8)] = libsHelper._readvariable(BA.NumberToString(8))+orderByClauses[(int) (2)];
// Slot 9 joins, in this order: variable 9, the publish-mode CASE, variable 10, _q2, the
// portal-mode CASE and variable 11.
_sqlstr[(int) (9)] = libsHelper._readvariable(BA.NumberToString(9))+_q+libsHelper._readvariable(BA.NumberToString(10))+_q2+_q3+libsHelper._readvariable(BA.NumberToString(11));
;
if (true) break;

case 21:
//for
this.state = 36;
step50 = 1;
// Slots 10 to 19 are filled by the switch below.
limit50 = 19;
_i = (int) (10) ;
this.state = 51;
if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
//select
this.state = 35;
// The switch tests _i + 2 against 20, 19, 18 and 13, so slots 18, 17, 16 and 11 take _lid[4],
// _lid[3], _lid[2] and _lid[1]. Every other slot i takes variable i + 2; for example, slot 12
// takes variable 14.
switch (BA.switchObjectToInt(_i+2,(int) (20),(int) (19),(int) (18),(int) (13))) {
case 0:
this.state = 26;
break;
case 1:
this.state = 28;
break;
case 2:
this.state = 30;
break;
case 3:
this.state = 32;
break;
default:
this.state = 34;
break;
}
;
if (true) break;

case 26:
this.state = 35;
_sqlstr[_i] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (4)]));
 break;
case 28:
this.state = 35;
_sqlstr[_i] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (3)]));
 break;
case 30:
this.state = 35;
_sqlstr[_i] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (2)]));
 break;
case 32:
this.state = 35;
_sqlstr[_i] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (1)]));
 break;
case 34:
this.state = 35;
_sqlstr[_i] = libsHelper._readvariable(BA.NumberToString(_i+2));
 if (true) break;

case 35:
this.state = 52;
;
 if (true) break;

case 36:
this.state = 37;
;
// Slot 11 gets the plain ORDER BY after the loop.
_sqlstr[(int) (11)] = _sqlstr[(int) (11)]+orderByClauses[(int) (0)];
if (true) break;

case 37:
//for
this.state = 46;
step64 = 1;
// Slots 14 to 18 get an ORDER BY: slot 15 sorts by destination, and the others use the plain
// clause.
limit64 = 18;
_i = (int) (14) ;
this.state = 53;
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
//if
this.state = 45;
if (_i==15) { 
this.state = 42;
}else {
this.state = 44;
}if (true) break;

case 42:
this.state = 45;
_sqlstr[_i] = _sqlstr[_i]+orderByClauses[(int) (6)];
 if (true) break;

case 44:
this.state = 45;
_sqlstr[_i] = _sqlstr[_i]+orderByClauses[(int) (0)];
 if (true) break;

case 45:
this.state = 54;
;
 if (true) break;

case 46:
this.state = -1;
;
// Slots 19 to 25 take further stored variables, and slots 20 to 25 also get the plain ORDER BY.
// Slot 22 uses _lid[5].
_sqlstr[(int) (19)] = libsHelper._readvariable(BA.NumberToString(21));
_sqlstr[(int) (20)] = libsHelper._readvariable(BA.NumberToString(91))+orderByClauses[(int) (0)];
_sqlstr[(int) (21)] = libsHelper._readvariable(BA.NumberToString(87))+orderByClauses[(int) (0)];
_sqlstr[(int) (22)] = libsHelper._readvariable(BA.NumberToString(_lid[(int) (5)]))+orderByClauses[(int) (0)];
_sqlstr[(int) (23)] = libsHelper._readvariable(BA.NumberToString(219))+orderByClauses[(int) (0)];
_sqlstr[(int) (24)] = libsHelper._readvariable(BA.NumberToString(200))+orderByClauses[(int) (0)];
_sqlstr[(int) (25)] = libsHelper._readvariable(BA.NumberToString(245))+orderByClauses[(int) (0)];
// sqlQueries is replaced in one step, after all 26 slots are built.
sqlQueries = new String[_sqlstr.length];
Arrays.fill(sqlQueries,"");
sqlQueries = _transformstrings(_sqlstr);
;
Common.ReturnFromResumableSub(this, true);
return;

case 47:
this.state = 4;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
if (true) break;

case 48:
this.state = 47;
_i = ((int)(0 + _i + step4));
if (true) break;

case 49:
this.state = 8;
if ((step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11)) this.state = 7;
if (true) break;

case 50:
this.state = 49;
_i = ((int)(0 + _i + step11));
if (true) break;

case 51:
this.state = 36;
if ((step50 > 0 && _i <= limit50) || (step50 < 0 && _i >= limit50)) this.state = 23;
if (true) break;

case 52:
this.state = 51;
_i = ((int)(0 + _i + step50));
if (true) break;

case 53:
this.state = 46;
if ((step64 > 0 && _i <= limit64) || (step64 < 0 && _i >= limit64)) this.state = 39;
if (true) break;

case 54:
this.state = 53;
_i = ((int)(0 + _i + step64));
if (true) break;
            }
        }
    }
}

	// Starts the RDC server; on failure closes the pool and offers to exit the application.
	public static class ResumableSub_StartServer extends BA.ResumableSub {
		public ResumableSub_StartServer(dratalix.myristomenu.com.main parent) {
			this.parent = parent;
		}
		dratalix.myristomenu.com.main parent;
		Object _sf = null;
		int _result = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this,null);
                            return;
                        case 0:
                            state = 1;
                            // The server, its port and the /rdc handler are set up before Start.
                            // The port comes from the connector's _serverport after the connector
                            // is initialized.
                            dratalix.myristomenu.com.main.serverWrapper.Initialize(ba,"");
                            dratalix.myristomenu.com.main.rdcConnector._initialize(ba);
                            dratalix.myristomenu.com.main.serverWrapper.setPort(dratalix.myristomenu.com.main.rdcConnector._serverport);
                            // The third argument, false, registers RDCHandler as not
                            // single-threaded.
                            dratalix.myristomenu.com.main.serverWrapper.AddHandler("/rdc","RDCHandler",false);
                            break;
                        case 1:
                            state = 10;
                            // catchState 5 sends an exception from Start to the failure branch
                            // instead of out of resume.
                            this.catchState = 5;
                            state = 3;
                            break;
                        case 3:
                            state = 10;
                            this.catchState = 5;
                            dratalix.myristomenu.com.main.serverWrapper.Start();
                            break;
                        case 5:
                            state = 6;
                            this.catchState = 0;
                            // On failure, the connector's pool is closed and a dialog shows
                            // message 108 with one positive button, translation 8.
                            dratalix.myristomenu.com.main.rdcConnector._closepool();
                            _sf =
                                dratalix.myristomenu.com.main.xui.Msgbox2Async(ba, libsHelper._translate(BA.NumberToString(
                                    108)),
                                        "", libsHelper._translate(BA.NumberToString(
                                                8))
                                        ,
                                        "", "", (Image)(Common.Null));
                            Common.WaitFor("msgbox_result", ba, this, _sf);
                            state = 11;
                            return;
                        case 6:
                            state = 9;
                            // Only the positive answer exits; otherwise the sub goes on to
                            // complete.
                            if (_result == dratalix.myristomenu.com.main.xui.DialogResponse_Positive) {
                                state = 8;
                            }
                            break;
                        case 8:
                            state = 9;
                            Common.ExitApplication();
                            break;
                        case 9:
                            state = 10;
                            break;
                        case 10:
                            state = -1;
                            this.catchState = 0;
                            // Completes with true whether or not the server started, unless the
                            // application has exited.
                            Common.ReturnFromResumableSub(this, true);
                            return;
                        case 11:
                            state = 6;
                            _result = (int) result[0];
                            break;
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception leaves resume. Otherwise it is stored with
                    // setLastException and the flow jumps to the catch state.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    state = this.catchState;
                    ba.setLastException(e);
                }
            }
		}
	}

	// Imports sale items from the archive database as products, mapping their categories and VAT codes.
	public static class ResumableSub_ImportProducts extends BA.ResumableSub {
		public ResumableSub_ImportProducts(dratalix.myristomenu.com.main parent) {
			this.parent = parent;
		}
		dratalix.myristomenu.com.main parent;
		SQL.ResultSetWrapper _rs = null;
		String _tday = "";
		anywheresoftware.b4a.objects.collections.Map _vatmap = null;
		int _row = 0;
		anywheresoftware.b4a.objects.collections.Map _catmap = null;
		anywheresoftware.b4a.objects.collections.List _listofvalues = null;
		anywheresoftware.b4a.objects.collections.Map _remoterecs = null;
		anywheresoftware.b4a.objects.collections.Map _rowmap = null;
		String _t1 = "";
		String _t2 = "";
		StringBuilderWrapper[] _sb = null;
		String _cl = "";
		Object _value = null;
		String _t = "";
		String _query_ = "";
		SQL.ResultSetWrapper _rs3 = null;
		BA.IterableList keyList;
		int keyIndex;
		int keyCount;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _rs = new SQL.ResultSetWrapper();
                        // Today's date and time is formatted with dateFormats[2] for lastupdate,
                        // and then the format goes back to dateFormats[1].
                        DateTime.setDateFormat(dateFormats[2]);
                        _tday = DateTime.Date(DateTime.getNow());
                        _vatmap = new anywheresoftware.b4a.objects.collections.Map();
                        _vatmap.Initialize();
                        // VAT map from the secure setting var3_31: archive eh_vat_id to local id.
                        _rs = database2.ExecQuery(libsHelper._readsecuresetting("var3_31"));
                        DateTime.setDateFormat(dateFormats[1]);
                        _row = 0;
                        break;
                    case 1:
                        state = 4;
                        if (_rs.NextRow()) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 1;
                        // Keys are Integers from GetInt.
                        _vatmap.Put(_rs.GetInt("eh_vat_id"), _rs.GetInt("id"));
                        break;
                    case 4:
                        state = 5;
                        _rs.Close();
                        _catmap = new anywheresoftware.b4a.objects.collections.Map();
                        _catmap.Initialize();
                        // Category map from var3_32: archive eh_cat_id to local id.
                        _rs = database2.ExecQuery(libsHelper._readsecuresetting("var3_32"));
                        DateTime.setDateFormat(dateFormats[1]);
                        _row = 0;
                        break;
                    case 5:
                        state = 8;
                        if (_rs.NextRow()) {
                            state = 7;
                        }
                        break;
                    case 7:
                        state = 5;
                        _catmap.Put(_rs.GetInt("eh_cat_id"), _rs.GetInt("id"));
                        break;
                    case 8:
                        state = 9;
                        _rs.Close();
                        // Archive sale items come from stored variable 77. Columns 0 and 1 feed
                        // remote_id, and column 0 is the saleitems_id that is written back.
                        _rs = archiveDatabase.ExecQuery(libsHelper._readvariable(BA.NumberToString(77)));

                        DateTime.setDateFormat(dateFormats[1]);
                        break;
                    case 9:
                        state = 40;
                        if (_rs.NextRow()) {
                            state = 11;
                        }
                        break;
                    case 11:
                        state = 12;
                        // Each row gets a fresh list and fresh maps; only _rowmap is used to build
                        // the insert.
                        _listofvalues = new anywheresoftware.b4a.objects.collections.List();
                        _listofvalues.Initialize();
                        _remoterecs = new anywheresoftware.b4a.objects.collections.Map();
                        _remoterecs.Initialize();
                        _rowmap = new anywheresoftware.b4a.objects.collections.Map();
                        _rowmap.Initialize();
                        // Text forms of the two ids, so the lookup below also matches maps keyed
                        // by strings.
                        _t1 = BA.NumberToString(_rs.GetInt("saleitemscat_id"));
                        _t2 = BA.NumberToString(_rs.GetInt("vat_id"));
                        break;
                    case 12:
                        state = 39;
                        // A row is imported only when both its category and its VAT id have a
                        // local mapping. Other rows are skipped without a message.
                        if (_catmap.ContainsKey(_rs.GetInt("saleitemscat_id")) || _catmap.ContainsKey(_t1)) {
                            state = 14;
                        }
                        break;
                    case 14:
                        state = 15;
                        break;
                    case 15:
                        state = 38;
                        if (_vatmap.ContainsKey(_rs.GetInt("vat_id")) || _vatmap.ContainsKey(_t2)) {
                            state = 17;
                        }
                        break;
                    case 17:
                        state = 18;
                        // The toast is shown again for every imported row.
                        toast._show("Un attimo importazione in corso");
                        // The insertion order of these keys is the column order of the INSERT,
                        // since a B4X Map keeps insertion order.
                        _rowmap.Put("recuid",libsHelper._newuuid());
                        _rowmap.Put("active",
                            1);
                        _rowmap.Put("dirty",0);
                        _rowmap.Put("deleted",0);
                        // remote_id joins the first two columns with a comma, so 12 and 3 give
                        // 12,3.
                        _rowmap.Put("remote_id",BA.NumberToString(_rs.GetInt2(0)) + "," + BA.NumberToString(_rs.GetInt2(1)));
                        _rowmap.Put("lastupdate",_tday);
                        _rowmap.Put("id_products_cats", _catmap.Get(_rs.GetInt("saleitemscat_id")));
                        _rowmap.Put("id_prep_types",
                                0);
                        _rowmap.Put("id_condiment_types",0);
                        _rowmap.Put("description", _rs.GetString("description"));
                        _rowmap.Put("price", _rs.GetDouble("price"));
                        _rowmap.Put("id_vat", _vatmap.Get(_rs.GetInt("vat_id")));
                        _rowmap.Put("id_destination",1);
                        _rowmap.Put("allergens","");
                        _rowmap.Put("preps_required",
                                0);
                        _rowmap.Put("condiments_required",0);
                        // Builder 0 holds the statement, builder 1 the column list and builder 2
                        // the values.
                        _sb = new StringBuilderWrapper[(int) (3)];
                        {
                            int d0 = _sb.length;
                            for (int i0 = 0; i0 < d0; i0++) {
                                _sb[i0] = new StringBuilderWrapper();
                            }
                        }
                        _sb[0].Initialize();
                        _sb[1].Initialize();
                        _sb[2].Initialize();
                        _sb[0].Append("INSERT INTO products (");
                        break;
                    case 18:
                        state = 33;
                        keyList = _rowmap.Keys();
                        keyIndex = 0;
                        keyCount = keyList.getSize();
                        state = 41;
                        break;
                    case 20:
                        state = 21;
                        _value = _rowmap.Get(_cl);
                        break;
                    case 21:
                        state = 32;
                        // The first column, recuid, is written without a leading comma and quoted
                        // as it is. Later columns go through the branch below.
                        if (_sb[1].ToString().equals("")) {
                            state = 23;
                        }
                        else {
                            state = 25;
                        }
                        break;
                    case 23:
                        state = 32;
                        _sb[1].Append(_cl);
                        _sb[2].Append("'" + BA.ObjectToString(_value) + "'");
                        break;
                    case 25:
                        state = 26;
                        _sb[1].Append(",").Append(_cl);
                        break;
                    case 26:
                        state = 31;
                        // Text columns are quoted, with single quotes doubled, so Chef's becomes
                        // 'Chef''s'. Every other value is written as its plain text, such as 4.5
                        // for the price.
                        if (_cl.equals("description") || _cl.equals("lastupdate") ||
                                _cl.equals("remote_id") || _cl.equals("allergens")) {
                            state = 28;
                        }
                        else {
                            state = 30;
                        }
                        break;
                    case 28:
                        state = 31;
                        _t = BA.ObjectToString(_value);
                        _t = _t.replace("'","''");
                        _sb[2].Append(",'").Append(_t).Append("'");
                        break;
                    case 30:
                        state = 31;
                        _sb[2].Append(",").Append(BA.ObjectToString(_value));
                        break;
                    case 31:
                        state = 32;
                        break;
                    case 32:
                        state = 42;
                        break;
                    case 33:
                        state = 34;
                        _query_ = "";
                        // RETURNING id makes the insert return the new product id as a result row.
                        _sb[0].Append(_sb[1].ToString()).Append(") VALUES (").Append(_sb[2].ToString()).Append(") RETURNING id");
                        _rs3 = new SQL.ResultSetWrapper();
                        _query_ = _sb[0].ToString();
                        _rs3 = database2.ExecQuery(_query_);

                        break;
                    case 34:
                        state = 37;
                        if (_rs3.NextRow()) {
                            state = 36;
                        }
                        break;
                    case 36:
                        state = 37;
                        // The new local id is stored in the archive row's risto_remote_id, matched
                        // by the row's first column.
                        _query_ = ("UPDATE saleitems  SET risto_remote_id='" + BA.NumberToString(_rs3.GetInt2(0)) + "' WHERE saleitems_id=" + BA.NumberToString(_rs.GetInt2(0)));
                        archiveDatabase.ExecNonQuery(_query_);
                        break;
                    case 37:
                        state = 38;
                        _rs3.Close();
                        break;
                    case 38:
                        state = 39;
                        break;
                    case 39:
                        state = 9;
                        break;
                    case 40:
                        state = -1;
                        // After the last row, the result set is closed, a toast shows translation
                        // 80, and the sub completes with true.
                        _rs.Close();
                        toast._show(libsHelper._translate(BA.NumberToString(80)));
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 41:
                        state = 33;
                        if (keyIndex < keyCount) {
                            state = 20;
                            _cl = BA.ObjectToString(keyList.Get(keyIndex));
                        }
                        break;
                    case 42:
                        state = 41;
                        keyIndex++;
                        break;
                }
            }
        }
	}

	// Caches the column map of each requested table that is not cached yet.
	public static class ResumableSub_ReadTableSchema extends BA.ResumableSub {
		public ResumableSub_ReadTableSchema(dratalix.myristomenu.com.main parent,SQL _sql_,String[] _tbls) {
			this.parent = parent;
			this._sql_ = _sql_;
			this._tbls = _tbls;
		}
		dratalix.myristomenu.com.main parent;
		SQL _sql_;
		String[] _tbls;
		SQL.ResultSetWrapper _rs = null;
		SQL.ResultSetWrapper _rs2 = null;
		int _i = 0;
		anywheresoftware.b4a.objects.collections.Map _mptype = null;
		anywheresoftware.b4a.objects.collections.List _args = null;
		String _tbl = "";
		anywheresoftware.b4a.objects.collections.Map _mp = null;
        int tableStep;
        int tableLimit;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this,null);
                        return;
                    case 0:
                        state = 1;
                        _rs = new SQL.ResultSetWrapper();
                        _rs2 = new SQL.ResultSetWrapper();
                        _i = 0;
                        // var2_0 lists the database's tables. Each listed table is compared with
                        // every requested name, after trimming and without regard to case.
                        _rs = _sql_.ExecQuery(libsHelper._readsecuresetting("var2_0"));
                        _mptype = new anywheresoftware.b4a.objects.collections.Map();
                        _mptype.Initialize();
                        _args = new anywheresoftware.b4a.objects.collections.List();
                        break;
                    case 1:
                        state = 20;
                        if (_rs.NextRow()) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        break;
                    case 4:
                        state = 19;
                        tableStep = 1;
                        tableLimit = _tbls.length - 1;
                        _i = 0;
                        state = 21;
                        break;
                    case 6:
                        state = 7;
                        _tbl = _rs.GetString2((int) (0));
                        break;
                    case 7:
                        state = 18;
                        if (_tbl.trim().toLowerCase().equals(_tbls[_i].trim().toLowerCase())) {
                            state = 9;
                        }
                        break;
                    case 9:
                        state = 10;
                        break;
                    case 10:
                        state = 17;
                        // Tables already in tableSchemas are not read again.
                        if (tableSchemas.ContainsKey((Object) (_tbl)) == false) {
                            state = 12;
                        }
                        break;
                    case 12:
                        state = 13;
                        _mp = new anywheresoftware.b4a.objects.collections.Map();
                        _mp.Initialize();
                        // Initialize clears the argument list, so it holds only the current table
                        // name.
                        _args.Initialize();
                        _args.Add((Object) (_tbl));
                        // var2_1 takes the table name as its one parameter and returns pairs,
                        // stored as column 0 mapped to column 1.
                        _rs2 = _sql_.ExecQuery2(libsHelper._readsecuresetting(
                                        "var2_1"), _args);

                        break;
                    case 13:
                        state = 16;
                        if (_rs2.NextRow()) {
                            state = 15;
                        }
                        break;
                    case 15:
                        state = 13;
                        _mp.Put((Object) (_rs2.GetString2((int) (0))), (Object) (_rs2.GetString2((int)
                                (1))));
                        break;
                    case 16:
                        state = 17;
                        _rs2.Close();
                        // The underlying map is stored, so the B4X wrapper _mp can be reused for
                        // the next table.
                        tableSchemas.Put((Object) (_tbl), _mp.getObject());
                        break;
                    case 17:
                        state = 18;
                        break;
                    case 18:
                        state = 22;
                        break;
                    case 19:
                        state = 1;
                        break;
                    case 20:
                        state = -1;
                        _rs.Close();
                        // Completes with the last map built in this call. When every table was
                        // cached or unmatched, _mp is still null.
                        Common.ReturnFromResumableSub(this,_mp);
                        return;
                    case 21:
                        state = 19;
                        if ((tableStep > 0 && _i <= tableLimit) || (tableStep < 0 && _i >= tableLimit)) {
                            state = 6;
                        }
                        break;
                    case 22:
                        state = 21;
                        _i = ((int)(0 + _i + tableStep));
                        break;
                }
            }
        }
	}

	// Creates missing tables, adds missing columns and indexes from the stored setup definitions.
	public static class ResumableSub_UpdateTableStructure extends BA.ResumableSub {
		public ResumableSub_UpdateTableStructure(main parent) {
			this.parent = parent;
		}
		main parent;
		String _json = "";
		Map _mp = null;
		Map _mp1 = null;
		Map _mp2 = null;
		Map _mp3 = null;
		Map _mp4 = null;
		Map _mp5 = null;
		JSONParser _jsonp = null;
		int _j = 0;
		int _k = 0;
		int _idx = 0;
		int _ix = 0;
		String _tbl = "";
		SQL.ResultSetWrapper _rs = null;
		List _lst = null;
		StringBuilderWrapper _sb = null;
		List _params = null;
		String _tday = "";
		int _maxcol = 0;
		int _tc = 0;
		String _tmp = "";
		String _query = "";
		int _cnt = 0;
		int _n = 0;
		List _args = null;
		String _name = "";
		int step34;
		int limit34;
		int step45;
		int limit45;
		int step61;
		int limit61;
		int step80;
		int limit80;
		int step99;
		int limit99;
		int step106;
		int limit106;
		int step134;
		int limit134;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						Common.ReturnFromResumableSub(this,null);
						return;

					case 0:
						this.state = 1;
						_json = "";
						_mp = new Map();
						_mp1 = new Map();
						_mp2 = new Map();
						_mp3 = new Map();
						_mp4 = new Map();
						_mp5 = new Map();
						_mp.Initialize();
						_mp1.Initialize();
						_mp2.Initialize();
						_mp3.Initialize();
						_mp4.Initialize();
						_mp5.Initialize();
						// stt_0 holds a JSON object whose keys are the table names to check, in
						// order.
						_json = BA.ObjectToString(main._prog_setups._get("stt_0"));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp = _jsonp.NextObject();
						_j = 0;
						_k = 0;
						_idx = 0;
						_ix = 0;
						_tbl = "";
						_rs = new SQL.ResultSetWrapper();
						_lst = new List();
						_lst.Initialize();
						// Stored variable 166 lists the existing table names, and _lst collects
						// column 0 for the existence check.
						_rs = main.database2.ExecQuery(main.libsHelper._readvariable(BA.NumberToString(166)));
						_lst.Initialize();
						if (true) break;

					case 1:
						//if
						this.state = 4;
						if (_rs.NextRow()) { 
							this.state = 3;
						}if (true) break;

					case 3:
						this.state = 1;
						_lst.Add((Object)(_rs.GetString2((int) (0))));
						if (true) break;

					case 4:
						this.state = 5;
						_rs.Close();
						_sb = new StringBuilderWrapper();
						_params = new List();
						// This changes the process-wide date format and does not restore it.
						// dateFormats[2] must yield text that the 'YYYY-MM-DD HH24:MI:SS' pattern
						// below can parse.
						Common.DateTime.setDateFormat(main.dateFormats[(int) (2)]);
						_tday = Common.DateTime.Date(Common.DateTime.getNow());
						_maxcol = (int) (50);
						if (true) break;

					case 5:
						//for
						this.state = 88;
						step34 = 1;
						limit34 = (int) (_mp.getSize()-1);
						_ix = (int) (0) ;
						this.state = 89;
						if (true) break;

					case 7:
						this.state = 8;
						_tbl = BA.ObjectToString(_mp.GetKeyAt(_ix));
						_idx = main._getsetuptableindex(_tbl,_mp.getSize());
						if (true) break;

					case 8:
						//if
						this.state = 87;
						if (_idx>0) { 
							this.state = 10;
						}if (true) break;

					case 10:
						this.state = 11;
						if (true) break;

					case 11:
						//if
						this.state = 66;
						// A table missing from the database is created from its column
						// definitions; an existing table gets its missing columns added. Index
						// creation follows in both cases.
						if (_lst.IndexOf((Object)(_tbl))==-1) { 
							this.state = 13;
						}
						else {
							this.state = 45;
						}if (true) break;

					case 13:
						this.state = 14;
						_sb.Initialize();
						// stc_<idx> is a JSON object holding tc, the highest column number, and
						// the keys 1 to tc, each a column definition map.
						_json = BA.ObjectToString(main._prog_setups._get("stc_"+BA.NumberToString(_idx)));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp3 = _jsonp.NextObject();
						_tc = (int) (BA.ObjectToNumber(_mp3.Get((Object)("tc"))));
						if (true) break;

					case 14:
						//for
						this.state = 29;
						step45 = 1;
						limit45 = _tc;
						_j = (int) (1) ;
						this.state = 91;
						if (true) break;

					case 16:
						this.state = 17;
						_tmp = BA.NumberToString(_j);
						if (true) break;

					case 17:
						//if
						this.state = 28;
						// Missing numbers and empty maps are skipped: with tc 3 and keys 1 and 3,
						// two definitions are joined by a comma.
						if (_mp3.ContainsKey((Object)(_tmp))) { 
							this.state = 19;
						}if (true) break;

					case 19:
						this.state = 20;
						_mp2 = new Map();
						_mp2 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _mp3.Get((Object)(_tmp)));
						if (true) break;

					case 20:
						//if
						this.state = 27;
						if (_mp2.getSize()>0) { 
							this.state = 22;
						}if (true) break;

					case 22:
						this.state = 23;
						if (true) break;

					case 23:
						//if
						this.state = 26;
						if (_sb.ToString().equals("") == false) { 
							this.state = 25;
						}if (true) break;

					case 25:
						this.state = 26;
						_sb.Append(",");
						if (true) break;

					case 26:
						this.state = 27;
						_sb.Append(main._buildcolumndefinition(_mp2));
						if (true) break;

					case 27:
						this.state = 28;
						if (true) break;

					case 28:
						this.state = 92;
						if (true) break;

					case 29:
						this.state = 30;
						// The table name is concatenated into the statement as stored.
						_tmp = "CREATE TABLE "+_tbl+" ("+_sb.ToString()+")";
						main.database2.ExecNonQuery(_tmp);
						if (true) break;

					case 30:
						//select
						this.state = 43;
						// Two new tables are seeded right after creation: orders_status with six
						// rows, and countries from stored statements.
						switch (BA.switchObjectToInt(_tbl,"orders_status","countries")) {
							case 0: {
								this.state = 32;
								break;
							}
							case 1: {
								this.state = 38;
								break;
							}
						}
						if (true) break;

					case 32:
						this.state = 33;
						// Nine placeholders. The timestamp is passed as text and parsed by
						// TO_TIMESTAMP.
						_query = ("INSERT INTO orders_status (id,recuid,active,dirty,deleted,remote_id,lastupdate,description,eh_status_id) VALUES ( ?,?, ?, ?, ?, ?, TO_TIMESTAMP(?, 'YYYY-MM-DD HH24:MI:SS'),?,?)");
						if (true) break;

					case 33:
						//for
						this.state = 36;
						step61 = 1;
						limit61 = 6;
						_k = (int) (1) ;
						this.state = 93;
						if (true) break;

					case 35:
						this.state = 94;
						// Rows k = 1 to 6 get id k and the description of translation 596 + k,
						// that is 597 to 602; eh_status_id is 0.
						_tmp = main.libsHelper._translate(BA.NumberToString(596+_k));
						_params.Initialize();
						_params.Add((Object)(_k));
						_params.Add((Object)(main.libsHelper._newuuid()));
						_params.Add((Object)(1));
						_params.Add((Object)(0));
						_params.Add((Object)(0));
						_params.Add((Object)("0"));
						_params.Add((Object)(_tday));
						_params.Add((Object)(_tmp));
						_params.Add((Object)(0));
						main.database2.ExecNonQuery2(_query,_params);
						if (true) break;

					case 36:
						this.state = 43;
						if (true) break;

					case 38:
						this.state = 39;
						// Runs the mp1_count secure statements mp1_0 to mp1_(count - 1), one by
						// one.
						_cnt = (int) (BA.ObjectToNumber(main._prog_setups._get("mp1_count")));
						_n = (int) (0);
						if (true) break;

					case 39:
						//for
						this.state = 42;
						step80 = 1;
						limit80 = (int) (_cnt-1);
						_n = (int) (0) ;
						this.state = 95;
						if (true) break;

					case 41:
						this.state = 96;
						_tmp = main.libsHelper._readsecuresetting("mp1_"+BA.NumberToString(_n));
						main.database2.ExecNonQuery(_tmp);
						if (true) break;

					case 42:
						this.state = 43;
						if (true) break;

					case 43:
						this.state = 66;
						if (true) break;

					case 45:
						this.state = 46;
						// Existing columns are read with stored variable 167 and the table name.
						// Each row becomes a map of column name to text, keyed by the row's num
						// column.
						_json = BA.ObjectToString(main._prog_setups._get("stc_"+BA.NumberToString(_idx)));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp4 = new Map();
						_mp4 = _jsonp.NextObject();
						_args = new List();
						_args.Initialize();
						_args.Add((Object)(_tbl));
						_rs = main.database2.ExecQuery2(main.libsHelper._readvariable(BA.NumberToString(167)),_args);
						_mp2.Initialize();
						if (true) break;

					case 46:
						//if
						this.state = 53;
						if (_rs.NextRow()) { 
							this.state = 48;
						}if (true) break;

					case 48:
						this.state = 49;
						// Initialize gives _mp3 a new underlying map, so each row stored in _mp2
						// stays separate.
						_mp3.Initialize();
						if (true) break;

					case 49:
						//for
						this.state = 52;
						step99 = 1;
						limit99 = (int) (_rs.getColumnCount()-1);
						_k = (int) (0) ;
						this.state = 97;
						if (true) break;

					case 51:
						this.state = 98;
						_mp3.Put((Object)(_rs.GetColumnName(_k)),(Object)(_rs.GetString2(_k)));
						if (true) break;

					case 52:
						this.state = 46;
						_mp2.Put((Object)(_rs.GetString("num")),(Object)(_mp3.getObject()));
						if (true) break;

					case 53:
						this.state = 54;
						_rs.Close();
						// Every numbered definition in stc_<idx> is then checked by name against
						// the existing columns.
						_tc = (int) (BA.ObjectToNumber(_mp4.Get((Object)("tc"))));
						if (true) break;

					case 54:
						//for
						this.state = 65;
						step106 = 1;
						limit106 = _tc;
						_k = (int) (1) ;
						this.state = 99;
						if (true) break;

					case 56:
						this.state = 57;
						_tmp = BA.NumberToString(_k);
						if (true) break;

					case 57:
						//if
						this.state = 64;
						if (_mp4.ContainsKey((Object)(_tmp))) { 
							this.state = 59;
						}if (true) break;

					case 59:
						this.state = 60;
						_mp1 = new Map();
						_mp1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _mp4.Get((Object)(_tmp)));
						_name = BA.ObjectToString(_mp1.Get((Object)("name")));
						_mp3 = new Map();
						// The rows from variable 167 must include a name column for this lookup to
						// match.
						_mp3 = main._findcolumnbyname(_name,_mp2);
						if (true) break;

					case 60:
						//if
						this.state = 63;
						// An empty result from _findcolumnbyname means the column is absent, so it is
						// added. Existing columns are never altered or dropped here.
						if (_mp3.getSize()==0) { 
							this.state = 62;
						}if (true) break;

					case 62:
						this.state = 63;
						_tmp = "ALTER TABLE "+_tbl+" ADD COLUMN "+main._buildcolumndefinition(_mp1);
						main.database2.ExecNonQuery(_tmp);
						if (true) break;

					case 63:
						this.state = 64;
						if (true) break;

					case 64:
						this.state = 100;
						if (true) break;

					case 65:
						this.state = 66;
						if (true) break;

					case 66:
						this.state = 67;
						// sti_<idx> maps index names to statements. Existing indexes from stored
						// variable 169 are collected as name to definition.
						_json = BA.ObjectToString(main._prog_setups._get("sti_"+BA.NumberToString(_idx)));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp4 = new Map();
						_mp4 = _jsonp.NextObject();
						_args = new List();
						_args.Initialize();
						_args.Add((Object)(_tbl));
						_rs = new SQL.ResultSetWrapper();
						_rs = main.database2.ExecQuery2(main.libsHelper._readvariable(BA.NumberToString(169)),_args);
						_mp2 = new Map();
						_mp2.Initialize();
						if (true) break;

					case 67:
						//if
						this.state = 70;
						if (_rs.NextRow()) { 
							this.state = 69;
						}if (true) break;

					case 69:
						this.state = 67;
						_mp2.Put((Object)(_rs.GetString2((int) (0))),(Object)(_rs.GetString2((int) (1))));
						if (true) break;

					case 70:
						this.state = 71;
						_rs.Close();
						if (true) break;

					case 71:
						//for
						this.state = 86;
						step134 = 1;
						limit134 = (int) (_mp4.getSize()-1);
						_k = (int) (0) ;
						this.state = 101;
						if (true) break;

					case 73:
						this.state = 74;
						if (true) break;

					case 74:
						//if
						this.state = 85;
						// Only names missing from the database are considered.
						if (_mp2.ContainsKey(_mp4.GetKeyAt(_k))) { 
							this.state = 76;
						}
						else {
							this.state = 78;
						}if (true) break;

					case 76:
						this.state = 85;
						if (true) break;

					case 78:
						this.state = 79;
						_tmp = BA.ObjectToString(_mp4.GetValueAt(_k));
						if (true) break;

					case 79:
						//if
						this.state = 84;
						// Statements containing _pkey or starting with idx_ are skipped; any other
						// missing entry is run as SQL.
						if (_tmp.contains("_pkey") || _tmp.startsWith("idx_")) { 
							this.state = 81;
						}
						else {
							this.state = 83;
						}if (true) break;

					case 81:
						this.state = 84;
						if (true) break;

					case 83:
						this.state = 84;
						main.database2.ExecNonQuery(_tmp);
						if (true) break;

					case 84:
						this.state = 85;
						if (true) break;

					case 85:
						this.state = 102;
						if (true) break;

					case 86:
						this.state = 87;
						if (true) break;

					case 87:
						this.state = 90;
						if (true) break;

					case 88:
						this.state = -1;
						// Completes with true after the last table key.
						Common.ReturnFromResumableSub(this,true);
						return;

					case 89:
						//for
						this.state = 88;
						if (step34 > 0 && _ix <= limit34 || step34 < 0 && _ix >= limit34) this.state = 7;
						if (true) break;

					case 90:
						this.state = 89;
						_ix = ((int)(0 + _ix + step34)) ;
						if (true) break;
					case 91:
						//for
						this.state = 29;
						if (step45 > 0 && _j <= limit45 || step45 < 0 && _j >= limit45) this.state = 16;
						if (true) break;

					case 92:
						this.state = 91;
						_j = ((int)(0 + _j + step45)) ;
						if (true) break;
					case 93:
						//for
						this.state = 36;
						if (step61 > 0 && _k <= limit61 || step61 < 0 && _k >= limit61) this.state = 35;
						if (true) break;

					case 94:
						this.state = 93;
						_k = ((int)(0 + _k + step61)) ;
						if (true) break;
					case 95:
						//for
						this.state = 42;
						if (step80 > 0 && _n <= limit80 || step80 < 0 && _n >= limit80) this.state = 41;
						if (true) break;

					case 96:
						this.state = 95;
						_n = ((int)(0 + _n + step80)) ;
						if (true) break;
					case 97:
						//for
						this.state = 52;
						if (step99 > 0 && _k <= limit99 || step99 < 0 && _k >= limit99) this.state = 51;
						if (true) break;

					case 98:
						this.state = 97;
						_k = ((int)(0 + _k + step99)) ;
						if (true) break;
					case 99:
						//for
						this.state = 65;
						if (step106 > 0 && _k <= limit106 || step106 < 0 && _k >= limit106) this.state = 56;
						if (true) break;

					case 100:
						this.state = 99;
						_k = ((int)(0 + _k + step106)) ;
						if (true) break;
					case 101:
						//for
						this.state = 86;
						if (step134 > 0 && _k <= limit134 || step134 < 0 && _k >= limit134) this.state = 73;
						if (true) break;

					case 102:
						this.state = 101;
						_k = ((int)(0 + _k + step134)) ;
						if (true) break;
					}
				}
			}
		}

	/**
	 * Sends one JSON request to the remote service. The rows and the reference map are each
	 * JSON-encoded, compressed to base64 and encrypted with imageBytes. They are then wrapped with
	 * the action id and posted to the portal URL plus the action. The sub completes with a map
	 * holding msg, plus the reply's token when the reply carried one.
	 */
	public static class ResumableSub_SendSecureRequest extends BA.ResumableSub {
		public ResumableSub_SendSecureRequest(dratalix.myristomenu.com.main parent,anywheresoftware.b4a.objects.collections.List _lst,anywheresoftware.b4a.objects.collections.Map _mpref,String _action,String _token) {
			this.parent = parent;
			this._lst = _lst;
			this._mpref = _mpref;
			this._action = _action;
			this._token = _token;
		}
		dratalix.myristomenu.com.main parent;
		anywheresoftware.b4a.objects.collections.List _lst;
		anywheresoftware.b4a.objects.collections.Map _mpref;
		String _action;
		String _token;
		anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _jsongenerator = null;
		String _msg = "";
		String _ref = "";
		anywheresoftware.b4a.objects.collections.Map _mp = null;
		httpjob _j = null;
		String _tx = "";
		String _txt = "";
		anywheresoftware.b4j.objects.collections.JSONParser _jsonp = null;
		int _n2 = 0;
		int _n1 = 0;
		String _hdr = "";
		anywheresoftware.b4a.objects.collections.Map _mp3 = null;

		@Override
		public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

			while (true) {
				try {
					switch (state) {
					case -1:
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
						return;

					case 0:
						state = 1;
						_jsongenerator = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
						// Initialize2 takes a list, so the rows become a JSON array; Initialize
						// below takes a map.
						_jsongenerator.Initialize2(_lst);
						_msg = "";
						_msg = _jsongenerator.ToString();
						// Rows and reference go through the same steps: JSON text, then
						// libs._compresstobase64, then libs._encryptbytes with imageBytes as the
						// key.
						_msg = parent.libsHelper._encryptbytes(parent.libsHelper._compresstobase64(_msg),parent.imageBytes);
						_jsongenerator.Initialize(_mpref);
						_ref = "";
						_ref = _jsongenerator.ToString();
						_ref = parent.libsHelper._encryptbytes(parent.libsHelper._compresstobase64(_ref),parent.imageBytes);
						_mp = new anywheresoftware.b4a.objects.collections.Map();
						_mp.Initialize();
						// The posted body is {id, msg, ref}, with the action as id.
						_mp.Put((Object)("id"),(Object)(_action));
						_mp.Put((Object)("msg"),(Object)(_msg));
						_mp.Put((Object)("ref"),(Object)(_ref));
						_jsongenerator.Initialize(_mp);
						_j = new httpjob();
						// Null job name; the sub waits on the job object itself.
						_j._initialize(ba,BA.ObjectToString(Common.Null),main.getObject());
						_tx = _jsongenerator.ToString();
						// The URL is the portalurl setting when present, else a built-in default,
						// followed by the action, such as login or upload.
						_j._poststring((main.settingsStore._containskey("portalurl") ? BA.ObjectToString(main.settingsStore._get("portalurl")) : "http://"+"192.168.1.175:5000"+"/")+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_action),_tx);
						_j._getrequest().SetContentType("application/json");
						if (true) break;
						
					case 1:
						state = 6;
						// the login request is sent without the authorization header
						if ((_action).equals("login")) { 
							state = 3;
						} else {
							state = 5;
						}
						if (true) break;

					case 3:
						state = 6;
						if (true) break;

					case 5:
						state = 6;
						_j._getrequest().SetHeader("authorization","token "+_token);
						if (true) break;

					case 6:
						state = 7;
						// Accept-Encoding and a 5000 ms timeout are set on every request.
						_j._getrequest().SetHeader("accept-encoding","identity,gzip,deflate");
						_j._getrequest().setTimeout((int) (5000));
						if (true) break;

					case 7:
						state = 12;
						// catchState 11 catches an exception raised while waiting. It is logged,
						// and the flow still goes on to the success check.
						catchState = 11;
						state = 9;
						if (true) break;

					case 9:
						state = 12;
						catchState = 11;
						anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", ba, this, _j);
						this.state = 28;
						return;

					case 11:
						this.state = 12;
						this.catchState = 0;
						anywheresoftware.b4a.keywords.Common.LogImpl("459441197",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
						if (true) break;

					case 12:
						this.state = 27;
						this.catchState = 0;
						// Only a successful reply is parsed. Otherwise _mp keeps the request
						// envelope, which has no token key.
						if (_j._success) { 
							this.state = 14;
						}
						if (true) break;

					case 14:
						this.state = 15;
						_txt = _j._getstring();
						_jsonp = new anywheresoftware.b4j.objects.collections.JSONParser();
						_jsonp.Initialize(_txt);
						_mp = new anywheresoftware.b4a.objects.collections.Map();
						// The reply must be a JSON object.
						_mp = _jsonp.NextObject();
						if (true) break;

					case 15:
						this.state = 26;
						if (_mp.ContainsKey((Object)("token"))) { 
							this.state = 17;
						}
						if (true) break;

					case 17:
						this.state = 18;
						_token = BA.ObjectToString(_mp.Get((Object)("token")));
						if (true) break;

					case 18:
						this.state = 25;
						// A token with dots is split at its first and last dot. For aaa.bbb.ccc,
						// libs._decodebase64string decodes aaa into _hdr and bbb into _msg.
						if (_token.contains(".")) { 
							this.state = 20;
						}
						if (true) break;

					case 20:
						this.state = 21;
						_n2 = _token.lastIndexOf(".");
						_n1 = _token.indexOf(".");
						if (true) break;

					case 21:
						this.state = 24;
						// Both positions must be above zero, so a token starting with a dot is not
						// decoded.
						if (_n1>0 && _n2>0) { 
							this.state = 23;
						}
						if (true) break;

					case 23:
						this.state = 24;
						// decode the part between the first and the last dot, and the part before the first dot
						_msg = parent.libsHelper._decodebase64string(_token.substring(_n1 + 1, _n2));
						_hdr = parent.libsHelper._decodebase64string(_token.substring(0, _n1));
						if (true) break;

					case 24:
						this.state = 25;
						if (true) break;

					case 25:
						this.state = 26;
						if (true) break;

					case 26:
						this.state = 27;
						if (true) break;

					case 27:
						this.state = -1;
						// The job is released before the result map is built.
						_j._release();
						_mp3 = new anywheresoftware.b4a.objects.collections.Map();
						_mp3.Initialize();
						_mp3.Put((Object)("msg"),(Object)(_msg));
						_mp3.Put((Object)("token"),(Object)(_token));
						// msg keeps the encrypted request text unless a token payload was decoded.
						// token is removed when the job failed or the reply had none, so callers
						// test ContainsKey for token.
						if (_j._success == false || _mp.ContainsKey((Object)("token")) == false) _mp3.Remove((Object)("token"));
						anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_mp3);
						return;

					case 28:
						this.state = 12;
						_j = (httpjob) result[0];
						if (true) break;

					default:
						if (true) break;
					}
				} 
				catch (Exception e) {
					if (catchState == 0)
						throw e;
				   state = catchState;
				   ba.setLastException(e);
				}
			}
		}
	}
/**
 * For each of nine tracked tables, reads the latest lastupdate and row count and compares them
 * with the table's tracking record. Completes with a list of {table, lastupdate, count} maps for
 * the tables to upload. A missing tracking record is inserted and that table reported. Mode above
 * zero reports every table that has rows and a record; mode 0 reports and updates only tables
 * whose values changed.
 */
public static class ResumableSub_CheckTableUpdates extends BA.ResumableSub {
	public ResumableSub_CheckTableUpdates(dratalix.myristomenu.com.main parent, int _mode) {
		this.parent = parent;
		this._mode = _mode;
	}
	dratalix.myristomenu.com.main parent;
	int _mode;

int _i = 0;
String _idfld = "";
String[] _tables = null;
String _q = "";
anywheresoftware.b4a.objects.collections.List _args = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.objects.collections.List _tbllist = null;
anywheresoftware.b4a.objects.collections.Map _tblrec = null;
anywheresoftware.b4a.objects.collections.Map _mpi = null;
anywheresoftware.b4a.objects.collections.List _lst1 = null;
anywheresoftware.b4a.objects.collections.List _lst2 = null;
anywheresoftware.b4a.objects.collections.Map _mp1 = null;
anywheresoftware.b4a.objects.collections.Map _mp2 = null;
anywheresoftware.b4a.objects.collections.List _lst = null;
String _tday = "";
anywheresoftware.b4a.objects.collections.List _params = null;
anywheresoftware.b4a.objects.collections.Map _mp = null;
int loopStep;
int loopLimit;

	@Override
	public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

		while (true) {
			switch (state) {
			case -1:
				anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
				return;

			case 0:
state = 1;
_i = (int) (0);
_idfld = "";
// Tables are processed in this order, and the result list keeps it.
_tables = new String[]{"menulists","menus","products","products_add","add_products","products_cat","add_cat","courses","periods"};
_q = "";
_args = new anywheresoftware.b4a.objects.collections.List();
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_tbllist = new anywheresoftware.b4a.objects.collections.List();
_tbllist.Initialize();
_tblrec = new anywheresoftware.b4a.objects.collections.Map();
if (true) break;

case 1:
// loop over all tables
state = 24;
loopStep = 1;
loopLimit = _tables.length-1;
_i = (int) (0);
state = 25;
if (true) break;

case 3:
state = 4;
// Initialize gives _tblrec a new underlying map on each pass, so entries already added to _tbllist
// are not changed.
_tblrec.Initialize();
_args.Initialize();
_mpi = new anywheresoftware.b4a.objects.collections.Map();
_mpi.Initialize();
_mpi.Put((Object)("tbl"),(Object)(_tables[_i]));
// Stored variable 188, with the tbl placeholder replaced, gives the lastupdate row; variable 189
// below gives the count row.
_q = parent.libsHelper._replaceplaceholders(parent.libsHelper._readvariable(BA.NumberToString(188)),_mpi);
_lst1 = new anywheresoftware.b4a.objects.collections.List();
_lst1 = parent.libsHelper._querytomaplist((anywheresoftware.b4j.objects.SQL)(parent.database2),_q,_args,_idfld);
_q = parent.libsHelper._replaceplaceholders(parent.libsHelper._readvariable(BA.NumberToString(189)),_mpi);
_lst2 = new anywheresoftware.b4a.objects.collections.List();
_lst2 = parent.libsHelper._querytomaplist((anywheresoftware.b4j.objects.SQL)(parent.database2),_q,_args,_idfld);
if (true) break;

case 4:
state = 23;
// Tables with no lastupdate row are skipped entirely.
if (_lst1.getSize()>0) { 
this.state = 6;
} if (true) break;

case 6:
state = 7;
_mp1 = new anywheresoftware.b4a.objects.collections.Map();
_mp1 = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst1.Get((int) (0))));
_mp2 = new anywheresoftware.b4a.objects.collections.Map();
// _lst2 must have a row whenever _lst1 has one.
_mp2 = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst2.Get((int) (0))));
_args.Initialize();
_args.Add((Object)(_tables[_i]));
_lst = new anywheresoftware.b4a.objects.collections.List();
// Stored variable 190 fetches this table's tracking record by name.
_lst = parent.libsHelper._querytomaplist((anywheresoftware.b4j.objects.SQL)(parent.database2),parent.libsHelper._readvariable(BA.NumberToString(190)),_args,"");
// The timestamp format dateFormats[2] is left in effect after this.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat(parent.dateFormats[(int) (2)]);
_tday = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
if (true) break;

case 7:
state = 22;
if (_lst.getSize()==(double) (0)) { 
this.state = 9;
}else {
if (_mode>0) { 
this.state = 15;
}else {
this.state = 17;
}}
if (true) break;

case 9:
state = 10;
_params = new anywheresoftware.b4a.objects.collections.List();
_params.Initialize();
// A new tracking record holds, in order: a uuid, active 1, dirty 0, deleted 0, remote id "0",
// today, the table name, lastupdate, the count and a final 0. It is inserted with stored variable
// 187.
_params.Add((Object)(parent.libsHelper._newuuid()));
_params.Add((Object)(1));
_params.Add((Object)(0));
_params.Add((Object)(0));
_params.Add((Object)("0"));
_params.Add((Object)(_tday));
_params.Add((Object)(_tables[_i]));
_params.Add(_mp1.Get((Object)("lastupdate")));
if (true) break;

case 10:
state = 13;
// A missing count is treated as 0.
if (_mp2.ContainsKey((Object)("count")) == false) { 
this.state = 12;
} if (true) break;

case 12:
state = 13;
_mp2.Put((Object)("count"),(Object)(0));
 if (true) break;

case 13:
state = 22;
_params.Add((Object)(parent.libsHelper._parseintsafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_params.Add((Object)(0));
parent.database2.ExecNonQuery2(parent.libsHelper._readvariable(BA.NumberToString(187)),_params);
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
_tblrec.Put((Object)("lastupdate"),_mp1.Get((Object)("lastupdate")));
_tblrec.Put((Object)("count"),(Object)(parent.libsHelper._parseintsafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_tbllist.Add(_tblrec.getObject());
if (true) break;

case 15:
state = 22;
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst.Get((int) (0))));
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
// With mode above zero, the stored lastupdate is reported and nothing is written.
_tblrec.Put((Object)("lastupdate"),_mp.Get((Object)("lastupdate")));
_tblrec.Put((Object)("count"),(Object)(parent.libsHelper._parseintsafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_tbllist.Add(_tblrec.getObject());
if (true) break;

case 17:
state = 18;
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst.Get((int) (0))));
_params = new anywheresoftware.b4a.objects.collections.List();
_params.Initialize();
if (true) break;

case 18:
state = 21;
// Mode 0 compares lastupdate with tbllastupdate and count with tbllastrecordcount. Either
// difference reports the table and updates its record.
if (_mp1.Get((Object)("lastupdate")).equals(_mp.Get((Object)("tbllastupdate"))) == false || _mp2.Get((Object)("count")).equals(_mp.Get((Object)("tbllastrecordcount")))==false) { 
this.state = 20;
} if (true) break;

case 20:
state = 21;
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
_tblrec.Put((Object)("lastupdate"),_mp1.Get((Object)("lastupdate")));
_tblrec.Put((Object)("count"),(Object)(parent.libsHelper._parseintsafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_tbllist.Add(_tblrec.getObject());
_params.Add((Object)(_tday));
_params.Add(_mp1.Get((Object)("lastupdate")));
_params.Add((Object)(parent.libsHelper._parseintsafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_params.Add((Object)(_tables[_i]));
// Stored variable 191 takes today, the new lastupdate, the count and the table name, in that
// order.
parent.database2.ExecNonQuery2(parent.libsHelper._readvariable(BA.NumberToString(191)),_params);
 if (true) break;

case 21:
state = 22;
 if (true) break;

case 22:
state = 23;
 if (true) break;

case 23:
state = 26;
 if (true) break;

case 24:
state = -1;
// Completes with the collected list, which is empty when nothing needs uploading.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_tbllist);
return;

case 25:
state = 24;
if (loopStep > 0 && _i <= loopLimit || loopStep < 0 && _i >= loopLimit) {
this.state = 3;
}
if (true) break;

case 26:
state = 25;
_i = ((int)(0 + _i + loopStep));
 if (true) break;

default:
 if (true) break;
}
}
}
}

    // Logs in to the remote service, uploads the rows of every listed table, then logs out.
    public static class ResumableSub_UploadTables extends BA.ResumableSub {

        public ResumableSub_UploadTables(main parent, List tbllist) {
            this.parent = parent;
            this._tbllist = tbllist;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {

                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        state = 1;
                        _q = "";
                        break;

                    case 1:
                        state = 39;
                        // An empty list completes with true without logging in.
                        if (_tbllist.getSize()>0) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        _lst = new List();
                        _lst.Initialize();
                        _mpref = new Map();
                        _mpref.Initialize();
                        // The login reference map carries email, siteid and siteref. It is reused
                        // for each upload, holding table and siteid.
                        _mpref.Put((Object)("email"), (Object)("admin@site.example"));
                        _mpref.Put((Object)("siteid"), (Object)("YOUR_SITE_ID"));
                        _mpref.Put((Object)("siteref"), (Object)("YOUR_SITE_REF"));
                        // Login sends an empty row list and no token.
                        Common.WaitFor("complete", ba, this, main._sendsecurerequest(_lst,_mpref,(String)("login"),""));
                        this.state = 40;
                        return;

                    case 40:
                        this.state = 4;
                        _mp2 = (Map) result[0];
                        break;

                    case 4:
                        state = 38;
                        // Without a token in the login reply no table is uploaded, but logout is
                        // still sent.
                        if (_mp2.ContainsKey((Object)("token"))) {
                            state = 6;
                        }
                        break;

                    case 6:
                        state = 7;
                        _token = BA.ObjectToString(_mp2.Get((Object)("token")));
                        break;

                    case 7:
                        state = 37;
                        loopStep = 1;
                        loopLimit = _tbllist.getSize() - 1;
                        _i = 0;
                        state = 41;
                        break;

                    case 37:
                        state = 38;
                        break;

                    case 38:
                        state = 39;
                        _lst.Initialize();
                        // Logout is sent with the login token after the loop. Its reply is stored
                        // but not checked.
                        Common.WaitFor("complete", ba, this, main._sendsecurerequest(_lst,_mpref,(String)("logout"),_token));
                        this.state = 44;
                        return;

                    case 44:
                        this.state = 39;
                        _mp2 = (Map) result[0];
                        break;

                    case 39:
                        state = -1;
                        Common.ReturnFromResumableSub(this,true);
                        return;

                    case 9:
                        state = 10;
                        _tlbrec = new Map();
                        // Each list element is a map with table, lastupdate and count, as
                        // CheckTableUpdates produces.
                        _tlbrec = (Map) (AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) ((_tbllist.Get(_i)))));
                        _args = new List();
                        _idfld = "";
                        _tbl = BA.ObjectToString(_tlbrec.Get((Object)("table")));
                        _mpi = new Map();
                        break;

                    case 10:
                        state = 36;
                        // Blank table names are skipped.
                        if (_tbl.trim().equals("") == false) {
                            state = 12;
                        }
                        break;

                    case 12:
                        state = 13;
                        _args.Initialize();
                        _mpi.Initialize();
                        anywheresoftware.b4a.keywords.DateTime.setDateFormat(dateFormats[0]);
                        _tday = anywheresoftware.b4a.keywords.DateTime.Date(anywheresoftware.b4a.keywords.DateTime.getNow());
                        // Default arguments: current minutes, today's date in dateFormats[0], and
                        // the table's lastupdate.
                        _args.Add(libs._currentminutes());
                        _args.Add((Object)(_tday));
                        _args.Add((Object)(_tlbrec.Get((Object)("lastupdate"))));
                        break;

                    case 13:
                        state = 28;
                        // menulists uses variable 178. menus, products and products_add set tbl
                        // plus the variable 179 text as sql. add_products and products_cat set
                        // only sql. Any other table uses variable 185 with tbl and no arguments.
                        if ((_tbl).equals(("menulists"))) {
                            state = 15;
                        }
                        else if ((_tbl).equals(("menus"))) {
                            state = 17;
                        }
                        else if ((_tbl).equals(("products"))) {
                            state = 19;
                        }
                        else if ((_tbl).equals(("products_add"))) {
                            state = 21;
                        }
                        else if ((_tbl).equals(("add_products"))) {
                            state = 23;
                        }
                        else if ((_tbl).equals(("products_cat"))) {
                            state = 25;
                        }
                        else {
                            state = 27;
                        }
                        break;

                    case 15:
                        state = 28;
                        _q = libs._readvariable(BA.NumberToString(178));
                        break;

                    case 17:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs._readvariable(BA.NumberToString(179))));
                        _q = libs._readvariable(BA.NumberToString(180));
                        break;

                    case 19:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs._readvariable(BA.NumberToString(179))));
                        _q = libs._readvariable(BA.NumberToString(181));
                        break;

                    case 21:
                        state = 28;
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _mpi.Put((Object)("sql"), (Object)(libs._readvariable(BA.NumberToString(179))));
                        _q = libs._readvariable(BA.NumberToString(181));
                        break;

                    case 23:
                        state = 28;
                        _mpi.Put((Object)("sql"), (Object)(libs._readvariable(BA.NumberToString(179))));
                        _q = libs._readvariable(BA.NumberToString(183));
                        break;

                    case 25:
                        state = 28;
                        _mpi.Put((Object)("sql"), (Object)(libs._readvariable(BA.NumberToString(179))));
                        _q = libs._readvariable(BA.NumberToString(184));
                        break;

                    case 27:
                        state = 28;
                        _args.Initialize();
                        _mpi.Put((Object)("tbl"), (Object)(_tbl));
                        _q = libs._readvariable(BA.NumberToString(185));
                        break;

                    case 28:
                        state = 31;
                        // Placeholders are replaced only when some were set, so the menulists
                        // query is used as read.
                        if (_mpi.getSize()>0) {
                            state = 30;
                        }
                        break;

                    case 30:
                        state = 31;
                        _q = libs._replaceplaceholders(_q,_mpi);
                        break;

                    case 31:
                        state = 32;
                        _lst = new List();
                        // Rows come from the main connection as a list of maps.
                        _lst = libs._querytomaplist(database2,_q,_args,_idfld);
                        // Initialize clears the login fields, so the upload reference holds only
                        // table and siteid.
                        _mpref.Initialize();
                        _mpref.Put((Object)("table"), (Object)(_tbl));
                        _mpref.Put((Object)("siteid"), (Object)("YOUR_SITE_ID"));
                        // Each upload carries the login token. Tokens in upload replies are only
                        // checked for presence.
                        Common.WaitFor("complete", ba, this, main._sendsecurerequest(_lst,_mpref,(String)("upload"),_token));
                        this.state = 43;
                        return;

                    case 43:
                        this.state = 32;
                        _mp2 = (Map) result[0];
                        break;

                    case 32:
                        state = 35;
                        // A token in the reply counts as a successful upload. It updates the
                        // tracking record with stored variable 186, passing today, lastupdate,
                        // count, 1 and the table name.
                        if (_mp2.ContainsKey((Object)("token"))) {
                            state = 34;
                        }
                        break;

                    case 34:
                        state = 35;
                        _q = libs._readvariable(BA.NumberToString(186));
                        _params = new List();
                        _params.Initialize();
                        _params.Add((Object)(_tday));
                        _params.Add((Object)(_tlbrec.Get((Object)("lastupdate"))));
                        _params.Add((Object)(_tlbrec.Get((Object)("count"))));
                        _params.Add((Object)(1));
                        _params.Add((Object)(_tbl));
                        database2.ExecNonQuery2(_q,_params);
                        break;

                    case 35:
                        state = 36;
                        break;

                    case 36:
                        state = 42;
                        break;

                    case 42:
                        state = 41;
                        _i = 0 + _i + loopStep;
                        break;

                    case 41:
                        state = 37;
                        if (loopStep > 0 && _i <= loopLimit || loopStep < 0 && _i >= loopLimit) {
                            state = 9;
                        }
                        break;

                      default:
                        break;
                    }
                }
            }
        main parent;
        List _tbllist;
        String _q= "";
        List _lst = null;
        Map _mpref = null;
        Map _mp2 = null;
        String _token= "";
        int _i= 0;
        Map _tlbrec = null;
        List _args = null;
        String _idfld= "";
        String _tbl= "";
        Map _mpi = null;
        String _tday= "";
        List _params = null;
        int loopStep;
        int loopLimit;
    }

    // Asks for confirmation, then closes the connector and the stores and exits.
    public static class ResumableSub_ConfirmExit extends BA.ResumableSub {

        public ResumableSub_ConfirmExit(main parent) {
                this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {

                    case -1:
                        return;

                    case 0:
                        state = 1;
                        String text = libs._translate(BA.NumberToString(186));
                        String text1 = libs._translate(BA.NumberToString(10));
                        // Message 186 with positive and negative buttons from translations 10 and
                        // 9; only the positive answer exits.
                        _sf = B4XViewWrapper.XUI.Msgbox2Async(ba,text,"",text1,"",libs._translate(BA.NumberToString(9)),(javafx.scene.image.Image) (anywheresoftware.b4a.keywords.Common.Null));
                        Common.WaitFor("msgbox_result", ba, this, _sf);
                        this.state = 5;
                        return;

                    case 5:
                        this.state = 1;
                        _result = (Integer) result[0];
                        break;

                    case 1:
                        state = 4;
                        if (_result == xui.DialogResponse_Positive) {
                            state = 3;
                        }
                        break;

                    case 3:
                        state = 4;
                        // The connector pool is closed first, then all four stores, before the
                        // process exits.
                        rdcConnector._closepool();
                        _prog_setups._close();
                        _kvs_setups._close();
                        settingsStore._close();
                        cacheStore._close();
                        anywheresoftware.b4a.keywords.Common.ExitApplication();
                        break;

                    case 4:
                        state = -1;
                        break;

                      default:
                        break;
                    }
                }
            }
        main parent;
        Object _sf = null;
        int _result= 0;
    }

    public static class ResumableSub_SaveTables extends BA.ResumableSub {

        public ResumableSub_SaveTables(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
        }

        main parent;
        String _pf= "";
        String _savedir= "";
        B4XViewWrapper _p = null;
        int _k= 0;
        boolean _res = false;
        boolean _ret = false;
        String[] _tablenames = null;
        String[] _t2 = null;
        String[] _t3 = null;
        int _i= 0;
        int firstLoopStep;
        int firstLoopLimit;
        int secondLoopStep;
        int secondLoopLimit;
    }

 /**
  * Startup initialization. It reads JVM properties into the path and OS fields, creates tmp, opens
  * the stores, fills missing settings from defaults and awaits LoadDefaults. It then picks the H2
  * or PostgreSQL URL, awaits BuildQueries and ConnectDatabases, and builds the title, query-index,
  * printer and option maps. Completes with true; an error while creating the db directory is
  * swallowed.
  */
 public static class ResumableSub_InitApp extends BA.ResumableSub {
	main parent;
	String _pf = "";
	String _savedir = "";
	B4XViewWrapper _p = null;
	int _k = 0;
	boolean _res = false;
	boolean _ret = false;
	String[] _tablenames = null;
	String[] _titleids = null;
	String[] _queryindexes = null;
	int _i = 0;
	int step29;
	int limit29;
	int step72;
	int limit72;

	public ResumableSub_InitApp(main parent) {
		this.parent = parent;
	}

	@Override
	public void resume(BA ba, Object[] result) throws Exception{
		while (true) {
			try {
				switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Read the JVM system properties
workingDir = BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"user.dir"}));
fileSeparator = BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"file.separator"}));
_osarch = BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.arch"}));
// The os.version read only feeds the condition. String.equals(null) is false, so osName receives
// os.name.
osName = BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.version"}).equals(null) ? null : BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.name"})));
osVersion = BA.ObjectToString(_asjavaobject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.version"}));
_pf = Common.File.getDirApp();
// Every occurrence of the separator plus bin is removed, not just a trailing one. A DirApp of
// /opt/app/bin with / as separator gives /opt/app.
appDir = _pf.replace(fileSeparator+"bin","");
if (true) break;

case 1:
this.state = 4;
if (!Common.File.Exists(appDir,"tmp")) {
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
Common.File.MakeDir(appDir,"tmp");
if (true) break;

case 4:
this.state = 5;
// tmpDir is built from appDir, so it is the tmp folder just ensured.
tmpDir = appDir+fileSeparator+"tmp";
// Rewrites appDir/currver.txt with the running version on every start.
Common.File.WriteString(appDir,"currver.txt",currentVersion);
_savedir = workingDir;
// pdfFileNames must already hold at least two elements.
pdfFileNames[0] = "myristomenu.pdf";
pdfFileNames[1] = "myristomenuinvoice.pdf";
// Needs workingDir, which is set above.
initStores();
_p = new B4XViewWrapper();
// drawingCanvas needs a view to draw on, and a 1 by 1 dip panel is created for it.
_p = xui.CreatePanel(ba,"");
_p.SetLayoutAnimated(0,0.0,0.0,Common.DipToCurrent(1),Common.DipToCurrent(1));
drawingCanvas.Initialize(ba,_p);
// Read before the defaults below are applied.
_orderby = BA.ObjectToString(settingsStore._get("orderby"));
if (true) break;

case 5:
this.state = 10;
// Only "id" and "description" are valid sort orders
if (!(_orderby.equals("id") || _orderby.equals("description"))) {
this.state = 9;
if (true) break;
}
this.state = 7;
if (true) break;

case 7:
this.state = 10;
if (true) break;

case 9:
this.state = 10;
_orderby = "id";
// An invalid value is also corrected in the store.
settingsStore._put("orderby","id");
if (true) break;

case 10:
this.state = 11;
// The loop bound comes from settingDefaults while entries are read from settingKeys by the same index,
// so settingKeys needs at least as many entries as settingDefaults.
settingKeys = Common.Regex.Split(",",libs._readsecuresetting("txz1_2"));
// Keys and defaults come from the comma-separated secure settings txz1_2 and txz1_3.
settingDefaults = Common.Regex.Split(",",libs._readsecuresetting("txz1_3"));
_k = 0;
if (true) break;

case 11:
this.state = 18;
// The for loop from 0 to length-1 is spread over states 43 and 44. An empty settingDefaults gives limit
// -1, and the body is skipped.
step29 = 1;
limit29 = settingDefaults.length-1;
_k = 0;
this.state = 43;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 17;
// Store a default only for settings that are missing
if (settingsStore._get(settingKeys[_k]) == null) {
// Only missing settings take the default, trimmed. Keys a,b with defaults x, y store y under b
// when b is absent, with the space removed.
this.state = 16;
}
if (true) break;

case 16:
this.state = 17;
settingsStore._put(settingKeys[_k],settingDefaults[_k].trim());
if (true) break;

case 17:
this.state = 44;
if (true) break;

case 18:
this.state = 19;
// Category names split from the secure setting txz1_1.
catNames = Common.Regex.Split(",",libs._readsecuresetting("txz1_1"));
// LoadDefaults reads settingKeys[0], so the defaults loop must run first. The connection settings
// are read when this sub resumes at state 45.
Common.WaitFor("complete", ba, this, _loaddefaults());
this.state = 45;
return;

case 19:
this.state = 34;
// dbtype embedded selects H2 files under workingDir/db; anything else selects PostgreSQL on
// dbServerIp.
if (settingsStore._get("dbtype").equals("embedded")) {
this.state = 21;
if (true) break;
}
this.state = 29;
if (true) break;

case 21:
this.state = 22;
jdbcDriver = "org.h2.Driver";
if (true) break;

case 22:
this.state = 27;
// catchState 26 makes a MakeDir failure fall through to building the URL.
this.catchState = 26;
this.state = 24;
if (true) break;

case 24:
this.state = 27;
this.catchState = 26;
Common.File.MakeDir(workingDir,"db");
if (true) break;

case 26:
this.state = 27;
this.catchState = 0;
if (true) break;

case 27:
this.state = 34;
this.catchState = 0;
// IFEXISTS=TRUE lets H2 open only an existing file. Example: workingDir C:\app, separator \ and
// dbName menu give jdbc:h2:file:C:\app\db\menu;IFEXISTS=TRUE;MODE=PostgreSQL;USER=sa.
jdbcUrl = "jdbc:h2:file:"+workingDir+fileSeparator+"db"+fileSeparator+dbName+";IFEXISTS=TRUE;MODE=PostgreSQL;USER=sa";
if (true) break;

case 29:
this.state = 30;
jdbcDriver = "org.postgresql.Driver";
// Port 5432 is fixed. The URL ends in a slash, so ConnectDatabases appends dbName.
jdbcUrl = "jdbc:postgresql://"+dbServerIp+":5432/";
if (true) break;

case 30:
this.state = 33;
if (!archiveDbName.equals("")) {
this.state = 32;
}
if (true) break;

case 32:
this.state = 33;
// Set only when an archive database is named; otherwise archiveJdbcUrl keeps whatever value it
// already had.
archiveJdbcUrl = "jdbc:postgresql://"+dbServerIp+":5432/";
if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
this.state = 35;
// Local SQLite path, set whatever the dbtype is.
databaseName = workingDir+fileSeparator+"db"+fileSeparator+"ristogest.db";
_menuitemstext = libs._translate(BA.NumberToString(75));
// The menu labels must be set before BuildQueries is awaited next.
menuItems = Common.Regex.Split(",",_menuitemstext);
// Resumes at state 46, then awaits _connectdatabases and resumes at 47 before continuing with state
// 35.
Common.WaitFor("complete", ba, this, _buildqueries());
this.state = 46;
return;

case 35:
this.state = 38;
if (settingsStore._containskey("chkMultiPickTables")) {
this.state = 37;
}
if (true) break;

case 37:
this.state = 38;
if (true) break;

case 38:
this.state = 39;
// Three parallel arrays padded with spaces that the loop trims; entry i of each array belongs
// together.
_tablenames = new String[]{"locations", "zones", "tables", "waiters", "printers",
        "destination", "vat", "orders_status", "periods", "courses",
        "pos_products_cat", "paymentmethods", "printer_groups", "invoice_terms"};
_titleids = new String[]{"647      ", "26   ", "27    ", "28     ", "626      ",
        "30         ", "31 ", "32           ", "33     ", "195    ",
        "196             ", "264           ", "662", "686"};
_queryindexes = new String[]{"24      ", "11   ", "12    ", "13     ", "14       ",
        "15          ", "16 ", "17          ", "18      ", "21      ",
        "20             ", "22           ", "23", "25"};
_i = 0;
titleToTable.Initialize();
tableQueryIndex.Initialize();
pdfToolPaths.Initialize();
if (true) break;

case 39:
this.state = 42;
step72 = 1;
limit72 = _tablenames.length-1;
_i = 0;
this.state = 48;
if (true) break;

case 41:
this.state = 49;
_tablenames[_i] = _tablenames[_i].trim();
_titleids[_i] = _titleids[_i].trim();
_queryindexes[_i] = _queryindexes[_i].trim();
// Entry 6, for example, maps the translation of 31 to vat, and maps vat to 16.
titleToTable.Put(libs._translate(_titleids[_i]),_tablenames[_i]);
tableQueryIndex.Put(_tablenames[_i],_queryindexes[_i]);
if (true) break;

case 42:
this.state = -1;
// The printer list is read once, at startup.
printerList = _getprinterlist();
optionLabels.Initialize();
optionLabels.Put(1,libs._translate(BA.NumberToString(219)));
optionLabels.Put(2,libs._translate(BA.NumberToString(221)));
optionLabels.Put(3,libs._translate(BA.NumberToString(220)));
// Completes with true.
Common.ReturnFromResumableSub(this, true);
return;

case 43:
this.state = 18;
if (step29 > 0 && _k <= limit29 || step29 < 0 && _k >= limit29) this.state = 13;
if (true) break;

case 44:
this.state = 43;
_k = 0 + _k + step29;
if (true) break;

case 45:
this.state = 19;
_res = (Boolean) result[0];
// Connection settings are read here, after LoadDefaults and before the dbtype branch.
_termpassword = BA.ObjectToString(settingsStore._get("termpassword"));
dbServerIp = BA.ObjectToString(settingsStore._get("dbserverip"));
dbServerUser = BA.ObjectToString(settingsStore._get("dbserveruser"));
dbServerPassword = BA.ObjectToString(settingsStore._get("dbserverpwd"));
dbName = BA.ObjectToString(settingsStore._get("dbname"));
archiveDbName = BA.ObjectToString(settingsStore._get("dbnameEH"));
// Trimming makes a whitespace-only name count as empty in the check at state 30.
archiveDbName = archiveDbName.trim();
if (true) break;

case 46:
this.state = 35;
_ret = (Boolean) result[0];
// Marks that BuildQueries completed before connecting.
_flag = 1;
Common.WaitFor("complete", ba, this, _connectdatabases());
this.state = 47;
return;

case 47:
this.state = 35;
_ret = (Boolean) result[0];
// Set only after _connectdatabases has completed.
_initialized = true;
if (true) break;

case 48:
this.state = 42;
if (step72 > 0 && _i <= limit72 || step72 < 0 && _i >= limit72) this.state = 41;
if (true) break;

case 49:
this.state = 48;
_i = 0 + _i + step72;
if (true) break;

default:
if (true) break;
				}
			} catch (Exception e) {
				// Same catch routing as the other subs: catchState 0 rethrows, otherwise the flow
				// jumps to that state.
				if (this.catchState == 0) {
					throw e;
				}
				this.state = this.catchState;
				ba.setLastException(e);
			}
		}
	}
 }

/**
 * Starts the main connection and, when archiveDbName is set, the archive connection. Both open
 * asynchronously with the shared driver, user and password. Each open's result arrives later as a
 * PostgreSQL_Ready or PostgreSQLEH_Ready event. Exceptions raised while starting are logged, and
 * the sub still completes with true.
 */
public static class ResumableSub_ConnectDatabases extends BA.ResumableSub {
public ResumableSub_ConnectDatabases(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {

        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
//try
this.state = 6;
this.catchState = 5;
this.state = 3;
if (true) break;

case 3:
this.state = 6;
this.catchState = 5;
// The event prefix "PostgreSQL" ties the result of this connection to PostgreSQL_Ready. The H2 URL
// already holds the database name; the PostgreSQL one ends in "/" and gets it here.
dratalix.myristomenu.com.main.database2.InitializeAsync(ba,"PostgreSQL",dratalix.myristomenu.com.main.jdbcDriver,dratalix.myristomenu.com.main.jdbcUrl+(dratalix.myristomenu.com.main.jdbcUrl.endsWith("/") ? dratalix.myristomenu.com.main.dbName : ""),dratalix.myristomenu.com.main.dbServerUser,dratalix.myristomenu.com.main.dbServerPassword);
if (true) break;

case 5:
this.state = 6;
this.catchState = 0;
// Errors logged here are ones thrown while starting the open, not connection results.
anywheresoftware.b4a.keywords.Common.LogImpl("455574535",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) break;

case 6:
//if
this.state = 15;
this.catchState = 0;
// The archive connection is opened only when its name is set; with an empty name only the
// main connection starts.
if (dratalix.myristomenu.com.main.archiveDbName.equals("") == false) { 
this.state = 8;
}if (true) break;

case 8:
this.state = 9;
if (true) break;

case 9:
//try
this.state = 14;
this.catchState = 13;
this.state = 11;
if (true) break;

case 11:
this.state = 14;
this.catchState = 13;
// The archive URL is archiveJdbcUrl plus the name, with no check for a trailing slash.
dratalix.myristomenu.com.main.archiveDatabase.InitializeAsync(ba,"PostgreSQLEH",dratalix.myristomenu.com.main.jdbcDriver,dratalix.myristomenu.com.main.archiveJdbcUrl+dratalix.myristomenu.com.main.archiveDbName,dratalix.myristomenu.com.main.dbServerUser,dratalix.myristomenu.com.main.dbServerPassword);
if (true) break;

case 13:
this.state = 14;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("455574545",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) break;

case 14:
this.state = 15;
this.catchState = 0;
 if (true) break;

case 15:
//return
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
            }
        } catch (Exception e0) {
            // route the error to the current catch state, if any
            if (catchState == 0) {
                throw e0;
            }
            state = catchState;
            ba.setLastException(e0);
        }
    }
}
}
/**
 * Fills dateFormats and the language names, picks languageCode and currencySymbol, then awaits the
 * first translation pass; completes with true.
 */
public static class ResumableSub_LoadDefaults extends BA.ResumableSub {
public ResumableSub_LoadDefaults(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;
de.amberhome.locale.AHLocale _ahl = null;
boolean _res = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// dateFormats must already hold at least five slots.
dratalix.myristomenu.com.main.dateFormats[0] = "yyyy-MM-dd";
dratalix.myristomenu.com.main.dateFormats[1] = "dd/MM/yyyy";
dratalix.myristomenu.com.main.dateFormats[2] = "yyyy-MM-dd HH:mm:ss";
dratalix.myristomenu.com.main.dateFormats[3] = "dd/MM/yyyy HH:mm:ss";
dratalix.myristomenu.com.main.dateFormats[4] = "dd/MM/yyyy HH:mm";
// Language code mapped to its display name.
dratalix.myristomenu.com.main.languageNames.Initialize();
dratalix.myristomenu.com.main.languageNames.Put((Object)("auto"),(Object)("Auto"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("en"),(Object)("English"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("it"),(Object)("Italiano"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("es"),(Object)("Español"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("fr"),(Object)("Français"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("de"),(Object)("Deutsche"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("pt"),(Object)("Português"));
dratalix.myristomenu.com.main.languageNames.Put((Object)("ru"),(Object)("русский"));
 if (true) break;

case 1:
//if
this.state = 6;
// The setting under the first key picks the language: "auto" uses the system default, any other
// value is used as the locale code.
if ((dratalix.myristomenu.com.main.settingsStore._get(dratalix.myristomenu.com.main.settingKeys[(int) (0)])).equals((Object)("auto"))) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
dratalix.myristomenu.com.main.languageCode = dratalix.myristomenu.com.main._getsystemlanguage();
 if (true) break;

case 5:
this.state = 6;
dratalix.myristomenu.com.main.languageCode = BA.ObjectToString(dratalix.myristomenu.com.main.settingsStore._get(dratalix.myristomenu.com.main.settingKeys[(int) (0)]));
 if (true) break;

case 6:
this.state = -1;
_ahl = new de.amberhome.locale.AHLocale();
// AHLocale is built from the language code alone.
_ahl.Initialize2(dratalix.myristomenu.com.main.languageCode);
// The currency symbol follows the locale chosen above.
dratalix.myristomenu.com.main.currencySymbol = _ahl.getCurrencySymbol();
// The first pass stores the texts for languageCode.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loadtranslations(true, false));
this.state = 7;
return;
case 7:
this.state = -1;
_res = (boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
            }
        }
    }
}
/**
 * Reads the printer list and, for one printer with a fixed name, prints a fixed PDF from its first
 * tray. Completes with the printer map.
 */
public static class ResumableSub_GetSystemPrinters extends BA.ResumableSub {
public ResumableSub_GetSystemPrinters(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;
anywheresoftware.b4a.objects.collections.Map _mp = null;
int _n = 0;
String _s = "";
anywheresoftware.b4a.objects.collections.Map _m = null;
Object _obj = null;
int step2;
int limit2;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp = dratalix.myristomenu.com.main._getprinterlist();
if (true) break;

case 1:
//for
this.state = 8;
step2 = 1;
limit2 = (int) (_mp.getSize()-1);
_n = (int) (0) ;
this.state = 9;
if (true) break;

case 3:
this.state = 4;
_s = BA.ObjectToString(_mp.GetKeyAt(_n));
_m = new anywheresoftware.b4a.objects.collections.Map();
// The value is a numbered tray map from getPrinterList.
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mp.GetValueAt(_n)));
if (true) break;

case 4:
//if
this.state = 7;
if ((_s).equals("EPSON WF-2650 Series")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// test print of a fixed document on this printer
_obj = _m.GetValueAt((int) (0));
// GetValueAt(0) needs the printer to report at least one tray. printPdfDoc does nothing when the
// file is absent.
dratalix.myristomenu.com.main.printPdfDoc("c:\\temp\\Green_Pass_all_D.pdf",_s,_obj,(int) (1));
 if (true) break;

case 7:
this.state = 10;
 if (true) break;

case 10:
this.state = 9;
_n = (int) (0 + _n + step2) ;
if (true) break;

case 9:
this.state = 8;
if (step2 > 0 && _n <= limit2 || step2 < 0 && _n >= limit2) {
this.state = 3;
}
if (true) break;

case 8:
this.state = -1;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_mp);
return;
            }
        }
    }
}
/**
 * Handles the main connection's ready event. It records success and, only on success, updates the
 * table structure and then loads the schemas, in that order.
 */
public static class ResumableSub_PostgreSQL_Ready extends BA.ResumableSub {
public ResumableSub_PostgreSQL_Ready(dratalix.myristomenu.com.main parent,boolean _success) {
this.parent = parent;
this._success = _success;
}
dratalix.myristomenu.com.main parent;
boolean _success;
boolean _res = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
dratalix.myristomenu.com.main.databaseReady = _success;
if (true) break;

case 1:
//if
this.state = 4;
if (_success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The config must finish loading before _loadschemas runs; each WaitFor suspends this sub until the
// previous call completes.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._updatetablestructure());
this.state = 5;
return;
case 5:
this.state = 4;
_res = (boolean) result[0];
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loadschemas());
this.state = 6;
return;
case 6:
this.state = 4;
_res = (boolean) result[0];
if (true) break;

case 4:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Shows a 300 by 200 transparent splash with a loading GIF and fades it in over 500 ms. It stays
 * until setWindowsTimer is enabled or seven seconds pass, then fades out over 1000 ms and closes.
 */
public static class ResumableSub_ShowSplashScreen extends BA.ResumableSub {
public ResumableSub_ShowSplashScreen(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;
Form _sp = null;
long _t = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_sp = new Form();
_sp.Initialize(ba,"sp",(double) (300),(double) (200));
_sp.setIcon((javafx.scene.image.Image)(JFX.LoadImage(File.getDirAssets(),"gateway.png").getObject()));
_sp.SetFormStyle("TRANSPARENT");
_sp.setBackColor(dratalix.myristomenu.com.main.jfx.Colors.Transparent);
cssutils._setbackgroundimage((NodeWrapper.ConcreteNodeWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_sp.getRootPane().getObject()))),File.getDirAssets(),"LoadingIndicator.gif");
_sp.Show();
_sp.getRootPane().setAlpha((double) (0));
_sp.getRootPane().SetAlphaAnimated((int) (500),(double) (1));
// Resumes when the root pane's fade animation completes.
anywheresoftware.b4a.keywords.Common.WaitFor("sp_animationcompleted", ba, this, _sp.getRootPane().getObject());
this.state = 5;
return;
case 5:
this.state = 1;
// keep the splash up for at most 7 seconds
_t = (long) (DateTime.getNow()+7000);
if (true) break;

case 1:
//do while
this.state = 4;
// The while acts as an if: its break leaves after one check. State 3 sleeps 100 ms, and state 6
// returns here to test again.
while (!dratalix.myristomenu.com.main.setWindowsTimer.getEnabled() && DateTime.getNow()<_t) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(ba, this, (int) (100));
this.state = 6;
return;
case 6:
this.state = 1;
 if (true) break;

case 4:
this.state = -1;
_sp.getRootPane().SetAlphaAnimated((int) (1000),(double) (0));
anywheresoftware.b4a.keywords.Common.WaitFor("sp_animationcompleted", ba, this, _sp.getRootPane().getObject());
this.state = 7;
return;
case 7:
this.state = -1;
// Closed only after the fade-out completes.
_sp.Close();
if (true) break;

            }
        }
    }
}
/**
 * Every 100 ms until stop[0] turns true, shows the download percentage on Page0's status label.
 * The percentage compares the size of the task's file in the download directory with the
 * response's content length.
 */
public static class ResumableSub_TrackProgress extends BA.ResumableSub {
public ResumableSub_TrackProgress(dratalix.myristomenu.com.main parent,httpjob _j,boolean[] _stop,int _taskid) {
this.parent = parent;
this._j = _j;
this._stop = _stop;
this._taskid = _taskid;
}
dratalix.myristomenu.com.main parent;
httpjob _j;
boolean[] _stop;
int _taskid;
dratalix.myristomenu.com.b4xpage0 _pg = null;
long _sz = 0L;
long _totallength = 0L;
long _size = 0L;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_pg = (dratalix.myristomenu.com.b4xpage0)(b4xpages._getpageobject("Page0"));
_sz = 0L;
if (true) break;

case 1:
//do while
this.state = 8;
while (_stop[(int) (0)]==anywheresoftware.b4a.keywords.Common.False) {
this.state = 3;
if (true) break;
}
if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
//if
this.state = 7;
// Nothing is shown until the job's output file is initialized.
if (_j._outputfile.IsInitialized()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// compare the bytes written so far with the announced length
_totallength = _j._response.getContentLength();
// The partial file is named by the task id, in httputils2service's download directory.
_size = File.Size(httputils2service._downloaddir,BA.NumberToString(_taskid));
anywheresoftware.b4a.keywords.Common.LogImpl("460030983",BA.NumberToString(_size)+", "+BA.NumberToString(_totallength),0);
// The percentage is truncated: 512000 of 1024000 bytes gives 50, and 1023999 of 1024000 gives 99.
_sz = (long) (100*(_size/(double)_totallength));
_pg.statusLabel.setText("Downloading "+BA.NumberToString(_sz)+" %");
 if (true) break;

case 7:
this.state = 1;
anywheresoftware.b4a.keywords.Common.Sleep(ba,this,(int) (100));
this.state = 9;
return;
case 9:
this.state = 1;
 if (true) break;

case 8:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Stops the tock timer so it fires once, and enables timerExtra2. It then reruns translation
 * loading with firstPass false, which only walks the rows.
 */
public static class ResumableSub_tock_Tick extends BA.ResumableSub {
public ResumableSub_tock_Tick(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;
boolean _res = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
dratalix.myristomenu.com.main.tockTimer.setEnabled(false);
dratalix.myristomenu.com.main.timerExtra2.setEnabled(true);
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loadtranslations(false, true));
this.state = 1;
return;
case 1:
this.state = -1;
_res = (boolean) result[0];
if (true) break;

            }
        }
    }
}

    // The database sync the login page waits for once the database is ready: it completes with true.
    public static class ResumableSub_SyncDatabase extends BA.ResumableSub {
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            Common.ReturnFromResumableSub(this, true);
        }
    }

    /**
     * Swing window with one webcam panel per detected camera at QQVGA size, plus Snapshot, Start
     * and Stop buttons. The panels start only when Start is pressed.
     */
    public class TakeSnapshotFromVideo extends JFrame {
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Webcam dimension (size)
     */
    private Dimension size = WebcamResolution.QQVGA.getSize();
    /**
     * All webcams
     */
    private java.util.List<Webcam> webcams = Webcam.getWebcams();
    /**
     * All webcam panels
     */
    private java.util.List<WebcamPanel> panels = new ArrayList<WebcamPanel>();
    /**
     * Saves snapshot into in disk (action)
     */
    private JButton btSnapMe = new JButton(new SnapMeAction());
    /**
     * Starts processing (action)
     */
    private JButton btStart = new JButton(new StartAction());
    /**
     * Stops processing (action)
     */
    private JButton btStop = new JButton(new StopAction());

    /**
     * Create UI using Swing framework.
     */
    public TakeSnapshotFromVideo() {
        super("Test Snap Different Size");

        for (Webcam webcam : webcams) {
            webcam.setViewSize(size);
            // The panel is created without starting its camera.
            WebcamPanel panel = new WebcamPanel(webcam, size, false);
            panel.setFPSDisplayed(true);
            panel.setFillArea(true);

            panels.add(panel);
        }

        // Snapshot and Stop stay disabled until Start is pressed.
        btSnapMe.setEnabled(false);
        btStop.setEnabled(false);

        setLayout(new FlowLayout());

        for (WebcamPanel panel : panels) {
            add(panel);
        }

        add(btSnapMe);
        add(btStart);
        add(btStop);

        pack();
        setVisible(true);
        // Closing this frame ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void main(String[] args) {
        new TakeSnapshotFromVideo();
    }

    private class SnapMeAction extends AbstractAction {

        public SnapMeAction() {
            super("Snapshot");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            try {
                for (int i = 0; i < webcams.size(); i++) {
                    Webcam webcam = webcams.get(i);
                    // Writes test-0.jpg, test-1.jpg and so on into the current working directory,
                    // one per camera. An IOException stops the loop and is printed.
                    java.io.File file = new java.io.File(String.format("test-%d.jpg", i));
                    ImageIO.write(webcam.getImage(), "JPG", file);
                    System.out.format("Image for %s saved in %s \n", webcam.getName(), file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class StartAction extends AbstractAction implements Runnable {

        public StartAction() {
            super("Start");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            btStart.setEnabled(false);
            btSnapMe.setEnabled(true);
            // Panel start runs on the single-thread executor, not on the Swing thread that called
            // actionPerformed.
            executor.execute(this);
        }

        @Override
        public void run() {
            btStop.setEnabled(true);
            for (WebcamPanel panel : panels) {
                panel.start();
            }
        }
    }

    private class StopAction extends AbstractAction {

        public StopAction() {
            super("Stop");
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // Re-enables Start, disables the other two buttons and stops every panel.
            btStart.setEnabled(true);
            btSnapMe.setEnabled(false);
            btStop.setEnabled(false);
            for (WebcamPanel panel : panels) {
                panel.stop();
            }
        }
    }
}
    /**
     * Record type with a name, a parameter array and WHERE text; Initialize sets each of them
     * empty.
     */
    public static class _dbcommand {
        public boolean IsInitialized;
        public String Name;
        public Object[] Parameters;
        public String SqlWhere;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            // Parameters has zero length, so the fill loop runs no passes.
            Parameters = new Object[0];
            for (int i = 0, len = Parameters.length; i < len; i++) {
                Parameters[i] = new Object();
            }
            SqlWhere = "";
        }

        @Override
        public String toString() {
            // BA.TypeToString renders the fields as text.
            return BA.TypeToString(this, false);
        }
    }

    // Picks the update package for the current OS, downloads it and launches the platform updater.
    public static class ResumableSub_UpdateProg extends BA.ResumableSub {
        public ResumableSub_UpdateProg(dratalix.myristomenu.com.main parent) {
            this.parent = parent;
        }

        dratalix.myristomenu.com.main parent;
        String _filename = "";
        File.OutputStreamWrapper _out = null;
        boolean _runupdate = false;
        boolean _success = false;
        Shell _updatesh = null;
        b4xpage0 _pg = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _filename = "";
                        break;
                    case 1:
                        // select
                        state = 8;
                        // Windows and Linux each get their own update package name. Any other
                        // system leaves the name empty and goes straight to closing the log.
                        if (parent.osName.contains("Windows")) {
                            state = 3;
                        } else if (parent.osName.contains("Linux")) {
                            state = 5;
                        } else {
                            state = 7;
                        }
                        break;
                    case 3:
                        state = 8;
                        _filename = "vendor-rgw-win-update.zip";
                        break;
                    case 5:
                        state = 8;
                        _filename = "vendor-rgw-linux-update.zip";
                        break;
                    case 7:
                        state = 8;
                        break;
                    case 8:
                        // if
                        state = 11;
                        // update.log is recreated on each run.
                        if (File.Exists(parent.appDir, "update.log")) {
                            state = 10;
                        }
                        break;
                    case 10:
                        state = 11;
                        File.Delete(parent.appDir, "update.log");
                        break;
                    case 11:
                        state = 12;
                        _out = new File.OutputStreamWrapper();
                        _out = File.OpenOutput(parent.appDir, "update.log", true);
                        parent.logWriter.Initialize(_out.getObject());
                        break;
                    case 12:
                        // if
                        state = 38;
                        if (_filename.trim().equals("") == false) {
                            state = 14;
                        }
                        break;
                    case 14:
                        state = 15;
                        break;
                    case 15:
                        // select
                        state = 37;
                        if (parent.osName.contains("Windows")) {
                            state = 17;
                        } else if (parent.osName.contains("Linux")) {
                            state = 34;
                        } else {
                            state = 36;
                        }
                        break;
                    case 17:
                        state = 18;
                        break;
                    case 18:
                        // if
                        state = 21;
                        // Old batch files are removed first. WriteBatchWin waits for these names
                        // to exist, and stale copies would end that wait early.
                        if (File.Exists(parent.appDir, "updater.bat")) {
                            state = 20;
                        }
                        break;
                    case 20:
                        state = 21;
                        File.Delete(parent.appDir, "updater.bat");
                        break;
                    case 21:
                        // if
                        state = 24;
                        if (File.Exists(parent.appDir, "update.bat")) {
                            state = 23;
                        }
                        break;
                    case 23:
                        state = 24;
                        File.Delete(parent.appDir, "update.bat");
                        break;
                    case 24:
                        state = 25;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Start update");
                        // The batch writer's result decides whether the package is downloaded.
                        Common.WaitFor("complete", ba, this, writeBatchWin(_filename));
                        state = 39;
                        return;
                    case 25:
                        // if
                        state = 32;
                        if (_runupdate) {
                            state = 27;
                        }
                        break;
                    case 27:
                        state = 28;
                        // The package comes from the vendorurl setting, else a built-in address,
                        // and is saved into tmpDir.
                        Common.WaitFor("complete", ba, this,
                                _downloadandtrackprogress(BA.ObjectToString(settingsStore._containskey("vendorurl") ? settingsStore._get("vendorurl") : "https://vendor.example/assets/downloads/gateway/"), _filename));
                        state = 40;
                        return;
                    case 28:
                        // if
                        state = 31;
                        if (_success) {
                            state = 30;
                        }
                        break;
                    case 30:
                        state = 31;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Download done");
                        _updatesh = new Shell();
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":Running updater.bat");
                        // The log is closed before the updater starts. The update batch then
                        // unzips the package into appDir.
                        parent.logWriter.Close();
                        // updater.bat runs with no arguments and no timeout, with appDir as its
                        // working directory.
                        _updatesh.Initialize("Updater", parent.appDir + "\\updater.bat", Common.ArrayToList(new String[] {}));
                        _updatesh.setWorkingDirectory(parent.appDir + parent.fileSeparator);
                        _updatesh.Run(ba, -1);
                        // After one second, the application exits.
                        Common.Sleep(ba, this, 1000);
                        state = 41;
                        return;
                    case 31:
                        state = 32;
                        break;
                    case 32:
                        state = 37;
                        break;
                    case 34:
                        state = 37;
                        // Linux path: shows a status message on Page0, runs update.sh through
                        // /bin/sh in appDir and waits five seconds. No package is downloaded on
                        // this path.
                        _pg = (b4xpage0) (parent.b4xPages._getpageobject("Page0"));
                        _pg.statusLabel.setText("Updating please wait");
                        _pg.statusLabel.setVisible(true);
                        _updatesh = new Shell();
                        parent.logWriter.WriteLine(
                                DateTime.Time(DateTime.getNow()) + ":Running '" + parent.appDir + parent.fileSeparator + "update.sh'");
                        parent.logWriter.Close();
                        parent.xui.MsgboxAsync(ba, parent.appDir + parent.fileSeparator, "");
                        _updatesh.Initialize("Updater", "/bin/sh",
                                Common.ArrayToList(new String[] { parent.appDir + parent.fileSeparator + "update.sh" }));
                        _updatesh.setWorkingDirectory(parent.appDir + parent.fileSeparator);
                        _updatesh.Run(ba, -1);
                        Common.Sleep(ba, this, 5000);
                        state = 42;
                        return;
                    case 36:
                        state = 37;
                        break;
                    case 37:
                        state = 38;
                        break;
                    case 38:
                        state = -1;
                        parent.logWriter.Close();
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 39:
                        state = 25;
                        _runupdate = (Boolean) result[0];
                        break;
                    case 40:
                        state = 28;
                        _success = (Boolean) result[0];
                        break;
                    case 41:
                        state = 31;
                        Common.ExitApplication();
                        break;
                    case 42:
                        state = 37;
                        break;
                }
            }
        }
    }

    /**
     * Writes two Windows batch files into appDir, with CRLF line ends. update.bat waits, unzips
     * the package over appDir, starts the application and exits. updater.bat opens a new console
     * that calls update.bat. The sub waits until each file exists, logs, and completes with true.
     */
    public static class ResumableSub_WriteBatchWin extends BA.ResumableSub {
        public ResumableSub_WriteBatchWin(dratalix.myristomenu.com.main parent,
                String _filename) {
            this.parent = parent;
            this._filename = _filename;
        }

        dratalix.myristomenu.com.main parent;
        String _filename;
        StringBuilderWrapper _sb = null;
        String _cmds = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _sb = new StringBuilderWrapper();
                        _cmds = "";
                        _sb.Initialize();
                        // ping -n 30 pauses about 29 seconds before the unzip runs.
                        _sb.Append("ping -n 30 127.0.0.1 > nul")
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("rem ***** UPDATING PLEASE WAIT *******").Append(
                                BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _cmds = BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir + "\\unzip.exe"
                                + BA.ObjectToString(Common.Chr((int) (34))) + " -o -q "
                                + BA.ObjectToString(Common.Chr((int) (34))) + parent.tmpDir + "\\" + _filename
                                + BA.ObjectToString(Common.Chr((int) (34))) + " "
                                + BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir
                                + BA.ObjectToString(Common.Chr((int) (34))) + " *";
                        _sb.Append(_cmds).Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("rem ***** DONE *******").Append(
                                BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        // The application executable is then launched from the batch file's
                        // working directory.
                        _sb.Append("dratalix.exe")
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("exit").Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        File.WriteString(parent.appDir, "update.bat", _sb.ToString());
                        break;
                    case 1:
                        // do while
                        state = 4;
                        // Polls every 100 ms until update.bat exists.
                        if (File.Exists(parent.appDir, "update.bat") == false) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 1;
                        Common.Sleep(ba, this, 100);
                        state = 9;
                        return;
                    case 4:
                        state = 5;
                        _sb.Initialize();
                        // start cmd /k runs update.bat in a new console that stays open, and exit
                        // /b -1 ends updater.bat.
                        _sb.Append("start cmd /k Call  " + BA.ObjectToString(Common.Chr((int) (34))) + parent.appDir
                                + "\\update.bat" + BA.ObjectToString(Common.Chr((int) (34))))
                                .Append(BA.ObjectToString(Common.Chr((int) (13))) + BA.ObjectToString(Common.Chr((int) (10))));
                        _sb.Append("exit /b -1").Append(BA.ObjectToString(Common.Chr((int) (13)))
                                + BA.ObjectToString(Common.Chr((int) (10))));
                        File.WriteString(parent.appDir, "updater.bat", _sb.ToString());
                        break;
                    case 5:
                        // do while
                        state = 8;
                        if (File.Exists(parent.appDir, "updater.bat") == false) {
                            state = 7;
                        }
                        break;
                    case 7:
                        state = 5;
                        Common.Sleep(ba, this, 100);
                        state = 10;
                        return;
                    case 8:
                        state = -1;
                        parent.logWriter.WriteLine(DateTime.Time(DateTime.getNow()) + ":bat files created");
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 9:
                        state = 1;
                        break;
                    case 10:
                        state = 5;
                        break;
                }
            }
        }
    }

    /**
     * Record type with a tag, a column map and a row list. Initialize creates the collection
     * wrappers without initializing them.
     */
    public static class _dbresult {
        public boolean IsInitialized;
        public Object Tag;
        public Map Columns;
        public List Rows;

        public void Initialize() {
            IsInitialized = true;
            Tag = new Object();
            Columns = new Map();
            Rows = new List();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
