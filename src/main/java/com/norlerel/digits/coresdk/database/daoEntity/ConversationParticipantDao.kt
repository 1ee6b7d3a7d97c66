/*
 * Room access to the conversation_participant table: single and bulk inserts, update and delete by
 * primary key, and lookup by _id. It also offers a participant list per thread as a Flow, which
 * emits again after writes to the table.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ConversationParticipantDao {

    /**
     * Because of the unique (thread, participant) index, inserting a pair that is already stored
     * throws instead of replacing it. On success it returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(conversationParticipantEntity: ConversationParticipantEntity): Long

    /**
     * A pair that is already stored is skipped without error, so the other rows in the list are
     * still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(conversationParticipantEntity: List<ConversationParticipantEntity>)

    @Update
    suspend fun update(conversationParticipantEntity: ConversationParticipantEntity): Int

    @Delete
    suspend fun delete(conversationParticipantEntity: ConversationParticipantEntity): Int

    @Query("SELECT * FROM conversation_participant WHERE _id = :id")
    suspend fun getConversationParticipant(id: Int): ConversationParticipantEntity

    @Query("SELECT * FROM conversation_participant WHERE conversationThreadId = :threadId")
    fun getConversationParticipantByThreadId(threadId: Int): Flow<List<ConversationParticipantEntity>>
}
