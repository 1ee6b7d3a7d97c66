/*
 * Wraps the view model's conversation-loaded callback as a suspend function value, so each loaded
 * conversation and its participants go to the view model unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList

internal class ConversationLoadedHandler(
    private val viewModel: ConversationViewModel,
) : suspend (ConversationWithParticipantList) -> Unit {
    override suspend fun invoke(list: ConversationWithParticipantList) =
        viewModel.onConversationLoaded(list)
}
