package dratalix.myristomenu.com;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.util.Arrays;

import javafx.application.Application;

public class main extends Application {
	
	public static String _dbnamesuffix;
	public static String[] _categorynames;
	public static String[] _menuitems;
	public static String[] _loglines;
	public static libs _libshelper;

// Builds the SQL query strings, then stores their translated form in _loglines.
public static class ResumableSub_Func11 extends BA.ResumableSub {
main parent;
String[] _sqlstr = null;
String _q = "";
int _i = 0;
String _q2 = "";
String _q3 = "";
String _t = "";
int[] _lid = null;
int step4;
int limit4;
int step11;
int limit11;
int step50;
int limit50;
int step64;
int limit64;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
// Holds 26 entries, indexes 0 to 25, and every one is assigned below.
_sqlstr = new String[(int) (26)];
;
Arrays.fill(_sqlstr,"");
_q = "CASE ";
_i = 0;
if (true) break;

case 1:
//for
this.state = 4;
step4 = 1;
// An empty _menuitems gives a limit of -1, so no WHEN clauses are added and the CASE reduces to
// its ELSE branch.
limit4 = (int) (_menuitems.length-1);
_i = (int) (0) ;
this.state = 47;
if (true) break;

case 3:
this.state = 48;
// Doubling single quotes keeps the menu item text inside the SQL string literal. publish_mode
// value i maps to _menuitems[i].
_q = _q+" WHEN menulists.publish_mode="+BA.NumberToString(_i)+" THEN '"+_menuitems[_i].replace("'", "''")+"'";
if (true) break;

case 4:
this.state = 5;
;
_q = _q+" ELSE '' END AS #90#, ";
_q2 = "";
_q3 = "CASE ";
_i = 0;
if (true) break;

case 5:
//for
this.state = 8;
step11 = 1;
limit11 = (int) (_menuitems.length-1);
_i = (int) (0) ;
this.state = 49;
if (true) break;

case 7:
this.state = 50;
_q3 = _q3+" WHEN menulists.publish_portal_mode="+BA.NumberToString(_i)+" THEN '"+_menuitems[_i].replace("'", "''")+"'";
if (true) break;

case 8:
this.state = 9;
;
_q3 = _q3+" ELSE '' END AS #87#, ";
if (true) break;

case 9:
//if
this.state = 14;
// The sort field is concatenated into SQL, so anything other than letters, digits and underscores
// falls back to "id".
if ((_sortfield).equals("") || !(_sortfield).matches("\\w+")) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 14;
_sortfield = "id";
if (true) break;

case 14:
this.state = 15;
;
_t = " ORDER BY ";
// _categorynames needs at least 7 slots; slots 1 and 3 hold the same clause.
_categorynames[(int) (0)] = _t+_sortfield;
_categorynames[(int) (1)] = _t+"add_products."+_sortfield;
_categorynames[(int) (2)] = _t+"products."+_sortfield;
_categorynames[(int) (3)] = _t+"add_products."+_sortfield;
_categorynames[(int) (4)] = _t+"products_cat."+_sortfield;
_categorynames[(int) (5)] = _t+"tables."+_sortfield;
_categorynames[(int) (6)] = _t+"destination."+_sortfield;
_lid = new int[(int) (10)];
;
if (true) break;

case 15:
//if
this.state = 20;
// The two branches fill the same _lid slots from different key sets, and later reads use only
// slots 1 to 5.
if ((_dbnamesuffix).equals("")) { 
this.state = 17;
}else {
this.state = 19;
}if (true) break;

case 17:
this.state = 20;
_lid[0] = 213;
_lid[1] = 214;
_lid[2] = 215;
_lid[3] = 216;
_lid[4] = 217;
_lid[5] = 218;
if (true) break;

case 19:
this.state = 20;
_lid[0] = 0;
_lid[1] = 13;
_lid[2] = 18;
_lid[3] = 19;
_lid[4] = 20;
_lid[5] = 105;
if (true) break;

case 20:
this.state = 21;
;
_sqlstr[(int) (0)] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (0)]))+_categorynames[(int) (4)];
_sqlstr[(int) (1)] = _libshelper.readVariable(BA.NumberToString(1));
_sqlstr[(int) (2)] = _libshelper.readVariable(BA.NumberToString(2));
_sqlstr[(int) (3)] = _libshelper.readVariable(BA.NumberToString(3));
_sqlstr[(int) (4)] = _libshelper.readVariable(BA.NumberToString(4))+_categorynames[(int) (0)];
_sqlstr[(int) (5)] = _libshelper.readVariable(BA.NumberToString(5))+_categorynames[(int) (0)];
_sqlstr[(int) (6)] = _libshelper.readVariable(BA.NumberToString(6));
_sqlstr[(int) (7)] = _libshelper.readVariable(BA.NumberToString(7));
_sqlstr[(int) (8)] = _libshelper.readVariable(BA.NumberToString(8))+_categorynames[(int) (2)];
_sqlstr[(int) (9)] = _libshelper.readVariable(BA.NumberToString(9))+_q+_libshelper.readVariable(BA.NumberToString(10))+_q2+_q3+_libshelper.readVariable(BA.NumberToString(11));
;
if (true) break;

case 21:
//for
this.state = 36;
step50 = 1;
limit50 = 19;
_i = (int) (10) ;
this.state = 51;
if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
//select
this.state = 35;
// switchObjectToInt returns the position of _i+2 in the list, or -1 for none. For example, _i=18
// gives 20 and uses _lid[4], and _i=10 gives 12 and falls to the default, which reads key 12.
switch (BA.switchObjectToInt(_i+2,(int) (20),(int) (19),(int) (18),(int) (13))) {
case 0:
this.state = 26;
break;
case 1:
this.state = 28;
break;
case 2:
this.state = 30;
break;
case 3:
this.state = 32;
break;
default:
this.state = 34;
break;
}
;
if (true) break;

case 26:
this.state = 35;
_sqlstr[_i] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (4)]));
 break;
case 28:
this.state = 35;
_sqlstr[_i] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (3)]));
 break;
case 30:
this.state = 35;
_sqlstr[_i] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (2)]));
 break;
case 32:
this.state = 35;
_sqlstr[_i] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (1)]));
 break;
case 34:
this.state = 35;
_sqlstr[_i] = _libshelper.readVariable(BA.NumberToString(_i+2));
 if (true) break;

case 35:
this.state = 52;
;
 if (true) break;

case 36:
this.state = 37;
;
// This must run after the loop, because the loop overwrites index 11.
_sqlstr[(int) (11)] = _sqlstr[(int) (11)]+_categorynames[(int) (0)];
if (true) break;

case 37:
//for
this.state = 46;
step64 = 1;
limit64 = 18;
_i = (int) (14) ;
this.state = 53;
if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
//if
this.state = 45;
// Indexes 14 to 18 get an ORDER BY clause; only 15 is qualified with the destination table.
if (_i==15) { 
this.state = 42;
}else {
this.state = 44;
}if (true) break;

case 42:
this.state = 45;
_sqlstr[_i] = _sqlstr[_i]+_categorynames[(int) (6)];
 if (true) break;

case 44:
this.state = 45;
_sqlstr[_i] = _sqlstr[_i]+_categorynames[(int) (0)];
 if (true) break;

case 45:
this.state = 54;
;
 if (true) break;

case 46:
this.state = -1;
;
_sqlstr[(int) (19)] = _libshelper.readVariable(BA.NumberToString(21));
_sqlstr[(int) (20)] = _libshelper.readVariable(BA.NumberToString(91))+_categorynames[(int) (0)];
_sqlstr[(int) (21)] = _libshelper.readVariable(BA.NumberToString(87))+_categorynames[(int) (0)];
_sqlstr[(int) (22)] = _libshelper.readVariable(BA.NumberToString(_lid[(int) (5)]))+_categorynames[(int) (0)];
_sqlstr[(int) (23)] = _libshelper.readVariable(BA.NumberToString(219))+_categorynames[(int) (0)];
_sqlstr[(int) (24)] = _libshelper.readVariable(BA.NumberToString(200))+_categorynames[(int) (0)];
_sqlstr[(int) (25)] = _libshelper.readVariable(BA.NumberToString(245))+_categorynames[(int) (0)];
_loglines = new String[_sqlstr.length];
Arrays.fill(_loglines,"");
_loglines = _translatestrings(_sqlstr);
;
Common.ReturnFromResumableSub(this, true);
return;

case 47:
this.state = 4;
if ((step4 > 0 && _i <= limit4) || (step4 < 0 && _i >= limit4)) this.state = 3;
if (true) break;

case 48:
this.state = 47;
_i = ((int)(0 + _i + step4));
if (true) break;

case 49:
this.state = 8;
if ((step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11)) this.state = 7;
if (true) break;

case 50:
this.state = 49;
_i = ((int)(0 + _i + step11));
if (true) break;

case 51:
this.state = 36;
if ((step50 > 0 && _i <= limit50) || (step50 < 0 && _i >= limit50)) this.state = 23;
if (true) break;

case 52:
this.state = 51;
_i = ((int)(0 + _i + step50));
if (true) break;

case 53:
this.state = 46;
if ((step64 > 0 && _i <= limit64) || (step64 < 0 && _i >= limit64)) this.state = 39;
if (true) break;

case 54:
this.state = 53;
_i = ((int)(0 + _i + step64));
if (true) break;
            }
        }
    }
}

}
