/*
 * Fills the message_url_content child of an incoming row with the message, its first attachment,
 * the view model and the search filter. It shows the text part only when the message has text, and
 * wires the view-more control to UrlPreviewLaunchViewMore. Unlike the other incoming items, the
 * constructor takes isGroup before sender, so positional callers must follow that order.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageUrlContentBinding
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

/**
 * Incoming row for a text with a link preview.
 */
class IncomingUrlPreviewItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    isGroup: Boolean = false,
    sender: ParticipantsEntity? = null,
) : IncomingItem<MessageUrlContentBinding>(item, header, sender, isGroup, viewModel) {

    /**
     * Must be the layout MessageUrlContentBinding is generated from, since the child binding is
     * typed to it.
     */
    override val childLayoutId: Int = R.layout.message_url_content

    override fun bindChildView(holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, MessageUrlContentBinding>, filter: String?) {
        // With no child binding nothing is set, not even the click listener.
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        childBinding.setSearchText(filter)
        // Null and empty text both hide the text part.
        childBinding.setIsTextVisible(!item.messagesEntity.messageText.isNullOrEmpty())
        // A new listener replaces the old one on every bind, so a recycled view opens this item.
        // The action is built at tap time with the clicked view's context.
        childBinding.viewMore.setOnClickListener { UrlPreviewLaunchViewMore(this).invoke(it.context) }
    }
}
