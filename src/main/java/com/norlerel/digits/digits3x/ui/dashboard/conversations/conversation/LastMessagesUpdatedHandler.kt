/*
 * Wraps onLastMessagesUpdated as a suspend function value that forwards each updated list of
 * latest messages to the view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.model.Messages

internal class LastMessagesUpdatedHandler(
    private val viewModel: ConversationViewModel,
) : suspend (List<Messages>) -> Unit {
    override suspend fun invoke(list: List<Messages>) = viewModel.onLastMessagesUpdated(list)
}
