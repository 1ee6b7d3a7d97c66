/*
 * Reads a legacy messaging database of threads, messages and recipients through three DAOs
 * obtained from a LegacyMessageDbProvider, and marks legacy messages as copied. getMatchingThread
 * looks up a thread by conversation id and line id first. If that finds nothing, it resolves each
 * participant's number to a recipient id and joins the sorted ids into a comma-separated key. It
 * then looks the thread up by that key. Thread and message lookups log their inputs and results
 * under TAG.
 */
package com.norlerel.digits.coresdk.migration.database.repository.messaging

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.CommonEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.RecipientsEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsDao
import com.norlerel.digits.coresdk.migration.database.daoEntity.messaging.ThreadsEntity
import com.norlerel.digits.coresdk.migration.database.provider.LegacyMessageDbProvider
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

class LegacyMessageRepository(dbProvider: LegacyMessageDbProvider) {
    private val TAG = LegacyMessageRepository::class.java.simpleName
    private val threadsDao: ThreadsDao
    private val commonDao: CommonDao
    private val recipientsDao: RecipientsDao

    init {
        threadsDao = dbProvider.threadsDao()
        commonDao = dbProvider.commonDao()
        recipientsDao = dbProvider.recipientsDao()
    }

    suspend fun getAllThreads(lineId: String): List<ThreadsEntity?>? {
        val list = threadsDao ?.getAllThreads(lineId)
        SdkLog.d(TAG, "getAllThreads  $list")
        return list
    }

    suspend fun getAllMessages(id: Int?): List<CommonEntity>? {
        // A null id skips the query and yields null rather than an empty list.
        val msgs: List<CommonEntity>? = if (id != null) commonDao ?.getAllMessages(id) else null
        SdkLog.d(TAG, "getAllMessages() id=$id, msgs.size=${msgs?.size}")
        return msgs
    }

    suspend fun getMatchingThread(
        conversationId: String,
        participantList: List<ParticipantsEntity>,
        lineId: String,
        msgsRepo: MessagesRepository
    ): ThreadsEntity? {
        // The line id is passed through LoggingMaskUtil.maskMsisdn before logging, with
        // Logger.isDebugBuild() as its second argument.
        SdkLog.d(
            TAG, "getMatchingThread" + "(\n" + "conversationId: ${conversationId}\n" +
                "participantList: ${participantList}\n" + "lineId: ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}\n" + ")")
        var thread = threadsDao ?.getThread(conversationId, lineId)
        SdkLog.d(TAG, "getMatchingThread  $thread")
        // This fallback runs only when no thread matched the conversation id. Participants without
        // a recipientNumber are dropped, so numbers ["+1", null, "+2"] give recipients ["+1",
        // "+2"].
        if (thread == null) {
            val recipients: ArrayList<String> = ArrayList<String>()
            for (participant in participantList) {
                participant.recipientNumber ?.let { recipients.add(it) }
            }
            val strRecipients = getRecipientIds(recipients)
            SdkLog.d(TAG, "matching thread for recipient $strRecipients.")
            // getRecipientIds returns null for an empty recipient list, and in that case the
            // thread stays null.
            if (strRecipients != null) {
                thread = threadsDao ?.getThreadFromRecipients(strRecipients, lineId)
            }
        }
        SdkLog.d(TAG, "Found matching thread $thread.")
        return thread
    }

    fun markAllOldMessagesAsCopied(messageTime: Long?, threadId:Int?) {
        // messageTime is narrowed with toInt(), which keeps only its low 32 bits, before it
        // reaches the DAO. A null time or null threadId is passed on as null.
        commonDao?.markAllOldMessagesAsCopied(messageTime ?.toInt(), threadId)
    }

    /**
     * Builds a sorted, comma-separated list of the recipients' ids; unknown recipients (-1) are skipped.
     */
    private suspend fun getRecipientIds(recipients: ArrayList<String>?): String? {
        // A null or empty list returns null, not an empty string.
        if (recipients.isNullOrEmpty()) {
            return null
        }
        val sortedList: ArrayList<Int> = ArrayList<Int>()
        for (recipient in recipients) {
            val i = getRecipientId(recipient)
            SdkLog.d(TAG, "getRecipientIds recipient : $recipient id : $i")
            // -1 stands for a number with no recipient id. For example, numbers that resolve to 7,
            // -1 and 3 give the sorted list [3, 7] and the key "3,7". If every number resolves to
            // -1, the result is an empty string rather than null.
            if (i != -1) {
                sortedList.add(i)
            }
        }
        sortedList.sort()
        var strrecipientID: String = sortedList.joinToString(",")
        if (strrecipientID.length > 1 && strrecipientID.endsWith(",")) {
            strrecipientID = strrecipientID.substring(0, strrecipientID.length - 1)
        }
        return strrecipientID
    }

    private suspend fun getRecipientId(recipientNumber: String): Int {
        // The !! throws a NullPointerException if the DAO yields null for this number.
        return recipientsDao ?.getRecipientId(recipientNumber)!!
    }

    fun getRecipient(recipientId: String): String? {
        return recipientsDao ?.getRecipient(recipientId)
    }

    fun getRecipientData(recipientId: String) :RecipientsEntity? {
        return recipientsDao ?.getRecipientData(recipientId)
    }

    fun markMsgAsCopied(id: Int?) {
        commonDao ?.markMsgAsCopied(id)
    }

    suspend fun isCommonTableEmpty(): Boolean {
        // Unlike the other commonDao calls, this one uses !!, so a null DAO throws instead of
        // being skipped.
        return commonDao!!.isTableEmpty()
    }

}
