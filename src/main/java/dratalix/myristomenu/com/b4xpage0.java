package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Page0, shown after login: the current order (its id in the tag of lblOrderId), the status label
 * that the update download writes its progress into, and the invoice and report documents that the
 * PDF viewer page prints (written with PDFBox into main.tmpDir).
 */
public class b4xpage0 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xpage0", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xpage0.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public Common __c = null;
public B4XViewWrapper _root = null;
public Form _form = null;
public LabelWrapper statusLabel = null;
public LabelWrapper _lblorderid = null;
public ButtonWrapper _btnneworder = null;
public ButtonWrapper _btnorder = null;
public ButtonWrapper _btncontrolpanel = null;

public String  _class_globals() throws Exception{
_root = new B4XViewWrapper();
_form = new Form();
statusLabel = new LabelWrapper();
_lblorderid = new LabelWrapper();
_btnneworder = new ButtonWrapper();
_btnorder = new ButtonWrapper();
_btncontrolpanel = new ButtonWrapper();
return "";
}
// The two labels exist from here on, before the page is created: the update download writes into
// statusLabel and the web page's close request reads the order id from lblOrderId's tag.
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
statusLabel.Initialize(ba,"");
_lblorderid.Initialize(ba,"");
_lblorderid.setTag((Object)(0));
return "";
}
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_root = _root1;
_root.LoadLayout("Page0",ba);
_btnorder.setText(libs._translate(BA.NumberToString(303)));
_btncontrolpanel.setText(libs._translate(BA.NumberToString(701)));
_root.AddView(_lblorderid.getObject(),Common.DipToCurrent(10),Common.DipToCurrent(10),Common.DipToCurrent(400),Common.DipToCurrent(30));
_root.AddView(statusLabel.getObject(),Common.DipToCurrent(10),Common.DipToCurrent(360),Common.DipToCurrent(560),Common.DipToCurrent(30));
_form = b4xpages._getnativeform(this);
_form.getStylesheets().Add(Common.File.GetUri(Common.File.getDirAssets(),"custom.css"));
_form.setIcon(main.appIcon.getObject());
b4xpages._settitle(this,"MyRistoMenu");
_reloadpage((int) (0));
return "";
}
// Stamps the record with the time of the change, as text for TO_TIMESTAMP(?, 'YYYY-MM-DD HH24:MI:SS').
public Map  _setdefaultrecordfields(Map _m) throws Exception{
DateTime.setDateFormat(main.dateFormats[(int) (2)]);
_m.Put((Object)("lastupdate"),(Object)(DateTime.Date(DateTime.getNow())));
DateTime.setDateFormat(main.dateFormats[(int) (1)]);
return _m;
}
// Opens a new order and makes it the current one.
public String  _btnneworder_click() throws Exception{
Map _m = new Map();
Map _convert = new Map();
long _id = 0L;
_m.Initialize();
_m = _setdefaultrecordfields(_m);
_m.Put((Object)("recuid"),(Object)(libs._newuuid()));
_m.Put((Object)("id_orders_status"),(Object)(1));
_convert.Initialize();
_convert.Put((Object)("lastupdate"),(Object)("TO_TIMESTAMP(?, 'YYYY-MM-DD HH24:MI:SS')"));
_id = postgresql._insertrecordreturningid(main.database2,"orders",_m,"id",_convert);
_lblorderid.setTag((Object)((int) _id));
_reloadpage((int) (0));
return "";
}
// Opens the current order in the web order page.
public String  _btnorder_click() throws Exception{
((b4xpage1) b4xpages._getpageobject("Page1"))._loadpage(BA.ObjectToString(_lblorderid.getTag()));
b4xpages._showpage("Page1");
return "";
}
public String  _btncontrolpanel_click() throws Exception{
b4xpages._showpage("Page2");
return "";
}
// The values of the comma-separated fields in the row of table with that id ("" for each when there is no such row).
public String[]  _queryrows(int _id,String _table,String _fields) throws Exception{
String[] _flds = Common.Regex.Split(",",_fields);
String[] _res = new String[_flds.length];
java.util.Arrays.fill(_res,"");
List _args = new List();
_args.Initialize();
_args.Add((Object)(_id));
SQL.ResultSetWrapper _rs = main.database2.ExecQuery2("SELECT "+_fields+" FROM "+_table+" WHERE id = ?",_args);
if (_rs.NextRow()) {
for (int _i = 0; _i < _flds.length; _i++) {
_res[_i] = _rs.GetString2(_i) == null ? "" : _rs.GetString2(_i);
}
}
_rs.Close();
return _res;
}
// Shows the current order's id and status; mode 1 brings the page to the front as well.
public String  _reloadpage(int _mode) throws Exception{
int _id = (int)(BA.ObjectToNumber(_lblorderid.getTag()));
String _txt = "";
if (_id > 0) {
String[] _ws = _queryrows(_id,"orders","id_orders_status");
_txt = "#"+BA.NumberToString(_id)+" "+_queryrows(libs._parseintsafe(_ws[(int) (0)]),"orders_status","description")[(int) (0)];
}
_lblorderid.setText(_txt);
if (_mode == 1) {
b4xpages._showpage("Page0");
}
return "";
}
public Common.ResumableSubWrapper  _renderinvoice(int _copies,int _iddoctype) throws Exception{
ResumableSub_RenderInvoice rsub = new ResumableSub_RenderInvoice(this,_copies,_iddoctype);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Completes with the number the invoice held in main.cacheMap "invoice_data" is printed under: its
 * own, or when it has none yet the next number of the document type, kept in the settings store.
 * The shown document is not rewritten here; the viewer re-renders it when the number changed.
 */
public static class ResumableSub_RenderInvoice extends BA.ResumableSub {
public ResumableSub_RenderInvoice(b4xpage0 parent,int _copies,int _iddoctype) {
this.parent = parent;
this._copies = _copies;
this._iddoctype = _iddoctype;
}
b4xpage0 parent;
int _copies;
int _iddoctype;
Map _hdr = null;
int _invno = 0;
String _key = "";

@Override
public void resume(BA ba,Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = -1;
_hdr = new Map();
_hdr.Initialize();
if (main.cacheMap.ContainsKey((Object)("invoice_data"))) {
Map _data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) main.cacheMap.Get((Object)("invoice_data")));
if (_data.ContainsKey((Object)("Header"))) {
_hdr = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) _data.Get((Object)("Header")));
}
}
_invno = (int)(BA.ObjectToNumber(_hdr.GetDefault((Object)("invoice_number"),(Object)(0))));
if (_invno <= 0) {
_key = "invoice_number_"+BA.NumberToString(_iddoctype);
_invno = libs._parseintsafe(BA.ObjectToString(main.settingsStore._get(_key)))+1;
main.settingsStore._put(_key,(Object)(_invno));
}
Common.ReturnFromResumableSub(this, _invno);
return;
}
}
}
}
public Common.ResumableSubWrapper  _renderinvoicedata(String _event,int _copies,Map _data,boolean _preview,String[] _ws) throws Exception{
ResumableSub_RenderInvoiceData rsub = new ResumableSub_RenderInvoiceData(this,_event,_copies,_data,_preview,_ws);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Writes the invoice data (Header and the other entries) to main.pdfFileNames(1) in main.tmpDir,
 * keeps it as main.cacheMap "invoice_data", completes with True and, when an event name is given,
 * raises <event>_ProcessCompleted(True, 0, "", "") on the PDF viewer page (Page3).
 */
public static class ResumableSub_RenderInvoiceData extends BA.ResumableSub {
public ResumableSub_RenderInvoiceData(b4xpage0 parent,String _event,int _copies,Map _data,boolean _preview,String[] _ws) {
this.parent = parent;
this._event = _event;
this._copies = _copies;
this._data = _data;
this._preview = _preview;
this._ws = _ws;
}
b4xpage0 parent;
String _event;
int _copies;
Map _data;
boolean _preview;
String[] _ws;
List _lines = null;

@Override
public void resume(BA ba,Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = -1;
_lines = new List();
_lines.Initialize();
parent._addlines(_lines,"",_data.getObject());
parent._writepdf(main.pdfFileNames[(int) (1)],_lines);
main.cacheMap.Put((Object)("invoice_data"),(Object)(_data.getObject()));
if (_event.length() > 0) {
BA.of(b4xpages._getpageobject("Page3")).raiseEventFromDifferentThread(parent,_event+"_ProcessCompleted",true,0,"","");
}
Common.ReturnFromResumableSub(this, true);
return;
}
}
}
}
public Common.ResumableSubWrapper  _renderreport(int _invno,String _docname,String _text1,String _text2) throws Exception{
ResumableSub_RenderReport rsub = new ResumableSub_RenderReport(this,_invno,_docname,_text1,_text2);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
/**
 * Writes the report of a printed document (invoice number, document, time and the two texts when
 * given) to main.pdfFileNames(0) in main.tmpDir and completes with its path.
 */
public static class ResumableSub_RenderReport extends BA.ResumableSub {
public ResumableSub_RenderReport(b4xpage0 parent,int _invno,String _docname,String _text1,String _text2) {
this.parent = parent;
this._invno = _invno;
this._docname = _docname;
this._text1 = _text1;
this._text2 = _text2;
}
b4xpage0 parent;
int _invno;
String _docname;
String _text1;
String _text2;
List _lines = null;

@Override
public void resume(BA ba,Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
Common.ReturnFromResumableSub(this, null);
return;
case 0:
this.state = -1;
_lines = new List();
_lines.Initialize();
_lines.Add((Object)("invoice_number: "+BA.NumberToString(_invno)));
_lines.Add((Object)("document: "+_docname));
DateTime.setDateFormat(main.dateFormats[(int) (3)]);
_lines.Add((Object)("printed: "+DateTime.Date(DateTime.getNow())));
DateTime.setDateFormat(main.dateFormats[(int) (1)]);
if (_text1.length() > 0) {
_lines.Add((Object)(_text1));
}
if (_text2.length() > 0) {
_lines.Add((Object)(_text2));
}
Common.ReturnFromResumableSub(this, parent._writepdf(main.pdfFileNames[(int) (0)],_lines));
return;
}
}
}
}
// One line "key: value" for each plain entry; maps and lists add their entries under their key.
public String  _addlines(List _lines,String _prefix,Object _value) throws Exception{
if (_value instanceof java.util.Map) {
for (java.util.Map.Entry<?, ?> _e : ((java.util.Map<?, ?>) _value).entrySet()) {
_addlines(_lines,_prefix.length() > 0 ? _prefix+"."+BA.ObjectToString(_e.getKey()) : BA.ObjectToString(_e.getKey()),_e.getValue());
}
} else if (_value instanceof java.util.List) {
for (Object _o : (java.util.List<?>) _value) {
_addlines(_lines,_prefix,_o);
}
} else {
_lines.Add((Object)(_prefix+": "+BA.ObjectToString(_value)));
}
return "";
}
// Writes the lines on A4 pages into main.tmpDir and returns the file's path.
public String  _writepdf(String _filename,List _lines) throws Exception{
java.io.File _f = new java.io.File(main.tmpDir,_filename);
PDType1Font _font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
try (PDDocument _doc = new PDDocument()) {
PDPageContentStream _cs = null;
float _y = 0f;
for (int _i = 0; _i < _lines.getSize(); _i++) {
if (_cs == null || _y < 50) {
if (_cs != null) {
_cs.close();
}
PDPage _page = new PDPage(PDRectangle.A4);
_doc.addPage(_page);
_cs = new PDPageContentStream(_doc,_page);
_cs.setFont(_font,11);
_y = _page.getMediaBox().getHeight()-50;
}
_cs.beginText();
_cs.newLineAtOffset(50,_y);
_cs.showText(BA.ObjectToString(_lines.Get(_i)));
_cs.endText();
_y = _y-16;
}
if (_cs == null) {
_doc.addPage(new PDPage(PDRectangle.A4));
} else {
_cs.close();
}
_doc.save(_f);
}
return _f.getPath();
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
