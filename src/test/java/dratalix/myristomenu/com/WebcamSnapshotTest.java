/*
 * Drives main's TakeSnapshotFromVideo Swing window with the webcam library's dummy driver. The
 * test clicks Start, waits up to 30 s for the panel to run with its webcam open, then clicks
 * Snapshot and checks that test-0.jpg has the webcam's view size. After that it clicks Stop and
 * checks the buttons and the panel again. Buttons are found by their text among the content pane's
 * components, and clicks run on the Swing event thread through invokeAndWait, so each one has
 * finished before the next check.
 */
package dratalix.myristomenu.com;

import static org.junit.jupiter.api.Assertions.*;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.WebcamPanel;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class WebcamSnapshotTest {
    @Test
    void startAndSnapshotSaveTheCameraImage() throws Exception {
        // No camera here: the library's own stand-in driver gives one device.
        Webcam.setDriver(new WebcamDummyDriver(1));
        main.TakeSnapshotFromVideo window = new main().new TakeSnapshotFromVideo();
        // The panel is taken to be the content pane's first component.
        WebcamPanel panel = (WebcamPanel) window.getContentPane().getComponent(0);
        File jpg = new File("test-0.jpg");
        // Deleting an old snapshot makes sure the image read later comes from this run.
        jpg.delete();

        click(window, "Start");
        // The 30 s bound keeps a panel that never starts from hanging the test; the assertion
        // below then reports it.
        long end = System.currentTimeMillis() + 30000;
        while (!(panel.isStarted() && panel.getWebcam().isOpen()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(panel.isStarted(), "the panel runs");
        assertFalse(button(window, "Start").isEnabled());
        click(window, "Snapshot");
        BufferedImage image = ImageIO.read(jpg);
        assertEquals(panel.getWebcam().getViewSize().width, image.getWidth());
        assertEquals(panel.getWebcam().getViewSize().height, image.getHeight());

        click(window, "Stop");
        assertTrue(button(window, "Start").isEnabled());
        assertFalse(panel.isStarted());
    }

    static JButton button(main.TakeSnapshotFromVideo window, String text) {
        for (Component c : window.getContentPane().getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                return (JButton) c;
            }
        }
        // Fails the test and names the button text that was not found.
        throw new AssertionError("no button " + text);
    }

    static void click(main.TakeSnapshotFromVideo window, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(window, text).doClick());
    }
}
