/*
 * Lazily creates one process-wide manager and, on first request, one DefaultAppLock over the
 * application instance; both getters are synchronized so concurrent callers share the same
 * objects.
 */
package com.valsaro.digits.fingerlock;

import com.valsaro.digits.system.UCCMainApp;

/**
 * Holds the app's one lock.
 */
public class AppLockManager {

    private static AppLockManager sInstance;
    private AbstractAppLock mAppLock;

    public static synchronized AppLockManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLockManager();
        }
        return sInstance;
    }

    public synchronized AbstractAppLock getAppLock() {
        if (mAppLock == null) {
            mAppLock = new DefaultAppLock(UCCMainApp.getInstance());
        }
        return mAppLock;
    }
}
