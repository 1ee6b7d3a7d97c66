package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageUrlContentBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.OutgoingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

/**
 * Outgoing row for a text with a link preview.
 */
class OutgoingUrlPreviewItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel
) : OutgoingItem<MessageUrlContentBinding>(item, header, viewModel) {

    override val childLayoutId: Int = R.layout.message_url_content

    override fun bindChildView(holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageUrlContentBinding>, filter: String?) {
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        childBinding.setSearchText(filter)
        childBinding.setIsTextVisible(!item.messagesEntity.messageText.isNullOrEmpty())
        childBinding.viewMore.setOnClickListener { launchViewMore(it.context) }
    }
}
