// Stand-in for the map SDK's Log: writes to the Android log.
package com.rallevia.utils;

public class Log {
    public static void error(String message) {
        android.util.Log.e("MapSDK", message);
    }
}
