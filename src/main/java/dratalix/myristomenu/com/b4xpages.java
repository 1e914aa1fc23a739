/*
 * Holds process-wide static state for page navigation and forwards each page operation to a single
 * manager object. The manager is stored untyped in _manager: _process_globals sets it to a plain
 * Object, and _setpagereference replaces it with the real manager after initializing the
 * delegator. Every forwarding method goes through _getmanager, which casts on each call, so those
 * methods work only after _setpagereference has run. _isb4xpagesmanager reports whether that has
 * happened, and methods with no result return an empty string.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

public class b4xpages {
    public static b4xpages mostCurrent = new b4xpages();
    /**
     * Built when the class loads; its sub table is filled in the static block below.
     */
    public static BA ba = new FxBA("dratalix.myristomenu.com","dratalix.myristomenu.com.b4xpages", null);
    public static Common __c;
    public static Object _manager;
    public static b4xpagesdelegator _delegator;
    public static Object _sender;
    public static cssutils cssHelper;
    public static dateutils dateHelper;
    public static main _main;
    public static butils _butils;
    public static libs _libs;
    public static postgresql _postgresql;
    public static xmllib xmlLibrary;
    public static xmltemplates xmlTemplates;
    public static b4xcollections collections;
    public static pageorientation_static _pageorientation_static;
    public static paper_static _paper_static;
    public static printer_static _printer_static;
    public static printerjob_static _printerjob_static;
    public static httputils2service httpService;
    public static xuiviewsutils xuiUtils;

    static {
            ba.loadHtSubs(b4xpages.class);
        // Only under a shell runtime are SHELL and CREATE raised, the latter passing this module's
        // name and ba.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "dratalix.myristomenu.com.b4xpages", ba);
		}
		// Clears the shared references; the manager, delegator and sender get values in
		// _process_globals and _setpagereference.
		__c = null;
		_manager = null;
		_delegator = null;
		_sender = null;
		cssHelper = null;
		dateHelper = null;
		_main = null;
		_butils = null;
		_libs = null;
		_postgresql = null;
		xmlLibrary = null;
		xmlTemplates = null;
		collections = null;
		_pageorientation_static = null;
		_paper_static = null;
		_printer_static = null;
		_printerjob_static = null;
		httpService = null;
		xuiUtils = null;
    }
	
		/**
		 * Gives callers the module's Class, since the module is used through static members rather
		 * than instances.
		 */
		public static java.lang.Class<?> getObject() {
		return b4xpages.class;
		}

public static String  _addpage(String _id,Object _page) throws Exception{
_getmanager().AddPage(_id,_page);
return "";
}
public static String  _addpageandcreate(String _id,Object _page) throws Exception{
_getmanager().AddPageAndCreate(_id,_page);
return "";
}
public static String  _closepage(Object _page) throws Exception{
_getmanager().ClosePage(_page);
return "";
}
public static String  _settitle(Object _page,String _title) throws Exception{
_getmanager().SetTitle(_page,_title);
return "";
}
public static String  _bindpage(Object _caller,Object _module) throws Exception{
_getmanager().BindPage(_caller,_module);
return "";
}
public static String  _hidepage(String _sourcepage) throws Exception{
_getmanager().HidePage(_sourcepage);
return "";
}
/**
 * Goes from the caller's page view to its parent, whose native type is the window Form, so the
 * caller must already be known to the manager.
 */
public static Form  _getnativeform(Object _caller) throws Exception{
return _getmanager().GetPageView(_caller).Parent.NativeType;
}
public static Object  _getpageobject(String _name) throws Exception{
return _getmanager().GetPageObject(_name);
}
public static b4xpagesmanager  _getmanager() throws Exception{
// the manager is stored untyped and cast on each access
return (b4xpagesmanager)(_manager);
}
public static b4xmainpage  _getmainpage() throws Exception{
return _getmanager().MainPage;
}
/**
 * Same lookup as _getnativeform, but returns the page view's Id instead of its window.
 */
public static String  _getpageid(Object _caller) throws Exception{
return _getmanager().GetPageView(_caller).Id;
}
/**
 * instanceof is false both for null and for the placeholder Object set in _process_globals.
 */
public static boolean  _isb4xpagesmanager() throws Exception{
return _manager instanceof b4xpagesmanager;
}
public static String  _notifypage(String _name,Object _arguments) throws Exception{
_getmanager().NotifyPage(_name,_arguments);
return "";
}
public static String  _notifypagelater(String _name,Object _arguments) throws Exception{
_getmanager().NotifyPageLater(_name,_arguments);
return "";
}
public static String  _process_globals() throws Exception{
// A placeholder that keeps _manager non-null until _setpagereference stores the real manager;
// casting it in _getmanager would throw ClassCastException.
_manager = new Object();
_delegator = new b4xpagesdelegator();
_sender = new Object();
return "";
}
public static String  _registerpage(Object _caller) throws Exception{
_getmanager().RegisterPage(_caller);
return "";
}
public static String  _setpagereference(Object _manager1) throws Exception{
// The delegator is initialized with this module's ba before the manager is published, so it is
// ready once forwarding becomes possible.
_delegator._initialize(ba);
_manager = _manager1;
return "";
}
public static String  _showpage(String _targetpage) throws Exception{
_getmanager().ShowPage(_targetpage);
return "";
}
}
