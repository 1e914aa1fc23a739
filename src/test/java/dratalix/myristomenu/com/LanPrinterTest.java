/*
 * Drives lanprinter as a calling module would: a local ServerSocket plays the printer, and the
 * nested Caller gets the connected and newdata events on a shared queue that next() drains in
 * order. Each test creates the printer object on the FX thread and waits for the connection event.
 * It then checks bytes in both directions, or checks a refused connection.
 */
package dratalix.myristomenu.com;

import static org.junit.jupiter.api.Assertions.*;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** lanprinter from a caller's side: a module with the "lp" event subs, and a printer listening on a local port. */
class LanPrinterTest {
    /** The caller: a module whose subs lanprinter finds through SubExists and calls with CallSubNew. */
    public static class Caller {
        /**
         * Built with the Caller class name so that lanprinter can find and call the _lp_ subs on
         * this class.
         */
        public static BA ba = new BA("dratalix.myristomenu.com", Caller.class.getName(), null);
        /**
         * Static and never cleared, so each test has to take every event it causes, or a later
         * next() reads the leftover.
         */
        static final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        public static void _lp_connected(boolean success) {
            events.add(success);
        }

        public static void _lp_newdata(byte[] data) {
            // Decoded as US-ASCII so the received bytes compare to a plain String such as PAPER
            // OK.
            events.add(new String(data, StandardCharsets.US_ASCII));
        }
    }

    @BeforeAll
    static void fx() {
        TestSupport.startFx();
    }

    static Object next() throws InterruptedException {
        // poll gives null after 10 seconds with no event, and the assertion turns that into a
        // failure instead of a hung test.
        Object e = Caller.events.poll(10, TimeUnit.SECONDS);
        assertNotNull(e, "no event reached the caller");
        return e;
    }

    static lanprinter connect(int port) throws Exception {
        return TestSupport.onFx(() -> {
            lanprinter p = new lanprinter();
            p._initialize(Caller.ba, Caller.class, "lp", "127.0.0.1", port, "Kitchen");
            return p;
        });
    }

    @Test
    void writesTheLinesAsIbm437AndForwardsWhatThePrinterSends() throws Exception {
        // Port 0 lets the system pick a free port.
        try (ServerSocket server = new ServerSocket(0)) {
            lanprinter p = connect(server.getLocalPort());
            try (Socket printer = server.accept()) {
                // The connection must be reported as true before any write.
                assertEquals(true, next());
                TestSupport.onFx(() -> {
                    assertTrue(p._isconnected());
                    p._write("Table 4\r\n");
                    p._write("Caff\u00e8 \u00bd\r\n");
                    return null;
                });
                // 18 bytes for the 18 characters written, so each non-ASCII character must arrive
                // as a single byte.
                byte[] expected = {'T', 'a', 'b', 'l', 'e', ' ', '4', '\r', '\n',
                    'C', 'a', 'f', 'f', (byte) 0x8A, ' ', (byte) 0xAB, '\r', '\n'};
                // Bounds each blocking read to 10 seconds.
                printer.setSoTimeout(10000);
                InputStream in = printer.getInputStream();
                ByteArrayOutputStream got = new ByteArrayOutputStream();
                while (got.size() < expected.length) {
                    got.write(in.read());
                }
                assertArrayEquals(expected, got.toByteArray());

                printer.getOutputStream().write("PAPER OK".getBytes(StandardCharsets.US_ASCII));
                assertEquals("PAPER OK", next());
                TestSupport.onFx(p::_closeprinter);
                // read returns -1 at end of stream, which the socket reaches once _closeprinter
                // has closed the connection.
                assertEquals(-1, in.read(), "the printer sees the connection closed");
            }
        }
    }

    @Test
    void aClosedPortRaisesConnectedFalse() throws Exception {
        int port;
        // Opening and closing a ServerSocket yields a port that nothing listens on, so the
        // connection attempt fails and raises connected false.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        lanprinter p = connect(port);
        assertEquals(false, next());
        assertFalse(TestSupport.onFx(p::_isconnected));
    }
}
