/*
 * Takes one send-status event and raises a failed-message notification through the view model's
 * notification manager. It does so only when Utils judges the event's participants to be emergency
 * numbers.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents

/**
 * This is used to notify about failed messages to emergency numbers
 */
internal class EmergencyNotificationCheck(
    private val status: MessagingUIEvents.OnSendTextMessageStatus,
    private val viewModel: ConversationViewModel,
) {
    suspend fun run() {
        // A null participant list skips the check, the log line and the notification.
        status.participants?.let { participantList ->
            val isEmergencyValue: Boolean = Utils.isEmergencyMsgNumber(participantList)
            AppLog.d(
                "ConversationViewModel",
                "Emergency value $isEmergencyValue"
            )
            // A non-emergency result is only logged, so most failed sends produce no notification
            // here.
            if (isEmergencyValue) {
                viewModel.mNotificationManager.notifyFailedMessage(
                    status.participants,
                    status.threadId,
                    false,
                    status.lineInfo
                )
            }
        }
    }
}
