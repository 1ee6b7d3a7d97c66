/*
 * Maps notifications from the notification manager onto SyncManager actions. A
 * FullSyncNotification for a known folder starts a delta sync for the notified line. For threads
 * and call logs this happens only when a full sync of that kind is not running. A
 * ConversationCreatedDuringFullSyncNotification only raises a shared flag, which
 * CoreEventsSubscriber resets on logout.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.notificationManager.notifications.ConversationCreatedDuringFullSyncNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.FullSyncNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.manager.SyncManager.TAG
import com.norlerel.digits.syncsdk.manager.SyncManager.deltaSyncCallLogs
import com.norlerel.digits.syncsdk.manager.SyncManager.deltaSyncGreetings
import com.norlerel.digits.syncsdk.manager.SyncManager.deltaSyncThreads
import com.norlerel.digits.syncsdk.manager.SyncManager.deltaSyncVoicemails
import com.norlerel.digits.syncsdk.manager.SyncManager.fullSyncManager

internal object NotificationEventsSubscriber : (NotificationEvents.SyncNotification) -> Unit {
    override fun invoke(notification: NotificationEvents.SyncNotification) {
        SyncSdkLog.d(TAG,"notificationEventsSubscriber(), event is : $notification")
        if(notification is FullSyncNotification) {
            when (notification.folder) {
                "Threads" -> {
                    // The != false test also treats a null fullSyncManager as a full sync in
                    // progress. For example, with a null manager, null != false is true, so the
                    // event is only logged and no delta sync runs.
                    if(fullSyncManager?.isFullSyncInProgress("messaging") != false) {
                        SyncSdkLog.d(
                            TAG, "notificationEventsSubscriber(), full sync is progress event $notification"
                        )
                    } else {
                        // A notification without a line does nothing. The single line is wrapped
                        // in a list because the delta sync call takes a list.
                        notification.line?.let {
                            deltaSyncThreads(mutableListOf(it))
                        }
                    }
                }
                "greetings" -> {
                    // Greetings and voicemail skip the in-progress check and start a delta sync
                    // whenever a line is present.
                    notification.line?.let { deltaSyncGreetings(it) }
                }
                "voiceMail" -> {
                    notification.line?.let { deltaSyncVoicemails(mutableListOf(it)) }
                }
                "callLog" -> {
                    // Same rule as for threads, but checked against the callLog full sync.
                    if(fullSyncManager?.isFullSyncInProgress("callLog") != false) {
                        SyncSdkLog.d(
                            TAG, "notificationEventsSubscriber(), full sync is progress event $notification"
                        )
                    } else {
                        notification.line?.let {
                            deltaSyncCallLogs(mutableListOf(it))
                        }
                    }
                }
                else -> {}
            }
        } else if (notification is ConversationCreatedDuringFullSyncNotification) {
            SyncSdkLog.d(TAG,"notificationEventsSubscriber(), ConversationCreatedDuringFullSyncNotification")
            // The flag stays true until CoreEventsSubscriber sets it back to false on logout.
            SyncManager.isConversationCreatedDuringFullSync = true
        }
    }
}
