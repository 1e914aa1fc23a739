package dratalix.myristomenu.com;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

// Runs the http jobs over java.net: each submitted job gets a task id; its body is written to
// DownloadDir under that id while it arrives; JobDone(job) is raised on the job's target.
public class httputils2service {
public static Map _taskidtojob = null;
public static String _downloaddir = "";
public static int _taskcounter = 0;
public static String  _process_globals() throws Exception{
_taskidtojob = new Map();
_downloaddir = "";
_taskcounter = 0;
return "";
}
// Registers the job at once; the request starts once the current event is over, so that the
// caller can still set its content type, headers and timeout.
public static String  _submitjob(httpjob _job) throws Exception{
if (!_taskidtojob.IsInitialized()) { 
_taskidtojob.Initialize();
_downloaddir = Files.createTempDirectory("httpjobs").toString();
 };
_taskcounter = _taskcounter + 1;
_job._taskid = _taskcounter;
_taskidtojob.Put((Object)(_job._taskid),(Object)(_job));
BA.runLater(() -> {
    Thread _worker = new Thread(() -> _runjob(_job), "httpjob-" + _job._taskid);
    _worker.setDaemon(true);
    _worker.start();
});
return "";
}
private static void _runjob(httpjob _job) {
String _error = "";
try {
HttpURLConnection _c = (HttpURLConnection) new URL(_job._req.url).openConnection();
_c.setConnectTimeout(_job._req.timeout);
_c.setReadTimeout(_job._req.timeout);
_job._req.headers.forEach(_c::setRequestProperty);
if (_job._req.contentType != null) { 
_c.setRequestProperty("Content-Type", _job._req.contentType);
 };
if (_job._req.body != null) { 
_c.setDoOutput(true);
try (OutputStream _out = _c.getOutputStream()) {
_out.write(_job._req.body);
}
 };
if (_c.getResponseCode() >= 300) { 
InputStream _err = _c.getErrorStream();
_error = _c.getResponseCode() + " " + _c.getResponseMessage() + (_err == null ? "" : ": " + new String(_err.readAllBytes(), StandardCharsets.UTF_8));
} else {
InputStream _in = _c.getInputStream();
if ("gzip".equalsIgnoreCase(_c.getContentEncoding())) { 
_in = new GZIPInputStream(_in);
} else if ("deflate".equalsIgnoreCase(_c.getContentEncoding())) { 
_in = new InflaterInputStream(_in);
 };
_job._response = new httpjob.OkHttpResponse();
_job._response.contentLength = _c.getContentLengthLong();
File.OutputStreamWrapper _out = File.OpenOutput(_downloaddir,BA.NumberToString(_job._taskid),false);
_job._outputfile.setObject(_out.getObject());
File.Copy2(_in,_out.getObject());
_out.Close();
 };
} catch (Exception _e) {
_error = String.valueOf(_e);
}
_completejob(_job, _error);
}
// Marks the job done (an empty error means success), takes it off the task map and raises JobDone.
public static void _completejob(httpjob _job, String _error) {
_job._success = _error.isEmpty();
_job._errormessage = _error;
BA.runLater(() -> {
    _taskidtojob.Remove((Object)(_job._taskid));
    BA.of(_job._target).raiseEventFromDifferentThread(_job, "JobDone", _job);
});
}
}
