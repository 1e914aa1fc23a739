// Stand-in for the B4J runtime's JFX (no registry serves it): message boxes, images, cursors and
// colours, handed on to JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.Cursor;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class JFX {
    public static final JfxColors Colors = new JfxColors();

    public static class Cursors {
        public static final Cursor DEFAULT = Cursor.DEFAULT;
        public static final Cursor WAIT = Cursor.WAIT;
    }

    public static class JfxColors {
        public final Paint Transparent = Color.TRANSPARENT;
    }

    /** Shows a modal message box and waits until it is closed. */
    public static void Msgbox(Form owner, String message, String title) {
        Alert a = new Alert(Alert.AlertType.INFORMATION, message);
        a.setTitle(title);
        a.setHeaderText(null);
        if (owner != null && owner.stage != null && owner.stage.isShowing()) {
            a.initOwner(owner.stage);
        }
        a.showAndWait();
    }

    public static ImageViewWrapper.ImageWrapper LoadImage(String dir, String fileName) throws IOException {
        return AbsObjectWrapper.ConvertToWrapper(new ImageViewWrapper.ImageWrapper(), readImage(dir, fileName));
    }

    /** Reads an image file. */
    public static Image readImage(String dir, String fileName) throws IOException {
        try (InputStream in = File.OpenInput(dir, fileName).getObject()) {
            return new Image(in);
        }
    }
}
