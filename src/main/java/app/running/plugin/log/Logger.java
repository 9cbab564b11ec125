/*
 * Logs at debug level, appending any details joined by comma and space after one space.
 */
package app.running.plugin.log;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static void log(String tag, String msg, String... details) {
        Log.d(tag, details.length == 0 ? msg : msg + " " + TextUtils.join(", ", details));
    }
}
