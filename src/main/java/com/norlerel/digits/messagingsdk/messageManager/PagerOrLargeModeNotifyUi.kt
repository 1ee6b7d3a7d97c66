/*
 * Hands the server's reply to a pager or large-mode send to MessageManager and returns the Boolean
 * that its handler reports.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.Message

suspend fun pagerOrLargeModeNotifyUi(
    messageObject: Message,
    conversationObject: Conversation,
    responseBody: DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot?,
    responseCode: Int
): Boolean {
    // A null body, request or URL gives null here, which orEmpty() turns into an empty string
    // before the handler gets it.
    val responseHeaderInfo = responseBody?.outboundMessageRequest?.resourceURL
    val result = MessageManager.handleSendPagerOrLargeModeMessageResult(
        messageObject,
        conversationObject,
        messageObject.msgStateContext,
        responseHeaderInfo.orEmpty(),
        responseCode
    )
    return result
}
