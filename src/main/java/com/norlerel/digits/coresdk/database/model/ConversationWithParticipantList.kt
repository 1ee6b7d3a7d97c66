package com.norlerel.digits.coresdk.database.model

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity

data class ConversationWithParticipantList(
        val conversationEntity: ConversationEntity,
        val participantList: List<ParticipantsEntity>,
        var searchResultSender: String? = "",
        var searchResultText: String? = null,
        var searchResultTime: Long? = 0L,
        var searchResultType: Int? = 0
)
