/*
 * Implements the behaviour of a conversation while it is in its active state, reached through the
 * conversation's state context. When chat setup succeeds, it first sends the conversation's
 * pending messages and then the delivered/displayed reports it still owes. Each pending-message
 * call sends only the head of the conversation's message list. It chooses a capability-checked
 * path, an email path or a direct send, and hands the actual work to the message's own state
 * context or to the text and file message state machines. Capability failures and most session
 * terminations move the conversation to Idle through the same state context.
 */
package com.norlerel.digits.messagingsdk.conversation.convStates

import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper.clearCapability
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper.getCapabilityModel
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper.isCapabilityValid
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.msgStates.Sending
import com.norlerel.digits.messagingsdk.message.msgStates.UploadInProgress
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils.getMsgObjFromHash
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils.toTextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils.updateMsgObjIntoHash
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.Utils.isLatestMessage

class Active : ConvStates() {

    val TAG = "Active"

    /**
     * Pending messages go out before the owed read or delivery reports. Both calls are suspending,
     * so the report step starts only after the send step has returned.
     */
    override suspend fun handleSetUpChatSuccess(conversation: Conversation) {
        MsgSdkLog.d(TAG, " handleSetUpChatSuccess $conversation")
        sendPendingMessages(conversation)
        sendUnsentMessageStatus(conversation)
    }


    /**
     * Emergency threads never send reports; their messages are bulk-marked with notification
     * status 1 instead. For other threads, messages matching statuses 5 or 6 are loaded and
     * cached. Status 5 yields DELIVERED and any other status yields DISPLAYED, so a status-6
     * message is reported as DISPLAYED.
     */
    override suspend fun sendUnsentMessageStatus(conversation: Conversation) {
        MsgSdkLog.d(
            TAG, " sendUnsentMessageStatus, conversationThreadId: ${conversation.threadId}" +
                    ", conversation.convStateContext.mStateContext:" +
                    "${conversation.convStateContext.mStateContext}"
        )

        if (conversation.isEmergencyThread()) {
            MsgSdkLog.d(
                TAG, "sendUnsentMessageStatus(), conversation.threadId:${conversation.threadId}" +
                        ", conversationType:${conversation.threadType}" +
                        ", ignore to send message status of this conversation"
            )
            MessageHelper.updateBulkMessageDisplayNotificationStatus(conversation.threadId,
                1
            )
            return
        } else {
            val messageEntityList = MessageHelper.getAllFailedOrUnSentDisplayReportMessages(
                conversation.threadId,
                mutableListOf(5, 6),
                2
            )

            for (messageEntity in messageEntityList) {
                val message = MsgUtils.toTextMessage(messageEntity)
                MsgUtils.updateMsgObjIntoHash(message)

                val msgSendStatus: String =
                    if (message.messageStatus != 5) {
                        MessageSendNotificationStatus.DISPLAYED
                    } else {
                        MessageSendNotificationStatus.DELIVERED
                    }

                // The state is checked again on every iteration, because the suspending sends can
                // move the conversation out of Active part-way through the list. Once that
                // happens, the remaining messages are neither updated nor reported.
                if (conversation.convStateContext.mStateContext is Active) {
                    // A DISPLAYED report is held back while the first attachment's fileStatus is
                    // 18. That message's stored notification status is left as it was, so a later
                    // call picks it up again.
                    if (msgSendStatus == MessageSendNotificationStatus.DISPLAYED &&
                        (messageEntity.attachmentEntity.size > 0) && (messageEntity.attachmentEntity[0].fileStatus == 18)
                    ) {
                        MsgSdkLog.d(
                            TAG,
                            "File is not yet downloaded. Do not send read status"
                        )
                        continue
                    }
                    // The bulk update stores the message's own status with value 3 before the
                    // report is sent. A message whose status is null is still reported but gets no
                    // bulk update.
                    message.messageStatus?.let { messageStatus ->
                        MessageHelper.updateBulkMessageDisplayNotificationStatus(
                            listOf(
                                message.id
                            ),
                            messageStatus,
                            3
                        )
                    }
                    message.msgStateContext.sendMessageReadOrDeliveredStatus(
                        message,
                        conversation,
                        msgSendStatus
                    )
                }
            }
        }
    }


    /**
     * Each call handles at most one message, the head of the list after filtering. The threadId
     * must be positive. Every branch below ends in a return, so exactly one of the capability,
     * email or direct paths runs.
     */
    override suspend fun sendPendingMessages(conversation: Conversation) {
        MsgSdkLog.d(
            TAG, " sendPendingMessages(), " +
                    "threadId : ${conversation.threadId}, " +
                    "conversation.messageList : ${conversation.messageList?.size}"
        )

        if (conversation.threadId <= 0 || conversation.messageList.isNullOrEmpty()) {
            return
        }

        // Drop old messages; only queued ones and those from the latest period are sent
        conversation.messageList?.removeAll {
            (it.messageStatus != 19) &&
                    (!isLatestMessage(it.messageTime))
        }
        if (conversation.messageList.isNullOrEmpty()) {
            MsgSdkLog.d(
                TAG, " sendPendingMessages(), old messages of the threadId : " +
                        "${conversation.threadId} are removed from the conversation.messageList, " +
                        "messageList.size : ${conversation.messageList?.size}"
            )
            return
        }
        // The cached copy in the message hash is checked, not the list entry. If that copy already
        // has status 1, a second send of the same message is avoided.
        val message = conversation.messageList?.get(0)
        message?.let {
            val existingMsg = MsgUtils.getMsgObjFromHash(message.id)

            existingMsg?.let { msgObj ->
                if (msgObj.messageStatus == 1) {
                    MsgSdkLog.d(
                        TAG, " sendPendingMessages(), message.id:${message.id}" +
                                " is already in SENDING_INITIATED(1)" +
                                " state, so ignoring to send the message"
                    )
                    return
                }
            }
        }

        // One-to-one, non-emergency conversation with an email participant
        val isParticipantEmailAndOneOnOne =
            (!conversation.isGroup()) && (!conversation.isEmergencyThread()) && MsgUtils.isEmailAddress(
                conversation.participants[0]
            )
        // check capability only for conversations that are neither group nor email threads
        if (!conversation.isGroup() &&
            !conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail() &&
            CapabilityManager.needCapability(conversation.participants[0])
        ) {
            // no capability is present for the conversation, so check capability status and send msgs based on it
            MsgSdkLog.d(
                TAG, " sendPendingMessages(),capability check required" +
                        " for conversation before sending file or msg"
            )
            // If no capability model exists yet, nothing is sent. The conversation drops to Idle
            // and the message stays in the list.
            val capabilityModel = CapabilityManager.getCapabilityModel(conversation.participants[0])
            if (capabilityModel == null) {
                conversation.convStateContext.setState(Idle())
                return
            }
            if (CapabilityManager.isCapabilityValid(capabilityModel)) {
                MsgSdkLog.d(
                    TAG, " sendPendingMessages(),capability is valid." +
                            " Send msg based on capability"
                )
                // A valid model is registered again before dispatch. A head message that is
                // neither TextMessage nor FTMessage is not sent on this path.
                CapabilityManager.addCapabilityModel(capabilityModel)
                if (message is TextMessage) {
                    TextMsgFSM().sendMessageBasedOnCapability(
                        capabilityModel,
                        message,
                        conversation
                    )
                }
                if (message is FTMessage) {
                    FileMsgFSM().sendFileBasedOnCapability(capabilityModel, message, conversation)
                }

            } else {
                MsgSdkLog.d(
                    TAG, " sendPendingMessages(),capability is not valid." +
                            " Clear capability and update to idle"
                )
                // An invalid model is cleared and unregistered, and the conversation goes to Idle.
                // The updated conversation is then written back to the cache so that other readers
                // see the new state.
                capabilityModel.clearCapability()
                CapabilityManager.removeCapabilityModel(capabilityModel)
                conversation.convStateContext.setState(Idle())
                ConversationCache.update(conversation)
            }
            return
        }

        // This is reached only when no capability check was required. Email conversations bypass
        // the message state context and go straight to the state machines. Text is sent via email
        // or as a location link, and files are sent via MSRP.
        if (isParticipantEmailAndOneOnOne ||
            conversation.isOneToOneEmailThread() || conversation.isClosedGCWithEmail()
        ) {
            MsgSdkLog.d(
                TAG, " sendPendingMessages(), send message to email " +
                        "participant or email group"
            )
            if (message is TextMessage) {
                if (message.contentType == ContentType.TEXT_LOCATION) {
                    // location messages are sent as a link via SLM
                    TextMsgFSM().sendLocationLinkSLM(message, conversation)
                } else {
                    TextMsgFSM().sendTextMessageToEmail(message, conversation)
                }

            }
            if (message is FTMessage) {
                FileMsgFSM().sendMSRPFT(message, conversation)
            }
            return
        }

        if (message is TextMessage) {
            // A message already in Sending is skipped so that it is not submitted twice.
            if (message.msgStateContext.mStateContext is Sending) {
                return
            }
            // The emergency check takes priority over location. A location send needs both
            // latitude and longitude to be non-null; a message with only one of them is sent as
            // plain text.
            if (conversation.isEmergencyThread()) {
                message.msgStateContext.sendEmergencyTextMessage(message, conversation)
            } else if (message.latitude != null && message.longitude != null) {
                message.msgStateContext.sendLocationMessage(message, conversation)
            } else {
                message.msgStateContext.sendTextMessage(message, conversation)
            }
        }
        if (message is FTMessage) {
            if (message.msgStateContext.mStateContext is Sending) {
                return
            }
            // The attachment list must not be empty, because first() throws NoSuchElementException
            // on an empty list.
            val uri = message.attachmentList.first()
            //For MSTORE send file we have to check file is already uploaded or not. IF already uploaded then send file
            if (AttachUtils.isValidMStoreUrl(uri)) {
                // A file already held at a valid MStore URL skips the upload step. Its state is
                // forced to UploadInProgress so that sendFile runs from the state that follows an
                // upload.
                if (message.msgStateContext.mStateContext !is UploadInProgress) {
                    message.msgStateContext.mStateContext = UploadInProgress()
                }
                message.msgStateContext.sendFile(message, conversation)
            } else {
                message.msgStateContext.uploadFile(message, conversation)
            }

        }
    }


    /**
     * The typing indicator is sent only while internet and registration are available and no token
     * refresh or session recovery is running. Otherwise the event is dropped and not queued for
     * later.
     */
    override fun sendIsComposing(
        conversation: Conversation,
        convStateContext: ConvStateContext,
        state: Boolean
    ) {
        MsgSdkLog.d(TAG, "sendIsComposing(), threadId:${conversation.threadId}, state:$state")

        if (MessageManager.isInternetAndRegAvailable(conversation.lineId)
            && !MessageManager.isRefreshTokenInProgress()
            && !MessageManager.isSessionRecoveryInProgress()
        ) {
            MessageApiRepo.sendIsComposing(conversation, state)
        } else {
            MsgSdkLog.d(
                TAG, "sendIsComposing(), ignoring event due to the internet " +
                        "or reg status is not-available or refreshToken/session " +
                        "recovery is in progress"
            )
        }
    }

    override fun handleSessionTerminated(conversation: Conversation) {
        // every conversation except one-to-one goes back to idle
        if (conversation.threadType != ConversationThreadType.THREAD_TYPE_ONE_TO_ONE.ordinal) {
            conversation.convStateContext.setState(Idle())
        }
    }

    /**
     * A websocket disconnect leaves the conversation in Active.
     */
    override fun handleWebSocketDisconnected() {
        // Do nothing
    }
}
