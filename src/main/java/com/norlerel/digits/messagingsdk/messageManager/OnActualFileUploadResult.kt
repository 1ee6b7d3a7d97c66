/*
 * Routes the result of a file upload to the state object of the message it belongs to. The request
 * id is parsed as the message id. The message is found in the cache or the database, and then its
 * conversation is looked up. If either is missing, the result is logged and dropped.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils

internal suspend fun processActualFileUploadResult(
    matchingRequestId: String,
    responseBody: String?,
    responseCode: Int
) {
    // toInt throws NumberFormatException if the request id is not a decimal integer.
    val messageId = matchingRequestId.toInt()
    var message = MsgUtils.getMsgObjFromHash(messageId) // Try from Cache
    if (message == null) {
        // Try from DB
        message = MessageHelper.getMessageById(messageId)
    }
    if (message == null) {
        MsgSdkLog.d(MessageManager.TAG,"onActualFileUploadResult(), messageObject with id $messageId not found in the both cache and the database")
        return
    }
    val convObj = ConversationHelper.getConversation(message.conversationThreadId)

    if (convObj == null) {
        MsgSdkLog.d(MessageManager.TAG,"onActualFileUploadResult(), conversation with id ${message.conversationThreadId} not found in the cache")
        return
    }

    MsgSdkLog.d(MessageManager.TAG,"onActualFileUploadResult(), message state is ${message.msgStateContext.mStateContext}")
    // The message's current state decides how the upload response is handled.
    message.msgStateContext.mStateContext.onActualFileUploadResponse(
        message,
        convObj,
        message.msgStateContext,
        responseBody,
        responseCode
    )
}
