// Stand-in for the B4J runtime's File (no registry serves it), over java.io/java.nio. A file is
// (dir, name); an empty dir takes name as a full path. DirAssets is a marker dir whose files are
// read from the classpath folder "Files/" (src/main/resources/Files).
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirApp() {
        return System.getProperty("user.dir");
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    private static java.io.File file(String dir, String name) {
        return dir.isEmpty() ? new java.io.File(name) : new java.io.File(dir, name);
    }

    private static URL asset(String name) {
        return File.class.getClassLoader().getResource("Files/" + name);
    }

    public static boolean Exists(String dir, String name) {
        return ASSETS.equals(dir) ? asset(name) != null : file(dir, name).exists();
    }

    public static void MakeDir(String parent, String dir) {
        file(parent, dir).mkdirs();
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    public static long Size(String dir, String name) {
        return file(dir, name).length();
    }

    public static String GetUri(String dir, String name) throws IOException {
        if (ASSETS.equals(dir)) {
            URL u = asset(name);
            if (u == null) {
                throw new FileNotFoundException("Files/" + name);
            }
            return u.toExternalForm();
        }
        return file(dir, name).toURI().toString();
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStream in;
        if (ASSETS.equals(dir)) {
            in = File.class.getClassLoader().getResourceAsStream("Files/" + name);
            if (in == null) {
                throw new FileNotFoundException("Files/" + name);
            }
        } else {
            in = new FileInputStream(file(dir, name));
        }
        return AbsObjectWrapper.ConvertToWrapper(new InputStreamWrapper(), in);
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(file(dir, name), append));
    }

    public static String ReadString(String dir, String name) throws IOException {
        try (InputStream in = OpenInput(dir, name).getObject()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (OutputStream out = OpenOutput(dir, name, false).getObject()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void Copy(String dirSource, String nameSource, String dirTarget, String nameTarget) throws IOException {
        try (OutputStream out = OpenOutput(dirTarget, nameTarget, false).getObject()) {
            Copy2(OpenInput(dirSource, nameSource).getObject(), out);
        }
    }

    /** Copies all of in to out, then closes in. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (in) {
            in.transferTo(out);
        }
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void InitializeFromBytesArray(byte[] buffer, int start, int length) {
            setObject(new ByteArrayInputStream(buffer, start, length));
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void InitializeToBytesArray(int startSize) {
            setObject(new ByteArrayOutputStream(Math.max(startSize, 32)));
        }

        public byte[] ToBytesArray() {
            return ((ByteArrayOutputStream) getObject()).toByteArray();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) {
            setObject(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
