/*
 * Handles taps on notification actions: rejecting an incoming call, sending an inline reply to a
 * message, and marking a conversation as read. onReceive dispatches on the intent action and reads
 * the extras that the notification placed on the intent. It then calls into call or messaging code
 * and updates or removes the notification through the injected DigitsNotificationManager. Any
 * other action is only logged.
 */
package com.norlerel.digits.digits3x.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.RemoteInput
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import android.content.BroadcastReceiver

@AndroidEntryPoint(BroadcastReceiver::class)
class NotificationBroadcastReceiver : Hilt_NotificationBroadcastReceiver() {

    @Inject
    lateinit var mNotificationManager: DigitsNotificationManager

    @Inject
    lateinit var notifier: CallNotifier;

    companion object {
        private const val TAG = "NotificationBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The Hilt-generated base onReceive performs field injection, so this call must come
        // before the injected fields are used.
        super.onReceive(context, intent)

        if (intent == null) {
            return
        }

        // Handle based on the action
        if (intent.action == "InCallActions.ActionRejectInvitationReq") {
            // Retrieve if this a call during migration
            val sessionId = intent.getStringExtra("rejectSessionId")
            // A missing extra defaults to false, so stale calls are cleared only when the sender
            // set the flag.
            val isCallDuringMigration = intent.getBooleanExtra("isCallDuringMigration", false)

            // Reject the call
            if (sessionId != null) {
                // Without a session id no call is rejected, but the ringtone is still stopped and
                // the notification dismissed.
                CallInteractor.rejectCall(sessionId)
            }

            if( isCallDuringMigration ) {
                CallInteractor.clearStaleCalls();
            }


            notifier.stopPlayingRingtone();

            // Dismiss the notification
            mNotificationManager.dismissCallNotification()
        } else if (intent.action == DigitsServiceIntents.REPLY_ACTION){
            // A missing id defaults to 1 here but to -1 in the read action.
            val notificationId = intent.getIntExtra("extra_notification_id", 1)
            // The reply is dropped without sending if the header, the typed text or the
            // participant list is missing; a null sessionId or recipientUri is passed on as is.
            val pafHeader = intent.getStringExtra("extra_lineinfo_paf_header") ?: return
            val recipientUri = intent.getStringExtra("extra_remote_uri")
            val sessionId = intent.getStringExtra("extra_session_id")
            val isGroupChat = intent.getBooleanExtra("extra_is_group_chat", false)

            val message = getReplyMessage(intent) ?: return
            val remoteParticipants = ConversationUtils.getParticipantListFromString(recipientUri) ?: return
            val messagingInterface = MessageAgent()
            // Each reply gets a fresh random id.
            val uuid = UUID.randomUUID().toString()

            messagingInterface.sendTextMessage(uuid, notificationId, pafHeader,remoteParticipants, message, false)
            // Appends the sent text to the conversation notification after the send is started.
            mNotificationManager.addSelfMessageToNotification(notificationId, message, pafHeader, recipientUri, sessionId, isGroupChat)
        } else if (intent.action == DigitsServiceIntents.READ_ACTION){
            val notificationId = intent.getIntExtra("extra_notification_id", -1)
            // The notification id serves as the conversation id, so a one-element list marks that
            // single thread as read.
            val messageIds = listOf(notificationId)
            AppLog.d(TAG, "onReceive() READ_ACTION, threadIds:" + messageIds)

            val messagingInterface = MessageAgent()
            messagingInterface.markConversationsAsRead(messageIds)

            cancelNotification(notificationId)
        } else {
            AppLog.d(TAG, "onReceive() -> ignore")
        }
    }

    /**
     * Returns the text typed into the inline reply field under "key_reply_message", or null when
     * the intent carries no RemoteInput results.
     */
    private fun getReplyMessage(intent: Intent?): String? {
        val remoteInput: Bundle? = if (intent != null) {
            RemoteInput.getResultsFromIntent(intent)
        } else {
            null
        }

        if (remoteInput != null) {
            return remoteInput.getString("key_reply_message");
        }
        return null
    }

    private fun cancelNotification(notifyId: Int) {
        mNotificationManager.cancelNotificationById(notifyId)
    }
}
