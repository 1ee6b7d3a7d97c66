/*
 * Registered as an Application.ActivityLifecycleCallbacks, it writes a debug log line for every
 * activity lifecycle event through AppLog and forwards only creation and destruction to the
 * optional listener. With a null listener, events are only logged.
 */
package com.norlerel.digits.digits3x

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.norlerel.digits.digits3x.logging.AppLog

class ActivityLifecycleCallbacks(private val listener: ActivityLifecycleListener?) :
    Application.ActivityLifecycleCallbacks {
    /**
     * The listener takes nullable activities, but the overrides below always pass the non-null
     * activity they receive.
     */
    interface ActivityLifecycleListener {
        fun onActivityCreated(activity: Activity?)
        fun onActivityDestroyed(activity: Activity?)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLog.d(TAG, "onActivityCreated() == activity: $activity")
        // The saved-state bundle is not forwarded, so listeners cannot tell a fresh creation from
        // a recreation.
        listener?.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        AppLog.d(TAG, "onActivityStarted() == activity: $activity")
    }

    override fun onActivityResumed(activity: Activity) {
        AppLog.d(TAG, "onActivityResumed() == activity: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        AppLog.d(TAG, "onActivityPaused() == activity: $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        AppLog.d(TAG, "onActivityStopped() == activity: $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppLog.d(TAG, "onActivitySaveInstanceState() == activity: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLog.d(TAG, "onActivityDestroyed() == activity: $activity")
        listener?.onActivityDestroyed(activity)

    }

    companion object {
        private const val TAG = "ActivityLifecycleCallbacks"
    }
}
