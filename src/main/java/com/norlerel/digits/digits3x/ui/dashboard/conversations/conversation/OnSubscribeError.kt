/*
 * Error callback that logs any throwable from the messaging-events subscription, using the view
 * model's log tag.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog

private object OnSubscribeError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        AppLog.e("ConversationViewModel", "subscribeToMessagingEvents() onError()", e)
    }
}
