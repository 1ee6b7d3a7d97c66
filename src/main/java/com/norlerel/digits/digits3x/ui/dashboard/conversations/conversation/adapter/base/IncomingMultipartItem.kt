/*
 * Base for incoming multipart message rows. It supplies the shared incoming multipart layout and
 * inflates the subclass's child view into it once, when a holder is created. On each bind it
 * updates the selection flags, then hands the child binding and the adapter's current String
 * filter to bindChildView. The sender, group flag and view model are kept for subclasses; this
 * class does not read them itself.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base

import android.view.View

import androidx.databinding.ViewDataBinding

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.IncomingMultiBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An abstract [MessageItem] that inflates an incoming multipart message view dynamically
 *
 * @param <C> generic type to store child binding.
 */
abstract class IncomingMultipartItem<C : ViewDataBinding> constructor(
    item: Messages,
    header: HeaderHolder,
    val sender: ParticipantsEntity?,
    val isGroup: Boolean,
    val viewModel: ConversationViewModel
) :
    MessageItem<IncomingMultiBaseItemBinding, C>(item, header) {
    override fun getLayoutRes(): Int {
        return R.layout.incoming_multi_base_item
    }

    /**
     * A holder is reused for any item with the same view type, so the child view is inflated here,
     * once per holder, rather than on each bind.
     */
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageViewHolder<IncomingMultiBaseItemBinding, C> {
        return super.createViewHolder(view, adapter).also {
            checkForChildBinding(it)
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MessageViewHolder<IncomingMultiBaseItemBinding, C>,
        position: Int,
        payloads: List<Any>?
    ) {
        // mode 2 is the adapter's multi-selection mode
        holder.binding?.setIsSelectionMode(adapter.mode == 2)
        holder.binding?.setIsSelected(adapter.isSelected(position))
        // Without a base binding the row cannot be bound, so the child bind is skipped. The child
        // bind is also skipped when no child was inflated.
        if (holder.binding == null) {
            return
        }
        holder.childBinding?.let {
            bindChildView(holder, adapter.getFilter(String::class.java))
        }
    }

    private fun checkForChildBinding(
        holder: MessageViewHolder<IncomingMultiBaseItemBinding, C>
    ) {
        if (holder.childBinding == null) {
            holder.childBinding = holder.binding?.let {
                inflateChildView(it)
            }
        }
    }
}
