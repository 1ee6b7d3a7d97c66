/*
 * Defines the conversation_participant table, with one row per participant of a conversation
 * thread. The Contract constants name the table and its columns, so the index and the queries use
 * the same spelling.
 */
package com.norlerel.digits.coresdk.database.daoEntity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on thread id plus participant id lets each participant appear once per thread.
 * The DAO's insert throws on a repeated pair, while insertAll skips it.
 */
@Entity(
    tableName = ConversationParticipantEntity.TABLE_NAME,
    indices = [
        Index(
            value = [
            ConversationParticipantEntity.CONVERSATION_THREAD_ID,
            ConversationParticipantEntity.PARTICIPANT_ID],
            unique = true
        )
    ]
)
/**
 * An id of 0 lets Room assign the key. When a caller leaves out the optional columns, role
 * defaults to member, isSelf to 0, participantResourceUrl to an empty string and status to null.
 */
data class ConversationParticipantEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = _ID)
    val id: Int = 0,

    @ColumnInfo(name = CONVERSATION_THREAD_ID)
    var conversationThreadId: Int,

    @ColumnInfo(name = PARTICIPANT_ID)
    var participantId: Int,

    @ColumnInfo(name = ROLE)
    var role: String? = "member",

    @ColumnInfo(name = STATUS)
    var status: String? = null,

    @ColumnInfo(name = IS_SELF)
    var isSelf: Int? = 0,

    @ColumnInfo(name = PARTICIPANT_RESOURCE_URL)
    var participantResourceUrl: String? = ""
) {

    companion object Contract {
        const val TABLE_NAME = "conversation_participant"
        const val _ID = "_id"
        const val CONVERSATION_THREAD_ID = "conversationThreadId"
        const val PARTICIPANT_ID = "participantId"
        const val ROLE = "role"
        const val STATUS = "status"
        const val IS_SELF = "isSelf"
        const val PARTICIPANT_RESOURCE_URL = "participantResourceUrl"
    }
}
