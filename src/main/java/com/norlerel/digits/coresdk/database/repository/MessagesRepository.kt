/*
 * Gives the rest of the SDK one entry point over the messaging database: conversations, messages,
 * attachments, participants, conversation-participant links and read receipts, each reached
 * through a DAO taken from the DataBaseProvider when the repository is built. Most methods log
 * their inputs, masking numbers and text through LoggingMaskUtil, then make one DAO call and
 * return its result unchanged; list queries come back as Flows, usually wrapped in
 * distinctUntilChanged. The real logic here is in three places: conversation creation, which finds
 * or creates participants by number and links them to the new thread; participant upkeep, which
 * fills names, photos and text avatars from ContactsSDK; and search, which merges two result
 * lists. Two flags decide whether several lookups match numbers with the PHONE_NUMBERS_EQUAL SQL
 * function or with exact DAO queries. refreshContactsJob stops a new background contact refresh
 * from starting while the last one is still active.
 */
package com.norlerel.digits.coresdk.database.repository

import android.telephony.PhoneNumberUtils
import androidx.sqlite.db.SimpleSQLiteQuery
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentDao
import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantDao
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationsDao
import com.norlerel.digits.coresdk.database.daoEntity.MessagesDao
import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsDao
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsDao
import com.norlerel.digits.coresdk.database.daoEntity.ReadReceiptsEntity
import com.norlerel.digits.coresdk.database.model.Conversation
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.model.DraftMessageUpdate
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.coresdk.utils.Utils
import com.norlerel.digits.coresdk.utils.toJson
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf

class MessagesRepository(dbProvider: DataBaseProvider) {
    private val TAG = "MessagesRepository"

    /**
     * Each DAO is fetched once, here, and reused by every call. The repository keeps no other
     * database state of its own.
     */
    private val conversationsDao: ConversationsDao = dbProvider.conversationsDao()
    private val messagesDao: MessagesDao = dbProvider.messagesDao()
    private val attachmentDao: AttachmentDao = dbProvider.attachmentDao()
    private val participantsDao: ParticipantsDao = dbProvider.participantsDao()
    private val readReceiptsDao: ReadReceiptsDao = dbProvider.readReceiptsDao()
    private val conversationParticipantDao: ConversationParticipantDao =
        dbProvider.conversationParticipantDao()
    /**
     * Kept in a var rather than called directly, so updateContactDetails reads contacts only
     * through this reference.
     */
    private var contactsSDK = ContactsSDK
    /**
     * Holds the coroutine started by refreshContactDetails. That method checks it and skips a new
     * refresh while the previous one is still active. The field is public, so outside code can
     * also read or cancel it.
     */
    var refreshContactsJob: Job? = null
    /**
     * When true, which is the default, getParticipantByNumber and
     * getConversationByParticipantsAndLineId build raw queries with PHONE_NUMBERS_EQUAL, so
     * different written forms of the same number can match. When false, they fall back to the
     * DAO's own lookups.
     */
    var usePhoneNumberEquals = true
    /**
     * Supplies the third argument of PHONE_NUMBERS_EQUAL: 1 when true, 0 when false. It starts
     * false and nothing in this class assigns it, so the raw queries here always pass 0.
     */
    private var useStrictPhoneNumberComparation = false

    /**
     * Returns the DAO's Long insert result unchanged. The overload further down, which builds a
     * conversation from phone numbers, uses this value as the new thread id.
     */
    suspend fun insertConversation(conversationEntity: ConversationEntity): Long {
        SdkLog.d(TAG, "insertConversation()")
        return conversationsDao.insert(conversationEntity)
    }

    suspend fun insertConversations(conversations: List<ConversationEntity>): List<Long> {
        SdkLog.d(TAG, "insertConversations()")
        return conversationsDao.insertAll(conversations)
    }

    /**
     * Writes a conversation that arrives from sync but keeps the locally held fields of the stored
     * row. If no row has the entity's id, it writes nothing and returns 0. Otherwise it returns
     * the DAO update result.
     */
    suspend fun updateConversation(
        conversationEntity: ConversationEntity, fullSync: Boolean = false
    ): Int {
        // The whole entity is logged only in debug builds.
        if (Logger.isDebugBuild()) {
            SdkLog.d(TAG, "updateConversation() conversationEntity:$conversationEntity")
        }
        // The return inside the let block leaves updateConversation itself, not just the lambda,
        // so nothing below runs for an unknown id.
        val existingConversationEntity =
            conversationsDao.getConversation(conversationEntity.id) ?: let {
                SdkLog.e(TAG, "updateConversation() Can't find conversation id=${conversationEntity.id}")
                return 0
            }
        // Changes the caller's own entity. Status, message time, unread count and both draft
        // fields always come from the stored row, so a sync update cannot reset them. lastMessage
        // keeps the stored value unless fullSync is true or the stored value is null or empty. For
        // example, with stored "hi", incoming "yo" and fullSync false, the result is "hi". With
        // fullSync true, or with a stored "", the incoming "yo" is kept.
        conversationEntity.let {
            it.lastMessageStatus = existingConversationEntity.lastMessageStatus
            it.messageTime = existingConversationEntity.messageTime
            if (!fullSync && existingConversationEntity.lastMessage?.isNotEmpty() == true) {
                it.lastMessage = existingConversationEntity.lastMessage
            }
            it.unreadMessagesCount = existingConversationEntity.unreadMessagesCount
            it.draftMessage = existingConversationEntity.draftMessage
            it.draftMessageTime = existingConversationEntity.draftMessageTime
        }
        return conversationsDao.update(conversationEntity)
    }

    suspend fun updateConversationSubject(threadId: Int, subject: String?): Int {
        SdkLog.d(
            TAG,
            "updateConversationSubject(), threadId:$threadId, subject:$subject"
        )
        return conversationsDao.updateConversationSubject(threadId, subject)
    }

    suspend fun updateConversationMessageCursor(threadId: Int, messageCursor: String?): Int {
        SdkLog.d(
            TAG,
            "updateConversationMessageCursor(), threadId:$threadId, messageCursor:$messageCursor"
        )
        return conversationsDao.updateConversationMessageCursor(threadId, messageCursor)
    }

    suspend fun updateConversationSyncDate(threadId: Int, lastSyncDate: Long): Int {
        SdkLog.d(TAG, "updateConversationSyncDate(), threadId:$threadId, lastSyncDate:$lastSyncDate")
        return conversationsDao.updateConversationSyncDate(threadId, lastSyncDate)
    }

    suspend fun deleteConversation(conversationEntity: ConversationEntity): Int {
        SdkLog.d(TAG, "deleteConversation()")
        return conversationsDao.delete(conversationEntity)
    }

    suspend fun deleteAllConversations() {
        SdkLog.d(TAG, "deleteAllConversations()")
        conversationsDao.deleteAll()
    }

    /**
     * Wrapped in distinctUntilChanged, so a collector gets a new list only when it differs, by
     * equals, from the one before. Most Flow getters in this class do the same.
     */
    fun getAllConversations(): Flow<List<ConversationEntity>> {
        SdkLog.d(TAG, "getAllConversations()")
        return conversationsDao.getAllConversation().distinctUntilChanged()
    }

    /**
     * Both getAllConversationsWithParticipantList overloads pass a fixed empty string as the DAO's
     * second argument. This form takes several lines at once; the String form below takes one
     * line.
     */
    fun getAllConversationsWithParticipantList(lineIds: List<String>): Flow<List<ConversationWithParticipantList>> {
        SdkLog.d(TAG, "getAllConversationsWithParticipantList()")
        return conversationsDao.getAllConversationsWithParticipantList(lineIds, "")
            .distinctUntilChanged()
    }

    fun getAllConversationsWithParticipantList(lineId: String): Flow<List<ConversationWithParticipantList>> {
        SdkLog.d(
            TAG,
            "getAllConversationsWithParticipantList()  lineId: ${
                LoggingMaskUtil.maskMsisdn(
                    lineId,
                    Logger.isDebugBuild()
                )
            }"
        )
        return conversationsDao.getAllConversationsWithParticipantList(lineId, "").distinctUntilChanged()
    }

    /**
     * The getAllConversationIds overloads are plain functions, not suspend, so the DAO call runs
     * on the calling thread.
     */
    fun getAllConversationIds(lineIds: List<String>): List<Int> {
        return conversationsDao.getAllConversationsIds(lineIds)
    }

    fun getAllConversationIds(lineId: String): List<Int> {
        return conversationsDao.getAllConversationsIds(lineId)
    }

    fun getAllConversationObjects(): Flow<List<Conversation>> {
        SdkLog.d(TAG, "getAllConversationsObjects()")
        return conversationsDao.getAllConversationObjects().distinctUntilChanged()
    }

    fun getAllConversationObjects(lineId: String): Flow<List<Conversation>> {
        SdkLog.d(
            TAG,
            "getAllConversationsObjects() lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}"
        )
        return conversationsDao.getAllConversationObjects(lineId).distinctUntilChanged()
    }

    suspend fun getConversation(conversationThreadId: Int): ConversationEntity? {
        SdkLog.d(TAG, "getConversation() conversationThreadId = $conversationThreadId")
        return conversationsDao.getConversation(conversationThreadId)
    }

    /**
     * Unlike most Flow getters here, this one is not wrapped in distinctUntilChanged, so
     * collectors can receive repeated equal values.
     */
    fun getConversationWithParticipantList(conversationThreadId: Int): Flow<ConversationWithParticipantList?> {
        SdkLog.d(TAG, "getConversation() conversationThreadId = $conversationThreadId")
        return conversationsDao.getConversationWithParticipantList(conversationThreadId)
    }

    suspend fun getConversationsByIds(conversationIds: List<Long>): List<ConversationEntity> {
        SdkLog.d(TAG, "getConversationsByIds() conversationIds = $conversationIds")
        return conversationsDao.getConversationsByIds(conversationIds)
    }

    suspend fun deleteConversationsByIds(conversationIds: List<Int>): Int {
        SdkLog.d(TAG, "deleteConversationsByIds() conversationIds = $conversationIds")
        return conversationsDao.deleteConversationsByIds(conversationIds)
    }

    /**
     * lineNumber, taken from lineId by PnsParseUtils.extractNumber, is used only in the log; a
     * null result is logged as a masked empty string. The DAO query gets the original lineId.
     */
    suspend fun getConversationBySessionIdAndLineId(
        sessionId: String,
        lineId: String
    ): ConversationEntity? {
        val lineNumber = PnsParseUtils.extractNumber(lineId)
        SdkLog.d(
            TAG,
            "getConversationBySessionIdAndLineId(), sessionId = ${
                LoggingMaskUtil.maskText(
                    sessionId,
                    Logger.isDebugBuild()
                )
            }" + " lineId=${
                LoggingMaskUtil.maskMsisdn(
                    lineId,
                    Logger.isDebugBuild()
                )
            } line=${
                LoggingMaskUtil.maskMsisdn(
                    (lineNumber ?: ""), Logger.isDebugBuild()
                )
            }"
        )
        return conversationsDao.getConversationBySessionIdAndLineId(sessionId, lineId)
    }

    suspend fun getConversationBySessionId(sessionId: String): ConversationEntity? {
        SdkLog.d(
            TAG,
            "getConversationBySessionId(), sessionId = ${
                LoggingMaskUtil.maskText(
                    sessionId,
                    Logger.isDebugBuild()
                )
            }"
        )
        return conversationsDao.getConversationBySessionId(sessionId)
    }

    suspend fun getConversationByConversationId(
        conversationId: String, lineId: String
    ): ConversationEntity? {
        SdkLog.d(
            TAG,
            "getConversationByConversationId(), conversationId = $conversationId, lineId:${
                LoggingMaskUtil.maskMsisdn(
                    lineId, Logger.isDebugBuild()
                )
            }"
        )
        return conversationsDao.getConversationByConversationId(conversationId, lineId)
    }

    suspend fun getConversationBySyncThreadId(syncThreadId: String): ConversationEntity? {
        SdkLog.d(TAG, "getConversationBySyncThreadId(), syncThreadId = $syncThreadId")
        return conversationsDao.getConversationBySyncThreadId(syncThreadId)
    }

    suspend fun getAllSyncThreadIds(lineId: String): List<String> {
        SdkLog.d(
            TAG,
            "getAllSyncThreadIds : $${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}"
        )
        return conversationsDao.getAllSyncThreadIds(lineId)
    }

    suspend fun insertMessage(messagesEntity: MessagesEntity): Long {
        SdkLog.d(TAG, "insertMessage()")
        return messagesDao.insert(messagesEntity)
    }

    suspend fun insertAllMessage(messagesEntity: List<MessagesEntity>): List<Long> {
        SdkLog.d(TAG, "insertAllMessage()")
        return messagesDao.insertAll(messagesEntity)
    }

    /**
     * Inserts a file-transfer message and its attachments, writing the generated ids back into the
     * object passed in. The message goes in first because each attachment needs its messageId.
     * Each attachment's own insert result then becomes its id. The same Messages instance is
     * returned, now carrying those ids. With an empty attachment list, only the message is
     * inserted.
     */
    suspend fun insertFTMessages(messages: Messages): Messages {
        SdkLog.d(TAG, "insertFTMessages()")
        // The Long insert result is narrowed with toInt because the entity ids are Int.
        val messageId = messagesDao.insert(messages.messagesEntity).toInt()
        messages.let {
            it.messagesEntity.id = messageId
            SdkLog.d(TAG, "insertFTMessages(), messageId:$messageId")
            for (attachmentEntity: AttachmentEntity in it.attachmentEntity) {
                attachmentEntity.messageId = messageId
                val attachmentId: Int = attachmentDao.insert(attachmentEntity).toInt()
                SdkLog.d(TAG, "insertFTMessages(), messageId:${attachmentEntity.messageId}, attachmentId:$attachmentId")
                attachmentEntity.id = attachmentId
            }
        }
        SdkLog.d(TAG, "insertFTMessages(), messageId:$messageId, messages.attachmentEntity:${messages.attachmentEntity}")
        return messages
    }

    /**
     * Saves a file-transfer message and its attachments. Rows that already have a positive id are
     * updated; the rest are inserted. Returns the same Messages object, changed in place.
     */
    suspend fun updateFTMessages(messages: Messages): Messages {
        SdkLog.d(TAG, "updateFTMessages()")

        // A positive id means the row already exists, so update is called and returns an Int.
        // Otherwise insert is called and returns a Long. Because the two branches return different
        // types, the result is handled as a Number and read with toInt.
        val insertOrUpdateStatus = if(messages.messagesEntity.id > 0){
            messagesDao.update(messages.messagesEntity)
        }else{
            messagesDao.insert(messages.messagesEntity)
        }

        // Only an inserted message takes the returned value as its id. After an update the id
        // stays as it was, because that value is the update's result and not an id. For example,
        // id 0 with insert result 42 becomes id 42; id 7 with update result 1 stays 7.
        if(messages.messagesEntity.id <= 0 && insertOrUpdateStatus.toInt() > 0 ) messages.messagesEntity.id = insertOrUpdateStatus.toInt()
        SdkLog.d(TAG, "updateFTMessages(), messageId: ${messages.messagesEntity.id}, insertOrUpdateStatus:$insertOrUpdateStatus")
        messages.let {

            for (attachmentEntity: AttachmentEntity in it.attachmentEntity) {
                SdkLog.d(TAG, "updateFTMessages(), attachmentEntity: $attachmentEntity")
                // Attachments follow the same rule. Only new attachments get messageId set, using
                // the message id fixed above, so an attachment that was already saved keeps its
                // existing messageId. This is why the message must be saved before this loop.
                val attachmentInsertOrUpdateStatus =  if(attachmentEntity.id > 0){
                    attachmentDao.update(attachmentEntity)
                }else{
                    attachmentEntity.messageId = messages.messagesEntity.id
                    attachmentDao.insert(attachmentEntity)
                }
                // An insert result of zero or less leaves the attachment id unchanged, just as for
                // the message.
                if(attachmentEntity.id <= 0 && attachmentInsertOrUpdateStatus.toInt() > 0) attachmentEntity.id = attachmentInsertOrUpdateStatus.toInt()
                SdkLog.d(TAG, "updateFTMessages(), messageId:${messages.messagesEntity.id}, attachmentId:${attachmentEntity.id}, insertOrUpdateStatus:$attachmentInsertOrUpdateStatus")
            }
        }
        return messages
    }

    suspend fun updateMessageText(messageId: Int, messageText: String?, status: Int): Int {
        SdkLog.d(
            TAG,
            "updateMessageText(), messageId:$messageId, messageText:${
                LoggingMaskUtil.maskText(
                    messageText,
                    Logger.isDebugBuild()
                )
            }"
        )
        return messagesDao.updateMessageText(messageId, messageText, status)
    }

    suspend fun updateMessage(messagesEntity: MessagesEntity): Int {
        SdkLog.d(TAG, "updateMessage()")
        return messagesDao.update(messagesEntity)
    }

    suspend fun deleteMessageByLineId(lineId: String): Int {
        SdkLog.d(TAG, "deleteMessage()")
        return messagesDao.deleteMessage(lineId)
    }

    suspend fun deleteMessageById(id: Int): Int {
        SdkLog.d(TAG, "deleteMessageById(), id:$id")
        return messagesDao.deleteMessageById(id)
    }

    suspend fun deleteMessage(messagesEntity: MessagesEntity): Int {
        SdkLog.d(TAG, "deleteMessage()")
        return messagesDao.delete(messagesEntity)
    }

    suspend fun deleteAllMessages(conversationThreadId: Int) {
        SdkLog.d(TAG, "deleteAllMessages() conversationThreadId : $conversationThreadId")
        messagesDao.deleteAllMessages(conversationThreadId)
    }

    suspend fun getMessage(messageId: Int): Messages {
        SdkLog.d(TAG, "getMessage()")
        return messagesDao.getMessage(messageId)
    }

    suspend fun updateMessageStatus(messageId: Int, messageStatus: Int): Int {
        SdkLog.d(
            TAG,
            "updateMessageStatus(), messageId:$messageId, messageStatus:$messageStatus"
        )
        return messagesDao.updateMessageStatus(messageId, messageStatus)
    }

    /**
     * Adds oldMessageStatusList to the DAO call beside the new status. Only the new status appears
     * in the log.
     */
    suspend fun updateMessageStatusOnCondition(messageId: Int, messageStatus: Int, oldMessageStatusList: List<Int>): Int {
        SdkLog.d(TAG, "updateMessageStatus(), messageId:$messageId, messageStatus:$messageStatus")
        return messagesDao.updateMessageStatusOnCondition(messageId, messageStatus, oldMessageStatusList)
    }

    suspend fun updateFileStatus(attachmentId: Int, fileStatus: Int): Int {
        SdkLog.d(
            TAG,
            "updateFileStatus(), attachmentId:$attachmentId, fileStatus:$fileStatus"
        )
        return attachmentDao.updateFileStatus(attachmentId, fileStatus)
    }

    suspend fun updateBulkMessageStatus(
        messageEntryIds: List<Int>,
        messageStatus: Int,
        messageType: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateBulkMessageStatus(), messageEntryIds:$messageEntryIds, messageStatus:$messageStatus"
        )
        return messagesDao.updateBulkMessageStatus(messageEntryIds, messageStatus, messageType)
    }

    suspend fun markAllConversationsAsRead(
        threadIds: List<Int>,
        messageStatus: Int,
        messageType: Int,
        displayNotificationStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "markAllConversationsAsRead(), threadIds:$threadIds, messageStatus:$messageStatus, displayNotificationStatus:$displayNotificationStatus"
        )
        return messagesDao.markAllConversationsAsRead(
            threadIds,
            messageStatus,
            messageType,
            displayNotificationStatus
        )
    }

    suspend fun updateMessageDisplayNotificationStatus(
        messageEntryId: Int,
        displayNotificationStatus: Int,
        previousDisplayStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateMessageDisplayNotificationStatus(), messageEntryId:$messageEntryId, displayNotificationStatus:$displayNotificationStatus, previousDisplayStatus:$previousDisplayStatus"
        )
        return messagesDao.updateMessageDisplayNotificationStatus(
            messageEntryId, displayNotificationStatus, previousDisplayStatus
        )
    }

    suspend fun updateBulkMessageDisplayNotificationStatus(
        messageEntryIds: List<Int>,
        messageStatus: Int,
        displayNotificationStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateBulkMessageDisplayNotificationStatus(), messageEntryIds:$messageEntryIds, messageStatus:$messageStatus, displayNotificationStatus:$displayNotificationStatus"
        )
        return messagesDao.updateBulkMessageDisplayNotificationStatus(
            messageEntryIds, messageStatus, displayNotificationStatus
        )
    }

    suspend fun updateBulkMessageDisplayNotificationStatus(
        conversationThreadId: Int, displayNotificationStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateBulkMessageDisplayNotificationStatus(), conversationThreadId:$conversationThreadId, displayNotificationStatus:$displayNotificationStatus"
        )
        return messagesDao.updateBulkMessageDisplayNotificationStatus(
            conversationThreadId, displayNotificationStatus
        )
    }

    /**
     * Always uses the DAO's plain participants-and-line lookup, never the PHONE_NUMBERS_EQUAL
     * path. getConversationByParticipantsAndLineId below chooses between the two.
     */
    suspend fun getConversationByParticipants(
        participants: String, lineId: String
    ): ConversationEntity? {
        return conversationsDao.getConversationByParticipants(participants, lineId)
    }

    /**
     * With usePhoneNumberEquals on, a raw query finds the conversation: participants must match
     * exactly, isDeleted must be 0, and lineId must be identical or equal under
     * PHONE_NUMBERS_EQUAL. With the flag off, the plain DAO lookup is used.
     */
    suspend fun getConversationByParticipantsAndLineId(
        participants: String?, lineId: String
    ): ConversationEntity? {
        return if (usePhoneNumberEquals) {
            // lineId is bound twice, once for each placeholder that uses it. The strictness flag
            // is written into the SQL text as a literal 1 or 0 rather than bound. participants can
            // be null; in SQL, comparing NULL with = matches no row.
            val query = SimpleSQLiteQuery(
                "SELECT * FROM conversations WHERE conversations.participants = ? AND " +
                        "conversations.isDeleted = 0 AND (conversations.lineId = ? OR " +
                        "PHONE_NUMBERS_EQUAL(conversations.lineId, ?, ${if (useStrictPhoneNumberComparation) 1 else 0}))",
                arrayOf<Any?>(participants, lineId, lineId)
            )
            conversationsDao.getConversationByParticipantsAndLineId(query)
        } else {
            conversationsDao.getConversationByParticipants(participants, lineId)
        }
    }

    fun getConversationParticipantByThreadId(threadId: Int): Flow<List<ConversationParticipantEntity>> {
        SdkLog.d(TAG, "getConversationParticipantByThreadId()")
        return conversationParticipantDao.getConversationParticipantByThreadId(threadId)
            .distinctUntilChanged()
    }

    fun getConversationByThreadId(threadId: Int): Flow<ConversationEntity?> {
        SdkLog.d(TAG, "getConversationByThreadId()")
        return conversationsDao.getConversationByThreadId(threadId).distinctUntilChanged()
    }

    /**
     * Lists longer than 999 ids are refused without calling the DAO. A RuntimeException is created
     * only to carry the message and stack trace into the error log, and a Flow that emits one
     * empty list is returned. getParticipantsListByNumber ends with this call, so it has the same
     * limit.
     */
    fun getParticipantByIdList(participantIdList: List<Int>): Flow<List<ParticipantsEntity>> {
        SdkLog.d(TAG, "getParticipantByIdList() participantIdList.size=${participantIdList.size}")
        if (participantIdList.size > 999) {
            SdkLog.e(
                TAG,
                "getParticipantByIdList()",
                RuntimeException("Participant list too large, participantIdList.size=${participantIdList.size}")
            )
            return flowOf(ArrayList())
        }
        return participantsDao.getParticipantByIdList(participantIdList).distinctUntilChanged()
    }

    fun getAllMessages(conversationThreadId: Int): Flow<List<Messages>?> {
        SdkLog.d(TAG, "getAllMessages()")
        return messagesDao.getAllMessages(conversationThreadId).distinctUntilChanged()
    }

    /**
     * Returned without distinctUntilChanged, like searchMessages below.
     */
    fun getMessages(threadId: Int, messageTime: Long, limit: Int): Flow<List<Messages>?> {
        SdkLog.d(TAG, "getMessages() ThreadId = $threadId , messageTime = $messageTime, limit = $limit")
        return messagesDao.getMessages(threadId, messageTime, limit)
    }

    /**
     * Not suspend, so the DAO call for these ids runs on the calling thread. The same holds for
     * getAllMessageIds below.
     */
    fun getMessages(ids: List<Int>): List<Messages> {
        return messagesDao.getAllMessages(ids)
    }

    fun getAllMessageIds(threadId: Int): List<Int> {
        return messagesDao.getAllMessageIds(threadId)
    }

    fun searchMessages(threadId: Int, searchKey: String): Flow<List<Messages>?> {
        SdkLog.d(TAG, "searchMessages() ThreadId = $threadId , searchKey = $searchKey")
        return messagesDao.searchMessages(threadId, searchKey)
    }

    /**
     * The DAO receives a fixed 5 next to the thread id. getUnreadMessageCount below passes the
     * same constant.
     */
    fun getAllUnreadMessages(conversationThreadId: Int): Flow<List<Messages>?> {
        SdkLog.d(TAG, "getAllUnreadMessages()")
        return messagesDao.getAllUnreadMessages(conversationThreadId, 5)
            .distinctUntilChanged()
    }

    fun getUnreadMessageCount(lineIdList: List<String>): Flow<Int> {
        SdkLog.d(TAG, "getUnreadMessagesCount()")
        return messagesDao.getUnreadMessageCount(lineIdList, 5)
            .distinctUntilChanged()
    }

    fun getAllUnreadMessagesCount(): Flow<Int> {
        SdkLog.d(TAG, "getAllUnreadMessagesCount()")
        return messagesDao.getAllUnreadMessagesCount().distinctUntilChanged()
    }

    fun getAllMessagesCount(conversationThreadId: Int): Flow<Int> {
        SdkLog.d(TAG, "getAllMessagesCount()")
        return messagesDao.getAllMessagesCount(conversationThreadId).distinctUntilChanged()
    }

    /**
     * Appends the fixed values 1 and 3 after the caller's three arguments. The other
     * display-report queries below pass the same pair in the same place.
     */
    suspend fun getAllUnSentDisplayReportMessageIds(
        conversationThreadId: Int,
        messageStatus: Int,
        messageType: Int
    ): List<Int> {
        SdkLog.d(
            TAG, "getAllUnSentDisplayReportMessageIds(), conversationThreadId:$conversationThreadId, messageStatus:$messageStatus, messageType:$messageType"
        )
        return messagesDao.getAllUnSentDisplayReportMessageIds(
            conversationThreadId, messageStatus, messageType,
            1,
            3
        )
    }

    /**
     * Two overloads call DAO methods of the same name. This one filters by a list of active lines,
     * the next one by a single thread id, and both append 1 and 3.
     */
    suspend fun getAllFailedOrUnSentDisplayReportMessages(
        activeLines: List<String>,
        messageStatusList: List<Int>,
        messageType: Int
    ): List<Messages> {
        SdkLog.d(
            TAG, "getAllFailedOrUnSentDisplayReportMessages(), activeLines:${
                LoggingMaskUtil.maskText(
                    activeLines.toString(), Logger.isDebugBuild()
                )
            }, messageStatusList:$messageStatusList, messageType:$messageType"
        )
        return messagesDao.getAllUnSentDisplayReportMessages(
            activeLines, messageStatusList, messageType,
            1,
            3
        )
    }

    suspend fun getAllFailedOrUnSentDisplayReportMessages(
        threadId: Int,
        messageStatusList: List<Int>,
        messageType: Int
    ): List<Messages> {
        SdkLog.d(
            TAG, "getAllFailedOrUnSentDisplayReportMessages(), threadId:$threadId, messageStatusList:$messageStatusList, messageType:$messageType"
        )
        return messagesDao.getAllUnSentDisplayReportMessages(
            threadId, messageStatusList, messageType,
            1,
            3
        )
    }

    suspend fun getAllPendingMessages(
        lines: List<String>, messageStatusList: List<Int>, messageType: Int
    ): List<Messages> {
        SdkLog.d(
            TAG,
            "getAllPendingMessages(), lines : ${
                LoggingMaskUtil.maskText(
                    lines.toString(), Logger.isDebugBuild()
                )
            }, messageStatusList: $messageStatusList, messageType: $messageType"
        )
        return messagesDao.getAllPendingMessages(lines, messageStatusList, messageType)
    }

    suspend fun getAllPendingMessagesGreaterThanMessageTime(
        lines: List<String>,
        messageStatusList: List<Int>,
        messageTime: Long,
        conversationThreadType: Int
    ): List<Messages> {
        SdkLog.d(
            TAG,
            "getAllPendingMessagesGreaterThanMessageTime(), lines : ${
                LoggingMaskUtil.maskText(
                    lines.toString(), Logger.isDebugBuild()
                )
            }, messageStatusList: $messageStatusList, messageTime: $messageTime, conversationThreadType: $conversationThreadType"
        )
        return messagesDao.getAllPendingMessagesGreaterThanMessageTime(
            lines,
            messageStatusList,
            messageTime,
            conversationThreadType
        )
    }

    suspend fun getAllPendingFTMessagesGreaterThanMessageTime(
        lines: List<String>, fileStatusList: List<Int>, messageTime: Long
    ): List<Messages> {
        SdkLog.d(
            TAG,
            "getAllPendingFTMessagesGreaterThanMessageTime(), lines : ${
                LoggingMaskUtil.maskText(
                    lines.toString(), Logger.isDebugBuild()
                )
            }, fileStatusList: $fileStatusList, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingFTMessagesGreaterThanMessageTime(
            lines,
            fileStatusList,
            messageTime
        )
    }

    suspend fun getAllPendingMessageIds(
        messageStatusList: List<Int>, messageType: Int
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageIds(), messageStatusList: $messageStatusList, messageType: $messageType"
        )
        return messagesDao.getAllPendingMessageIds(messageStatusList, messageType)
    }

    /**
     * This two-argument form calls the DAO without a message type. The three-argument form below
     * passes messageType as the DAO's second argument. The GreaterThan pair further down is split
     * the same way.
     */
    suspend fun getAllPendingMessageIdsLesserThanMessageTime(
        messageStatusList: List<Int>, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageIdsOlderByMessageTime(), messageStatusList: $messageStatusList, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageIdsLesserThanMessageTime(
            messageStatusList,
            messageTime
        )
    }

    suspend fun getAllPendingMessageIdsLesserThanMessageTime(
        messageStatusList: List<Int>, messageType: Int, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageIdsOlderByMessageTime(), messageStatusList: $messageStatusList, messageType: $messageType, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageIdsLesserThanMessageTime(
            messageStatusList,
            messageType,
            messageTime
        )
    }

    suspend fun getAllPendingMessageIdsGreaterThanMessageTime(
        messageStatusList: List<Int>, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageIdsGreaterByMessageTime(), messageStatusList: $messageStatusList, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageIdsGreaterThanMessageTime(
            messageStatusList,
            messageTime
        )
    }

    suspend fun getAllPendingMessageIdsGreaterThanMessageTime(
        messageStatusList: List<Int>, messageType: Int, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageIdsGreaterByMessageTime(), messageStatusList: $messageStatusList, messageType: $messageType, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageIdsGreaterThanMessageTime(
            messageStatusList,
            messageType,
            messageTime
        )
    }

    suspend fun getAllPendingMessageIdsOfConversation(
        threadId: Int, messageStatusList: List<Int>
    ): List<Int> {
        SdkLog.d(
            TAG, "getAllPendingMessageIdsOfConversation(), threadId : $threadId, messageStatusList: $messageStatusList"
        )
        return messagesDao.getAllPendingMessageIdsOfConversation(
            threadId, messageStatusList
        )
    }

    suspend fun getAllPendingMessageConversationIds(messageStatusList: List<Int>): List<Int> {
        SdkLog.d(
            TAG, "getAllPendingMessageConversationIds(), messageStatusList: $messageStatusList"
        )
        return messagesDao.getAllPendingMessageConversationIds(messageStatusList)
    }

    suspend fun getAllPendingMessageConversationIdsWithinMessageTime(
        messageStatusList: List<Int>, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageConversationIdsWithinMessageTime(), messageStatusList: $messageStatusList, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageConversationIdsWithinMessageTime(
            messageStatusList,
            messageTime
        )
    }

    suspend fun getAllPendingMessageConversationIdsGreaterThanMessageTime(
        messageStatusList: List<Int>, messageTime: Long
    ): List<Int> {
        SdkLog.d(
            TAG,
            "getAllPendingMessageConversationIdsGreaterThanMessageTime(), messageStatusList: $messageStatusList, messageTime: $messageTime"
        )
        return messagesDao.getAllPendingMessageConversationIdsGreaterThanMessageTime(
            messageStatusList,
            messageTime
        )
    }

    /**
     * There are three updateMessagesStatus overloads: by lines and current statuses, the same
     * narrowed to one threadId, and by explicit message ids. Each returns the DAO result
     * unchanged.
     */
    suspend fun updateMessagesStatus(
        lines: List<String>,
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateMessagesStatus(), lines : $ ${LoggingMaskUtil.maskText(lines.toString(), Logger.isDebugBuild())}, messageStatusList:$messageStatusList, messageStatus,$messageStatus, messageType:$messageType"
        )
        return messagesDao.updateMessagesStatus(
            lines, messageStatusList, messageStatus, messageType
        )
    }

    suspend fun updateMessagesStatus(
        lines: List<String>,
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        threadId: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateMessagesStatus(), lines : $ ${
                LoggingMaskUtil.maskText(
                    lines.toString(), Logger.isDebugBuild()
                )
            }, messageStatusList:$messageStatusList, messageStatus,$messageStatus, messageType:$messageType, threadId:$threadId"
        )
        return messagesDao.updateMessagesStatus(
            lines, messageStatusList, messageStatus, messageType, threadId
        )
    }

    suspend fun updateMessagesStatus(
        messageIds: List<Int>,
        messageStatus: Int,
        messageType: Int
    ): Int {
        SdkLog.d(
            TAG,
            "updateMessagesStatus(), messageIds : $messageIds, messageStatus,$messageStatus, messageType:$messageType"
        )
        return messagesDao.updateMessagesStatus(messageIds, messageStatus, messageType)
    }

    suspend fun resetMessagesStatus(
        messageStatusList: List<Int>, messageStatus: Int, messageType: Int
    ): Int {
        SdkLog.d(
            TAG,
            "resetMessagesStatus(), messageStatusList:$messageStatusList, messageStatus," +
                "$messageStatus, messageType:$messageType"
        )
        return messagesDao.resetMessagesStatus(messageStatusList, messageStatus, messageType)
    }

    suspend fun resetFileStatus(
        fileStatusList: List<Int>, fileStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "resetFileStatus(), fileStatusList:$fileStatusList, fileStatus," +
                    "$fileStatus"
        )
        return attachmentDao.resetFileStatus(fileStatusList, fileStatus)
    }

    suspend fun resetBulkFileStatus(
        messageIds: List<Int>, fileStatus: Int
    ): Int {
        SdkLog.d(
            TAG,
            "resetBulkFileStatus(), messageIds:$messageIds, fileStatus," +
                    "$fileStatus"
        )
        return attachmentDao.resetBulkFileStatus(messageIds, fileStatus)
    }

    /**
     * Both time-bounded resets call DAO methods named for incoming messages, and still pass
     * messageType through from the caller.
     */
    suspend fun resetMessagesStatusOlderThanTime(
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        messageTime: Long
    ): Int {
        SdkLog.d(
            TAG,
            "resetMessagesStatusOlderThanTime(), messageStatusList:$messageStatusList, messageStatus," +
                "$messageStatus, messageType:$messageType, messageTime:$messageTime"
        )
        return messagesDao.resetIncomingMessagesStatusOlderThanTime(
            messageStatusList,
            messageStatus,
            messageType,
            messageTime
        )
    }

    suspend fun resetMessagesStatusNewerThanTime(
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        messageTime: Long
    ): Int {
        SdkLog.d(
            TAG,
            "resetMessagesStatusNewerThanTime(), messageStatusList:$messageStatusList, messageStatus," +
                "$messageStatus, messageType:$messageType, messageTime:$messageTime"
        )
        return messagesDao.resetIncomingMessagesStatusNewerThanTime(
            messageStatusList,
            messageStatus,
            messageType,
            messageTime
        )
    }

    suspend fun insertAttachment(attachmentEntity: AttachmentEntity): Long {
        SdkLog.d(TAG, "insertAttachment() :$attachmentEntity")
        return attachmentDao.insert(attachmentEntity)
    }

    suspend fun insertAllAttachments(attachmentEntities: List<AttachmentEntity>): List<Long> {
        SdkLog.d(TAG, "insertAllAttachments() :$attachmentEntities")
        return attachmentDao.insertAll(attachmentEntities)
    }

    suspend fun updateAttachment(attachmentEntity: AttachmentEntity): Int {
        SdkLog.d(TAG, "updateAttachment(), attachmentId: ${attachmentEntity.id}")
        return attachmentDao.update(attachmentEntity)
    }

    suspend fun getAttachment(messageId: Int, fileUrl: String?): AttachmentEntity? {
        SdkLog.d(
            TAG,
            "getAttachment(), messageId:$messageId, fileUrl:$fileUrl"
        )
        return attachmentDao.getAttachment(messageId, fileUrl)
    }

    suspend fun getAttachmentByMessageId(messageId: Int): AttachmentEntity? {
        SdkLog.d(TAG, "getAttachment(), messageId:$messageId")
        return attachmentDao.getAttachmentByMessageId(messageId)
    }

    suspend fun getMessagesById(messageEntryId: Int): Messages {
        SdkLog.d(TAG, "getMessagesById()")
        return messagesDao.getMessageByMessageId(messageEntryId)
    }

    suspend fun getMessageListByMessageIds(messageEntryIds: List<Int>): List<Messages> {
        SdkLog.d(TAG, "getMessageListByMessageIds()")
        return messagesDao.getMessageListByMessageIds(messageEntryIds)
    }

    /**
     * Like the display-report queries above, this appends the fixed values 1 and 3 after the
     * caller's arguments.
     */
    suspend fun getUnreadMessageListByMessageIds(messageEntryIds: List<Int>, messageStatus: Int, messageType: Int): List<Messages> {
        SdkLog.d(TAG, "getUnreadMessageListByMessageIds()")
        return messagesDao.getUnreadMessageListByMessageIds(
            messageEntryIds,
            messageStatus,
            messageType,
            1,
            3,
        )
    }

    /**
     * Supplies the fixed arguments 2 and 3 and takes nothing from the caller.
     */
    suspend fun updateDisplayReportSendingError(): Int {
        SdkLog.d(TAG, "updateDisplayReportSendingError()")
        return messagesDao.updateDisplayReportSendingError(
            2,
            3,
        )
    }

    suspend fun getMessagesByImdnId(imdnId: String, lineId: String, msgType: Int): Messages? {
        SdkLog.d(TAG, "getMessagesByImdnId()")
        return messagesDao.getMessageByImdnId(imdnId, lineId, msgType)
    }

    /**
     * Calls a separate DAO query with the same three keys as getMessagesByImdnId above.
     */
    suspend fun getMessagesWithOutDeleteFilter(imdnId: String, lineId: String, msgType: Int): Messages? {
        SdkLog.d(TAG, "getMessagesWithOutDeleteFilter()")
        return messagesDao.getMessagesWithOutDeleteFilter(imdnId, lineId, msgType)
    }

    fun getListOfAttachment(messageId: Int): Flow<List<AttachmentEntity>> {
        SdkLog.d(TAG, "getListOfAttachment()")
        return attachmentDao.getAllAttachment(messageId)
    }

    suspend fun getPreviewData(messageId: Int, contentType: Int, urlIndex: Int): AttachmentEntity? {
        SdkLog.d(
            TAG,
            "getPreviewData() messageId: $messageId, contentType:$contentType, urlIndex:$urlIndex"
        )
        return attachmentDao.getPreviewData(messageId, contentType, urlIndex)
    }

    /**
     * Adds a participant, or refreshes the one already stored with the same number. Contact
     * details are looked up before anything is saved.
     */
    suspend fun insertParticipant(participantsEntity: ParticipantsEntity): Long {
        SdkLog.d(TAG, "insertParticipant()")
        // Contact details are filled into the incoming entity first, so a newly inserted row
        // already carries its name, photo and avatar.
        updateContactDetails(participantsEntity)
        SdkLog.d(TAG, "insertParticipant() $participantsEntity")
        // The existing row is found by an exact DAO match on recipientNumber, not through
        // getParticipantByNumber, so the PHONE_NUMBERS_EQUAL flag has no effect here. A null
        // recipientNumber skips the lookup and always leads to an insert.
        val existingParticipantsEntity: ParticipantsEntity? =
            participantsEntity.recipientNumber?.let {
                return@let participantsDao.getParticipantByNumber(it)
            }
        // The insert branch returns the DAO's Long. When a row already exists, the stored entity
        // (not the one passed in) gets fresh contact details and is updated, and the DAO's Int
        // result is widened to Long. In that branch the result is the update's return value, not
        // the row id.
        return if (existingParticipantsEntity == null) {
            participantsDao.insert(participantsEntity)
        } else {
            updateContactDetails(existingParticipantsEntity)
            participantsDao.update(existingParticipantsEntity).toLong()
        }
    }

    /**
     * Changes the contact-derived fields of participantsEntity in memory only; nothing is written
     * here. Callers must save the entity themselves, as insertParticipant and
     * refreshContactDetails do.
     */
    private suspend fun updateContactDetails(participantsEntity: ParticipantsEntity) {
        SdkLog.d(
            TAG,
            "updating participants with contact recipientNumber : ${
                LoggingMaskUtil.maskMsisdn(
                    participantsEntity.recipientNumber ?: "", Logger.isDebugBuild()
                )
            }"
        )
        // Fetching contact details from the contacts SDK.
        val contactResult = participantsEntity.recipientNumber?.let {
            // firstOrNull takes only the first emission of the contacts Flow and stops collecting.
            // A null number skips the lookup entirely and leaves contactResult null.
            contactsSDK.getContact(it).firstOrNull()
        }
        // Called with contactResult even when it is null.
        RegistrationAgent.refreshTokenWhenRequired(contactResult)

        // Only the first contact in the result's data list is used.
        val digitsContact = contactResult?.data?.firstOrNull()

        SdkLog.d(
            TAG,
            "updating participants with contact info participant : $participantsEntity with contact: ${digitsContact?.toJson()}"
        )
        // A hidden contact clears every contact-derived field, including contactId and both
        // modified times, so the participant shows no contact data at all.
        if (digitsContact?.isHidden == true) {
            participantsEntity.let {
                it.recipientContactName = null
                it.recipientContactPhoto = null
                it.recipientNumberType = null
                it.contactId = null
                it.contactModifiedTime = null
                it.recipientNumberLabel = null
                it.textAvatar = null
                it.photoModifiedTime = null
            }
        } else {

            // Updating the recipientContactName, preferring both firstName and lastName if available.
            participantsEntity.let {
                // This branch also runs when no contact was found (digitsContact is null). In that
                // case the name, photo, number type and label become null, and the avatar falls
                // back to participant data. contactId, contactModifiedTime and photoModifiedTime
                // keep their old values, because they are set only when the contact supplies them.
                val firstName = digitsContact?.firstName
                val lastName = digitsContact?.lastName

                // A blank value counts as missing. For example: "Ann" and "Lee" give "Ann Lee"; a
                // blank first name and "Lee" give "Lee"; "Ann" and a blank last name give "Ann";
                // both blank with displayName "Annie" give "Annie"; everything blank gives null.
                when {
                    !firstName.isNullOrBlank() && !lastName.isNullOrBlank() -> {
                        it.recipientContactName = "$firstName $lastName"
                    }

                    !lastName.isNullOrBlank() -> {
                        it.recipientContactName = lastName
                    }

                    !firstName.isNullOrBlank() -> {
                        it.recipientContactName = firstName
                    }

                    !digitsContact?.displayName.isNullOrBlank() -> {
                        it.recipientContactName = digitsContact?.displayName
                    }

                    else -> {
                        it.recipientContactName = null
                    }
                }
                // Updating the recipientContactPhoto with the contact's photo URI if available.
                it.recipientContactPhoto = digitsContact?.photoUri?.toString()

                // Updating the recipientNumberType if first number exists.
                it.recipientNumberType = digitsContact?.phones?.getOrNull(0)?.let {
                    return@let digitsContact.phones?.getOrNull(0)?.type
                }
                // Updating the contactId if available.
                digitsContact?.contact_id?.takeIf { it.isNotEmpty() }?.let { contactId ->
                    participantsEntity.contactId = contactId
                }

                // Updating contactModifiedTime if available.
                digitsContact?.modDate?.takeIf { it.toString().isNotEmpty() }?.let { modifiedDate ->
                    participantsEntity.contactModifiedTime = modifiedDate.toString()
                }
                // The label comes from the first contact phone whose E.164 form, formatted with
                // country "US", equals the E.164 form of the participant's number. So a contact
                // phone written with spaces or dashes can match the same number stored in
                // international form. PhoneNumberUtils.formatNumberToE164 returns null for numbers
                // it cannot format, and two nulls compare equal. A null participant number gives a
                // null label.
                it.recipientNumberLabel = if (participantsEntity.recipientNumber != null) {
                    digitsContact?.phones?.firstOrNull {
                        PhoneNumberUtils.formatNumberToE164(
                            it.number, Locale.US.country
                        ) == PhoneNumberUtils.formatNumberToE164(
                            participantsEntity.recipientNumber, Locale.US.country
                        )
                    }?.label
                } else null
                // The avatar is built from this contact and the participant. With no contact, it
                // comes from the participant's cname alone.
                it.textAvatar = getTextAvatar(digitsContact, participantsEntity)

                // Updating photoModifiedTime if available.
                digitsContact?.photoLastModifiedDate?.takeIf { it.toString().isNotEmpty() }
                    ?.let { modifiedDate ->
                        participantsEntity.photoModifiedTime = modifiedDate.toString()
                    }
            }
        }
    }

    /**
     * Callers pass only non-empty strings, because first() throws on an empty one. With no
     * lastName the result starts from one character, otherwise from two. For example, "anna" and
     * "lee" give "al", which then passes through Utils.removeSpecialCharsAndDigits and is
     * uppercased. getTextAvatar checks for an empty result after every call.
     */
    private fun getFirstChars(firstName: String, lastName: String = ""): String {
        val combinedString = if (lastName.isEmpty()) {
            "${firstName.first()}"
        } else {
            "${firstName.first()}${lastName.first()}"
        }
        return Utils.removeSpecialCharsAndDigits(combinedString).uppercase()
    }

    // textavatar to be like- fname and lname first chars of each of the names
    fun getTextAvatar(
        contact: DigitsContact? = null, participantsEntity: ParticipantsEntity? = null
    ): String {
        // Returns an empty string, before any logging, when both inputs are null.
        if (contact == null && participantsEntity == null) return ""

        // Missing values become empty strings, so each check below is a plain emptiness test.
        // cName is the only input taken from the participant; the rest come from the contact.
        val firstName = contact?.firstName ?: ""
        val lastName = contact?.lastName ?: ""
        val nickName = contact?.nickName ?: ""
        val companyName = contact?.organization ?: ""
        val cName = participantsEntity?.cname ?: ""

        SdkLog.d(
            TAG,
            "getTextAvatar()== contactID:${contact?.contact_id} firstName:${
                LoggingMaskUtil.maskText(
                    firstName, Logger.isDebugBuild()
                )
            }" + " lastName:${
                LoggingMaskUtil.maskText(
                    lastName, Logger.isDebugBuild()
                )
            } nickName:${
                LoggingMaskUtil.maskText(
                    nickName, Logger.isDebugBuild()
                )
            } companyName:${
                LoggingMaskUtil.maskText(
                    companyName, Logger.isDebugBuild()
                )
            } cName:${
                LoggingMaskUtil.maskText(
                    cName, Logger.isDebugBuild()
                )
            }"
        )

        // empty if all are empty
        if (firstName.isEmpty() && lastName.isEmpty() && nickName.isEmpty() && companyName.isEmpty() && cName.isEmpty()) {
            return ""
        }

        // Sources are tried in a fixed order: first and last name together, first name, last name,
        // nick name, organization, then cName. Each step falls through to the next when its result
        // comes back empty. For example, a contact with only organization "acme" reaches the
        // company step and yields "a", filtered and uppercased.
        if (firstName.isNotEmpty() && lastName.isNotEmpty()) {
            val avatar =
                getFirstChars(firstName, lastName) // "FirstName First Char" + "LastName First Char"
            if (avatar.isNotEmpty()) {
                return avatar
            }
        }

        if (firstName.isNotEmpty()) {
            val avatar = getFirstChars(firstName) // "First name first letter"
            if (avatar.isNotEmpty()) {
                return avatar
            }
        }


        if (lastName.isNotEmpty()) {
            val avatar = getFirstChars(lastName) // "Last name first letter"
            if (avatar.isNotEmpty()) {
                return avatar
            }
        }

        if (nickName.isNotEmpty()) {
            val avatar = getFirstChars(nickName) // "nick name first letter"
            if (avatar.isNotEmpty()) {
                return avatar
            }
        }

        if (companyName.isNotEmpty()) {
            val avatar = getFirstChars(companyName) // "Company name first letter"
            if (avatar.isNotEmpty()) {
                return avatar
            }
        }

        // This last step returns its result even when it is empty, which gives the same empty
        // string as falling off the end.
        if (cName.isNotEmpty()) {
            val avatar = getFirstChars(cName)  // cname first letter
            return avatar
        }
        return ""
    }

    suspend fun updateParticipant(participantsEntity: ParticipantsEntity): Int {
        SdkLog.d(TAG, "updateParticipant() $participantsEntity")
        return participantsDao.update(participantsEntity)
    }

    /**
     * Sends only the contact-derived fields, keyed by the entity id, to a dedicated DAO update
     * instead of writing the whole entity. A null textAvatar is passed as an empty string.
     */
    suspend fun updateParticipantContactDetails(participantsEntity: ParticipantsEntity): Int {
        SdkLog.d(TAG, "updateParticipantContactDetails() $participantsEntity")
        return participantsDao.updateParticipantContactDetails(
            participantsEntity.id,
            participantsEntity.recipientContactName,
            participantsEntity.recipientContactPhoto,
            participantsEntity.recipientNumberType,
            participantsEntity.contactId,
            participantsEntity.contactModifiedTime,
            participantsEntity.recipientNumberLabel,
            participantsEntity.textAvatar ?: "",
            participantsEntity.photoModifiedTime,
        )
    }

    suspend fun deleteParticipant(participantsEntity: ParticipantsEntity): Int {
        SdkLog.d(TAG, "deleteParticipant()")
        return participantsDao.delete(participantsEntity)
    }

    suspend fun deleteAllParticipants() {
        SdkLog.d(TAG, "deleteAllParticipants()")
        participantsDao.deleteAll()
    }

    suspend fun getParticipant(participantId: Int): ParticipantsEntity? {
        SdkLog.d(TAG, "getParticipant()")
        return participantsDao.getParticipantById(participantId)
    }

    /**
     * Returned without distinctUntilChanged. refreshContactDetails adds that itself and takes only
     * the first list.
     */
    fun getAllParticipants(): Flow<List<ParticipantsEntity>> {
        SdkLog.d(TAG, "getAllParticipants()")
        return participantsDao.getAll()
    }

    suspend fun insertReadReceipts(readReceiptsEntity: ReadReceiptsEntity): Long {
        SdkLog.d(TAG, "insertReadReceipts()")
        return readReceiptsDao.insert(readReceiptsEntity)
    }

    suspend fun insertReadReceiptList(readReceiptsEntities: List<ReadReceiptsEntity>): List<Long> {
        SdkLog.d(TAG, "insertReadReceiptList()")
        return readReceiptsDao.insertAll(readReceiptsEntities)
    }

    suspend fun updateReadReceipts(readReceiptsEntity: ReadReceiptsEntity): Int {
        SdkLog.d(TAG, "updateReadReceipts()")
        return readReceiptsDao.update(readReceiptsEntity)
    }

    suspend fun getReadReceiptsBymessageId(messageId: Int, lineId: String): ReadReceiptsEntity? {
        SdkLog.d(
            TAG,
            "getReadReceiptsByImdnId( $messageId, ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())} )"
        )
        return readReceiptsDao.getReadReceiptsByMessageId(messageId, lineId)
    }

    suspend fun getReadReceiptsById(readReceiptsId: Int): ReadReceiptsEntity? {
        SdkLog.d(TAG, "getReadReceiptsByImdnId( $readReceiptsId)")
        return readReceiptsDao.getReadReceiptsById(readReceiptsId)
    }

    suspend fun getReadReceiptsByDeliveryStatus(
        messageId: Int, status: Int
    ): List<ReadReceiptsEntity> {
        SdkLog.d(
            TAG,
            "getReadReceiptsByDeliveryStatus( $messageId, $status)"
        )
        return readReceiptsDao.getReadReceiptsByDeliveryStatus(messageId, status)
    }

    suspend fun getReadReceiptsByDisplayStatus(
        messageId: Int, status: Int
    ): List<ReadReceiptsEntity> {
        SdkLog.d(
            TAG,
            "getReadReceiptsByDisplayStatus( $messageId, $status)"
        )
        return readReceiptsDao.getReadReceiptsByDisPlayStatus(messageId, status)
    }

    suspend fun deleteParticipant(readReceiptsEntity: ReadReceiptsEntity): Int {
        SdkLog.d(TAG, "deleteParticipant()")
        return readReceiptsDao.delete(readReceiptsEntity)
    }

    suspend fun insertConversationParticipant(conversationParticipantEntity: ConversationParticipantEntity): Long {
        SdkLog.d(TAG, "insertConversationParticipant()")
        return conversationParticipantDao.insert(conversationParticipantEntity)
    }

    suspend fun updateConversationParticipant(conversationParticipantEntity: ConversationParticipantEntity): Int {
        SdkLog.d(TAG, "updateConversationParticipant()")
        return conversationParticipantDao.update(conversationParticipantEntity)
    }

    suspend fun deleteConversationParticipant(conversationParticipantEntity: ConversationParticipantEntity): Int {
        SdkLog.d(TAG, "deleteConversationParticipant()")
        return conversationParticipantDao.delete(conversationParticipantEntity)
    }

    suspend fun insertParticipants(participants: List<ParticipantsEntity>): List<Long> {
        SdkLog.d(TAG, "insertParticipants()")
        return participantsDao.insertAll(participants)
    }

    suspend fun insertConversationParticipants(conversationParticipantEntitys: List<ConversationParticipantEntity>) {
        SdkLog.d(TAG, "insertConversationParticipant()")
        conversationParticipantDao.insertAll(conversationParticipantEntitys)
    }

    /**
     * Looks up a participant by number and returns null when none is found. When the lookup fails,
     * the error is logged and null is returned as well.
     */
    suspend fun getParticipantByNumber(participantNumber: String): ParticipantsEntity? {
        SdkLog.d(TAG, "getParticipantByNumber()")
        // The exception is created before the query runs, so its stack trace points at this
        // method. Any failure is attached to it as the cause and logged, and null is returned.
        // Callers read that null as "no participant" and may go on to insert one.
        val e = RuntimeException("ROOM exception")
        return try {
            // Runs the lookup on Dispatchers.IO, whatever dispatcher the caller is using.
            withContext(Dispatchers.IO) {
                // A value containing "@" always takes the exact DAO lookup, even when
                // usePhoneNumberEquals is on.
                if (usePhoneNumberEquals && !participantNumber.contains("@")) {
                    // The number is bound twice: once for an exact match and once for
                    // PHONE_NUMBERS_EQUAL. The strictness flag is written into the SQL as 0 or 1.
                    val query = SimpleSQLiteQuery(
                        "SELECT * FROM participants WHERE (recipientNumber = " +
                                "? OR PHONE_NUMBERS_EQUAL(recipientNumber, ?, " +
                                "${if (useStrictPhoneNumberComparation) 1 else 0}))",
                        arrayOf<Any?>(participantNumber, participantNumber)
                    )
                    participantsDao.getParticipantsByNumber(query)
                } else {
                    participantsDao.getParticipantByNumber(participantNumber)
                }
            }
        } catch (ex: Exception) {
            e.initCause(ex)
            SdkLog.e(TAG, "getParticipantByNumber()", e)
            null
        }
    }

    /**
     * Turns each number into a participant id, inserting a new participant (with contact details)
     * when none matches, then returns a Flow of those rows by id. Duplicate numbers give duplicate
     * ids in the list. Because the last step is getParticipantByIdList, more than 999 numbers
     * yields a Flow of one empty list, even though any inserts have already happened.
     */
    suspend fun getParticipantsListByNumber(numbers: List<String>): Flow<List<ParticipantsEntity>> {
        val participantsIds = mutableListOf<Int>()
        SdkLog.d(TAG, "getParticipantsByNumber() numbers.size=${numbers.size}, " + LoggingMaskUtil.maskText(numbers.toString(), Logger.isDebugBuild()))
        for (number in numbers) {
            // The id of a found participant is used. Otherwise the Long from insertParticipant is
            // narrowed to Int and used as the id.
            val id = getParticipantByNumber(number)?.id ?: insertParticipant(
                ParticipantsEntity(recipientNumber = number)
            ).toInt()
            participantsIds.add(id)
        }
        return getParticipantByIdList(participantsIds)
    }

    /**
     * Clears every capability field of the participant matched by number (using
     * PHONE_NUMBERS_EQUAL when enabled) and writes the whole entity back. Does nothing when no
     * participant matches or the lookup fails.
     */
    suspend fun deleteCapability(number: String) {
        SdkLog.d(TAG, "deleteCapability() == number: ${LoggingMaskUtil.maskMsisdn(number, Logger.isDebugBuild())}")
        getParticipantByNumber(number)?.apply {
            this.capabilityCheckTimestamp = ""
            this.chatCapability = 0
            this.standaloneMsgCapability = 0
            this.fileTransferCapability = 0
            this.fileTransferHttpCapability = 0
            this.ogcCapabilityStatus = 0
            this.geoLocationCapability = 0
            this.voiceCallCapability = 0
            this.vcCapabilityStatus = 0
            this.capabilityError = 0
            participantsDao.update(this)
        }
    }


    suspend fun getParticipantListByNumbers(participantNumbers: ArrayList<String>): List<ParticipantsEntity> {
        SdkLog.d(TAG, "getParticipantListByNumbers()")
        return participantsDao.getParticipantListByNumbers(participantNumbers)
    }

    suspend fun getParticipantById(participantId: Int): ParticipantsEntity? {
        SdkLog.d(TAG, "getParticipantById()")
        return participantsDao.getParticipantById(participantId)
    }

    suspend fun getParticipantListByIds(participantIds: ArrayList<Long>): List<ParticipantsEntity> {
        SdkLog.d(TAG, "getParticipantListByIds()")
        return participantsDao.getParticipantListByIds(participantIds)
    }

    suspend fun getDraftMessages(conversationThreadId: Int, messageStatus: Int): List<Messages> {
        SdkLog.d(TAG, "getDraftMessage()")
        return messagesDao.getDraftMessages(conversationThreadId, messageStatus)
    }

    suspend fun updateDraftMessage(draftMessageUpdate: DraftMessageUpdate) {
        SdkLog.d(TAG, "updateDraftMessage()")
        messagesDao.updateDraftMessage(draftMessageUpdate)
    }

    suspend fun updateMessageIdWithImdnId(
        messageId: String, imdnMessageId: String, lineId: String
    ): Int {
        SdkLog.d(TAG, "updateMessageIdWithImdnId()")
        return messagesDao.updateMessageIdWithImdnId(messageId, imdnMessageId, lineId)
    }

    suspend fun updateIMDNId(messageEntryId: Int, imdnId: String): Int {
        SdkLog.d(TAG, "updateIMDNId()")
        return messagesDao.updateIMDNId(messageEntryId, imdnId)
    }

    suspend fun updateNewMessageStatus(
        messageImdn: String, msgType: Int, lineId: String, status: Int, displayReport: Int,
    ): Int {
        SdkLog.d(
            TAG, "updateNewMessageStatus(), messageImdn: $messageImdn, msgType: $msgType, lineId: ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, status: $status, displayReport: $displayReport"
        )
        return messagesDao.updateNewMessageStatus(
            messageImdn, msgType, lineId, status, displayReport
        )
    }

    /**
     * objectId is derived from resUrl by PnsParseUtils.getObjectId and stored together with it.
     * The overload below does the same, keyed by message id.
     */
    suspend fun updateResourceUrl(
        messageImdn: String, msgType: Int, lineId: String, resUrl: String,
    ): Int {
        val objectId = PnsParseUtils.getObjectId(resUrl)
        SdkLog.d(
            TAG, "updateResourceUrl(), messageImdn: $messageImdn, msgType: $msgType" + " lineId: ${
                LoggingMaskUtil.maskMsisdn(
                    lineId, Logger.isDebugBuild()
                )
            }, resUrl: $resUrl, objectId:$objectId"
        )
        return messagesDao.updateResourceUrl(messageImdn, msgType, lineId, resUrl, objectId)
    }

    suspend fun updateResourceUrl(
        messageId: Int, resUrl: String,
    ): Int {
        val objectId = PnsParseUtils.getObjectId(resUrl)
        SdkLog.d(TAG, "updateResourceUrl(), messageId: $messageId, resUrl: $resUrl, objectId:$objectId")
        return messagesDao.updateResourceUrl(messageId, resUrl, objectId)
    }

    suspend fun deleteDraftMessage(
        conversationThreadId: Int, messageStatus: Int, messageId: String
    ) {
        SdkLog.d(TAG, "deleteDraftAttachment()")
        messagesDao.deleteDraftMessage(conversationThreadId, messageStatus, messageId)
    }

    suspend fun deleteDraftMessages(
        conversationThreadId: Int, messageStatus: Int
    ): Int {
        SdkLog.d(TAG, "deleteDraftMessage()")
        return messagesDao.deleteDraftMessages(conversationThreadId, messageStatus)
    }

    suspend fun getAttachmentById(attachmentId: Int): AttachmentEntity? {
        SdkLog.d(TAG, "getAttachmentById(), attachmentId:$attachmentId")
        return attachmentDao.getAttachmentById(attachmentId)
    }

    suspend fun updateMessageRetryCount(messageId: Int, retryCount: Int): Int {
        SdkLog.d(
            TAG,
            "updateMessageRetryCount(), messageId: $messageId, retryCount: $retryCount"
        )
        return messagesDao.updateMessageRetryCount(messageId, retryCount)
    }

    /**
     * Updates failed messages in the given threads first, then the conversations. Only the
     * conversation count is returned; the message count is only logged. markFailedMessagesAsUnSeen
     * below works the same way, with separate lists of message ids and thread ids.
     */
    suspend fun markAllFailedMessagesAsSeen(threadIds: List<Int>): Int {
        SdkLog.d(TAG, "markAllFailedMessagesAsSeen(), threadIds:$threadIds")
        val messagesUpdatedCount = messagesDao.markAllFailedMessagesAsSeen(threadIds)
        val convUpdatedCount = conversationsDao.markAllFailedMessagesAsSeen(threadIds)
        SdkLog.d(
            TAG,
            "markAllFailedMessagesAsSeen(), threadIds:$threadIds, messagesUpdatedCount: $messagesUpdatedCount, convUpdatedCount: $convUpdatedCount"
        )
        return convUpdatedCount
    }

    suspend fun markFailedMessagesAsUnSeen(messageIds: List<Int>, threadIds: List<Int>): Int {
        SdkLog.d(TAG, "markFailedMessagesAsUnSeen(), messageIds: $messageIds, threadIds: $threadIds")
        val messagesUpdatedCount = messagesDao.markFailedMessageAsUnSeen(messageIds)
        val convUpdatedCount = conversationsDao.markFailedMessageAsUnSeen(threadIds)
        SdkLog.d(
            TAG,
            "markFailedMessagesAsUnSeen(), messageIds: $messageIds, threadIds: $threadIds, messagesUpdatedCount: $messagesUpdatedCount, convUpdatedCount: $convUpdatedCount"
        )
        return convUpdatedCount
    }

    suspend fun deleteMessages(objectIds: List<String>): Int {
        SdkLog.d(TAG, "deleteMessages()")
        return messagesDao.deleteMessagesByObjectIds(objectIds)
    }

    /**
     * Removes conversations by resource URL. deleteConversationsById and deleteConversationsByIds
     * remove them by thread id instead.
     */
    suspend fun deleteConversations(resourceUrls: List<String>): Int {
        SdkLog.d(TAG, "deleteConversations()")
        return conversationsDao.deleteConversationByResourceUrls(resourceUrls)
    }

    suspend fun markMessagesAsDeleted(messageIds: List<Int>) {
        SdkLog.d(TAG, "markMessagesAsDeleted()")
        messagesDao.markMessagesAsDeleted(messageIds)
    }

    /**
     * Flags the conversations first and then the messages of the same thread ids, using two
     * separate DAO calls.
     */
    suspend fun markConversationsAsDeleted(threadIds: List<Int>) {
        SdkLog.d(TAG, "markConversationsAsDeleted()")
        conversationsDao.markConversationsAsDeleted(threadIds)
        messagesDao.markConversationsAsDeleted(threadIds)
    }

    suspend fun getDeletedMessagesObjectIds(lineId: String): List<String> {
        SdkLog.d(TAG, "getDeletedMessagesObjectIds() ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        return messagesDao.getDeletedObjectIds(lineId)
    }

    suspend fun getDeletedConversationsResourceUrls(lineId: String): List<String> {
        SdkLog.d(TAG, "getDeletedConversationsResourceUrls()")
        return conversationsDao.getDeletedResourceUrls(lineId)
    }

    suspend fun deleteFTMessagesByTimeStamp(timeDifference: Long): Int {
        SdkLog.d(TAG, "deleteFTMessagesByTimeStamp() : $timeDifference")
        return messagesDao.deleteFTMessagesByTimeStamp(timeDifference)
    }

    suspend fun deleteTextMessagesByTimeStamp(timeDifference: Long): Int {
        SdkLog.d(TAG, "deleteMessagesByTimeStamp() : $timeDifference")
        return messagesDao.deleteTextMessagesByTimeStamp(timeDifference)
    }

    suspend fun deleteConversationsByTimeStamp(timeStamp: Long): Int {
        SdkLog.d(TAG, "deleteConversationsByTimeStamp() : $timeStamp")
        return conversationsDao.deleteConversationsByTimeStamp(timeStamp)
    }

    suspend fun getDeletedConversationsIds(): List<Int> {
        SdkLog.d(TAG, "getDeletedConversationsResourceUrls()")
        return conversationsDao.getDeletedConversationIds()
    }

    fun getAllErrorMsgSeen(lines: List<String>): Flow<Int?> {
        SdkLog.d(TAG, "getDeletedConversationsResourceUrls()")
        return conversationsDao.getAllErrorMsgSeen(lines)
    }

    suspend fun deleteConversationsById(id: Int): Int {
        SdkLog.d(TAG, "deleteConversationsById() : $id")
        return conversationsDao.deleteConversationById(id)
    }


    fun refreshContactDetails() {
        // If the previous refresh is still active, the call returns at once. A null or finished
        // job lets a new refresh start.
        if (true == refreshContactsJob?.isActive) {
            SdkLog.d(
                TAG,
                "refreshContactDetails() cancelled since one operation is in progress: $refreshContactsJob"
            )
            return
        }
        SdkLog.d(TAG, "refreshContactDetails()")
        // The job runs in a new CoroutineScope on Dispatchers.IO that no other scope owns. It
        // keeps running until it finishes or until refreshContactsJob is cancelled.
        refreshContactsJob = CoroutineScope(Dispatchers.IO).launch {
            // Fetching all participants using coroutine flow.
            val participants = getAllParticipants().distinctUntilChanged().firstOrNull()

            // If there are no participants, terminate the function.
            if (participants.isNullOrEmpty()) return@launch

            // Looping through each participant to refresh their contact details.
            for (participant in participants) {
                SdkLog.d(TAG, "refreshContactDetails() participant : $participant")
                // updateContactDetails changes only the in-memory entity. The call after it saves
                // the contact fields for that participant's id.
                updateContactDetails(participant)
                SdkLog.d(TAG, "refreshContactDetails() participant contact details: $participant")
                updateParticipantContactDetails(participant)
            }
        }
    }

    /**
     * Only starts a contact refresh, subject to the same in-progress check.
     */
    fun handleAppKillAndLaunch() {
        refreshContactDetails()
    }

    /**
     * Searches all lines by passing a null lineId to the overload below, which logs the search
     * string a second time.
     */
    suspend fun searchConversationsMessagesAndParticipants(searchStr: String): List<ConversationWithParticipantList?> {
        SdkLog.d(TAG, "searchConversationsMessagesAndParticipants() searchStr=${LoggingMaskUtil.maskText(searchStr, Logger.isDebugBuild())}")
        return searchConversationsMessagesAndParticipants(searchStr, null)
    }

    suspend fun searchConversationsMessagesAndParticipants(searchStr: String, lineId: String?): List<ConversationWithParticipantList?> {
        SdkLog.d(TAG, "searchConversationsMessagesAndParticipants() searchStr=${LoggingMaskUtil.maskText(searchStr, Logger.isDebugBuild())}, lineId=$${LoggingMaskUtil.maskMsisdn(
            lineId ?: "", Logger.isDebugBuild()
        )}")

        // Search conversations and messages
        val conversationsMessages = if (lineId.isNullOrEmpty()) {
            // A null or empty lineId selects the all-lines DAO queries. Both branches pass an
            // extra fixed empty string, and the participant search below does the same.
            conversationsDao.searchConversationsMessages(searchStr, "")
        } else {
            conversationsDao.searchConversationsMessages(
                searchStr, lineId, ""
            )
        }
        // yield lets a cancelled search stop between the two queries and gives other coroutines on
        // the dispatcher a turn.
        yield()

        // Search participants
        val participantsInfo = if (lineId.isNullOrEmpty()) {
            conversationsDao.searchConversationsParticipants(searchStr, "")
        } else {
            conversationsDao.searchConversationsParticipants(
                searchStr, lineId, ""
            )
        }
        yield()

        val finalList = when {
            // Only conversationsMessages is available
            conversationsMessages.isNotEmpty() && participantsInfo.isEmpty() -> conversationsMessages

            // Only participantsInfo is available
            conversationsMessages.isEmpty() && participantsInfo.isNotEmpty() -> participantsInfo

            // When both lists have results, the participant matches are appended to the message
            // matches. distinctBy then keeps the first entry for each conversation id, so a
            // conversation found both ways keeps its message-search entry. For example, message
            // hits for ids 4 and 9 and participant hits for 9 and 2 give 4, 9 (the message entry)
            // and 2, before sorting. The message list is cast to MutableList and changed in place.
            conversationsMessages.isNotEmpty() && participantsInfo.isNotEmpty() -> {
                (conversationsMessages as MutableList).apply {
                    addAll(participantsInfo)
                }
                    .distinctBy {
                        it.conversationEntity.id
                    }.also { yield() }
            }

            else -> mutableListOf<ConversationWithParticipantList>()
        }
        // Whatever branch was taken, the final order comes only from ConversationTimeOrder.
        return finalList.sortedWith { o1, o2 ->
            ConversationTimeOrder.compare(o1, o2)
        }
    }

    suspend fun getDeliveryReportedRecipients(messageId: Int): List<String> {
        SdkLog.d(TAG, "getDeliveryReportedRecipients(), messageId:$messageId")
        return readReceiptsDao.getDeliveryReportedRecipients(
            messageId
        )
    }

    suspend fun getDisplayReportedRecipients(messageId: Int): List<String> {
        SdkLog.d(TAG, "getDisplayReportedRecipients(), messageId:$messageId")
        return readReceiptsDao.getDisplayReportedRecipients(
            messageId
        )
    }

    /**
     * Not suspend, so the DAO call runs on the calling thread.
     */
    fun getOldestMessageInThread(threadId: Int): Messages? {
        SdkLog.d(
            TAG,
            "getOldestMessageInThread() ThreadId = $threadId"
        )
        return messagesDao.getOldestMessage(threadId)
    }

    /**
     * Creates a conversation thread from raw participant numbers: it finds or creates each
     * participant, stores the conversation, then adds one link row per participant. Returns the
     * new thread id.
     */
    suspend fun insertConversation(
        lineId: String,
        sessionId: String,
        conversationId: String,
        resUrl: String?,
        threadType: Int,
        subject: String?,
        icon: String?,
        listOfParticipants: List<String>,
    ): Long {
        // The participant numbers become a sorted, comma-joined id string; for example, numbers
        // that resolve to ids 12, 3 and 7 give "3,7,12". An empty list gives null. Sorting means
        // the same set of people gives the same string whatever the input order, and this string
        // is what the participants equality lookups compare against.
        val participantsIds: String? = getOrCreateRecipientIds(
            participantNumbers = ArrayList(listOfParticipants)
        )
        val conversationEntity = ConversationEntity(
            lineId = lineId,
            conversationId = conversationId,
            sessionId = sessionId,
            participants = participantsIds,
            threadType = threadType,
            resourceUrl = resUrl,
            subject = subject,
            conversationIcon = icon
        )
        // From here on, conversationId is the inserted row's Long value, hiding the String
        // parameter of the same name. That value is the thread id used for the participant links
        // and returned at the end.
        val conversationId = insertConversation(conversationEntity)
        SdkLog.d(
            TAG,
            "insertConversation(), conversation thread Id : $conversationId" + " recipients : $participantsIds"
        )
        // Each id in the string gets one ConversationParticipantEntity linking it to the new
        // thread, with 0 as the first constructor argument. When participantsIds is null, no links
        // are made and the thread id is still returned.
        participantsIds?.split(",")
            ?.ifEmpty { return conversationId }
            ?.forEach { participantId ->
                val conversationParticipantEntity =
                    ConversationParticipantEntity(0, conversationId.toInt(), participantId.toInt())
                val conversationParticipantId =
                    insertConversationParticipant(conversationParticipantEntity)
                SdkLog.d(
                    TAG,
                    "insertConversation(), insertConversationParticipant : $conversationParticipantEntity, convPartId:$conversationParticipantId"
                )
            }
        return conversationId
    }

    /**
     * Duplicate numbers in the input give duplicate ids in the joined string. The ids are sorted
     * as Ints, so 12 comes after 3.
     */
    private suspend fun getOrCreateRecipientIds(participantNumbers: ArrayList<String>): String? {
        if (participantNumbers.isEmpty()) {
            return null
        }
        val participantIds: ArrayList<Int> = ArrayList()
        participantNumbers.forEach { participantNumber ->
            participantIds.add(getOrCreateRecipientId(participantNumber))
        }
        participantIds.sort()
        return participantIds.joinToString(",")
    }

    /**
     * Looks the number up (using PHONE_NUMBERS_EQUAL when enabled). On a miss or a failed lookup
     * it inserts a new participant, which also fetches contact details, and returns the insert
     * result as an Int.
     */
    private suspend fun getOrCreateRecipientId(recipientNumber: String): Int {
        return getParticipantByNumber(recipientNumber)?.id ?: run {
            val participantsEntity = ParticipantsEntity(recipientNumber = recipientNumber)
            return insertParticipant(participantsEntity).toInt()
        }
    }

    suspend fun deleteAttachmentByMessageId(messageId: Int): Int =
        attachmentDao.deleteAttachmentByMessageId(messageId)

    suspend fun deleteAttachmentById(attachmentId: Int): Int =
        attachmentDao.deleteAttachmentById(attachmentId)

    suspend fun updateMessageTimeStamp(messageId: Int, msgTimestamp: Long): Int {
        return messagesDao.updateMessageTimeStamp(messageId, msgTimestamp)
    }

    /**
     * sender is only logged. The DAO receives imdnId, lineId, messageType and messageId.
     */
    suspend fun getDuplicateMessage(
        imdnId: String, lineId: String, sender: String, messageType: Int?, messageId: Int
    ): Int {
        SdkLog.d(
            TAG,
            "getDuplicateMessage(), imdnId:$imdnId, lineId:${
                LoggingMaskUtil.maskMsisdn(
                    lineId,
                    Logger.isDebugBuild()
                )
            }, sender:${
                LoggingMaskUtil.maskMsisdn(
                    sender,
                    Logger.isDebugBuild()
                )
            }, messageType:$messageType, messageId:$messageId"
        )
        return messagesDao.getDuplicateMessage(imdnId, lineId, messageType, messageId)
    }

    suspend fun getPendingEmergencyMessages(
        threadType: Int, messageStatus: Int
    ): List<Messages> {
        return messagesDao.getPendingEmergencyMessages(threadType, messageStatus)
    }

    suspend fun getMessageStatus(messageId: Int): Int {
        return messagesDao.getMessageStatus(messageId)
    }

    suspend fun markMessageLogsAsRemoteRead(
        objectIds: List<String>,
        displayNotificationStatus: Int,
    ): Int {
        SdkLog.d(
            TAG, "markMessageLogsAsRemoteRead() objectIds=$objectIds, displayNotificationStatus=$displayNotificationStatus"
        )
        return messagesDao.markMessageLogsAsRemoteRead(objectIds, displayNotificationStatus)
    }

    suspend fun updateIsNotificationShownStatus(messageId: Int, isNotificationShown: Int): Int {
        SdkLog.d(
            TAG,
            "updateIsNotificationShownStatus(),  messageId:$messageId, isNotificationShown:$isNotificationShown"
        )
        return messagesDao.updateIsNotificationShownStatus(messageId, isNotificationShown)
    }

    suspend fun updateFileUploadPercentage(attachmentId: Int, fileUploadProgress: Int): Int {

        SdkLog.d(
            TAG,
            "updateFileUploadPercentage(), attachmentId:$attachmentId, fileUploadProgress:$fileUploadProgress"
        )
        return attachmentDao.updateFileUploadPercentage(attachmentId, fileUploadProgress)
    }

    suspend fun resetAllFileUploadPercentage(
        messageEntryIds: List<Int>,
        fileUploadProgress: Int,
    ): Int {
        SdkLog.d(
            TAG,
            "resetAllFileUploadPercentage(), messageEntryIds:$messageEntryIds, fileUploadProgress:$fileUploadProgress"
        )
        return attachmentDao.resetAllFileUploadPercentage(messageEntryIds, fileUploadProgress)
    }

    suspend fun deleteConversationsByLineId(lineId: String) {
        SdkLog.d(
            TAG,
            "deleteConversationsByLineId() : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}"
        )
        conversationsDao.deleteConversationByLineId(lineId)
    }

    suspend fun getDeleteStatusOfMessage(messageEntryId: Int) =
        messagesDao.getDeleteStatusOfMessage(messageEntryId)

    suspend fun getLatestMessageTime(lineId: String): Long =
        messagesDao.getLatestMsgTime(lineId)


}
