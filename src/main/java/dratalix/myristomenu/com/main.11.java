package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class main extends javafx.application.Application{ 
	public static BA ba;
	static {
		ba = new anywheresoftware.b4j.objects.FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);
	}
	public static byte[] imageBytes; 
	public static anywheresoftware.b4j.objects.SQL database2; 
	public static libs libsHelper; 
	public static String[] dateFormats;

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
						_jsongenerator.Initialize2(_lst);
						_msg = "";
						_msg = _jsongenerator.ToString();
						_msg = parent.libsHelper.encryptAesPayload(parent.libsHelper.compressToBase64Bytes(_msg),parent.imageBytes);
						_jsongenerator.Initialize(_mpref);
						_ref = "";
						_ref = _jsongenerator.ToString();
						_ref = parent.libsHelper.encryptAesPayload(parent.libsHelper.compressToBase64Bytes(_ref),parent.imageBytes);
						_mp = new anywheresoftware.b4a.objects.collections.Map();
						_mp.Initialize();
						_mp.Put((Object)("id"),(Object)(_action));
						_mp.Put((Object)("msg"),(Object)(_msg));
						_mp.Put((Object)("ref"),(Object)(_ref));
						_jsongenerator.Initialize(_mp);
						_j = new httpjob();
						_j._initialize(ba,BA.ObjectToString(Common.Null),main.getObject());
						_tx = _jsongenerator.ToString();
						_j.postString("http://"+"192.168.1.175:5000"+"/"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_action),_tx);
						_j.getRequest().SetContentType("application/json");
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
						_j.getRequest().SetHeader("authorization","token "+_token);
						if (true) break;

					case 6:
						state = 7;
						_j.getRequest().SetHeader("accept-encoding","identity,gzip,deflate");
						_j.getRequest().setTimeout((int) (5000));
						if (true) break;

					case 7:
						state = 12;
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
						if (_j.success) { 
							this.state = 14;
						}
						if (true) break;

					case 14:
						this.state = 15;
						_txt = _j.getString();
						_jsonp = new anywheresoftware.b4j.objects.collections.JSONParser();
						_jsonp.Initialize(_txt);
						_mp = new anywheresoftware.b4a.objects.collections.Map();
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
						if (_n1>0 && _n2>0) { 
							this.state = 23;
						}
						if (true) break;

					case 23:
						this.state = 24;
						// decode the part between the first and the last dot, and the part before the first dot
						_msg = parent.libsHelper.decodeTokenPart(_token.substring(_n1 + 1, _n2));
						_hdr = parent.libsHelper.decodeTokenPart(_token.substring(0, _n1));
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
						_j.Release();
						_mp3 = new anywheresoftware.b4a.objects.collections.Map();
						_mp3.Initialize();
						_mp3.Put((Object)("msg"),(Object)(_msg));
						_mp3.Put((Object)("token"),(Object)(_token));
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
_tblrec.Initialize();
_args.Initialize();
_mpi = new anywheresoftware.b4a.objects.collections.Map();
_mpi.Initialize();
_mpi.Put((Object)("tbl"),(Object)(_tables[_i]));
_q = parent.libsHelper.replaceHashTokens(parent.libsHelper.readVariable(BA.NumberToString(188)),_mpi);
_lst1 = new anywheresoftware.b4a.objects.collections.List();
_lst1 = parent.libsHelper.queryToList((anywheresoftware.b4j.objects.SQL)(parent.database2),_q,_args,_idfld);
_q = parent.libsHelper.replaceHashTokens(parent.libsHelper.readVariable(BA.NumberToString(189)),_mpi);
_lst2 = new anywheresoftware.b4a.objects.collections.List();
_lst2 = parent.libsHelper.queryToList((anywheresoftware.b4j.objects.SQL)(parent.database2),_q,_args,_idfld);
if (true) break;

case 4:
state = 23;
if (_lst1.getSize()>0) { 
this.state = 6;
} if (true) break;

case 6:
state = 7;
_mp1 = new anywheresoftware.b4a.objects.collections.Map();
_mp1 = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst1.Get((int) (0))));
_mp2 = new anywheresoftware.b4a.objects.collections.Map();
_mp2 = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst2.Get((int) (0))));
_args.Initialize();
_args.Add((Object)(_tables[_i]));
_lst = new anywheresoftware.b4a.objects.collections.List();
_lst = parent.libsHelper.queryToList((anywheresoftware.b4j.objects.SQL)(parent.database2),parent.libsHelper.readVariable(BA.NumberToString(190)),_args,"");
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
_params.Add((Object)(parent.libsHelper.randomUuid()));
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
if (_mp2.ContainsKey((Object)("count")) == false) { 
this.state = 12;
} if (true) break;

case 12:
state = 13;
_mp2.Put((Object)("count"),(Object)(0));
 if (true) break;

case 13:
state = 22;
_params.Add((Object)(parent.libsHelper.parseIntSafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_params.Add((Object)(0));
parent.database2.ExecNonQuery2(parent.libsHelper.readVariable(BA.NumberToString(187)),_params);
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
_tblrec.Put((Object)("lastupdate"),_mp1.Get((Object)("lastupdate")));
_tblrec.Put((Object)("tbllastrecordcount"),_mp1.Get((Object)("count")));
_tbllist.Add(_tblrec.getObject());
if (true) break;

case 15:
state = 22;
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(_lst.Get((int) (0))));
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
_tblrec.Put((Object)("tbllastupdate"),_mp.Get((Object)("lastupdate")));
_tblrec.Put((Object)("tbllastrecordcount"),(Object)(parent.libsHelper.parseIntSafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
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
if (_mp1.Get((Object)("lastupdate")).equals(_mp.Get((Object)("tbllastupdate"))) == false || _mp2.Get((Object)("count")).equals(_mp.Get((Object)("tbllastrecordcount")))==false) { 
this.state = 20;
} if (true) break;

case 20:
state = 21;
_tblrec.Put((Object)("table"),(Object)(_tables[_i]));
_tblrec.Put((Object)("tbllastupdate"),_mp1.Get((Object)("lastupdate")));
_tblrec.Put((Object)("tbllastrecordcount"),(Object)(parent.libsHelper.parseIntSafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_tbllist.Add(_tblrec.getObject());
_params.Add((Object)(_tday));
_params.Add(_mp1.Get((Object)("lastupdate")));
_params.Add((Object)(parent.libsHelper.parseIntSafe(BA.ObjectToString(_mp2.Get((Object)("count"))))));
_params.Add((Object)(_tables[_i]));
parent.database2.ExecNonQuery2(parent.libsHelper.readVariable(BA.NumberToString(191)),_params);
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
}
