/*
 * Starts file and payload downloads of message attachments through a FileMsgFSM and feeds the
 * network results back into the owning message's state. Both download entry points cache the
 * message and conversation, set the attachment's file status to 18 so a repeat call returns early,
 * and then pass the URL to the state machine. The result callbacks reload the message and its
 * conversation on an IO coroutine, force the message into DownloadInProgress and let that state
 * handle the response. Two insertion-ordered pending maps keyed by message id hold deferred
 * requests, and each payload result, while the payload counter is above zero, decrements it and
 * sends the next queued payload.
 */
package com.norlerel.digits.messagingsdk.messageManager

import com.norlerel.digits.coresdk.daasManager.DaasMessagingResult
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.utils.ConvUtils
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgFSM.FileMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgStates.DownloadInProgress
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * Being an object, every counter, queue and the FileMsgFSM instance are shared by all callers and
 * by the IO coroutines launched below.
 */
object FileDownloadManager: DaasMessagingResult.DaasFTMessagingResult {
    private val TAG = FileDownloadManager::class.java.simpleName
    /**
     * Within this object this count is only ever set to zero, in resetPendingQueuesAndCount.
     */
    var fileDownloadInProgressCount: Int = 0
    /**
     * Decremented only while above zero, so the result callbacks never drive it negative.
     */
    var payloadDownloadInProgressCount: Int = 0

    private var fileMsgFSM = FileMsgFSM()
    /**
     * Each value is a positional list read back as 0 url, 1 Message, 2 Conversation, 3 Boolean, 4
     * content encoding, 5 Boolean, 6 Attachment. Keying by message id allows one pending request
     * per message, and LinkedHashMap iteration follows insertion order, which makes the map a FIFO
     * queue.
     */
    val downloadFilePendingQueue = LinkedHashMap<Int, List<Any?>>()
    val downloadPayloadPendingQueue =  LinkedHashMap<Int, List<Any?>>()

    /**
     * Requires message to be an FTMessage, because the cast below throws on null or on another
     * Message type.
     */
    suspend fun downloadFile(
        conversation: Conversation,
        message: Message?,
        attachment: Attachment,
        contentEncoding: String? = null,
        isBlob: Boolean = false
    ) {
        MsgSdkLog.d(TAG, "downloadFile(), conversation : $conversation, message : $message, attachment:$attachment, contentEncoding:$contentEncoding, isBlob:$isBlob")
        var lMsg: FTMessage = message as FTMessage
        var lAttachment = attachment
        // An attachment with id 0 has no usable row of its own, so the message is reloaded by
        // attachment.messageId and its first attachment is used. If the lookup returns null or no
        // attachments, the passed objects are kept.
        if(attachment.id == 0) {
            MessageManager.getMessagesRepositoryInstance().getMessagesById(attachment.messageId)?.let {
                lMsg = MsgUtils.toFTMessage(it)
                if (lMsg.attachmentList.isNotEmpty())
                    lAttachment = lMsg.attachmentList.first()
            }
        }
        // Caching happens before the status check, so even an early return leaves the message and
        // conversation up to date in the caches.
        MsgUtils.updateMsgObjIntoHash(lMsg)
        ConversationCache.update(conversation)

        // The status is set to 18 just below, so a second call for the same attachment ends here
        // without starting a second download.
        if (lAttachment.fileStatus == 18)
            return

        val updatedStatus = MessageManager.getMessagesRepositoryInstance().updateFileStatus(lAttachment.id, 18)
        MsgSdkLog.d(TAG, "downloadFile(), updateFileStatus() messageId: ${lMsg.id}, attachment.id:${lAttachment.id}, status: 18, updatedStatus:$updatedStatus")
        MsgSdkLog.d(TAG, "downloadFile(), calling downloadFile(), messageId :${lMsg.id}, attachmentId:${attachment.id}")
        val url = lAttachment.mStoreFileUrl.toString()
        // A caller's true is kept. Otherwise the flag comes from the URL, with case-sensitive
        // checks. A URL containing "mstore" but not "mStoreRelay" gives true. One containing
        // "mStoreRelay" and "X-RCS-FT" gives true. One containing only "mStoreRelay" gives false.
        val lIsBlob = if (isBlob != true) {
            (url.contains("mstore") && !url.contains("mStoreRelay"))
                    || ((url.contains("myStore") || url.contains("mStoreRelay"))
                    && (url.contains("X-RCS-FT") || url.contains("X-RCS-LM")))
        } else isBlob
        // The fifth argument is false here, while downloadPayload passes true, and the derived
        // blob flag goes last.
        fileMsgFSM.downloadFile(url, lMsg, lAttachment, conversation, false, contentEncoding, lIsBlob)
    }

    /**
     * Unlike downloadFile, this method does not reload id-0 attachments or derive a blob flag. It
     * always passes true and false in the two flag positions.
     */
    suspend fun downloadPayload(
        conversation: Conversation,
        message: Message?,
        attachment: Attachment,
        contentEncoding: String? = null ) {
        MsgSdkLog.d(TAG, "downloadPayload(), conversation : $conversation, message : $message, attachment:$attachment, contentEncoding:$contentEncoding")
        val lMsg = message as FTMessage
        MsgUtils.updateMsgObjIntoHash(lMsg)
        ConversationCache.update(conversation)

        if (attachment.fileStatus == 18)
            return

        val updatedStatus = MessageManager.getMessagesRepositoryInstance().updateFileStatus(attachment.id, 18)
        MsgSdkLog.d(TAG, "downloadPayload(), updateFileStatus() messageId: ${lMsg.id}, attachment.id:${attachment.id}, status: 18, updatedStatus:$updatedStatus")
        MsgSdkLog.d(TAG, "downloadPayload(), calling downloadFile(), messageId :${lMsg.id}")
        fileMsgFSM.downloadFile(attachment.mStoreFileUrl.toString(), lMsg, attachment, conversation, true, contentEncoding, false)
    }

    /**
     * Invoked with the download result. matchingRequestId is parsed as the integer id of the
     * message that owns the attachment.
     */
    override fun onFileDownloadResult(
        responseBody: ResponseBody?,
        responseCode: Int,
        responseMessage: String?,
        responseHeaders: Headers?,
        matchingRequestId: String,
        contentEncoding: String?,
        isPayloadDownload: Boolean
    ) {
        MsgSdkLog.d(TAG, "onFileDownloadResult(),responseBody:$responseBody, responseCode:$responseCode, responseMessage:$responseMessage, matchingRequestId:$matchingRequestId, contentEncoding:$contentEncoding, isPayloadDownload:$isPayloadDownload")
        // Only payload-flagged results release a payload slot and pull the next queued payload
        // request.
        if (isPayloadDownload == true) {
            if (payloadDownloadInProgressCount > 0) {
                payloadDownloadInProgressCount--
                sendPendingPayloadDownloadRequest()
            }
        }
        // With an empty request id there is no message to resolve, so only the counter handling
        // above runs.
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                // check message from db
                var messageObj: FTMessage? = null
                // This callback reads the message from the repository only. The payload callback
                // checks the in-memory hash first.
                MessageManager.getMessagesRepositoryInstance().getMessagesById(matchingRequestId.toInt())?.let {
                    messageObj = MsgUtils.toFTMessage(it)
                }
                MsgSdkLog.d(TAG, "onFileDownloadResult(), ftMessage : $messageObj")

                if (messageObj == null) {
                    MsgSdkLog.w(TAG, "onFileDownloadResult(), messageObject with id ${matchingRequestId.toInt()} not found in the both cache and the database")
                } else {
                    // A message with no attachments stops processing, because the status check and
                    // the state handler need one.
                    if (messageObj?.attachmentList.isNullOrEmpty()) {
                        MsgSdkLog.e(TAG, "onFileDownloadResult(), messageObject with id ${matchingRequestId.toInt()} attachmentList not found in the both cache and the database")
                        return@launch
                    } else {
                        val attachment: Attachment? = messageObj?.attachmentList?.first()
                        // Only the first attachment is checked. If its status is already 39, the
                        // response is dropped and the message state is left unchanged.
                        if (attachment?.fileStatus == 39) {
                            MsgSdkLog.d(TAG, "onFileDownloadResult(), file for messageId: ${matchingRequestId.toInt()} already downloaded")
                            return@launch
                        }
                    }
                }
                messageObj?.let { msg ->
                    var conversation: Conversation? = null
                    // check conv from cache/db
                    conversation = ConversationCache.getConversation(msg.conversationThreadId)
                    // On a cache miss, the first value emitted by the thread-id query is converted
                    // and put back into ConversationCache for later callbacks.
                    if (conversation == null) {
                        val conv = MessageManager.getMessagesRepositoryInstance().getConversationByThreadId(msg.conversationThreadId).firstOrNull()

                        conv?.let {
                            conversation = ConvUtils.toConversation(it)
                            conversation?.let { conv ->
                                ConversationCache.update(conv)
                            }
                        }
                    }
                    if (conversation == null) {
                        MsgSdkLog.d(TAG, "onFileDownloadResult(), conversation with id ${msg.conversationThreadId} not found in the cache")
                        return@launch
                    }
                    MsgSdkLog.d(TAG, "onFileDownloadResult(), message state is ${msg.msgStateContext.mStateContext}")
                    // The state is replaced whatever it was before, so the response is always
                    // handled by DownloadInProgress.onFileDownloadResponse.
                    msg.msgStateContext.mStateContext= DownloadInProgress()
                    msg.msgStateContext.mStateContext.onFileDownloadResponse(
                        msg,
                        conversation!!,
                        msg.msgStateContext,
                        responseBody,
                        responseCode,
                        responseMessage,
                        responseHeaders,
                        contentEncoding)
                }
            }
        }
    }

    /**
     * Every payload result, unlike file results, releases a payload slot when the counter is above
     * zero.
     */
    override fun onPayloadDownloadResult(
        responseBody: ResponseBody?,
        responseCode: Int,
        responseMessage: String?,
        responseHeaders: Headers,
        matchingRequestId: String
    ) {
        MsgSdkLog.d(TAG, "onPayloadDownloadResult(),responseBody:$responseBody, responseCode:$responseCode, responseMessage:$responseMessage, responseHeaders:$responseHeaders, matchingRequestId:$matchingRequestId")
        if (payloadDownloadInProgressCount > 0) {
            payloadDownloadInProgressCount--
            sendPendingPayloadDownloadRequest()
        }
        if (matchingRequestId.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                // check message from db/cache
                var messageObj: Message? = null
                // The cached message object is preferred, so state changes made on it are seen
                // here. The repository copy is used only when the hash has none.
                messageObj = MsgUtils.getMsgObjFromHash(matchingRequestId.toInt())
                if (messageObj == null) {
                    MessageManager.getMessagesRepositoryInstance().getMessagesById(matchingRequestId.toInt())?.let {
                        messageObj = MsgUtils.toFTMessage(it)
                    }
                }
                if (messageObj == null) {
                    MsgSdkLog.d(TAG, "onPayloadDownloadResult(), messageObject with id ${matchingRequestId.toInt()} not found in the both cache and the database")
                }
                messageObj?.let { msg ->
                    var conversation: Conversation? = null
                    // check conv from cache/db
                    conversation = ConversationCache.getConversation(msg.conversationThreadId)
                    if (conversation == null) {
                        // This fallback looks the conversation up by conversation id string and
                        // line id, not by the thread-id query used for file results.
                        val conv = MessageManager.getMessagesRepositoryInstance().getConversationByConversationId(msg.conversationThreadId.toString(), msg.lineId)

                        conv?.let {
                            conversation = ConvUtils.toConversation(it)
                            conversation?.let { conv ->
                                ConversationCache.update(conv)
                            }
                        }
                    }
                    // A missing message or conversation is only logged. The let blocks below then
                    // skip the state update, and the response is not handled.
                    if (conversation == null) {
                        MsgSdkLog.d(TAG, "onPayloadDownloadResult(), conversation with id ${msg.conversationThreadId} not found in the cache")
                    }
                    conversation?.let {
                        MsgSdkLog.d(TAG, "onPayloadDownloadResult(), message state is ${msg.msgStateContext.mStateContext}")
                        msg.msgStateContext.mStateContext= DownloadInProgress()
                        msg.msgStateContext.mStateContext.onPayloadDownloadResponse(
                            msg,
                            it,
                            msg.msgStateContext,
                            responseBody,
                            responseCode,
                            responseHeaders,
                            responseMessage
                        )
                    }
                }
            }
        }
    }

    // --------------- messages pending queue methods ------------------------

    fun enqueueFileDownloadRequest(messageId: Int, list: List<Any?>) {
        // Both branches have the same effect. An existing id gets the new arguments but keeps its
        // original place in the queue.
        if (downloadFilePendingQueue.containsKey(messageId)) {
            downloadFilePendingQueue.replace(messageId, list)
        } else {
            downloadFilePendingQueue.put(messageId, list)
        }
    }

    /**
     * Removes and returns the oldest request, or null when the queue is empty.
     */
    fun deQueueFileDownloadRequest() : List<Any?>? {
        if (!downloadFilePendingQueue.isEmpty()) {
            val entries = downloadFilePendingQueue.entries
            if (!entries.isEmpty()) {
                val nextEntry = entries.firstOrNull()
                nextEntry?.let { entry->
                    val key = entry.key
                    downloadFilePendingQueue.remove(key)
                    return entry.value
                }
            }
        }
        return null
    }

    /**
     * Returns true only when a request for this message id was pending and has been dropped.
     */
    fun removeFileDownloadRequest(messageId: Int) : Boolean {
        if (downloadFilePendingQueue.containsKey(messageId)) {
            downloadFilePendingQueue.remove(messageId)
            return true
        } else
            return false
    }

    fun enqueueFilePayloadDownloadRequest(messageId: Int, list: List<Any?>) {
        if (downloadPayloadPendingQueue.containsKey(messageId)) {
            downloadPayloadPendingQueue.replace(messageId, list)
        } else {
            downloadPayloadPendingQueue.put(messageId, list)
        }
    }
    /**
     * first() cannot throw here, because the emptiness check comes before it.
     */
    fun deQueueFilePayloadDownloadRequest() : List<Any?>? {
        if (!downloadPayloadPendingQueue.isEmpty()) {
            val entries = downloadPayloadPendingQueue.entries
            val nextEntry = entries.first()
            val key = nextEntry.key
            downloadPayloadPendingQueue.remove(key)
            return nextEntry.value
        } else
            return null
    }

    fun removeFilePayloadDownloadRequest(messageId: Int): Boolean {
        if (downloadPayloadPendingQueue.containsKey(messageId)) {
            downloadPayloadPendingQueue.remove(messageId)
            return true
        } else
            return false
    }

    /**
     * Only clears bookkeeping. Downloads already handed to the state machine or to launched
     * coroutines keep running.
     */
    fun resetPendingQueuesAndCount() {
        downloadFilePendingQueue.clear()
        downloadPayloadPendingQueue.clear()
        fileDownloadInProgressCount = 0
        payloadDownloadInProgressCount = 0
    }

    /**
     * Returns true as soon as a request is dequeued and its coroutine launched. The request has
     * already left the queue, so if the line check later stops it, it is not queued again.
     */
    fun sendNextPendingFileDownloadRequest() : Boolean {
        val nextPendingFileDownloadRequest = deQueueFileDownloadRequest()
        MsgSdkLog.d(TAG, "sendNextPendingFileDownloadRequest(), nextPendingFileDownloadRequest:$nextPendingFileDownloadRequest")
        if (nextPendingFileDownloadRequest != null && nextPendingFileDownloadRequest.size >= 6) {
            CoroutineScope(Dispatchers.IO).launch {
                val url: String = nextPendingFileDownloadRequest[0] as String
                val msgObj: Message = nextPendingFileDownloadRequest[1] as Message
                val conversation: Conversation = nextPendingFileDownloadRequest[2] as Conversation
                val isBlob: Boolean = nextPendingFileDownloadRequest[3] as Boolean
                val contentEncoding: String? = nextPendingFileDownloadRequest[4] as String?
                val isStoreOrRelay: Boolean = nextPendingFileDownloadRequest[5] as Boolean
                val attachment: Attachment = nextPendingFileDownloadRequest[6] as Attachment

                // The download starts only when the message's line is REGISTERED. Any other status
                // silently drops the dequeued request.
                val lineRegStatus = MessageManager.getLineRegStatus(msgObj.lineId)
                if (lineRegStatus != CoreStatus.LineRegistrationStatus.REGISTERED)
                    return@launch

                fileMsgFSM.downloadFile(
                    url,
                    msgObj,
                    attachment,
                    conversation,
                    isBlob,
                    contentEncoding,
                    isStoreOrRelay
                )
            }
            return true
        } else
            return false
    }



    /**
     * Mirrors sendNextPendingFileDownloadRequest for the payload queue. It is called from both
     * result callbacks after a payload slot is released.
     */
    fun sendPendingPayloadDownloadRequest() : Boolean {
        val nextPendingPayloadDownloadRequest = deQueueFilePayloadDownloadRequest()
        MsgSdkLog.d(TAG, "sendPendingPayloadDownloadRequest(), nextPendingPayloadDownloadRequest:$nextPendingPayloadDownloadRequest")
        if (nextPendingPayloadDownloadRequest != null && nextPendingPayloadDownloadRequest.size >= 6) {
            CoroutineScope(Dispatchers.IO).launch {
                val url: String = nextPendingPayloadDownloadRequest[0] as String
                val msgObj: Message = nextPendingPayloadDownloadRequest[1] as Message
                val conversation: Conversation = nextPendingPayloadDownloadRequest[2] as Conversation
                val isBlob: Boolean = nextPendingPayloadDownloadRequest[3] as Boolean
                val contentEncoding: String? = nextPendingPayloadDownloadRequest[4] as String?
                val isStoreOrRelay: Boolean = nextPendingPayloadDownloadRequest[5] as Boolean
                val attachment: Attachment = nextPendingPayloadDownloadRequest[6] as Attachment

                // As with file requests, an unregistered line discards the dequeued payload
                // request without retrying it.
                val lineRegStatus = MessageManager.getLineRegStatus(msgObj.lineId)
                if (lineRegStatus != CoreStatus.LineRegistrationStatus.REGISTERED)
                    return@launch

                fileMsgFSM.downloadFile(
                    url,
                    msgObj,
                    attachment,
                    conversation,
                    isBlob,
                    contentEncoding,
                    isStoreOrRelay
                )
            }
            return true
        } else
            return false
    }
}
