/*
 * Loads a conversation and its participants in one Room result through a many-to-many junction.
 * Room reads the ConversationParticipantEntity rows whose CONVERSATION_THREAD_ID equals the
 * conversation's _ID. It then returns the ParticipantsEntity rows whose _ID matches those rows'
 * PARTICIPANT_ID values. The four searchResult fields are not part of the relation and map to
 * result columns by name.
 */
package com.norlerel.digits.coresdk.database.model

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ConversationParticipantEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity

data class ConversationWithParticipantList(
        @Embedded
        val conversationEntity: ConversationEntity,
        @Relation(
                parentColumn = ConversationEntity._ID,
                entityColumn = ParticipantsEntity._ID,
                associateBy = Junction(
                        ConversationParticipantEntity::class,
                        parentColumn = ConversationParticipantEntity.CONVERSATION_THREAD_ID,
                        entityColumn = ConversationParticipantEntity.PARTICIPANT_ID
                )
        )
        val participantList: List<ParticipantsEntity>,
        var searchResultSender: String? = "",
        var searchResultText: String? = null,
        var searchResultTime: Long? = 0L,
        var searchResultType: Int? = 0
)
