/*
 * Wraps the message repositories for the rest of the SDK: it converts between SDK message and
 * attachment objects and database entities, and runs recovery work for text, file, display-report
 * and emergency messages. Many methods log, get a repository from MessageManager and forward a
 * single call. The getOrCreate methods, getAttachment and insertBounceBackMsg also serialize on
 * one shared Mutex. The resend and reset methods select rows by status codes and a 70-second
 * cutoff, rewrite statuses, push messages into ConversationCache and hand conversations to the
 * shared MsgFSM or TextMsgFSM, depending on each conversation's state. Bounce-back error messages
 * pass through an unlimited Channel that insertBounceBackMsg fills and drains one entry at a time,
 * and some writes run on new IO-dispatcher scopes that return before the database update finishes.
 */
package com.norlerel.digits.messagingsdk.message.helper

import android.text.TextUtils
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.messagingsdk.R
import com.norlerel.digits.messagingsdk.attachment.model.Attachment
import com.norlerel.digits.messagingsdk.attachment.utils.AttachUtils
import com.norlerel.digits.messagingsdk.capability.CapabilityManager
import com.norlerel.digits.messagingsdk.capability.CapabilityModel
import com.norlerel.digits.messagingsdk.conversation.cache.ConversationCache
import com.norlerel.digits.messagingsdk.conversation.convObject.Conversation
import com.norlerel.digits.messagingsdk.conversation.convStates.Active
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionAvailable
import com.norlerel.digits.messagingsdk.conversation.convStates.SessionSetUpStarted
import com.norlerel.digits.messagingsdk.conversation.helper.ConversationHelper
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.msgFSM.MsgFSM
import com.norlerel.digits.messagingsdk.message.msgFSM.TextMsgFSM
import com.norlerel.digits.messagingsdk.message.msgObjects.FTMessage
import com.norlerel.digits.messagingsdk.message.msgObjects.Message
import com.norlerel.digits.messagingsdk.message.msgObjects.TextMessage
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.FileDownloadManager
import com.norlerel.digits.messagingsdk.messageManager.MessageApiRepo
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.ConversationThreadType
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.norlerel.digits.messagingsdk.util.MessageSendNotificationStatus
import com.norlerel.digits.messagingsdk.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object MessageHelper {

    /**
     * Simple class name of this object, used as the log tag for every MsgSdkLog call below.
     */
    private val TAG = MessageHelper::class.java.simpleName
    /**
     * One state-machine instance shared by every resend path here; conversations are handed to it
     * to send read or delivered reports and pending messages, or to check or set up chat sessions.
     */
    private var msgFSM = MsgFSM()
    /**
     * Used only by resendPendingEmergencyMessages, to send an emergency text once its conversation
     * is Active.
     */
    private var textMsgFSM = TextMsgFSM()

    /**
     * Taken by getOrCreateTextMessage, getOrCreateFTMessage, getOrCreateReadReceipt, getAttachment
     * and insertBounceBackMsg so their lookups and inserts never interleave. A kotlinx Mutex is
     * not reentrant, so none of these may call another of them while holding it, or the coroutine
     * suspends forever waiting for itself.
     */
    private var mutex = Mutex()
    /**
     * Declared var because insertBounceBackMsg swaps in a new channel once this one is closed for
     * send, for example after cancelAllChannelsOnLogout; UNLIMITED capacity means send never
     * suspends.
     */
    private var bounceBackMessagesChannel: Channel<MessagesEntity> =
        Channel(Channel.UNLIMITED)
    // To avoid multiple coroutines are awaiting 'receive', this channel is configured to use
    // a single consumer by processing the messages, 1 message at a time.

    suspend fun getOrCreateTextMessage(textMessage: TextMessage): Message {
        MsgSdkLog.d(TAG, "getOrCreateTextMessage(), textMessage : $textMessage")
        // lock() is called before the try, so the finally block only unlocks a mutex this call
        // actually acquired.
        mutex.lock()
        try {
            val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
            val msgEntity = MsgUtils.fromTextMessage(textMessage)
            // The provider repository returns the stored row for this message or a newly created
            // one, and the result is converted back into a text message; the !! throws
            // NullPointerException if the repository yields null, and finally still releases the
            // mutex.
            return MsgUtils.toTextMessage(messagesRepositoryProviderInstance.getOrCreateTextMessage(msgEntity)!!)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun getOrCreateFTMessage(ftMessage: FTMessage): Message {
        MsgSdkLog.d(TAG, "getOrCreateFTMessage(), ftMessage : $ftMessage")
        // Same lock-before-try pattern as getOrCreateTextMessage, so a failure in the conversion
        // or the lookup still unlocks.
        mutex.lock()
        try {
            val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
            val msgEntity = MsgUtils.fromFTMessage(ftMessage)
            // Mirrors the text variant for file-transfer messages; the !! throws
            // NullPointerException when the repository returns null.
            return MsgUtils.toFTMessage(messagesRepositoryProviderInstance.getOrCreateFTMessage(msgEntity)!!)
        } finally {
            mutex.unlock()
        }
    }

    suspend fun getOrCreateReadReceipt(messageId: Int, recipientNumber: String?): ReadReceiptsEntity {
        MsgSdkLog.d(
            TAG,
            "getOrCreateReadReceipt(), messageId : $messageId recipientNumber : ${
                LoggingMaskUtil.maskMsisdn(
                    recipientNumber ?: "",
                    Logger.isDebugBuild()
                )
            }"
        )
        // A null recipientNumber is shown, and given to the repository, as "".
        mutex.lock()
        try {
            val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
            // The entity is returned as stored, without conversion; the !! throws
            // NullPointerException if the repository returns null.
            return messagesRepositoryProviderInstance.getOrCreateReadReceipt(messageId, recipientNumber.orEmpty())!!
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Returns null when the repository returns null; otherwise returns a mutable list of the
     * receipts for this message with the given display status. No mutex is taken here, unlike
     * getOrCreateReadReceipt.
     */
    suspend fun getReadReceiptsByDisplayStatus(messageId: Int, status: Int): MutableList<ReadReceiptsEntity>? {
        MsgSdkLog.d(TAG, "getReadReceiptsByDisplayId(), messageId : $messageId")
        val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
        return messagesRepositoryProviderInstance.getReadReceiptByDisPlayStatus(messageId, status)?.toMutableList()
    }

    /**
     * Same shape as the display-status lookup, filtered by delivery status instead; null from the
     * repository stays null.
     */
    suspend fun getReadReceiptsByDeliveryStatus(messageId: Int, status: Int): MutableList<ReadReceiptsEntity>? {
        MsgSdkLog.d(TAG, "getReadReceiptsByDisplayId(), messageId : $messageId")
        val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
        return messagesRepositoryProviderInstance.getReadReceiptByDeliveryStatus(messageId, status)?.toMutableList()
    }

    /**
     * Null when no row has this entry id; otherwise the entity is converted with
     * MsgUtils.toMessage, which picks the message kind.
     */
    suspend fun getMessageById(messageEntryId: Int): Message? {
        MsgSdkLog.d(TAG, "getMessageById(), messageEntryId : $messageEntryId")
        val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
        messagesRepositoryProviderInstance.getMessageById(messageEntryId)?.let { messagesEntity ->
            return MsgUtils.toMessage(messagesEntity)
        }
        return null
    }

    /**
     * Uses the plain repository rather than the provider instance and returns the raw Messages
     * rows, with no conversion, as a mutable list.
     */
    suspend fun getMessageListByMessageIds(messageEntryIds: List<Int>): MutableList<Messages>? {
        MsgSdkLog.d(TAG, "getMessageListByMessageIds(), messageEntryIds : $messageEntryIds")
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getMessageListByMessageIds(messageEntryIds).toMutableList()
    }

    /**
     * The IMDN id, line id and message type together select the row; a null lineId is passed
     * through unchanged and masked only in the log.
     */
    suspend fun getMessageByIMDN(imdnId: String, lineId: String?, msgType: Int): Message? {
        MsgSdkLog.d(
            TAG,
            "getMessageByIMDN(), imdnId : $imdnId, lineId : ${
                LoggingMaskUtil.maskMsisdn(
                    lineId ?: "",
                    Logger.isDebugBuild()
                )
            }, msgType : $msgType"
        )

        val messagesRepositoryProviderInstance = MessageManager.getMessagesRepositoryProviderInstance()
        messagesRepositoryProviderInstance.getMessageByIMDN(imdnId, lineId, msgType)
            ?.let { messagesEntity ->
                return MsgUtils.toMessage(messagesEntity)
            }
        return null
    }

    /**
     * A null or empty fileUrl falls back to the lookup by message id alone; otherwise message id
     * and URL together select the attachment. For example, getAttachment(7) and getAttachment(7,
     * "") take the same path.
     */
    suspend fun getAttachment(messageId: Int, fileUrl: String? = null): Attachment? {
        mutex.lock()
        try {
            MsgSdkLog.d(TAG, "getAttachment(), messageId: $messageId, fileUrl: $fileUrl")
            val messagesRepositoryInstance = MessageManager.getMessagesRepositoryInstance()
            val attachmentEntity = if (fileUrl.isNullOrEmpty()) {
                messagesRepositoryInstance.getAttachmentByMessageId(messageId)
            } else {
                messagesRepositoryInstance.getAttachment(messageId, fileUrl)
            }
            return attachmentEntity?.let {
                AttachUtils.toAttachment(it)
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Same lookup as getAttachment with no URL, but without the mutex, so it can be called while
     * one of the locked methods is running.
     */
    suspend fun getAttachmentByMessageId(messageId: Int): Attachment? {
        MsgSdkLog.d(TAG, "getAttachment(), messageId: $messageId")
        val messagesRepositoryInstance = MessageManager.getMessagesRepositoryInstance()
        val attachmentEntity = messagesRepositoryInstance.getAttachmentByMessageId(messageId)
        return attachmentEntity?.let {
            AttachUtils.toAttachment(it)
        }
    }

    /**
     * Converts the attachment to an entity and returns the Long result of insertAttachment.
     */
    suspend fun saveAttachment(attachment: Attachment): Long {
        MsgSdkLog.d(TAG, "createAttachment(), attachment : $attachment")
        val messagesRepositoryInstance = MessageManager.getMessagesRepositoryInstance()
        return messagesRepositoryInstance.insertAttachment(AttachUtils.fromAttachment(attachment))
    }

    /**
     * Converts the attachment to an entity and returns the repository's Int result for the update.
     */
    suspend fun updateAttachment(attachment: Attachment): Int {
        MsgSdkLog.d(TAG, "updateAttachment(), attachment : $attachment")
        val messagesRepositoryInstance = MessageManager.getMessagesRepositoryInstance()
        return messagesRepositoryInstance.updateAttachment(AttachUtils.fromAttachment(attachment))
    }

    /**
     * Single-row status change keyed by the local entry id; returns the repository's Int result.
     */
    suspend fun updateMessageStatus(messageId: Int, messageStatus: Int): Int {
        MsgSdkLog.d(
            TAG,
            "updateMessageStatus(), messageId:$messageId, messageStatus:$messageStatus"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateMessageStatus(messageId, messageStatus)
    }

    /**
     * The read receipt entity is written as given, with no conversion.
     */
    suspend fun updateReadReceiptEntiy(receiptsEntity: ReadReceiptsEntity): Int {
        MsgSdkLog.d(TAG, "updateReadReceiptEntiy( $receiptsEntity )")
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateReadReceipts(receiptsEntity)
    }

    /**
     * Changes messageStatus for every listed entry id in one repository call, passing messageType
     * along; returns the repository's Int result.
     */
    suspend fun updateBulkMessageStatus(
        messageEntryIds: List<Int>, messageStatus: Int, messageType: Int
    ): Int {
        MsgSdkLog.d(
            TAG,
            "updateBulkMessageStatus(), messageEntryIds:$messageEntryIds, messageStatus:$messageStatus"
        )
        return MessageManager.getMessagesRepositoryInstance()
            .updateBulkMessageStatus(messageEntryIds, messageStatus, messageType)
    }

    /**
     * Applies a message status and a display notification status to all given threads in one call.
     */
    suspend fun markAllConversationsAsRead(
        threadIds: List<Int>, messageStatus: Int, messageType: Int,
        displayNotificationStatus: Int
    ): Int {
        MsgSdkLog.d(
            TAG, "markAllConversationsAsRead(), threadIds:$threadIds, " +
                    "messageStatus:$messageStatus, " +
                    "displayNotificationStatus:$displayNotificationStatus"
        )
        return MessageManager.getMessagesRepositoryInstance()
            .markAllConversationsAsRead(
                threadIds, messageStatus, messageType, displayNotificationStatus
            )
    }

    /**
     * The previous display status is sent to the repository together with the new one.
     */
    suspend fun updateMessageDisplayNotificationStatus(
        messageEntryId: Int, displayNotificationStatus: Int, previousDisplayStatus: Int
    ): Int {
        MsgSdkLog.d(
            TAG, "updateMessageDisplayNotificationStatus(), messageEntryId:$messageEntryId, " +
                    "displayNotificationStatus:$displayNotificationStatus, " +
                    "previousDisplayStatus:$previousDisplayStatus"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateMessageDisplayNotificationStatus(
            messageEntryId,
            displayNotificationStatus, previousDisplayStatus
        )
    }

    /**
     * Keyed by server object ids (strings) rather than local entry ids.
     */
    suspend fun markMessageLogsAsRemoteRead(
        objectIds: List<String>, displayNotificationStatus: Int
    ): Int {
        MsgSdkLog.d(
            TAG,
            "markMessageLogsAsRemoteRead() objectIds=$objectIds, displayNotificationStatus=$displayNotificationStatus"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.markMessageLogsAsRemoteRead(objectIds, displayNotificationStatus)
    }

    /**
     * Overload keyed by entry ids; resendFailedDisplayReportNotifications calls it with a
     * one-element list to mark a single message.
     */
    suspend fun updateBulkMessageDisplayNotificationStatus(
        messageEntryIds: List<Int>, messageStatus: Int,
        displayNotificationStatus: Int
    ): Int {
        MsgSdkLog.d(
            TAG,
            "updateBulkMessageDisplayNotificationStatus(), messageEntryIds:$messageEntryIds, " +
                    "messageStatus:$messageStatus, displayNotificationStatus:$displayNotificationStatus"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateBulkMessageDisplayNotificationStatus(
            messageEntryIds, messageStatus,
            displayNotificationStatus
        )
    }

    /**
     * Overload keyed by a whole conversation thread; it takes no message status argument.
     */
    suspend fun updateBulkMessageDisplayNotificationStatus(
        conversationThreadId: Int,
        displayNotificationStatus: Int
    ): Int {
        MsgSdkLog.d(
            TAG,
            "updateBulkMessageDisplayNotificationStatus(), conversationThreadId:$conversationThreadId, " +
                    "displayNotificationStatus:$displayNotificationStatus"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateBulkMessageDisplayNotificationStatus(
            conversationThreadId, displayNotificationStatus
        )
    }

    /**
     * Returns only entry ids, not rows, for the given thread, status and type.
     */
    suspend fun getAllUnSentDisplayReportMessageIds(
        conversationThreadId: Int, messageStatus: Int,
        messageType: Int
    ): List<Int> {
        MsgSdkLog.d(
            TAG,
            "getAllUnSentDisplayReportMessageIds(), conversationThreadId:$conversationThreadId, " +
                    "messageStatus:$messageStatus, messageType:$messageType"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getAllUnSentDisplayReportMessageIds(
            conversationThreadId,
            messageStatus, messageType
        )
    }

    /**
     * Returns the rows among the given ids that match the status and type passed to the
     * repository.
     */
    suspend fun getUnreadMessageListByMessageIds(
        messageEntryIds: List<Int>, messageStatus: Int,
        messageType: Int
    ): List<Messages> {
        MsgSdkLog.d(
            TAG,
            "getUnreadMessageListByMessageIds()"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getUnreadMessageListByMessageIds(
            messageEntryIds,
            messageStatus, messageType
        )
    }

    /**
     * Lookup by attachment row id; null when no row matches.
     */
    suspend fun getAttachmentById(attachmentId: Int): Attachment? {
        MsgSdkLog.d(TAG, "getAttachmentById(), attachmentId:$attachmentId")
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        val attachmentEntity = messagesRepository.getAttachmentById(attachmentId)
        return attachmentEntity?.let {
            AttachUtils.toAttachment(it)
        }
    }

    /**
     * Line-based overload used by resendFailedDisplayReportNotifications; line ids are masked in
     * the log.
     */
    suspend fun getAllFailedOrUnSentDisplayReportMessages(
        activeLines: List<String>,
        messageStatus: MutableList<Int>,
        messageType: Int
    ): List<Messages> {
        MsgSdkLog.d(
            TAG,
            "getAllFailedOrUnSentDisplayReportMessages(), " +
                    "activeLines:${MsgUtils.getMaskedParticipants(activeLines)}, " +
                    "messageStatusList:$messageStatus, messageType:$messageType"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getAllFailedOrUnSentDisplayReportMessages(
            activeLines, messageStatus,
            messageType
        )
    }

    /**
     * Thread-based overload with the same status list and type arguments.
     */
    suspend fun getAllFailedOrUnSentDisplayReportMessages(
        threadId: Int, messageStatus: MutableList<Int>,
        messageType: Int
    ): List<Messages> {
        MsgSdkLog.d(
            TAG,
            "getAllFailedOrUnSentDisplayReportMessages(), threadId:$threadId, " +
                    "messageStatusList:$messageStatus, messageType:$messageType"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getAllFailedOrUnSentDisplayReportMessages(
            threadId, messageStatus,
            messageType
        )
    }

    /**
     * Retries display and delivery reports on the given lines: messages with status 5 or 6 and
     * type 2 are grouped by lineId, and each one is either marked not-to-send (emergency thread),
     * sent at once, or has its chat session brought up so a later pass can send it. Returns false
     * only for empty activeLines, and true otherwise, even when nothing matched.
     */
    suspend fun resendFailedDisplayReportNotifications(activeLines: List<String>): Boolean {
        MsgSdkLog.d(
            TAG,
            "resendFailedDisplayReportNotifications(), activeLines:${
                MsgUtils.getMaskedParticipants(activeLines)
            }"
        )

        if (activeLines.isEmpty()) {
            MsgSdkLog.d(TAG, "resendFailedDisplayReportNotifications(), activeLines are empty")
            return false
        }
        // Get all messages whose display report failed or is not yet sent
        val messageStatusList =
            mutableListOf(5, 6)
        val messagesList = getAllFailedOrUnSentDisplayReportMessages(
            activeLines, messageStatusList,
            2
        )

        // Group messages by lineId: Map<lineId, List<messages>>
        val groupedMessages =
            messagesList.groupBy { it.messagesEntity.lineId }

        // A null lineId key becomes "", so messages without a line id are still processed and
        // their object ids are posted with an empty line id.
        for ((groupLineId, messages) in groupedMessages) {
            val lineId = groupLineId ?: ""

            // Kept per line because readMessageLogs takes a single lineId per call.
            val objectIdListForBulkUpdate = mutableListOf<String>()

            // For each message, send display report notification,
            // then get the conversation and store it in cache.
            // Conversation needs to be there in the cache for
            // onSuccess / onFailure callbacks
            for (messageEntity in messages) {
                // Converted as a text message; the raw messageEntity is still used below for its
                // attachment list.
                val message = MsgUtils.toTextMessage(messageEntity)
                //Cache message in hash map.
                // To be used in onSuccess/onFailure callbacks
                MsgUtils.updateMsgObjIntoHash(message)

                // The !! below throws NullPointerException when a thread has no conversation,
                // which ends the whole retry loop.
                val conv = ConversationHelper
                    .getConversation(message.conversationThreadId)
                // Status 5 yields DELIVERED and any other value yields DISPLAYED; for example, a
                // row with status 6 asks for a displayed report.
                val messageStatus = message.messageStatus
                val displayNotificationStatus: String =
                    if (messageStatus == 5) {
                        MessageSendNotificationStatus.DELIVERED
                    } else {
                        MessageSendNotificationStatus.DISPLAYED
                    }

                // In case of ECM, the disposition notification is never sent.
                // Hence mark these entries as DISPOSITION_NOTIFICATION_NOT_SENT (i.e. 1).
                if (conv!!.isEmergencyThread()) {
                    MsgSdkLog.d(
                        TAG,
                        "resendFailedDisplayReportNotifications(), " +
                                "conversation:$conv, " +
                                "conversationType:${conv.threadType}, " +
                                "msgObj.id:${message.id}, ignore to send message status of this message"
                    )
                    if (messageStatus != null) {
                        // Update message entity
                        updateBulkMessageDisplayNotificationStatus(
                            listOf(message.id),
                            messageStatus,
                            1
                        )
                    }

                } else {
                    // Three cases: an Active conversation sends now; a group with a session id
                    // that is open, or whose session id has a focus URI, only has its session
                    // availability rechecked; every other conversation gets a chat session set up
                    // unless setup already started. In the last two cases nothing is sent and the
                    // row is left for a later call.
                    if (conv.convStateContext.mStateContext is Active) {
                        // check for the file status: a displayed report waits while the file is still pending download
                        if (displayNotificationStatus != MessageSendNotificationStatus.DISPLAYED ||
                            messageEntity.attachmentEntity.size <= 0 ||
                            messageEntity.attachmentEntity[0].fileStatus != 18
                        ) {
                            // Reached unless the report is DISPLAYED and the first attachment has
                            // fileStatus 18; for example, a DELIVERED report is sent while the
                            // file is still pending, and a DISPLAYED report for a message with no
                            // attachments is sent too. The row's display status is set to 3 before
                            // the send is attempted.
                            if (messageStatus != null) {
                                // Update message status in DB
                                updateBulkMessageDisplayNotificationStatus(
                                    listOf(message.id),
                                    messageStatus,
                                    3
                                )
                            }
                            // A null object id adds nothing to the bulk read-log list.
                            val objectIdReadOrDelivered = msgFSM.sendMessageReadOrDeliveredStatus(
                                message, conv,
                                displayNotificationStatus
                            )
                            objectIdReadOrDelivered?.let {
                                MsgSdkLog.d(
                                    TAG,
                                    "resendFailedDisplayReportNotifications() add $it to objectIdListForBulkUpdate"
                                )
                                objectIdListForBulkUpdate.add(it)
                            }
                        } else {
                            MsgSdkLog.d(
                                TAG,
                                "File is not yet downloaded. Do not send read status"
                            )
                        }
                    } else if (conv.isGroup() && !conv.sessionId.isNullOrEmpty() &&
                        (!conv.isClosedGC() || Utils.isSessionIdContainsFocusURI(conv.sessionId))
                    ) {
                        // The state check makes this a no-op for a conversation already marked
                        // SessionAvailable, so the availability check is not repeated.
                        if (conv.convStateContext.mStateContext !is SessionAvailable) {
                            // MSRP session is not established
                            // Marking the conversation state to SessionAvailable,
                            // and checking the session availability.
                            conv.convStateContext.setState(SessionAvailable())
                            ConversationCache.update(conv)
                            msgFSM.checkChatSessionAvailability(conv)
                        }
                    } else {
                        // The guard stops a second setup from starting while one is already in
                        // progress for this conversation.
                        if (conv.convStateContext.mStateContext !is SessionSetUpStarted) {
                            //GC is not alive yet , set up chat session
                            msgFSM.setUpChatSession(conv)
                        }
                    }
                }
            }

            if (objectIdListForBulkUpdate.isNotEmpty()) {
                // Object ids are handled in chunks of the configured bulk limit.
                val bulkDeleteLimit = MessageManager.deviceConfigRepository
                    .getBulkDeleteLimit()
                // chunked splits the ids into lists of at most bulkDeleteLimit; with a limit of 50
                // and 120 ids, readMessageLogs is called three times, with 50, 50 and 20 ids.
                // chunked throws IllegalArgumentException when the limit is zero or negative.
                objectIdListForBulkUpdate.chunked(bulkDeleteLimit) { objectIds ->
                    MessageApiRepo.readMessageLogs(objectIds, lineId)
                }
            }
        }
        return true
    }

    /**
     * Returns the number of rows the repository changed, which is also logged.
     */
    suspend fun updateDisplayReportSendingError(): Int {
        MsgSdkLog.d(TAG, "updateDisplayReportSendingError()")
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        val updatedCount = messagesRepository.updateDisplayReportSendingError()
        MsgSdkLog.d(TAG, "updateDisplayReportSendingError(), updatedCount : $updatedCount")
        return updatedCount
    }

    /**
     * Retries outgoing messages on the given lines in two steps. Messages in status 8 or 9 after
     * the cutoff are collected, with the emergency thread type ordinal passed to the query, and
     * the non-emergency ones are moved to status 19 with type 1. Then every status-19, type-1
     * message on those lines is loaded, and both lists are dispatched. Returns false only for
     * empty lines.
     */
    suspend fun resendFailedOrPendingMessages(lines: List<String>): Boolean {
        MsgSdkLog.d(TAG, "resendFailedOrPendingMessages(), lines : ${MsgUtils.getMaskedParticipants(lines)}")
        if (lines.isEmpty()) {
            MsgSdkLog.d(TAG, "resendFailedOrPendingMessages(), lines are empty")
            return false
        }
        var resetSendingErrorCount = 0
        var pendingMessagesList: List<Messages>
        // Get pending messages newer than the 70 second cutoff
        val messageStatusList =
            mutableListOf(8, 9)
        // The cutoff is now minus 70,000 ms; at now = 1,000,000 ms it is 930,000 ms.
        val sendingError70SecTime = (System.currentTimeMillis() - 70000)
        val failedMessagesList =
            MessageManager.getMessagesRepositoryInstance().getAllPendingMessagesGreaterThanMessageTime(
                lines, messageStatusList, sendingError70SecTime
                        ,  ConversationThreadType.THREAD_TYPE_EMERGENCY.ordinal
            )

        // Mark failed message status as 19(outgoing - sending error)
        val failedMessageIds = ArrayList<Int>()
        val failedMessageList = ArrayList<Messages>()
        // Emergency threads are left out of the status update
        for (messages in failedMessagesList) {
            // The !! throws NullPointerException when a message's thread has no conversation.
            val conversation = ConversationHelper.getConversation(messages.messagesEntity.conversationThreadId)!!
            if (!conversation.isEmergencyThread()) {
                failedMessageIds.add(messages.messagesEntity.id)
            }
            if (!conversation.isEmergencyThread()) {
                failedMessageList.add(messages)
            }
        }
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        // Skipped when every found message belongs to an emergency thread, which leaves
        // resetSendingErrorCount at 0.
        if (failedMessageIds.isNotEmpty()) {
            resetSendingErrorCount = messagesRepository.updateMessagesStatus(
                failedMessageIds,
                19, 1)
        }
        //Get all 'sending error' status message
        messageStatusList.clear()
        // After clear(), the same list object passed to getAllPendingMessages holds only 19.
        messageStatusList.add(19)
        pendingMessagesList =
            messagesRepository
                .getAllPendingMessages(
                    lines, messageStatusList, 1
                )

        MsgSdkLog.d(
            TAG, "resendFailedOrPendingMessages(), " +
                    "lines : ${MsgUtils.getMaskedParticipants(lines)}, " +
                    "failedMessagesList.size :" +
                    "${failedMessagesList.size}, pendingMessagesList.size :" +
                    "${pendingMessagesList.size}, " +
                    "resetSendingErrorCount : $resetSendingErrorCount"
        )

        val pendingMessagesListToSendMessage = ArrayList<Messages>()
        // Rows from the first query are dispatched before the status-19 rows.
        pendingMessagesListToSendMessage.addAll(failedMessagesList)
        pendingMessagesListToSendMessage.addAll(pendingMessagesList)

        for (messages in pendingMessagesListToSendMessage) {
            val conversation = ConversationHelper
                .getConversation(messages.messagesEntity.conversationThreadId)!!
            // The message is added to the conversation and the cache is updated before dispatch,
            // because msgFSM.sendPendingMessages receives only the conversation.
            conversation.addMessage(MsgUtils.toMessage(messages))
            ConversationCache.update(conversation)
            
            // Only group conversations that are neither closed-with-email nor one-to-one email
            // threads take the session path; every other conversation is sent immediately.
            if (conversation.isGroup() &&
                !conversation.isClosedGCWithEmail() &&
                !conversation.isOneToOneEmailThread()
            ) {
                if (conversation.convStateContext.mStateContext !is SessionAvailable) {
                    // MSRP session is not established
                    // Marking the conversation state to SessionAvailable,
                    // and checking the session availability.
                    conversation.convStateContext.setState(SessionAvailable())
                    ConversationCache.update(conversation)
                    msgFSM.checkChatSessionAvailability(conversation)
                }
            } else {
                msgFSM.sendPendingMessages(conversation)
            }
        }
        return true
    }

    // This function restarts download if the file and file payload downloads fail
    suspend fun downloadFailedFTMessages(lines: List<String>): Boolean {
        MsgSdkLog.d(
            TAG, "downloadFailedFTMessages(), lines : " +
                    MsgUtils.getMaskedParticipants(lines)
        )
        if (lines.isEmpty()) {
            MsgSdkLog.d(TAG, "downloadFailedFTMessages(), lines are empty")
            return false
        }
        // Reset pendingFileDownloadMsgIdSet, fileResumableDownloadCount and
        // filePayloadResumableDownloadCount before retrying.
        FileDownloadManager.resetPendingQueuesAndCount()

        // Only file messages in status 37 or 38 are retried, and now minus 70,000 ms is passed as
        // the time bound.
        val messageStatusList = mutableListOf(37, 38)
        val messageTime = System.currentTimeMillis() - 70000
        val messagesList = MessageManager.getMessagesRepositoryInstance().getAllPendingFTMessagesGreaterThanMessageTime(
            lines, messageStatusList, messageTime
        )
        messagesList.forEach { messagesEntity ->
            val attachmentsList = messagesEntity.attachmentEntity
                // Check for no file
                .ifEmpty {
                    // return@forEach ends only this lambda call, like continue, so a row without
                    // attachments is skipped and the loop goes on.
                    return@forEach
                }

            // The conversation lookup result is passed on unchecked; a missing conversation throws.
            val conversation = ConversationHelper
                .getConversation(messagesEntity.messagesEntity.conversationThreadId)!!
            // Only the first attachment is retried, even if a row has several.
            val attachmentEntity = attachmentsList.first()
            // A file with the content-type attribute (contentType > 0)
            // is downloaded from its URL.
            if (attachmentEntity.contentType != null && attachmentEntity.contentType!! > 0) {
                val message = MsgUtils.toFTMessage(messagesEntity)
                val attachment = AttachUtils.toAttachment(attachmentEntity)
                // An mStoreFileContentEncoding of 1 selects "base64"; any other value passes a
                // null encoding to downloadFile.
                val encoding =
                    if (attachmentEntity.mStoreFileContentEncoding == 1) {
                        "base64"
                    } else null
                FileDownloadManager.downloadFile(conversation, message, attachment, encoding)
            } else {
                // A null, zero or negative contentType lands here, and the payload download is
                // used instead of the file URL.
                val message = MsgUtils.toFTMessage(messagesEntity)
                val attachment = AttachUtils.toAttachment(attachmentEntity)
                FileDownloadManager.downloadPayload(conversation, message, attachment)
            }
        }
        return true
    }

    /**
     * updateMessagesStatus: resets the status of pending outgoing messages on the given lines.
     * Returns -1 when no lines are given.
     */
    suspend fun updateMessagesStatus(lines: List<String>): Int {
        MsgSdkLog.d(TAG, "updateMessagesStatus(), lines : ${MsgUtils.getMaskedParticipants(lines)}")
        if (lines.isEmpty()) {
            MsgSdkLog.d(TAG, "updateMessagesStatus(), lines are empty")
            return -1
        }
        // Rows in status 1 or 34 on the lines become 19, with 1 as the type argument; the result
        // is the repository's count, so 0 means no row matched, which differs from the -1 for
        // empty lines.
        val messageStatusList = mutableListOf(1, 34)
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateMessagesStatus(
            lines, messageStatusList, 19,
            1
        )
    }

    /**
     * Pending ids and their conversation ids are gathered first, because both queries filter on
     * statuses 1, 34 and 19, which resetMessagesStatus then changes to 9; run after the reset they
     * would find nothing.
     */
    suspend fun resetAllMessagesStatus(): Int {
        MsgSdkLog.d(TAG, "resetAllMessagesStatus()")

        val messageStatusList = mutableListOf(1, 34, 19)
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        val messageIds = messagesRepository.getAllPendingMessageIds(
            messageStatusList, 1
        )
        val conversationIds = messagesRepository.getAllPendingMessageConversationIds(
            messageStatusList
        )
        // Both lists must be non-empty; with ids but no conversation ids, nothing is marked
        // unseen.
        if (messageIds.isNotEmpty() && conversationIds.isNotEmpty()) {
            messagesRepository.markFailedMessagesAsUnSeen(messageIds, conversationIds)
        }
        // Update the display report sending error
        MessageHelper.updateDisplayReportSendingError()
        //reset the file upload percentage to 0
        messagesRepository.resetAllFileUploadPercentage(messageIds, 0)
        // Reset the status of the pending messages
        return messagesRepository.resetMessagesStatus(
            messageStatusList, 9,
            1
        )
    }

    // This function will reset all message (FT / Text) statuses.
    suspend fun resetMessagesStatusBasedOnTime(): Int {
        MsgSdkLog.d(
            TAG, "resetMessagesStatus()")
        // Two passes over statuses 1 and 34 with one cutoff: ids before it are reset with (9, 1),
        // ids after it with (19, 2). Each pass marks its messages unseen and zeroes upload
        // progress only when both its id lists are non-empty, and the return value is the sum of
        // the two resets.
        val messageStatusList = mutableListOf(1, 34)
        val messageTime = System.currentTimeMillis() - 70000
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()

        // Ids are read before resetMessagesStatus changes their status, since the status filter
        // would no longer match afterwards.
        val messagesIds = messagesRepository.
        getAllPendingMessageIdsLesserThanMessageTime(messageStatusList, messageTime)
        val conversationIds = messagesRepository.
        getAllPendingMessageConversationIdsWithinMessageTime(messageStatusList, messageTime)
        if(messagesIds.isNotEmpty() && conversationIds.isNotEmpty()) {
            messagesRepository.markFailedMessagesAsUnSeen(messagesIds, conversationIds)
            //reset the file upload percentage to 0
            messagesRepository.resetAllFileUploadPercentage(messagesIds, 0)
        }
        // Update the display report sending error
        MessageHelper.updateDisplayReportSendingError()
        // Reset the status of messages older than the cutoff
        var count = messagesRepository.
                resetMessagesStatus(messageStatusList,
            9, 1)

        val apiFailedStatusList = mutableListOf(1, 34)
        val messagesIds2 =
            messagesRepository.getAllPendingMessageIdsGreaterThanMessageTime(apiFailedStatusList,
                messageTime)

        val conversationIds2 =
            messagesRepository.getAllPendingMessageConversationIdsGreaterThanMessageTime(apiFailedStatusList,
                messageTime)
        // Same non-empty guard as the first pass, applied to the post-cutoff ids.
        if(messagesIds2.isNotEmpty() && conversationIds2.isNotEmpty()) {
            messagesRepository.markFailedMessagesAsUnSeen(messagesIds2, conversationIds2)
            //reset the file upload percentage to 0
            messagesRepository.resetAllFileUploadPercentage(messagesIds2, 0)
        }
        // Update the display report sending error
        MessageHelper.updateDisplayReportSendingError()

        // Adds the second reset to the first; for example, 3 rows in the first and 2 in the second
        // return 5.
        count += messagesRepository
            .resetMessagesStatus(apiFailedStatusList,
            19, 2)
        return count
    }

    /**
     * File status 18 becomes 37 for every attachment, with no time filter and no message type
     * argument.
     */
    suspend fun resetAllFileMessagesStatus(): Int {
        //If there are any other statuses that needs to be checked,
        // then define a list of messagestatuses to be checked
        MsgSdkLog.d(
            TAG, "resetAllFileMessagesStatus()"
        )
        val fileStatusList = mutableListOf(18)
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.resetFileStatus(fileStatusList, 37)
    }

    // Resets the time outed message status. So that they can be retried again
    suspend fun resetIncomingMessagesStatusBasedOnTime(): Int {
        MsgSdkLog.d(TAG, "resetIncomingMessagesStatusBasedOnTime()")
        // Incoming file messages (type 2) in file status 18 are split by the cutoff: those before
        // it go to file status 37, those after it to 19, and the two counts are summed.
        val fileStatusList = mutableListOf(18)
        val messageTime = System.currentTimeMillis() - 70000
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        // Messages older than the cutoff
        val messagesIdsLesser =
            messagesRepository.getAllPendingMessageIdsLesserThanMessageTime(
                fileStatusList,
                2,
                messageTime
            )
        // resetBulkFileStatus receives the id list as returned, even when it is empty.
        var count =
            messagesRepository.resetBulkFileStatus(messagesIdsLesser, 37)
        // Messages newer than the cutoff
        val messagesIdsGreater =
            messagesRepository
                .getAllPendingMessageIdsGreaterThanMessageTime(
                    fileStatusList, 2, messageTime
                )
        // For example, 4 ids before the cutoff and 1 after return 5 when every row updates.
        count += messagesRepository
            .resetBulkFileStatus(messagesIdsGreater, 19)
        return count
    }

    /**
     * The entity is written as given; returns the repository's Int result.
     */
    suspend fun updateMessage(messagesEntity: MessagesEntity): Int {
        MsgSdkLog.d(TAG, "updateMessage()")
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateMessage(messagesEntity)
    }

    /**
     * Lookup keyed by message id, content type and URL index; null when the repository finds no
     * row.
     */
    suspend fun getPreviewData(
        messageId: Int,
        contentType: Int,
        urlIndex: Int
    ): Attachment? {
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.getPreviewData(messageId, contentType, urlIndex)?.let {
            AttachUtils.toAttachment(it)
        }
    }

    /**
     * Invalid when both previewUrl and websiteUrl are null or the timestamp is missing; otherwise
     * valid while younger than 86,400,000 ms. A timestamp 3,600,000 ms old is valid, and one
     * exactly 86,400,000 ms old is not, because the comparison is strict.
     */
    fun isValidPreviewData(previewData: Attachment): Boolean {
        if ((previewData.previewUrl == null && previewData.websiteUrl == null)
            || previewData.previewUrlTimestamp == null
        ) return false
        // Preview data is valid for one day
        return System.currentTimeMillis() - (previewData.previewUrlTimestamp ?: 0L) < 86400000L
    }

    /**
     * Forwarded message can have attachment/(IRCS) payload - update the message to database and
     * update the file attachment object as well when the forwarding is done
     * @param message Message entity
     * @param messageText of the forwarded text message
     * @param fileName of the forwarded file message
     * @param fileUri of the forwarded file message
     */
    fun updateMessageObject(
        message: FTMessage,
        messageText: String?,
        fileName: String?,
        fileUri: String?,
        subject: String? = null
    ) {

        MsgSdkLog.d(TAG, "updateMessageObject(), messageText:"+
                "${LoggingMaskUtil.maskText(messageText ?: "", Logger.isDebugBuild())}, "+
                "fileName:$fileName, "+
                "fileUri:$fileUri, "+
                "subject:$subject")

        val messageWithAttachment =  MsgUtils.fromFTMessage(message)
        // messageStatus is read before any edits so it can be written back unchanged at the end.
        val dbMessageStatus = messageWithAttachment.messagesEntity.messageStatus
        // With a fileUri, the first attachment gets the new name, URI, size, content type (as both
        // fileType and contentType) and thumbnail, and messageText is left as it is; without one,
        // only messageText is replaced. first() throws NoSuchElementException if the entity has no
        // attachment.
        fileUri?.let { fileUri ->
            val contentType = FileUtils.getContentType(fileUri)
            val attachment = messageWithAttachment.attachmentEntity.first()
            attachment.fileName = fileName
            attachment.fileUri = fileUri
            attachment.fileSize = FileUtils.getFileSize(fileUri)
            attachment.fileType = contentType
            attachment.contentType = contentType
            attachment.fileThumbUri = FileUtils.getThumbnail(fileUri)?.thumbnailUrl
        } ?: run {
            messageWithAttachment.messagesEntity.messageText = messageText
        }
        // Applying message Subject
        if(!subject.isNullOrEmpty()){
            messageWithAttachment.messagesEntity.subject = subject
        }
        // Restore the message status in case it got overridden during the processing
        messageWithAttachment.messagesEntity.messageStatus = dbMessageStatus
        MsgSdkLog.d(
            TAG, "handleMultiplePayloadParts(), messageId: " + message.id +
                    ", dbMessageStatus:$dbMessageStatus"
        )
        //update messages and attachment in database
        CoroutineScope(Dispatchers.IO).launch { //new thread
            val messagesRepository = MessageManager.getMessagesRepositoryInstance()
            messagesRepository.updateMessage(messageWithAttachment.messagesEntity)
            if (fileUri != null) {
                messagesRepository.updateAttachment(messageWithAttachment.attachmentEntity.first())
            }
        }
    }

    // Applying local subject or saving subject other party sent
    fun updateConversationSubject(conversationThreadId: Int, subject: String?) {
        // A null subject does nothing; otherwise the write runs on a new IO scope, after this
        // function has returned.
        subject?.let {
            MsgSdkLog.d(
                TAG, "updateConversationSubject(), conversationThreadId: $conversationThreadId" +
                        ", subject: $subject"
            )
            CoroutineScope(Dispatchers.IO).launch { //new thread
                // The fully qualified name targets the package-level updateConversationSubject; an
                // unqualified call would resolve to this member and recurse.
                com.norlerel.digits.messagingsdk.message.helper.updateConversationSubject(conversationThreadId, it)
            }
        }
    }

    // Queues a bounce-back error message for the conversation; always returns -1
    suspend fun insertBounceBackMsg(
        conversation: Conversation,
        isAttachment: Boolean = false,
        imdnId: String?,
        lineId: String?,
        messageType: Int?
    ): Long {
        MsgSdkLog.d(
            TAG,
            "insertBounceBackMsg(), conversation.id:${conversation.threadId}, " +
                    "imdnId:$imdnId, " +
                    "lineId:${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())}, " +
                    "messageType:$messageType")

        mutex.lock()
        try {
            // The isAttachment flag only chooses which string resource becomes the message text.
            val errorMsg = if (isAttachment) {
                MessagingSdk.getContext().getString(R.string.emergency_error_attachment)
            } else {
                MessagingSdk.getContext().getString(R.string.emergency_error)
            }

            // Prefers the first participantList address and falls back to the first participants
            // entry when participantList or that address is null; get(0) throws
            // IndexOutOfBoundsException on an empty list.
            val recipient =  conversation.participantList?.get(0)?.address ?:
            conversation.participants.get(0)

            val recipientLineId = conversation.lineId

            var textMessage: TextMessage? = null
            // When the conversation has no lineId, no TextMessage is built and nothing is queued;
            // the message uses imdnId, or "" if it is null, and 2 as the type argument.
            recipientLineId?.let {
                textMessage = MsgUtils.buildTextMessage(
                    imdnId.orEmpty(),
                    conversation.threadId,
                    it, recipient, errorMsg,
                    2,
                    System.currentTimeMillis()
                )
            }

            //If a bounce back message with same imdn Id doesn't exist in database,
            // insert the bounce back message
            textMessage?.also {
                // run makes the converted entity the receiver, so this below is the entity sent
                // into the channel; a null conversion skips the block.
                MsgUtils.fromTextMessage(it)?.run {
                    // Skipped when the message type or line id is not provided.
                    if (messageType != null && lineId != null) {
                        // Reinitialize channel if it is closed for send the new entry
                        if (bounceBackMessagesChannel.isClosedForSend) {
                            // send on a closed channel throws, so a new channel replaces the
                            // cancelled one before sending.
                            bounceBackMessagesChannel = Channel(Channel.UNLIMITED)
                        }
                        // This is to avoid multiple coroutines looking up
                        // and inserting the message at the same time.
                        bounceBackMessagesChannel.send(this)
                        // Each send is followed by exactly one receive under the same mutex;
                        // because the channel is FIFO, the entry processed is the oldest one
                        // queued.
                        processNextBounceBackMessageEvent()
                    }
                }
            }
        } finally {
            mutex.unlock()
        }
        // -1 is returned whether or not a row was inserted; the new entry id is only logged in
        // processNextBounceBackMessageEvent.
        return -1
    }

    /**
     * Takes one entry from the channel. An entry missing its IMDN id, line id or message type has
     * already been received when an early return happens, so it is dropped without being stored.
     */
    private suspend fun processNextBounceBackMessageEvent() {
        // The isEmpty check keeps receive from suspending when nothing is queued.
        if (bounceBackMessagesChannel.isClosedForSend || bounceBackMessagesChannel.isEmpty)
            return

        val bounceBackMessage = bounceBackMessagesChannel.receive()
        val imdnId = bounceBackMessage.messageImdn ?: return
        val lineId = bounceBackMessage.lineId ?: return
        val messageType = bounceBackMessage.messageType ?: return
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        // A row is inserted only when none exists with the same IMDN id, line id and type, so
        // repeated bounce-backs for one message store a single row.
        val messageDetails = messagesRepository.getMessagesByImdnId(imdnId, lineId, messageType)
        MsgSdkLog.d(
            TAG,
            "processNextBounceBackMessageEvent(), insertBounceBackMsg(), message with imdnId:$imdnId in the database, messages:$messageDetails"
        )
        //If a bounce back message with same imdn Id doesn't exist in database, insert the bounce back message
        if (messageDetails == null) {
            val entryId = messagesRepository.insertMessage(bounceBackMessage)
            MsgSdkLog.d(
                TAG,
                "processNextBounceBackMessageEvent(), insertBounceBackMsg(), insert bounce-back message with imdnId:$imdnId in the database, entryId:$entryId"
            )
        }
    }

    fun cancelAllChannelsOnLogout() {
        // cancel() closes the channel and discards queued entries; the next insertBounceBackMsg
        // creates a new channel.
        bounceBackMessagesChannel.cancel()
    }

    /**
     * With a number, the matching participant row gets every capability flag set to 0 and
     * capabilityCheckTimestamp set to the string "0"; a missing participant is skipped. The
     * in-memory capability lookup and removal below run even when participantNumber is null.
     */
    suspend fun resetParticipantCapabilities(participantNumber: String?){
        MsgSdkLog.d(
            TAG,
            "resetParticipantCapabilities(), resetParticipantCapabilities(), participantNumber:" +
                    LoggingMaskUtil.maskMsisdn(
                        participantNumber ?: "",
                        Logger.isDebugBuild()))
        participantNumber?.let {
            MsgSdkLog.d(
                TAG,
                "resetParticipantCapabilities(), resetParticipantCapabilities(), " +
                        "getParticipantByNumber, sender:" + LoggingMaskUtil.maskMsisdn(
                    participantNumber,
                    Logger.isDebugBuild())
            )
            val messagesRepository = MessageManager.getMessagesRepositoryInstance()
            val participant = messagesRepository.getParticipantByNumber(participantNumber)
            participant?.apply {
                capabilityCheckTimestamp = "0"
                chatCapability = 0
                fileTransferCapability = 0
                fileTransferHttpCapability = 0
                ogcCapabilityStatus = 0
                vcCapabilityStatus = 0
                voiceCallCapability = 0
                standaloneMsgCapability = 0
                geoLocationCapability = 0
                // Only this one participant row is written back; the Int result is just logged.
                val updatedStatus =
                    messagesRepository.updateParticipant(this)
                MsgSdkLog.d(
                    TAG,
                    "resetParticipantCapabilities(), resetParticipantCapabilities(), calling updateParticipant to reset all the capabilities of this participant, " +
                            "updatedStatus:$updatedStatus, participantId:${id}, recipientNumber:${
                                LoggingMaskUtil.maskMsisdn(recipientNumber ?: "", Logger.isDebugBuild())}"
                )
            }
        }

        // Enables the capabilities of user again by removing the previous entry of number from in-memory hash
        val capabilityModel = CapabilityManager.getCapabilityModel(participantNumber)
        capabilityModel?.run {
            CapabilityManager.removeCapabilityModel(this)
        }
    }

    /**
     * For each number that is not an email or emergency number, a valid cached capability model is
     * kept; an expired or missing one is replaced by a default model marked fetch-in-progress, and
     * the number is queued for fetching. With A valid, B expired and C unknown, the list is [B,
     * C], two defaults are added, and getCapabilities is called once.
     */
    suspend fun refreshCapabilities(contactNumbers: List<String>, lineId: String?, threadId: Int) {

        MsgSdkLog.d(
            TAG,
            "refreshCapabilities(), contactNumbers:${MsgUtils.getMaskedParticipants(contactNumbers)}, " +
                    "lineId:${LoggingMaskUtil.maskMsisdn(lineId ?: "", Logger.isDebugBuild())}, " +
                    "threadId: $threadId"
        )
        val capabilityExpiredList = ArrayList<String>()
        // Assigned on every path before it is read, once per number.
        var createDefaultCapabilityModel: Boolean
        for (contactNumber in contactNumbers) {
            //Skip the fetch for email address
            if (MsgUtils.isEmailAddress(contactNumber)) {
                continue
            }
            // Skip emergency numbers
            if (MsgUtils.isEmergencyMessagingNumber(contactNumber)){
                continue
            }
            val capabilityModel = ConversationHelper
                .getCapabilityModel(contactNumber)
            if (capabilityModel != null) {
                // A valid cached model is kept and the number is not fetched again.
                if (ConversationHelper.isCapabilityValid(capabilityModel)) {
                    createDefaultCapabilityModel = false
                } else {
                    // The expired model is cleared and removed from the manager before a default
                    // replaces it.
                    ConversationHelper.clearCapability(capabilityModel)
                    CapabilityManager.removeCapabilityModel(capabilityModel)
                    createDefaultCapabilityModel = true
                    capabilityExpiredList.add(contactNumber)
                }
            } else {
                createDefaultCapabilityModel = true
                capabilityExpiredList.add(contactNumber)
            }

            if (createDefaultCapabilityModel) {
                // The placeholder is stored with CAPABILITY_FETCH_IN_PROGRESS, so the manager
                // holds a model for this number while the fetch below is requested.
                val newCapabilityModel = CapabilityModel().defaultCapabilityModel(contactNumber)
                newCapabilityModel.capabilityStatus = newCapabilityModel.CAPABILITY_FETCH_IN_PROGRESS
                CapabilityManager.addCapabilityModel(newCapabilityModel)
            }
        }

        MsgSdkLog.d(
            TAG,
            "refreshCapabilities(), " +
                    "capabilityExpiredList:${MsgUtils.getMaskedParticipants(capabilityExpiredList)}")

        // One request covers every expired or unknown number; nothing is requested when every
        // number was valid, an email or an emergency number.
        if (capabilityExpiredList.isNotEmpty()) {
            MessageApiRepo.getCapabilities(
                capabilityExpiredList, lineId,
                threadId
            )
        }
    }

    /**
     * Fire-and-forget delete on a new IO scope; it returns before the row is removed.
     */
    fun deleteAttachmentByMessageId(messageId: Int) {
        MsgSdkLog.d(TAG, "deleteAttachment(), messageId:$messageId")
        //new thread
        CoroutineScope(Dispatchers.IO).launch {
            MessageManager.getMessagesRepositoryInstance().deleteAttachmentByMessageId(messageId)
        }
    }

    /**
     * Returns false for null or empty input, and true after every message has been dispatched or
     * deferred.
     */
    suspend fun resendPendingEmergencyMessages(emergencyMessageList: List<Messages>?): Boolean {

        MsgSdkLog.d(
            TAG, "resendPendingEmergencyMessages(), emergencyMessageList : $emergencyMessageList"
        )
        if (emergencyMessageList.isNullOrEmpty()) {
            MsgSdkLog.d(
                TAG,
                "resendPendingEmergencyMessages(), emergencyMessageList are empty"
            )
            return false
        }

        for (messageEntity in emergencyMessageList) {
            val message = MsgUtils.toMessage(messageEntity)
            val conversation = ConversationHelper
                .getConversation(message.conversationThreadId)!!
            // The conversation receives the result of a second toMessage call, not the message
            // object sent below.
            conversation.addMessage(MsgUtils.toMessage(messageEntity))
            ConversationCache.update(conversation)

            // Branches are tried in order: Active sends at once; a null or empty sessionId sets up
            // an emergency session; otherwise a conversation not yet SessionAvailable is marked so
            // and rechecked. A conversation already SessionAvailable with a session id matches no
            // branch, and nothing is done for that message.
            when {
                conversation.convStateContext.mStateContext is Active -> {
                    textMsgFSM.sendEmergencyTextMessage(message, conversation)
                }
                TextUtils.isEmpty(conversation.sessionId) -> {
                    msgFSM.setUpEmergencyChatSession(conversation)
                }
                conversation.convStateContext.mStateContext !is SessionAvailable -> {
                    conversation.convStateContext.setState(SessionAvailable())
                    ConversationCache.update(conversation)
                    msgFSM.checkChatSessionAvailability(conversation)
                }
            }
        }
        return true
    }

    /**
     * Writes the shown flag for one message; returns the repository's Int result.
     */
    suspend fun updateIsNotificationShownStatus(
        messageId: Int, isNotificationShown: Int
    ): Int {
        MsgSdkLog.d(
            TAG, "updateIsNotificationShownStatus(), messageId:$messageId, " +
                    "isNotificationShown:$isNotificationShown"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateIsNotificationShownStatus(
            messageId, isNotificationShown
        )
    }

    /**
     * Progress is stored against the attachment id, not the message id.
     */
    suspend fun updateFileUploadPercentage(attachmentId: Int, fileUploadProgress: Int): Int {
        MsgSdkLog.d(
            TAG, "updateFileUploadPercentage(), attachmentId:$attachmentId, " +
                    "fileUploadProgress:$fileUploadProgress"
        )
        val messagesRepository = MessageManager.getMessagesRepositoryInstance()
        return messagesRepository.updateFileUploadPercentage(attachmentId, fileUploadProgress)
    }

    /**
     * Returns the repository's Int directly; like the getOrCreate methods, it uses the provider
     * repository instance.
     */
    suspend fun getDeleteStatusOfMessage(messageEntryId: Int): Int {
        MsgSdkLog.d(TAG, "getDeleteStatusOfMessage(), messageEntryId : $messageEntryId")
        return MessageManager
            .getMessagesRepositoryProviderInstance().getDeleteStatusOfMessage(messageEntryId)
    }

}
