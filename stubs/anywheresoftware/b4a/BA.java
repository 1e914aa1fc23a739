// Stand-in for the B4J runtime's BA (no registry serves it): the event core. A BA knows its module
// (a class with static subs) or its class instance; raising event "x_y" calls the sub "_x_y" found
// by lowercase name, unless a resumable sub waits for that event from that sender. Events and
// resumed subs run on the JavaFX application thread.
package anywheresoftware.b4a;

import anywheresoftware.b4a.keywords.Common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Locale;

import javafx.application.Platform;

public class BA {
    public static String packageName;
    public static boolean debugMode = false;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    private static volatile boolean fxStarted;

    public HashMap<String, Method> htSubs;
    public final String className;
    public final Object eventsTarget;
    private Exception lastException;

    public BA(String packageName, String className, Object eventsTarget) {
        if (BA.packageName == null) {
            BA.packageName = packageName;
        }
        this.className = className;
        this.eventsTarget = eventsTarget;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ShortName {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        float value();
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    /** A sub that waits: the generated state machine keeps its position in state. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public boolean completed;
        public Object returnValue;
        public ResumableSub waiter;
        public BA waiterBA;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    /** Runs r on the JavaFX application thread later, starting the toolkit when it is not running. */
    public static void runLater(Runnable r) {
        if (!fxStarted && !Platform.isFxApplicationThread()) {
            synchronized (BA.class) {
                if (!fxStarted) {
                    try {
                        // Other threads wait on the lock until the toolkit has started.
                        Platform.startup(r);
                        fxStarted = true;
                        return;
                    } catch (IllegalStateException alreadyRunning) {
                        // started by Application.launch
                        fxStarted = true;
                    }
                }
            }
        }
        Platform.runLater(r);
    }

    /** Resumes rs later on the JavaFX thread with the given result. */
    public static void resumeLater(ResumableSub rs, BA ba, Object[] result) {
        runLater(() -> resumeNow(rs, ba, result));
    }

    public static void resumeNow(ResumableSub rs, BA ba, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The BA of a module class, of a class instance or of a BA. */
    public static BA of(Object component) {
        if (component instanceof BA) {
            return (BA) component;
        }
        if (component instanceof B4AClass) {
            return ((B4AClass) component).getBA();
        }
        try {
            Class<?> c = component instanceof Class ? (Class<?>) component : component.getClass();
            return (BA) c.getField("ba").get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Not a module or class instance: " + component, e);
        }
    }

    public void loadHtSubs(Class<?> c) {
        htSubs = new HashMap<>();
        for (Method m : c.getMethods()) {
            if (m.getName().startsWith("_")) {
                htSubs.putIfAbsent(m.getName().toLowerCase(Locale.ROOT), m);
            }
        }
    }

    private HashMap<String, Method> subs() {
        if (htSubs == null) {
            try {
                loadHtSubs(eventsTarget != null ? eventsTarget.getClass() : Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return htSubs;
    }

    public boolean subExists(String sub) {
        return subs().containsKey("_" + sub.toLowerCase(Locale.ROOT));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * allowDuringPause is ignored in this stub, so events run the same way whatever its value; in
     * the B4A runtime it decides whether an event may still be raised while the activity is
     * paused.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String sub = event.toLowerCase(Locale.ROOT);
        if (params == null) {
            params = new Object[0];
        }
        if (Common.resumeWaiter(sub, sender, params)) {
            return null;
        }
        Object previous = senderHolder.get();
        senderHolder.set(sender);
        try {
            if (eventsTarget instanceof SubDelegator) {
                Object r = ((SubDelegator) eventsTarget).callSub(sub, sender, params);
                if (r != SubDelegator.SubNotFound) {
                    return r;
                }
            }
            Method m = subs().get("_" + sub);
            if (m == null) {
                if (throwErrorIfMissingSub) {
                    throw new RuntimeException("Sub " + sub + " was not found in " + className);
                }
                return null;
            }
            return m.invoke(eventsTarget, convertArgs(m.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            senderHolder.set(previous);
        }
    }

    /** Raises the event later on the JavaFX thread; for event sources running on other threads. */
    public void raiseEventFromDifferentThread(Object sender, String event, Object... params) {
        runLater(() -> {
            try {
                raiseEvent2(sender, true, event, false, params);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] convertArgs(Class<?>[] types, Object[] params) throws Exception {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object p = i < params.length ? params[i] : null;
            Class<?> t = types[i];
            if (AbsObjectWrapper.class.isAssignableFrom(t) && !t.isInstance(p)) {
                AbsObjectWrapper w = (AbsObjectWrapper) t.getDeclaredConstructor().newInstance();
                w.setObject(p instanceof AbsObjectWrapper ? ((AbsObjectWrapper) p).getObjectOrNull() : p);
                p = w;
            } else if (t == String.class && p != null && !(p instanceof String)) {
                p = ObjectToString(p);
            } else if (t.isPrimitive() && t != boolean.class && t != char.class && p != null) {
                double d = ObjectToNumber(p);
                p = t == int.class ? (Object) (int) d : t == long.class ? (Object) (long) d
                        : t == float.class ? (Object) (float) d : t == short.class ? (Object) (short) d
                        : t == byte.class ? (Object) (byte) d : (Object) d;
            }
            args[i] = p;
        }
        return args;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public Exception getLastException() {
        return lastException;
    }

    /**
     * Always false in this stub, so callers never take the shell-mode path; the runtime's version
     * reports whether the program runs in the debugger's shell mode.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static boolean fastSubCompare(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    public static String NumberToString(float value) {
        return NumberToString(Double.parseDouble(Float.toString(value)));
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String ObjectToString(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Double || o instanceof Float) {
            return NumberToString(((Number) o).doubleValue());
        }
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof Character) {
            return (Character) o;
        }
        if (o instanceof Boolean) {
            throw new NumberFormatException("Cannot cast a boolean to a number.");
        }
        return Double.parseDouble(String.valueOf(o).trim());
    }

    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        return Boolean.parseBoolean(String.valueOf(o));
    }

    /** The index of the first value equal to o (numbers compared by value), or -1. */
    public static int switchObjectToInt(Object o, Object... values) {
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (o instanceof Number && v instanceof Number) {
                if (((Number) o).doubleValue() == ((Number) v).doubleValue()) {
                    return i;
                }
            } else if (o != null && o.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    /** "[field=value, ...]" over the public fields of a type instance. */
    public static String TypeToString(Object o, boolean includeClassName) {
        StringBuilder sb = new StringBuilder(includeClassName ? o.getClass().getSimpleName() : "").append('[');
        for (Field f : o.getClass().getFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            if (sb.length() > 1 + (includeClassName ? o.getClass().getSimpleName().length() : 0)) {
                sb.append(", ");
            }
            try {
                sb.append(f.getName()).append('=').append(ObjectToString(f.get(o)));
            } catch (IllegalAccessException e) {
                sb.append(f.getName()).append("=?");
            }
        }
        return sb.append(']').toString();
    }
}
