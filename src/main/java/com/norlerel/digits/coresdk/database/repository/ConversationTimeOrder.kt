package com.norlerel.digits.coresdk.database.repository

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList

// Newest first: search result time, falling back to the conversation's message time
internal object ConversationTimeOrder : Comparator<ConversationWithParticipantList> {
    override fun compare(p0: ConversationWithParticipantList, p1: ConversationWithParticipantList): Int {
        val time1 = p0.searchResultTime ?: p0.conversationEntity.messageTime ?: 0L
        val time2 = p1.searchResultTime ?: p1.conversationEntity.messageTime ?: 0L
        // Newest first: 200 sorts before 100. A conversation with no time counts as 0, so it sorts
        // after any positive time.
        return if (time1 == time2) 0 else if(time1>time2) -1 else 1
    }

}
