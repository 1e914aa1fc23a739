package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.NodeWrapper;

/**
 * Keeps the pages by id, gives each page its root pane and native Form (the main page lives in the
 * main form, every other page in a Form of its own), raises the pages' B4XPage_* events and shows,
 * hides and closes their forms. main forwards the main form's events here; the other forms raise
 * theirs here as "PageForm".
 */
public class b4xpagesmanager {
public BA ba;
public Common __c = null;
public Form _mainform = null;
public b4xmainpage MainPage = null;
// Set by the main page; the desktop has no back key, so nothing reads it.
public boolean _closeonback = false;
// page id -> _b4xpageinfo
public Map _pages = null;
// the id of the page shown last
public String _lastpage = "MainPage";

/** What GetPageView gives: the page's id, object, root pane and native parent. */
public static class _b4xpageinfo {
public String Id = "";
public Object B4XPage = null;
public B4XViewWrapper Root = null;
public _b4xpageparent Parent = null;
public boolean IsCreated = false;
}
public static class _b4xpageparent {
public Form NativeType = null;
}

public String  _initialize(BA _ba,Form _form) throws Exception{
ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xpagesmanager", this);
ba.loadHtSubs(this.getClass());
_mainform = _form;
_pages = new Map();
_pages.Initialize();
b4xpages._setpagereference(this);
MainPage = new b4xmainpage();
MainPage._initialize(_ba);
_b4xpageinfo _pi = _newpage("MainPage",MainPage,_mainform);
_createpage(_pi);
_showmainpage();
return "";
}
public void  _showmainpage() throws Exception{
ResumableSub_ShowMainPage rsub = new ResumableSub_ShowMainPage(this);
rsub.resume(ba, null);
}
/**
 * Shows the main page once the start sub has returned to the event loop: main creates the manager
 * before _initapp, whose first part loads the settings and texts that B4XPage_Appear reads.
 */
public static class ResumableSub_ShowMainPage extends BA.ResumableSub {
public ResumableSub_ShowMainPage(b4xpagesmanager parent) {
this.parent = parent;
}
b4xpagesmanager parent;

@Override
public void resume(BA ba,Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = 1;
Common.Sleep(ba,this,0);
return;
case 1:
this.state = -1;
parent.ShowPage("MainPage");
break;
}
}
}
}
// Registers the page; a page other than the main one gets a new Form.
public _b4xpageinfo  _newpage(String _id,Object _page,Form _form) throws Exception{
_b4xpageinfo _pi = new _b4xpageinfo();
if (_form == null) {
_form = new Form();
_form.Initialize(ba,"PageForm",600,400);
}
_pi.Id = _id;
_pi.B4XPage = _page;
_pi.Parent = new _b4xpageparent();
_pi.Parent.NativeType = _form;
_pi.Root = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _form.getRootPane().getObject());
_pages.Put((Object)(_id),(Object)(_pi));
return _pi;
}
// B4XPage_Created is raised once, with the page's root.
public String  _createpage(_b4xpageinfo _pi) throws Exception{
if (_pi.IsCreated) {
return "";
}
_pi.IsCreated = true;
_raisepageevent(_pi,"B4XPage_Created",_pi.Root);
return "";
}
public Object  _raisepageevent(_b4xpageinfo _pi,String _event,Object... _params) throws Exception{
return BA.of(_pi.B4XPage).raiseEvent(this,_event,_params);
}
public _b4xpageinfo  _findpage(String _id) throws Exception{
return (_b4xpageinfo)(_pages.Get((Object)(_id)));
}
public _b4xpageinfo  _findform(Object _form) throws Exception{
for (Object _o : _pages.getObject().values()) {
if (((_b4xpageinfo) _o).Parent.NativeType == _form) {
return (_b4xpageinfo) _o;
}
}
return null;
}
public String  AddPage(String _id,Object _page) throws Exception{
_newpage(_id,_page,null);
return "";
}
public String  AddPageAndCreate(String _id,Object _page) throws Exception{
_createpage(_newpage(_id,_page,null));
return "";
}
// Binds the page to its form under the given title.
public String  BindPage(Object _caller,Object _title) throws Exception{
SetTitle(_caller,BA.ObjectToString(_title));
return "";
}
// Registers a page that was not added, under its class name.
public String  RegisterPage(Object _caller) throws Exception{
if (GetPageView(_caller) == null) {
AddPage(_caller.getClass().getSimpleName(),_caller);
}
return "";
}
public _b4xpageinfo  GetPageView(Object _caller) throws Exception{
for (Object _o : _pages.getObject().values()) {
if (((_b4xpageinfo) _o).B4XPage == _caller) {
return (_b4xpageinfo) _o;
}
}
return null;
}
public Object  GetPageObject(String _id) throws Exception{
_b4xpageinfo _pi = _findpage(_id);
return _pi == null ? null : _pi.B4XPage;
}
public String  SetTitle(Object _caller,String _title) throws Exception{
GetPageView(_caller).Parent.NativeType.setTitle(_title);
return "";
}
// Creates the page the first time, shows its form and raises B4XPage_Appear.
public String  ShowPage(String _id) throws Exception{
_b4xpageinfo _pi = _findpage(_id);
_createpage(_pi);
_pi.Parent.NativeType.Show();
_lastpage = _id;
_raisepageevent(_pi,"B4XPage_Appear");
return "";
}
// Closing the form raises B4XPage_Disappear through its Closed event.
public String  HidePage(String _id) throws Exception{
_findpage(_id).Parent.NativeType.Close();
return "";
}
public String  ClosePage(Object _caller) throws Exception{
HidePage(GetPageView(_caller).Id);
return "";
}
public String  NotifyPage(String _id,Object _arguments) throws Exception{
_raisepageevent(_findpage(_id),"B4XPage_Notify",_arguments);
return "";
}
public String  NotifyPageLater(String _id,Object _arguments) throws Exception{
BA.of(_findpage(_id).B4XPage).raiseEventFromDifferentThread(this,"B4XPage_Notify",_arguments);
return "";
}
public void  _requestclose(_b4xpageinfo _pi) throws Exception{
ResumableSub_RequestClose rsub = new ResumableSub_RequestClose(this,_pi);
rsub.resume(ba, null);
}
/** Asks the page's B4XPage_CloseRequest (when it has one) and closes its form on True. */
public static class ResumableSub_RequestClose extends BA.ResumableSub {
public ResumableSub_RequestClose(b4xpagesmanager parent,_b4xpageinfo _pi) {
this.parent = parent;
this._pi = _pi;
}
b4xpagesmanager parent;
_b4xpageinfo _pi;

@Override
public void resume(BA ba,Object[] result) throws Exception{
while (true) {
switch (state) {
case -1:
return;
case 0:
this.state = -1;
if (Common.SubExists(ba, _pi.B4XPage, "B4XPage_CloseRequest")) {
Common.WaitFor("complete", ba, this, parent._raisepageevent(_pi,"B4XPage_CloseRequest"));
this.state = 1;
return;
}
_pi.Parent.NativeType.Close();
break;
case 1:
this.state = -1;
if (BA.ObjectToBoolean(result[0])) {
_pi.Parent.NativeType.Close();
}
break;
}
}
}
}
public String  _mainform_closerequest(NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
_requestclose(GetPageView(MainPage));
return "";
}
public String  _pageform_closerequest(NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
_eventdata.Consume();
_requestclose(_findform(Common.Sender(ba)));
return "";
}
public String  _mainform_closed() throws Exception{
_raisepageevent(GetPageView(MainPage),"B4XPage_Disappear");
return "";
}
public String  _pageform_closed() throws Exception{
_raisepageevent(_findform(Common.Sender(ba)),"B4XPage_Disappear");
return "";
}
// Iconifying the main form sends the created pages to the background, restoring it brings them back.
public String  _mainform_iconifiedchanged(boolean _iconified) throws Exception{
for (Object _o : _pages.getObject().values()) {
if (((_b4xpageinfo) _o).IsCreated) {
_raisepageevent((_b4xpageinfo) _o,_iconified ? "B4XPage_Background" : "B4XPage_Foreground");
}
}
return "";
}
public String  _mainform_focuschanged(boolean _focused) throws Exception{
return "";
}
public String  _mainform_resize(double _width,double _height) throws Exception{
return "";
}
}
