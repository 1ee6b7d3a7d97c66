/*
 * Handles the result of a group send request. The message is found by request id in the in-memory
 * cache, or else the database, and its conversation is loaded. handleSendMessageResponse then runs
 * on the IO dispatcher. A status event goes to the UI only when the message has a non-empty IMDN
 * id and that handler returns true. Otherwise the handler still runs, but its result is never
 * awaited.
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

internal suspend fun MessageManager.processGroupSendMessageResult(
    matchingRequestId: String?, isSuccessful: Boolean, resourceURL: String?, responseCode: Int
) {
    // The request id doubles as the message id: it is tried first as the cache key, then as the
    // database id.
    val message = MsgUtils.getMsgObjFromHash(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: MessageHelper.getMessageById(Integer.parseInt(matchingRequestId.orEmpty()))
        ?: run {
            MsgSdkLog.d(
                TAG,
                "onGroupSendMessageResult(), messageObject with id ${matchingRequestId?.toInt()} not found in the cache"
            )
            return
        }
    // Without the conversation the response is not handled at all, and nothing is logged.
    val conversation = ConversationHelper.getConversation(message.conversationThreadId)
        ?: return@processGroupSendMessageResult
    // Started before the IMDN check, only awaited when the message has an IMDN id
    val notifyUI = CoroutineScope(Dispatchers.IO).async {
        this@processGroupSendMessageResult.handleSendMessageResponse(
            message, conversation, message.msgStateContext, resourceURL.orEmpty(), responseCode
        )
    }
    // Returning here leaves the async job running in its own scope, so the send response is still
    // processed after this function ends.
    if (message.imdnId.isNullOrEmpty()) return
    notifyUI.await().let {
        // The UI receives the caller's isSuccessful flag; the handler's boolean only decides
        // whether the event is posted.
        if (it) {
            MsgSdkLog.d(
                TAG,
                "onGroupSendMessageResult(), informing the status to the GUI, messageId:${message.id}, msgImdnId:${message.imdnId}, conversationThreadId : ${conversation.threadId}, isSuccessful:$isSuccessful"
            )
            MessagingUIEvents.OnSendTextMessageStatus(
              msgImdnId = message.imdnId.toString(),
                threadId = conversation.threadId,
                isSuccessful,
               lineInfo =  message.lineId,
                participants = Utils.getParticipantStringFromNumbers(conversation.participants),
               msgId = message.id
            ).also {
                uiEventManagerInstance.postEvent(it)
            }
        }
    }
}
