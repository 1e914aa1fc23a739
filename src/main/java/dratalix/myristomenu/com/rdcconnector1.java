/*
 * Holds a JDBC connection pool and a map of named SQL command strings for a server-side connector.
 * Initialize runs the class-globals setup first. It then opens the pool with the driver, URL, user
 * and password from main, reads the server port from the settings store and fills the command map.
 * GetConnection rebuilds the commands when the reload flag is set, then hands out a pooled
 * connection. GetSqlCommand looks a command up by key and appends a where clause, and ClosePool
 * shuts the pool down when it was initialized.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

public class rdcconnector1 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the FxBA only once per instance and loads the sub lookup table once per class,
     * sharing it through the static htSubs. It then runs class_globals, by reflection in shell
     * mode or through raiseEvent2 otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.rdcconnector1", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", rdcconnector1.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.object.ConnectionPool _connectionpool = null;
public boolean _needsreload = false;
public anywheresoftware.b4a.objects.collections.Map _sqlcommands = null;
public int _serverport = 0;
public b4j.example.cssutils _cssutils = null;
public b4j.example.dateutils _dateutils = null;
public dratalix.myristomenu.com.main _main = null;
public dratalix.myristomenu.com.butils _butils = null;
public dratalix.myristomenu.com.libs _libs = null;
public dratalix.myristomenu.com.postgresql _postgresql = null;
public dratalix.myristomenu.com.xmllib _xmllib = null;
public dratalix.myristomenu.com.xmltemplates _xmltemplates = null;
public dratalix.myristomenu.com.b4xcollections _b4xcollections = null;
public dratalix.myristomenu.com.b4xpages _b4xpages = null;
public dratalix.myristomenu.com.pageorientation_static _pageorientation_static = null;
public dratalix.myristomenu.com.paper_static _paper_static = null;
public dratalix.myristomenu.com.printer_static _printer_static = null;
public dratalix.myristomenu.com.printerjob_static _printerjob_static = null;
public dratalix.myristomenu.com.httputils2service _httputils2service = null;
public dratalix.myristomenu.com.xuiviewsutils _xuiviewsutils = null;
public String  _class_globals() throws Exception{
_connectionpool = new anywheresoftware.b4j.object.ConnectionPool();
_needsreload = false;
_sqlcommands = new anywheresoftware.b4a.objects.collections.Map();
_serverport = 0;
return "";
}
public String  _closepool() throws Exception{
// Does nothing if the pool was never initialized, nor the connector (the terminal server never started).
if (_connectionpool != null && _connectionpool.IsInitialized()) { 
_connectionpool.ClosePool();
 };
return "";
}
public String  _getsqlcommand(String _kommand,String _sqlwhere) throws Exception{
// A missing command is only logged; the lookup below still runs and appends the where clause.
if (__c.Not(_sqlcommands.ContainsKey((Object)("termsql."+_kommand)))) { 
__c.LogImpl("4393219","*** Command not found: "+_kommand,0);
 };
// Keys are "termsql.<n>" for var2 entries and "termsql.all_<n>" for var4 entries. For example,
// kommand "all_2" with sqlwhere " WHERE id=1" returns the var4_2 text followed by " WHERE id=1".
if (true) return (BA.ObjectToString(_sqlcommands.Get((Object)("termsql."+_kommand))))+_sqlwhere;
return "";
}
public anywheresoftware.b4j.objects.SQL  _getconnection() throws Exception{
// Initialize leaves this flag false, so commands are rebuilt here only after other code sets it to
// true.
if (_needsreload) { 
_loadsqlcommands();
 };
if (true) return _connectionpool.GetConnection();
return null;
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// The database name is appended only when the URL ends in "/". For example, ".../" with dbName
// "menu" gives ".../menu", while any other URL is used unchanged.
_connectionpool.Initialize(_main.jdbcDriver,_main.jdbcUrl+(_main.jdbcUrl.endsWith("/") ? _main.dbName : ""),_main.dbServerUser,_main.dbServerPassword);
_needsreload = __c.False;
// The port is read here but only stored in this class.
_serverport = (int)(BA.ObjectToNumber(_main.settingsStore._get("serverport")));
_loadsqlcommands();
return "";
}
// Builds a fresh command map from the "var2_" and "var4_" settings variables and swaps it in.
public String  _loadsqlcommands() throws Exception{
int _i = 0;
String _varname = "";
anywheresoftware.b4a.objects.collections.Map _lsqlcommands = null;
_lsqlcommands = new anywheresoftware.b4a.objects.collections.Map();
_lsqlcommands.Initialize();
{
final int step5 = 1;
// The loop runs from 0 to var2_count minus 1, so a count of 0 gives a limit of -1 and adds
// nothing. A count of 3 adds termsql.0 to termsql.2 from var2_0 to var2_2.
final int limit5 = (int) (BA.ObjectToNumber(_main._prog_setups._get("var2_count")))-(1);
_i = (int) (0) ;
for (;(step5 > 0 && _i <= limit5) || (step5 < 0 && _i >= limit5) ;_i = ((int)(0 + _i + step5))  ) {
_varname = "var2_"+BA.NumberToString(_i);
_lsqlcommands.Put((Object)("termsql."+BA.NumberToString(_i)),(Object)(_libs._readvariable(_varname)));
 }
};
{
final int step12 = 1;
// The same pattern applies to var4 entries, whose keys carry the "all_" prefix so they cannot
// collide with the numeric var2 keys.
final int limit12 = (int) (BA.ObjectToNumber(_main._prog_setups._get("var4_count")))-(1);
_i = (int) (0) ;
for (;(step12 > 0 && _i <= limit12) || (step12 < 0 && _i >= limit12) ;_i = ((int)(0 + _i + step12))  ) {
_varname = "var4_"+BA.NumberToString(_i);
_lsqlcommands.Put((Object)("termsql.all_"+BA.NumberToString(_i)),(Object)(_libs._readvariable(_varname)));
 }
};
// The map is built in a local and assigned at the end, so _sqlcommands is replaced in one
// assignment rather than filled in place.
_sqlcommands = _lsqlcommands;
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
// Records the sender, then reports every sub name as not found, since callSub does not dispatch
// any subs.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
