package app.plugin.library.running.record.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static void debug(String tag, String msg, String... details) {
        Log.d(tag, details.length == 0 ? msg : msg + " " + TextUtils.join(", ", details));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
