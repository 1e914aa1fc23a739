// Stand-in for the B4J runtime's DateTime keywords (no registry serves it): ticks are epoch
// milliseconds, formatted through one shared java.text.SimpleDateFormat per kind. The instance
// from getInst() holds the formats in the field "dateFormat", which callers may replace by reflection.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;

public class DateTime {
    private static final DateTime inst = new DateTime();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static DateTime getInst() {
        return inst;
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static String Date(long ticks) {
        return inst.dateFormat.format(new java.util.Date(ticks));
    }

    public static String Time(long ticks) {
        return inst.timeFormat.format(new java.util.Date(ticks));
    }

    public static String getDateFormat() {
        return inst.dateFormat.toPattern();
    }

    /** Changes the pattern, keeping the locale of the current format. */
    public static void setDateFormat(String pattern) {
        inst.dateFormat.applyPattern(pattern);
    }
}
