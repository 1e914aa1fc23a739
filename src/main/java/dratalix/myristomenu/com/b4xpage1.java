/*
 * Backs a B4XPages page that shows a web application in a JavaFX web view and asks for
 * confirmation before it closes. _initialize must run first: it builds the BA context and runs
 * _class_globals, which creates the wrapper objects. B4XPage_Created then sizes the window and
 * sets up the toast and stylesheet, and _loadpage fills the page with the web layout and loads the
 * remote URL. On close, a resumable sub asks the user; a positive answer updates the current Page0
 * order in the orders table and starts a new order there.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xpage1 extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    /**
     * Shared by every instance: it is filled on the first innerInitialize and assigned to each new
     * BA.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * The BA context is built only on this instance's first call, and the sub table is loaded by
     * reflection once per class. Globals are reset on every call, through reflection in shell mode
     * and by raising class_globals otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xpage1", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4xpage1.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _page = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4j.objects.JFX _jfx = null;
public anywheresoftware.b4j.objects.Form _form = null;
public anywheresoftware.b4j.object.JavaObject _webengine = null;
public anywheresoftware.b4j.object.JavaObject _webview = null;
public anywheresoftware.b4j.objects.WebViewWrapper _wv1 = null;
public anywheresoftware.b4j.object.JavaObject _nativeobject = null;
public dratalix.myristomenu.com.bctoast _toast = null;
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
public dratalix.myristomenu.com.httputils2service _httputils2service = null;
public dratalix.myristomenu.com.xuiviewsutils _xuiviewsutils = null;
public dratalix.myristomenu.com.pageorientation_static _pageorientation_static = null;
public dratalix.myristomenu.com.paper_static _paper_static = null;
public dratalix.myristomenu.com.printer_static _printer_static = null;
public dratalix.myristomenu.com.printerjob_static _printerjob_static = null;

/**
 * Gives each wrapper field a fresh object so nothing is null before B4XPage_Created or _loadpage
 * use it; _page and _webengine are replaced later.
 */
public String  _class_globals() throws Exception{
_page = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_jfx = new anywheresoftware.b4j.objects.JFX();
_form = new anywheresoftware.b4j.objects.Form();
_webengine = new JavaObject();
_webview = new JavaObject();
_wv1 = new anywheresoftware.b4j.objects.WebViewWrapper();
_nativeobject = new JavaObject();
_toast = new dratalix.myristomenu.com.bctoast();
return "";
}
public Object _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
/**
 * Starts the confirmation and returns a wrapper the caller can wait on; the final Boolean arrives
 * later through ReturnFromResumableSub.
 */
public Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(dratalix.myristomenu.com.b4xpage1 parent) {
this.parent = parent;
}
dratalix.myristomenu.com.b4xpage1 parent;
Object _sf = null;
int _result = 0;
anywheresoftware.b4a.objects.collections.Map _mpl = null;
dratalix.myristomenu.com.b4xpage0 _pg = null;
int _idorder = 0;
anywheresoftware.b4a.objects.collections.Map _mpwhere = null;
anywheresoftware.b4a.objects.collections.Map _overrideescstr = null;

@Override
public void resume(BA ba,Object[] result) throws Exception{
// State 0 shows the dialog and suspends, 7 stores the answer, and 1 branches. States 3 and 5
// finish with True, and 6 finishes with False.
while (true) {
switch (state) {
case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
//C
this.state = 1;
_sf = parent._xui.Msgbox2Async(ba, parent._libs._translate(BA.NumberToString(302)), parent._libs._translate(BA.NumberToString(303)), parent._libs._translate(BA.NumberToString(10)), parent._libs._translate(BA.NumberToString(104)), parent._libs._translate(BA.NumberToString(681)), (javafx.scene.image.Image)(parent.__c.Null));
// Suspends until msgbox_result fires for this dialog; resume then runs again in state 7 with the
// chosen response in result[0].
parent.__c.WaitFor("msgbox_result", ba, this, _sf);
this.state = 7;
return;

case 7:
//C
this.state = 1;
this._result = (Integer) result[0];
continue;

case 1:
//C
this.state = 6;
// Any answer that is neither positive nor cancel leaves state 6, so the request resolves to False.
if (_result==parent._xui.DialogResponse_Positive) { 
this.state = 3;
}
else if (_result==parent._xui.DialogResponse_Cancel) { 
this.state = 5;
}
continue;

case 3:
//C
this.state = 6;
// mark the current order as closed before the page closes
_mpl = new anywheresoftware.b4a.objects.collections.Map();
_mpl.Initialize();
_pg = (dratalix.myristomenu.com.b4xpage0)(parent._b4xpages._getpageobject("Page0"));
// The order id is read from the tag of Page0's order label, so Page0 must already exist.
_idorder = (int)(BA.ObjectToNumber(_pg._lblorderid.getTag()));
_mpl = _pg._setdefaultrecordfields(_mpl);
// The default record fields come from Page0 first; then only the status column is overwritten, and
// the row is matched by id alone.
_mpl.Put((Object)("id_orders_status"),(Object)(6));
_mpwhere = new anywheresoftware.b4a.objects.collections.Map();
_mpwhere.Initialize();
_mpwhere.Put((Object)("id"),(Object)(_idorder));
_overrideescstr = new anywheresoftware.b4a.objects.collections.Map();
_overrideescstr.Initialize();
// lastupdate is written through a TO_TIMESTAMP expression rather than a plain placeholder, so its
// map value must be text in YYYY-MM-DD HH24:MI:SS form.
_overrideescstr.Put((Object)("lastupdate"),(Object)("TO_TIMESTAMP(?, 'YYYY-MM-DD HH24:MI:SS')"));
parent._postgresql._updaterecord(parent._main.database2,"orders",_mpl,_mpwhere,_overrideescstr);
// After the update, Page0 is reset to a new order before the close is allowed.
_pg._btnneworder_click();
parent.__c.ReturnFromResumableSub(this, parent.__c.True);
return;

case 5:
//C
this.state = 6;
// Cancel also allows the close but skips the database update.
parent.__c.ReturnFromResumableSub(this, parent.__c.True);
return;

case 6:
//C
this.state = -1;
parent.__c.ReturnFromResumableSub(this, parent.__c.False);
return;

default:
    continue;
}
}
}
}
/**
 * Gives the msgbox_result event a target; the answer goes to the waiting resumable sub, not to
 * this body.
 */
public void  _msgbox_result(int _result) throws Exception{
}
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
this._page = _root1;
this._toast._initialize(ba,this._page);
// Sets a fixed 870 by 850 window; the same native form is fetched again below into _form.
anywheresoftware.b4j.objects.Form _mform = _b4xpages._getnativeform(this);
_mform.setWindowWidth((double) (870));
_mform.setWindowHeight((double) (850));
_mform.setIcon((javafx.scene.image.Image)(_jfx.LoadImage(__c.File.getDirAssets(),"printer.png").getObject()));
// This standalone engine is replaced in _loadpage by the engine of the visible web view.
_webengine.InitializeNewInstance("javafx.scene.web.WebEngine",(Object[])(__c.Null));
_form = _b4xpages._getnativeform(this);
_form.getStylesheets().Add(__c.File.GetUri(__c.File.getDirAssets(),"custom.css"));
return "";
}
/**
 * _dati is appended to the URL unchanged, so callers must pass it already URL-encoded; the log
 * line shows it decoded as UTF-8.
 */
public String  _loadpage(String _dati) throws Exception{
String _html = "";
String _url = "";
// Substring test: any server address containing 1.150 selects the webapp-dev path, and every other
// address selects the webapp path.
if (_main.dbServerIp.contains("1.150")) { 
_url = "http://"+_main.dbServerIp+"/webapp-dev/index.php?api=API_KEY_PLACEHOLDER&u=api";
 }else {
_url = "http://"+_main.dbServerIp+"/webapp/index.php?api=API_KEY_PLACEHOLDER&u=api";
 };
_page.LoadLayout("webengine",ba);
_wv1.LoadHtml("<html>Un attimo</html>");
// The view is unwrapped to reach its own engine, so the load appears in the displayed view rather
// than in the standalone engine.
_webview = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _wv1.getObject());
_webengine = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _webview.RunMethod("getEngine",(Object[])(__c.Null)));
_wv1.setEnabled(__c.True);
_wv1.setVisible(__c.True);
_webengine.RunMethod("load",new Object[]{(Object)(_url+"&data="+_dati)});
__c.LogImpl("484869143",new StringUtils().DecodeUrl(_dati,"UTF-8"),0);
return "";
}
public String  _wv1_pagefinished(String _url) throws Exception{
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Only B4XPAGE_CREATED is dispatched here; any other name gets the SubNotFound marker.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
