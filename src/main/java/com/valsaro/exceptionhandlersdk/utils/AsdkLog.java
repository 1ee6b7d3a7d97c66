package com.valsaro.exceptionhandlersdk.utils;

import timber.log.Timber;

/**
 * The SDK's log, written through Timber under the tag "ASDK". Nothing is written until the app
 * plants a Timber tree.
 */
public final class AsdkLog {

    private static final String TAG = "ASDK";

    private AsdkLog() {
    }

    /**
     * True when a Timber tree is planted, so that debug output goes somewhere.
     */
    public static boolean isDebug() {
        return Timber.treeCount() > 0;
    }

    public static void v(String message, Object... args) {
        Timber.tag(TAG).v(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.tag(TAG).d(message, args);
    }

    public static void d(Throwable t) {
        Timber.tag(TAG).d(t);
    }

    public static void i(String message, Object... args) {
        Timber.tag(TAG).i(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.tag(TAG).e(message, args);
    }

    public static void e(Throwable t) {
        Timber.tag(TAG).e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.tag(TAG).e(t, message, args);
    }
}
