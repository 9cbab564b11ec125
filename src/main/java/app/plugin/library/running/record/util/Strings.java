package app.plugin.library.running.record.util;

public class Strings {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
