/*
 * Keeps everything in one table, main, whose primary key is the key text, so each key holds at
 * most one value. Put turns the value into bytes with ObjectOutputStream, Get reads them back with
 * ObjectInputStream, and ContainsKey counts rows without decoding anything. _initialize must run
 * first: it opens the database and creates the table that every other call uses.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.SQL;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// A key-value store in a SQLite file: each value is kept with its type (Java serialization into a
// BLOB); a wrapper is stored as the object it wraps. An empty file name means "keyvaluestore.db",
// so the stores opened with (workingDir, "") share that file.
public class keyvaluestore extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA is made once; class_globals runs on each call, giving a fresh SQL object before the
     * database is opened.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.keyvaluestore", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", keyvaluestore.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public SQL _sql = null;
public String  _class_globals() throws Exception{
_sql = new SQL();
return "";
}
public String  _initialize(BA _ba,String _dir,String _filename) throws Exception{
innerInitialize(_ba);
if ((_filename).equals("")) { 
_filename = "keyvaluestore.db";
 };
// True asks the SQLite wrapper to create the file when it is missing.
_sql.InitializeSQLite(_dir,_filename,__c.True);
// Created only when absent, so reopening an existing file keeps its values.
_sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value NONE)");
return "";
}
public String  _put(String _key,Object _value) throws Exception{
// Unwrapped before writing, so Get later returns the underlying object, not a wrapper.
if (_value instanceof AbsObjectWrapper) { 
_value = ((AbsObjectWrapper<?>) _value).getObjectOrNull();
 };
ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
try (ObjectOutputStream _out = new ObjectOutputStream(_bytes)) {
// A value whose class is not Serializable makes writeObject throw, and the table is left
// unchanged.
_out.writeObject(_value);
}
_sql.ExecNonQuery2("INSERT OR REPLACE INTO main VALUES(?, ?)",__c.ArrayToList(new Object[]{(Object)(_key),(Object)(_bytes.toByteArray())}));
return "";
}
// The value stored under the key, or null when there is none.
public Object  _get(String _key) throws Exception{
SQL.ResultSetWrapper _rs = _sql.ExecQuery2("SELECT value FROM main WHERE key = ?",__c.ArrayToList(new Object[]{(Object)(_key)}));
Object _value = null;
if (_rs.NextRow()) { 
// Column index 1 is the only selected column, as JDBC counts from 1.
try (ObjectInputStream _in = new ObjectInputStream(new ByteArrayInputStream(_rs.getObject().getBytes(1)))) {
_value = _in.readObject();
}
 };
_rs.Close();
return _value;
}
public boolean  _containskey(String _key) throws Exception{
// The key is unique, so the count is 0 or 1; it comes back as a string and is compared with "1".
return _sql.ExecQuerySingleResult2("SELECT count(key) FROM main WHERE key = ?",__c.ArrayToList(new Object[]{(Object)(_key)})).equals("1");
}
public String  _close() throws Exception{
_sql.Close();
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
