/*
 * Reads rows into maps keyed by column name and writes maps back as parameterized UPDATE and
 * INSERT statements, for use with a PostgreSQL connection wrapper. Column types come from a
 * per-table schema map cached in main.tableSchemas; when a table is missing there, they are loaded
 * through main._readtableschema. The two loaders are resumable state machines: the public method
 * builds the sub, calls resume once, and returns a wrapper the caller waits on. Each resume pass
 * advances state until a WaitFor suspends it or state -1 returns a value. Types are matched by
 * substring ("bigint", "numeric", "timestamp", "character"), and convertparams lets chosen fields
 * use an SQL expression in place of a plain "?".
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.util.Arrays;

public class postgresql {
	public static postgresql mostCurrent;
	public static BA ba;
	static {
		// Runs once on class load: it creates the single module instance and its BA context and
		// registers the subs. Only in the shell environment does it raise the SHELL and CREATE
		// events.
		mostCurrent = new postgresql();
		ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.postgresql", null);
		ba.loadHtSubs(postgresql.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
	        ba.raiseEvent2(null, true, "CREATE", true, "dratalix.myristomenu.com.postgresql", ba);
        }
        __c = null;
        jfx = null;
        cssUtils = null;
        dateUtils = null;
        _main = null;
        bUtils = null;
        libsUtils = null;
        xmlLib = null;
        xmlTemplates = null;
        b4xCollections = null;
        b4xPages = null;
        _pageorientation_static = null;
        _paper_static = null;
        _printer_static = null;
        _printerjob_static = null;
        httpUtils2Service = null;
        xuiViewsUtils = null;
	}

	/**
	 * Returns the class itself, which serves as this static module's handle.
	 */
	public static Class<?> getObject() {
		return postgresql.class;
	}
	public static Common __c = null;
	public static JFX jfx = null;
	public static cssutils cssUtils = null;
	public static dateutils dateUtils = null;
	public static main _main = null;
	public static butils bUtils = null;
	public static libs libsUtils = null;
	public static xmllib xmlLib = null;
	public static xmltemplates xmlTemplates = null;
	public static b4xcollections b4xCollections = null;
	public static b4xpages b4xPages = null;
	public static pageorientation_static _pageorientation_static = null;
	public static paper_static _paper_static = null;
	public static printer_static _printer_static = null;
	public static printerjob_static _printerjob_static = null;
	public static httputils2service httpUtils2Service = null;
	public static xuiviewsutils xuiViewsUtils = null;

/**
 * The first resume runs synchronously until the schema wait or, with a cached schema, to the end.
 * The caller gets the row map through the returned wrapper.
 */
public static Common.ResumableSubWrapper loadRecMap(final SQL _sqlz,String _table,String _queryref,List _args) throws Exception{
ResumableSub_LoadRecMapSQL rsub = new ResumableSub_LoadRecMapSQL(null,_sqlz,_table,_queryref,_args);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Keeps every local in a field, so loop counters and partial results survive the suspension at the
 * schema WaitFor.
 */
public static class ResumableSub_LoadRecMapSQL extends BA.ResumableSub {
public ResumableSub_LoadRecMapSQL(dratalix.myristomenu.com.postgresql parent,SQL _sqlz,String _table,String _queryref,List _args) {
this.parent = parent;
this._sqlz = _sqlz;
this._table = _table;
this._queryref = _queryref;
this._args = _args;
}
dratalix.myristomenu.com.postgresql parent;
String[] _tbls = null;
Map _mptype = null;
SQL.ResultSetWrapper _rs = null;
String _flds = "";
int _i = 0;
Map _mp = null;
List _lst = null;
String _cn = "";
String _tp = "";
SQL _sqlz;
String _table;
String _queryref;
List _args;
int step11;
int limit11;
int step30;
int limit30;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
break;

case 1:
// the column types of the table are loaded once and cached in main
this.state = 6;
// A table already in the cache skips the database round trip and goes to state 5.
if (!main.tableSchemas.ContainsKey(_table)) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_tbls = new String[]{_table};
// Sets state 38 after registering the wait, so the next resume continues there with the schema map
// in result[0].
Common.WaitFor("complete", ba, this, main._readtableschema(_sqlz,_tbls));
this.state = 38;
return;

case 38:
this.state = 6;
_mptype = (Map) result[0];
break;

case 5:
this.state = 6;
_mptype = new Map();
// Wraps the cached java.util.Map so the map can be read as a schema of column name to type name.
_mptype = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(main.tableSchemas.Get(_table)));
break;

case 6:
this.state = 7;
_rs = new SQL.ResultSetWrapper();
_flds = "";
_i = 0;
break;

case 7:
this.state = 20;
// The prefix test is case-insensitive; any other query skips to state 20 and keeps its text
// unchanged.
if (_queryref.toLowerCase().startsWith("select * from ")) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
break;

case 10:
// expand "select *" into the known column list
this.state = 19;
step11 = 1;
// Loops over schema keys from 0 to size-1; with three columns, limit11 is 2.
limit11 = _mptype.getSize()-1;
_i = 0;
this.state = 39;
break;

case 12:
this.state = 13;
break;

case 13:
this.state = 18;
// The first key is taken without a leading comma, so keys id and name give "id,name".
if (_flds.equals("")) { 
this.state = 15;
}else {
this.state = 17;
}
break;

case 15:
this.state = 18;
_flds = BA.ObjectToString(_mptype.GetKeyAt(_i));
break;

case 17:
this.state = 18;
_flds = _flds+","+BA.ObjectToString(_mptype.GetKeyAt(_i));
break;

case 18:
this.state = 40;
break;

case 39:
this.state = 19;
// Loop test of the counted loop; step11 is always 1, so only the upward branch applies.
if ((step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11)) this.state = 12;
break;

case 40:
this.state = 39;
_i = 0 + _i + step11;
break;

// With schema keys id,name, "select * from dishes where id=?" becomes "SELECT id,name FROM dishes
// where id=?".
case 19:
this.state = 20;
// The prefix matches in any case (checked at state 7); the rest of the query text keeps its case.
_queryref = "SELECT "+_flds+" FROM "+_queryref.substring("select * from ".length());
break;

case 20:
this.state = 25;
// An empty argument list uses the plain query; otherwise the values are bound to the placeholders
// in list order.
if (_args.getSize()==0) { 
this.state = 22;
}else {
this.state = 24;
}
break;

case 22:
this.state = 25;
_rs = _sqlz.ExecQuery(libs._readvariable(_queryref));
break;

case 24:
this.state = 25;
_rs = _sqlz.ExecQuery2(libs._readvariable(_queryref),_args);
break;

case 25:
this.state = 26;
_mp = new Map();
_mp.Initialize();
_lst = new List();
_lst.Initialize();
break;

case 26:
this.state = 37;
// Only the first row is read: after its columns, the flow goes through state 36 to 37 and ends.
// With no rows, the returned map is empty.
if (_rs.NextRow()) {
this.state = 28;
}
break;

case 28:
this.state = 29;
break;

case 29:
this.state = 36;
step30 = 1;
limit30 = _rs.getColumnCount()-1;
_i = 0;
this.state = 41;
break;

case 31:
this.state = 32;
_cn = _rs.GetColumnName(_i);
break;

case 32:
this.state = 35;
// Result columns that are not in the schema are skipped. putResultValue also adds nothing for
// types it does not match.
if (_mptype.ContainsKey(_cn)) { 
this.state = 34;
}
break;

case 34:
this.state = 35;
_tp = BA.ObjectToString(_mptype.Get(_cn));
_mp = postgresql.putResultValue(_rs,_tp,_cn,_mp);
break;

case 35:
this.state = 42;
break;

case 41:
this.state = 36;
if ((step30 > 0 && _i <= limit30) || (step30 < 0 && _i >= limit30)) this.state = 31;
break;

case 42:
this.state = 41;
_i = 0 + _i + step30;
break;

case 36:
this.state = 37;
break;

case 37:
this.state = -1;
// The result set is closed before the map is handed back through the wrapper.
_rs.Close();
Common.ReturnFromResumableSub(this,_mp);
return;

default:
break;
            }
        }
    }
}
/**
 * Same flow as loadRecMap, except that the query text is never rewritten and every row becomes a
 * map in the returned list.
 */
public static Common.ResumableSubWrapper loadRecsList(final SQL _sqlz,String _table,String _queryref,List _args) throws Exception{
ResumableSub_LoadRecsListSQL rsub = new ResumableSub_LoadRecsListSQL(null,_sqlz,_table,_queryref,_args);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Same field-based state machine as the single-row loader, resuming at state 25 after the schema
 * wait.
 */
public static class ResumableSub_LoadRecsListSQL extends BA.ResumableSub {
public ResumableSub_LoadRecsListSQL(dratalix.myristomenu.com.postgresql parent,SQL _sqlz,String _table,String _queryref,List _args) {
this.parent = parent;
this._sqlz = _sqlz;
this._table = _table;
this._queryref = _queryref;
this._args = _args;
}
dratalix.myristomenu.com.postgresql parent;
String[] _tbls = null;
Map _mptype = null;
SQL.ResultSetWrapper _rs = null;
List _lst = null;
Map _mp = null;
int _i = 0;
String _cn = "";
String _tp = "";
SQL _sqlz;
String _table;
String _queryref;
List _args;
int step18;
int limit18;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
break;

case 1:
// the column types of the table are loaded once and cached in main
this.state = 6;
if (!main.tableSchemas.ContainsKey(_table)) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_tbls = new String[]{_table};
Common.WaitFor("complete", ba, this, main._readtableschema(_sqlz,_tbls));
// The next resume continues at state 25, reading the schema map from result[0].
this.state = 25;
return;

case 25:
this.state = 6;
_mptype = (Map) result[0];
break;

case 5:
this.state = 6;
_mptype = new Map();
_mptype = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(main.tableSchemas.Get(_table)));
break;

case 6:
this.state = 7;
_rs = new SQL.ResultSetWrapper();
break;

case 7:
this.state = 12;
if (_args.getSize()==0) { 
this.state = 9;
}else {
this.state = 11;
}
break;

case 9:
this.state = 12;
_rs = _sqlz.ExecQuery(libs._readvariable(_queryref));
break;

case 11:
this.state = 12;
_rs = _sqlz.ExecQuery2(libs._readvariable(_queryref),_args);
break;

case 12:
this.state = 13;
// An empty result set yields an empty, initialized list.
_lst = new List();
_lst.Initialize();
break;

case 13:
this.state = 24;
if (_rs.NextRow()) {
this.state = 15;
}
break;

case 15:
this.state = 16;
// A new map is made for each row, so list entries are distinct maps, not one reused map.
_mp = new Map();
_mp.Initialize();
break;

case 16:
this.state = 23;
step18 = 1;
limit18 = _rs.getColumnCount()-1;
_i = 0;
this.state = 26;
break;

case 18:
this.state = 19;
_cn = _rs.GetColumnName(_i);
break;

case 19:
this.state = 22;
if (_mptype.ContainsKey(_cn)) { 
this.state = 21;
}
break;

case 21:
this.state = 22;
_tp = BA.ObjectToString(_mptype.Get(_cn));
_mp = postgresql.putResultValue(_rs,_tp,_cn,_mp);
break;

case 22:
this.state = 27;
break;

case 26:
this.state = 23;
// Walks result columns 0..columnCount-1; step18 is always 1.
if ((step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18)) this.state = 18;
break;

case 27:
this.state = 26;
_i = 0 + _i + step18;
break;

case 23:
this.state = 13;
// Adds the underlying java.util.Map, then returns to state 13 for the next row.
_lst.Add(_mp.getObject());
break;

case 24:
this.state = -1;
_rs.Close();
Common.ReturnFromResumableSub(this,_lst);
return;

default:
break;
            }
        }
    }
}
/**
 * bigint, numeric and timestamp fields get 0, and character fields get "". Any other type leaves
 * the map unchanged. For example, "character varying" puts "".
 */
public static Map addDefaultValue(String _typ,String _fld,Map _m) throws Exception{
if (!_typ.contains("bigint") && !_typ.contains("numeric") && !_typ.contains("timestamp")) { 
if (_typ.contains("character")) {
_m.Put(_fld,"");
}
 }else { 
_m.Put(_fld,0);
 }
return _m;
}
/**
 * The first match wins, in the order bigint, numeric, timestamp, character. So "timestamp without
 * time zone" is read as a string, and "integer" matches nothing and is not put. Values are read by
 * column name.
 */
public static Map putResultValue(SQL.ResultSetWrapper _rs,String _typ,String _fld,Map _m) throws Exception{
if (_typ.contains("bigint")) { 
_m.Put(_fld,_rs.GetLong(_fld));
 }else if(_typ.contains("numeric")) { 
_m.Put(_fld,_rs.GetDouble(_fld));
 }else if(_typ.contains("timestamp")) { 
_m.Put(_fld,_rs.GetString(_fld));
 }else if(_typ.contains("character")) { 
_m.Put(_fld,_rs.GetString(_fld));
 }
return _m;
}
public static void _complete(Map _res) throws Exception{
}
/**
 * Chr(34) is the double-quote character, so name becomes "name", quoting it as an SQL identifier.
 */
public static String  _quote(String _txt) throws Exception{
return BA.ObjectToString(Common.Chr(34))+_txt+BA.ObjectToString(Common.Chr(34));
}
/**
 * Returns false before building any SQL when either the key map or the value map is empty.
 */
public static boolean  _updaterecord(SQL _sqlz,String _table,Map _m,Map _pk,Map _convertparams) throws Exception{
StringBuilderWrapper _sb = null;
List _args = null;
String _k = "";
if (_pk.getSize()==0) { 
return false;
}
if (_m.getSize()==0) { 
return false;
}
_sb = new StringBuilderWrapper();
_sb.Initialize();
_sb.Append("UPDATE ").Append(_quote(_table)).Append(" SET ");
_args = new List();
_args.Initialize();
{
final BA.IterableList group12 = _m.Keys();
final int groupLen12 = group12.getSize();
for (int index12 = 0; index12 < groupLen12;index12++){
_k = BA.ObjectToString(group12.Get(index12));
_sb.Append(_quote(_k)).Append("=");
// The value is added to args in both branches. A convertparams expression therefore needs exactly
// one ? to keep placeholders and arguments aligned.
if (_convertparams.ContainsKey(_k)) { 
_sb.Append(BA.ObjectToString(_convertparams.Get(_k)));}
else {
_sb.Append("?");}
_sb.Append(",");
_args.Add(_m.Get(_k));
 }
}
// drop the trailing comma
_sb.Remove(_sb.getLength()-1,_sb.getLength());
// Key arguments follow the SET arguments, in the same order as the placeholders. Example: UPDATE
// "menu" SET "name"=?,"price"=? WHERE "id"=? with args [name, price, id].
_sb.Append(" WHERE ");
{
final BA.IterableList group22 = _pk.Keys();
final int groupLen22 = group22.getSize();
for (int index22 = 0; index22 < groupLen22;index22++){
_k = BA.ObjectToString(group22.Get(index22));
_sb.Append(_quote(_k)).Append("=");
if (_convertparams.ContainsKey(_k)) { 
_sb.Append(BA.ObjectToString(_convertparams.Get(_k)));}
else {
_sb.Append("?");}
_sb.Append(" AND ");
_args.Add(_pk.Get(_k));
 }
}
// drop the trailing " AND "
_sb.Remove(_sb.getLength()-" AND ".length(),_sb.getLength());
boolean _res = false;
// A failed statement is stored as the last exception and reported as false; true is set only after
// ExecNonQuery2 returns.
try {
_sqlz.ExecNonQuery2(_sb.ToString(),_args);
_res = true;
 } 
       catch (Exception e35) {
			ba.setLastException(e35);
 }
return _res;
}
/**
 * Each map becomes one INSERT inside a single transaction. The returned array has one entry per
 * map: the RETURNING id as text, or "".
 */
public static String[]  _insertrecords(SQL _sqlz,String _table,List _lm,String _idfield,Map _convertparams) throws Exception{
StringBuilderWrapper _sb = new StringBuilderWrapper();
StringBuilderWrapper _cols = new StringBuilderWrapper();
StringBuilderWrapper _vs = new StringBuilderWrapper();
List _args = null;
String[] _ids = null;
Map _m = null;
String _k = "";
SQL.ResultSetWrapper _rs = null;
// With two or more maps whose first two are equal, it returns null without touching the database.
if (_lm.getSize()>1 && _lm.Get(0).equals(_lm.Get(1))) { 
return null;
}
_ids = new String[_lm.getSize()];
// Prefilled with "", so rows inserted without an id field, or whose RETURNING gives no row, keep
// "".
Arrays.fill(_ids,"");
_sqlz.BeginTransaction();
try {
final int limit45 = _lm.getSize()-1;
for (int _z = 0;_z <= limit45 ;_z++ ) {
// The builders and argument list are reset for each map, so each statement contains only that
// map's columns.
_sb.Initialize();
_cols.Initialize();
_vs.Initialize();
_args = new List();
_args.Initialize();
_sb.Append("INSERT INTO "+_table+" (");
_m = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_lm.Get(_z))));
{
final BA.IterableList group32 = _m.Keys();
final int groupLen32 = group32.getSize();
for (int index32 = 0; index32 < groupLen32;index32++){
_k = BA.ObjectToString(group32.Get(index32));
// An empty args list marks the first column, which is the only one written without a leading
// comma.
if (_args.getSize()>0) { 
_cols.Append(", ");
_vs.Append(", ");}
_cols.Append(_quote(_k));
if (_convertparams.ContainsKey(_k)) { 
_vs.Append(BA.ObjectToString(_convertparams.Get(_k)));}
else {
_vs.Append("?");}
_args.Add(_m.Get(_k));
 }
}
_sb.Append(_cols.ToString()).Append(") VALUES (").Append(_vs.ToString()).Append(")");
if (_idfield.length()>0) { 
// The RETURNING clause makes the INSERT produce a row, so it is run with ExecQuery2 instead of
// ExecNonQuery2.
_sb.Append("  RETURNING ").Append(_idfield);}
if (_idfield.length()>0) { 
_rs = new SQL.ResultSetWrapper();
_rs = _sqlz.ExecQuery2(_sb.ToString(),_args);
if (_rs.NextRow()) { 
// Reads the first returned column as a long and stores it as text; for example, id 42 gives "42".
_ids[_z] = BA.NumberToString(_rs.GetLong2(0));}
_rs.Close();
 }
else {
// Without an id field the row is inserted and no id is read back.
_sqlz.ExecNonQuery2(_sb.ToString(),_args);}
 }
// Commits only after every map was inserted; any exception skips this and rolls back all rows.
_sqlz.TransactionSuccessful();
 } 
       catch (Exception e40) {
			ba.setLastException(e40);
_sqlz.Rollback();
// The rolled-back rows were not inserted, so no id is returned for them.
Arrays.fill(_ids,"");
 }
return _ids;
}
/**
 * Inserts one map in its own transaction. It returns the RETURNING id when that id is greater than
 * 0, and 0 otherwise, including on failure.
 */
public static long  _insertrecordreturningid(SQL _sqlz,String _table,Map _m,String _idfield,Map _convertparams) throws Exception{
StringBuilderWrapper _sb = new StringBuilderWrapper();
StringBuilderWrapper _cols = new StringBuilderWrapper();
StringBuilderWrapper _vs = new StringBuilderWrapper();
List _args = null;
long _newid = 0L;
String _k = "";
SQL.ResultSetWrapper _rs = null;
_sqlz.BeginTransaction();
try {
_sb.Initialize();
_cols.Initialize();
_vs.Initialize();
_args = new List();
_args.Initialize();
_sb.Append("INSERT INTO "+_table+" (");
{
final BA.IterableList group15 = _m.Keys();
final int groupLen15 = group15.getSize();
for (int index15 = 0; index15 < groupLen15;index15++){
_k = BA.ObjectToString(group15.Get(index15));
if (_args.getSize()>0) { 
_cols.Append(", ");
_vs.Append(", ");}
_cols.Append(_quote(_k));
if (_convertparams.ContainsKey(_k)) { 
_vs.Append(BA.ObjectToString(_convertparams.Get(_k)));}
else {
_vs.Append("?");}
_args.Add(_m.Get(_k));
 }
}
_sb.Append(_cols.ToString()).Append(") VALUES (").Append(_vs.ToString()).Append(")");
if (_idfield.length()>0) { 
_sb.Append("  RETURNING ").Append(_idfield);}
if (_idfield.length()>0) { 
_rs = new SQL.ResultSetWrapper();
_rs = _sqlz.ExecQuery2(_sb.ToString(),_args);
// An id of 0 or below is treated as none and leaves _newid at 0.
if (_rs.NextRow() && _rs.GetLong2(0)>0) { 
_newid = _rs.GetLong2(0);}
_rs.Close();
 }
else {
// Without an id field the row is inserted and 0 is returned.
_sqlz.ExecNonQuery2(_sb.ToString(),_args);}
_sqlz.TransactionSuccessful();
 } 
       catch (Exception e40) {
			ba.setLastException(e40);
// On failure the exception is logged before the rollback; the method still returns normally.
Common.LogImpl("499418164",BA.ObjectToString(Common.LastException(ba)),0);
_sqlz.Rollback();
 }
return _newid;
}
/**
 * Creates the JFX helper instance held by this module.
 */
public static String  _process_globals() throws Exception{
postgresql.jfx = new JFX();
return "";
}
/**
 * Only bigint and numeric fields are rewritten: the stored value is turned into text and parsed by
 * the libs helpers. For example, "12" in a bigint field is passed to _parselongsafe. Other types
 * are left unchanged.
 */
public static Map  _convertcolumn(String _typ,String _fld,Map _m) throws Exception{
if (_typ.contains("bigint")) { 
_m.Put(_fld,libs._parselongsafe(BA.ObjectToString(_m.Get(_fld))));
 }else if(_typ.contains("numeric")) { 
_m.Put(_fld,libs._parsedoublesafe(BA.ObjectToString(_m.Get(_fld))));}
return _m;
}
}
