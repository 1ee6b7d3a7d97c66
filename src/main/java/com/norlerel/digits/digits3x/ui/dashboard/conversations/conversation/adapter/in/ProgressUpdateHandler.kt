/*
 * Shows each download-progress event's percentage on the image item's progress indicator and stops
 * the item's updates once the download is complete.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress

/**
 * Updates the progress UI and disposes the item's updates once the download reaches 100%.
 */
internal class ProgressUpdateHandler(
    private val childBinding: MessageImageContentBinding,
    private val item: IncomingImageItem,
) : (OnFileDownloadProgress) -> Unit {
    override fun invoke(progress: OnFileDownloadProgress) {
        AppLog.d("IncomingImageItem", "OnFileDownloadProgress event, progress=${progress.progressPercent}")
        // The percentage goes to the indicator as received, with no clamping.
        childBinding.progressIndicator.setProgress(progress.progressPercent)
        childBinding.progressIndicator.setShowprogress(true)
        // Using >= means a value above 100 also ends updates. A value of 99 keeps listening, while
        // 100 disposes only after the indicator has shown it.
        if (progress.progressPercent >= 100) {
            item.dispose()
        }
    }
}
