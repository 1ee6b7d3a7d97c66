/*
 * Provides the base message state machine: open hooks with empty bodies that subclasses such as
 * FileMsgFSM override, and shared methods that log the call and delegate to the conversation's or
 * message's state context. Logs mask lineId and participants through LoggingMaskUtil, while
 * threadId is written as is. sendPendingMessages is the one method that decides for itself: it
 * either marks the conversation Active and flushes its pending messages or starts session setup.
 */
package com.norlerel.digits.messagingsdk.message.msgFSM

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

open class MsgFSM {
    /**
     * Every open hook here does nothing, so a subclass that does not override one drops that call
     * without effect.
     */
    open fun sendTextMessage(message: Message, conversation: Conversation) {
    }

    open fun sendEmergencyTextMessage(message: Message, conversation: Conversation) {
    }

    open fun sendPagerOrLargeTextMessage(message: Message, conversation: Conversation) {
    }

    /**
     * contentEncoding defaults to null here; an override such as FileMsgFSM.downloadFile inherits
     * that default, since Kotlin overrides cannot declare their own.
     */
    open fun downloadFile(url: String, message: Message, attachment: Attachment, conversation: Conversation,
                          isPayloadDownload: Boolean, contentEncoding: String? = null, isBlob: Boolean) { }

    open fun sendMSRPFT(message: Message, conversation: Conversation) { }

    open fun sendLocationMessage(message: Message, conversation: Conversation) { }

    open fun sendTextMessageToEmail(message: Message, conversation: Conversation) { }

    open fun uploadOrSendFile(message: Message, conversation: Conversation) { }

    fun setUpChatSession(conversation: Conversation) {
        MsgSdkLog.d(TAG, ("setUpChatSession() lineId: " + LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())
                + "  participants: " + LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                + "  threadId : " + conversation.threadId))
        // Setup is handed straight to the conversation state context whatever its current state,
        // whereas sendPendingMessages skips setup while SessionSetUpStarted.
        conversation.convStateContext.setUpChatSession(conversation)
    }

    /**
     * Being suspend, this and sendPendingMessages must be called from a coroutine; the capability
     * query itself is left to the conversation state context.
     */
    suspend fun getCapabilities(conversation: Conversation) {
        MsgSdkLog.d(
            TAG, "getCapabilities() lineId: " + LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())
                    + "  participants: " + LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                    + "  threadId : " + conversation.threadId
        )
        conversation.convStateContext.getCapabilities(conversation)
    }

    suspend fun sendPendingMessages(conversation: Conversation) {
        MsgSdkLog.d(
            TAG, "sendPendingMessages() "+ LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())
                    + "  participants: " + LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                    + "  threadId : " + conversation.threadId + ",  messages.size:" + conversation.messageList?.size
        )
        // Pending messages go out when the conversation is Active, has a resourceUrl, or is a
        // closed group or one-to-one email thread, and it must also not be a closed group unless
        // its sessionId holds a focus URI. Example: an Idle conversation that is not a closed
        // group but has a resourceUrl passes and is flushed; a closed group whose sessionId lacks
        // a focus URI fails whatever else holds.
        if ((conversation.convStateContext.mStateContext is Active
                || !conversation.resourceUrl.isNullOrEmpty()
                || (conversation.isClosedGCWithEmail()
                        || conversation.isOneToOneEmailThread())
                    )
            && (!conversation.isClosedGC()
                    || Utils.isSessionIdContainsFocusURI(conversation.sessionId))){
            // The state is set to Active before flushing, so the state context sends from Active
            // even when only resourceUrl or the email case let the check pass.
            conversation.convStateContext.mStateContext = Active()
            conversation.convStateContext.sendPendingMessages(conversation)
        } else {
            // A setup already in progress is left alone, so no second setup request is made; any
            // other state starts setup.
            if (conversation.convStateContext.mStateContext is SessionSetUpStarted) {
                // do nothing
            } else {
                conversation.convStateContext.setUpChatSession(conversation)
            }
        }
    }

    /**
     *  This function is to check the session and raise an event
     *  accordingly.
     */
    fun checkChatSessionAvailability(conversation: Conversation) {
        MsgSdkLog.d(TAG, "checkChatSessionAvailability() " + LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())
                + "  participants: " + LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                + "  threadId : " + conversation.threadId)
        // Only emergency threads use the emergency check; every other conversation, one-to-one
        // included, goes to isGroupChatSessionAvailable.
        if (conversation.isEmergencyThread()) {
            conversation.convStateContext.isEmergencyChatSessionAvailable(conversation)
        }else {
            conversation.convStateContext.isGroupChatSessionAvailable(conversation)
        }
    }

    /**
     * This method is used  to send isComposing status
     */
    fun sendIsComposing(conversation: Conversation, state: Boolean) {
        MsgSdkLog.d(TAG, "sendIsComposing() conversationThreadId: " +conversation.threadId +
                            ", state:" + state)
        conversation.convStateContext.sendIsComposing(conversation, state)
    }

    suspend fun sendMessageReadOrDeliveredStatus(message: Message, conversation: Conversation, status: String): String? {
        MsgSdkLog.d(TAG, "sendMessageReadOrDeliveredStatus() conversationThreadId: " + conversation.threadId + ", message:" + message
                + ", status:" + status)
        // The result is whatever the message state context returns, and may be null.
        return message.msgStateContext.sendMessageReadOrDeliveredStatus(message, conversation, status)
    }

    /**
     *  This function is used to send emergency chat session setup request.
     */
    fun setUpEmergencyChatSession(conversation: Conversation) {
        MsgSdkLog.d(TAG, "setUpEmergencyChatSession() " + LoggingMaskUtil.maskMsisdn(conversation.lineId ?: "", Logger.isDebugBuild())
                + "  participants: " + LoggingMaskUtil.maskText(conversation.participants.toString(), Logger.isDebugBuild())
                + "  threadId : " + conversation.threadId)
        conversation.convStateContext.setUpEmergencyChatSession(conversation)
    }

    companion object {
        private const val TAG = "MsgFSM"
    }
}
