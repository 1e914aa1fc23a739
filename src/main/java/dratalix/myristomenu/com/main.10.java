package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import anywheresoftware.b4j.objects.collections.JSONParser;

import javafx.application.Application;

public class main extends Application{

	public static String[] _dateformats;
	public static SQL database2;
	public static keyvaluestore _prog_setups;
	public static libs libsHelper;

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

			// Each case sets the next state before doing its work, and "if (true) break" leaves
			// the switch so the loop re-enters with that state. States 89 to 102 hold the loop
			// tests and increments that jump back into the bodies.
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
						// The "stt_0" setup is a JSON object whose keys are table names, visited
						// in stored order. Its values are not read here.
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
						// The first column of every returned row is collected into _lst. Tables
						// are later matched against it by exact, case-sensitive string equality.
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
						// _dateformats[2] must yield text that the 'YYYY-MM-DD HH24:MI:SS' pattern
						// below can parse.
						Common.DateTime.setDateFormat(main._dateformats[(int) (2)]);
						_tday = Common.DateTime.Date(Common.DateTime.getNow());
						_maxcol = (int) (50);
						if (true) break;

					case 5:
						//for
						this.state = 88;
						step34 = 1;
						// With step 1 and a limit of size minus 1, an empty setup map runs zero
						// iterations and the sub returns true.
						limit34 = (int) (_mp.getSize()-1);
						_ix = (int) (0) ;
						this.state = 89;
						if (true) break;

					case 7:
						this.state = 8;
						_tbl = BA.ObjectToString(_mp.GetKeyAt(_ix));
						_idx = main._findstationindex(_tbl,_mp.getSize());
						if (true) break;

					case 8:
						//if
						this.state = 87;
						// Only a positive index is handled. Zero or a negative result skips the
						// table entirely: no create, no column check and no index check.
						if (_idx>0) { 
							this.state = 10;
						}if (true) break;

					case 10:
						this.state = 11;
						if (true) break;

					case 11:
						//if
						this.state = 66;
						// A table absent from _lst is created from its column setup. A table
						// already present only gets missing columns added.
						if (_lst.IndexOf((Object)(_tbl))==-1) { 
							this.state = 13;
						}
						else {
							this.state = 45;
						}if (true) break;

					case 13:
						this.state = 14;
						_sb.Initialize();
						_json = BA.ObjectToString(main._prog_setups._get("stc_"+BA.NumberToString(_idx)));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp3 = _jsonp.NextObject();
						// "tc" is the highest column slot. Slots are keyed "1" to "tc" as strings,
						// and missing or empty slots are skipped.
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
						if (_mp3.ContainsKey((Object)(_tmp))) { 
							this.state = 19;
						}if (true) break;

					case 19:
						this.state = 20;
						_mp2 = new Map();
						// Each slot value must be a JSON object, because it is cast to
						// java.util.Map.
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
						// A comma is written only between definitions, so an empty builder means
						// this is the first column.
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
						_tmp = "CREATE TABLE "+_tbl+" ("+_sb.ToString()+")";
						main.database2.ExecNonQuery(_tmp);
						if (true) break;

					case 30:
						//select
						this.state = 43;
						// Seeding happens only right after creation, and only for these two names.
						// Any other name falls through to state 43 unchanged.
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
						// This uses PostgreSQL TO_TIMESTAMP syntax. The nine placeholders match
						// the nine values added below, in order.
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
						// For k from 1 to 6 the description comes from translation keys 597 to
						// 602. For example, k = 3 reads "599".
						_tmp = main.libsHelper._translate(BA.NumberToString(596+_k));
						_params.Initialize();
						// Row ids are fixed at 1 to 6, matching k.
						_params.Add((Object)(_k));
						_params.Add((Object)(main.libsHelper._randomuuid()));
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
						// Statements are read from secure settings "mp1_0" up to "mp1_<count-1>".
						// A count of 0 runs none.
						_cnt = (int) (BA.ObjectToNumber(main._prog_setups._get("mp1_count")));
						_n = (int) (0);
						_lst = new List();
						_lst.Initialize();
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
						_mp = new Map();
						_mp.Initialize();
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
						_json = BA.ObjectToString(main._prog_setups._get("stc_"+BA.NumberToString(_idx)));
						_jsonp = new JSONParser();
						_jsonp.Initialize(_json);
						_mp4 = new Map();
						_mp4 = _jsonp.NextObject();
						_args = new List();
						_args.Initialize();
						_args.Add((Object)(_tbl));
						_rs = main.database2.ExecQuery2(main.libsHelper._readvariable(BA.NumberToString(167)),_args);
						// Existing columns are gathered per row, keyed by the row's "num" value.
						// Each value is a map from column name to text.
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
						_mp3.Initialize();
						if (true) break;

					case 49:
						//for
						this.state = 52;
						step99 = 1;
						// Every column of the current row is copied, with names taken from the
						// result set.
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
						// Slots in the stored definition are again keyed "1" to "tc".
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
						_mp3 = main._findcolumn(_name,_mp2);
						if (true) break;

					case 60:
						//if
						this.state = 63;
						// An empty result from _findcolumn means the column is absent, so it is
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
						// This index step runs for new and existing tables alike. "sti_<idx>" maps
						// index names to their creation statements.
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
						// The first column is the index name, which is compared against the setup
						// keys. The second column is stored but not compared.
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
						// An index whose name already exists is left untouched.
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
						// Statements containing "_pkey" or starting with "idx_" are never executed
						// here.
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
						// Normal completion returns true. The -1 state returns null.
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
}
