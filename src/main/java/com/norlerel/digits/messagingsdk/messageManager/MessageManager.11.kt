package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasMessagingBody
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.util.ResponseCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Downloads message attachments, handles the read-log result callback and keeps
// the in-memory queues for MSRP file transfers and FT invite sessions.
object MessageManager : DaasMessagingResult {

    private val TAG = "${LOG_TAG}MsgManager"
    /**
     * Insertion order decides which request deQueueMSRPFTRequest returns first. Keys are message
     * ids.
     */
    private val msrpFTPendingQueue = LinkedHashMap<Int, List<Any>>()
    /**
     * Maps an FT invite session id to its conversation id. Adding an existing session overwrites
     * its conversation.
     */
    private var ftInviteSessionAndConversationMap = mutableMapOf<String, Int>()


    /**
     * Download a FileTransfer message with payload in 'Body:' header if no MSRPFile found
     * Else downloads a FileTransfer through file-store url in FThttp header
     */
    suspend fun downloadFile(
        messageId: Int,
        retry: Boolean
    ) {
        MsgSdkLog.i(TAG, "downloadFile(), messageId: $messageId, retry: $retry")
        val messageObject =
            messagesRepositoryProviderInstance.getMessageById(messageId) ?: run {
                MsgSdkLog.i(
                    TAG,
                    "downloadFile(), messageObject with id $messageId not found in the database"
                )
                // This returns from downloadFile itself, not just from run, so an unknown id is
                // logged and ignored.
                return
            }

        val messageEntity = messageObject.messagesEntity
        // Nothing is downloaded when there is no attachment or when the first attachment's
        // fileStatus is 18. Only the first attachment is ever used.
        if (messageObject.attachmentEntity.isEmpty() ||
            messageObject.attachmentEntity.first().fileStatus == 18
        ) return
        val conversation: Conversation =
            ConversationHelper.getConversation(messageEntity.conversationThreadId)
        val attachMentEntity = messageObject.attachmentEntity.first()

        val attachType = attachMentEntity.contentType
        // A null url becomes the text "null", which matches none of the checks below, so routing
        // then depends only on contentType.
        val fileUrl = attachMentEntity.mStoreFileUrl.toString()
        // The match is case-sensitive. A url containing "mstore" counts as MSRP FT only when it
        // does not also contain "mStoreRelay".
        val isMSRPFT = (fileUrl.contains("mstore")) && !(fileUrl.contains("mStoreRelay"))
        val isMSRPFTResponse =
            ((fileUrl.contains("myStore")) || (fileUrl.contains("mStoreRelay"))) &&
                    ((fileUrl.contains("X-RCS-FT")) || fileUrl.contains("X-RCS-LM"))

        // The media path is taken for a positive contentType or either url form. Everything else
        // is downloaded as a payload carried in the message body.
        if ((attachType != null && attachType > 0) || isMSRPFT || isMSRPFTResponse) { //media
            val ftMessage: Message =
                MsgUtils.toFTMessage(messageObject) as Message
            val attachment = AttachUtils.toAttachment(attachMentEntity)
            // The encoding is "base64" only when mStoreFileContentEncoding is exactly 1, and null
            // otherwise.
            val encoding = if (attachMentEntity.mStoreFileContentEncoding != null &&
                attachMentEntity.mStoreFileContentEncoding == 1
            ) "base64"
            else null
            FileDownloadManager.downloadFile(
                conversation,
                ftMessage,
                attachment,
                encoding
            )
        } else {
            val ftMessage: Message =
                MsgUtils.toFTMessage(messageObject) as Message
            val attachment = AttachUtils.toAttachment(attachMentEntity)
            FileDownloadManager.downloadPayload(
                conversation,
                ftMessage,
                attachment
            )
        }
    }

    override fun onReadMessageLogsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        errorResponse: DaasMessagingBody.ErrorResponseRoot?,
        requestBody: String?,
        matchingRequestId: String,
        lineId: String,
        retryCount: Int
    ) {
        MsgSdkLog.i(
            TAG,
            "onReadMessageLogsResult isSuccessful $isSuccessful responseCode $responseCode errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )

        // 1 for success responses or a gateway timeout, 2 otherwise
        val shouldUpdateTimeStamp =
            if (responseCode == ResponseCode.SUCCESS_200.code ||
                responseCode == ResponseCode.NO_CONTENT.code ||
                responseCode == ResponseCode.SUCCESS_206.code ||
                responseCode == ResponseCode.ERROR_504.code
            ) 1 else 2

        // Runs on a new IO scope, so this callback returns before readMessageLogs finishes. The
        // job is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            readMessageLogs(
                matchingRequestId,
                shouldUpdateTimeStamp
            )
        }
    }

    /**
     * enQueueMSRPFTRequest()
     * enQueue receivedMSRPFTRequest to do the file transfer on queue action request
     *
     * @param messageId messageId
     * @param list queue action
     */
    fun enqueueMSRPFTRequest(messageId: Int, list: List<Any>) {
        if (msrpFTPendingQueue.containsKey(messageId)) {
            // Replacing an existing key keeps its original queue position. For example,
            // re-enqueueing id 5 after 5 and 7 still dequeues 5 first.
            msrpFTPendingQueue.replace(messageId, list)
        } else {
            msrpFTPendingQueue[messageId] = list
        }
    }

    /**
     * deQueueMSRPFTRequest()
     * deQueue receivedMSRPFTRequest to do the file transfer
     * @return list or null
     */
    fun deQueueMSRPFTRequest(): List<Any>? {
        var queueAction: List<Any>? = null
        // Returns null when the queue is empty. Otherwise it removes and returns the oldest entry.
        if (!msrpFTPendingQueue.isNullOrEmpty()) {
            msrpFTPendingQueue.entries.first().let {
                queueAction = it.value
                msrpFTPendingQueue.remove(it.key)
            }
        }
        return queueAction
    }

    /**
     * removeMSRPFTRequest()
     * remove requested MSRPFTRequest from pending queue
     * @param messageId messageId
     * @return true/false
     */
    fun removeMSRPFTRequest(messageId: Int): Boolean {
        var messageIdRemoved = false
        // Returns false when the id was not queued.
        if (msrpFTPendingQueue.containsKey(messageId)) {
            msrpFTPendingQueue.remove(messageId)
            messageIdRemoved = true
        }
        return messageIdRemoved
    }

    /**
     * addFTInviteSession
     * add FT Invite session and and Conversation Map
     * @param sessionId sessionId
     * @param conversationId conversationId
     */
    fun addFTInviteSession(sessionId: String, conversationId: Int) {
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            ftInviteSessionAndConversationMap.replace(sessionId, conversationId)
        } else {
            ftInviteSessionAndConversationMap[sessionId] = conversationId
        }
    }

    /**
     * removeFTInviteSession
     * remove FT Invite session and and Conversation Map
     * @param sessionId sessionId
     */
    fun removeFTInviteSession(sessionId: String) {
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            ftInviteSessionAndConversationMap.remove(sessionId)
        }
    }

    /**
     * clearFTInviteSessionMap
     * clear FT Invite session and and Conversation Map
     */
    fun clearFTInviteSessionMap() {
        ftInviteSessionAndConversationMap.clear()
    }

    /**
     * getConversationIdByFTInviteSession
     * get Conversation Id by FT Invite session Map
     * @param sessionId sessionId
     * @return Conversation id or null
     */
    fun getConversationIdByFTInviteSession(sessionId: String): Int? {
        var conversationId: Int? = null
        // Returns null for an unknown session.
        if (ftInviteSessionAndConversationMap.containsKey(sessionId)) {
            conversationId = ftInviteSessionAndConversationMap.get(sessionId)
        }
        return conversationId
    }
}
