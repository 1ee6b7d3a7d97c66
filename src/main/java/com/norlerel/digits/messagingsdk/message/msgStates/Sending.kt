/*
 * Handles the server's reply to an outgoing text, file or pager/large message while the message is
 * in the Sending state, and decides what happens to it in memory and in the messages repository.
 * Each handler first puts the message back to Idle and logs an outgoing event, then branches on
 * the response code. On success it drops the message from the conversation and the message hash,
 * stores the server IMDN id, deletes the row if another row already has that IMDN id, and adjusts
 * the stored status. A 222 or 401 reply clears the conversation queue and resets stored statuses
 * in the background. A 404 on a closed group chat triggers one rejoin, and other failures go to
 * handleSendMessageFailureResponse, which either resends or marks the message failed.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.Rejoin
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ContentType
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Sending : MsgStates() {

    /**
     * Log tag shared by every log line and by the Logger events in sendEventToLogger.
     */
    private val TAG = "Sending"

    /**
     * Returns true when the send is finished, either by success or by being marked failed. It
     * returns false when the message was queued for a rejoin, moved to pending, or resent by
     * handleSendMessageFailureResponse.
     */
    override suspend fun onSendMsgResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceUrl: String?,
        responseCode: Int,
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "onSendMsgResponse(), message._Id : ${message.id}, responseCode:$responseCode" +
                ", resourceUrl:${LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())}"
        )

        // The message leaves the Sending state on every outcome; retry paths below set their own
        // next state explicitly.
        message.msgStateContext.setState(Idle())

        // The logged status is true only for SUCCESS_201, so an emergency thread that enters the
        // success branch with another code is still logged as false.
        sendEventToLogger(conversation, message.imdnId.toString(), responseCode == ResponseCode.SUCCESS_201.code)

        // Emergency threads enter this branch whatever the response code; a non-201 reply there is
        // handled further down with a bounce-back message instead of a retry.
        if (responseCode == ResponseCode.SUCCESS_201.code || conversation.isEmergencyThread()) {

            conversation.removeMessage(message)
            MsgUtils.removeMsgObjFromHash(message.id)
            // When no IMDN id comes from the resource URL, both the IMDN update and the duplicate
            // check are skipped and only the status handling below runs.
            val messageIMDNID = Utils.getIMDNIdFromResourceURL(resourceUrl)

            if (messageIMDNID != null) {
                val imdnUpdated = MessageManager.getMessagesRepositoryInstance().updateIMDNId(
                    message.id,
                    messageIMDNID
                )
                MsgSdkLog.d(
                    TAG,
                    "onSendMsgResponse(), updateIMDNId -> imdnId : $messageIMDNID " +
                        "where message.id is ${message.id}, imdnUpdated:$imdnUpdated"
                )

                // The duplicate check runs only if the IMDN update touched at least one row.
                if (imdnUpdated > 0) {
                    // Looks for another stored message with the same IMDN id, line, sender and
                    // type, passing this message's own row id as the last argument.
                    val duplicateMessageId = MessageManager.getMessagesRepositoryInstance().getDuplicateMessage(
                        messageIMDNID,
                        message.lineId,
                        message.sender,
                        message.messageType,
                        message.id
                    )

                    // If such a row exists, this message's row is deleted so only one row per IMDN
                    // id remains.
                    if (duplicateMessageId != null && duplicateMessageId > 0) {
                        val deleteStatus = MessageManager.getMessagesRepositoryInstance().deleteMessageById(message.id)
                        MsgSdkLog.d(TAG, "onSendMsgResponse(), delete duplicate message, message.id:${message.id}, messageIMDNID : $messageIMDNID, deleteStatus:$deleteStatus")
                        if (deleteStatus > 0) {
                            if (conversation.convStateContext.mStateContext is Active) {
                                conversation.convStateContext.sendPendingMessages(conversation)
                            }
                            // Early return skips the status updates below, because the row they
                            // would touch has just been deleted.
                            return true // Message Sent Successfully
                        }
                    }
                }
            }

            if (conversation.isEmergencyThread()) {
                // Emergency threads always get stored status 2, whether or not the reply was
                // SUCCESS_201.
                val statusUpdated = MessageManager.getMessagesRepositoryInstance().updateMessageStatus(message.id, 2)
                MsgSdkLog.d(TAG, "onSendMsgResponse(), updateMessageStatus -> message.id : ${message.id}, status:2, statusUpdated:$statusUpdated")
                if (responseCode != ResponseCode.SUCCESS_201.code) {
                    // Bounce id is the row id followed by the IMDN id as text; for example, id 42
                    // and imdnId "abc" give "42abc", and a null imdnId gives "42null".
                    val bounceId = message.id.toString() + message.imdnId.toString()
                    MessageHelper.insertBounceBackMsg(conversation, false, bounceId, message.lineId, message.messageType)
                }
            } else {
                /**
                 * If message status is failed in DB then no modify status.
                 */
                val oldDBStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
                // Only a stored status of 1 is moved to 0, and 1 is passed again as the allowed
                // old status, so any other stored status, failed included, stays as it is.
                if (oldDBStatus == 1) {
                    val statusUpdated = MessageManager.getMessagesRepositoryInstance().updateMessageStatusOnCondition(message.id, 0, listOf(1))
                    MsgSdkLog.d(TAG, "onSendMsgResponse(), updateMessageStatusOnCondition -> message.id : ${message.id}, status:0, statusUpdated:$statusUpdated, oldDBStatus:$oldDBStatus")
                }
            }

            // Pending messages are flushed only while the conversation is Active; in Rejoin or any
            // other state they stay queued.
            if (conversation.convStateContext.mStateContext is Active) {
                conversation.convStateContext.sendPendingMessages(conversation)
            }

            return true
        } else {
            // SUCCESS_222 and ERROR_401 send the message to the pending path; every other
            // non-success code goes to the rejoin check or to the failure handler.
            if (responseCode != ResponseCode.SUCCESS_222.code && responseCode != ResponseCode.ERROR_401.code) {
                MsgSdkLog.d(TAG, "onSendMsgResponse(), responseCode: $responseCode, messageTime: ${message.messageTime}, sendMessageRetryCount: ${message.retryCount}")
                return when {
                    // Rejoin is tried at most once per conversation: rejoinRetried stays true
                    // until the failure path in handleSendMessageFailureResponse clears it.
                    responseCode == ResponseCode.ERROR_404.code && conversation.isClosedGC() && !conversation.rejoinRetried -> {
                        MsgSdkLog.d(TAG, "onSendMsgResponse(), calling rejoin for conversation.id:${conversation.threadId}")
                        conversation.removeMessage(message)
                        // The cached copy in the message hash is marked with status 19 while the
                        // rejoin runs; if no copy is cached, nothing is changed.
                        val messageToBeCached = MsgUtils.getMsgObjFromHash(message.id)
                        messageToBeCached?.messageStatus = 19
                        messageToBeCached?.let {
                            MsgUtils.updateMsgObjIntoHash(messageToBeCached)
                        }
                        // A messageTime of 0 is replaced only once, so repeated retries keep the
                        // time of the first failure.
                        if (message.messageTime == 0L) {
                            message.messageTime = System.currentTimeMillis() // here we get the system time when the ERROR_404 came back.
                        }
                        // A null retryCount stays null, since plus is only applied through the
                        // safe call.
                        message.retryCount = message.retryCount?.plus(1)
                        message.msgStateContext.mStateContext = Idle()
                        // The message is put back into the conversation with state Idle so it is
                        // held there again during the rejoin.
                        conversation.addMessage(message)
                        conversation.rejoinRetried = true
                        conversation.convStateContext.mStateContext = Rejoin()
                        // The conversation is written to ConversationCache before rejoining, so
                        // the stored copy already carries Rejoin and rejoinRetried.
                        ConversationCache.update(conversation)
                        // With a non-null count, the count is persisted before rejoining; with a
                        // null count only the rejoin below runs.
                        message.retryCount?.let {
                            MessageManager.getMessagesRepositoryInstance().updateMessageRetryCount(message.id, it)
                            conversation.convStateContext.rejoinGroupChat(conversation)
                            return false
                        }
                        conversation.convStateContext.rejoinGroupChat(conversation)
                        return false
                    }
                    else -> !handleSendMessageFailureResponse(message, conversation, responseCode)
                }
            } else {
                moveMessageToPendingState(message, conversation, responseCode)
                return false
            }
        }
    }

    /**
     * Same outcome scheme as onSendMsgResponse, but the IMDN id arrives as a parameter, the whole
     * file entity is rewritten, and success does not stop early after a duplicate delete.
     */
    override suspend fun onSendFileResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        imdnId: String?,
        resourceUrl: String?,
        responseCode: Int,
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "onSendFileResponse(), message._Id : ${message.id}, responseCode:$responseCode, " +
                "imdnId:$imdnId, resourceUrl:${LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())}"
        )
        // A null imdnId is logged as the text "null" because of toString().
        sendEventToLogger(conversation, imdnId.toString(), responseCode == ResponseCode.SUCCESS_201.code)
        message.msgStateContext.setState(Idle())

        if (responseCode == ResponseCode.SUCCESS_201.code) {
            // The IMDN id is stored before the in-memory message is removed and the entity is
            // rebuilt.
            if (imdnId != null) {
                val imdnUpdated = MessageManager.getMessagesRepositoryInstance().updateIMDNId(message.id, imdnId)
                MsgSdkLog.d(TAG, "onSendFileResponse(), updateIMDNId -> imdnId : $imdnId " +
                    "where message.id is ${message.id}, imdnUpdated:$imdnUpdated")
            }

            conversation.removeMessage(message)
            MsgUtils.removeMsgObjFromHash(message.id)
            // The message must be an FTMessage; any other type throws ClassCastException at this
            // cast.
            val messages = MsgUtils.fromFTMessage((message as FTMessage))
            if (imdnId != null) {
                // The server IMDN id replaces both the IMDN and message id fields of the entity
                // before it is written.
                messages.messagesEntity.messageImdn = imdnId
                messages.messagesEntity.messageId = imdnId
            }
            // The current deleted flag is read from MessageHelper so that the full-entity update
            // below carries it along.
            val deletedStatus = MessageHelper.getDeleteStatusOfMessage(messages.messagesEntity.id)
            messages.messagesEntity.isDeleted = deletedStatus
            val updatedStatus = MessageManager.getMessagesRepositoryInstance().updateMessage(messages.messagesEntity)
            MsgSdkLog.d(TAG, "onSendFileResponse(), message._Id : ${message.id}, dbDeleteStatus:$deletedStatus, message updatedStatus:$updatedStatus")

            /**
             * If message status is failed in DB then no modify status.
             */
            val oldDbStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
            // File messages also accept stored status 34 as an old status, and both 1 and 34 are
            // passed to the conditional update.
            if (oldDbStatus == 1 || oldDbStatus == 34) {
                messages.messagesEntity.messageStatus = 0
                val statusUpdated = MessageManager.getMessagesRepositoryInstance().updateMessageStatusOnCondition(message.id, 0, listOf(1, 34))
                MsgSdkLog.d(TAG, "onSendFileResponse(), updateMessageStatusOnCondition -> message : ${messages.messagesEntity}, status:0, statusUpdated:$statusUpdated, dbStatus:$oldDbStatus")
            }

            if (imdnId != null) {
                MsgSdkLog.d(TAG, "onSendFileResponse(), getDuplicateMessage(), imdnId:$imdnId, message:$message")
                val duplicateMessageId = MessageManager.getMessagesRepositoryInstance().getDuplicateMessage(
                    imdnId,
                    message.lineId,
                    message.sender,
                    message.messageType,
                    message.id
                )

                // Unlike the text path, deleting the duplicate row does not return early; control
                // continues to the shared pending flush at the end.
                if (duplicateMessageId != null && duplicateMessageId > 0) {
                    val deleteStatus = MessageManager.getMessagesRepositoryInstance().deleteMessageById(message.id)
                    MsgSdkLog.d(TAG, "onSendFileResponse(), delete duplicate message, message.id:${message.id}, messageIMDNID : $imdnId, deleteStatus:$deleteStatus")
                }
            }
        } else {
            // Same split as in onSendMsgResponse: 222 and 401 go to pending, and other codes go to
            // the one-time rejoin or to the failure handler.
            if (responseCode != ResponseCode.SUCCESS_222.code && responseCode != ResponseCode.ERROR_401.code) {
                MsgSdkLog.d(TAG, "onSendFileResponse(), responseCode: $responseCode, messageTime: ${message.messageTime}, retryCount: ${message.retryCount}")
                return when {
                    // Mirrors the text rejoin branch, except that the cached hash copy is not
                    // marked with status 19.
                    responseCode == ResponseCode.ERROR_404.code && conversation.isClosedGC() && !conversation.rejoinRetried -> {
                        MsgSdkLog.d(TAG, "onSendFileResponse(), calling rejoin for conversation.id:${conversation.threadId}")
                        conversation.removeMessage(message)
                        if (message.messageTime == 0L) {
                            message.messageTime = System.currentTimeMillis() // here we get the system time when the ERROR_404 came back.
                        }
                        message.retryCount = message.retryCount?.plus(1)
                        message.msgStateContext.mStateContext = Idle()
                        conversation.addMessage(message)
                        conversation.rejoinRetried = true
                        conversation.convStateContext.mStateContext = Rejoin()
                        ConversationCache.update(conversation)
                        message.retryCount?.let {
                            MessageManager.getMessagesRepositoryInstance().updateMessageRetryCount(message.id, it)
                            conversation.convStateContext.rejoinGroupChat(conversation)
                            return false
                        }
                        conversation.convStateContext.rejoinGroupChat(conversation)
                        return false
                    }
                    else -> !handleSendMessageFailureResponse(message, conversation, responseCode)
                }
            } else {
                moveMessageToPendingState(message, conversation, responseCode)
                return false
            }
        }

        // Reached only after SUCCESS_201; every failure branch above has already returned.
        if (conversation.convStateContext.mStateContext is Active) {
            conversation.convStateContext.sendPendingMessages(conversation)
        }

        return true
    }

    /**
     * Pager and large messages have no emergency or rejoin handling, and success moves a stored
     * status of 1 to 2 instead of 0.
     */
    override suspend fun onSendPagerOrLargeMsgResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        resourceUrl: String?,
        responseCode: Int,
    ): Boolean {
        MsgSdkLog.d(TAG, "onSendPagerOrLargeMsgResponse(), message._Id : ${message.id}, responseCode:$responseCode, resourceUrl:${LoggingMaskUtil.maskUrl(resourceUrl ?: "", Logger.isDebugBuild())}")

        message.msgStateContext.setState(Idle())
        sendEventToLogger(conversation, message.imdnId.toString(), responseCode == ResponseCode.SUCCESS_201.code)

        if (responseCode == ResponseCode.SUCCESS_201.code) {
            conversation.removeMessage(message)
            MsgUtils.removeMsgObjFromHash(message.id)
            val messageIMDNID = Utils.getIMDNIdFromResourceURL(resourceUrl)

            if (messageIMDNID != null) {
                val imdnUpdated = MessageManager.getMessagesRepositoryInstance().updateIMDNId(
                    message.id,
                    messageIMDNID
                )
                MsgSdkLog.d(
                    TAG,
                    "onSendPagerOrLargeMsgResponse(), updateIMDNId -> imdnId : $messageIMDNID " +
                        "where message.id is ${message.id}, imdnUpdated:$imdnUpdated"
                )

                // As in the text path, the duplicate check runs only when the IMDN update changed
                // at least one row.
                if (imdnUpdated > 0) {
                    val duplicateMessageId = MessageManager.getMessagesRepositoryInstance().getDuplicateMessage(
                        messageIMDNID,
                        message.lineId,
                        message.sender,
                        message.messageType,
                        message.id
                    )

                    if (duplicateMessageId != null && duplicateMessageId > 0) {
                        val deleteStatus = MessageManager.getMessagesRepositoryInstance().deleteMessageById(message.id)
                        MsgSdkLog.d(TAG, "onSendPagerOrLargeMsgResponse(), delete duplicate message, message.id:${message.id}, messageIMDNID : $messageIMDNID, deleteStatus:$deleteStatus")
                        if (deleteStatus > 0) {
                            if (conversation.convStateContext.mStateContext is Active) {
                                conversation.convStateContext.sendPendingMessages(conversation)
                            }
                            // Returning here skips the status update below, since this message's
                            // row no longer exists.
                            return true // Message Sent Successfully
                        }
                    }
                }
            }

            /**
             * If message status is failed in DB then no modify status.
             */
            val oldDBStatus = MessageManager.getMessagesRepositoryInstance().getMessageStatus(message.id)
            // Only a stored status of 1 is changed, and 1 is passed as the allowed old status.
            if (oldDBStatus == 1) {
                val statusUpdated = MessageManager.getMessagesRepositoryInstance().updateMessageStatusOnCondition(message.id, 2, listOf(1))
                MsgSdkLog.d(TAG, "onSendPagerOrLargeMsgResponse(), updateMessageStatusOnCondition -> message.id : ${message.id}, status:2, statusUpdated:$statusUpdated")
            }
        } else {
            if (responseCode != ResponseCode.SUCCESS_222.code && responseCode != ResponseCode.ERROR_401.code) {
                MsgSdkLog.d(TAG, "onSendPagerOrLargeMsgResponse(), responseCode: $responseCode, messageTime: ${message.messageTime}, retryCount: ${message.retryCount}")
                // Even a 404 on a closed group chat comes straight here, negated as in the other
                // handlers.
                return !handleSendMessageFailureResponse(message, conversation, responseCode)
            } else {
                moveMessageToPendingState(message, conversation, responseCode)
                return false
            }
        }

        // Shared success tail: queued messages are flushed only while the conversation is Active.
        if (conversation.convStateContext.mStateContext is Active) {
            conversation.convStateContext.sendPendingMessages(conversation)
        }

        return true
    }

    /**
     * Returns true when the message was re-queued and a resend was started, and false when it was
     * marked failed (stored status 9). That includes the case where a one-to-one retry finds no
     * valid capability.
     */
    suspend fun handleSendMessageFailureResponse(
        message: Message,
        conversation: Conversation,
        responseCode: Int,
    ): Boolean {
        MsgSdkLog.i(TAG, "handleSendMessageFailureResponse() responseCode=$responseCode, message=$message, conversation=$conversation")
        // A retry needs all four checks: a TIMEOUT or a code at or above ERROR, a supported thread
        // type, shouldRetrySendMessage on the message, and internet plus registration for the
        // conversation's line.
        if ((responseCode == ResponseCode.TIMEOUT.code || responseCode >= ResponseCode.ERROR.code) &&
            (conversation.isOneToOne() || conversation.isClosedGC() || conversation.isOneToOneEmailThread() || conversation.isClosedGCWithEmail()) &&
            message.shouldRetrySendMessage() &&
            MessageManager.isInternetAndRegAvailable(conversation.lineId)
        ) {
            // The message is removed and re-added with its retry count raised and the cache
            // updated, before any resend call runs.
            conversation.removeMessage(message)
            if (message.messageTime == 0L) {
                message.messageTime = System.currentTimeMillis()
            }
            message.retryCount = message.retryCount?.plus(1)
            conversation.addMessage(message)
            ConversationCache.update(conversation)
            message.retryCount?.let {
                MessageManager.getMessagesRepositoryInstance().updateMessageRetryCount(message.id, it)
            }

            // Plain one-to-one threads resend through the capability of their first participant;
            // email threads and closed group chats use the else branch.
            if (conversation.isOneToOne() && (!conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail())) {
                // participants[0] throws if the list is empty.
                val capabilityModel = ConversationHelper.getCapabilityModel(conversation.participants[0])
                // A missing or invalid capability model skips the resend, and control falls
                // through to the failure path below.
                if (capabilityModel != null && ConversationHelper.isCapabilityValid(capabilityModel)) {
                    // The model is registered with CapabilityManager before the resend, so the
                    // send call sees it as current.
                    CapabilityManager.addCapabilityModel(capabilityModel) // marking as valid
                    if (message is TextMessage) {
                        MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus() capability is valid. retry sending text Msg based on capability")
                        TextMsgFSM().sendMessageBasedOnCapability(capabilityModel, message, conversation)
                    } else if (message is FTMessage) {
                        MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus() capability is valid. retry sending FT Msg based on capability")
                        FileMsgFSM().sendFileBasedOnCapability(capabilityModel, message, conversation)
                    }
                    // Returns true even when the message is neither TextMessage nor FTMessage, in
                    // which case no resend call is made.
                    return true
                }
            } else {
                if (message is TextMessage) {
                    // Email threads, whether closed group or one-to-one, resend text through the
                    // email APIs instead of the state context.
                    if (conversation.isClosedGCWithEmail() || conversation.isOneToOneEmailThread()) { // If CGC thread has email type or O2O email thread
                        // If Location link message then send through sendLocationLinkSLM API
                        if (message.contentType == ContentType.TEXT_LOCATION) {
                            MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending location message to email participant or email group")
                            TextMsgFSM().sendLocationLinkSLM(message, conversation)
                        } else {
                            MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending text message to email participant or email group")
                            TextMsgFSM().sendTextMessageToEmail(message, conversation)
                        }
                    } else { // If CGC thread has only MDN participants
                        // State is set to Idle first, so the resend is dispatched through the
                        // state context from Idle.
                        message.msgStateContext.mStateContext = Idle()
                        // Location is detected by both coordinates being non-null, not by content
                        // type as in the email branch.
                        if (message.latitude != null && message.longitude != null) {
                            MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending location message in CGC thread")
                            message.msgStateContext.sendLocationMessage(message, conversation)
                        } else {
                            MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending text message in CGC thread")
                            message.msgStateContext.sendTextMessage(message, conversation)
                        }
                    }
                } else {
                    if (conversation.isClosedGCWithEmail() || conversation.isOneToOneEmailThread()) { // If CGC thread has email type or O2O email thread
                        // If FT then send through sendFileToEmail API
                        MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending FT through sendFileToEmail API")
                        // Non-text messages in email threads go back to Idle and are resent with
                        // sendMSRPFT.
                        message.msgStateContext.mStateContext = Idle()
                        message.msgStateContext.sendMSRPFT(message, conversation)
                    } else {
                        MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), retry sending FT in CGC thread")
                        // For group file resends the state is set to UploadInProgress before
                        // sendFile is called.
                        message.msgStateContext.mStateContext = UploadInProgress()
                        message.msgStateContext.sendFile(message, conversation)
                    }
                }
                return true
            }
        }

        // Move the message state to failed
        MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), mark message as failed, msgId: ${message.id}, imdnId: ${message.imdnId}")
        // Failure path: the message leaves the conversation and the hash for good, and the stored
        // row is updated instead.
        conversation.removeMessage(message)
        // Clearing rejoinRetried allows a later 404 on this conversation to trigger a new rejoin.
        conversation.rejoinRetried = false
        ConversationCache.update(conversation)
        MsgUtils.removeMsgObjFromHash(message.id)
        // update db message status into fail
        MessageManager.getMessagesRepositoryInstance().updateMessageStatus(message.id, 9)
        // The failed row is flagged as unseen for its thread, and its upload progress is reset to
        // 0.
        MessageManager.getMessagesRepositoryInstance().markFailedMessagesAsUnSeen(arrayListOf(message.id), arrayListOf(message.conversationThreadId))
        MessageManager.getMessagesRepositoryInstance().resetAllFileUploadPercentage(
            arrayListOf(message.id),
            fileUploadProgress = 0
        )
        // Reset O2O Capability
        if (!conversation.isGroup()) {
            // first() throws NoSuchElementException if a non-group conversation has no
            // participants.
            MsgSdkLog.i(TAG, "handleSendTextMessageFailureStatus(), calling resetParticipantCapabilities : ${conversation.participants.first()}")
            MessageHelper.resetParticipantCapabilities(conversation.participants.first())
        }
        return false
    }

    /**
     * Handles 222 by marking session recovery as IN_PROGRESS and 401 by setting the refresh-token
     * flag. In both cases the conversation's whole in-memory queue is dropped, not only this
     * message.
     */
    private fun moveMessageToPendingState(message: Message, conversation: Conversation, responseCode: Int) {
        MsgSdkLog.i(TAG, "moveMessageToPendingState() message=$message, conversation=$conversation, responseCode=$responseCode")
        if (responseCode == ResponseCode.SUCCESS_222.code) {
            MessageManager.setSessionRecoveryStatus(CoreStatus.CoreSessionRecoveryStatus.IN_PROGRESS)
        } else if (responseCode == ResponseCode.ERROR_401.code) {
            MessageManager.setRefreshTokenStatus(true)
        }

        // Clears every queued message of the conversation; the reset in the coroutine below covers
        // their stored rows.
        conversation.clearMessageList()
        MsgUtils.removeMsgObjFromHash(message.id)
        // Launched in a fresh IO scope and not awaited, so callers return false before these
        // database resets finish.
        CoroutineScope(Dispatchers.IO).launch {
            val oldStatus = mutableListOf(1, 34)
            // Rows with stored status 1 or 34 are passed to resetMessagesStatus together with 19
            // and 1.
            val updatedCount = MessageManager.getMessagesRepositoryInstance().resetMessagesStatus(oldStatus, 19, 1)
            MsgSdkLog.d(TAG, "moveMessageToPendingState(), reset all outgoing MessagesStatus -> updatedCount is $updatedCount")

            val updatedCountFileMsg = MessageHelper.resetAllFileMessagesStatus()
            MsgSdkLog.d(TAG, "moveMessageToPendingState(), resetAllFileMessagesStatus, updatedCount is $updatedCountFileMsg")
        }
    }

    /**
     * A null conversation logs nothing. Group threads log a group event that includes the
     * closed-group flag, and every other thread logs a one-to-one event.
     */
    private fun sendEventToLogger(conversation: Conversation?, imdnId: String, status: Boolean) {
        conversation?.let {
            if (it.isGroup()) {
                Logger.event(
                    TAG, "SendGroupMessage()",
                    LogMetadataBuilder.MessageOutgoing.sendGroupMessage("Messaging-Outgoing", status, it.isClosedGC(), imdnId.toString())
                )
            } else {
                Logger.event(
                    TAG, "SendOneToOneMessage()",
                    LogMetadataBuilder.MessageOutgoing.sendOneToOneMessage("Messaging-Outgoing", status, imdnId.toString())
                )
            }
        }
    }
}
