package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.logging.AppLog

/**
 * Logs the error, resets and hides the progress indicator and disposes the item's updates.
 */
internal class ProgressErrorHandler(
    private val childBinding: MessageImageContentBinding,
    private val item: IncomingImageItem,
) : (Throwable) -> Unit {
    /**
     * Clears the progress to -1 and hides the indicator, so a failed download leaves no partial
     * bar. Then it disposes, like the completion path.
     */
    override fun invoke(e: Throwable) {
        AppLog.e("IncomingImageItem", "OnFileDownloadProgress", e)
        childBinding.progressIndicator.setProgress(-1)
        childBinding.progressIndicator.setShowprogress(false)
        item.dispose()
    }
}
