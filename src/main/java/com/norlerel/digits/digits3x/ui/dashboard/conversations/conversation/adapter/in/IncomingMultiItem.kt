/*
 * List item for an incoming multipart chat message, built on the shared incoming multipart base.
 * The view model is put on the child binding once, when a holder is created. Each bind then sets
 * the holder's adapter position and a part list that the view model derives from this message, and
 * flushes the bindings at once.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.`in`

import android.view.View
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.IncomingMultiBaseItemBinding
import com.norlerel.digits.digits3x.databinding.MessageMultiContentBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.IncomingMultipartItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class IncomingMultiItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    sender: ParticipantsEntity? = null,
    isGroup: Boolean = false,
) : IncomingMultipartItem<MessageMultiContentBinding>(
        item,
        header,
        sender,
        isGroup,
        viewModel,
    ) {
    override val childLayoutId: Int = R.layout.message_multi_content

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
    ): MessageItem.MessageViewHolder<IncomingMultiBaseItemBinding, MessageMultiContentBinding> {
        val holder = super.createViewHolder(view, adapter)
        // If the base created no child binding, the view model stays unset and the safe call does
        // nothing.
        holder.childBinding?.viewModel = viewModel
        return holder
    }

    override fun bindChildView(
        holder: MessageItem.MessageViewHolder<IncomingMultiBaseItemBinding, MessageMultiContentBinding>,
        filter: String?,
    ) {
        holder.childBinding?.apply {
            // This can be NO_POSITION (-1) when the holder is not currently tied to the adapter.
            position = holder.absoluteAdapterPosition
            // The list is rebuilt from the message on every bind, not cached.
            holder.childBinding?.list = this@IncomingMultiItem.viewModel.createMultiPartList(item)
            executePendingBindings()
        }
    }

    companion object {
        const val TAG = "IncomingMultiItem"
    }
}
