/*
 * Wraps a TCP connection to a network printer and sends it text as encoded bytes. Initialize must
 * be called first: it sets up the runtime context, stores the caller's callback object, event
 * prefix and printer name, and starts a connect with a one-second timeout. When Socket_Connected
 * reports success, the connected flag is set and AsyncStreams is opened over the socket streams.
 * Write and WriteWithCharset send only while that flag is true. Connection results, incoming data,
 * errors and termination are forwarded to the callback as subs named from the prefix, and each is
 * called only if the callback defines it.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class lanprinter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the runtime context once per instance. The sub lookup table is loaded once per class
     * and shared by all instances through the static htSubs. class_globals then runs, by
     * reflection in shell mode and as an event otherwise.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.lanprinter", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", dratalix.myristomenu.com.lanprinter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public Common __c = null;
public SocketWrapper _socket = null;
public AsyncStreams _astream = null;
public boolean _connected = false;
public String _status = "";
public String _eventname = "";
public Object _callback = null;
public String _printername = "";
public cssutils _cssutils = null;
public dateutils _dateutils = null;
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
public String  _astream_error() throws Exception{
// forward the stream error to the callback, if it handles it
if (__c.SubExists(ba,_callback,_eventname+"_Error")) { 
__c.CallSubNew(ba,_callback,_eventname+"_Error");
 };
return "";
}
public String  _astream_newdata(byte[] _buffer) throws Exception{
if (__c.SubExists(ba,_callback,_eventname+"_NewData")) { 
__c.CallSubNew2(ba,_callback,_eventname+"_NewData",(Object)(_buffer));
 };
return "";
}
public String  _astream_terminated() throws Exception{
// The flag is cleared before the callback runs, so IsConnected already returns false inside the
// prefix_Terminated handler.
_connected = __c.False;
if (__c.SubExists(ba,_callback,_eventname+"_Terminated")) { 
__c.CallSubNew(ba,_callback,_eventname+"_Terminated");
 };
return "";
}
public String  _class_globals() throws Exception{
_socket = new SocketWrapper();
_astream = new AsyncStreams();
_connected = false;
_status = "";
_eventname = "";
// Placeholder object that Initialize replaces with the caller's callback.
_callback = new Object();
_printername = "";
return "";
}
public String  _closeprinter() throws Exception{
_socket.Close();
_connected = __c.False;
return "";
}
public String  _getstatus() throws Exception{
return _status;
}
public String  _initialize(BA _ba,Object _obj_callback,String _event_name,String _ip,int _port,String _name) throws Exception{
innerInitialize(_ba);
_eventname = _event_name;
_callback = _obj_callback;
_printername = _name;
// The "Socket" prefix routes the connect result to _socket_connected.
_socket.Initialize("Socket");
// connection result arrives in Socket_Connected
_socket.Connect(ba,_ip,_port,(int) (1000));
_connected = __c.False;
_status = "";
return "";
}
public boolean  _isconnected() throws Exception{
return _connected;
}
public String  _socket_connected(boolean _success) throws Exception{
if (_success) { 
_connected = __c.True;
_status = "";
// The "astream" prefix routes stream events to the astream_ methods. The stream is opened only on
// success, and the connected flag guards every write to it.
_astream.Initialize(ba,_socket.getInputStream(),_socket.getOutputStream(),"astream");
 };
if (__c.SubExists(ba,_callback,_eventname+"_Connected")) { 
// The success value is passed on, so the callback also hears about a failed or timed-out connect.
__c.CallSubNew2(ba,_callback,_eventname+"_Connected",(Object)(_success));
 };
return "";
}
public String  _getprintername() throws Exception{
return _printername;
}
public String  _write(String _string) throws Exception{
// IBM437 is the default code page, so each character is encoded as one byte in that charset.
_writewithcharset(_string,"IBM437");
return "";
}
public String  _writewithcharset(String _string,String _charset) throws Exception{
try { 
if (_connected) { 
// Text written while not connected is dropped without notice. An unsupported charset name throws
// here, and the exception is stored and reported through the same prefix_Error path as stream
// errors.
_astream.Write(_string.getBytes(_charset));
 };
 } 
       catch (Exception e) {
			ba.setLastException(e);
_astream_error();
 };
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and returns SubNotFound, so no sub is dispatched from this method.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
