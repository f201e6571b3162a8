// Replacement of the maker's utility library (com.solnorix.utils): android.util.Log wrapper; verbose/debug lines only when setDebug(true).
package com.solnorix.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";
    private static boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    private static void print(int priority, String tag, String fmt, Object... args) {
        if (debug || priority >= Log.INFO) {
            Log.println(priority, tag, format(fmt, args));
        }
    }

    public static void log(String msg) {
        print(Log.VERBOSE, TAG, msg);
    }

    public static void log(String tag, String fmt, Object... args) {
        print(Log.VERBOSE, tag, fmt, args);
    }

    public static void logf(String tag, String fmt, Object... args) {
        print(Log.VERBOSE, tag, fmt, args);
    }

    public static void logFormat(String tag, String fmt, Object... args) {
        print(Log.VERBOSE, tag, fmt, args);
    }

    public static void logFormatted(String tag, String fmt, Object... args) {
        print(Log.VERBOSE, tag, fmt, args);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String fmt, Object... args) {
        print(Log.DEBUG, tag, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        print(Log.INFO, tag, fmt, args);
    }

    public static void warn(String msg) {
        print(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warnFormat(String tag, String fmt, Object... args) {
        print(Log.WARN, tag, fmt, args);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logThrowable(String tag, Throwable e, String msg) {
        Log.e(tag, msg, e);
    }
}
