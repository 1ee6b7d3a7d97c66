/*
 * Turns the server's answer to a pager or large-mode send into a message state update and, when
 * needed, a status event for the app. The request id is parsed as an int to find the sent message.
 * The message's conversation thread is then loaded. The state update runs on the IO dispatcher.
 * Its Boolean result decides whether an OnSendPagerOrLargeModeMessageStatus event is posted
 * through the UI event manager. Nothing is posted when the message, its conversation or its imdn
 * id is missing.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun processPagerOrLargeModeMessageResult(matchingRequestId: String, isSuccessful: Boolean, mode: String, responseBody: DaasMessagingBody.SendPagerOrLargeModeMessageResponseRoot?, responseCode: Int) {
    // The id must be numeric, or parseInt throws. For "42", the hash lookup with 42 runs first,
    // and MessageHelper's lookup of message 42 is used only if that gives null.
    val messageObject = MsgUtils.getMsgObjFromHash(Integer.parseInt(matchingRequestId)) ?: MessageHelper.getMessageById(matchingRequestId.toInt())
    if (messageObject == null) {
        MsgSdkLog.d(MessageManager.TAG, "onSendPagerOrLargeModeMessageResult(), messageObject with id " + Integer.parseInt(matchingRequestId) + " not found in the cache")
        return
    }
    // A missing conversation ends processing without a log entry, so no state update or event
    // happens.
    val conversationObject = ConversationHelper . getConversation(messageObject.conversationThreadId) ?: return

    // update the message state on the IO dispatcher; the result tells whether the app has to be informed
    val notifyUI = CoroutineScope(Dispatchers.IO).async {
        // A null response body or a missing resourceURL reaches the handler as an empty string.
        // The async is started before the imdn check below, so the state update still runs when
        // that check returns early.
        MessageManager.handleSendPagerOrLargeModeMessageResult(messageObject, conversationObject, messageObject.msgStateContext, responseBody?.outboundMessageRequest?.resourceURL.orEmpty(), responseCode)
    }

    // do not inform the status to app if the imnd is not valid
    val msgImdnId = messageObject.imdnId ?: return

    // send status to app only when the result handling asks for it
    if (notifyUI.await()) {
        MsgSdkLog.d(
            MessageManager.TAG,
            "onSendPagerOrLargeModeMessageResult(), informing the status to the GUI, messageId:" + messageObject.id + ", msgImdnId:" + msgImdnId + ", conversationThreadId : " + conversationObject.threadId + ", isSuccessful:" + isSuccessful
        )
        // The event carries the thread id, line id and a participant string built from the
        // conversation's numbers, along with the mode and success flag given by the caller.
        MessageManager.uiEventManagerInstance.postEvent(
            MessagingUIEvents.OnSendPagerOrLargeModeMessageStatus(
                msgImdnId, conversationObject.threadId, mode, isSuccessful, messageObject.lineId,
                Utils.getParticipantStringFromNumbers(conversationObject.participants)
            )
        )
    }
}
