/*
 * Delegates the empty-string test to AppUtils.isEmpty under this package's name.
 */
package app.plugin.library.running.record.util;

import app.util.AppUtils;

public class Strings {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return AppUtils.isEmpty(s);
    }
}
