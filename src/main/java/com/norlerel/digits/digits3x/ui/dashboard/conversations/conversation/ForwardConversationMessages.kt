/*
 * Forwards a batch of message strings to one conversation by calling the view model's
 * forwardMessage once per string.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity

internal class ForwardConversationMessages(
    private val messages: Array<String>,
    private val viewModel: ConversationViewModel,
    private val conversation: ConversationEntity?,
    private val participants: List<ParticipantsEntity>,
) {
    suspend fun run() {
        // Strings go in array order, and each call is awaited before the next starts, so an empty
        // array forwards nothing.
        for (message in messages) {
            viewModel.forwardMessage(message, conversation, participants)
        }
    }
}
