/*
 * Error callback that logs throwables raised while handling a loaded URL preview, using the view
 * model's log tag.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.digits3x.logging.AppLog

private object OnUrlPreviewLoadedError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        AppLog.e("ConversationViewModel", "onUrlPreviewLoaded() onError()", e)
    }
}
