/*
 * Each level method writes to logcat first and then, when SDKManager returns a non-null
 * LogManager, sends "tag: msg" to the matching LogManager level. The overloads that take a
 * Throwable append its stack trace text to the message, except e, which hands the throwable to
 * LogManager.error on its own.
 */
package com.norlerel.sdk.logger;

import com.norlerel.sdk.api.SDKManager;

/**
 * The SDK's log facade, called like android.util.Log. Each line goes to logcat and, once the SDK
 * has opened its LogManager, to the SDK trace file through that manager's level filter.
 */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" for logcat, and the file line built
        // by line() gets the same text through string concatenation.
        android.util.Log.v(tag, String.valueOf(msg));
        LogManager logger = logger();
        if (logger != null) logger.verbose(line(tag, msg));
    }

    public static void v(String tag, String msg, Throwable tr) {
        v(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        LogManager logger = logger();
        if (logger != null) logger.debug(line(tag, msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        LogManager logger = logger();
        if (logger != null) logger.info(line(tag, msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        LogManager logger = logger();
        if (logger != null) logger.warn(line(tag, msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        w(tag, msg + '\n' + getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
        LogManager logger = logger();
        if (logger != null) {
            // LogManager.error takes an Exception, so a null throwable passes through as null and
            // any other Throwable, such as an Error, is wrapped in a new Exception.
            logger.error(line(tag, msg), tr instanceof Exception || tr == null ? (Exception) tr : new Exception(tr));
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    private static String line(String tag, String msg) {
        return tag + ": " + msg;
    }

    private static LogManager logger() {
        return SDKManager.getInstance().getLogger();
    }
}
