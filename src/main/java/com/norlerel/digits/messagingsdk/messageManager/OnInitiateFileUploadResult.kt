/*
 * Routes a file-upload initiation response to the message's current state object. The message is
 * found by request id in the cache, or else the database, and then its conversation is loaded. A
 * miss on either ends processing after a debug log. Otherwise the state's
 * onInitiateFileUploadResponse receives the message, conversation, state context and response
 * code, so that state decides what the code means.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils

internal suspend fun MessageManager.processInitiateFileUploadResult(
    matchingRequestId: String?,
    responseCode: Int
) {
    // Get message object stored in memory(cache), else from the database
    val message = MsgUtils.getMsgObjFromHash(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: MessageHelper.getMessageById(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: run {
            MsgSdkLog.d(
                TAG,
                "onInitiateFileUploadResult(), messageObject with id ${matchingRequestId?.toInt()} not found in the both cache and the database"
            )
            return
        }
    //get Conversation object
    val conversation = ConversationHelper.getConversation(message.conversationThreadId) ?: run {
        MsgSdkLog.d(
            TAG, "onInitiateFileUploadResult(), conversation with id"
                    + " ${message.conversationThreadId} not found in the cache"
        )
        return
    }
    MsgSdkLog.d(TAG, "onInitiateFileUploadResult(), message state is " + message.msgStateContext.mStateContext)

    // Dispatch goes to whichever state is current at this moment, which is the state logged just
    // above, so the outcome depends on it.
    message.msgStateContext.mStateContext.onInitiateFileUploadResponse(
        message = message,
        conversation = conversation,
        msgStateContext = message.msgStateContext,
        responseCode = responseCode
    )
}
