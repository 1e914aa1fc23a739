// Stand-in for the B4J runtime's Socket (no registry serves it), over java.net.Socket. Connect
// works on a thread and raises "<event>_Connected(success)".
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper extends AbsObjectWrapper<Socket> {
    private String event;

    public void Initialize(String event) {
        this.event = event;
        setObject(new Socket());
    }

    public void Connect(BA ba, String host, int port, int timeout) {
        Socket socket = getObject();
        Thread t = new Thread(() -> {
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
                ba.raiseEventFromDifferentThread(this, event + "_connected", true);
            } catch (IOException e) {
                ba.setLastException(e);
                ba.raiseEventFromDifferentThread(this, event + "_connected", false);
            }
        }, "socket-connect");
        t.setDaemon(true);
        t.start();
    }

    public InputStream getInputStream() throws IOException {
        return getObject().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return getObject().getOutputStream();
    }

    public void Close() throws IOException {
        if (getObject() != null) {
            getObject().close();
        }
    }
}
