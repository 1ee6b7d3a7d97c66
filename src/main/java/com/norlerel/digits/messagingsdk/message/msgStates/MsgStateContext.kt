/*
 * Holds the current message state and forwards every send, upload, status and download request to
 * it. Each forwarder passes this context along, so the state can call setState to move to the next
 * state. Callers always go through this object. Which work actually happens depends on which
 * MsgStates subclass is current when the call arrives, starting from Idle.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.Message

/**
 * This state machine acts as context for all message & msg related operations.
 */
class MsgStateContext {

    /**
     * Current state, read by every forwarder at call time, so a setState made during one call
     * affects only later calls.
     */
    var mStateContext: MsgStates = Idle()

    fun setState(state: MsgStates) {
        mStateContext = state
    }

    fun sendTextMessage(message:Message, conversation: Conversation)
    {
        mStateContext.sendTextMessage(message, conversation, this)
    }

    fun sendTextMessageToEmail(message:Message, conversation: Conversation)
    {
        mStateContext.sendTextMessageToEmail(message, conversation, this)
    }

    fun sendPagerOrLargeTextMessage(message: Message, conversation: Conversation) {
        mStateContext.sendPagerOrLargeTextMessage(message, conversation, this)
    }

    fun sendLocationMessage(message:Message, conversation: Conversation)
    {
        mStateContext.sendLocationMessage(message, conversation, this)
    }

    /**
     * Returns whatever the current state returns. With a state that keeps the MsgStates default,
     * this is null.
     */
    suspend fun sendMessageReadOrDeliveredStatus(message: Message, conversation: Conversation, status:String) : String? {
        return mStateContext.sendMessageReadOrDeliveredStatus(message, conversation, status, this)
    }

    fun uploadFile(message:Message, conversation: Conversation)
    {
        mStateContext.uploadFile(message, conversation, this)
    }

    fun sendFile(message:Message, conversation: Conversation)
    {
        mStateContext.sendFile(message, conversation, this)
    }

    fun sendMSRPFT(message:Message, conversation: Conversation)
    {
        mStateContext.sendMSRPFT(message, conversation, this)
    }

    fun sendEmergencyTextMessage(message:Message, conversation: Conversation)
    {
        mStateContext.sendEmergencyTextMessage(message, conversation, this)
    }

    /**
     * Forwards to initiateFileDownload, inserting this context between conversation and
     * isPayloadDownload. contentEncoding and isBlob are always passed explicitly, so the base
     * defaults of null and false are never used on this path.
     */
    fun downloadFile(
        url: String,
        message: Message,
        attachment: Attachment,
        conversation: Conversation,
        isPayloadDownload: Boolean,
        contentEncoding: String?,
        isBlob: Boolean
    ) {
        mStateContext.initiateFileDownload(
            url, message, attachment,
            conversation, this, isPayloadDownload,
            contentEncoding, isBlob
        )
    }
}
