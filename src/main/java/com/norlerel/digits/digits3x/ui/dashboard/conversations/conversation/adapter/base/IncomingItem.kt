/*
 * Base for incoming message rows: an outer incoming_base_item layout holds the sender, selection
 * and swipe views, plus a subclass-specific child binding that is inflated once per view holder.
 * bindViewHolder updates the selection flags first and stops there for selection-only payloads.
 * Otherwise it binds the message, resolves the sender against the view model's participant list,
 * binds the child and installs tap, long-press and swipe handlers. The slider field is rebuilt on
 * every bind from the view model's slide listener, and those handlers and itemClicked read it to
 * ignore touches during a swipe.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.base

import android.view.View

import androidx.databinding.ViewDataBinding

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.Messages
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.IncomingBaseItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.adapter.header.HeaderHolder
import com.norlerel.digits.digits3x.util.SlideListener
import com.norlerel.digits.digits3x.util.Utils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.IFlexible

abstract class IncomingItem<C : ViewDataBinding>(
    item: Messages,
    header: HeaderHolder,
    val sender: ParticipantsEntity?,
    val isGroup: Boolean,
    val viewModel: ConversationViewModel
) :
    MessageItem<IncomingBaseItemBinding, C>(item, header) {
    override fun getLayoutRes() = R.layout.incoming_base_item
    /**
     * Null when the view model has no slide listener; then long presses return false and
     * itemClicked does nothing, because a null isSwiping never equals false.
     */
    private var slider: SlideListener? = null

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MessageViewHolder<IncomingBaseItemBinding, C> {
        val holder = super.createViewHolder(view, adapter)
        checkForChildBinding(holder)
        return holder
    }

    /**
     * Holders are reused, so the child layout is inflated only when the holder is first created
     * and is kept afterwards; a holder without a parent binding gets no child.
     */
    private fun checkForChildBinding(holder: MessageViewHolder<IncomingBaseItemBinding, C>) {
        if (holder.childBinding == null)
            holder.childBinding = holder.binding?.let { inflateChildView(it) }
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MessageViewHolder<IncomingBaseItemBinding, C>,
        position: Int, payloads: MutableList<Any?>
    ) {
        if (holder.binding == null) {
            return
        }
        holder.binding?.isSelectionMode = adapter.mode == SelectableAdapter.Mode.MULTI
        holder.binding?.isSelected = (adapter.isSelected(position))
        // A selection-only change needs just the two flags above, so the full rebind below is
        // skipped.
        if (payloads.contains(Payload.SELECTION)) {
            return
        }
        holder.binding?.item = item.messagesEntity
        // Example: once participantsUpdated is true, a sender with number X is replaced by the
        // list entry with number X, picking up its newer details. If no entry matches, or the flag
        // or list is missing, the constructor's sender is used.
        holder.binding?.sender =
            if (viewModel.participantsUpdated.value == true && viewModel.participants.value != null) {
                viewModel.participants.value?.firstOrNull {
                    it.recipientNumber == sender?.recipientNumber
                } ?: sender
            } else {
                sender
            }
        holder.binding?.isGroup = isGroup
        holder.childBinding?.let {
            setImdnDescription(it)
            // Passes the adapter's current String filter so the child can bind against it.
            bindChildView(holder, adapter.getFilter(String::class.java))
        }
        slider =
            viewModel.slideListener?.let {
                SlideListener(it)
            }

        holder.binding?.linearSwipe?.setOnClickListener {
            itemClicked(holder, false)
        }

        // While not swiping, the announcement names the state after the toggle (a selected row
        // announces unselected), and the long press is forwarded to itemView so the adapter's
        // long-click handling runs. During a swipe it returns false.
        holder.binding?.linearSwipe?.setOnLongClickListener {
            slider?.let {
                if (!it.isSwiping) {
                    if (holder.binding?.isSelected == true) {
                        Utils.readOutData(holder.binding?.linearSwipe?.context!!, holder.binding?.linearSwipe?.context?.getString(R.string.unselected)!!)
                    } else {
                        Utils.readOutData(holder.binding?.linearSwipe?.context!!, holder.binding?.linearSwipe?.context?.getString(R.string.selected)!!)
                    }
                    return@setOnLongClickListener holder.itemView.performLongClick()
                }
            }
            return@setOnLongClickListener false
        }


        slider?.let {
            holder.binding?.swipe?.setOnSwipeListener(it)
        }
    }

    /**
     * Example: a tap outside selection mode with performClick false does nothing. With
     * performClick true, in selection mode or on a selected row, itemView.performClick() is
     * called; in the last two cases the toggled state is announced first.
     */
    fun itemClicked(holder: MessageViewHolder<IncomingBaseItemBinding, C>, performClick: Boolean) {
        if (holder.binding == null) {
            return
        }
        if (slider?.isSwiping == false) {
            if (holder.binding?.isSelectionMode == true || holder.binding?.isSelected == true) {

                if (holder.binding?.isSelected == true) {
                    Utils.readOutData(holder.binding?.linearSwipe?.context!!, holder.binding?.linearSwipe?.context?.getString(R.string.unselected)!!)
                } else {
                    Utils.readOutData(holder.binding?.linearSwipe?.context!!, holder.binding?.linearSwipe?.context?.getString(R.string.selected)!!)
                }
            }
            if (performClick || holder.binding?.isSelectionMode == true || holder.binding?.isSelected == true) {
                holder.itemView.performClick()
            }
        }
    }
}
