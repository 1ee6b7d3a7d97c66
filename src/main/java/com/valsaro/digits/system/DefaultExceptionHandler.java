/*
 * Logs an uncaught exception and finishes the registered activity, if one is set. It then hands
 * the exception to the handler that was the default at construction time and exits the process
 * with status 2.
 */
package com.valsaro.digits.system;

import android.app.Activity;

import com.valsaro.digits.util.FileLogUtils;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "DefaultExceptionHandler";

    private Thread.UncaughtExceptionHandler defaultUEH;

    private Activity activity = null;

    public DefaultExceptionHandler() {
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Throwable cause = e;
        // Walks to the innermost cause, so the log names the root type, while the full chain is
        // still logged with e.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }

        FileLogUtils.i(TAG, "UncaughException: " + cause.getClass().getSimpleName());
        FileLogUtils.e(TAG, e.getMessage(), e);

        if (activity != null) {
            activity.finish();
        }

        defaultUEH.uncaughtException(t, e);
        System.exit(2);
    }

    public void setDashBoardActivityInstance(Activity activity) {
        this.activity = activity;
    }

}
