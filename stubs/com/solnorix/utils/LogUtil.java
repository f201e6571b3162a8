// Replacement of the maker's utility library (com.solnorix.utils): android.util.Log wrapper (format arguments are applied with String.format).
package com.solnorix.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String fmt, Object... args) {
        Log.v(tag, Logger.format(fmt, args));
    }

    public static void logFormat(String tag, String fmt, Object... args) {
        Log.v(tag, Logger.format(fmt, args));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
