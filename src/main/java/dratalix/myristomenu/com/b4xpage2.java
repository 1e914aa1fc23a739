/*
 * Builds a control-panel page that loads its layout, binds itself to the page manager, adds a
 * stylesheet and icon to its native window, and sets translated captions on its controls. Update
 * checking and portal updating run as resumable subs: each click handler creates a state machine,
 * and resume moves it through states, suspending on WaitFor until a "complete" event supplies the
 * next result. Controls are created by the globals step triggered from _initialize, and only take
 * part in the screen after _b4xpage_created has loaded the layout. callSub routes the page-created
 * event to that method, and import is forwarded to main.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xpage2 extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the reflected sub table is built once per class and shared by every instance.
     */
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // ba is created once per instance; a second _initialize call skips this block but still
        // reruns the globals step below.
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.b4xpage2", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        // In shell mode the globals sub is invoked through reflection; otherwise it is raised as
        // the class_globals event on this instance's ba.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", b4xpage2.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
    public Common __c = null;
	public B4XViewWrapper page = null;
	public B4XViewWrapper.XUI xui = null;
	public Form form = null;
	public LabelWrapper _lblupdateportal = null;
	public ButtonWrapper _btnupdateportal = null;
	public LabelWrapper _lblupdateportalstatus = null;
	public CheckboxWrapper _chkboxupdateportal = null;
	public bctoast toast = null;
	public ButtonWrapper _btncheckupdates = null;
	public ButtonWrapper _btnimport = null;
	public cssutils cssHelper = null;
	public dateutils dateHelper = null;
	public main _main = null;
	public butils _butils = null;
	public libs _libs = null;
	public postgresql _postgresql = null;
	public xmllib xmlLibrary = null;
	public xmltemplates xmlTemplates = null;
	public b4xcollections collections = null;
	public b4xpages pages = null;
	public pageorientation_static _pageorientation_static = null;
	public paper_static _paper_static = null;
	public printer_static _printer_static = null;
	public printerjob_static _printerjob_static = null;
	public httputils2service httpService = null;
	public xuiviewsutils xuiUtils = null;

	/**
	 * Each click creates a fresh instance, so _res belongs to one click only.
	 */
	public static class ResumableSub_btnCheckUpdates_Click extends BA.ResumableSub {
		public ResumableSub_btnCheckUpdates_Click(dratalix.myristomenu.com.b4xpage2 parent) {
			this.parent = parent;
		}
		dratalix.myristomenu.com.b4xpage2 parent;
		boolean _res = false;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            // State -1 is terminal, so any later resume returns at once.
            case -1:
return;

            // The first resume is called with a null result, so this branch must not read result.
            case 0:
this.state = -1;
// waits until the update check raises "complete"
parent.__c.WaitFor("complete", ba, this, (Object)(parent._main._checkforupdates(0)));
// Setting state 1 before returning makes the next resume, fed by the complete event, take the case
// 1 branch.
this.state = 1;
return;

case 1:
this.state = -1;
// result[0] must be a Boolean or the cast throws; the loop then sees state -1 and returns.
_res = (Boolean) result[0];
continue;

default:
continue;
            }
        }
    }
}
/**
 * Returns as soon as the first wait is registered; the remaining work continues later inside
 * resume.
 */
public void  _btncheckupdates_click() throws Exception{
ResumableSub_btnCheckUpdates_Click rsub = new ResumableSub_btnCheckUpdates_Click(this);
rsub.resume(ba, null);
}
public void  _complete(boolean _result) throws Exception{
}
public static class ResumableSub_btnUpdatePortal_Click extends BA.ResumableSub {
	public ResumableSub_btnUpdatePortal_Click(dratalix.myristomenu.com.b4xpage2 parent) {
		this.parent = parent;
	}
	dratalix.myristomenu.com.b4xpage2 parent;
	List _tbllist = null;
	boolean _ret = false;

	@Override
	public void resume(BA ba, Object[] result) throws Exception{

while (true) {
    switch (state) {
        case -1:
return;

        case 0:
this.state = -1;
// Step one waits for the list of items produced by _checktableupdates, called here with argument
// 1.
parent.__c.WaitFor("complete", ba, this, (Object)(parent._main._checktableupdates(1)));
this.state = 1;
return;

case 1:
this.state = -1;
// The first complete event is expected to carry a List; a value of another type makes this cast
// throw.
_tbllist = (List) result[0];
// saves the received items and waits for the outcome
parent.__c.WaitFor("complete", ba, this, (Object)(parent._main._uploadtables(_tbllist)));
// The two waits run strictly in sequence, so items are saved only after _checktableupdates has
// completed.
this.state = 2;
return;

case 2:
this.state = -1;
// The second event's Boolean ends the sequence, and state -1 makes the next loop pass return.
_ret = (Boolean) result[0];
continue;

default:
continue;
        }
    }
}
}
public void  _btnupdateportal_click() throws Exception{
ResumableSub_btnUpdatePortal_Click rsub = new ResumableSub_btnUpdatePortal_Click(this);
rsub.resume(ba, null);
}
public void  _btnimport_click() throws Exception{
// Delegates to main's static handler, so this page holds no import state of its own.
main._btnimport_click();
}
public String  _chkboxupdateportal_checkedchange(boolean newValue) throws Exception{
return "";
}
/**
 * These are empty wrappers until the layout is loaded in _b4xpage_created.
 */
public String  _class_globals() throws Exception{
page = new B4XViewWrapper();
xui = new B4XViewWrapper.XUI();
form = new Form();
_lblupdateportal = new LabelWrapper();
_btnupdateportal = new ButtonWrapper();
_lblupdateportalstatus = new LabelWrapper();
_chkboxupdateportal = new CheckboxWrapper();
toast = new bctoast();
_btncheckupdates = new ButtonWrapper();
_btnimport = new ButtonWrapper();
return "";
}
public Object _initialize(BA ba) throws Exception{
innerInitialize(ba);
return this;
}
public String  _b4xpage_created(B4XViewWrapper _root) throws Exception{
// Order matters: the layout must be loaded into the root before the toast, the native form and the
// control captions are used.
page = _root;
page.LoadLayout("controlpanel",ba);
toast._initialize(ba,page);
// Binding must come before _getnativeform, which looks this page up through the manager to reach
// its window.
b4xpages._bindpage(this,libs._translate(BA.NumberToString(177)));
form = b4xpages._getnativeform(this);
// The stylesheet is read from the assets folder and added by URI, so custom.css must ship with the
// app.
form.getStylesheets().Add(File.GetUri(File.getDirAssets(),"custom.css"));
form.setIcon(main.appIcon.getObject());
// Each caption comes from libs._translate keyed by the string form of a number; the controls must
// already exist from the loaded layout.
_lblupdateportal.setText(libs._translate(BA.NumberToString(618)));
_btnupdateportal.setText(libs._translate(BA.NumberToString(304)));
_btncheckupdates.setText(libs._translate(BA.NumberToString(645)));
_btnimport.setText(libs._translate(BA.NumberToString(702)));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is stored before dispatch so the called sub can read it; only B4XPAGE_CREATED is
// routed here and any other name reports SubNotFound.
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
