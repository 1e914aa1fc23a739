/*
 * Carries the request settings and the outcome of one call between the caller and
 * httputils2service. The caller initializes it with a name and the target to notify, may still
 * change the request through GetRequest after Download or PostString, and reads _success,
 * _errormessage and _response once JobDone arrives. GetString, GetInputStream and Release all find
 * the body file by the service's download folder and _taskid.
 */
package dratalix.myristomenu.com;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

// One HTTP request: Download or PostString hands it to httputils2service, which runs it on a worker
// thread, writes the body to DownloadDir under the task id and raises JobDone(job) on the target.
public class httpjob extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * Creates the BA on the first call only; class_globals runs on each call, resetting the
     * request and result fields.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.httpjob", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", httpjob.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    // Stands in for the runtime HTTP library's request: what to send and how long to wait.
    public static class OkHttpRequest {
        String url, contentType;
        /**
         * Null unless PostString sets it; the service writes a body only when it is non-null.
         */
        byte[] body;
        /**
         * Milliseconds; the service uses it for both the connect and the read timeout.
         */
        int timeout = 30000;
        /**
         * Insertion order is kept; setting a name again replaces its value in its first position.
         */
        final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

        public void SetContentType(String contentType) {
            this.contentType = contentType;
        }

        public void SetHeader(String name, String value) {
            headers.put(name, value);
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }

    // Stands in for the runtime HTTP library's response.
    public static class OkHttpResponse {
        /**
         * -1 when the response gave no Content-Length.
         */
        long contentLength;

        public long getContentLength() {
            return contentLength;
        }
    }

public Common __c = null;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
/**
 * 0 until submitted, then the service's counter value, which also names the body file.
 */
public int _taskid = 0;
public OkHttpRequest _req = null;
public OkHttpResponse _response = null;
public File.OutputStreamWrapper _outputfile = null;
public String  _class_globals() throws Exception{
_jobname = "";
_success = false;
_errormessage = "";
_target = new Object();
_req = new OkHttpRequest();
_outputfile = new File.OutputStreamWrapper();
return "";
}
public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
innerInitialize(_ba);
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _download(String _link) throws Exception{
_req.url = _link;
httputils2service._submitjob(this);
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_req.url = _link;
// UTF-8 bytes, so a non-ASCII character takes more than one byte, e.g. é takes 2.
_req.body = _text.getBytes(StandardCharsets.UTF_8);
httputils2service._submitjob(this);
return "";
}
public OkHttpRequest  _getrequest() throws Exception{
return _req;
}
public File.InputStreamWrapper  _getinputstream() throws Exception{
return File.OpenInput(httputils2service._downloaddir,BA.NumberToString(_taskid));
}
public String  _getstring() throws Exception{
return File.ReadString(httputils2service._downloaddir,BA.NumberToString(_taskid));
}
// Deletes the downloaded file.
public String  _release() throws Exception{
// After this the body file is gone, so GetString and GetInputStream can no longer read it.
File.Delete(httputils2service._downloaddir,BA.NumberToString(_taskid));
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception{
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
