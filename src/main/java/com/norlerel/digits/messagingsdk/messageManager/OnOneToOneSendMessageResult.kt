/*
 * Handles the result of a one-to-one send request. The message is looked up by request id in the
 * cache, then the database, and its conversation is loaded; a miss on either ends processing.
 * handleSendMessageResponse runs on the IO dispatcher and is always awaited. When it returns true
 * and the message has an IMDN id, a send-status event carrying the caller's isSuccessful flag is
 * posted to the UI.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun MessageManager.oneToOneSendMessageResultTask(
    matchingRequestId: String?, isSuccessful: Boolean, resourceURL: String?, responseCode: Int
) {
    val message = MsgUtils.getMsgObjFromHash(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: MessageHelper.getMessageById(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: run {
            MsgSdkLog.d(
                TAG,
                "onOneToOneSendMessageResult(), messageObject with id ${matchingRequestId?.toInt()} not found in the cache"
            )
            return
        }
    // A missing conversation ends processing with no log and without handling the response.
    val conversation = ConversationHelper.getConversation(message.conversationThreadId)
        ?: return@oneToOneSendMessageResultTask
    val notifyUI = CoroutineScope(Dispatchers.IO).async {
        this@oneToOneSendMessageResultTask.handleSendMessageResponse(
            message, conversation, message.msgStateContext, resourceURL.orEmpty(), responseCode
        )
    }
    // Unlike the group path, the handler result is awaited even for messages without an IMDN id,
    // so this function returns only after the response is handled.
    if (notifyUI.await()) {
        // Only a null IMDN id skips the event here; an empty one is still posted.
        message.imdnId?.let { imdnId ->
            MsgSdkLog.d(
                TAG,
                "onOneToOneSendMessageResult(), informing the status to the GUI, messageId:${message.id},"
                        + " msgImdnId:$imdnId, conversationThreadId : ${conversation.threadId}, isSuccessful:$isSuccessful"
            )
            MessagingUIEvents.OnSendTextMessageStatus(
                msgImdnId = imdnId,
                threadId = conversation.threadId,
                isSuccess = isSuccessful,
                lineInfo = message.lineId,
                participants = Utils.getParticipantStringFromNumbers(
                    conversation.participants
                ),
                msgId = message.id
            ).also {
                uiEventManagerInstance.postEvent(it)
            }
        }
    }

}
