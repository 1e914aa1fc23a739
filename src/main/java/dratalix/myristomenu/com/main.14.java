package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;

import de.amberhome.locale.AHLocale;

import javafx.application.Application;
import javafx.scene.Node;

public class main extends Application {
public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);

public static JFX _jfx;

public static boolean _databaseready;
public static String[] _dateformats;
public static String _databaseserver;
public static String _dbserveruser;
public static String _dbserverpassword;
public static String _dbname;
public static String _dbnamesuffix;
public static String _ho;
public static String _jdbcserverurl;
public static SQL _database2;
public static SQL _archivedatabase;
public static keyvaluestore _settingsstore;
public static String[] _categorynames2;
public static String _exportlocale;
public static String _currencysymbol;
public static Map _translatemap;
public static cssutils _cssutils;
public static b4xpages _pagemanager;
public static httputils2service _httpservice;
public static class ResumableSub_Func6 extends BA.ResumableSub {
public ResumableSub_Func6(dratalix.myristomenu.com.main parent) {
this.parent = parent;
}
dratalix.myristomenu.com.main parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each resume re-enters this loop, and state selects where execution continues; a return after
    // WaitFor or Sleep suspends the sub.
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
// The event prefix "PostgreSQL" ties the result of this connection to PostgreSQL_Ready.
dratalix.myristomenu.com.main._database2.InitializeAsync(ba,"PostgreSQL",dratalix.myristomenu.com.main._databaseserver,dratalix.myristomenu.com.main._ho+dratalix.myristomenu.com.main._dbname,dratalix.myristomenu.com.main._dbserveruser,dratalix.myristomenu.com.main._dbserverpassword);
if (true) break;

case 5:
this.state = 6;
// Clearing catchState ends the try region, so an exception after this point is no longer logged
// and swallowed.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("455574535",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
if (true) break;

case 6:
//if
this.state = 15;
this.catchState = 0;
// The archive connection is opened only when a name suffix is set; with an empty suffix only the
// main connection starts.
if (dratalix.myristomenu.com.main._dbnamesuffix.equals("") == false) { 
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
dratalix.myristomenu.com.main._archivedatabase.InitializeAsync(ba,"PostgreSQLEH",dratalix.myristomenu.com.main._databaseserver,dratalix.myristomenu.com.main._jdbcserverurl+dratalix.myristomenu.com.main._dbnamesuffix,dratalix.myristomenu.com.main._dbserveruser,dratalix.myristomenu.com.main._dbserverpassword);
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
// Returns true even when an InitializeAsync call threw, because readiness comes from the ready
// event and not from this value.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
            }
        } catch (Exception e0) {
            // route the error to the current catch state, if any
            if (catchState == 0) {
                throw e0;
            }
            // A thrown exception jumps to the case held in catchState; while catchState is 0 it
            // propagates to the caller instead.
            state = catchState;
            ba.setLastException(e0);
        }
    }
}
}
public static class ResumableSub_Func9 extends BA.ResumableSub {
public ResumableSub_Func9(dratalix.myristomenu.com.main parent) {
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
// _dateformats must already hold at least five slots.
dratalix.myristomenu.com.main._dateformats[0] = "yyyy-MM-dd";
dratalix.myristomenu.com.main._dateformats[1] = "dd/MM/yyyy";
dratalix.myristomenu.com.main._dateformats[2] = "yyyy-MM-dd HH:mm:ss";
dratalix.myristomenu.com.main._dateformats[3] = "dd/MM/yyyy HH:mm:ss";
dratalix.myristomenu.com.main._dateformats[4] = "dd/MM/yyyy HH:mm";
dratalix.myristomenu.com.main._translatemap.Initialize();
dratalix.myristomenu.com.main._translatemap.Put((Object)("auto"),(Object)("Auto"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("en"),(Object)("English"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("it"),(Object)("Italiano"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("es"),(Object)("Español"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("fr"),(Object)("Français"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("de"),(Object)("Deutsche"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("pt"),(Object)("Português"));
dratalix.myristomenu.com.main._translatemap.Put((Object)("ru"),(Object)("русский"));
 if (true) break;

case 1:
//if
this.state = 6;
// The first category setting picks the export language: "auto" uses the system default, any other
// value is used as the locale code.
if ((dratalix.myristomenu.com.main._settingsstore.getSetting(dratalix.myristomenu.com.main._categorynames2[(int) (0)])).equals((Object)("auto"))) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
dratalix.myristomenu.com.main._exportlocale = dratalix.myristomenu.com.main._getdefaultlanguage();
 if (true) break;

case 5:
this.state = 6;
dratalix.myristomenu.com.main._exportlocale = BA.ObjectToString(dratalix.myristomenu.com.main._settingsstore.getSetting(dratalix.myristomenu.com.main._categorynames2[(int) (0)]));
 if (true) break;

case 6:
this.state = -1;
_ahl = new de.amberhome.locale.AHLocale();
_ahl.Initialize2(dratalix.myristomenu.com.main._exportlocale);
// The currency symbol follows the export locale chosen above.
dratalix.myristomenu.com.main._currencysymbol = _ahl.getCurrencySymbol();
// Waits for the data load to finish before reporting completion.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loaddata(true, false));
this.state = 7;
return;
case 7:
this.state = -1;
// result[0] carries the value returned by the awaited sub.
_res = (boolean) result[0];
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
            }
        }
    }
}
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
_mp = dratalix.myristomenu.com.main._getprinterlist2();
if (true) break;

case 1:
//for
this.state = 8;
step2 = 1;
// With an empty printer map the limit is -1, so the loop body never runs.
limit2 = (int) (_mp.getSize()-1);
_n = (int) (0) ;
this.state = 9;
if (true) break;

case 3:
this.state = 4;
_s = BA.ObjectToString(_mp.GetKeyAt(_n));
_m = new anywheresoftware.b4a.objects.collections.Map();
// Each value in the printer map must be a java.util.Map to be wrapped here.
_m = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_mp.GetValueAt(_n)));
if (true) break;

case 4:
//if
this.state = 7;
// A test print happens only for this one printer name; every other entry is only iterated.
if ((_s).equals("EPSON WF-2650 Series")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// test print of a fixed document on this printer
_obj = _m.GetValueAt((int) (0));
dratalix.myristomenu.com.main._printpdfdoc("c:\\temp\\Green_Pass_all_D.pdf",_s,_obj,(int) (1));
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
// Returns the full printer map whether or not a test print happened.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_mp);
return;
            }
        }
    }
}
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
// The flag is stored before anything else, so a failed connection still records false.
dratalix.myristomenu.com.main._databaseready = _success;
if (true) break;

case 1:
//if
this.state = 4;
// On failure the config and startup steps are skipped entirely.
if (_success) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The config must finish loading before _startfunc1 runs; each WaitFor suspends this sub until the
// previous call completes.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loadconfig());
this.state = 5;
return;
case 5:
this.state = 4;
_res = (boolean) result[0];
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._startfunc1());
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
_sp.setBackColor(dratalix.myristomenu.com.main._jfx.Colors.Transparent);
cssutils._setbackgroundimage((NodeWrapper.ConcreteNodeWrapper)(AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node)(_sp.getRootPane().getObject()))),File.getDirAssets(),"LoadingIndicator.gif");
_sp.Show();
// The pane starts fully transparent so the 500 ms animation fades it in from 0 to 1.
_sp.getRootPane().setAlpha((double) (0));
_sp.getRootPane().SetAlphaAnimated((int) (500),(double) (1));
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
// Polls every 100 ms until the ready timer is enabled or the deadline passes, so the splash lasts
// at most about 7 s after the fade-in, roughly 70 polls.
while (!dratalix.myristomenu.com.main._readytimer.getEnabled() && DateTime.getNow()<_t) {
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
// Closing waits for the 1000 ms fade-out to finish, so the form does not vanish mid-fade.
anywheresoftware.b4a.keywords.Common.WaitFor("sp_animationcompleted", ba, this, _sp.getRootPane().getObject());
this.state = 7;
return;
case 7:
this.state = -1;
_sp.Close();
if (true) break;

            }
        }
    }
}
public static class ResumableSub_TrackProgress extends BA.ResumableSub {
/**
 * _stop is a one-element array so the caller can set _stop[0] to end this polling loop.
 */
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
_pg = (dratalix.myristomenu.com.b4xpage0)(b4xpages.GetPageObject("Page0"));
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
// Progress is computed only once the job has an output file; until then the loop just sleeps.
if (_j.outputFile.IsInitialized()) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
// compare the bytes written so far with the announced length
_totallength = _j.response.getContentLength();
// The partial download is read from DownloadDir under a file named after the task id.
_size = File.Size(httputils2service.DownloadDir,BA.NumberToString(_taskid));
anywheresoftware.b4a.keywords.Common.LogImpl("460030983",BA.NumberToString(_size)+", "+BA.NumberToString(_totallength),0);
// The fraction is cast to long and so truncated, e.g. 512000 of 2048000 bytes gives 25.
_sz = (long) (100*(_size/(double)_totallength));
_pg.statusLabel.setText("Downloading "+BA.NumberToString(_sz)+" %");
 if (true) break;

case 7:
this.state = 1;
// Polls every 100 ms until stopped.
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
// Disabling tock first makes this tick run once; the refresh timer takes over the repeating work.
dratalix.myristomenu.com.main._tock.setEnabled(false);
dratalix.myristomenu.com.main._refreshtimer.setEnabled(true);
// The flags passed here are the reverse of those in the startup load.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, dratalix.myristomenu.com.main._loaddata(false, true));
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
}
