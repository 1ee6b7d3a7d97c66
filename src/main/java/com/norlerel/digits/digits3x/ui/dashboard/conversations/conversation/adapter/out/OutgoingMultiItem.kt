/*
 * Renders an outgoing message that has several parts, using the shared outgoing multipart row as
 * its frame. When a holder is created, the view model is put into its child binding. On each bind,
 * the child binding gets the row's adapter position, the part list built by the view model, and
 * the message itself. The bind also wraps the view model's slide listener in a new SlideListener
 * stored on the item. Taps and long presses on the bubble are passed on to the row view, and the
 * swipe layout reports its swipes to that same listener.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.out

import android.view.View
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MessageMultiContentBinding
import com.norlerel.digits.digits3x.databinding.OutgoingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.MessageItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base.OutgoingMultipartItem
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.util.SlideListener
import com.norlerel.digits.digits3x.util.SwipeLayout
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class OutgoingMultiItem(
    item: Messages,
    header: HeaderHolder,
    viewModel: ConversationViewModel,
    isGroup: Boolean = false
) : OutgoingMultipartItem<MessageMultiContentBinding>(item, header, isGroup, viewModel) {

    /**
     * Replaced on every bind and read later by the click lambda, so a tap checks the listener from
     * the latest bind.
     */
    private var slider: SlideListener? = null

    override val childLayoutId: Int = R.layout.message_multi_content

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageMultiContentBinding> {
        val holder = super.createViewHolder(view, adapter)
        // Set once when the holder is created, not on each bind, because the view model is the
        // same for every message.
        holder.childBinding?.setViewModel(viewModel)
        return holder
    }

    override fun bindChildView(
        holder: MessageItem.MessageViewHolder<OutgoingBaseItemBinding, MessageMultiContentBinding>,
        filter: String?
    ) {
        // With no child binding, the bind stops here, so no click, long-click or swipe listener is
        // attached either.
        val childBinding = holder.childBinding ?: return

        childBinding.setPosition(holder.absoluteAdapterPosition)
        holder.childBinding?.setList(viewModel.createMultiPartList(item))
        holder.binding?.item = item

        // Null when the view model has no slide listener; then taps are dropped and no swipe
        // listener is set.
        slider = viewModel.slideListener?.let { SlideListener(it) }

        // Clicks are only forwarded when a slider exists and no swipe is in progress
        holder.binding?.textMessageViewHolder?.setOnClickListener {
            if (slider?.isSwiping == false) {
                holder.itemView.performClick()
            }
        }

        holder.binding?.textMessageViewHolder?.setOnLongClickListener {
            // Returns the row view's result, so the bubble reports the long press as handled only
            // if the row handled it.
            holder.itemView.performLongClick()
        }

        slider?.let { listener ->
            holder.binding?.swipe?.setOnSwipeListener(listener as SwipeLayout.OnSwipeListener)
        }

        // Applies the position, list and item set above straight away instead of waiting for the
        // next frame.
        childBinding.executePendingBindings()
    }

    companion object {
        const val TAG = "OutgoingMultiItem"
    }
}
