// Stand-in for the B4J runtime's B4XCanvas (no registry serves it): a JavaFX Canvas over a pane,
// and text measuring.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.canvas.Canvas;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

public class B4XCanvas {
    private Canvas canvas;

    public static class B4XRect {
        private final float width, height;

        B4XRect(double width, double height) {
            this.width = (float) width;
            this.height = (float) height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    /** Puts a canvas of the view's size on the view (a pane). */
    public void Initialize(BA ba, B4XViewWrapper view) {
        canvas = new Canvas(view.getWidth(), view.getHeight());
        ((Pane) view.getObject()).getChildren().add(canvas);
    }

    /** The size that text takes in font. */
    public B4XRect MeasureText(String text, B4XViewWrapper.B4XFont font) {
        Text t = new Text(text);
        t.setFont(font.getObject());
        return new B4XRect(t.getLayoutBounds().getWidth(), t.getLayoutBounds().getHeight());
    }

    /** Takes the canvas off its view. */
    public void Release() {
        if (canvas.getParent() != null) {
            ((Pane) canvas.getParent()).getChildren().remove(canvas);
        }
    }
}
