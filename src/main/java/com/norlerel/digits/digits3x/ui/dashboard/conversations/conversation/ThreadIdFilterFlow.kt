/*
 * Gives a filtered view of composing events: collecting it collects the source flow through a
 * ThreadIdFilterCollector. As a result, downstream sees only events for the conversation the view
 * model currently holds.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ThreadIdFilterFlow(
    private val flow: Flow<MessagingUIEvents.OnComposingEventReceived>,
    private val viewModel: ConversationViewModel,
) : Flow<MessagingUIEvents.OnComposingEventReceived> {
    override suspend fun collect(collector: FlowCollector<MessagingUIEvents.OnComposingEventReceived>) =
        flow.collect(ThreadIdFilterCollector(collector, viewModel))
}
