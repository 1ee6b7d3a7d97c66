/*
 * Receives Firebase Cloud Messaging callbacks and hands push payloads to RegistrationAgent. Its
 * FcmClient, coroutine scope and PersistenceManager are fetched lazily from a Hilt early entry
 * point installed in the singleton component, not field-injected. A new token leads to a
 * registration-id request through FcmClient. An incoming message is dropped when the user is
 * logged out or its data lacks a non-empty push-message entry; otherwise it is handled on the
 * injected scope.
 */
package com.norlerel.digits.digits3x.fcm

import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.digits3x.di.CoroutineScopeQualifier
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.settingssdk.util.PersistenceManager
import dagger.hilt.InstallIn
import dagger.hilt.android.EarlyEntryPoint
import dagger.hilt.android.EarlyEntryPoints
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FcmIntentService : FirebaseMessagingService() {
    private val TAG = "FcmIntentService"
    /**
     * Key under which the push payload is looked up in the message data map.
     */
    private val PUSH_MESSAGE = "push-message"

    @EarlyEntryPoint
    @InstallIn(SingletonComponent::class)
    interface FcmEntryPoint {
        fun getFcmClient(): FcmClient
        @CoroutineScopeQualifier
        fun getCoroutineScope(): CoroutineScope
        fun getPersistenceManager(): PersistenceManager
    }

    // Resolved from the early entry point on first access unless set explicitly
    var fcmClient: FcmClient? = null
        get() {
            // Reads the backing field once. On null, it looks the client up under the service's
            // lock and stores it, so later calls return the cached instance.
            var client = field
            if (client == null) {
                synchronized(this) {
                    client = EarlyEntryPoints.get(applicationContext, FcmEntryPoint::class.java).getFcmClient()
                    field = client
                }
            }
            return client
        }

    var scope: CoroutineScope? = null
        get() {
            // Same lazy lookup as fcmClient; this returns the scope bound with
            // CoroutineScopeQualifier.
            var coroutineScope = field
            if (coroutineScope == null) {
                synchronized(this) {
                    coroutineScope = EarlyEntryPoints.get(applicationContext, FcmEntryPoint::class.java).getCoroutineScope()
                    field = coroutineScope
                }
            }
            return coroutineScope
        }

    var persistenceManager: PersistenceManager? = null
        get() {
            var manager = field
            if (manager == null) {
                synchronized(this) {
                    manager = EarlyEntryPoints.get(applicationContext, FcmEntryPoint::class.java).getPersistenceManager()
                    field = manager
                }
            }
            return manager
        }

    override fun onNewToken(token: String) {
        AppLog.d(TAG, "onNewToken()")
        // The new token itself is not passed on. FcmClient is only asked for the registration id
        // with true and null.
        fcmClient?.getRegistrationId(true, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.i(TAG, "onMessageReceived() priority=${priorityToStr(remoteMessage.priority)}, originalPriority=${priorityToStr(remoteMessage.originalPriority)}, From: ${remoteMessage.from}")

        //ignore the push message if user is in logged off state
        if(persistenceManager?.getUserLogoutStatus()==true) {
            return
        }

        if (remoteMessage.data.isNotEmpty()) {
            val pushMessage = remoteMessage.data[PUSH_MESSAGE]

            // TextUtils.isEmpty covers both a missing key, which gives null, and an empty string.
            if (TextUtils.isEmpty(pushMessage)) {
                AppLog.e(TAG, "onMessageReceived() No push message in RemoteMessage data")
                return
            }
            pushMessage?.let {
                // handlePns runs on the injected scope, so this method returns before the push is
                // handled. With a null scope, nothing is launched.
                scope?.launch() {
                    RegistrationAgent.handlePns(it)
                }
            }
        } else {
            AppLog.i(TAG, "onMessageReceived() message does not contain " + "a data payload. Ignoring remoteMessage=${remoteMessage}")
        }
    }

    override fun onDeletedMessages() {
        AppLog.e(TAG, "onDeletedMessages() FCM did not deliver a message!")
    }

    /**
     * Maps a priority to a log label. For example, PRIORITY_HIGH gives "HIGH", and any value other
     * than the high and normal constants gives "UNKNOWN".
     */
    fun priorityToStr(priority : Int) : String {
        var str = "UNKNOWN"
        when(priority) {
            RemoteMessage.PRIORITY_HIGH -> str = "HIGH"
            RemoteMessage.PRIORITY_NORMAL -> str = "NORMAL"
        }
        return str
    }
}
