package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.DocumentContentLayoutBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.OutgoingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

/**
 * Outgoing row for a document attachment.
 */
class OutgoingDocumentItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel
) : OutgoingItem<DocumentContentLayoutBinding>(item, header, viewModel) {

    override val childLayoutId: Int = R.layout.document_content_layout

    override fun bindChildView(holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, DocumentContentLayoutBinding>, filter: String?) {
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        childBinding.setIsPreview(false)
    }
}
