/*
 * Forwards a group message's send result to MessageManager.handleSendMessageResponse and returns
 * its Boolean.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.Message

internal suspend fun notifyGroupSendMessageUi(
    message: Message,
    conversation: Conversation,
    resourceURL: String?,
    responseCode: Int
): Boolean {
    // The message's own state context is passed, and a null resourceURL becomes an empty string.
    return MessageManager.handleSendMessageResponse(
        message,
        conversation,
        message.msgStateContext,
        resourceURL.orEmpty(),responseCode
    )
}
