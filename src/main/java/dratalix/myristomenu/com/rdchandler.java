/*
 * _handle drives each request. _readcommand turns the body into a _dbcommand, and the main
 * module's rdcConnector supplies a connection and the SQL text for the command's Name and
 * SqlWhere. Then either _executequery builds the JSON rows or ExecNonQuery2 runs the statement
 * with the command's Parameters. Any exception on that path is logged and answered with status 500
 * and its message. The connection is closed after the try block, whichever way it ended.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.object.ServerWrapper.ServletRequestWrapper;
import anywheresoftware.b4j.object.ServerWrapper.ServletResponseWrapper;
import anywheresoftware.b4j.objects.FxBA;

// The handler of the RDC server (AddHandler "/rdc", "RDCHandler" in StartServer): runs one
// command of a terminal. The request body is a _dbcommand as JSON, the answer a _dbresult as JSON
// (?method=query) or the update count (any other method); the wire format is in the README.
public class rdchandler extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * A table from sub name to Method, static and so shared by every instance; the first instance
     * loads it from the class and later ones reuse it.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // Only the first call on an instance creates its FxBA; later calls just run the class
        // globals again.
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.rdchandler", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode _class_globals is invoked by reflection; otherwise it is raised as the
        // class_globals event.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", rdchandler.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public dratalix.myristomenu.com.main _main = null;
public String  _class_globals() throws Exception{
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return "";
}
/**
 * With ?method=query the JSON rows are written with a JSON content type; for any other method
 * value the affected-row count is written as text, e.g. "1" for one updated row.
 */
public String  _handle(ServletRequestWrapper _req,ServletResponseWrapper _resp) throws Exception{
dratalix.myristomenu.com.main._dbcommand _cmd = null;
anywheresoftware.b4j.objects.SQL _con = null;
String _sql = "";
try {
_cmd = _readcommand(_req);
// A failure here leaves _con null, which the check after the catch allows for.
_con = _main.rdcConnector._getconnection();
_sql = _main.rdcConnector._getsqlcommand(_cmd.Name,_cmd.SqlWhere);
if ((_req.GetParameter("method")).equals("query")) { 
_resp.setContentType("application/json");
_resp.Write(_executequery(_con,_sql,_cmd));
}else {
// The parameters bind to the statement's placeholders in order, and the count is written as a
// decimal string.
_resp.Write(BA.NumberToString(_con.ExecNonQuery2(_sql,__c.ArrayToList(_cmd.Parameters))));
};
} 
       catch (Exception e13) {
			// Any failure ends here, from a malformed body to an SQL error; the client gets status
			// 500 with the exception message as the body.
			ba.setLastException(e13);
__c.LogImpl("8196624",BA.ObjectToString(__c.LastException(ba)),0);
_resp.setStatus((int) (500));
_resp.Write(__c.LastException(ba).getMessage());
};
// This sits outside the try so the connection is closed whether the command succeeded or failed;
// the null and IsInitialized check covers a failure before or inside _getconnection.
if (_con != null && _con.IsInitialized()) { 
_con.Close();
 };
return "";
}
// The command from the request body: {"Name": ..., "Parameters": [...], "SqlWhere": ...}.
public dratalix.myristomenu.com.main._dbcommand  _readcommand(ServletRequestWrapper _req) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
anywheresoftware.b4j.objects.collections.JSONParser _parser = null;
Map _m = null;
List _params = null;
dratalix.myristomenu.com.main._dbcommand _cmd = null;
int _i = 0;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
// An in-memory buffer starting at 0 bytes; Copy2 reads the request stream to its end into it.
_out.InitializeToBytesArray((int) (0));
__c.File.Copy2(_req.getInputStream(),_out.getObject());
_parser = new anywheresoftware.b4j.objects.collections.JSONParser();
// The body is decoded as UTF-8, and NextObject needs a JSON object at the top level, so an array
// or plain value body fails here and becomes a 500 in _handle.
_parser.Initialize(__c.BytesToString(_out.ToBytesArray(),(int) (0),_out.ToBytesArray().length,"UTF8"));
_m = _parser.NextObject();
_cmd = new dratalix.myristomenu.com.main._dbcommand();
_cmd.Initialize();
_cmd.Name = BA.ObjectToString(_m.Get((Object)("Name")));
// SqlWhere and Parameters are optional. Without them the command has an empty where-text and a
// zero-length parameter array, e.g. {"Name":"x","Parameters":[3,"a"]} gives Parameters {3, "a"}
// and SqlWhere "".
_cmd.SqlWhere = BA.ObjectToString(_m.GetDefault((Object)("SqlWhere"),(Object)("")));
// A Parameters value that is not a JSON array fails this cast, which _handle answers with 500.
_params = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List<Object>)(_m.GetDefault((Object)("Parameters"),(Object)(__c.ArrayToList(new Object[]{}).getObject()))));
_cmd.Parameters = new Object[_params.getSize()];
for (_i = 0; _i < _params.getSize(); _i++) {
_cmd.Parameters[_i] = _params.Get(_i);
}
return _cmd;
}
// The rows as a _dbresult in JSON: {"Columns": {name: index}, "Rows": [[value, ...], ...]}.
public String  _executequery(anywheresoftware.b4j.objects.SQL _con,String _sql,dratalix.myristomenu.com.main._dbcommand _cmd) throws Exception{
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
dratalix.myristomenu.com.main._dbresult _res = null;
Object[] _row = null;
int _i = 0;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _gen = null;
_rs = _con.ExecQuery2(_sql,__c.ArrayToList(_cmd.Parameters));
_res = new dratalix.myristomenu.com.main._dbresult();
_res.Initialize();
_res.Columns.Initialize();
_res.Rows.Initialize();
// Columns maps each name to its zero-based index, so columns id and description give
// {"id":0,"description":1}.
for (_i = 0; _i < _rs.getColumnCount(); _i++) {
_res.Columns.Put((Object)(_rs.GetColumnName(_i)),(Object)(_i));
}
while (_rs.NextRow()) {
_row = new Object[_rs.getColumnCount()];
for (_i = 0; _i < _rs.getColumnCount(); _i++) {
// GetString2 reads every value as text, so numbers arrive as strings, e.g. a row ["1","Pizza"].
_row[_i] = (Object)(_rs.GetString2(_i));
}
_res.Rows.Add((Object)(_row));
}
// The result set is closed before the JSON is made; the connection itself is closed by _handle.
_rs.Close();
_gen = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
// Only Columns and Rows go into the JSON map; an empty result gives an empty Rows list, with
// Columns still filled.
_gen.Initialize(__c.createMap(new Object[] {(Object)("Columns"),(Object)(_res.Columns.getObject()),(Object)("Rows"),(Object)(_res.Rows.getObject())}));
return _gen.ToString();
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
