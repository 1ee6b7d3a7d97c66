package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import android.content.Context

/**
 * Activates the view-more action for the preview item.
 */
internal class UrlPreviewLaunchViewMore(
    private val receiver: IncomingUrlPreviewItem,
) : (Context) -> Unit {
    /**
     * Forwards the context to the preview item's view-more action.
     */
    override fun invoke(context: Context) {
        receiver.launchViewMore(context)
    }
}
