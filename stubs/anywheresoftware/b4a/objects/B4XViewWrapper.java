// Stand-in for the B4J runtime's cross-platform view B4XViewWrapper and its XUI, B4XFont and
// B4XBitmapWrapper (no registry serves them), handed on to JavaFX. The view members shared with the
// other node wrappers are in NodeWrapper.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LayoutLoader;
import anywheresoftware.b4j.objects.NodeWrapper;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class B4XViewWrapper extends NodeWrapper<Node> {
    public void AddView(Node view, double left, double top, double width, double height) {
        ((Pane) getObject()).getChildren().add(view);
        place(view, left, top, width, height);
    }

    public void RemoveAllViews() {
        ((Pane) getObject()).getChildren().clear();
    }

    /** Loads the layout file "Files/<name>.json" into this pane (see LayoutLoader). */
    public void LoadLayout(String name, BA ba) throws Exception {
        LayoutLoader.load((Pane) getObject(), name, ba);
    }

    /** Moves and resizes the view over duration ms (at once when 0). */
    public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
        Node n = getObject();
        if (duration <= 0 || !(n instanceof Region)) {
            place(n, left, top, width, height);
            return;
        }
        Region r = (Region) n;
        new Timeline(new KeyFrame(Duration.millis(duration), new KeyValue(r.layoutXProperty(), left),
                new KeyValue(r.layoutYProperty(), top), new KeyValue(r.prefWidthProperty(), width),
                new KeyValue(r.prefHeightProperty(), height))).play();
    }

    private CornerRadii radii() {
        Background b = ((Region) getObject()).getBackground();
        return b == null || b.getFills().isEmpty() ? CornerRadii.EMPTY : b.getFills().get(0).getRadii();
    }

    public void setColor(int color) {
        ((Region) getObject()).setBackground(new Background(new BackgroundFill(toColor(color), radii(), Insets.EMPTY)));
    }

    public void SetColorAndBorder(int color, double borderWidth, int borderColor, double cornerRadius) {
        Region r = (Region) getObject();
        CornerRadii radii = new CornerRadii(cornerRadius);
        r.setBackground(new Background(new BackgroundFill(toColor(color), radii, Insets.EMPTY)));
        r.setBorder(new Border(new BorderStroke(toColor(borderColor), BorderStrokeStyle.SOLID, radii,
                new BorderWidths(borderWidth))));
    }

    /** Changes the background colour from fromColor to toColor over duration ms. */
    public void SetColorAnimated(int duration, int fromColor, int toColor) {
        Color from = toColor(fromColor), to = toColor(toColor);
        SimpleDoubleProperty t = new SimpleDoubleProperty();
        t.addListener((p, o, n) -> setColor(XUI.PaintOrColorToColor(from.interpolate(to, n.doubleValue()))));
        setColor(fromColor);
        new Timeline(new KeyFrame(Duration.millis(Math.max(1, duration)), new KeyValue(t, 1))).play();
    }

    public static class B4XFont extends AbsObjectWrapper<Font> {
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
        public double getWidth() {
            return getObject().getWidth();
        }

        public double getHeight() {
            return getObject().getHeight();
        }

        public float getScale() {
            return 1;
        }

        /** A copy scaled to width x height, or to fit inside them when keepRatio. */
        public B4XBitmapWrapper Resize(double width, double height, boolean keepRatio) {
            BufferedImage src = SwingFXUtils.fromFXImage(getObject(), null);
            if (keepRatio) {
                double scale = Math.min(width / src.getWidth(), height / src.getHeight());
                width = src.getWidth() * scale;
                height = src.getHeight() * scale;
            }
            BufferedImage dst = new BufferedImage(Math.max(1, (int) Math.round(width)),
                    Math.max(1, (int) Math.round(height)), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
            g.dispose();
            return ConvertToWrapper(new B4XBitmapWrapper(), SwingFXUtils.toFXImage(dst, null));
        }

        /** Writes the image as "PNG" or "JPEG" (quality 0-100; JPEG drops the alpha channel). */
        public void WriteToStream(OutputStream out, int quality, String format) throws IOException {
            BufferedImage img = SwingFXUtils.fromFXImage(getObject(), null);
            boolean jpeg = format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG");
            if (jpeg) {
                BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                rgb.createGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
                img = rgb;
            }
            ImageWriter w = ImageIO.getImageWritersByFormatName(jpeg ? "jpeg" : format.toLowerCase(Locale.ROOT)).next();
            ImageWriteParam p = w.getDefaultWriteParam();
            if (jpeg) {
                p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                p.setCompressionQuality(quality / 100f);
            }
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                w.setOutput(ios);
                w.write(null, new IIOImage(img, null, null), p);
            } finally {
                w.dispose();
            }
        }
    }

    /** The cross-platform helpers: message boxes, bitmaps, panels, colours and fonts. */
    public static class XUI {
        public static final int DialogResponse_Positive = -1;
        public static final int DialogResponse_Cancel = -3;
        public static final int DialogResponse_Negative = -2;
        public static final int Color_Black = 0xFF000000;
        public static final int Color_White = 0xFFFFFFFF;
        public static final int Color_Red = 0xFFFF0000;
        public static final int Color_Transparent = 0;

        /**
         * Shows a message box without waiting (empty button text = no such button). When a button
         * is pressed, "msgbox_result" is raised on ba with DialogResponse_Positive, _Cancel or
         * _Negative and the returned object (the Alert) as sender.
         */
        public static Object Msgbox2Async(BA ba, String message, String title, String positive, String cancel,
                String negative, Image icon) {
            Alert a = new Alert(Alert.AlertType.NONE, message);
            a.setTitle(title);
            a.setHeaderText(null);
            if (icon != null) {
                a.setGraphic(new ImageView(icon));
            }
            ButtonType yes = new ButtonType(positive, ButtonData.YES);
            ButtonType no = new ButtonType(negative, ButtonData.NO);
            ButtonType cancelType = new ButtonType(cancel, ButtonData.CANCEL_CLOSE);
            for (ButtonType b : new ButtonType[] {yes, cancelType, no}) {
                if (!b.getText().isEmpty()) {
                    a.getButtonTypes().add(b);
                }
            }
            a.setOnHidden(e -> ba.raiseEvent(a, "msgbox_result", a.getResult() == yes ? DialogResponse_Positive
                    : a.getResult() == no ? DialogResponse_Negative : DialogResponse_Cancel));
            a.show();
            return a;
        }

        public static Object MsgboxAsync(BA ba, String message, String title) {
            return Msgbox2Async(ba, message, title, "OK", "", "", null);
        }

        public static B4XBitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
            return ConvertToWrapper(new B4XBitmapWrapper(), JFX.readImage(dir, fileName));
        }

        /** A new pane raising its events as eventName on ba. */
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            AnchorPane p = new AnchorPane();
            NodeWrapper.wire(ba, p, eventName);
            return ConvertToWrapper(new B4XViewWrapper(), p);
        }

        /** A colour given as a JavaFX Color, an ARGB number or a CSS colour string, as an ARGB int. */
        public static int PaintOrColorToColor(Object color) {
            if (color instanceof Number) {
                return ((Number) color).intValue();
            }
            Color c = color instanceof Color ? (Color) color : Color.web(String.valueOf(color));
            return (int) Math.round(c.getOpacity() * 255) << 24 | (int) Math.round(c.getRed() * 255) << 16
                    | (int) Math.round(c.getGreen() * 255) << 8 | (int) Math.round(c.getBlue() * 255);
        }

        public static B4XFont CreateDefaultFont(float size) {
            return ConvertToWrapper(new B4XFont(), Font.font(size));
        }

        public static B4XFont CreateDefaultBoldFont(float size) {
            return ConvertToWrapper(new B4XFont(), Font.font(null, FontWeight.BOLD, size));
        }

        /** The FontAwesome font when it is installed or loaded; JavaFX falls back to the default. */
        public static B4XFont CreateFontAwesome(float size) {
            return ConvertToWrapper(new B4XFont(), Font.font("FontAwesome", size));
        }

        /** Whether component has the sub with that many parameters. */
        public static boolean SubExists(BA ba, Object component, String sub, int numberOfArguments) {
            if (component == null || !BA.of(component).subExists(sub)) {
                return false;
            }
            Method m = BA.of(component).htSubs.get("_" + sub.toLowerCase(Locale.ROOT));
            // This stub also requires the parameter count to match. B4J's XUI.SubExists ignores
            // numberOfArguments, which only B4i uses.
            return m.getParameterCount() == numberOfArguments;
        }
    }
}
