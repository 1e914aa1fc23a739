package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.ServerWrapper;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.SystemTrayWrapper;

import b4j.example.cssutils;
import b4j.example.dateutils;

import javafx.application.Application;

/**
 * All state is held in public static fields, so every reader and writer in the process shares one
 * copy and no instance field is involved.
 */
public class main extends Application {
/**
 * Created when the class loads, so this reference is non-null before any other code runs. JavaFX
 * constructs its own instance of an Application subclass when it launches, so that instance need
 * not be this one.
 */
public static main mostCurrent = new main();
/**
 * Built during class initialization. The second string is this class's fully qualified name, so
 * keep it in step if the package or class name changes.
 */
public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
public static Common __c;
public static String currentVersion;
public static JFX jfx;
public static Form mainForm;
public static B4XViewWrapper.XUI xui;
public static B4XViewWrapper.B4XBitmapWrapper bitmapCache;
/**
 * This is false until assigned, so checks on it read as not ready until something sets it.
 */
public static boolean databaseReady;
public static SQL database;
public static String databaseName;
/**
 * Both timestamps start at 0 until first written.
 */
public static long lastInsertTime;
public static long lastUpdateTime;
/**
 * This id starts at 0 until assigned, so 0 cannot be told apart from an id that was never set.
 */
public static int _id_product;
public static String[] dateFormats;
public static String databaseServer;
public static String dbServerIp;
public static String dbServerUser;
public static String dbServerPassword;
public static String dbName;
public static String dbNameSuffix;
public static String allergenText;
public static String jdbcServerUrl;
public static SQL database2;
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
public static String[] categoryNames;
public static String textExtra1;
public static String textExtra2;
public static String[] menuItems;
public static ButtonWrapper _btnmenulistsdel;
public static ButtonWrapper _btnmenulistsprint;
public static keyvaluestore settingsStore;
public static keyvaluestore _kvs_setups;
public static keyvaluestore _prog_setups;
public static keyvaluestore cacheStore;
public static String[] optionNames;
public static String[] categoryNames2;
public static String[] catNames;
public static Map productMap;
public static List itemList;
public static int selectedIndex;
public static String appDirectory;
public static String appDir;
public static String condFilter;
public static String catFilter;
public static String osName;
public static String textExtra3;
public static String server;
public static ServerWrapper serverWrapper;
public static rdcconnector1 rdcConnector;
/**
 * This is 0.0f until assigned. Float division by it before then gives infinity or NaN rather than
 * throwing.
 */
public static float scaleFactor;
public static LabelWrapper statusLabel;
public static b4xcombobox _cmbtables;
public static bctoast toast;
public static Map translations;
public static String exportText;
public static String currencySymbol;
public static String _translate_result;
public static Map translateMap;
public static Timer timerExtra1;
public static Timer timerExtra2;
public static byte[] imageBytes;
public static Timer timerExtra3;
public static boolean flagExtra1;
public static boolean flagExtra2;
public static String[] logLines;
public static boolean isOffline;
public static String encryptionKey;
public static SystemTrayWrapper trayExtra;
public static ImageViewWrapper.ImageWrapper imageExtra;
public static SystemTrayWrapper.TrayIconWrapper trayIconExtra;
/**
 * This starts false like every boolean here.
 */
public static boolean initDone;
public static Map cacheMap;
public static Map cacheMapB;
public static Map cacheMapC;
public static Map cacheMapD;
public static boolean flagExtra3;
public static Form printForm;
public static int intExtra1;
public static LabelWrapper _lblproducttv;
public static File.TextWriterWrapper logWriter;
public static boolean isLogOpen;
public static Map logMap;
public static String[] logLines10;
public static Map codeToTable;
public static Map queueMapB;
public static Map lookupMap;
public static ButtonWrapper btnExtra3;
public static Map optionLabels;
public static Map queueMapE;
/**
 * This id also starts at 0 until assigned.
 */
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
/**
 * This is false at class load and is private, so only code in this class can set it.
 */
private static boolean processGlobalsRun;
private static byte[][] bb;
}
