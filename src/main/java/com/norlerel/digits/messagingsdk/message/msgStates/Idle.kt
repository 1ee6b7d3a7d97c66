/*
 * Implements the idle step of a per-message state machine. Most overrides check whether the line
 * has internet and registration with no token refresh or session recovery running, then move the
 * MsgStateContext to Sending, UploadStarted, DownloadInProgress or a fresh Idle. The chosen status
 * is written to the message and the in-memory message hash is updated synchronously. A new IO
 * coroutine then persists the status through the messages repository before making the network
 * call through MessageApiRepo. MSRP file transfers and file downloads are capped by shared
 * counters in MessageManager and FileDownloadManager, and requests over the cap are queued there,
 * while read and delivered receipts are sent directly, marked locally, or handed back to the
 * caller as an object id.
 */
package com.norlerel.digits.messagingsdk.message.msgStates

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.capability.CapabilityConstants
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.helper.MessageHelper
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.FileUploadStatus
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.ResponseCode
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state apart from TAG. Each fallback creates a new Idle instance, so nothing carries
 * over between transitions through instance data.
 */
class Idle : MsgStates() {
    /**
     * Log tag taken from the class's simple name, so every log line from this state carries Idle.
     */
    private val TAG: String = Idle::class.java.simpleName
    /**
     * Only TextMessage instances are handled; any other Message subtype returns without a state
     * change, status write or request. The send gate is checked once on the calling thread, and
     * the result is captured for the coroutine.
     */
    override fun sendTextMessage(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(
            TAG,
            "sendTextMessage() message: $message " +
                " participants: ${MsgUtils.getMaskedParticipants(conversation.participants)} " +
                " threadId : ${conversation.threadId}"
        )

        if (message is TextMessage) {
            var isCanSendApiRequest = false
            val msgStatus: Int
            // The send gate: internet and registration must be available for the line, and neither
            // a token refresh nor a session recovery may be in progress. If any part fails, the
            // context gets a fresh Idle, status 19 is stored and no request is made from here.
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                !MessageManager.isRefreshTokenInProgress() &&
                !MessageManager.isSessionRecoveryInProgress()
            ) {
                val msgState = Sending()
                // The context now holds a Sending instance, and the message keeps a reference to
                // this same context through the assignment below.
                msgStateContext.setState(msgState)
                isCanSendApiRequest = true
                msgStatus = 1
            } else {
                val msgState = Idle()
                msgStateContext.setState(msgState)
                msgStatus = 19
            }
            // Status and context are set on the message before the hash update, so the cached
            // object carries both.
            message.messageStatus = msgStatus
            message.msgStateContext = msgStateContext
            // "update msgobject in HashMap"
            MsgUtils.updateMsgObjIntoHash(message)

            // This is a fresh, unscoped IO coroutine: the method returns before the database write
            // and the network call, and nothing here waits for or cancels them. The status is
            // persisted first, so the stored row already shows 1 or 19 before the request goes
            // out.
            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(
                    TAG,
                    "sendTextMessage() update message status, message Id:" + message.id + ", status:" + msgStatus
                )
                MessageManager.getMessagesRepositoryInstance()
                    .updateMessageStatus(message.id, msgStatus)
                if (isCanSendApiRequest) {
                    // Ordinary text sending is used only for threads that are neither one-to-one
                    // email threads nor closed group chats with email. Either email kind goes to
                    // the email send with content type large_msg.
                    if (!conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail()) {
                        MsgSdkLog.d(TAG, "sendTextMessage() calling  MessageApiRepo.sendTextMessage()")
                        MessageApiRepo.sendTextMessage(message, conversation)
                    } else {
                        MsgSdkLog.d(
                            TAG,
                            "sendTextMessage() calling  MessageApiRepo.sendTextMessageToEmail()"
                        )
                        MessageApiRepo.sendTextMessageToEmail(
                            message,
                            conversation,
                            "large_msg"
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same gate and status flow as sendTextMessage, but first turns the TextMessage's
     * coordinates into its content. A missing latitude or longitude makes the method return with
     * no state, status or network change, while a missing label is passed through as null.
     */
    override fun sendLocationMessage(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(TAG, "sendLocationMessage() message: $message")

        if (message is TextMessage) {
            val latitude = message.latitude
            val longitude = message.longitude
            val label = message.label
            // Coordinates and label are masked before logging, and null values are logged as empty
            // strings through the elvis fallback.
            MsgSdkLog.i(
                TAG,
                "sendLocationMessage() latitude: " +
                    LoggingMaskUtil.maskText(
                        latitude ?: "",
                        Logger.isDebugBuild()
                    ) + ",  longitude : " +
                    LoggingMaskUtil.maskText(
                        longitude ?: "",
                        Logger.isDebugBuild()
                    ) + ",  label : " +
                    LoggingMaskUtil.maskText(label ?: "", Logger.isDebugBuild()) + " "
            )
            if (latitude != null && longitude != null) {
                // store the location body as the message content
                message.messageContent = Utils.createLocationBody(latitude, longitude, label)

                var isCanSendApiRequest = false
                val msgStatus: Int
                if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                    !MessageManager.isRefreshTokenInProgress() &&
                    !MessageManager.isSessionRecoveryInProgress()
                ) {
                    val msgState = Sending()
                    msgStateContext.setState(msgState)
                    isCanSendApiRequest = true
                    msgStatus = 1
                } else {
                    val msgState = Idle()
                    msgStateContext.setState(msgState)
                    msgStatus = 19
                }
                message.messageStatus = msgStatus
                message.msgStateContext = msgStateContext
                // "update msgobject in HashMap"
                MsgUtils.updateMsgObjIntoHash(message)

                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(
                        TAG,
                        "sendLocationMessage() update message status, message Id:" + message.id + ", status:" + msgStatus
                    )
                    MessageManager.getMessagesRepositoryInstance()
                        .updateMessageStatus(message.id, msgStatus)
                    if (isCanSendApiRequest) {
                        if (!conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail()) {
                            MsgSdkLog.d(
                                TAG,
                                "sendLocationMessage() calling  MessageApiRepo.sendLocation()"
                            )
                            // Non-email threads use the dedicated location API. Email threads send
                            // the content built above through the email text path.
                            MessageApiRepo.sendLocation(message, conversation)
                        } else {
                            MsgSdkLog.d(
                                TAG,
                                "sendLocationMessage() calling  MessageApiRepo.sendTextMessageToEmail()"
                            )
                            MessageApiRepo.sendTextMessageToEmail(
                                message,
                                conversation,
                                "large_msg"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Has three outcomes: the request is reported as ignored, sent directly for threads that are
     * neither one-to-one nor one-to-one email, or, for one-to-one threads, either handed back by
     * object id or marked remotely read in local logs. The only non-null return is the objectId in
     * the displayed-and-retained case; every other path returns null, and msgStateContext is not
     * used.
     */
    override suspend fun sendMessageReadOrDeliveredStatus(
        message: Message,
        conversation: Conversation,
        status: String,
        msgStateContext: MsgStateContext
    ): String? {
        MsgSdkLog.i(
            TAG,
            "sendMessageReadOrDeliveredStatus() message=$message, participants=${MsgUtils.getMaskedParticipants(
                conversation.participants
            )}, " +
                "threadId=${conversation.threadId}, status=$status"
        )

        // Emergency threads and a failed gate both end here. The result callback gets false with
        // REQUEST_IGNORED, using the string forms of lineId, sessionId and the message id, and
        // nothing is sent.
        if (conversation.isEmergencyThread() ||
            !MessageManager.isInternetAndRegAvailable(conversation.lineId) ||
            MessageManager.isRefreshTokenInProgress() ||
            MessageManager.isSessionRecoveryInProgress()
        ) {
            MsgSdkLog.i(
                TAG,
                "sendMessageReadOrDeliveredStatus() message_id: " + message.id +
                    ", ignoring event due to internet or reg status is in-active, or conversationType : " + conversation.threadType
            )
            MessageManager.onSendMessageStatusResult(
                conversation.lineId.toString(),
                false,
                ResponseCode.REQUEST_IGNORED.code,
                conversation.sessionId.toString(),
                null,
                message.id.toString()
            )
        } else if (!conversation.isOneToOne() && !conversation.isOneToOneEmailThread()) {
            MessageApiRepo.sendMessageStatus(
                conversation,
                message.id,
                message.imdnId,
                message.sender,
                status
            )
        } else {
            // A one-to-one message without an objectId returns null straight away, without
            // sending, marking or choosing a TTL.
            val objectId = message.objectId ?: return null
            val objectIds = ArrayList<String>()
            objectIds.add(objectId)
            val ttl: Long
            // A message whose content equals the attachment placeholder string counts as a file
            // transfer and uses the FT retention TTL. All other messages use the chat TTL.
            if (message.messageContent == MessagingSdk.getContext().getString(R.string.last_message_attachment)) {
                ttl = MessageManager.getDeviceConfigRepositoryInstance().getMStoreFtTTL()
                MsgSdkLog.d(TAG, "sendMessageReadOrDeliveredStatus() ftTTL=$ttl")
            } else {
                ttl = MessageManager.getDeviceConfigRepositoryInstance().getMStoreChatTTL()
                MsgSdkLog.d(TAG, "sendMessageReadOrDeliveredStatus() chatTTL=$ttl")
            }

            // Computes the retention cutoff in milliseconds. Example: now 1,000,000,000,000 and
            // ttl 86,400,000 give a cutoff of 999,913,600,000. A messageTime of 999,950,000,000 is
            // after the cutoff and counts as retained, while a null messageTime becomes 0 and is
            // never retained.
            val mStoreRetentionDate = System.currentTimeMillis() - ttl
            val isMStoreRetained = (message.messageTime ?: 0L) > mStoreRetentionDate

            MsgSdkLog.d(
                TAG,
                "sendMessageReadOrDeliveredStatus() messageTime=${message.messageTime}, " +
                    "ttl=$ttl, mStoreRetentionDate=$mStoreRetentionDate, mStoreRetained=$isMStoreRetained"
            )

            // Only a DISPLAYED status on a message still inside the retention window returns the
            // objectId, which the log calls a bulkUpdate. Other statuses, and displayed statuses
            // on expired messages, fall through to local marking.
            if (status == MessageSendNotificationStatus.DISPLAYED && isMStoreRetained) {
                MsgSdkLog.d(
                    TAG,
                    "sendMessageReadOrDeliveredStatus() send bulkUpdate status for objectId:$objectId"
                )
                return objectId
            } else {
                // The single objectId is wrapped in a list because markMessageLogsAsRemoteRead
                // takes a list. displayStatus is fixed at 1 on this path.
                val displayStatus = 1
                val updateStatus =
                    MessageHelper.markMessageLogsAsRemoteRead(objectIds, displayStatus)
                MsgSdkLog.d(
                    TAG,
                    "sendMessageReadOrDeliveredStatus() objectIds:$objectIds, displayStatus:$displayStatus, updateStatus:$updateStatus"
                )
            }
        }
        return null
    }

    /**
     * Handles the response to a read or delivered status. The message is dropped from the
     * in-memory hash first, then its display notification status is updated on an IO coroutine.
     */
    override fun onMsgReadOrDeliveredStatusResponse(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        responseCode: Int
    ) {
        MsgSdkLog.i(
            TAG,
            "onMsgReadOrDeliveredStatusResponse() message: $message " +
                " participants: " + MsgUtils.getMaskedParticipants(conversation.participants) + " " +
                " threadId : " + conversation.threadId
        )
        // Remove message object from hashmap
        MsgUtils.removeMsgObjFromHash(message.id)

        // update message status based on response code
        var msgStatus = 1
        // Four codes keep msgStatus at 1: SUCCESS_201, NO_CONTENT, SUCCESS_206 and ERROR_504.
        // Example: a response equal to ERROR_504 is treated like the success codes, while any code
        // outside these four sets msgStatus to 2.
        if (responseCode != ResponseCode.SUCCESS_201.code &&
            responseCode != ResponseCode.NO_CONTENT.code &&
            responseCode != ResponseCode.SUCCESS_206.code &&
            responseCode != ResponseCode.ERROR_504.code
        ) {
            msgStatus = 2
        }
        MsgSdkLog.d(
            TAG,
            "onMsgReadOrDeliveredStatusResponse(), messageId:" + message.id +
                ", messageStatus:" + msgStatus
        )
        // The update runs asynchronously with a fixed third argument of 3. The hash removal above
        // has already happened, so the object is gone from the cache before the stored status
        // changes.
        CoroutineScope(Dispatchers.IO).launch {
            MessageHelper.updateMessageDisplayNotificationStatus(
                message.id,
                msgStatus,
                3
            )
        }
    }

    /**
     * Only FTMessage is handled. Emergency threads never upload: a bounce-back message is inserted
     * instead and the state is left untouched. Other threads go through the send gate, which here
     * moves the context to UploadStarted rather than Sending.
     */
    override fun uploadFile(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(TAG, "uploadFile() message: $message ")
        if (message is FTMessage) {
            if (conversation.isEmergencyThread()) {
                CoroutineScope(Dispatchers.IO).launch {
                    // The key joins the message id and imdnId as text. Example: id 42 and imdnId
                    // x1 produce 42x1, because the leading empty string forces string
                    // concatenation.
                    MessageHelper.insertBounceBackMsg(
                        conversation,
                        true,
                        "" + message.id + message.imdnId,
                        message.lineId,
                        message.messageType
                    )
                }
            } else {
                // attachmentList must be non-empty, since first() throws NoSuchElementException on
                // an empty list.
                val attachment = message.attachmentList.first()
                MsgSdkLog.d(TAG, "uploadFile() attachment: $attachment")

                // changing the file status to "upload in progress" which is "34"
                var isCanSendApiRequest = false
                val msgStatus: Int
                if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                    !MessageManager.isRefreshTokenInProgress() &&
                    !MessageManager.isSessionRecoveryInProgress()
                ) {
                    val msgState = UploadStarted()
                    msgStateContext.setState(msgState)
                    isCanSendApiRequest = true
                    msgStatus = 34
                } else {
                    val msgState = Idle()
                    msgStateContext.setState(msgState)
                    msgStatus = 19
                }
                message.messageStatus = msgStatus
                message.msgStateContext = msgStateContext
                // "update msgobject in HashMap"
                MsgUtils.updateMsgObjIntoHash(message)

                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(
                        TAG,
                        "uploadFile() update message status, message Id:" + message.id + ", status:" + msgStatus
                    )
                    MessageManager.getMessagesRepositoryInstance()
                        .updateMessageStatus(message.id, msgStatus)
                    if (isCanSendApiRequest) {
                        MsgSdkLog.d(
                            TAG,
                            "uploadFile() calling MessageApiRepo.initiateFileUploadRequest()"
                        )
                        // Only ids are passed. By this point the message is already in the hash,
                        // and status 34 has been persisted just before this call.
                        MessageApiRepo.initiateFileUploadRequest(
                            message.id,
                            message.conversationThreadId
                        )
                    } else {
                        MsgSdkLog.e(
                            TAG,
                            "uploadFile() unable to call MessageApiRepo.initiateFileUploadRequest() due to internet/reg state is not active or refreshToken/session recovery is in progress"
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same gate as sendTextMessage but always takes the email send with large_msg,
     * whatever the thread type. When the gate fails, status 19 is persisted inside the coroutine
     * and an error is logged instead of a request.
     */
    override fun sendTextMessageToEmail(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(
            TAG,
            "sendTextMessageToEmail() message: $message " +
                " participants: ${MsgUtils.getMaskedParticipants(conversation.participants)} " +
                " threadId : ${conversation.threadId}"
        )

        if (message is TextMessage) {
            var isCanSendApiRequest = false
            val msgStatus: Int
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                !MessageManager.isRefreshTokenInProgress() &&
                !MessageManager.isSessionRecoveryInProgress()
            ) {
                val msgState = Sending()
                msgStateContext.setState(msgState)
                isCanSendApiRequest = true
                msgStatus = 1
            } else {
                val msgState = Idle()
                msgStateContext.setState(msgState)
                msgStatus = 19
            }
            message.messageStatus = msgStatus
            message.msgStateContext = msgStateContext
            // "update msgobject in HashMap"
            MsgUtils.updateMsgObjIntoHash(message)

            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(
                    TAG,
                    "sendTextMessageToEmail() update message status, message Id:" + message.id + ", status:" + msgStatus
                )
                MessageManager.getMessagesRepositoryInstance()
                    .updateMessageStatus(message.id, msgStatus)
                if (isCanSendApiRequest) {
                    MsgSdkLog.d(
                        TAG,
                        "sendTextMessageToEmail() calling  MessageApiRepo.sendTextMessageToEmail()"
                    )
                    MessageApiRepo.sendTextMessageToEmail(
                        message,
                        conversation,
                        "large_msg"
                    )
                } else {
                    MsgSdkLog.e(
                        TAG,
                        "sendTextMessageToEmail() unable to call MessageApiRepo.sendTextMessageToEmail() due to internet/reg state is not active or refreshToken/session recovery is in progress"
                    )
                }
            }
        }
    }

    /**
     * The content type is chosen inside the coroutine, after the status write, from the thread
     * type and the message length.
     */
    override fun sendPagerOrLargeTextMessage(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(
            TAG,
            "sendPagerOrLargeTextMessage() message: $message " +
                " participants: " + MsgUtils.getMaskedParticipants(conversation.participants) +
                "  threadId : " + conversation.threadId
        )
        if (message is TextMessage) {
            var isCanSendApiRequest = false
            val msgStatus: Int
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                !MessageManager.isRefreshTokenInProgress() &&
                !MessageManager.isSessionRecoveryInProgress()
            ) {
                val msgState = Sending()
                msgStateContext.setState(msgState)
                isCanSendApiRequest = true
                msgStatus = 1
            } else {
                val msgState = Idle()
                msgStateContext.setState(msgState)
                msgStatus = 19
            }
            message.messageStatus = msgStatus
            message.msgStateContext = msgStateContext
            // "update msgobject in HashMap"
            MsgUtils.updateMsgObjIntoHash(message)

            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(
                    TAG,
                    "sendPagerOrLargeTextMessage() update message status, message Id:" + message.id + ", status:" + msgStatus
                )
                MessageManager.getMessagesRepositoryInstance()
                    .updateMessageStatus(message.id, msgStatus)
                if (isCanSendApiRequest) {
                    // Length is counted in UTF-16 chars and compared against constants named as
                    // byte limits. Null content counts as 0.
                    val len = message.messageContent?.length ?: 0
                    // Email-bound threads always use large_msg: closed group chats with email, or
                    // threads whose first participant is an email address. Otherwise, content
                    // under PAGE_MODE_BYTE_LIMIT is pager and content under LARGE_MODE_BYTE_LIMIT
                    // is large_msg. Anything longer gets an empty type that is still passed to the
                    // send call, and participants must be non-empty for the index.
                    val contentType =
                        if (conversation.isClosedGCWithEmail() ||
                            MsgUtils.isEmailAddress(conversation.participants[0])
                        ) {
                            "large_msg"
                        } else {
                            if (len < CapabilityConstants.PAGE_MODE_BYTE_LIMIT) {
                                "pager"
                            } else if (len < CapabilityConstants.LARGE_MODE_BYTE_LIMIT) {
                                "large_msg"
                            } else {
                                MsgSdkLog.d(
                                    TAG,
                                    "sendPagerOrLargeTextMessage() exceeded byte limit for text message"
                                )
                                ""
                            }
                        }
                    MsgSdkLog.d(
                        TAG,
                        "sendPagerOrLargeTextMessage() calling  MessageApiRepo.sendPagerOrLargeModeMessage() $contentType"
                    )
                    MessageApiRepo.sendPagerOrLargeModeMessage(message, conversation, contentType)
                } else {
                    MsgSdkLog.e(
                        TAG,
                        "sendPagerOrLargeTextMessage() unable to call MessageApiRepo.sendPagerOrLargeTextMessage() due to internet/reg state is not active or refreshToken/session recovery is in progress"
                    )
                }
            }
        }
    }

    /**
     * Unlike the other sends, a failed gate is final for this message: it is removed from the
     * conversation, the conversation cache is refreshed, status 2 is stored, and a failed
     * one-to-one send result is reported. A passing gate sends through the ordinary text API.
     */
    override fun sendEmergencyTextMessage(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(
            TAG,
            "sendEmergencyTextMessage() message: $message " +
                " participants: " + MsgUtils.getMaskedParticipants(conversation.participants) +
                "  threadId : " + conversation.threadId
        )
        if (message is TextMessage) {
            var msgStatus: Int
            var isCanSendApiRequest = false
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                !MessageManager.isRefreshTokenInProgress() &&
                !MessageManager.isSessionRecoveryInProgress()
            ) {
                val msgState = Sending()
                msgStateContext.setState(msgState)
                isCanSendApiRequest = true
                msgStatus = 1
            } else {
                val msgState = Idle()
                // the emergency message object that can't be sent is removed from the conversation
                conversation.removeMessage(message)
                // The cache update follows the removal, so cached readers of the conversation no
                // longer see the unsent message.
                ConversationCache.update(conversation)
                msgStateContext.setState(msgState)
                msgStatus = 2
            }
            message.messageStatus = msgStatus
            message.msgStateContext = msgStateContext
            // "update msgobject in HashMap"
            MsgUtils.updateMsgObjIntoHash(message)

            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(
                    TAG,
                    "sendEmergencyTextMessage(), update message status, message Id:" + message.id + ", status:" + msgStatus
                )
                MessageManager.getMessagesRepositoryInstance()
                    .updateMessageStatus(message.id, msgStatus)
                if (isCanSendApiRequest) {
                    MsgSdkLog.d(
                        TAG,
                        "sendEmergencyTextMessage(), calling MessageApiRepo.sendEmergencyTextMessage()"
                    )
                    MessageApiRepo.sendTextMessage(message, conversation)
                } else {
                    val lineId = conversation.lineId
                    val sessionId = conversation.sessionId

                    // The failure result is reported only when both lineId and sessionId are
                    // non-null, with success false and result code -1. Otherwise the message is
                    // only marked with status 2.
                    if (lineId != null && sessionId != null) {
                        MsgSdkLog.d(
                            TAG,
                            "sendEmergencyTextMessage(), calling MessageManager.onOneToOneSendMessageResult()"
                        )
                        MessageManager.onOneToOneSendMessageResult(
                            lineId,
                            false,
                            -1,
                            sessionId,
                            null,
                            message.id.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs MSRP file transfer under a concurrency cap held in
     * MessageManager.msrpFTInProgressCount. Emergency threads get a bounce-back message instead,
     * as in uploadFile.
     */
    override fun sendMSRPFT(
        message: Message,
        conversation: Conversation,
        msgStateContext: MsgStateContext
    ) {
        MsgSdkLog.i(TAG, "sendMSRPFT() message: $message ")
        if (message is FTMessage) {
            if (conversation.isEmergencyThread()) {
                CoroutineScope(Dispatchers.IO).launch {
                    MessageHelper.insertBounceBackMsg(
                        conversation,
                        true,
                        "" + message.id + message.imdnId,
                        message.lineId,
                        message.messageType
                    )
                }
            } else {
                var isCanSendApiRequest = false
                val msgStatus: Int
                if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                    !MessageManager.isRefreshTokenInProgress() &&
                    !MessageManager.isSessionRecoveryInProgress()
                ) {
                    // With 5 or more transfers in flight, the message and conversation are queued
                    // by message id, and the method returns before any state, status or hash
                    // change. Example: a count of 4 lets this request through and raises the count
                    // to 5, so the next request is queued.
                    if (MessageManager.msrpFTInProgressCount >= 5) {
                        MsgSdkLog.d(
                            TAG,
                            "sendMSRPFT(), MAX MSRPFT upload are in progress, adding the current request to the queue, messageId:" +
                                message.id
                        )

                        // The queue entry is an untyped list holding the message first and the
                        // conversation second, and whatever reads the queue must take them in that
                        // order.
                        val messageData = listOf(
                            message,
                            conversation
                        )

                        MessageManager.enqueueMSRPFTRequest(message.id, messageData)
                        return
                    } else {
                        // The slot is taken before the network call, and nothing in this class
                        // gives it back.
                        MessageManager.msrpFTInProgressCount += 1
                    }
                    val msgState = Sending()
                    msgStateContext.setState(msgState)
                    isCanSendApiRequest = true
                    msgStatus = 34
                } else {
                    // When the gate fails, any queued entry for this message id is removed, and
                    // the message stays idle with status 19.
                    MessageManager.removeMSRPFTRequest(message.id)
                    val msgState = Idle()
                    msgStateContext.setState(msgState)
                    msgStatus = 19
                }
                message.messageStatus = msgStatus
                message.msgStateContext = msgStateContext
                // "update msgobject in HashMap"
                MsgUtils.updateMsgObjIntoHash(message)

                CoroutineScope(Dispatchers.IO).launch {
                    MsgSdkLog.d(
                        TAG,
                        "sendMSRPFT() update message status, message Id:" + message.id + ", status:" + msgStatus
                    )
                    MessageManager.getMessagesRepositoryInstance()
                        .updateMessageStatus(message.id, msgStatus)
                    if (isCanSendApiRequest) {
                        // The cast repeats the outer FTMessage check, and attachmentList must be
                        // non-empty for first().
                        val attachment = (message as FTMessage).attachmentList.first()
                        // initiate file upload(network call)
                        val conversationID = if (conversation.isGroup()) {
                            Utils.getParticipantStringFromNumbers(conversation.participants).toString()
                        } else {
                            conversation.participants.first()
                        }

                        MsgSdkLog.d(
                            TAG,
                            "sendMSRPFT(), posting MessagingUIEvents.OnFileUploadStatus() event messageId: ${message.id}, threadId: ${message.conversationThreadId}, msrpft: true, FileUploadStatus.STARTED"
                        )

                        // The UI is told the upload has started, with the msrp flag true and the
                        // attachment's current upload percentage, before the transfer call is
                        // made.
                        UiEventManager.postEvent(
                            MessagingUIEvents.OnFileUploadStatus(
                                message.id,
                                message.conversationThreadId,
                                true,
                                FileUploadStatus.STARTED,
                                attachment.fileUploadPercentage
                            )
                        )

                        if (!conversation.isOneToOneEmailThread() && !conversation.isClosedGCWithEmail()) {
                            MsgSdkLog.d(
                                TAG,
                                "sendMSRPFT() calling MessageApiRepo.sendMSRPFT(), attachment:$attachment"
                            )
                            // Null fields are replaced by empty strings. fileSize and fileType are
                            // turned into strings after that fallback, so a null size becomes an
                            // empty string.
                            MessageApiRepo.sendMSRPFT(
                                conversation.sessionId ?: "",
                                conversationID,
                                message.id.toString(),
                                attachment.fileName ?: "",
                                attachment.fileUri ?: "",
                                (attachment.fileSize ?: "").toString(),
                                (attachment.fileType ?: "").toString(),
                                message.sender,
                                message.resourceUrl.toString(),
                                conversation.isGroup(),
                                conversation.threadId
                            )
                        } else {
                            MsgSdkLog.d(
                                TAG,
                                "sendMSRPFT() calling MessageApiRepo.sendFileToEmail(), attachment:$attachment"
                            )
                            // Email threads send the file through the email path with large_msg
                            // and the same conversation id.
                            MessageApiRepo.sendFileToEmail(
                                attachment.fileName ?: "",
                                attachment.fileUri ?: "",
                                conversationID,
                                message,
                                conversation,
                                "large_msg"
                            )
                        }
                    } else {
                        MsgSdkLog.e(
                            TAG,
                            "sendMSRPFT() unable to call MessageApiRepo.sendMSRPFT() due to internet/reg state is not active or refreshToken/session recovery is in progress"
                        )
                    }
                }
            }
        }
    }

    /**
     * Delegates directly, with no gate check, state change or status update in this state.
     */
    override fun sendFileInviteAcceptEvent(conversation: Conversation, sessionId: String?) {
        MessageApiRepo.sendFileInviteAcceptEvent(conversation, sessionId)
    }

    /**
     * Download status goes to the attachment's fileStatus rather than the message status: 18 when
     * the gate passes and a slot is free, 37 when the gate fails. When no slot is free,
     * checkFTDownloadRequestSlotAvailable queues the request, and the method returns with nothing
     * changed.
     */
    override fun initiateFileDownload(
        url: String,
        message: Message,
        attachment: Attachment,
        conversation: Conversation,
        msgStateContext: MsgStateContext,
        isPayloadDownload: Boolean,
        contentEncoding: String?,
        isBlob: Boolean
    ) {
        MsgSdkLog.i(
            TAG,
            "initiateFileDownload() url: $url" +
                ", messageId: ${message.id}" +
                ", attachmentId: ${attachment.id}" +
                ", isPayloadDownload:$isPayloadDownload, contentEncoding: $contentEncoding" +
                " , isBlob: $isBlob"
        )

        if (message is FTMessage) {
            var isCanSendApiRequest = false
            val msgStatus: Int
            if (MessageManager.isInternetAndRegAvailable(conversation.lineId) &&
                !MessageManager.isRefreshTokenInProgress() &&
                !MessageManager.isSessionRecoveryInProgress()
            ) {
                // The slot check also reserves the slot when it succeeds, so it runs only after
                // the gate has passed. Otherwise a counter would rise for a download that never
                // starts.
                isCanSendApiRequest =
                    checkFTDownloadRequestSlotAvailable(
                        url,
                        message,
                        attachment,
                        conversation,
                        isPayloadDownload,
                        contentEncoding,
                        isBlob
                    )
                if (!isCanSendApiRequest) {
                    MsgSdkLog.d(
                        TAG,
                        "initiateFileDownload(), MAX FT/payload download are in progress, " +
                            "added the current request to the queue, messageId:" + message.id
                    )
                    return
                }
                val msgState = DownloadInProgress()
                msgStateContext.setState(msgState)
                msgStatus = 18
            } else {
                val msgState = Idle()
                msgStateContext.setState(msgState)
                msgStatus = 37
            }
            message.msgStateContext = msgStateContext
            // The in-memory status goes on the message's first attachment. The database update
            // below is keyed by the attachment argument's id.
            val messageAttachment = message.attachmentList.first()
            messageAttachment.fileStatus = msgStatus
            // "update msgobject in HashMap"
            MsgUtils.updateMsgObjIntoHash(message)

            CoroutineScope(Dispatchers.IO).launch {
                MsgSdkLog.d(
                    TAG,
                    "initiateFileDownload() update message status, url: $url, message Id:" + message.id + ", status:" + msgStatus + ", isPayloadDownload:$isPayloadDownload"
                )
                MessageManager.getMessagesRepositoryInstance()
                    .updateFileStatus(attachment.id, msgStatus)
                if (isCanSendApiRequest) {
                    MsgSdkLog.d(TAG, "initiateFileDownload() calling MessageApiRepo.fileDownloadRequest()")
                    // The message id is passed as a string, along with the line id, the payload
                    // flag, the content encoding and the blob flag.
                    MessageApiRepo.initiateFileDownloadRequest(
                        message.id.toString(),
                        url,
                        message.lineId,
                        isPayloadDownload,
                        contentEncoding,
                        isBlob
                    )
                } else {
                    MsgSdkLog.e(
                        TAG,
                        "initiateFileDownload() unable to call MessageApiRepo.fileDownloadRequest() " +
                            "due to internet/reg state is not active or sessionRecovery or refreshToken is in progress"
                    )
                }
            }
        }
    }

    /**
     * Reserves one download slot or queues the request. Payload and file downloads have separate
     * counters in FileDownloadManager, each capped at 5. Returns true after raising the matching
     * counter, or false after queuing the full argument list keyed by message id.
     */
    private fun checkFTDownloadRequestSlotAvailable(
        url: String,
        message: Message,
        attachment: Attachment,
        conversation: Conversation,
        isPayloadDownload: Boolean,
        contentEncoding: String?,
        isBlob: Boolean
    ): Boolean {
        MsgSdkLog.d(
            TAG,
            "checkFTDownloadRequestSlotAvailable(), isPayloadDownload:$isPayloadDownload, " +
                "FileDownloadManager.payloadDownloadInProgressCount:${FileDownloadManager.payloadDownloadInProgressCount}, " +
                "FileDownloadManager.fileDownloadInProgressCount:${FileDownloadManager.fileDownloadInProgressCount}"
        )
        if (isPayloadDownload) {
            if (FileDownloadManager.payloadDownloadInProgressCount >= 5) {
                // The queued list holds url, message, conversation, isPayloadDownload,
                // contentEncoding, isBlob and attachment in that order, which the code reading the
                // queue must follow.
                FileDownloadManager.enqueueFilePayloadDownloadRequest(
                    message.id,
                    listOf(url, message, conversation, isPayloadDownload, contentEncoding, isBlob, attachment)
                )
                return false
            } else {
                FileDownloadManager.payloadDownloadInProgressCount += 1
            }
        } else {
            // Blob downloads skip the cap but still raise the file counter. Example: with 5 file
            // downloads running, a blob request raises the count to 6 and returns true, while a
            // non-blob request is queued and returns false.
            if (FileDownloadManager.fileDownloadInProgressCount >= 5 && !isBlob) {
                FileDownloadManager.enqueueFileDownloadRequest(
                    message.id,
                    listOf(url, message, conversation, isPayloadDownload, contentEncoding, isBlob, attachment)
                )
                return false
            } else {
                FileDownloadManager.fileDownloadInProgressCount += 1
            }
        }
        return true
    }
}
