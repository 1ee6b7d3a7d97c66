/*
 * Lazily created singleton that implements MainThread by posting runnables to a Handler bound to
 * the main looper, so they run on the UI thread in the order they were posted.
 */
package com.valsaro.digits.threading;

import android.os.Handler;
import android.os.Looper;

import com.valsaro.digits.domain.executor.MainThread;

/** Posts runnables to the main (UI) thread. */
public class MainThreadImpl implements MainThread {

    private static MainThreadImpl sMainThread;

    private final Handler mHandler;

    private MainThreadImpl() {
        // The handler uses the main looper, not the calling thread's looper, so the first
        // getInstance call may come from any thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized MainThreadImpl getInstance() {
        if (sMainThread == null) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
