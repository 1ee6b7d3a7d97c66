/*
 * Fills the document_content_layout child of an incoming message row. It passes the message, its
 * first attachment and the view model to the child binding and always sets the preview flag to
 * false.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.DocumentContentLayoutBinding
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

/**
 * Incoming row for a document attachment.
 */
class IncomingDocumentItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingItem<DocumentContentLayoutBinding>(item, header, sender, isGroup, viewModel) {

    /**
     * Must be the layout DocumentContentLayoutBinding is generated from, since the child binding
     * is typed to it.
     */
    override val childLayoutId: Int = R.layout.document_content_layout

    override fun bindChildView(holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, DocumentContentLayoutBinding>, filter: String?) {
        // With no child binding nothing is set.
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        // Only the first attachment is shown; a message with none passes null.
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        // The layout takes a preview flag, and this row always clears it.
        childBinding.setIsPreview(false)
    }
}
