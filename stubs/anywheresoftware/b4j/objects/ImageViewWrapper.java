// Stand-in for the B4J runtime's ImageViewWrapper (no registry serves it): a JavaFX ImageView, and
// ImageWrapper over a JavaFX Image with its pixels.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.InputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {
    public static class ImageWrapper extends AbsObjectWrapper<Image> {
        public void Initialize2(InputStream in) {
            setObject(new Image(in));
        }

        public double getWidth() {
            return getObject().getWidth();
        }

        public double getHeight() {
            return getObject().getHeight();
        }

        /** The pixel's colour as an ARGB int. */
        public int GetPixel(int x, int y) {
            return getObject().getPixelReader().getArgb(x, y);
        }
    }
}
