/*
 * Forwards debug messages with details to the plugin log helper and info messages straight to
 * Android's log.
 */
package app.plugin.library.running.record.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg, String... details) {
        app.running.plugin.log.Logger.log(tag, msg, details);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
