/*
 * Routes file-transfer messages by conversation state and capability. sendFileBasedOnCapability
 * chooses between the HTTP path, uploadOrSendFile, and sendMSRPFT. uploadOrSendFile acts on the
 * message's state context at once when the conversation is Active; otherwise it adds the message
 * to the conversation and starts a session check or setup. downloadFile and sendMSRPFT only
 * delegate to the message state context.
 */
package com.norlerel.digits.messagingsdk.message.msgFSM

import android.text.TextUtils

import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Idle
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgStates.UploadInProgress
import com.norlerel.digits.messagingsdk.util.Utils

class FileMsgFSM : MsgFSM() {
    /**
     * The message must be an FTMessage or the cast throws, and attachmentList must be non-empty
     * because first() throws on an empty list; only the first attachment is checked.
     */
    override fun uploadOrSendFile(message: Message, conversation: Conversation) {
        val msg = message as FTMessage
        if (conversation.convStateContext.mStateContext is Active) {
            val attachment = msg.attachmentList.first()
            if (AttachUtils.isValidMStoreUrl(attachment)) {
                // A valid MStore URL skips uploadFile: the state is forced to UploadInProgress so
                // sendFile runs from that state.
                message.msgStateContext.mStateContext = UploadInProgress()
                message.msgStateContext.sendFile(msg, conversation)
            } else {
                message.msgStateContext.uploadFile(msg, conversation)
            }
        } else {
            // Example: a closed group whose sessionId lacks the focus URI fails this test and
            // falls to the Idle branch, which sets up a new chat session.
            if (conversation.isGroup()
                // For closed GC we only should use HTTP if session established
                && !TextUtils.isEmpty(conversation.sessionId)
                && (!conversation.isClosedGC() || Utils.isSessionIdContainsFocusURI(conversation.sessionId))) {
                conversation.convStateContext.setState(SessionAvailable())
                // The message is added before the session check or setup, so the conversation
                // already holds it when either runs.
                message.messageStatus = 19
                conversation.addMessage(message)
                conversation.convStateContext.isGroupChatSessionAvailable(conversation)
            } else {
                // No session for file tranfser
                conversation.convStateContext.setState(Idle())
                message.messageStatus = 19
                conversation.addMessage(message)
                conversation.convStateContext.setUpChatSession(conversation)
            }
        }
    }

    override fun downloadFile(url: String, message: Message, attachment: Attachment, conversation: Conversation,
                              isPayloadDownload: Boolean, contentEncoding: String?, isBlob: Boolean){
        message.msgStateContext.downloadFile(url, message, attachment, conversation, isPayloadDownload, contentEncoding, isBlob)
    }

    override fun sendMSRPFT(message: Message, conversation: Conversation) {
        message.msgStateContext.sendMSRPFT(message, conversation)
    }

     fun sendFileBasedOnCapability(capModel: CapabilityModel, message: FTMessage, conversation: Conversation) {
        when {
            capModel.isFileTransferViaHTTPCapable() -> {
                // Only HTTP capability reaches uploadOrSendFile. With no sessionId and no setup
                // under way, the Idle reset is saved to ConversationCache, and it makes
                // uploadOrSendFile take its non-Active branch.
                if (conversation.sessionId.isNullOrEmpty()
                    && conversation.convStateContext.mStateContext !is SessionSetUpStarted){
                    conversation.convStateContext.setState(Idle())
                    ConversationCache.update(conversation)
                }
                uploadOrSendFile(message, conversation)
            }
            capModel.isFileTransferCapable() -> {
                sendMSRPFT(message, conversation)
            }
            capModel.isStandaloneMessagingCapable() -> {
                sendMSRPFT(message, conversation)
            }
            else -> {
                sendMSRPFT(message, conversation)
            }
        }
    }


}
