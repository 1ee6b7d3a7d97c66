/*
 * Base for outgoing message rows: it supplies the outgoing base layout, gives the base binding the
 * view model and inflates the child once per holder. On each bind it sets the position and
 * selection flags, wires click, long-click and swipe handling, and rebinds content unless the
 * update is only a selection change. It also tracks which row is the last outgoing one and reports
 * that row's id to the view model. Clicks only act while a swipe listener exists and no swipe is
 * in progress.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base

import android.view.View

import androidx.databinding.ViewDataBinding

import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.util.SlideListener
import com.norlerel.digits.digits3x.util.Utils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * An abstract [MessageItem] that inflates an outgoing message view dynamically
 *
 * @param <C> generic type to store child binding.
 */
abstract class OutgoingItem<C : ViewDataBinding> constructor(
    item: Messages,
    header: HeaderHolder,
    val viewModel: ConversationViewModel
) :
    MessageItem<OutgoingBaseItemBinding, C>(item, header) {
    /**
     * Rebuilt on every bind from the view model's swipe listener. It stays null when the view
     * model has none, which also makes itemClicked do nothing.
     */
    private var slider: SlideListener? = null

    override fun getLayoutRes(): Int {
        return R.layout.outgoing_base_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageViewHolder<OutgoingBaseItemBinding, C> {
        val holder = super.createViewHolder(view, adapter)
        holder.binding?.setViewModel(viewModel)
        return holder.also {
            checkForChildBinding(it)
        }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MessageViewHolder<OutgoingBaseItemBinding, C>,
        position: Int,
        payloads: List<Any>,
    ) {
        if (holder.binding == null)
            return

        holder.binding.setPosition(position)
        // mode 2 is the adapter's multi-selection mode
        holder.binding.setIsSelectionMode(adapter.mode == 2)
        holder.binding.setIsSelected(adapter.isSelected(position))

        slider = viewModel.slideListener?.let {
            SlideListener(it)
        }
        holder.binding.textMessageViewHolder.setOnClickListener {
            itemClicked(holder, false)
        }
        // Announces "unselected" for a selected row and "selected" otherwise, then hands the long
        // press to the item view and returns its result.
        holder.binding.textMessageViewHolder.setOnLongClickListener {
            if (holder.binding.getIsSelected() == true) {
                Utils.readOutData(
                    holder.binding.textMessageViewHolder.context,
                    holder.binding.textMessageViewHolder.context.getString(R.string.unselected)
                )
            } else {
                Utils.readOutData(
                    holder.binding.textMessageViewHolder.context,
                    holder.binding.textMessageViewHolder.context.getString(R.string.selected)
                )
            }
            holder.itemView.performLongClick()
        }

        slider?.let { holder.binding.swipe.setOnSwipeListener(it) }

        // A selection-only payload stops here because the flags above are enough, so item data,
        // last-row state and the child are not rebound.
        if (payloads.contains(Payload.SELECTION)) {
            return
        }

        holder.binding.setItem(item)
        // Example: for rows [outgoing, incoming, outgoing, incoming], only position 2 is last, and
        // its entity id is sent to the view model.
        val isLastItem = isLastOutgoingItem(adapter, position)
        holder.binding.setIsLastItem(isLastItem)
        if (isLastItem) {
            viewModel.setLastItemId(item.messagesEntity.id)
        }

        holder.childBinding?.let {
            setImdnDescription(it)
            bindChildView(holder, adapter.getFilter(String::class.java))
        }
    }

    /**
     * Acts only when a slider exists and is not swiping. With performClick false, as from the
     * row's own click listener, the item view is clicked only in selection mode or when already
     * selected, after the selection wording is announced.
     */
    fun itemClicked(
        holder: MessageViewHolder<OutgoingBaseItemBinding, C>,
        performClick: Boolean
    ) {
        if (holder.binding == null)
            return

        if (slider?.isSwiping==false) {
            if (holder.binding.getIsSelectionMode() == true || holder.binding.getIsSelected() == true) {
                if (holder.binding.getIsSelected() == true) {
                    Utils.readOutData(
                        holder.binding.textMessageViewHolder.context,
                        holder.binding.textMessageViewHolder.context.getString(R.string.unselected)
                    )
                } else {
                    Utils.readOutData(
                        holder.binding.textMessageViewHolder.context,
                        holder.binding.textMessageViewHolder.context.getString(R.string.selected)
                    )
                }
            }
            if (performClick || holder.binding.getIsSelectionMode() == true || holder.binding.getIsSelected() == true)
                holder.itemView.performClick()
        }
    }

    /**
     * Scans all current adapter items on each call; when no outgoing item exists the index is -1
     * and no position matches.
     */
    private fun isLastOutgoingItem(
        adapter: FlexibleAdapter<IFlexible<*>>,
        position: Int
    ): Boolean {
        val lastIndex = adapter.currentItems.indexOfLast { it is OutgoingItem<*> }
        return position == lastIndex
    }

    private fun checkForChildBinding(
        holder: MessageViewHolder<OutgoingBaseItemBinding, C>
    ) {
        if (holder.childBinding == null) {
            holder.childBinding = holder.binding?.let {
                inflateChildView(it)
            }
        }
    }
}
