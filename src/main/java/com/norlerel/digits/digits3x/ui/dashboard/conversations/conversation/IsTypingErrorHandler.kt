/*
 * Serves as a catch handler for the typing-event flow: an upstream error is logged and the
 * other-party typing state is cleared instead of being rethrown.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import kotlinx.coroutines.flow.FlowCollector

internal class IsTypingErrorHandler(
    private val viewModel: ConversationViewModel,
) : suspend (FlowCollector<in MessagingUIEvents.OnComposingEventReceived>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<in MessagingUIEvents.OnComposingEventReceived>, error: Throwable) {
        AppLog.e(
            "ConversationViewModel",
            "initIsTyping() onError()",
            error
        )
        // Null marks that no typing state is known; nothing is emitted to the collector argument.
        viewModel._otherIsTyping.postValue(null)
    }
}
