/*
 * Defines the operations and response callbacks that a message state can handle, each with an
 * empty body or a fixed return value, so a subclass overrides only what it supports. Requests come
 * from MsgStateContext together with the context itself, which the state uses to switch states.
 * Most on...Response callbacks receive the same context alongside response codes, bodies or
 * headers. A call the current state does not override does nothing and returns its default.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Abstract class for all the message states.
 */
abstract class MsgStates {

    open fun sendTextMessage(message: Message, conversation: Conversation, msgStateContext: MsgStateContext) {}

    open fun sendTextMessageToEmail(message: Message, conversation: Conversation, msgStateContext: MsgStateContext) {}

    open fun sendPagerOrLargeTextMessage(message: Message, conversation: Conversation,
                                                   msgStateContext: MsgStateContext) {}
    open fun sendLocationMessage(message: Message, conversation: Conversation, msgStateContext: MsgStateContext) {}
    /**
     * Default returns null, so MsgStateContext.sendMessageReadOrDeliveredStatus yields null in any
     * state that does not override this.
     */
    open suspend fun sendMessageReadOrDeliveredStatus(message: Message, conversation: Conversation,
                                                        status: String, msgStateContext: MsgStateContext) : String? {return null}
    /**
     * Unlike the other operations, this receives no MsgStateContext, and MsgStateContext has no
     * forwarder for it. A state handling it cannot switch states through an argument.
     */
    open fun sendFileInviteAcceptEvent(conversation: Conversation, sessionId: String?) {}

    open fun uploadFile(message: Message, conversation: Conversation, msgStateContext: MsgStateContext) {}
    open fun sendFile(message:Message, conversation: Conversation, msgStateContext: MsgStateContext) {}
    open fun sendMSRPFT(message:Message, conversation: Conversation, msgStateContext: MsgStateContext) {}
    open fun sendEmergencyTextMessage(message:Message, conversation: Conversation, msgStateContext: MsgStateContext){}

    /**
     * Overrides inherit the defaults for contentEncoding and isBlob, because Kotlin does not let
     * an override redeclare default values. Only direct callers that omit them get null and false.
     */
    open fun initiateFileDownload(
        url: String,
        message: Message,
        attachment: Attachment,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        isPayloadDownload: Boolean,
        contentEncoding: String? = null,
        isBlob: Boolean = false
    ){}

    /**
     * Default is true, unlike onSendPagerOrLargeMsgResponse and onSendFileResponse, which default
     * to false. A state keeping this default returns true for any responseCode, including an error
     * code.
     */
    open suspend fun onSendMsgResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceUrl: String?,
        responseCode: Int
    ): Boolean {
        return true
    }

    open suspend fun onSendPagerOrLargeMsgResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceUrl: String?,
        responseCode: Int
    ): Boolean {
        return false
    }

    /**
     * Like the upload callbacks below, this returns nothing, so its only way to report an outcome
     * is through state changes on msgStateContext or the message itself.
     */
    open fun onMsgReadOrDeliveredStatusResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseCode: Int
    ) {}

    open fun onInitiateFileUploadResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseCode: Int
    ) {}

    open fun onActualFileUploadResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseBody: String?,
        responseCode: Int
    ) {}

    open suspend fun onSendFileResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        imdnId: String?,
        resourceUrl: String?,
        responseCode: Int
    ): Boolean {
        return false
    }

    /**
     * Takes an FTMessage rather than a Message, so the caller must already hold that type.
     * contentEncoding defaults to null for callers that omit it.
     */
    open fun onFileDownloadResponse(
        ftMessage: FTMessage,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseBody: ResponseBody?,
        responseCode: Int,
        responseMessage: String?,
        responseHeaders: Headers?,
        contentEncoding: String? = null
    ){}

    open fun onPayloadDownloadResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseBody: ResponseBody?,
        responseCode: Int,
        responseHeaders: Headers?,
        responseMessage: String?
    ) {}

    /**
     * Receives no MsgStateContext, so a state handling completion cannot switch states through an
     * argument here.
     */
    open fun onDownloadComplete(
        url: String,
        message: Message,
        conversation: Conversation,
        downloadedFileUrls: ArrayList<String>
    ) {}
}
