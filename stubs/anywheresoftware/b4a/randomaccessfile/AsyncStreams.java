// Stand-in for the B4J runtime's AsyncStreams (no registry serves it): a reader thread raises
// "<event>_NewData(byte[])" for each block read, "<event>_Terminated" at the end of the stream and
// "<event>_Error" on failure; writes go through a writer thread in order.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
    private BA ba;
    private String event;
    private InputStream in;
    private OutputStream out;
    private ExecutorService writer;

    public void Initialize(BA ba, InputStream in, OutputStream out, String event) {
        this.ba = ba;
        this.in = in;
        this.out = out;
        this.event = event;
        writer = Executors.newSingleThreadExecutor(r -> daemon(new Thread(r, "asyncstreams-writer")));
        daemon(new Thread(this::read, "asyncstreams-reader")).start();
    }

    private static Thread daemon(Thread t) {
        t.setDaemon(true);
        return t;
    }

    private void read() {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) {
                    ba.raiseEventFromDifferentThread(this, event + "_newdata", (Object) Arrays.copyOf(buffer, n));
                }
            }
            ba.raiseEventFromDifferentThread(this, event + "_terminated");
        } catch (IOException e) {
            fail(e);
        }
    }

    private void fail(IOException e) {
        ba.setLastException(e);
        ba.raiseEventFromDifferentThread(this, event + "_error");
    }

    public boolean Write(byte[] data) {
        byte[] copy = data.clone();
        writer.execute(() -> {
            try {
                out.write(copy);
                out.flush();
            } catch (IOException e) {
                fail(e);
            }
        });
        return true;
    }
}
