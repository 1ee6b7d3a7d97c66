/*
 * Fills the message_image_content child of an incoming row, and on each bind starts watching
 * download progress for the message's first attachment. Progress events from UiEventManager are
 * narrowed to that attachment and handed on the main thread to ProgressUpdateHandler and
 * ProgressErrorHandler. Each handler receives both the binding and this item. At most one
 * subscription is held: a new observation first disposes the last, and dispose() ends it from
 * outside.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageImageContentBinding
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.messagingsdk.messageManager.fileProgressEvents.OnFileDownloadProgress
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Incoming row for an image or video attachment, with its transfer progress.
 */
class IncomingImageItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingItem<MessageImageContentBinding>(item, header, sender, isGroup, viewModel) {

    /**
     * Must be the layout MessageImageContentBinding is generated from, since the child binding is
     * typed to it.
     */
    override val childLayoutId: Int = R.layout.message_image_content

    override fun bindChildView(holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, MessageImageContentBinding>, filter: String?) {
        // With no child binding the fields stay unset and no progress is observed.
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        // Runs on every bind, so each rebind replaces the subscription with one that updates the
        // current binding.
        observeDownload(childBinding)
    }

    /**
     * Progress of the download of this message's attachment; null when nothing is observed.
     */
    private var progressDisposable: Disposable? = null

    private fun observeDownload(childBinding: MessageImageContentBinding) {
        // With no attachment it returns before dispose(), so a subscription from an earlier bind
        // is left running.
        val attachment = item.attachmentEntity.firstOrNull() ?: return
        // Ends the previous subscription before the field is overwritten, so the old one is not
        // lost while still live.
        dispose()
        // subscribeOn(io) sets up the subscription off the main thread. observeOn(mainThread) lets
        // the handlers touch views. onBackpressureDrop discards events the handler cannot keep up
        // with and passes each dropped one to DroppedProgressLogger.
        progressDisposable = UiEventManager.observeEvents()
            .ofType(OnFileDownloadProgress::class.java)
            .filter(AttachmentProgressFilter(attachment))
            .onBackpressureDrop(DroppedProgressLogger)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProgressUpdateHandler(childBinding, this), ProgressErrorHandler(childBinding, this))
    }

    /**
     * Can be called any number of times: after the first call the field is null and later calls do
     * nothing.
     */
    fun dispose() {
        progressDisposable?.dispose()
        progressDisposable = null
    }
}
