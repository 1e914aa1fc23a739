// Stand-in for the B4J runtime's JSON library (no registry serves it): a small JSON reader and
// writer. Objects read as java.util.Map (insertion-ordered), arrays as java.util.List, numbers as
// Integer, Long or Double.
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JSONParser {
    private String text;
    private int pos;

    public void Initialize(String text) {
        this.text = text;
        pos = 0;
    }

    public Map NextObject() {
        return AbsObjectWrapper.ConvertToWrapper(new Map(), expect(java.util.Map.class));
    }

    /**
     * The library's JSONParser also has NextValue, which reads a top-level value of any type, but
     * this stub reads only an object (NextObject) or an array (NextArray) at the top.
     */
    public List NextArray() {
        return AbsObjectWrapper.ConvertToWrapper(new List(), expect(java.util.List.class));
    }

    private Object expect(Class<?> type) {
        Object v = value();
        if (!type.isInstance(v)) {
            throw error("expected a JSON " + (type == java.util.Map.class ? "object" : "array"));
        }
        return v;
    }

    private RuntimeException error(String message) {
        return new IllegalArgumentException("JSON: " + message + " at " + pos);
    }

    private char next() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            throw error("unexpected end");
        }
        return text.charAt(pos);
    }

    private void skip(char c) {
        if (next() != c) {
            throw error("expected '" + c + "'");
        }
        pos++;
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            pos++;
            java.util.Map<Object, Object> m = new LinkedHashMap<>();
            if (next() == '}') {
                pos++;
                return m;
            }
            do {
                String key = string();
                skip(':');
                m.put(key, value());
            } while (comma('}'));
            return m;
        }
        if (c == '[') {
            pos++;
            java.util.List<Object> l = new ArrayList<>();
            if (next() == ']') {
                pos++;
                return l;
            }
            do {
                l.add(value());
            } while (comma(']'));
            return l;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (text.startsWith(word, pos)) {
                pos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String n = text.substring(start, pos);
        if (n.isEmpty()) {
            throw error("unexpected '" + c + "'");
        }
        if (n.matches("-?\\d+")) {
            long l = Long.parseLong(n);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return Double.parseDouble(n);
    }

    /** After a member: true on ',', false on the closing character. */
    private boolean comma(char close) {
        char c = next();
        pos++;
        if (c == ',') {
            return true;
        }
        if (c != close) {
            throw error("expected ',' or '" + close + "'");
        }
        return false;
    }

    private String string() {
        skip('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw error("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    /** Writes JSON text from maps, lists and plain values. */
    static void write(StringBuilder sb, Object v) {
        if (v instanceof AbsObjectWrapper) {
            v = ((AbsObjectWrapper<?>) v).getObjectOrNull();
        }
        if (v instanceof java.util.Map) {
            sb.append('{');
            String sep = "";
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof java.util.List || v instanceof Object[]) {
            sb.append('[');
            String sep = "";
            for (Object o : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (java.util.List<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < ' ') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    public static class JSONGenerator {
        private Object root;

        public void Initialize(Map map) {
            root = map.getObject();
        }

        public void Initialize2(List list) {
            root = list.getObject();
        }

        /**
         * Only the compact form is given here, while the library's JSONGenerator also has
         * ToPrettyString(indent) for indented output.
         */
        public String ToString() {
            StringBuilder sb = new StringBuilder();
            write(sb, root);
            return sb.toString();
        }
    }

    /** A map or list written as JSON text. */
    public static class JSONConverter extends AbsObjectWrapper<Object> {
        public String ToCompactString() {
            StringBuilder sb = new StringBuilder();
            write(sb, getObject());
            return sb.toString();
        }
    }
}
