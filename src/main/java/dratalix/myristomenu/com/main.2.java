package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MenuItemWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;
import anywheresoftware.b4x.object.B4XEncryption;
import java.util.Arrays;

import javafx.application.Application;

public class main extends Application {
    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
    public static SQL _localsql;
    public static String _localdbpath;
    public static String[] _dateformats;
    public static SQL _remotesql;
    public static MenuItemWrapper.MenuBarWrapper _menubar;
    public static keyvaluestore _prog_setups;
    public static String _appdir;
    public static String _currentvalue;
    public static String _encryptionpassword;
    public static Map _shortcutmap;
    public static libs _libs;
    public static b4xpages _b4xpages;

    public static void _appstart(Form form, String[] ss) throws Exception {
        new ResumableSub_AppStart(null, form, ss).resume(ba, null);
    }

    public static void _complete(boolean z) throws Exception {}

    public static void _msgbox_result(int i) throws Exception {}

    public static JavaObject _asjavaobject(JavaObject object) throws Exception {
        return object;
    }

    public static String _btndownloadpdf_click() throws Exception {
        return "";
    }

    public static void _btnimport_click() throws Exception {
        new ResumableSub_btnImport_Click(null).resume(ba, null);
    }

    /**
     * Each func wrapper starts its resumable sub right away. The sub runs until its first wait,
     * and the returned wrapper lets a caller wait for it to complete.
     */
    public static Common.ResumableSubWrapper _checkforupdates(int i) throws Exception {
        ResumableSub_CheckForUpdates updates = new ResumableSub_CheckForUpdates(null, i);
        updates.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), updates);
    }

    public static String _closelocaldb() throws Exception {
        // _localsql must have been opened through _openlocaldb.
        _localsql.Close();
        return "";
    }

    public static Common.ResumableSubWrapper _downloadandtrackprogress(String s, String s1) throws Exception {
        ResumableSub_DownloadAndTrackProgress progress = new ResumableSub_DownloadAndTrackProgress(null, s, s1);
        progress.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                progress);
    }

    public static void _jobdone(httpjob httpjob1) throws Exception {}

    public static Common.ResumableSubWrapper _func1() throws Exception {
        ResumableSub_Func1 func = new ResumableSub_Func1(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func10(boolean z, boolean z1) throws Exception {
        ResumableSub_Func10 func = new ResumableSub_Func10(null, z, z1);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func11() throws Exception {
        ResumableSub_Func11 func = new ResumableSub_Func11(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static String[] _transformstrings(String[] ss) throws Exception {
        // The result matches the input in length and position. An empty input gives an empty
        // array.
        String[] ss1 = new String[ss.length];
        Arrays.fill(ss1, "");
        int i2 = ss.length - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            ss1[i3] = libs._transformstring(ss[i3]);
        }
        return ss1;
    }

    // Builds the menu bar from the JSON menu description: top-level menus with their child items.
    public static List _buildmenubar() throws Exception {
        String s2 = libs._readresource("mainmenu_fj");
        JSONParser parser = new JSONParser();
        parser.Initialize(s2);
        List list = parser.NextArray();
        BA.IterableList list1 = list;
        int size = list1.getSize();
        for (int i = 0; i < size; i++) {
            Map map1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) list1.Get(i));
            String s3 = BA.ObjectToString(map1.Get("Text"));
            String s4 = BA.ObjectToString(map1.Get("Tag"));
            MenuItemWrapper.MenuWrapper wrapper = new MenuItemWrapper.MenuWrapper();
            // Menus and items share the event name "MenuBar", so one handler receives every click
            // and tells them apart by Tag. Only Text is translated, and Tag is passed through as
            // written.
            wrapper.Initialize(ba, libs._translate(s3), "MenuBar");
            wrapper.setTag(s4);
            // Menus are appended to the existing bar, so calling this twice adds the menus a
            // second time.
            _menubar.getMenus().Add(wrapper.getObject());
            // Every top-level entry must have a "Children" array, even if it is empty.
            BA.IterableList list3 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                    (java.util.List) map1.Get("Children"));
            BA.IterableList list4 = list3;
            int size1 = list4.getSize();
            for (int i1 = 0; i1 < size1; i1++) {
                Map map3 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) list4.Get(i1));
                String s5 = BA.ObjectToString(map3.Get("Text"));
                String s6 = BA.ObjectToString(map3.Get("Tag"));
                MenuItemWrapper.ConcreteMenuItemWrapper wrapper1 = new MenuItemWrapper.ConcreteMenuItemWrapper();
                wrapper1.Initialize(ba, libs._translate(s5), "MenuBar");
                wrapper1.setTag(s6);
                wrapper.getMenuItems().Add(wrapper1.getObject());
            }
        }
        return list;
    }

    /**
     * Returns the default locale's lowercase language code, such as "en" or "it".
     */
    public static String _getsystemlanguage() throws Exception {
        JavaObject object = new JavaObject();
        return BA.ObjectToString(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                object.InitializeStatic("java.util.Locale").RunMethod("getDefault", (Object[]) Common.Null)))
                .RunMethod("getLanguage", (Object[]) Common.Null));
    }

    public static Common.ResumableSubWrapper _func18() throws Exception {
        ResumableSub_Func18 func = new ResumableSub_Func18(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static byte[] _encryptbytes(byte[] bs) throws Exception {
        // Bytes can only be decrypted with the same _encryptionpassword used to encrypt them.
        // Changing the password makes earlier data unreadable.
        return new B4XEncryption().Encrypt(bs, _encryptionpassword);
    }

    public static Common.ResumableSubWrapper _func2() throws Exception {
        ResumableSub_Func2 func = new ResumableSub_Func2(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static byte[] _decryptbytes(byte[] bs) throws Exception {
        return new B4XEncryption().Decrypt(bs, _encryptionpassword);
    }

    public static Common.ResumableSubWrapper _func21(SQL sql, String[] ss) throws Exception {
        ResumableSub_Func21 func = new ResumableSub_Func21(null, sql, ss);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func25() throws Exception {
        ResumableSub_Func25 func = new ResumableSub_Func25(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    // Builds a column definition for CREATE TABLE; an "id" column becomes a bigserial primary key
    // and sequence defaults (nextval(...::regclass)) are left out.
    public static String _buildcolumndefinition(Map map) throws Exception {
        StringBuilderWrapper wrapper = new StringBuilderWrapper();
        wrapper.Initialize();
        String s2 = BA.ObjectToString(map.Get("name"));
        wrapper.Append(s2);
        // The test trims and lowercases the name, but the name is appended as stored. So " ID "
        // still becomes a bigserial primary key, and the type from the map is not used.
        if (s2.trim().toLowerCase().equals("id")) {
            wrapper.Append(" bigserial PRIMARY KEY ");
        } else {
            wrapper.Append(" ").Append(BA.ObjectToString(map.Get("type")));
        }
        String s3 = BA.ObjectToString(map.Get("default_value"));
        // The default is dropped only when it contains both "nextval(" and "::regclass)". Any
        // other default is appended exactly as stored, including an empty one, so it must already
        // carry its own DEFAULT keyword.
        if (!s3.contains("nextval(") || !s3.contains("::regclass)")) {
            wrapper.Append(" ").Append(BA.ObjectToString(map.Get("default_value")));
        }
        wrapper.Append(" ").Append(BA.ObjectToString(map.Get("is_null")));
        return wrapper.ToString();
    }

    public static String _gettableinfo(String s) throws Exception {
        String s3 = "";
        // Single quotes in the table name are doubled so the name stays inside the SQL literal
        // before the ::regclass cast.
        String s4 = libs._getquery(BA.NumberToString(168)) + "'" + s.replace("'", "''") + "'::regclass";
        SQL.ResultSetWrapper wrapper1 = _remotesql.ExecQuery(s4);
        // Only column 0 of the first row is read. An unknown table with no row gives "".
        if (wrapper1.NextRow()) {
            s3 = wrapper1.GetString2(0);
        }
        wrapper1.Close();
        return s3;
    }

    /**
     * Returns the first column whose "name" equals s exactly, with case counting. When nothing
     * matches, it returns a new empty Map, never null. Every value in map must itself be a map
     * that has a "name" entry.
     */
    public static Map _findcolumnbyname(String s, Map map) throws Exception {
        Map map1 = new Map();
        map1.Initialize();
        int i2 = map.getSize() - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            Map map3 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) map.GetValueAt(i3));
            if (map3.Get("name").equals(s)) {
                map1 = map3;
                break;
            }
        }
        return map1;
    }

    // Returns the 1-based number of the station whose stored name ("stn_<n>") matches the given name.
    public static int _getstationnumber(String s, int i) throws Exception {
        int i3 = i - 1;
        int i4;
        for (i4 = 0; i4 <= i3; i4++) {
            if (_prog_setups._containskey("stn_" + BA.NumberToString(i4 + 1))) {
                String s2 = BA.ObjectToString(_prog_setups._get("stn_" + BA.NumberToString(i4 + 1)));
                if (s.trim().equals(s2.trim())) {
                    break;
                }
            }
        }
        return i4 + 1;
    }

    public static String _initshortcutmap() throws Exception {
        // Initialize removes any existing entries, so calling this again rebuilds the map instead
        // of adding to it.
        _shortcutmap.Initialize();
        _shortcutmap.Put(318, 1);
        _shortcutmap.Put(317, 2);
        return "";
    }

    public static List _buildparameterlist(Map map, String s) throws Exception {
        List list = new List();
        list.Initialize();
        // This changes the global DateTime date format, and the change stays in effect after the
        // method returns.
        DateTime.setDateFormat(_dateformats[1]);
        // The optional leading value goes first, followed by the map values in the map's order.
        // That order must match the placeholders of the statement that uses this list.
        if (!s.equals("")) {
            list.Add(s);
        }
        int i2 = map.getSize() - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            list.Add(map.GetValueAt(i3));
        }
        return list;
    }

    public static Common.ResumableSubWrapper _func31(List list, Map map, String s, String s1) throws Exception {
        ResumableSub_Func31 func = new ResumableSub_Func31(null, list, map, s, s1);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func32(int i) throws Exception {
        ResumableSub_Func32 func = new ResumableSub_Func32(null, i);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func33(List list) throws Exception {
        ResumableSub_Func33 func = new ResumableSub_Func33(null, list);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static void _func4() throws Exception {
        new ResumableSub_Func4(null).resume(ba, null);
    }

    public static Common.ResumableSubWrapper _func5() throws Exception {
        ResumableSub_Func5 func = new ResumableSub_Func5(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static Common.ResumableSubWrapper _func6() throws Exception {
        ResumableSub_Func6 func = new ResumableSub_Func6(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static String _setdividerposition(NodeWrapper.ConcreteNodeWrapper wrapper, int i, double d) throws Exception {
        ((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), wrapper.getObject()))
                .RunMethod("setDividerPosition", new Object[]{i, d});
        return "";
    }

    public static double[] _parsedoubles(String[] ss) throws Exception {
        // The output has one value per input string at the same index. An empty input gives an
        // empty array.
        double[] ds = new double[ss.length];
        int i2 = ss.length - 1;
        for (int i3 = 0; i3 <= i2; i3++) {
            ds[i3] = libs._parsedouble(ss[i3]);
        }
        return ds;
    }

    public static Common.ResumableSubWrapper _func9() throws Exception {
        ResumableSub_Func9 func = new ResumableSub_Func9(null);
        func.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), func);
    }

    public static String _getcurrentvalue() throws Exception {
        return _currentvalue;
    }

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

    public static String _openlocaldb() throws Exception {
        // SQLite creates the database file but not a missing directory, so the db folder is made
        // first.
        if (!File.Exists(_appdir + "/db", "")) {
            File.MakeDir(_appdir, "db");
        }
        // The directory argument is empty because _localdbpath holds the full path. Passing true
        // creates the file if it does not exist.
        _localsql.InitializeSQLite("", _localdbpath, true);
        return "";
    }

    public static String _jsapprun_processcompleted(boolean z, int i, String s, String s1) throws Exception {
        if (z) {
            Regex.MatcherWrapper wrapper1 = Regex.Matcher("acrobat.exe", s);
            int i2 = 0;
            while (wrapper1.Find()) {
                i2++;
            }
        }
        return "";
    }

    public static String _mainform_closed() throws Exception {
        // The form events are forwarded to the pages manager, which handles closing, focus,
        // iconifying and resizing for the main form.
        b4xpages._pagesmanager._mainform_closed();
        return "";
    }

    public static String _mainform_closerequest(NodeWrapper.ConcreteEventWrapper wrapper) throws Exception {
        b4xpages._pagesmanager._mainform_closerequest(wrapper);
        return "";
    }

    public static String _mainform_focuschanged(boolean z) throws Exception {
        b4xpages._pagesmanager._mainform_focuschanged(z);
        return "";
    }

    public static String _mainform_iconifiedchanged(boolean z) throws Exception {
        b4xpages._pagesmanager._mainform_iconifiedchanged(z);
        return "";
    }

    public static String _mainform_resize(double d, double d1) throws Exception {
        b4xpages._pagesmanager._mainform_resize(d, d1);
        return "";
    }
}
