/*
 * Drives an outgoing image's progress indicator from upload status events for its message. observe
 * needs the binding's attachment. It primes the indicator with the upload flags and the stored
 * percent, asks the item for progress updates, and then subscribes to OnFileUploadStatus events
 * that match the message id, keeping the subscription in item.statusDisposable. Events are handled
 * on the main thread. COMPLETED or FAILED clears the flags, sets the progress to 100 or 0, and
 * calls both item disposals. STARTED sets the upload flag again, sets the progress and asks for
 * progress updates again. Other statuses are ignored. A stream error zeroes the progress and calls
 * both disposals.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.messagingsdk.messageManager.MessagingUIEvents
import com.norlerel.digits.messagingsdk.util.FileUploadStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UploadStatusObserver(
    private val childBinding: MessageImageContentBinding,
    private val item: OutgoingImageItem
) {

    fun observe() {
        // Without an attachment, the indicator is not touched and nothing is subscribed.
        val attachment = childBinding.attachment ?: return
        AppLog.d("OutgoingImageItem", "observeUploadStatusUpdates(), attachment.fileUploadPercentage:" + attachment.fileUploadPercentage)
        childBinding.progressIndicator.ftUpload = true
        childBinding.progressIndicator.downloadingFT = true
        childBinding.progressIndicator.showprogress = true
        childBinding.progressIndicator.progress = attachment.fileUploadPercentage

        item.observeProgressUpdates(childBinding)

        // Watch for completion / failure of the overall upload operation
        item.statusDisposable = UiEventManager.observeEvents()
            .ofType(MessagingUIEvents.OnFileUploadStatus::class.java)
            .filter { it.messageId == attachment.messageId }
            .onBackpressureDrop { AppLog.d("OutgoingImageItem", "dropped: event $it") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status ->
                AppLog.d("OutgoingImageItem", String.format("OnFileUploadStatus(), messageId: %s, conversationID: %s, msrpft: %s, status: %s", status.messageId, status.threadId, status.msrpFt, status.status))
                when (status.status) {
                    FileUploadStatus.COMPLETED, FileUploadStatus.FAILED -> {
                        childBinding.progressIndicator.ftUpload = false
                        childBinding.progressIndicator.showprogress = false
                        childBinding.progressIndicator.downloadingFT = false
                        childBinding.progressIndicator.isError = false
                        // COMPLETED shows a full bar and FAILED an empty one, and isError is set
                        // to false in both cases.
                        val newProgress = if (status.status == FileUploadStatus.COMPLETED) 100 else 0
                        AppLog.d("OutgoingImageItem", "checkProgress(), event.status:" + status.status + ", progress:" + newProgress)
                        childBinding.progressIndicator.progress = newProgress
                        item.disposeUploadStatus()
                        item.dispose()
                    }
                    FileUploadStatus.STARTED -> {
                        childBinding.progressIndicator.ftUpload = true
                        // Uses the same fallback as ProgressIndicatorUpdater: a status at 0 with a
                        // stored 35 shows 35, and both at 0 shows 0.
                        val progress =
                            if (status.progressPercent > 0) status.progressPercent
                            else if (attachment.fileUploadPercentage > 0) attachment.fileUploadPercentage
                            else 0
                        AppLog.d("OutgoingImageItem", "checkProgress(), event.status:" + status.status + ", progress:" + progress)
                        // Unlike ProgressIndicatorUpdater, this sets the progress even when it is
                        // lower than what the bar shows.
                        childBinding.progressIndicator.progress = progress
                        item.observeProgressUpdates(childBinding)
                    }
                    else -> {}
                }
            }, { e ->
                AppLog.e("OutgoingImageItem", "OnFileUploadStatus(), messageId: ${attachment.messageId}, error : ", e)
                // Only the progress is reset here, and the ftUpload, downloadingFT and
                // showprogress flags keep their current values.
                childBinding.progressIndicator.progress = 0
                item.disposeUploadStatus()
                item.dispose()
            })
    }
}
