/*
 * Processes the server's reply to a read or delivered status report sent for a message. The
 * message is found through the cache or MessageHelper, and its conversation through
 * ConversationHelper; if either is missing, the function logs and returns. The response code then
 * goes to the message's current state, but only when that state is Idle.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgStates.Idle
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils

suspend fun processSendMessageStatusResult(matchingRequestId: String, responseCode: Int) {
    // Throws NumberFormatException if the request id is not a decimal integer string.
    val messageId = matchingRequestId.toInt()
    val messageObject = MsgUtils.getMsgObjFromHash(messageId)
        ?: MessageHelper.getMessageById(messageId)
        ?: run {
            MsgSdkLog.d(
                MessageManager.TAG,
                "onSendMessageStatusResult(), messageObject" +
                    " with id $messageId not found in the both cache and the database"
            )
            return
        }

    val conversationObject = ConversationHelper.getConversation(
        messageObject.conversationThreadId
    ) ?: run {
        MsgSdkLog.d(
            MessageManager.TAG,
            "onSendMessageStatusResult(), conversation with id " +
                "${messageObject.conversationThreadId} not found in the cache"
        )
        return
    }

    // Only the Idle state handles a status response here; any other state leaves the response code
    // unprocessed and nothing is logged.
    when (val curState = messageObject.msgStateContext.mStateContext) {
        is Idle -> {
            curState.onMsgReadOrDeliveredStatusResponse(
                messageObject,
                conversationObject,
                messageObject.msgStateContext,
                responseCode
            )
        }

        else -> {
        }
    }
}
