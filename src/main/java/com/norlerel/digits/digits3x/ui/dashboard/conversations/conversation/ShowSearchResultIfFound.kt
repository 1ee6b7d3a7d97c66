/*
 * Checks whether a conversation has messages that match the searched text and, if any do, posts
 * that text and makes the search UI visible.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.flow.first

internal suspend fun ConversationViewModel.showSearchResultIfFound(
    conversationId: Int,
    searchedText: String
) {
    // Takes only the first emission of the search flow, so later database changes do not trigger
    // this check again.
    val result = messagesRepository.searchMessages(conversationId, searchedText).first()
    // A null result and an empty result both count as no match and only log a message.
    if (result.isNullOrEmpty().not()) {
        AppLog.i("ConversationViewModel", "result is not empty")
        searchText.postValue(searchedText)
        _isSearchVisible.postValue(true)
    } else {
        AppLog.i("ConversationViewModel", "result is empty")
    }
}
