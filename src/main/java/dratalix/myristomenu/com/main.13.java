package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XCanvas;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.JavaObject;

import javafx.application.Application;

public class main extends Application{

    public static String _currentversion;
    public static B4XViewWrapper.XUI _xui;
    public static String _databasename;
    public static String _dbserverip;
    public static String _dbserveruser;
    public static String _dbserverpassword;
    public static String _dbname;
    public static String _dbnamesuffix;
    public static String _jdbcserverurl;
    public static String _jdbcsecondaryurl;
    public static String _databaseserver;
    public static B4XCanvas _dc;
    public static String[] _menuitems;
    public static keyvaluestore _settingsstore;
    public static String[] _opt_names;
    public static String[] _cat_names2;
    public static String[] _cat_names;
    public static String _appdirectory;
    public static String _appdir;
    public static String _tmpdir;
    public static String _fileseparator;
    public static String _osname;
    public static String _termpassword;
    public static String[] _arrloglines;
    public static Map _codetotable;
    public static Map _queuemapb;
    public static Map _lookupmap;
    public static Map _optionlabels;
    public static libs _libs;

 /**
  * Resumable state machine: each case sets the next state, and "if (true) break" leaves the switch
  * so the loop runs that state. A WaitFor returns here and resumes later, with the awaited sub's
  * result in result[0].
  */
 public static class ResumableSub_Func5 extends BA.ResumableSub {
	main parent;
	String _pf = "";
	String _savedir = "";
	B4XViewWrapper _p = null;
	int _k = 0;
	boolean _res = false;
	boolean _ret = false;
	String[] _tablenames = null;
	String[] _t2 = null;
	String[] _t3 = null;
	int _i = 0;
	int step29;
	int limit29;
	int step72;
	int limit72;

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
_appdirectory = BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"user.dir"}));
_fileseparator = BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"file.separator"}));
_osarch = BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.arch"}));
_osname = BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.version"}).equals(null) ? null : BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.name"})));
_osversion = BA.ObjectToString(castJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()))
        .RunMethod("getSysProp", (Object[]) new String[]{"os.version"}));
_pf = Common.File.getDirApp();
// Every occurrence of separator+"bin" is removed, for example "/opt/app/bin" becomes "/opt/app".
_appdir = _pf.replace(_fileseparator+"bin","");
if (true) break;

case 1:
this.state = 4;
if (!Common.File.Exists(_appdir,"tmp")) {
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
Common.File.MakeDir(_appdir,"tmp");
if (true) break;

case 4:
this.state = 5;
_tmpdir = _appdir+_fileseparator+"tmp";
// currver.txt is overwritten on every start.
Common.File.WriteString(_appdir,"currver.txt",_currentversion);
_savedir = _appdirectory;
// _arrloglines must already hold at least two elements.
_arrloglines[0] = "myristomenu.pdf";
_arrloglines[1] = "myristomenuinvoice.pdf";
_initstores();
_p = new B4XViewWrapper();
_p = _xui.CreatePanel(ba,"");
_p.SetLayoutAnimated(0,0.0,0.0,Common.DipToCurrent(1),Common.DipToCurrent(1));
_dc.Initialize(ba,_p);
_orderby = BA.ObjectToString(_settingsstore.getValue("orderby"));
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
// The value is also written back to the store, so the next start reads a valid order.
_orderby = "id";
_settingsstore.setValue("orderby","id");
if (true) break;

case 10:
this.state = 11;
// The loop bound comes from _opt_names while entries are read from _cat_names2 by the same index,
// so _cat_names2 needs at least as many entries as _opt_names.
_cat_names2 = Common.Regex.Split(",",libs.readSecureSetting("txz1_2"));
_opt_names = Common.Regex.Split(",",libs.readSecureSetting("txz1_3"));
_k = 0;
if (true) break;

case 11:
this.state = 18;
// The for loop from 0 to length-1 is spread over states 43 and 44. An empty _opt_names gives limit
// -1, and the body is skipped.
step29 = 1;
limit29 = _opt_names.length-1;
_k = 0;
this.state = 43;
if (true) break;

case 13:
this.state = 14;
if (true) break;

case 14:
this.state = 17;
// Store a default only for settings that are missing
if (_settingsstore.getValue(_cat_names2[_k]) == null) {
this.state = 16;
}
if (true) break;

case 16:
this.state = 17;
_settingsstore.setValue(_cat_names2[_k],_opt_names[_k].trim());
if (true) break;

case 17:
this.state = 44;
if (true) break;

case 18:
this.state = 19;
_cat_names = Common.Regex.Split(",",libs.readSecureSetting("txz1_1"));
// Resumes at state 45, where the settings loaded by _loaddefaults are read back.
Common.WaitFor("complete", ba, this, _loaddefaults());
this.state = 45;
return;

case 19:
this.state = 34;
if (_settingsstore.getValue("dbtype").equals("embedded")) {
this.state = 21;
if (true) break;
}
this.state = 29;
if (true) break;

case 21:
this.state = 22;
_databaseserver = "org.h2.Driver";
if (true) break;

case 22:
this.state = 27;
// A failure creating the db directory is caught and ignored, and the H2 URL is still built. Case
// 27 resets catchState so later exceptions propagate again.
this.catchState = 26;
this.state = 24;
if (true) break;

case 24:
this.state = 27;
this.catchState = 26;
Common.File.MakeDir(_appdirectory,"db");
if (true) break;

case 26:
this.state = 27;
this.catchState = 0;
if (true) break;

case 27:
this.state = 34;
this.catchState = 0;
// With IFEXISTS=TRUE, H2 refuses to create the database, so connecting fails unless the file
// already exists.
_jdbcserverurl = "jdbc:h2:file:"+_appdirectory+_fileseparator+"db"+_fileseparator+_dbname+";IFEXISTS=TRUE;MODE=PostgreSQL;USER=sa";
if (true) break;

case 29:
this.state = 30;
_databaseserver = "org.postgresql.Driver";
_jdbcserverurl = "jdbc:postgresql://"+_dbserverip+":5432/";
if (true) break;

case 30:
this.state = 33;
if (!_dbnamesuffix.equals("")) {
this.state = 32;
}
if (true) break;

case 32:
this.state = 33;
// Set only when a suffix is configured; otherwise _jdbcsecondaryurl keeps whatever value it
// already had.
_jdbcsecondaryurl = "jdbc:postgresql://"+_dbserverip+":5432/";
if (true) break;

case 33:
this.state = 34;
if (true) break;

case 34:
this.state = 35;
_databasename = _appdirectory+_fileseparator+"db"+_fileseparator+"ristogest.db";
_menuitemstext = libs.translate(BA.NumberToString(75));
_menuitems = Common.Regex.Split(",",_menuitemstext);
// Resumes at state 46, then awaits _flushpending and resumes at 47 before continuing with state
// 35.
Common.WaitFor("complete", ba, this, _refreshstate());
this.state = 46;
return;

case 35:
this.state = 38;
if (_settingsstore.containsKey("chkMultiPickTables")) {
this.state = 37;
}
if (true) break;

case 37:
this.state = 38;
if (true) break;

case 38:
this.state = 39;
// These three arrays run in parallel: index i of each describes the same table, so all must keep
// the same length and order. Codes are padded with spaces and trimmed in state 41.
_tablenames = new String[]{"locations", "zones", "tables", "waiters", "printers",
        "destination", "vat", "orders_status", "periods", "courses",
        "pos_products_cat", "paymentmethods", "printer_groups", "invoice_terms"};
_t2 = new String[]{"647      ", "26   ", "27    ", "28     ", "626      ",
        "30         ", "31 ", "32           ", "33     ", "195    ",
        "196             ", "264           ", "662", "686"};
_t3 = new String[]{"24      ", "11   ", "12    ", "13     ", "14       ",
        "15          ", "16 ", "17          ", "18      ", "21      ",
        "20             ", "22           ", "23", "25"};
_i = 0;
_codetotable.Initialize();
_queuemapb.Initialize();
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
_t2[_i] = _t2[_i].trim();
_t3[_i] = _t3[_i].trim();
// The map key is the translated code. If two codes translate to the same text, the later table
// replaces the earlier one.
_codetotable.Put(libs.translate(_t2[_i]),_tablenames[_i]);
_queuemapb.Put(_tablenames[_i],_t3[_i]);
if (true) break;

case 42:
this.state = -1;
// This runs after both table maps are filled.
_lookupmap = _getprinterlist2();
_optionlabels.Initialize();
_optionlabels.Put(1,libs.translate(BA.NumberToString(219)));
_optionlabels.Put(2,libs.translate(BA.NumberToString(221)));
_optionlabels.Put(3,libs.translate(BA.NumberToString(220)));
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
_termpassword = BA.ObjectToString(_settingsstore.getValue("termpassword"));
_dbserverip = BA.ObjectToString(_settingsstore.getValue("dbserverip"));
_dbserveruser = BA.ObjectToString(_settingsstore.getValue("dbserveruser"));
_dbserverpassword = BA.ObjectToString(_settingsstore.getValue("dbserverpwd"));
_dbname = BA.ObjectToString(_settingsstore.getValue("dbname"));
_dbnamesuffix = BA.ObjectToString(_settingsstore.getValue("dbnameEH"));
// Trimming makes a whitespace-only suffix count as empty in the check at state 30.
_dbnamesuffix = _dbnamesuffix.trim();
if (true) break;

case 46:
this.state = 35;
_ret = (Boolean) result[0];
_flag = 1;
Common.WaitFor("complete", ba, this, _flushpending());
this.state = 47;
return;

case 47:
this.state = 35;
_ret = (Boolean) result[0];
// Set only after _flushpending has completed.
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
				// With catchState 0 the exception propagates to the caller. Otherwise control
				// jumps to the handler state and the exception is recorded for the handler.
				if (this.catchState == 0) {
					throw e;
				}
				this.state = this.catchState;
				ba.setLastException(e);
			}
		}
	}
 }
}
