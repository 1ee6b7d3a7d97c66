/*
 * Turns activity lifecycle callbacks into foreground and background notices for a
 * TransitionsObserver. A resume records the activity as current, and a pause clears it only if it
 * is that same activity. Both then ask the observer to check the state later. When
 * stableActivityStateAchieved is called, it compares the current activity with the last state it
 * reported and notifies the observer only on a change. Creation and destruction are passed on to
 * the observer, and the other callbacks only log.
 */
package com.valsaro.digits.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsaro.digits.util.FileLogUtils;

/**
 * This class implements interface Application.ActivityLifecycleCallbacks to receive callbacks with all
 * activity lifecycle events.
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final boolean DEBUG = true;
    private static final String TAG = "UCCMainApp";

    /**
     * The most recently resumed activity. It is cleared when that activity pauses, so it is
     * null during an activity swap and while the application is in the background.
     */
    private Activity mCurrentActivity = null;

    /**
     * This may be null; every use is null-checked, so null simply turns off all observer notices.
     */
    private TransitionsObserver mObserver = null;

    /**
     * This holds the last state reported to the observer. It starts true, so a first stable check
     * with no resumed activity reports background, while one with a resumed activity reports
     * nothing.
     */
    private boolean mReportedAppWasInForeground = true;

    public ActivityLifecycleCallbacks(TransitionsObserver observer) {
        mObserver = observer;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DEBUG) {
            writeLog("onActivityCreated(): Task ID: " + activity.getTaskId(), activity);
        }
        if (mObserver != null) {
            mObserver.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (DEBUG) {
            writeLog("onActivityStarted()", activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        FileLogUtils.i("onActivityResumed", "activity: " + activity);
        UCCMainApp.getInstance().setCurrentActivity(activity);
        mCurrentActivity = activity;

        if (mObserver != null) {
            mObserver.checkStableActivityStateLater();
        }
        if (DEBUG) {
            writeLog("onActivityResumed(): Task ID: " + activity.getTaskId(), activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FileLogUtils.i("onActivityPaused", "activity: " + activity);
        UCCMainApp.getInstance().setCurrentActivity(activity);
        // The field is cleared only if the pausing activity is the recorded one. If B resumed
        // before A paused, A's pause leaves B recorded.
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
        }
        if (mObserver != null) {
            // mCurrentActivity is null between A's pause and B's resume, so checking only once
            // both have run keeps a swap from being reported as background.
            mObserver.checkStableActivityStateLater();
        }
        if (DEBUG) {
            writeLog("onActivityPaused()", activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FileLogUtils.i("onActivityStopped", "activity: " + activity);
        if (DEBUG) {
            writeLog("onActivityStopped()", activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        FileLogUtils.i("onActivitySaveInstanceState", "activity: " + activity);
        if (DEBUG) {
            writeLog("onActivitySaveInstanceState()", activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DEBUG) {
            writeLog("onActivityDestroyed()", activity);
        }
        if (mObserver != null) {
            mObserver.onActivityDestroyed(activity);
        }

    }

    /**
     * This is also false in the short gap between one activity pausing and the next resuming.
     */
    public boolean isAppInForeground() {
        return (mCurrentActivity != null);
    }

    /**
     * Example: after background was reported, B resumes, so current is non-null and the flag is
     * false. The observer gets appIsInForeground and the flag becomes true, so repeat calls report
     * nothing.
     */
    public void stableActivityStateAchieved() {
        if (mCurrentActivity == null) {
            if (mObserver != null && mReportedAppWasInForeground) {
                mReportedAppWasInForeground = false;
                mObserver.appIsInBackground();
            }
        } else {
            if (mObserver != null && !mReportedAppWasInForeground) {
                mReportedAppWasInForeground = true;
                mObserver.appIsInForeground();
            }
        }
    }

    /**
     * mCurrentActivity is read at call time, so the resume log shows the new activity and the
     * pause log may show none.
     */
    private void writeLog(String message, Activity activity) {
        if (DEBUG) {
            FileLogUtils.i(TAG, message + ": " + activity.getClass().getSimpleName() + ", currentActivity: " +
                    ((mCurrentActivity == null) ? " none" : mCurrentActivity.getClass().getSimpleName()));
        }
    }

    public interface TransitionsObserver {
        public void appIsInForeground();

        public void appIsInBackground();

        public void checkStableActivityStateLater();

        public void onActivityCreated(Activity activity);

        public void onActivityDestroyed(Activity activity);
    }

}
