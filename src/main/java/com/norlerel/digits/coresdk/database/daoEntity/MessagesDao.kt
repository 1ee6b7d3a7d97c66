/*
 * Room data-access interface for the messages table, plus one update that writes to the
 * received-message log table. Each row carries a message status, a display-notification status and
 * a delete status. Most reads and updates only touch rows whose delete status equals DELETE_SOFT,
 * the mark methods write DELETE_MARKED into that same column, and the DELETE queries remove rows
 * outright. Flow-returning reads emit again whenever Room sees a write to a table they read, and
 * suspend methods run on Room's executor. Many updates test the current status in their WHERE
 * clause and return the changed-row count, so a caller can see whether its transition took effect.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.norlerel.digits.coresdk.database.model.DraftMessageUpdate
import com.norlerel.digits.coresdk.database.model.Messages
import kotlinx.coroutines.flow.Flow

/**
 * Every query string is built by concatenating const column names, so each piece must stay a
 * compile-time constant. A list parameter expands to one bound variable per element: an empty list
 * turns IN () into a match on nothing, and a very long list can exceed SQLite's bound-variable
 * limit.
 */
@Dao
interface MessagesDao {

    /**
     *  inserts messages
     */
    @Insert
    suspend fun insert(messagesEntity: MessagesEntity): Long

    /**
     * Inserts the whole list in one transaction and returns the new row IDs in input order. Under
     * the default ABORT conflict strategy, one conflicting row fails the whole call.
     */
    @Insert
    suspend fun insertAll(messagesEntity: List<MessagesEntity>): List<Long>

    /**
     *  updates message
     */
    @Update
    suspend fun update(messagesEntity: MessagesEntity): Int

    /**
     *  deletes message
     */
    @Delete
    suspend fun delete(messagesEntity: MessagesEntity): Int

    /**
     *  fetches message
     */
    @Query("SELECT * FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel._ID + " = :messageId"
    )
    /**
     * Matches on _ID with no delete-status filter, so a row already marked as deleted is still
     * returned.
     */
    suspend fun getMessage(messageId: Int): Messages

    @Query("SELECT * FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel._ID + " = :messageEntryId"
    )
    /**
     * Runs the same query as getMessage.
     */
    suspend fun getMessageByMessageId(messageEntryId: Int): Messages

    @Query("SELECT * FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel._ID + " IN (:messageEntryIds)"
    )
    /**
     * There is no ORDER BY, so the results need not follow the order of messageEntryIds. IDs with
     * no row are simply absent, and delete status is not checked.
     */
    suspend fun getMessageListByMessageIds(messageEntryIds: List<Int>): List<Messages>

    /**
     *  fetches message by IMDN ID
     */
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.IMDN_ID + "= :imdnId AND " +
                MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.MESSAGE_TYPE + "= :msgType AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT+" LIMIT 1"
    )
    /**
     * Matches IMDN ID, line and type among DELETE_SOFT rows. LIMIT 1 without ORDER BY returns an
     * arbitrary row when several match, and null when none does.
     */
    suspend fun getMessageByImdnId(imdnId: String, lineId: String, msgType: Int): Messages?

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.IMDN_ID + "= :imdnId AND " +
                MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.MESSAGE_TYPE + "= :msgType LIMIT 1"
    )
    /**
     * Same match as getMessageByImdnId but with no delete-status condition, so it also finds
     * messages that are marked as deleted.
     */
    suspend fun getMessagesWithOutDeleteFilter(imdnId: String, lineId: String, msgType: Int): Messages?

    /**
     *  fetches all conversation messages
     */
    @Transaction
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT+
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Oldest first. The Flow emits again whenever Room sees the table change. One transaction:
     * Room runs the query, fetches the attachments, then runs the query again, and a message
     * stored in between came without its attachment list.
     */
    fun getAllMessages(threadId: Int): Flow<List<Messages>>

    /**
     *  fetches all message IDs of a conversation
     */
    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT+
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Neither suspend nor a Flow, so it runs synchronously on the calling thread. Room refuses
     * main-thread queries unless the database was built to allow them.
     */
    fun getAllMessageIds(threadId: Int): List<Int>

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel._ID + " in (:ids)" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Synchronous, like getAllMessageIds. Unlike the threadId overload it has no delete-status
     * filter, so every listed ID that exists is returned, oldest first.
     */
    fun getAllMessages(ids: List<Int>): List<Messages>

    /**
     *  searches conversation messages by text
     */
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.MESSAGE_TEXT + " LIKE '%' || :searchKey || '%' AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * searchKey is wrapped as %key% and bound as a parameter, so any % or _ inside it still acts
     * as a LIKE wildcard. SQLite LIKE ignores ASCII case, so the key 'ok' finds both 'Okay' and
     * 'book'. An empty key matches every message whose text is not null.
     */
    fun searchMessages(threadId: Int, searchKey: String): Flow<List<Messages>>

    /**
     *  fetches draft messages
     */
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + "=" + DRAFT + " AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.MESSAGE_TYPE + "= :messageStatus"
    )
    /**
     * The messageStatus argument is compared with the MESSAGE_TYPE column, while the status column
     * is fixed to DRAFT. The result has no defined order.
     */
    suspend fun getDraftMessages(threadId: Int, messageStatus: Int): List<Messages>

    /**
     *  updates draft message
     */
    @Update(entity = MessagesEntity::class)
    suspend fun updateDraftMessage(draftMessageUpdate: DraftMessageUpdate)


    /**
     * Compare-and-set on status: the row changes only if its current status is in
     * oldMessageStatusList. Example: with the list [a, b], a row whose status is c is left alone
     * and the call returns 0, so the return value shows whether this call made the transition.
     */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :status" +
                " WHERE " + MessagesModel._ID + "= :messageId" +
                " AND " + MessagesModel.MESSAGE_STATUS + " IN (:oldMessageStatusList)"
    )
    suspend fun updateMessageStatusOnCondition(
        messageId: Int,
        status: Int,
        oldMessageStatusList: List<Int>
    ): Int

    /**
     *  fetches message status
     */
    @Query(
        "SELECT " + MessagesModel.MESSAGE_STATUS +
                " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel._ID + "= :messageId"
    )
    /**
     * Reads the status of one row whatever its delete status.
     */
    suspend fun getMessageStatus(messageId: Int): Int

    /**
     *  deletes draft messages
     */
    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " = :messageStatus AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel._ID + "= :messageId"
    )
    /**
     * All three conditions must hold. messageId is a String bound against the _ID column, and
     * nothing is returned, so a call that matches no row fails silently.
     */
    suspend fun deleteDraftMessage(threadId: Int, messageStatus: Int, messageId: String)


    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " = :messageStatus AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId"
    )
    /**
     * Removes every row in the thread whose status equals messageStatus, whether or not it is
     * marked as deleted, and returns how many rows went.
     */
    suspend fun deleteDraftMessages(threadId: Int, messageStatus: Int): Int


    /**
     *  fetches all latest msg time
     */
    @Query(
        "SELECT " + MessagesModel.MESSAGE_TIME +" FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT+
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " DESC LIMIT 1"
    )
    /**
     * DESC LIMIT 1 yields the largest MESSAGE_TIME among the line's rows; only rows whose delete
     * status is DELETE_SOFT take part.
     */
    suspend fun getLatestMsgTime(lineId: String): Long

    /**
     *  marks message delete status in DB through messageID
     */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DELETE_STATUS + "=" + DELETE_MARKED +
                " WHERE " + MessagesModel._ID + " IN (:messageIds)"
    )
    /**
     * Writes DELETE_MARKED into the delete status of every listed message.
     */
    suspend fun markMessagesAsDeleted(messageIds: List<Int>)


    /**
     * Deletes all the messages from the database by conversation id
     */
    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId "
    )
    /**
     * Hard-deletes every row in the thread whatever its delete status, whereas
     * markConversationsAsDeleted only flags rows.
     */
    suspend fun deleteAllMessages(threadId: Int)

    @Query(
        "SELECT " + MessagesModel.DELETE_STATUS         +
                " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel._ID + "= :messageId"
    )
    /**
     * Returns the raw delete-status value of one row; the read itself applies no delete filter.
     */
    suspend fun getDeleteStatusOfMessage(messageId: Int): Int

    /**
     *  marks conversation delete status in DB through threadId
     */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DELETE_STATUS + "=" + DELETE_MARKED +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + " IN (:threadIds)"
    )
    /**
     * Flags every row of the listed threads without checking the current delete or message status.
     * The rows stay in the table until a DELETE query removes them.
     */
    suspend fun markConversationsAsDeleted(threadIds: List<Int>)

    /**
     *  deletes message
     */
    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME + " WHERE " + MessagesModel.LINE_ID + "= :lineId"
    )
    /**
     * Hard-deletes every message of the line, across all threads and delete states, and returns
     * the number removed.
     */
    suspend fun deleteMessage(lineId: String): Int

    /**
     *  deletes message
     */
    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME + " WHERE " + MessagesModel._ID + "= :id"
    )
    /**
     * Hard delete by _ID that ignores delete status; it returns 0 when no row has that ID.
     */
    suspend fun deleteMessageById(id: Int): Int

    /**
     *  deletes messages by object IDs
     */
    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME + " WHERE " + MessagesModel.OBJECT_ID + " IN (:objectIds)"
    )
    /**
     * Hard-deletes every row whose OBJECT_ID is in the list, in any line or thread, and returns
     * the count. A row with a null object ID is never matched.
     */
    suspend fun deleteMessagesByObjectIds(objectIds: List<String>): Int

    /**
     *  fetches object IDs of messages marked as deleted for a line
     */
    @Query(
        "SELECT " + MessagesModel.OBJECT_ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_MARKED
    )
    /**
     * Collects the OBJECT_ID of the line's rows flagged DELETE_MARKED, in no set order. The
     * resulting list has the shape deleteMessagesByObjectIds takes.
     */
    suspend fun getDeletedObjectIds(lineId: String): List<String>

    /**
    *  updates message connection details - Resource url
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME + " SET " + MessagesModel.RESOURCE_URL + "= :resUrl," +
                MessagesModel.OBJECT_ID + "= :objectId WHERE " + MessagesModel.IMDN_ID + "= :messageImdn AND " +
                MessagesModel.MESSAGE_TYPE + "= :msgType AND " +
                MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Finds the message by IMDN ID, type and line rather than by local ID, and only among
     * DELETE_SOFT rows. If several rows share those values, all of them get the same URL and
     * object ID.
     */
    suspend fun updateResourceUrl(
        messageImdn: String,
        msgType: Int,
        lineId: String,
        resUrl: String,
        objectId: String
    ): Int


    /**
     * Updates message connection details - Resource url
     */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME + " SET " + MessagesModel.RESOURCE_URL + "= :resUrl," +
                MessagesModel.OBJECT_ID + "= :objectId WHERE " + MessagesModel._ID + "= :messageId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Writes the same two columns as the IMDN overload but is keyed by the local _ID.
     */
    suspend fun updateResourceUrl(messageId: Int, resUrl: String, objectId: String): Int

    /**
    *  updates message retry count
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME + " SET " + MessagesModel.RETRY_COUNT + "= :retryCount," +
                MessagesModel.RESEND_FLAG + "= 1" +
                " WHERE " + MessagesModel._ID + "= :messageId"
    )
    /**
     * Writes the given count and sets RESEND_FLAG to 1 in the same statement, with no
     * delete-status filter.
     */
    suspend fun updateMessageRetryCount(messageId: Int, retryCount: Int): Int

    /**
    *  updates isNotificationShown count
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.IS_NOTIFICATION_SHOWN + "= :isNotificationShown" +
                " WHERE " + MessagesModel._ID + "= :messageId" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Stores the flag only on a DELETE_SOFT row, so it returns 0 when the message is marked or
     * missing.
     */
    suspend fun updateIsNotificationShownStatus(
        messageId: Int,
        isNotificationShown: Int
    ): Int

    /**
    *  marks message in db as errored and unseen
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.IS_SEEN_STATUS + "=" + MESSAGE_UNSEEN +
                " WHERE " + MessagesModel._ID + " IN (:messageIds)  " +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * There is no status condition: every listed DELETE_SOFT row becomes MESSAGE_UNSEEN, whether
     * it failed or not.
     */
    suspend fun markFailedMessageAsUnSeen(messageIds: List<Int>): Int

    /**
    *  marks failed messages of the given conversations as seen
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.IS_SEEN_STATUS + "=" + MESSAGE_SEEN +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + " IN (:threadIds)  " +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Sets MESSAGE_SEEN on every DELETE_SOFT row of the listed threads without looking at message
     * status.
     */
    suspend fun markAllFailedMessagesAsSeen(threadIds: List<Int>): Int

    /**
    *  marks  messages as read in conversation in db and does not display those messages as notification
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :status" +
                " WHERE " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :displayNotificationStatus AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + " IN (:threadIds)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Moves the display status from displayNotificationStatus to status for one message type in
     * the listed threads. Rows in any other display state are untouched, so repeating the call
     * changes nothing and returns 0.
     */
    suspend fun markAllConversationsAsRead(threadIds: List<Int>, status: Int,messageType:Int,displayNotificationStatus:Int  ): Int

    /**
    *  update the remote party message first display - DN as part of marker 'dspl'
    */
    @Query(
        "UPDATE " + MessageRecvLogModel.TABLE_NAME +
                " SET " + MessageRecvLogModel.DISPLAY_NOTIFICATION_STATUS + "= :displayNotificationStatus" +
                " WHERE " + MessageRecvLogModel.OBJECT_ID + " IN (:objectIds)"

    )
    /**
     * Writes the received-message log table rather than the messages table, keyed by object ID and
     * with no delete filter. Flows that read only the messages table do not re-emit for this
     * write.
     */
    suspend fun markMessageLogsAsRemoteRead(
        objectIds: List<String>,
        displayNotificationStatus: Int
    ): Int

    /**
    *  update the remote party message first display - DN as part of marker 'dspl' - local party message
    */
    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :displayNotificationStatus" +
                " WHERE " + MessagesModel._ID + " IN (:messageEntryIds)" +
                " AND " + MessagesModel.MESSAGE_STATUS + "= :messageStatus"
    )
    /**
     * Sets the display status only on listed rows whose message status equals messageStatus.
     * Example: for IDs [4, 9] where only 9 has that status, one row changes and the call returns
     * 1.
     */
    suspend fun updateBulkMessageDisplayNotificationStatus(
        messageEntryIds: List<Int>,
        messageStatus: Int,
        displayNotificationStatus: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :displayNotificationStatus" +
                " WHERE " + MessagesModel._ID + " = :messageEntryId AND " +
                MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :previousDisplayStatus"

    )
    /**
     * Compare-and-set on display status: the row changes only while it still holds
     * previousDisplayStatus, so of two calls making the same transition only the first changes it.
     */
    suspend fun updateMessageDisplayNotificationStatus(
        messageEntryId: Int,
        displayNotificationStatus: Int,
        previousDisplayStatus: Int
    ): Int

    @Query("SELECT count(*) FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
            MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Flow of the thread's DELETE_SOFT row count. It emits again on every write to the messages
     * table, even when the count has not changed.
     */
    fun getAllMessagesCount(threadId: Int): Flow<Int>

    @Query("SELECT count(*) FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel.LINE_ID + " IN (:lineIdList)" +
            " AND " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :status" +
            " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Counts the DELETE_SOFT rows of the listed lines that are in display state status; an empty
     * line list gives 0.
     */
    fun getUnreadMessageCount(lineIdList: List<String>, status: Int): Flow<Int>

    @Query("SELECT count(*) FROM " + MessagesModel.TABLE_NAME +
            " WHERE " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "=" + NOT_READ +
            " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Same count over all lines, with the display state fixed to NOT_READ.
     */
    fun getAllUnreadMessagesCount(): Flow<Int>

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :status" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Unordered list of the thread's DELETE_SOFT rows in display state status, emitted again after
     * each table write.
     */
    fun getAllUnreadMessages(threadId: Int, status: Int): Flow<List<Messages>>

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :displayNotificationStatus" +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :conversationThreadId AND " +
                MessagesModel.MESSAGE_TYPE + "= 3" + " AND " +
                MessagesModel.DISPLAY_NOTIFICATION_STATUS + "=" + NOT_READ
    )
    /**
     * This overload is keyed by thread. Only rows of message type 3 that are still NOT_READ move
     * to displayNotificationStatus, and delete status is not checked.
     */
    suspend fun updateBulkMessageDisplayNotificationStatus(
        conversationThreadId: Int,
        displayNotificationStatus: Int
    ): Int

    /**
     *  fetches messages which needs to be resend
     */
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.DELETED_BY_OTHER + "=0  AND "+
                MessagesModel.LINE_ID + " IN (:lines) AND " +
                MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList) AND "+
                MessagesModel.MESSAGE_TYPE + "= :messageType" + " AND "+
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Skips rows with DELETED_BY_OTHER set, then keeps the DELETE_SOFT rows that match the listed
     * lines and statuses and the given type, oldest first.
     */
    suspend fun getAllPendingMessages(lines:List<String>, messageStatusList: List<Int>, messageType: Int): List<Messages>

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME + " WHERE " + MessagesModel._ID + " in (:messageEntryIds)"
                + " AND " + MessagesModel.MESSAGE_STATUS + "= :messageStatus AND "
                + MessagesModel.MESSAGE_TYPE + "= :messageType AND "
                + MessagesModel.DISPLAY_NOTIFICATION_STATUS + " NOT IN (:displayReportSentSuccess, :displayReportSendInProgress) AND "
                + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * NOT IN with the two display codes also drops rows whose display status is NULL, because a
     * comparison with NULL is never true. The other filters fix status, type and DELETE_SOFT.
     */
    suspend fun getUnreadMessageListByMessageIds(
        messageEntryIds: List<Int>,
        messageStatus: Int,
        messageType: Int,
        displayReportSentSuccess: Int,
        displayReportSendInProgress: Int
    ): List<Messages>

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.IMDN_ID + "= :imdnId" +
                " WHERE " + MessagesModel._ID + "= :messageEntryId" +
                " AND " + MessagesModel.MESSAGE_STATUS + "=" + DELIVERY_IN_PROGRESS
    )
    /**
     * Stores the IMDN ID only while the row is in DELIVERY_IN_PROGRESS. Once the status has moved
     * on, the call returns 0 and the old value stays.
     */
    suspend fun updateIMDNId(messageEntryId: Int, imdnId: String): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.IMDN_ID + "= :imdnMessageId" +
                " WHERE " + MessagesModel.IMDN_ID + "= :messageId" +
                " AND " + MessagesModel.LINE_ID + "= :lineId"
    )
    /**
     * Replaces one IMDN value with another on every row of the line that holds it, across all
     * message types and delete states.
     */
    suspend fun updateMessageIdWithImdnId(messageId: String, imdnMessageId: String, lineId: String): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :status, " +
                MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :displayReport" +
                " WHERE " + MessagesModel.IMDN_ID + "= :messageImdn" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :msgType" +
                " AND " + MessagesModel.LINE_ID + "= :lineId" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Writes status and display report together, matching by IMDN ID, type and line among
     * DELETE_SOFT rows. It returns 0 when that IMDN ID is unknown for the line.
     */
    suspend fun updateNewMessageStatus(
        messageImdn: String,
        msgType: Int,
        lineId: String,
        status: Int,
        displayReport: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_TEXT + "= :messageText, " + MessagesModel.MESSAGE_STATUS + " = :status" +
                " WHERE " + MessagesModel._ID + "= :messageId" +
                " AND LENGTH(" + MessagesModel.MESSAGE_TEXT + ") = 0" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Fills in the text only where the current text has length 0. A NULL text gives a NULL LENGTH
     * and is not updated, and existing text is never overwritten. The status is set in the same
     * statement, so it changes only when the text does.
     */
    suspend fun updateMessageText(messageId: Int, messageText: String?, status: Int): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_TIME + "= :msgTimestamp" +
                " WHERE " + MessagesModel._ID + "= :id" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Overwrites MESSAGE_TIME, which moves the message within every query here that sorts by time.
     */
    suspend fun updateMessageTimeStamp(id: Int, msgTimestamp: Long): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel._ID + " IN (:messageIds)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.MESSAGE_STATUS + "=" + DELIVERY_IN_PROGRESS +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Moves listed rows of one type out of DELIVERY_IN_PROGRESS; rows that have already left that
     * state are skipped.
     */
    suspend fun updateMessagesStatus(
        messageIds: List<Int>,
        messageStatus: Int,
        messageType: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId" +
                " AND " + MessagesModel.LINE_ID + " IN (:lines)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Bulk transition within one thread: rows whose status is in messageStatusList become
     * messageStatus, limited to the given type and lines.
     */
    suspend fun updateMessagesStatus(
        lines: List<String>, messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        threadId: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.LINE_ID + " IN (:lines)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Same transition as the thread overload, but across every thread of the listed lines.
     */
    suspend fun updateMessagesStatus(
        lines: List<String>,
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :status" +
                " WHERE " + MessagesModel._ID + " IN (:messageEntryIds) AND " +
                MessagesModel.MESSAGE_TYPE + "= :messageType" + // MESSAGE_TYPE
                " AND " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + " >= " + DISPLAY_REPORT_SEND_SUCCESS
    )
    /**
     * This is a numeric comparison: only rows whose display status is at or above
     * DISPLAY_REPORT_SEND_SUCCESS change, so the result depends on how those codes are ordered.
     * There is no delete-status filter.
     */
    suspend fun updateBulkMessageStatus(
        messageEntryIds: List<Int>,
        status: Int,
        messageType: Int
    ): Int

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType"
    )
    /**
     * Affects every line, thread and delete state; only status and type narrow it.
     */
    suspend fun resetMessagesStatus(messageStatusList: List<Int>, messageStatus: Int, messageType: Int): Int


    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel.CREATED_ON + " <= :messageTime AND " +
                MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType AND " +
                MessagesModel.MESSAGE_TYPE + " = 3"
    )
    /**
     * Matches CREATED_ON at or before messageTime, while the NewerThanTime variant uses a strict
     * >, so each row falls under exactly one of the two. Example: with messageTime 1000, a row
     * created at 1000 is reset here and one created at 1001 is reset there.
     */
    suspend fun resetIncomingMessagesStatusOlderThanTime(
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        messageTime: Long
    ): Int


    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :messageStatus" +
                " WHERE " + MessagesModel.CREATED_ON + " > :messageTime AND " +
                MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType AND " +
                MessagesModel.MESSAGE_TYPE + " = 3"
    )
    /**
     * Strict > bound, the complement of the OlderThanTime variant's <=.
     */
    suspend fun resetIncomingMessagesStatusNewerThanTime(
        messageStatusList: List<Int>,
        messageStatus: Int,
        messageType: Int,
        messageTime: Long
    ): Int


    //Failed or delivered received or sent
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.LINE_ID + " IN (:activeLines)" +
                " AND " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList) AND " +
                MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + " NOT IN (:displayReportSentSuccess, :displayReportSendInProgress)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"

    )
    /**
     * By line list: rows in the given statuses and type whose display report is neither sent nor
     * in progress, oldest first. Rows with a NULL display status fall out through NOT IN.
     */
    suspend fun getAllUnSentDisplayReportMessages(
        activeLines: List<String>, messageStatusList: List<Int>,
        messageType: Int, displayReportSentSuccess: Int,
        displayReportSendInProgress: Int
    ): List<Messages>

    //Failed or delivered received or sent
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId" +
                " AND " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList) AND " +
                MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + " NOT IN (:displayReportSentSuccess, :displayReportSendInProgress)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Same selection, narrowed to one thread instead of a list of lines.
     */
    suspend fun getAllUnSentDisplayReportMessages(
        threadId: Int,
        messageStatusList: List<Int>, messageType: Int,
        displayReportSentSuccess: Int,
        displayReportSendInProgress: Int
    ): List<Messages>


    //Failed or delivered received or sent
    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :conversationThreadId" +
                " AND " + MessagesModel.MESSAGE_STATUS + " = :messageStatus" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + " NOT IN (:displayReportSentSuccess, :displayReportSendInProgress)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Returns IDs only, for one thread and a single status rather than a list of statuses.
     */
    suspend fun getAllUnSentDisplayReportMessageIds(
        conversationThreadId: Int,
        messageStatus: Int, messageType: Int,
        displayReportSentSuccess: Int, displayReportSendInProgress: Int
    ): List<Int>

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :sendFailed" +
                " WHERE " + MessagesModel.DISPLAY_NOTIFICATION_STATUS + "= :sendInProgress" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Turns every in-progress display report among DELETE_SOFT rows into failed, across all lines
     * and threads, and returns how many rows changed.
     */
    suspend fun updateDisplayReportSendingError(sendFailed: Int, sendInProgress: Int): Int

    //Pending failed and Sent status
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.DELETED_BY_OTHER + "=0  AND " +
                MessagesModel.MESSAGE_STATUS + "= :messageStatus AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadType AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * threadType is compared with CONVERSATION_EXTRA_INFO, the column other methods match against
     * threadId. DELETED_BY_OTHER must be 0 and the status must equal messageStatus.
     */
    suspend fun getPendingEmergencyMessages(
        threadType: Int,
        messageStatus: Int
    ): List<Messages>

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.LINE_ID + " IN (:lines)" +
                " AND " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TIME + ">= :messageTime AND " +
                MessagesModel.CONVERSATION_EXTRA_INFO + "= :conversationThreadType" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * The bound is inclusive, so messages stamped exactly at messageTime are returned; there is no
     * type filter.
     */
    suspend fun getAllPendingMessagesGreaterThanMessageTime(
        lines: List<String>, messageStatusList: List<Int>,
        messageTime: Long, conversationThreadType: Int
    ): List<Messages>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * IDs of DELETE_SOFT rows in the given statuses and type, oldest first, with no line or time
     * limit.
     */
    suspend fun getAllPendingMessageIds(
        messageStatusList: List<Int>,
        messageType: Int
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " >= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Inclusive >= bound. The LesserThanMessageTime variants use an inclusive <=, so a message
     * stamped exactly at messageTime appears in both results.
     */
    suspend fun getAllPendingMessageIdsGreaterThanMessageTime(
        messageStatusList: List<Int>,
        messageType: Int, messageTime: Long
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " >= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Same as the typed overload, without the type filter.
     */
    suspend fun getAllPendingMessageIdsGreaterThanMessageTime(
        messageStatusList: List<Int>,
        messageTime: Long
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.MESSAGE_TYPE + "= :messageType" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " <= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Inclusive <= bound on MESSAGE_TIME.
     */
    suspend fun getAllPendingMessageIdsLesserThanMessageTime(
        messageStatusList: List<Int>,
        messageType: Int, messageTime: Long
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " <= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Same as the typed overload, without the type filter.
     */
    suspend fun getAllPendingMessageIdsLesserThanMessageTime(
        messageStatusList: List<Int>,
        messageTime: Long
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Selects _ID, so the list holds message IDs, one per matching row, not conversation IDs.
     */
    suspend fun getAllPendingMessageConversationIds(messageStatusList: List<Int>): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " >= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Also returns message IDs, limited to rows at or after messageTime.
     */
    suspend fun getAllPendingMessageConversationIdsGreaterThanMessageTime(
        messageStatusList: List<Int>,
        messageTime: Long
    ): List<Int>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " AND " + MessagesModel.MESSAGE_TIME + " <= :messageTime" +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Message IDs at or before messageTime; a row stamped exactly at messageTime also appears in
     * the GreaterThanMessageTime variant.
     */
    suspend fun getAllPendingMessageConversationIdsWithinMessageTime(
        messageStatusList: List<Int>,
        messageTime: Long
    ): List<Int>

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.LINE_ID + " IN (:lines)" +
                " AND " + MessagesModel.MESSAGE_STATUS + " IN (:fileStatusList)" +
                " AND " + MessagesModel.MESSAGE_TIME + " >= :messageTime" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * fileStatusList is matched against MESSAGE_STATUS. There is no type filter, and the time
     * bound is inclusive.
     */
    suspend fun getAllPendingFTMessagesGreaterThanMessageTime(
        lines: List<String>,
        fileStatusList: List<Int>, messageTime: Long
    ): List<Messages>

    @Query(
        "SELECT " + MessagesModel._ID + " FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.MESSAGE_STATUS + " IN (:messageStatusList)" +
                " AND " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " ASC"
    )
    /**
     * Message IDs of one thread in the listed statuses, oldest first.
     */
    suspend fun getAllPendingMessageIdsOfConversation(
        threadId: Int, messageStatusList: List<Int>
    ): List<Int>

    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CREATED_ON + " <= :timeDifference AND " +
                MessagesModel.MESSAGE_TEXT + " IS NOT NULL AND " +
                MessagesModel.DISPLAY_NOTIFICATION_STATUS + " IS 0"
    )
    /**
     * timeDifference is compared directly with CREATED_ON, so it has to be a point on that
     * column's scale. The query hard-deletes rows at or before it that have non-null text and
     * whose display status IS 0. IS matches only the value 0, so rows with a NULL display status
     * are kept, and delete status is not checked.
     */
    suspend fun deleteTextMessagesByTimeStamp(timeDifference: Long): Int

    @Query(
        "DELETE FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CREATED_ON + " <= :timeDifference AND " +
                MessagesModel.MESSAGE_TYPE + "= 2 AND " +
                MessagesModel.OBJECT_ID + " NOT IN ( SELECT " +
                ThreadDeletedModel.OBJECT_ID + " FROM " + ThreadDeletedModel.TABLE_NAME +
                ")"
    )
    /**
     * Removes type-2 rows created at or before the cutoff unless their object ID is listed in the
     * thread-deleted table. When that table has rows, a NULL OBJECT_ID makes NOT IN non-true, so
     * such a row stays.
     */
    suspend fun deleteFTMessagesByTimeStamp(timeDifference: Long): Int

    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.CREATED_ON + " ASC LIMIT 1"
    )
    /**
     * Orders by CREATED_ON rather than MESSAGE_TIME, so after updateMessageTimeStamp it can differ
     * from the first row of getAllMessages. It is synchronous and returns null for an empty
     * thread.
     */
    fun getOldestMessage(threadId: Int): Messages?

    @Query(
        "UPDATE " + MessagesModel.TABLE_NAME +
                " SET " + MessagesModel.MESSAGE_STATUS + "= :status" +
                " WHERE " + MessagesModel._ID + "= :messageId" +
                " AND " + MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT
    )
    /**
     * Writes the status of a DELETE_SOFT row unconditionally; unlike
     * updateMessageStatusOnCondition, it does not check the current status.
     */
    suspend fun updateMessageStatus(messageId: Int, status: Int): Int

    /**
     * In SQLite a negative limit means no upper bound, and 0 yields an empty list. Rows arrive
     * newest first, so a list shown oldest first must be reversed by the caller.
     */
    @Transaction
    @Query(
        "SELECT * FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.CONVERSATION_EXTRA_INFO + "= :threadId AND " +
                MessagesModel.MESSAGE_TIME + "<= :messageTime AND " +
                MessagesModel.DELETE_STATUS + "=" + DELETE_SOFT +
                " ORDER BY " + MessagesModel.MESSAGE_TIME + " DESC LIMIT :limit"
    )
    /**
     * Newest first: up to limit rows at or before messageTime, e.g. limit 20 gives the 20 newest
     * with MESSAGE_TIME ≤ messageTime. The bound is inclusive, so paging with the oldest time
     * already shown returns that message again. One transaction, as getAllMessages.
     */
    fun getMessages(threadId: Int, messageTime: Long, limit: Int): Flow<List<Messages>>

    @Query(
        "SELECT count(*) FROM " + MessagesModel.TABLE_NAME +
                " WHERE " + MessagesModel.IMDN_ID + " = :imdnId AND " +
                MessagesModel.LINE_ID + "= :lineId AND " +
                MessagesModel.MESSAGE_TYPE + " = :messageType AND " +
                MessagesModel._ID + " != :messageId"
    )
    /**
     * Counts other rows (different _ID) with the same IMDN ID, line and type, so a result above 0
     * means a duplicate exists. A null messageType binds NULL, and = NULL is never true, so the
     * count is then 0.
     */
    suspend fun getDuplicateMessage(
        imdnId: String, lineId: String,
        messageType: Int?, messageId: Int
    ): Int
}
