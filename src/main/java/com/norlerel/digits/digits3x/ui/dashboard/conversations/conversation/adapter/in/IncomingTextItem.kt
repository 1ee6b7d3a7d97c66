/*
 * List item for an incoming text message. The child content is bound through the shared bindView
 * extension, which receives the holder, the message, the filter string, the view model's hyperlink
 * handler and this item's view-more launcher. After the base bind, the item also reports its
 * message id and adapter position to the view model.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.databinding.MessageContentBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.bindView
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Incoming Text item for chat
 */
class IncomingTextItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingItem<MessageContentBinding>(
        item,
        header,
        sender,
        isGroup,
        viewModel,
    ) {
    override val childLayoutId: Int = R.layout.message_content

    override fun bindChildView(
        holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, MessageContentBinding>,
        filter: String?,
    ) {
        // Callbacks are passed as function references, so hyperlink clicks reach the view model
        // directly and view-more goes to launchViewMore.
        holder.childBinding?.bindView(
            holder,
            item,
            filter,
            viewModel::onHyperLinkClicked,
            ::launchViewMore,
            false,
        )
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MessageItem.MessageViewHolder<IncomingBaseItemBinding, MessageContentBinding>,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        // The base bind runs first, so the position is recorded only after the row's content is
        // bound.
        super.bindViewHolder(adapter, holder, position, payloads)
        // The position is recorded on each bind, so a row rebound at a new position reports the
        // new one.
        viewModel.addMessagePosition(
            item.messagesEntity.id,
            position,
        )
    }
}
