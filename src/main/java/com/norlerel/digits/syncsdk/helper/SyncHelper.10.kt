package com.norlerel.digits.syncsdk.helper

import android.annotation.SuppressLint
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.onEmpty

@SuppressLint("StaticFieldLeak")
object SyncHelper {
    private val TAG = SyncSdkLog.makeLogTag(SyncHelper::class.java)
    /**
     * Every method reads these lateinit fields, so both must be assigned before any call or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var messageManager: MessageManager
    private lateinit var callLogRepository: CallLogRepository

    /**
     * This method marks the Conversations as deleted and deletes those whose last message is older than ChatTTL.
     *
     * @param threadIds List of ThreadId as {@link Int}
     * @param chatTTL Time in milliSeconds for Chat Messages.
     */
    suspend fun markConversationsAsDeleted(threadIds:  List<Int>, chatTTL: Long) {
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() threadIds=$threadIds")
        val lastCutoffTime = System.currentTimeMillis() - chatTTL
        // A conversation with no message time is never expired, and the cutoff is inclusive. With
        // now = 1,000,000 and chatTTL = 400,000 the cutoff is 600,000, so a last message at
        // exactly 600,000 is purged.
        val expiredConversationIds = messageManager.messagesRepositoryInstance.getConversationsByIds(
            threadIds.map { it.toLong() }
        ).filter { it.messageTime != null && it.messageTime!! <= lastCutoffTime }.map { it.id }
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() ${expiredConversationIds.size} expired conversations to be deleted")
        // Every given thread is marked deleted, but only the expired subset found above is removed
        // from the database.
        messageManager.messagesRepositoryInstance.markConversationsAsDeleted(threadIds)
        val deleteCount = messageManager.messagesRepositoryInstance.deleteConversationsByIds(expiredConversationIds)
        SyncSdkLog.d(TAG, "markConversationsAsDeleted() deleted $deleteCount expired conversations")
    }

    /**
     * This method marks the messages as deleted and purge it from the database with both ChatTTL and FtTTL.
     *
     * @param messageIds List of the message ids
     * @param chatTTL Time in milliSeconds for Chat Messages.
     * @param ftTTL Time in milliSeconds for File transfer Messages.
     */
    suspend fun markMessagesAsDeleted(
        messageIds: List<Int>,
        chatTTL: Long,
        ftTTL: Long
    ) {
        SyncSdkLog.d(TAG, "markMessagesAsDeleted() chatTTL=$chatTTL, ftTTL=$ftTTL, messageIds=$messageIds")
        messageManager.messagesRepositoryInstance.markMessagesAsDeleted(messageIds)

        //purge old messages
        val chatDeleteCount = messageManager.messagesRepositoryInstance.deleteTextMessagesByTimeStamp(System.currentTimeMillis() - chatTTL)
        val ftDeleteCount = messageManager.messagesRepositoryInstance.deleteFTMessagesByTimeStamp(System.currentTimeMillis() - ftTTL)
        SyncSdkLog.d(TAG, "markMessagesAsDeleted() deleted $chatDeleteCount expired text messages and $ftDeleteCount expired FT messages")
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun deleteConversations() {
        SyncSdkLog.d(TAG, "deleteConversations()")
        val conversationIds = messageManager.messagesRepositoryInstance.getDeletedConversationsIds()
        // A null id list is logged as zero and deletes nothing.
        SyncSdkLog.d(TAG, "deleteConversations() deleting ${conversationIds?.size ?: 0} conversations")
        conversationIds?.forEach { conversationId ->
            messageManager.messagesRepositoryInstance.getAllMessages(conversationId)
                .onEmpty { deleteConversationsOnEmpty(conversationId) }
        }
    }

    suspend fun deleteMessages(objectIds: List<String>): Int {
        SyncSdkLog.d(TAG, "deleteMessages()")
        return messageManager.messagesRepositoryInstance.deleteMessages(objectIds)
    }

    suspend fun deleteCallLogs(objectIds: List<String>): Int {
        SyncSdkLog.d(TAG, "deleteCallLogs()")
        var deletedCount = 0
        // Each id is passed through PnsParseUtils.getObjectId before the lookup, and the returned
        // count is the sum of the per-id delete results.
        objectIds.forEach { objectId ->
            deletedCount += callLogRepository.delete(
                callLogRepository.getCallLogByObjectId(PnsParseUtils.getObjectId(objectId)))
        }
        return deletedCount
    }

    suspend fun getDeletedMessagesObjectIds(lineId: String): List<String> {
        SyncSdkLog.d(TAG, "getDeletedMessagesObjectIds")
        return messageManager.messagesRepositoryInstance.getDeletedMessagesObjectIds(lineId)
    }

    fun refreshContactDetailsOnFullSync() {
        SyncSdkLog.d(TAG, "refreshContactDetailsOnFullSync")
        messageManager.messagesRepositoryInstance.refreshContactDetails()
    }

    suspend fun getLatestMessageTime (lineId: String): Long {
        SyncSdkLog.d(TAG, "getLatestMessageTime")
        return messageManager.messagesRepositoryInstance.getLatestMessageTime(lineId)
    }

    suspend fun getLatestCallLog (lineId: String): Long {
        SyncSdkLog.d(TAG, "getLatestMessageTime")
        return callLogRepository.getLatestCallLog(lineId)
    }
}
