/*
 * Sends a chat text message in the conversation's existing session through the DaaS messaging API.
 * Nothing is sent when there is no session id, but a missing line id is sent as an empty string.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import java.util.Locale

internal fun MessageApiRepo.sendTextMessageRequest(conversation: Conversation, textMessage: TextMessage) {

    val fromLine = conversation.lineId ?: ""
    val sessionId = conversation.sessionId

    if (sessionId != null) {

        val sendChatMessageRequestJsonRequest =
            DaasMessagingBody.SendChatMessageRequestRoot(
                DaasMessagingBody.SendChatMessageRequest(
                    MessageSendNotificationStatus.DISPLAYED.capitalize(Locale.getDefault()),
                    textMessage.messageContent ?: textMessage.messageContentVal,
                    fromLine
                )
            )
        DaasManager.messagingAPI.sendMessage(
            conversation.participants[0],
            fromLine,
            sessionId,
            MessageManager,
            conversation.isGroup(),
            gson.toJson(sendChatMessageRequestJsonRequest).toString(),
            textMessage.id.toString()
        )
    }
}
