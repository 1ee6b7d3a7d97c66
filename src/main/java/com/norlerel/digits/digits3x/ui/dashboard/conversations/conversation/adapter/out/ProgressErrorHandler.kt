/*
 * Handles a failure in an upload progress stream by logging the throwable, resetting the image's
 * progress indicator to zero with its upload, downloading and show flags cleared, and then
 * disposing the item.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.logging.AppLog

class ProgressErrorHandler(
    private val childBinding: MessageImageContentBinding,
    private val item: OutgoingImageItem
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        AppLog.e("OutgoingImageItem", "onUploadProgress", e)
        childBinding.progressIndicator.progress = 0
        childBinding.progressIndicator.ftUpload = false
        childBinding.progressIndicator.downloadingFT = false
        childBinding.progressIndicator.showprogress = false
        // Runs after the reset, so the indicator is already idle whatever dispose does.
        item.dispose()
    }
}
