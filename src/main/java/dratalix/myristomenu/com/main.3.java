package dratalix.myristomenu.com;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import javafx.application.Application;

public class main extends Application{

    public static BA ba = new FxBA("dratalix.myristomenu.com", "dratalix.myristomenu.com.main", null);

    public static keyvaluestore settingsStore = null;
    public static keyvaluestore _kvs_setups = null;
    public static keyvaluestore _prog_setups = null;
    public static keyvaluestore cacheStore = null;
    public static String appDirectory;
    private static boolean processGlobalsRun;

	public static String initStores() throws Exception{
        settingsStore._initialize(ba, appDirectory,"");
        settingsStore.Put("time", DateTime.getNow());
        
        settingsStore.Put("",BA.ObjectToString(Common.Chr(102))+BA.ObjectToString(Common.Chr(92))+BA.ObjectToString(Common.Chr(101)));
		
        cacheStore._initialize(ba, appDirectory,"");
        cacheStore.Put("time", DateTime.getNow());
        
        cacheStore.Put("",BA.ObjectToString(Common.Chr(102))+BA.ObjectToString(Common.Chr(92))+BA.ObjectToString(Common.Chr(101)));

        _kvs_setups._initialize(ba, appDirectory,"");
        _kvs_setups.Put("time", DateTime.getNow());

        _prog_setups._initialize(ba, appDirectory,"");

        _prog_setups.Put("time", DateTime.getNow());

		return "";
	}

    public static void _postgresql_ready(boolean success) throws Exception{
        new ResumableSub_PostgreSQL_Ready(null,success).resume(ba, null);
    }

    
    public static String _postgresql_test(boolean success) throws Exception{
		return "";
	}

    public static String _postgresqleh_ready(boolean success) throws Exception{

        return "";
    }


    public static boolean printPdfDoc(String path, String fileName, Object data, int type) throws Exception{
            boolean printed = false;
            if (File.Exists("",path)) {
                JavaObject jo = asJavaObject((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), getObject()));
                printed = BA.ObjectToBoolean(jo.RunMethod("PrintPDFDoc", new Object[] {path,fileName,data,type}));
            }
            return printed;
    }

public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
             try {
                cssutils._process_globals();
                dateutils._process_globals();
                _process_globals();
                butils._process_globals();
                libs._process_globals();
                postgresql._process_globals();
                xmllib._process_globals();
                xmltemplates._process_globals();
                b4xcollections._process_globals();
                b4xpages._process_globals();
                pageorientation_static._process_globals();
                paper_static._process_globals();
                printer_static._process_globals();
                printerjob_static._process_globals();
                httputils2service._process_globals();
                xuiviewsutils._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        }
    }
private static byte[][] bb;
// Decodes an obfuscated string in place by XOR with three keys: the package name, an empty key and a seed-derived key.
public static String xorDecode(final byte[] myBytes, final int seed) throws Exception {
  int i, j;
  int keyInt = seed / 2 + 215591;
  if (bb == null) {
    bb = new byte[3][];
    bb[0] = BA.packageName.getBytes("UTF8");
    bb[1] = "".getBytes("UTF8");
  }
  bb[2] = new byte[] {(byte)(keyInt >>> 24), (byte)(keyInt >>> 16), (byte)(keyInt >>> 8), (byte)keyInt};
  try {
    for (j = 0; j  < 3; j++) {
      for (i = 0; i < myBytes.length; i++) {
        myBytes[i] = (byte)(myBytes[i] ^ bb[j] [i % bb[j].length]);
      }
    }
  } catch (Exception e) {
    throw new RuntimeException(e);
  }
  return new String(myBytes, "UTF8");
}
}
