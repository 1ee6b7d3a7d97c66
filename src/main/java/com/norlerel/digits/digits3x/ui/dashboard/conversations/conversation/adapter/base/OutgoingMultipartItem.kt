/*
 * Supplies the shared outgoing-message frame for list items whose content comes from a second
 * binding of type C. The holder is built on the outgoing_base_item layout, and the child binding
 * is inflated into it once, when the holder is created. Each bind then sets the selection flags on
 * the frame binding. When a child binding exists, bind passes it to bindChildView together with
 * the adapter's current String filter. isGroup and viewModel stay public for subclasses to use.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base

import android.view.View
import androidx.databinding.ViewDataBinding
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

abstract class OutgoingMultipartItem<C : ViewDataBinding>(
    item: Messages,
    header: HeaderHolder,
    val isGroup: Boolean,
    val viewModel: ConversationViewModel
) : MessageItem<OutgoingBaseItemBinding, C>(item, header) {

    override fun getLayoutRes(): Int {
        return R.layout.outgoing_base_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageViewHolder<OutgoingBaseItemBinding, C> {
        val holder = super.createViewHolder(view, adapter)
        // The child is inflated here, once per holder, because bindViewHolder runs again each time
        // a recycled holder is reused.
        checkForChildBinding(holder)
        return holder
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MessageViewHolder<OutgoingBaseItemBinding, C>,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        // Adapter mode 2 is multi selection
        holder.binding?.isSelectionMode = adapter.mode == 2
        // isSelected follows the adapter's selection state for this exact adapter position.
        holder.binding?.isSelected = adapter.isSelected(position)
        // The two lines above use safe calls, so a missing frame binding skips them silently; this
        // return also skips the child binding.
        if (holder.binding == null) {
            return
        }

        // childBinding stays null if the frame binding was null at creation, because
        // checkForChildBinding only inflates from a non-null binding.
        if (holder.childBinding != null) {
            bindChildView(holder, adapter.getFilter(String::class.java))
        }
    }

    private fun checkForChildBinding(holder: MessageViewHolder<OutgoingBaseItemBinding, C>) {
        // An existing child binding is kept, so calling this again on the same holder never
        // inflates twice.
        if (holder.childBinding == null) {
            holder.childBinding = holder.binding?.let { inflateChildView(it) }
        }
    }
}
