// Stand-in for the B4J runtime's Common keywords (no registry serves it): Wait For, Sleep, CallSub
// and the plain keywords, handed on to the JDK and JavaFX.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final File File = new File();
    public static final DateTime DateTime = anywheresoftware.b4a.keywords.DateTime.getInst();
    public static final Regex Regex = new Regex();

    private static final Random random = new Random();
    private static final java.util.List<Object[]> waiters = new ArrayList<>();
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "b4j-sleep");
        t.setDaemon(true);
        return t;
    });

    /** Wraps a resumable sub so that a caller can wait for its completion. */
    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
        public boolean getCompleted() {
            return getObject().completed;
        }
    }

    /** The exception a resumable sub caught, as LastException gives it. */
    public static class ExceptionWrapper extends AbsObjectWrapper<Throwable> {
        public String getMessage() {
            return getObject().getMessage();
        }
    }

    private static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObjectOrNull() : o;
    }

    /**
     * Parks rs until sender raises event; rs then resumes on the JavaFX thread with the event's
     * arguments in result. "complete" from a resumable sub resumes rs with the sub's return value.
     */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        Object target = unwrap(sender);
        if (event.equalsIgnoreCase("complete") && target instanceof BA.ResumableSub) {
            BA.ResumableSub sub = (BA.ResumableSub) target;
            synchronized (sub) {
                if (!sub.completed) {
                    sub.waiter = rs;
                    sub.waiterBA = ba;
                    return;
                }
            }
            BA.resumeLater(rs, ba, new Object[] {sub.returnValue});
            return;
        }
        synchronized (waiters) {
            waiters.add(new Object[] {event.toLowerCase(Locale.ROOT), target, rs, ba});
        }
    }

    /** Called by BA when an event is raised: resumes the sub waiting for it, if there is one. */
    public static boolean resumeWaiter(String event, Object sender, Object[] params) {
        Object target = unwrap(sender);
        Object[] found = null;
        synchronized (waiters) {
            for (Iterator<Object[]> it = waiters.iterator(); it.hasNext();) {
                Object[] w = it.next();
                if (w[0].equals(event) && (w[1] == null || w[1] == target || w[1].equals(target))) {
                    found = w;
                    it.remove();
                    break;
                }
            }
        }
        if (found == null) {
            return false;
        }
        BA.ResumableSub rs = (BA.ResumableSub) found[2];
        BA ba = (BA) found[3];
        if (Platform.isFxApplicationThread()) {
            BA.resumeNow(rs, ba, params);
        } else {
            BA.resumeLater(rs, ba, params);
        }
        return true;
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        BA.ResumableSub waiter;
        synchronized (rs) {
            if (rs.completed) {
                return;
            }
            rs.completed = true;
            rs.returnValue = value;
            waiter = rs.waiter;
        }
        if (waiter != null) {
            BA.resumeLater(waiter, rs.waiterBA, new Object[] {value});
        }
    }

    public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
        scheduler.schedule(() -> BA.resumeLater(rs, ba, null), Math.max(0, milliseconds), TimeUnit.MILLISECONDS);
    }

    public static Object CallSubNew(BA ba, Object component, String sub) {
        return BA.of(component).raiseEvent(ba == null ? null : ba.eventsTarget, sub);
    }

    public static Object CallSubNew2(BA ba, Object component, String sub, Object argument) {
        return BA.of(component).raiseEvent(ba == null ? null : ba.eventsTarget, sub, argument);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object argument1, Object argument2) {
        return BA.of(component).raiseEvent(ba == null ? null : ba.eventsTarget, sub, argument1, argument2);
    }

    public static boolean SubExists(BA ba, Object component, String sub) {
        return component != null && BA.of(component).subExists(sub);
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static ExceptionWrapper LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new ExceptionWrapper(), ba.getLastException());
    }

    public static void LogImpl(String id, String message, int color) {
        System.out.println(message);
    }

    public static void ExitApplication() {
        Platform.exit();
        System.exit(0);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static int DipToCurrent(int length) {
        return length;
    }

    public static boolean IsNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** A random integer from min (included) to max (excluded). */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static long Round(double value) {
        return Math.round(value);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Max(double a, double b) {
        return Math.max(a, b);
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        DecimalFormat f = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        f.setRoundingMode(RoundingMode.HALF_UP);
        f.setMinimumIntegerDigits(minimumIntegers);
        f.setMaximumFractionDigits(maximumFractions);
        f.setMinimumFractionDigits(minimumFractions);
        f.setGroupingUsed(groupingUsed);
        f.setGroupingSize(3);
        return f.format(number);
    }

    /** A value placed in a smart string: format "m.n" gives at least m integer and at most n fraction digits. */
    public static String SmartStringFormatter(String format, Object value) {
        if (format.isEmpty()) {
            return BA.ObjectToString(value);
        }
        // Only the numeric "m.n" form is handled here. B4X smart strings also take formats such as
        // xml, date, time and datetime; in this stub those end in a NumberFormatException from
        // Integer.parseInt.
        String[] parts = format.split("\\.");
        return NumberFormat2(BA.ObjectToNumber(value), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0, false);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    public static Map createMap(Object[] keysAndValues) {
        Map m = new Map();
        m.Initialize();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.Put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    public static List ArrayToList(Object[] array) {
        List l = new List();
        l.Initialize();
        l.getObject().addAll(Arrays.asList(array));
        return l;
    }
}
