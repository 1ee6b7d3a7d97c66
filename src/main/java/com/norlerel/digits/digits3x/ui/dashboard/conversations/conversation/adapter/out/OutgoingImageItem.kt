package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.daoEntity.MessagesEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.OutgoingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileUploadProgress
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Outgoing row for an image or video attachment, with its transfer progress.
 */
class OutgoingImageItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel
) : OutgoingItem<MessageImageContentBinding>(item, header, viewModel) {

    override val childLayoutId: Int = R.layout.message_image_content

    override fun bindChildView(holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageImageContentBinding>, filter: String?) {
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        observeUpload(childBinding)
    }

    /**
     * Progress of the upload of this message's attachment; null when nothing is observed.
     */
    private var progressDisposable: Disposable? = null
    var statusDisposable: Disposable? = null

    private fun observeUpload(childBinding: MessageImageContentBinding) {
        // Only a message still being sent shows upload progress.
        if (item.messagesEntity.messageStatus == MessagesEntity.MESSAGE_STATUS_PENDING) {
            dispose()
            disposeUploadStatus()
            UploadStatusObserver(childBinding, this).observe()
        }
    }

    fun observeProgressUpdates(childBinding: MessageImageContentBinding) {
        val attachment = childBinding.attachment ?: return
        progressDisposable?.dispose()
        progressDisposable = UiEventManager.observeEvents()
            .ofType(OnFileUploadProgress::class.java)
            .filter(ProgressAttachmentFilter(attachment))
            .onBackpressureDrop(DroppedProgressLogger)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProgressIndicatorUpdater(childBinding, attachment), ProgressErrorHandler(childBinding, this))
    }

    fun disposeUploadStatus() {
        statusDisposable?.dispose()
        statusDisposable = null
    }

    fun dispose() {
        progressDisposable?.dispose()
        progressDisposable = null
    }
}
