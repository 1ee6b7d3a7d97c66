/*
 * Collects composing (typing) events into the view model, handing each one to onIsTypingReceived
 * and suspending the flow until that call returns.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import kotlinx.coroutines.flow.FlowCollector

internal class IsTypingCollector(
    private val viewModel: ConversationViewModel,
) : FlowCollector<MessagingUIEvents.OnComposingEventReceived> {
    override suspend fun emit(value: MessagingUIEvents.OnComposingEventReceived) = viewModel.onIsTypingReceived(value)
}
