/*
 * Wraps a downstream collector and passes on only composing events whose thread id equals the view
 * model's current conversation id. ThreadIdFilterFlow puts it around each collection.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import kotlinx.coroutines.flow.FlowCollector

class ThreadIdFilterCollector<T>(
    private val collector: FlowCollector<T>,
    private val viewModel: ConversationViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is cast to a composing event, so this collector only serves flows of that event type.
        val threadId = (value as MessagingUIEvents.OnComposingEventReceived).threadId
        // The id is read again on every event, so a change takes effect at once; while it is null,
        // every event is dropped.
        val conversationId = viewModel.conversationId
        // Only events of the conversation being shown are passed on
        if (conversationId != null && threadId == conversationId) {
            collector.emit(value)
        }
    }
}
