/*
 * Applies an upload progress event to an image's progress indicator, but only if the bar will not
 * move backwards. The update goes ahead when the shown progress is null or at most the event's
 * percent. It then picks the event's percent if positive, otherwise the attachment's stored
 * percent if positive, otherwise 0. It also turns on the downloading and show-progress flags.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.daoEntity.AttachmentEntity
import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress

class ProgressIndicatorUpdater(
    private val childBinding: MessageImageContentBinding,
    private val attachment: AttachmentEntity
) : (OnFileUploadProgress) -> Unit {

    override fun invoke(progress: OnFileUploadProgress) {
        AppLog.d(
            "OutgoingImageItem",
            "OnFileUploadProgress event, event.progressPercent=${progress.progressPercent}, " +
                "previousProgressPercentage:${childBinding.progressIndicator.progress}"
        )
        // Example: if the bar shows 40, an event at 30 is ignored and an event at 55 sets 55.
        if (childBinding.progressIndicator.progress.let { it == null || it <= progress.progressPercent }) {
            // An event at 0 passes the check only when the bar is null or at most 0, and then a
            // stored 20 sets 20.
            val newProgress =
                if (progress.progressPercent > 0) progress.progressPercent
                else if (attachment.fileUploadPercentage > 0) attachment.fileUploadPercentage
                else 0
            AppLog.d(
                "OutgoingImageItem",
                "OnFileUploadProgress(), event.progressPercent:${progress.progressPercent}, " +
                    "attachment.fileUploadPercentage:${attachment.fileUploadPercentage}, " +
                    "progress:$newProgress"
            )
            childBinding.progressIndicator.progress = newProgress
            childBinding.progressIndicator.downloadingFT = true
            childBinding.progressIndicator.showprogress = true
        }
    }
}
