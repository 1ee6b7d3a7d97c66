/*
 * Sends a message status report, such as delivered or read, for a received message through the
 * DaaS messaging API. The report is sent only when the conversation has both a line id and a
 * session id; otherwise the call does nothing.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus

internal fun MessageApiRepo.sendMessageStatusRequest(
    conversation: Conversation,
    status: String,
    messageImdnId: String,
    recipient: String,
    messageId: Int
) {
    val associatedLine = conversation.lineId
    val sessionId = conversation.sessionId
    if (associatedLine != null && sessionId != null) {
        // READ in any letter case is reported as DISPLAYED, so "read" becomes DISPLAYED. Any other
        // status is passed through unchanged.
        val reportedStatus = if (status.equals(MessageSendNotificationStatus.READ, ignoreCase = true)) {
            MessageSendNotificationStatus.DISPLAYED
        } else {
            status
        }
        val sendMessageStatusRequestObject =
            DaasMessagingBody.SendMessageStatusRequestRoot(
                DaasMessagingBody.SendMessageStatusRequest(
                    reportedStatus,
                    associatedLine
                )
            )
        DaasManager.messagingAPI.sendMessageStatus(
            associatedLine,
            sessionId,
            messageImdnId,
            recipient,
            conversation.isGroup(),
            MessageManager,
            gson.toJson(sendMessageStatusRequestObject).toString(),
            messageId.toString()
        )
    }
}
