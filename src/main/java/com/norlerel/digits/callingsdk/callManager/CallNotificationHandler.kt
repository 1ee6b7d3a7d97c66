/*
 * Routes each call notification from CoreSDK to the matching CallManager handler by its runtime
 * type. The object is itself a function of type (CallNotification) -> Unit, so it can be passed
 * wherever such a callback is expected. USSD session events are the one case filtered here: only
 * those whose status is exactly "Released" reach CallManager, and only their ussdBlob is passed
 * on.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ConferenceParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.InboundMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.UssdSessionEventNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification

/**
 * Handler for the call notifications received from CoreSDK that
 * forwards individual notifications to the respective [CallManager] functions.
 */
internal object CallNotificationHandler : (NotificationEvents.CallNotification) -> Unit {
    /**
     * Kotlin's when takes the first is-check that matches, so the branch order decides where a
     * notification goes if it matches more than one type. A notification of any type not listed
     * here leads to no call at all.
     */
    override fun invoke(notification: NotificationEvents.CallNotification) {
        when (notification) {
            is SessionInvitationNotification ->
                CallManager.handleSessionInvitationNotification(notification)
            is SessionStatusNotification ->
                CallManager.handleSessionStatusNotification(notification)
            is VoipSessionTransferNotification ->
                CallManager.handleVoipSessionTransferNotification(notification)
            is ConferenceParticipantStatusNotification ->
                CallManager.handleConferenceParticipantStatusNotification(notification)
            is InboundMessageNotification ->
                CallManager.handleInboundMessageNotification(notification)
            is MigrationCallInvite ->
                CallManager.handleCallInviteDuringMigration(notification)
            is UssdSessionEventNotification -> {
                // This is an exact, case-sensitive string comparison. A USSD event with any other
                // status, for example an intermediate one, is dropped without logging.
                if (notification.status == "Released") {
                    SdkLog.i(
                        CallManager.TAG,
                        "handleUssdResult() UssdSessionEventNotification: $notification"
                    )
                    // The full notification was logged just above, but CallManager receives only
                    // the blob.
                    CallManager.handleUssdResult(notification.ussdBlob)
                }
            }
        }
    }
}
