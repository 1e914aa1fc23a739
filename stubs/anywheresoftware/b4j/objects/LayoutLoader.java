// Stand-in for the B4J runtime's designer layouts and their loading (no registry serves them):
// B4XViewWrapper.LoadLayout(name, ba) reads the plain JSON file "Files/<name>.json" from the assets
// (src/main/resources/Files) and builds its views with JavaFX in the pane that loads it.
//
// Format: a JSON array of views, each parent before its children. A layout holds only the views
// that the code binds or raises events from.
//   [ {"name": "btnLogin", "type": "Button", "left": 10, "top": 280, "width": 130, "height": 40,
//      "text": "Login", "event": "btnLogin", "parent": "pnlMain", "props": {"TextSize": 15}}, ... ]
//   name    required; the view is stored in the caller's field "_<name lower-cased>" when there is
//           one: on ba.eventsTarget (a class instance) or the static field of the module ba.className.
//           A field of a wrapper type gets the node in a new wrapper of that type; a field of the
//           custom view's class gets the custom view instance.
//   type    Button, Label, TextField, PasswordField, TextArea, CheckBox, ComboBox, Pane, ImageView,
//           ScrollPane, WebView; or the full name of a project class (a custom view), e.g.
//           "dratalix.myristomenu.com.b4xfloattextfield".
//   left, top, width, height   position and size in the parent (default 0).
//   text    optional text of a label, button, check box or text field (of a custom view: its label).
//   tag     optional Tag of the view (default "", as the designer gives every view).
//   event   optional event name, default the name; "" raises no events. Events are raised on ba
//           (see NodeWrapper), e.g. "btnLogin_Click" calls the sub _btnlogin_click.
//   parent  optional name of an earlier Pane or ScrollPane of the same layout (default: the pane
//           that loads the layout).
//   props   optional object of custom view properties (numbers, strings, booleans; colours as ARGB
//           numbers or "#RRGGBB" strings).
//
// Custom views: the class has a public no-argument constructor and the subs
//   _initialize(BA ba, Object callback, String eventName)   callback = ba.eventsTarget, or the module
//                                                            class for a static module
//   _designercreateview(Object base, LabelWrapper lbl, Map props)
// which are called in that order; base is a new AnchorPane already placed in the parent at the
// view's position and size, lbl a Label holding the view's text, props a Map of the view's props.
// The custom view raises its own events ("<eventName>_...") on the callback, e.g. with CallSubNew.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebView;

public class LayoutLoader {
    @SuppressWarnings("unchecked")
    public static void load(Pane root, String name, BA ba) throws Exception {
        JSONParser parser = new JSONParser();
        parser.Initialize(File.ReadString(File.getDirAssets(), name + ".json"));
        HashMap<Object, Pane> panes = new HashMap<>();
        for (Object o : parser.NextArray().getObject()) {
            java.util.Map<String, Object> v = (java.util.Map<String, Object>) o;
            String viewName = (String) v.get("name"), type = (String) v.get("type");
            String text = (String) v.getOrDefault("text", "");
            String event = (String) v.getOrDefault("event", viewName);
            Pane parent = v.containsKey("parent") ? panes.get(v.get("parent")) : root;
            Node node = type.contains(".") ? new AnchorPane() : create(type);
            node.setUserData(v.getOrDefault("tag", ""));
            parent.getChildren().add(node);
            NodeWrapper.place(node, num(v, "left"), num(v, "top"), num(v, "width"), num(v, "height"));
            Object bound = node;
            if (type.contains(".")) {
                bound = Class.forName(type).getDeclaredConstructor().newInstance();
                LabelWrapper lbl = new LabelWrapper();
                lbl.Initialize(ba, "");
                lbl.setText(text);
                Map props = new Map();
                props.Initialize();
                props.getObject().putAll((java.util.Map<Object, Object>) v.getOrDefault("props", new HashMap<>()));
                Object callback = ba.eventsTarget != null ? ba.eventsTarget : Class.forName(ba.className);
                call(bound, "_initialize", ba, callback, event);
                call(bound, "_designercreateview", node, lbl, props);
            } else {
                if (!text.isEmpty()) {
                    AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), node).setText(text);
                }
                NodeWrapper.wire(ba, node, event);
                if (node instanceof Pane || node instanceof ScrollPane) {
                    panes.put(viewName, node instanceof Pane ? (Pane) node : (Pane) ((ScrollPane) node).getContent());
                }
            }
            bind(ba, viewName, bound);
        }
    }

    private static Node create(String type) {
        switch (type) {
            case "Button": return new Button();
            case "Label": return new Label();
            case "TextField": return new TextField();
            case "PasswordField": return new PasswordField();
            case "TextArea": return new TextArea();
            case "CheckBox": return new CheckBox();
            case "ComboBox": return new ComboBox<Object>();
            case "Pane": return new AnchorPane();
            case "ImageView": return new ImageView();
            case "ScrollPane": return new ScrollPane(new AnchorPane());
            case "WebView": return new WebView();
            default: throw new IllegalArgumentException("Unknown view type in layout: " + type);
        }
    }

    private static double num(java.util.Map<String, Object> v, String key) {
        return ((Number) v.getOrDefault(key, 0)).doubleValue();
    }

    private static void call(Object target, String sub, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(sub) && m.getParameterCount() == args.length) {
                m.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + sub);
    }

    /** Stores the view in the caller's field _<name>, if it has one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(BA ba, String name, Object view) throws Exception {
        Object target = ba.eventsTarget;
        Field f;
        try {
            f = (target != null ? target.getClass() : Class.forName(ba.className)).getField("_" + name.toLowerCase(Locale.ROOT));
        } catch (NoSuchFieldException e) {
            return;
        }
        if (AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
            view = AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper) f.getType().getDeclaredConstructor().newInstance(), view);
        }
        f.set(Modifier.isStatic(f.getModifiers()) ? null : target, view);
    }
}
