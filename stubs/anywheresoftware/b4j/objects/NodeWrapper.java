// Stand-in for the B4J runtime's NodeWrapper (no registry serves it): a wrapper over a JavaFX Node
// with the view members the program calls (also on its B4XView, label and button wrappers), and
// the event wiring: a node initialized with an event name raises "<event>_<Event>" on its BA with
// the node as sender (MouseClicked(MouseEventWrapper) for every node, Click for buttons,
// TextChanged/Action for text fields, CheckedChange, SelectedIndexChanged, PageFinished for web
// views, AnimationCompleted after SetAlphaAnimated).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper.B4XFont;
import anywheresoftware.b4a.objects.collections.List;

import java.util.Locale;

import javafx.animation.FadeTransition;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.scene.web.WebView;
import javafx.util.Duration;

/**
 * Wraps a JavaFX Node and raises its events as B4J-style subs. wire keeps the BA and the
 * lower-cased event name in the node's own properties map, and raise reads them back when a
 * handler fires, so nodes wired through the static wire and place calls raise events the same way
 * as those set up by init. An empty event name still stores both entries but adds no handlers.
 * Width and height come from the preferred size, and fall back to the laid-out bounds when it is
 * still the computed default of -1.
 */
public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
    private static final String BA_KEY = "b4j.ba", EVENT_KEY = "b4j.event";

    public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
    }

    /** A JavaFX event passed to an event sub; Consume stops its default handling. */
    public static class ConcreteEventWrapper extends AbsObjectWrapper<Event> {
        public void Consume() {
            getObject().consume();
        }
    }

    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
        public void Consume() {
            getObject().consume();
        }

        public boolean getPrimaryButtonPressed() {
            return getObject().getButton() == MouseButton.PRIMARY;
        }
    }

    /** Keeps node in this wrapper and makes it raise its events as eventName on ba. */
    protected void init(BA ba, T node, String eventName) {
        setObject(node);
        wire(ba, node, eventName);
    }

    public static void wire(BA ba, Node node, String eventName) {
        node.getProperties().put(BA_KEY, ba);
        node.getProperties().put(EVENT_KEY, eventName.toLowerCase(Locale.ROOT));
        if (eventName.isEmpty()) {
            return;
        }
        node.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> raise(node, "_mouseclicked", e));
        if (node instanceof Button) {
            ((Button) node).setOnAction(e -> raise(node, "_click"));
        } else if (node instanceof TextInputControl) {
            ((TextInputControl) node).textProperty().addListener((p, o, n) -> raise(node, "_textchanged", o, n));
            if (node instanceof TextField) {
                ((TextField) node).setOnAction(e -> raise(node, "_action"));
            }
        } else if (node instanceof CheckBox) {
            ((CheckBox) node).selectedProperty().addListener((p, o, n) -> raise(node, "_checkedchange", n));
        } else if (node instanceof ComboBox) {
            ComboBox<?> c = (ComboBox<?>) node;
            c.getSelectionModel().selectedIndexProperty().addListener(
                    (p, o, n) -> raise(node, "_selectedindexchanged", n, c.getValue()));
        } else if (node instanceof WebView) {
            WebView w = (WebView) node;
            w.getEngine().getLoadWorker().stateProperty().addListener((p, o, n) -> {
                if (n == Worker.State.SUCCEEDED) {
                    raise(node, "_pagefinished", w.getEngine().getLocation());
                }
            });
        }
    }

    /** Raises "<event><suffix>" on the BA that node was wired to, with node as sender. */
    protected static void raise(Node node, String suffix, Object... params) {
        BA ba = (BA) node.getProperties().get(BA_KEY);
        String event = (String) node.getProperties().get(EVENT_KEY);
        if (ba != null && !event.isEmpty()) {
            ba.raiseEvent(node, event + suffix, params);
        }
    }

    protected static Color toColor(int argb) {
        return Color.rgb((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, ((argb >>> 24) & 255) / 255.0);
    }

    public Object getTag() {
        return getObject().getUserData();
    }

    public void setTag(Object tag) {
        getObject().setUserData(tag);
    }

    public void setVisible(boolean visible) {
        getObject().setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        getObject().setDisable(!enabled);
    }

    public void setAlpha(double alpha) {
        getObject().setOpacity(alpha);
    }

    /** Fades to alpha, then raises "<event>_AnimationCompleted". */
    public void SetAlphaAnimated(int duration, double alpha) {
        T node = getObject();
        FadeTransition f = new FadeTransition(Duration.millis(Math.max(1, duration)), node);
        f.setToValue(alpha);
        f.setOnFinished(e -> raise(node, "_animationcompleted"));
        f.play();
    }

    public void setMouseCursor(Cursor cursor) {
        getObject().setCursor(cursor);
    }

    public List getStyleClasses() {
        return ConvertToWrapper(new List(), getObject().getStyleClass());
    }

    public String getStyle() {
        return getObject().getStyle();
    }

    public void setStyle(String style) {
        getObject().setStyle(style);
    }

    public void RequestFocus() {
        getObject().requestFocus();
    }

    public double getLeft() {
        return getObject().getLayoutX();
    }

    public void setLeft(double left) {
        getObject().setLayoutX(left);
    }

    public double getTop() {
        return getObject().getLayoutY();
    }

    public void setTop(double top) {
        getObject().setLayoutY(top);
    }

    /** The width set on the view, or its laid-out width when none was set. */
    public double getWidth() {
        Node n = getObject();
        double w = n instanceof Region ? ((Region) n).getPrefWidth() : n instanceof WebView ? ((WebView) n).getPrefWidth() : -1;
        return w >= 0 ? w : n.getLayoutBounds().getWidth();
    }

    public double getHeight() {
        Node n = getObject();
        double h = n instanceof Region ? ((Region) n).getPrefHeight() : n instanceof WebView ? ((WebView) n).getPrefHeight() : -1;
        return h >= 0 ? h : n.getLayoutBounds().getHeight();
    }

    public void setWidth(double width) {
        setSize(getObject(), width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getObject(), getWidth(), height);
    }

    public void setPrefWidth(double width) {
        ((Region) getObject()).setPrefWidth(width);
    }

    public void setPrefHeight(double height) {
        ((Region) getObject()).setPrefHeight(height);
    }

    protected static void setSize(Node n, double width, double height) {
        if (n instanceof Region) {
            ((Region) n).setPrefSize(width, height);
        } else if (n instanceof WebView) {
            ((WebView) n).setPrefSize(width, height);
        } else if (n instanceof ImageView) {
            ((ImageView) n).setFitWidth(width);
            ((ImageView) n).setFitHeight(height);
        }
    }

    /** Places n at (left, top) with the given size, as the program's AddView/AddNode do. */
    protected static void place(Node n, double left, double top, double width, double height) {
        n.relocate(left, top);
        setSize(n, width, height);
    }

    public String getText() {
        Node n = getObject();
        return n instanceof Labeled ? ((Labeled) n).getText() : ((TextInputControl) n).getText();
    }

    public void setText(String text) {
        Node n = getObject();
        if (n instanceof Labeled) {
            ((Labeled) n).setText(text);
        } else {
            ((TextInputControl) n).setText(text);
        }
    }

    /** As an inline style: a text fill set in code loses to CSS that an ancestor's style feeds. */
    public void setTextColor(int color) {
        Node n = getObject();
        Color c = toColor(color);
        n.setStyle(n.getStyle() + ";-fx-text-fill: rgba(" + (int) (c.getRed() * 255) + "," + (int) (c.getGreen() * 255)
                + "," + (int) (c.getBlue() * 255) + "," + c.getOpacity() + ");");
    }

    private Font font() {
        Node n = getObject();
        return n instanceof Labeled ? ((Labeled) n).getFont() : ((TextInputControl) n).getFont();
    }

    private void setFont(Font font) {
        Node n = getObject();
        if (n instanceof Labeled) {
            ((Labeled) n).setFont(font);
        } else {
            ((TextInputControl) n).setFont(font);
        }
    }

    public void setFont(B4XFont font) {
        setFont(font.getObject());
    }

    public void setTextSize(double size) {
        setFont(new Font(font().getName(), size));
    }

    /** Aligns the text: vertical TOP/CENTER/BOTTOM, horizontal LEFT/CENTER/RIGHT. */
    public void SetTextAlignment(String vertical, String horizontal) {
        String v = vertical.toUpperCase(Locale.ROOT), h = horizontal.toUpperCase(Locale.ROOT);
        Pos pos = Pos.valueOf(v.equals("CENTER") && h.equals("CENTER") ? "CENTER" : v + "_" + h);
        Node n = getObject();
        if (n instanceof Labeled) {
            ((Labeled) n).setAlignment(pos);
            ((Labeled) n).setTextAlignment(TextAlignment.valueOf(h));
        } else {
            ((TextField) n).setAlignment(pos);
        }
    }
}
