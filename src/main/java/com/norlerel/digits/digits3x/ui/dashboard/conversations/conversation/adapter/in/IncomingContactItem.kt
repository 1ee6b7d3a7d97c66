/*
 * Fills the item_v_card_file child of an incoming message row. It passes the message, its first
 * attachment and the view model to the child binding, always clears the preview flag, and passes
 * the current search filter.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ItemVCardFileBinding
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

/**
 * Incoming row for a vCard attachment.
 */
class IncomingContactItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingItem<ItemVCardFileBinding>(item, header, sender, isGroup, viewModel) {

    /**
     * Must be the layout ItemVCardFileBinding is generated from, since the child binding is typed
     * to it.
     */
    override val childLayoutId: Int = R.layout.item_v_card_file

    override fun bindChildView(holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, ItemVCardFileBinding>, filter: String?) {
        // With no child binding nothing is set.
        val childBinding = holder.childBinding ?: return
        childBinding.setItem(item.messagesEntity)
        // Only the first attachment is shown; with none, null is passed.
        childBinding.setAttachment(item.attachmentEntity.firstOrNull())
        childBinding.setViewModel(viewModel)
        // The layout takes a preview flag, and this row always sets it to false.
        childBinding.setIsPreview(false)
        // The filter may be null and is passed on unchanged.
        childBinding.setSearchText(filter)
    }
}
