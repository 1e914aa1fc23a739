package b4j.example;

import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.NodeWrapper;

import java.util.LinkedHashMap;

/**
 * Helpers for the inline CSS style of a node.
 */
public class cssutils {
    public static String _process_globals() throws Exception {
        return "";
    }

    /** Sets one property of the node's inline style, replacing its earlier value. */
    public static String _setstyleproperty(NodeWrapper.ConcreteNodeWrapper _node, String _key, String _value) throws Exception {
        LinkedHashMap<String, String> _props = new LinkedHashMap<>();
        for (String _part : _node.getStyle().split(";")) {
            int _colon = _part.indexOf(':');
            if (_colon > 0) {
                _props.put(_part.substring(0, _colon).trim(), _part.substring(_colon + 1).trim());
            }
        }
        _props.put(_key.trim(), _value.trim());
        StringBuilder _style = new StringBuilder();
        for (java.util.Map.Entry<String, String> _e : _props.entrySet()) {
            _style.append(_e.getKey()).append(": ").append(_e.getValue()).append(";");
        }
        _node.setStyle(_style.toString());
        return "";
    }

    /** Shows the image file once, centred, as the node's background. */
    public static String _setbackgroundimage(NodeWrapper.ConcreteNodeWrapper _node, String _dir, String _filename) throws Exception {
        _setstyleproperty(_node, "-fx-background-image", "url(\"" + File.GetUri(_dir, _filename) + "\")");
        _setstyleproperty(_node, "-fx-background-repeat", "no-repeat");
        _setstyleproperty(_node, "-fx-background-position", "center");
        return "";
    }
}
