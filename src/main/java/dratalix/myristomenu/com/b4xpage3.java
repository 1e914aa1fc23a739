/*
 * Shows a PDF in an embedded viewer inside a JavaFX form and lets the user print it to a queued
 * printer or save a copy. _initialize runs innerInitialize, which creates the fields in
 * _class_globals. _b4xpage_created then loads the layout and sets up the toast, close timer,
 * stylesheet and PDF wrapper, and _showpdf runs after that to load a document and tag both buttons
 * with its path. Printing reads the printer row through the page object fetched as "Page0" and
 * renders the invoice. It then either prints at once or re-renders and finishes in
 * _pdfprint2_processcompleted, using the printer and tray cached under "PDF_prt" and "PDF_tray".
 * The timer tick reloads that page and closes the form.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;

import javafx.scene.image.Image;

/**
 * Implements SubDelegator so the runtime can call the page's event subs by name through callSub.
 */
public class b4xpage3 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflected sub table is built from this class once and shared by every later
     * instance.
     */
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // The null check makes a second initialize reuse the existing BA instead of building a new
        // one.
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xpage3", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the globals sub is invoked by reflection, otherwise it is raised as an
        // event; either way _class_globals must run before any field is used.
        if (BA.isShellModeRuntimeCheck(ba))
			   this.getClass().getMethod("_class_globals", dratalix.myristomenu.com.b4xpage3.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _panel = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    public anywheresoftware.b4j.objects.Form _form = null;
    public dratalix.myristomenu.com.bctoast _toast = null;
    public dratalix.myristomenu.com.pdfboxwrapper _pdfwrapper = null;
    public anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper _pnepdf = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btnpdfprint = null;
    public anywheresoftware.b4j.objects.ButtonWrapper _btnsavepdf = null;
    public anywheresoftware.b4j.objects.JFX _jfx = null;
    /**
     * Started by the print paths; its tick closes this form.
     */
    public anywheresoftware.b4a.objects.Timer _closewindowstimer = null;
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
/**
 * Resumable close handler: returns True after closing the PDF when no confirmation is needed or
 * the user confirms, and False when the user declines.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(dratalix.myristomenu.com.b4xpage3 parent) {
this.parent = parent;
}
dratalix.myristomenu.com.b4xpage3 parent;
Object _sf;
int _result;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 12;
// the viewer asks for confirmation before closing only when the wrapper requires it
if (parent._pdfwrapper._needsconfirm) { 
this.state = 3;
} else {
this.state = 11;
}if (true) break;

case 3:
this.state = 4;
// Asks with translated title, message and button texts and an empty third button text; WaitFor
// matches the msgbox_result event to this sender, so execution resumes in state 13 with the
// response in result[0].
this._sf = parent._xui.Msgbox2Async(ba,parent._libs._translate(BA.NumberToString(695)),parent._libs._translate(BA.NumberToString(695)),parent._libs._translate(BA.NumberToString(10)),"",parent._libs._translate(BA.NumberToString(9)),(Image) anywheresoftware.b4a.keywords.Common.Null);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", ba, this, this._sf);
this.state = 13;
return;
case 13:
this.state = 4;
this._result = (Integer) result[0];
;
if (true) break;

case 4:
this.state = 9;
// Any response other than positive keeps the page open by returning False without closing the PDF.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 6;
} else {
this.state = 8;
}if (true) break;

case 6:
this.state = 9;
parent._pdfwrapper.closePdf();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;
case 8:
this.state = 9;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.False);return;
case 9:
this.state = 12;
;
if (true) break;

case 11:
this.state = 12;
parent._pdfwrapper.closePdf();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);return;
case 12:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Prints the shown invoice on the printer picked in the cached combo box; only type 3 printers
 * whose queue is known in printerList do anything.
 */
public static class ResumableSub_btnPDFPrint_Click extends BA.ResumableSub {
/**
 * Holds the parent page so each state can reach its fields between suspensions.
 */
public ResumableSub_btnPDFPrint_Click(dratalix.myristomenu.com.b4xpage3 parent) {
this.parent = parent;
}
dratalix.myristomenu.com.b4xpage3 parent;
String _docname = "";
anywheresoftware.b4j.objects.ComboBoxWrapper _cmb = null;
int _rec = 0;
dratalix.myristomenu.com.b4xpage0 _pg = null;
String[] _ws = null;
String _prt = "";
anywheresoftware.b4a.objects.collections.Map _mp = null;
Object _tray = null;
int _traynumber = 0;
int _id_doctype = 0;
anywheresoftware.b4a.objects.collections.Map _data = null;
anywheresoftware.b4a.objects.collections.Map _hdr = null;
int _prt_invno = 0;
int _invno = 0;
String[] _ws_rep = null;
boolean _result = false;
boolean _res = false;
String _ref = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The tag is the document path set by _showpdf; an empty tag sends the sub straight to state 30
// and nothing is printed.
this._docname = BA.ObjectToString(parent._btnpdfprint.getTag());
;
if (true) break;

case 1:
this.state = 30;
if ((_docname).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
this._cmb = new anywheresoftware.b4j.objects.ComboBoxWrapper();
// The printer combo box comes from main.cacheMap under "cmbBillinvprinter", not from this page's
// layout; its value is turned into an int by libs._parsetrailingint and used as the printers row
// key.
this._cmb = (anywheresoftware.b4j.objects.ComboBoxWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4j.objects.ComboBoxWrapper(),(javafx.scene.control.ComboBox)(parent._main.cacheMap.Get((Object)("cmbBillinvprinter"))));
this._rec = parent._libs._parsetrailingint(BA.ObjectToString(this._cmb.getValue()));
this._pg = (dratalix.myristomenu.com.b4xpage0)(parent._b4xpages._getpageobject("Page0"));
// Index 1 of the returned array is later read as the type, 4 as the queue name and 6 as the tray
// number.
this._ws = this._pg._queryrows(this._rec,"printers","description,type,ip,port,cupsqueue,copies,traynumber");
if (true) break;

case 4:
this.state = 29;
// type 3 printers are driven through a local print queue
if (parent._libs._parseintsafe(this._ws[(int)(1)])==3) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
this._prt = this._ws[(int)(4)].trim();
if (true) break;

case 7:
this.state = 28;
// If the queue name is not a key of printerList, every later step is skipped and nothing is
// printed.
if (parent._main.printerList.ContainsKey((Object)(this._prt))) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
this._mp = new anywheresoftware.b4a.objects.collections.Map();
this._mp = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),(java.util.Map)(parent._main.printerList.Get((Object)(this._prt))));
this._tray = anywheresoftware.b4a.keywords.Common.Null;
if (true) break;

case 10:
this.state = 17;
// The tray stays Null when the printer's map is empty or the row's tray number is 0 or less;
// otherwise it is looked up in that map by the number.
if (_mp.getSize()>0) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
this._traynumber = parent._libs._parseintsafe(this._ws[(int)(6)]);
if (true) break;

case 13:
this.state = 16;
if (_traynumber>0) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
_tray = _mp.Get((Object)(_traynumber));
 if (true) break;

case 16:
this.state = 17;
;
if (true) break;

case 17:
this.state = 18;
this._pg = (dratalix.myristomenu.com.b4xpage0)(parent._b4xpages._getpageobject("Page0"));
this._id_doctype = (int) (0);
this._data = new anywheresoftware.b4a.objects.collections.Map();
this._data = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),(java.util.Map)(parent._main.cacheMap.Get((Object)("invoice_data"))));
this._hdr = new anywheresoftware.b4a.objects.collections.Map();
this._hdr = (anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),(java.util.Map)(this._data.Get((Object)("Header"))));
// The header's invoice number is kept before rendering so it can be compared with the number the
// render returns.
this._prt_invno = (int)(BA.ObjectToNumber(this._hdr.Get((Object)("invoice_number"))));
// Suspends until _renderinvoice(1,2) raises complete; resumption in state 31 takes the returned
// invoice number from result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, this._pg._renderinvoice(1,2));
this.state = 31;
return;
case 31:
this.state = 18;
this._invno = (Integer) result[0];
;
this._ws_rep = new String[(int)(0)];
java.util.Arrays.fill(this._ws_rep,"");
// kept for the PdfPrint2 process completion
parent._main.cacheMap.Put((Object)("PDF_prt"),(Object)(this._prt));
parent._main.cacheMap.Put((Object)("PDF_tray"),_tray);
if (true) break;

case 18:
this.state = 27;
// A different number means the stored data is stale: the header is updated and the invoice is
// re-rendered with the PdfPrint2 event, and printing then happens in _pdfprint2_processcompleted,
// so this branch closes nothing here. An equal number prints the loaded document now.
if (_invno!=_prt_invno) { 
this.state = 20;
}else {
this.state = 22;
}if (true) break;

case 20:
this.state = 27;
this._hdr.Put((Object)("invoice_number"),(Object)(_invno));
this._data.Put((Object)("Header"),(Object)(this._hdr.getObject()));
// The data map is passed with the updated Header map written back into it, so the re-render sees
// the new invoice number.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, this._pg._renderinvoicedata("PdfPrint2",(int) (1),_data,BA.ObjectToBoolean(0),_ws_rep));
this.state = 32;
return;
case 32:
this.state = 27;
this._result = (Boolean) result[0];
;
 if (true) break;

case 22:
this.state = 23;
this._res = parent._main.printPdfDoc(_docname,this._prt,_tray,(int) (2));
if (true) break;

case 23:
this.state = 26;
if (this._res) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
// The report is rendered only when printPdfDoc returned true; suspension resumes in state 33 with
// the returned string.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, this._pg._renderreport(_invno,_docname,"",""));
this.state = 33;
return;
case 33:
this.state = 26;
this._ref = (String) result[0];
;
 if (true) break;

case 26:
this.state = 27;
// Runs whether or not printing succeeded; closing the PDF and enabling the timer makes the form
// close about 100 ms later.
parent._pdfwrapper.closePdf();
parent._closewindowstimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 27:
this.state = 28;
;
 if (true) break;

case 28:
this.state = 29;
;
 if (true) break;

case 29:
this.state = 30;
;
 if (true) break;

case 30:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Completes the re-render branch of the print click: prints the document the wrapper now holds to
 * the printer and tray cached by the click handler. It then renders the report and schedules the
 * form to close.
 */
public static class ResumableSub_PdfPrint2_ProcessCompleted extends BA.ResumableSub {
public ResumableSub_PdfPrint2_ProcessCompleted(dratalix.myristomenu.com.b4xpage3 parent,boolean _success,int _exitcode,String _stdout,String _stderr) {
this.parent = parent;
this._success = _success;
this._exitcode = _exitcode;
this._stdout = _stdout;
this._stderr = _stderr;
}
dratalix.myristomenu.com.b4xpage3 parent;
boolean _success;
int _exitcode;
String _stdout;
String _stderr;
String[] _ws = null;
String _docname = "";
String _prt = "";
Object _tray = null;
boolean _res = false;
dratalix.myristomenu.com.b4xpage0 _pg = null;
String _ref = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
this._ws = new String[(int)(2)];
java.util.Arrays.fill(this._ws,"");
this._ws[(int)(0)] = BA.ObjectToString(parent._main.pdfToolPaths.Get((Object)("wkhtmltopdf_path")));
this._ws[(int)(1)] = BA.ObjectToString(parent._main.pdfToolPaths.Get((Object)("templates_folder")));
this._docname = parent._pdfwrapper.getDocName();
this._prt = BA.ObjectToString(parent._main.cacheMap.Get((Object)("PDF_prt")));
this._tray = parent._main.cacheMap.Get((Object)("PDF_tray"));
// Printer and tray come from cacheMap, so this only targets the right printer after the click
// handler has stored PDF_prt and PDF_tray.
this._res = parent._main.printPdfDoc(_docname,this._prt,_tray,(int) (2));
this._pg = (dratalix.myristomenu.com.b4xpage0)(parent._b4xpages._getpageobject("Page0"));
if (true) break;

case 1:
this.state = 4;
if (this._res) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Unlike the click path, the report is rendered with invoice number 0.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, this._pg._renderreport((int) (0),_docname,"",""));
this.state = 5;
return;
case 5:
this.state = 4;
this._ref = (String) result[0];
;
 if (true) break;

// The PDF is closed and the close timer started even when printing failed.
case 4:
this.state = -1;
;
parent._pdfwrapper.closePdf();
parent._closewindowstimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
    }
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender for the runtime, then dispatches only B4XPAGE_CREATED; any other name returns
// SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
/**
 * Starts the close state machine and returns its wrapper at once, before the dialog is answered.
 */
public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);   
}
/**
 * Empty target for the msgbox_result event awaited by the close request.
 */
public void  _msgbox_result(int _result) throws Exception{
}
/**
 * Must run before _showpdf: it creates the timer, form reference and PDF wrapper that _showpdf
 * uses.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
_panel = _root1;
_panel.LoadLayout("ViewPDFMain",ba);
_toast._initialize(ba,_panel);
// 200/2 gives a 100 ms interval; the timer stays disabled until a print path enables it.
_closewindowstimer.Initialize(ba,"CloseWindowsTimer",(long) (200./(double)2));
_closewindowstimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_form = _b4xpages._getnativeform(this);
_form.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"custom.css"));
// The "PDF" event prefix routes the wrapper's events to _pdf_page and _pdf_zoomchanged; _pnepdf is
// the pane it draws into.
_pdfwrapper._initialize(ba,this,"PDF","",_pnepdf,"ViewPDF",(float) (0.9));
return "";
}
/**
 * Fire-and-forget: the resumable sub runs until its first wait and the click handler returns.
 */
public void  _btnpdfprint_click() throws Exception{
ResumableSub_btnPDFPrint_Click rsub = new ResumableSub_btnPDFPrint_Click(this);
rsub.resume(ba, null);
}
/**
 * Empty target for the complete events awaited by the print subs.
 */
public void  _complete(int _success) throws Exception{
}
public String  _btnsavepdf_click() throws Exception{
String _pdffile = "";
anywheresoftware.b4j.objects.FileChooserWrapper _flw = null;
String _fnam = "";
// The tag is the path set by _showpdf and also serves as the chooser's initial name.
_pdffile = BA.ObjectToString(_btnsavepdf.getTag());
_flw = new anywheresoftware.b4j.objects.FileChooserWrapper();
_flw.Initialize();
_flw.setInitialFileName(_pdffile);
_flw.SetExtensionFilter("pdf",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"*.pdf"}));
_fnam = _flw.ShowSave(_form);
// An empty result means the chooser was cancelled, so nothing is copied and no message is shown.
if ((_fnam).equals("") == false) { 
// Empty folder arguments make both names act as full paths, copying the shown file to the chosen
// location.
anywheresoftware.b4a.keywords.Common.File.Copy("",_pdffile,"",_fnam);
_jfx.Msgbox(_form,"File was saved in "+_fnam,"");
 };
return "";
}
public String  _class_globals() throws Exception{
_panel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_form = new anywheresoftware.b4j.objects.Form();
_toast = new dratalix.myristomenu.com.bctoast();
_pdfwrapper = new dratalix.myristomenu.com.pdfboxwrapper();
_pnepdf = new anywheresoftware.b4j.objects.PaneWrapper.ConcretePaneWrapper();
_btnpdfprint = new anywheresoftware.b4j.objects.ButtonWrapper();
_btnsavepdf = new anywheresoftware.b4j.objects.ButtonWrapper();
_jfx = new anywheresoftware.b4j.objects.JFX();
_closewindowstimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public String  _closewindowstimer_tick() throws Exception{
dratalix.myristomenu.com.b4xpage0 _pg = null;
// Disabled first so the tick runs only once per print.
_closewindowstimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pg = (dratalix.myristomenu.com.b4xpage0)(_b4xpages._getpageobject("Page0"));
// The Page0 page is reloaded before this form closes.
_pg._reloadpage((int) (1));
_form.Close();
return "";
}
public Object  _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
// loads the document into the viewer and shows the window when loading succeeds
public String  _showpdf(String _docname) throws Exception{
// The 1024x800 size is scaled from dips to the current screen.
_form.setWindowHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (800)));
_form.setWindowWidth(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1024)));
_btnpdfprint.setText(_libs._translate(BA.NumberToString(692)));
_btnsavepdf.setText(_libs._translate(BA.NumberToString(693)));
_b4xpages._bindpage(this,_libs._translate(BA.NumberToString(177)));
// Tags are set and the form shown only when loading succeeds; on failure the buttons keep their
// previous tags and the form is not shown.
if (_pdfwrapper.loadPdf(_docname,(float) (0.9))) { 
_btnpdfprint.setTag((Object)(_docname));
_btnsavepdf.setTag((Object)(_docname));
_form.Show();
 };
return "";
}
/**
 * Empty handler for the wrapper's page event.
 */
public String  _pdf_page(int _currentpage) throws Exception{
return "";
}
/**
 * Empty handler for the wrapper's zoom event.
 */
public String  _pdf_zoomchanged(float _newzoom) throws Exception{
return "";
}
/**
 * Passes the process results into the resumable sub and starts it.
 */
public void  _pdfprint2_processcompleted(boolean _success,int _exitcode,String _stdout,String _stderr) throws Exception{
ResumableSub_PdfPrint2_ProcessCompleted rsub = new ResumableSub_PdfPrint2_ProcessCompleted(this,_success,_exitcode,_stdout,_stderr);
rsub.resume(ba, null);
}
}
