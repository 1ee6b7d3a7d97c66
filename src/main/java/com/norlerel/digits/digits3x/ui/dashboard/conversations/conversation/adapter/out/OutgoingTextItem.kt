/*
 * Renders an outgoing plain-text message inside the shared outgoing row. The shared bindView
 * extension fills the child content. It gets the search filter, the view model's hyperlink handler
 * and this item's view-more launcher. After the base class binds the row, the view model is given
 * the message id together with its current adapter position.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageContentBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.bindView
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.OutgoingItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class OutgoingTextItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel
) : OutgoingItem<MessageContentBinding>(item, header, viewModel) {

    override val childLayoutId: Int = R.layout.message_content

    override fun bindChildView(holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageContentBinding>, filter: String?) {
        // Skipped when the holder has no child binding. Link taps go to the view model, and
        // view-more goes to launchViewMore.
        holder.childBinding?.bindView(
            holder,
            item,
            filter,
            viewModel::onHyperLinkClicked,
            ::launchViewMore,
            true
        )
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageContentBinding>,
            position: Int,
            payloads: List<Any>) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // Runs after the base bind and on every rebind, so the view model gets the position the
        // message holds now, for example 7 after a new message is inserted above position 6.
        viewModel.addMessagePosition(item.messagesEntity.id, position)
    }

    companion object {

        const val MESSAGE_LENGTH_MAX = 300

    }
}
