/*
 * Sorts conversations by one timestamp each, so a sorted list has the most recent conversation
 * first.
 */
package com.norlerel.digits.coresdk.database.repository

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList

// Newest first: search result time, falling back to the conversation's message time
internal object ConversationTimeOrder : Comparator<ConversationWithParticipantList> {
    override fun compare(conversation1: ConversationWithParticipantList, conversation2: ConversationWithParticipantList): Int {
        val time1 = conversation1.searchResultTime ?: conversation1.conversationEntity.messageTime ?: 0L
        val time2 = conversation2.searchResultTime ?: conversation2.conversationEntity.messageTime ?: 0L
        // Missing times count as 0 and sort last; e.g. 500 against 300 returns -1, putting 500
        // first.
        return if (time1 == time2) 0 else if(time1>time2) -1 else 1
    }

}
