/*
 * Keeps a call-related service alive by promoting it to the foreground with a notification, and
 * demotes or stops it when calls end. A start intent with the START_FOREGROUND action carries a
 * call id and a notification: the service goes foreground at once, then stops itself if that call
 * is already Idle and no calls are active. Bound clients get the instance through LocalBinder and
 * switch foreground state with goForeground. setOngoingCallNotification must run before
 * goForeground(true), or the notification passed on is null. A StopInCallService event on the UI
 * event bus also stops the service.
 */
package com.norlerel.digits.callingsdk.callservice

import android.Manifest
import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.states.Idle
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * mForeground records whether the last startForeground call succeeded and is reported by
 * isForeground().
 */
class InCallService : LifecycleService() {

    //#region variables
    private var mForeground = false
    //endregion

    //#region lifecycle methods
    override fun onCreate() {
        super.onCreate()

        SdkLog.d(TAG, "onCreate()")

        // Stop in call service
        lifecycleScope.launch {
            (UiEventManager as RxEventBus).observeEventsOnMainThread()
                .ofType(StopInCallService::class.java)
                .asFlow()
                .collect {
                    // Each StopInCallService event demotes and stops the service; the collector
                    // runs in lifecycleScope, so it is cancelled when the service is destroyed.
                    SdkLog.d(TAG, "received event: StopInCallService")
                    stopServiceForNotificationCancel()
                }
        }

        // Observing lifecycle for debugging purpose
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                SdkLog.d(TAG, "lifecycle.onCreate()")
            }

            override fun onStart(owner: LifecycleOwner) {
                SdkLog.d(TAG, "lifecycle.onStart()")
            }

            override fun onStop(owner: LifecycleOwner) {
                SdkLog.d(TAG, "lifecycle.onStop()")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                SdkLog.d(TAG, "lifecycle.onDestroy()")
            }
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        SdkLog.d(TAG, "onStartCommand() intent=" + intent + ", flags=" + flags + ", startId=" + startId)

        intent?.let {
            when(it.action)  {
                START_FOREGROUND ->
                {

                    // A missing extra becomes an empty string, so the lookup below still gets a
                    // non-null id.
                    val callId = it.getStringExtra(EXTRA_CALL_ID) ?: ""

                    SdkLog.d(TAG, "onStartCommand() callId=" + callId)

                    // The typed overload exists only from API 33; both branches yield null when
                    // the extra is absent.
                    val notification =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            it.getParcelableExtra(
                                EXTRA_FOREGROUND_NOTIFICATION, Notification::class.java)
                        else
                            it.getParcelableExtra<Notification>(EXTRA_FOREGROUND_NOTIFICATION)

                    SdkLog.d(TAG, "onStartCommand() mForeground=" + mForeground +
                            ", isServiceForegrounded=" + isServiceForegrounded(this::class.java) +
                            ", isAppRestrictedInBg=" + isAppRestrictedInBg() +
                            ", mOngoingCallNotification=" + mOngoingCallNotification)

                    // Promotion happens before the call-state check, so even an already-ended call
                    // briefly gets a foreground notification with id IN_CALL_NOTIFICATION before
                    // the stop below.
                    moveServiceToForeground(IN_CALL_NOTIFICATION, notification)

                    val info = CallManager.findCallInfoByCallID(callId)
                    // If no call matches the id, info is null and `null is Idle` is false, so the
                    // service keeps running.
                    if (info?.currentCallState is Idle && CallManager.getNumberOfActiveCalls() == 0 ) {
                        stopServiceForNotificationCancel()
                    }
                }
                else -> SdkLog.e(TAG, "onStartCommand() Unknown intent action, intent=" + intent)
            }
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)

        SdkLog.d(TAG, "onBind() intent=" + intent)
        mCallActivityBound = true

        // A new binder is returned per bind, and each one exposes this same service instance.
        return LocalBinder()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        SdkLog.d(TAG, "onUnbind() intent=" + intent)
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all have unbound.
        return true
    }

    override fun onRebind(intent: Intent?) {
        SdkLog.d(TAG, "onRebind() intent=" + intent)
    }
    //endregion

    //region service methods
    var mOngoingCallNotification: Notification? = null
    var mNotificationManager: NotificationManagerCompat? = null
    private var mCallActivityBound = false

    /**
     * The stored manager is also what moveServiceToForeground and dismissOngoingCallNotification
     * post and cancel through; while it is null they do nothing.
     */
    fun setOngoingCallNotification(aNotification: Notification, aNotificationMgr: NotificationManagerCompat) {
        SdkLog.d(TAG, "setOngoingCallNotification()")
        this.mOngoingCallNotification = aNotification
        this.mNotificationManager = aNotificationMgr
    }

    fun goForeground(foreGround: Boolean) {

        SdkLog.d(TAG, "goForeground() foreGround=" + foreGround +
                ", mForeground=" + mForeground +
                ", isServiceForegrounded=" + isServiceForegrounded(this::class.java) +
                ", isAppRestrictedInBg=" + isAppRestrictedInBg()
        )

        if (foreGround) {
            // Uses the fixed id ONGOING_CALL_NOTIFICATION (10101), not the IN_CALL_NOTIFICATION id
            // (3) used by onStartCommand.
            moveServiceToForeground(ONGOING_CALL_NOTIFICATION, mOngoingCallNotification)
        } else {
            moveServiceToBackground()
        }
    }

    fun moveServiceToForeground(notificationId: Int, notification: Notification?) {

        SdkLog.d(TAG, "moveServiceToForeground() notificationId=" + notificationId +
                ", notification=" + notification)

        // A failing startForeground is caught and leaves mForeground false rather than crashing
        // the service.
        try {
            startForeground(notificationId, notification)
            mForeground = true
        } catch (e: Exception) {
            mForeground = false
            SdkLog.e(TAG, "moveServiceToForeground() ", e)
        }
        // When the app is background-restricted, the notification is also posted directly, with
        // the same id. This happens only when the notification is non-null and POST_NOTIFICATIONS
        // is granted.
        if (isAppRestrictedInBg()) {
            SdkLog.d(TAG, "moveServiceToForeground() App restricted in background, posting notification")
            notification?.let {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    mNotificationManager?.notify(notificationId, it)
                }
            }
        }
    }

    private fun moveServiceToBackground() {
        SdkLog.d(TAG, "moveServiceToBackground() ")
        try {
            // STOP_FOREGROUND_REMOVE also removes the foreground notification; if the call throws,
            // mForeground keeps its previous value.
            stopForeground(STOP_FOREGROUND_REMOVE)
            mForeground = false
        } catch (e: Exception) {
            SdkLog.e(TAG, "moveServiceToBackground() ", e)
        }
        if (isAppRestrictedInBg()) { // Background is restricted for app.
            SdkLog.d(TAG, "moveServiceToBackground() App restricted in background, dismissing notification")
            // Cancels only id 10101, mirroring the direct post made in moveServiceToForeground for
            // a restricted app.
            dismissOngoingCallNotification()
        }
    }

    private fun dismissOngoingCallNotification() {
        SdkLog.d(TAG, "dismissOngoingCallNotification()")
        mNotificationManager?.cancel(ONGOING_CALL_NOTIFICATION)
    }

    internal fun stopServiceForNotificationCancel() {
        SdkLog.d(TAG, "stopServiceForNotificationCancel()")
        this.moveServiceToBackground()
        // A start id of -1 stops the service regardless of which start request was most recent;
        // the result tells whether it stopped.
        val stopSelfResult = stopSelfResult(-1)
        SdkLog.d(TAG, "stopServiceForNotificationCancel() stopSelfResult=" + stopSelfResult)
    }

    override fun onDestroy() {
        super.onDestroy()
        SdkLog.d(TAG, "onDestroy()")
    }
    //endregion

    private val instance: InCallService
        get() = this

    /**
     * The binder reaches the outer service through the private instance getter, because inside the
     * inner class `this` is the binder.
     */
    inner class LocalBinder : Binder() {
        val callServiceInstance: InCallService
            get() = instance
    }

    fun isForeground() = mForeground

    private fun isAppRestrictedInBg(): Boolean {
        // Uses the SDK's stored context rather than the service's own; a missing ActivityManager
        // counts as not restricted.
        val activityManager = CallingSdk.context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return activityManager?.isBackgroundRestricted ?: false
    }

    /**
     * Used only in log messages; it scans running services for the first entry whose class name
     * equals this class.
     */
    private fun <T> isServiceForegrounded(service: Class<T>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
        manager?.getRunningServices(Int.MAX_VALUE)?.let { serviceList ->
            serviceList.firstOrNull { it ->
                SdkLog.i(TAG, "isServiceForegrounded() it.foreground=" + it.foreground +
                        ", it.started=" + it.started
                )
                it.service.className == service.name
            }.let {
                // This return exits isServiceForegrounded itself; it yields false when no entry
                // matches.
                return it?.foreground == true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "InCallService"
        const val START_FOREGROUND = "com.norlerel.ucc.services.ActionStartForegroundCallService"
        const val EXTRA_CALL_ID = "call_id"
        const val EXTRA_FOREGROUND_NOTIFICATION = "foreground_notification"
        const val IN_CALL_NOTIFICATION = 3
        const val ONGOING_CALL_NOTIFICATION = 10101
    }

    /**
     * Carries no data: posting any instance on UiEventManager triggers
     * stopServiceForNotificationCancel.
     */
    class StopInCallService
}
