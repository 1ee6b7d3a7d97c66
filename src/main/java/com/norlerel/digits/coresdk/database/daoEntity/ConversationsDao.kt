/*
 * Room access to the conversations table. It offers REPLACE inserts, deletes by id, line, age or
 * URL, and reads that either return once (suspend) or stream as a Flow that emits again after
 * writes. Most reads are scoped by lineId, some with a list-of-lines overload, and lists come
 * newest messageTime first. Queries returning the Conversation or ConversationWithParticipantList
 * models run under @Transaction, so every read Room makes for one result sees the same data. Soft
 * deletion uses isDeleted: markConversationsAsDeleted sets it to 1, and the two getDeleted queries
 * read it back.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.norlerel.digits.coresdk.database.model.Conversation
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import kotlinx.coroutines.flow.Flow

@Dao
interface ConversationsDao {

    /**
     * REPLACE removes any row whose primary key or unique value clashes and then inserts this one,
     * so a repeated insert overwrites instead of failing. The returned value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(conversationEntity: ConversationEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(conversations: List<ConversationEntity>): List<Long>

    @Update
    suspend fun update(conversationEntity: ConversationEntity): Int

    @Delete
    suspend fun delete(conversationEntity: ConversationEntity): Int

    @Query("DELETE FROM conversations")
    suspend fun deleteAll()

    /**
     * Rows with a NULL messageTime are never deleted here, since comparing NULL is never true.
     */
    @Query("DELETE FROM CONVERSATIONS WHERE messageTime < :timeStamp")
    suspend fun deleteConversationsByTimeStamp(timeStamp: Long): Int

    /**
     * Returns the number of rows removed, which is 0 when no row has that id.
     */
    @Query("DELETE FROM CONVERSATIONS WHERE _id = :id")
    suspend fun deleteConversationById(id: Int): Int

    @Query("DELETE FROM conversations WHERE lineId = :lineId")
    suspend fun deleteConversationByLineId(lineId: String)

    /**
     * An empty list expands to IN (), which matches nothing, so no rows are deleted and 0 is
     * returned.
     */
    @Query("DELETE FROM CONVERSATIONS WHERE _id IN (:conversationIds)")
    suspend fun deleteConversationsByIds(conversationIds: List<Int>): Int

    /**
     * Only conversations with threadType 0 (one-to-one) are removed; group conversations with a
     * matching URL stay.
     */
    @Query("DELETE FROM CONVERSATIONS WHERE threadType = 0 AND resourceUrl IN (:resourceUrls)")
    suspend fun deleteConversationByResourceUrls(resourceUrls: List<String>): Int

    // getConversations
    @Query("SELECT * FROM conversations ORDER BY messageTime DESC")
    fun getAllConversation(): Flow<List<ConversationEntity>>

    /**
     * Unlike getAllConversation, this returns the Conversation model under a transaction and spans
     * every line.
     */
    @Transaction
    @Query("SELECT * FROM conversations order by messageTime desc")
    fun getAllConversationObjects(): Flow<List<Conversation>>

    @Transaction
    @Query("SELECT * FROM conversations WHERE lineId = :lineId order by messageTime desc")
    fun getAllConversationObjects(lineId: String): Flow<List<Conversation>>

    // empty: participants value that is excluded from the results
    @Transaction
    @Query("SELECT * FROM conversations WHERE lineId = :lineId AND participants != :empty AND participants LIKE '%' || :searchStr || '%' ORDER BY messageTime DESC")
    suspend fun searchConversationsParticipants(
        searchStr: String,
        lineId: String,
        empty: String
    ): List<ConversationWithParticipantList>

    /**
     * searchStr is wrapped in % on both sides, so it matches anywhere inside participants: "ab"
     * matches "cab,dab". An empty searchStr matches every row whose participants differs from
     * empty. SQLite LIKE ignores case for ASCII letters only, and % or _ typed by the user act as
     * wildcards. Rows with NULL participants never match, because both tests give NULL.
     */
    @Transaction
    @Query("SELECT * FROM conversations WHERE participants != :empty AND participants LIKE '%' || :searchStr || '%' ORDER BY messageTime DESC")
    suspend fun searchConversationsParticipants(
        searchStr: String,
        empty: String
    ): List<ConversationWithParticipantList>

    /**
     * Uses the same filter as the participant search, but looks for the text in lastMessage. Rows
     * whose participants equals empty are still left out, even when their last message matches.
     */
    @Transaction
    @Query("SELECT * FROM conversations WHERE lineId = :lineId AND participants != :empty AND lastMessage LIKE '%' || :searchStr || '%' ORDER BY messageTime DESC")
    suspend fun searchConversationsMessages(
        searchStr: String,
        lineId: String,
        empty: String
    ): List<ConversationWithParticipantList>

    /**
     * Same as the overload above, but searches across all lines instead of one lineId.
     */
    @Transaction
    @Query("SELECT * FROM conversations WHERE participants != :empty AND lastMessage LIKE '%' || :searchStr || '%' ORDER BY messageTime DESC")
    suspend fun searchConversationsMessages(
        searchStr: String,
        empty: String
    ): List<ConversationWithParticipantList>


    /**
     * Each write to the observed tables makes the Flow emit a fresh list, still ordered newest
     * messageTime first.
     */
    @Transaction
    @Query("SELECT * FROM conversations WHERE lineId = :lineId AND participants != :empty ORDER BY messageTime DESC")
    fun getAllConversationsWithParticipantList(
        lineId: String,
        empty: String
    ): Flow<List<ConversationWithParticipantList>>

    /**
     * With an empty lineIds list, the IN matches nothing and the Flow emits an empty list.
     */
    @Transaction
    @Query("SELECT * FROM conversations WHERE lineId IN (:lineIds) AND participants != :empty ORDER BY messageTime DESC")
    fun getAllConversationsWithParticipantList(
        lineIds: List<String>,
        empty: String
    ): Flow<List<ConversationWithParticipantList>>

    // GetAllThreads
    @Query("SELECT _id FROM conversations WHERE lineId = :lineId")
    fun getAllConversationsIds(lineId: String): List<Int>

    /**
     * This is neither suspend nor a Flow, so it blocks the caller. Room rejects it on the main
     * thread unless the database allows main-thread queries.
     */
    @Query("SELECT _id FROM conversations WHERE lineId IN (:lineIds)")
    fun getAllConversationsIds(lineIds: List<String>): List<Int>

    @Query("SELECT syncThreadId FROM conversations WHERE lineId = :lineId")
    suspend fun getAllSyncThreadIds(lineId: String): List<String>

    @Query("SELECT _id FROM conversations WHERE isDeleted = 1")
    suspend fun getDeletedConversationIds(): List<Int>

    /**
     * isDeleted 1, as markConversationsAsDeleted writes it, counts as deleted.
     */
    @Query("SELECT resourceUrl FROM conversations WHERE isDeleted = 1 AND lineId = :lineId")
    suspend fun getDeletedResourceUrls(lineId: String): List<String>

    /**
     * Sets errorMsgSeen to 1, so getAllErrorMsgSeen stops counting these rows. Returns how many
     * rows changed.
     */
    @Query("UPDATE conversations SET errorMsgSeen = 1 WHERE _id IN (:threadIds )")
    suspend fun markAllFailedMessagesAsSeen(threadIds: List<Int>): Int

    /**
     * The reverse of markAllFailedMessagesAsSeen: resetting to 0 makes these rows count again in
     * getAllErrorMsgSeen.
     */
    @Query("UPDATE conversations SET errorMsgSeen = 0 WHERE _id IN (:threadIds )")
    suspend fun markFailedMessageAsUnSeen(threadIds: List<Int>): Int

    /**
     * In SQLite, errorMsgSeen = 0 gives 1 or 0, so SUM counts the conversations with unseen
     * errors. For example, rows holding 0, 1 and 0 give 2. SUM over no rows is NULL, which is why
     * the result is Int?.
     */
    @Query("SELECT SUM(errorMsgSeen = 0) FROM conversations WHERE lineId IN (:lines)")
    fun getAllErrorMsgSeen(lines: List<String>): Flow<Int?>

    @Query("SELECT * FROM conversations WHERE _id = :threadId")
    fun getConversationByThreadId(threadId: Int): Flow<ConversationEntity>

    @Transaction
    @Query("SELECT * FROM conversations WHERE _id = :conversationThreadId")
    fun getConversationWithParticipantList(conversationThreadId: Int): Flow<ConversationWithParticipantList>

    /**
     * Takes Long ids, like the row ids returned by insertAll. Ids without a row are simply absent
     * from the result, and with no ORDER BY the result order is not defined.
     */
    @Query("SELECT * FROM conversations WHERE _id in (:conversationIds)")
    suspend fun getConversationsByIds(conversationIds: List<Long>): List<ConversationEntity>

    /**
     * A null sessionId never satisfies = in SQL, so the result is null. If several rows match,
     * LIMIT 1 without ORDER BY picks one of them unpredictably.
     */
    @Query("SELECT * FROM conversations WHERE sessionId = :sessionId AND lineId = :lineId LIMIT 1")
    suspend fun getConversationBySessionIdAndLineId(
        sessionId: String?,
        lineId: String
    ): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE sessionId = :sessionId ORDER BY messageTime DESC LIMIT 1")
    suspend fun getConversationBySessionId(sessionId: String): ConversationEntity?


    @Query("SELECT * FROM conversations WHERE conversationId = :conversationId AND lineId = :lineId")
    suspend fun getConversationByConversationId(
        conversationId: String,
        lineId: String
    ): ConversationEntity?

    @Query("SELECT * FROM conversations WHERE syncThreadId = :syncThreadId")
    suspend fun getConversationBySyncThreadId(syncThreadId: String): ConversationEntity?

    @Query("UPDATE conversations SET lastSyncedDate = :lastSyncDate WHERE _id = :threadId")
    suspend fun updateConversationSyncDate(threadId: Int, lastSyncDate: Long): Int

    @Query("UPDATE conversations SET messageCursor = :messageCursor WHERE _id = :threadId")
    suspend fun updateConversationMessageCursor(threadId: Int, messageCursor: String?): Int

    /**
     * Compares participants as an exact string, unlike the LIKE searches. A null argument matches
     * no row.
     */
    @Query("SELECT * FROM conversations WHERE participants = :participants AND lineId = :lineId")
    suspend fun getConversationByParticipants(
        participants: String?,
        lineId: String
    ): ConversationEntity?

    @Query("UPDATE conversations SET isDeleted = 1 WHERE _id IN (:threadIds)")
    suspend fun markConversationsAsDeleted(threadIds: List<Int>)

    /**
     * Room cannot check a raw query at compile time, so the caller's SupportSQLiteQuery must
     * select columns that map onto ConversationEntity. The result is null when nothing matches.
     */
    @RawQuery(observedEntities = [ConversationEntity::class, ConversationParticipantEntity::class])
    suspend fun getConversationByParticipantsAndLineId(query: SupportSQLiteQuery): ConversationEntity?

    @Query("UPDATE conversations SET subject = :subject WHERE _id = :threadId")
    suspend fun updateConversationSubject(threadId: Int, subject: String?): Int

    @Query("SELECT * FROM conversations WHERE _id = :conversationThreadId")
    suspend fun getConversation(conversationThreadId: Int): ConversationEntity
}
