/*
 * Shows grouped missed-call entries from a paging source as swipeable rows: a right swipe or the
 * message button sends a message, and a left swipe or the delete button asks the view model to
 * delete the entry. Row click, long click and the info button go through ItemAction and the two
 * view models for calling, multi-selection and opening details. The last-selected id is stored in
 * both view models so the highlighted row can be restored on bind. Swipe offsets per position are
 * saved when a view detaches, restored on bind, and zeroed by resetSwipeList after a swipe action.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.MissedCallLogListItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.getCallLogContentDescription
import com.norlerel.digits.digits3x.util.ViewUtils
import ru.rambler.libs.swipe_layout.SwipeLayout

class MissedCallLogAdapter(
    val viewModel: CallLogViewModel,
    val searchViewModel: SearchViewModel,
    val sharedCallsViewModel: SharedCallsViewModel,
    val itemAction: ItemAction
) : PagingDataAdapter<GroupedCallLog, MissedCallLogAdapter.ViewHolder>(diffCallback) {

    /**
     * Read from resources each time a holder is created, and used only on 7-inch tablets to pick
     * the max width of tvTime.
     */
    private var deviceOrientation: Int? = Configuration.ORIENTATION_PORTRAIT
    /**
     * Also reset from a boolean resource on every holder creation, so it always matches the
     * resources of the latest inflated row.
     */
    private var is7inchTAb: Boolean = false
    /**
     * Set to true when any row begins a swipe. resetSwipeList does its work only while this is
     * true and then clears it.
     */
    var itemSwipe: Boolean = false
    /**
     * Assigned on attachment. notifyLog(id) reads it, so calling that method before the adapter is
     * attached throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    companion object {
        /**
         * Rows are matched by id. A row with the same id but a changed field is rebound in place
         * instead of being removed and re-added.
         */
        val diffCallback = object : DiffUtil.ItemCallback<GroupedCallLog>() {
            override fun areItemsTheSame(oldItem: GroupedCallLog, newItem: GroupedCallLog) =
                oldItem.id == newItem.id

            // Gives false as soon as any listed field differs. For example, isNew changing from 1
            // to 0 after the entry is marked read rebinds that row.
            override fun areContentsTheSame(oldItem: GroupedCallLog, newItem: GroupedCallLog) =
                oldItem.isNew == newItem.isNew && oldItem.isDeleted == newItem.isDeleted && oldItem.date == newItem.date &&
                        oldItem.name == newItem.name && oldItem.cname == newItem.cname && oldItem.number == newItem.number &&
                        oldItem.type == newItem.type && oldItem.contactPhoto == newItem.contactPhoto && oldItem.contactType == newItem.contactType
                        && oldItem.isNew == newItem.isNew
        }
    }

    // Swipe offsets remembered per adapter position while views are recycled
    private lateinit var itemsOffset: IntArray

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MissedCallLogAdapter.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.missed_call_log_list_item, parent, false)

        // The array is resized to the item count every time a holder is inflated. Offsets already
        // saved are kept, and positions past its end bind with offset 0.
        itemsOffset = if (::itemsOffset.isInitialized) itemsOffset.copyOf(itemCount) else IntArray(itemCount)
        return ViewHolder(view).apply {
            // These values are stored on the adapter, not on the holder, so the configuration seen
            // by the most recent inflation applies to every later bind.
            deviceOrientation = binding.swipe.resources.configuration.orientation
            is7inchTAb = binding.swipe.resources.getBoolean(R.bool.is_7inch_tablet)

            setClickListener(this)

            // The swipe callbacks are attached once per holder. They look up the current item by
            // position when they fire, so they stay correct after the holder is rebound to another
            // row.
            binding.swipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
                override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                    itemSwipe = true
                }

                override fun onSwipeClampReached(
                    swipeLayout: SwipeLayout,
                    moveToRight: Boolean
                ) {
                    // bindingAdapterPosition is -1 while the holder is being removed or the data
                    // is changing, and getItem must not be called with it.
                    if (bindingAdapterPosition != -1) {
                        val item = getItem(bindingAdapterPosition)
                        if (item != null) {
                            // A right clamp sends a message. A left clamp swaps the delete label,
                            // closes the row and then requests deletion, so the row is already
                            // closed when the list updates.
                            if (moveToRight) {
                                itemAction.onSendMessage(item)
                                binding.swipe.reset()
                            } else {
                                binding.tvDelete.text = binding.ivAvatar.context.getString(R.string.swipe_delete)
                                binding.swipe.reset()
                                viewModel.deleteCallLog(item.id, true, true)
                            }
                        }
                    }
                }

                override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {

                }

                override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {

                }
            })

            // Labels the delete button's click for accessibility services with a specific action
            // description instead of a generic tap.
            ViewCompat.setAccessibilityDelegate(
                binding.tvDelete,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)

                        val customString: String = binding.tvDelete.context.getString(R.string.delete_call_log)
                        val customAccessibilityAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK, customString
                        )
                        info.addAction(customAccessibilityAction)
                    }
                })

            ViewCompat.setAccessibilityDelegate(
                binding.tvMessage,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)

                        // Built each time node info is requested, so the spoken label uses
                        // whatever name is bound to the row at that moment.
                        val customString: String =
                            binding.tvMessage.context.getString(R.string.send_message_to) + " " + binding.tvName.text
                        val customAccessibilityAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK, customString
                        )
                        info.addAction(customAccessibilityAction)
                    }
                })

            // Adds delete and message as custom actions on the whole row, so users of
            // accessibility services can reach them without performing a swipe.
            ViewCompat.setAccessibilityDelegate(binding.loCallLog,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.addAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                R.id.action_delete,
                                binding.swipe.context.getString(R.string.delete)
                            )
                        )
                        info.addAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                R.id.action_message,
                                binding.swipe.context.getString(R.string.send_message)
                            )
                        )
                    }

                    override fun performAccessibilityAction(
                        host: View,
                        action: Int,
                        args: Bundle?
                    ): Boolean {
                        when (action) {
                            // This deletes with different arguments from the swipe and button
                            // paths, and it does not touch the saved swipe offsets.
                            R.id.action_delete -> {
                                val item = if (bindingAdapterPosition != -1) getItem(bindingAdapterPosition) else null
                                if (item != null) {
                                    viewModel.deleteCallLog(item.id, false)
                                }
                            }
                            R.id.action_message -> {
                                val item = if (bindingAdapterPosition != -1) getItem(bindingAdapterPosition) else null
                                if (item != null) {
                                    itemAction.onSendMessage(item)
                                }
                            }
                        }
                        return super.performAccessibilityAction(host, action, args)
                    }
                })
        }
    }

    /**
     * Listeners are set once per holder. Clicks read the item from the binding, while the
     * swipe-side buttons look it up by adapter position.
     */
    private fun setClickListener(holder: ViewHolder) {
        holder.binding.loCallLog.setOnClickListener {
            val item = holder.binding.item
            if (item != null) {
                // Outside selection mode a tap places a call. Inside it, the tap toggles the item
                // and rebinds the row so that isSelected is refreshed.
                if (!itemAction.isInSelection())
                    itemAction.onMakeCall(item)
                else {
                    if (itemAction.isSelected(item.id)) {
                        itemAction.deselect(item.id)
                        notifyItemChanged(holder.bindingAdapterPosition)
                    } else {
                        itemAction.select(item.id)
                        notifyItemChanged(holder.bindingAdapterPosition)
                    }
                }
            }
        }

        // A long press starts selection only when none is active. It returns false in every other
        // case, including a null item, so the event is not consumed.
        holder.binding.loCallLog.setOnLongClickListener {
            if (!itemAction.isInSelection()) {
                val item = holder.binding.item
                if (item != null) {
                    itemAction.select(item.id)
                    notifyItemChanged(holder.bindingAdapterPosition)
                    return@setOnLongClickListener true
                }
            }
            return@setOnLongClickListener false
        }

        // Animates the row open to the left and back closed, then zeroes every saved offset before
        // requesting deletion, so no other row comes back half-swiped.
        holder.binding.tvDelete.setOnClickListener {
            holder.binding.swipe.animateSwipeLeft()
            val item = if (holder.bindingAdapterPosition != -1) getItem(holder.bindingAdapterPosition) else null
            if (item != null) {
                holder.binding.tvDelete.text = holder.binding.ivAvatar.context.getString(R.string.swipe_delete)
                holder.binding.swipe.animateReset()
                resetSwipeList()
                viewModel.deleteCallLog(item.id, true, true)
            }
        }

        holder.binding.tvMessage.setOnClickListener {
            (if (holder.bindingAdapterPosition != -1) getItem(holder.bindingAdapterPosition) else null)?.let { item ->
                itemAction.onSendMessage(item)
                holder.binding.swipe.reset()
                resetSwipeList()
            }
        }

        // On tablets, tapping info moves the detail highlight to this row and rebinds the row that
        // held it before.
        holder.binding.ivInfo.setOnClickListener {
            if (!itemAction.isInSelection()) {
                if (holder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
                    if (holder.binding.item?.id != viewModel.lastSelectedIdMissed) {
                        var notifyId: Int = viewModel.lastSelectedIdMissed

                        // Picks which previous row to un-highlight. If this view model still holds
                        // -1 while the shared one holds 42, the row with id 42 is rebound.
                        if (viewModel.lastSelectedIdMissed == -1 && sharedCallsViewModel.lastSelectedIdMissed != -1) {
                            notifyId = sharedCallsViewModel.lastSelectedIdMissed
                        }

                        viewModel.lastSelectedIdMissed = holder.binding.item?.id ?: -1
                        sharedCallsViewModel.lastSelectedIdMissed =
                            viewModel.lastSelectedIdMissed
                        notifyLog(notifyId)
                        holder.binding.loCallLog.isSelected = true
                    }
                }

                // The click is forwarded only when the details pane shows a different call log, so
                // tapping the same row twice does not open it again.
                val triple = sharedCallsViewModel.selectedCallLog.value

                if (triple?.first != holder.binding.item?.callLogId) {
                    sharedCallsViewModel.clickMissedCallLog(holder.binding.item)
                }
            } else {
                // In selection mode the info button behaves like a tap on the row, which toggles
                // selection.
                holder.binding.loCallLog.performClick()
            }
            resetSwipeList()
        }

        // Forwards a long press so the info button can also start selection.
        holder.binding.ivInfo.setOnLongClickListener {
            holder.binding.loCallLog.performLongClick()
        }
    }

    /**
     * Saves the swipe state of a row leaving the screen. The size check is needed because the
     * array grows only when a holder is created, so newer positions may fall outside it.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
            if (holder.bindingAdapterPosition != -1) {
                if (itemsOffset.size > holder.bindingAdapterPosition)
                    itemsOffset[holder.bindingAdapterPosition] = holder.binding.swipe.getOffset()
            }
    }
    /**
     * Binding order matters: data binding must finish before the content description is built from
     * the text views it fills.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.item = item
        holder.binding.searchKey = searchViewModel.queryData.value

        val isSelected = item != null && itemAction.isSelected(item.id)
        holder.binding.isSelected = isSelected
        // The row is highlighted if its id matches the last selection held by either view model,
        // so the highlight survives when only one of them has a value.
        holder.binding.loCallLog.isSelected =
            (item != null && item.id == viewModel.lastSelectedIdMissed) ||
                    (item != null && item.id == sharedCallsViewModel.lastSelectedIdMissed)
        // Without this, tvName, tvCallType and tvTime could still hold text from the item
        // previously bound to this recycled view.
        holder.binding.executePendingBindings()

        if (item != null) {
            // This fires on every bind of an unread row, including rebinds, so sendReadStatus may
            // be called more than once for the same entry.
            if (item.isNew == 1) {
                itemAction.sendReadStatus()
            }

            holder.binding.loCallLog.contentDescription = getCallLogContentDescription(
                holder.binding.loCallLog.context.resources,
                holder.binding.tvName.contentDescription.toString(),
                holder.binding.tvCallType.text.toString(),
                holder.binding.tvTime.text.toString(),
                item
            )
        }

        // Positions beyond the saved array bind fully closed with offset 0.
        if (itemsOffset.size <= position) {
            holder.binding.swipe.offset = 0
        } else {
            holder.binding.swipe.offset = itemsOffset[position]
        }

        // Only 7-inch tablets adjust the time width: 110 in landscape and 50 in portrait.
        if (this.is7inchTAb) {
            if (deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                holder.binding.tvTime.maxWidth =
                    holder.binding.tvTime.context.resources.getDimensionPixelSize(R.dimen.layout_110)
            } else {
                holder.binding.tvTime.maxWidth =
                    holder.binding.tvTime.context.resources.getDimensionPixelSize(R.dimen._50dp)
            }
        }
    }

    /**
     * Scans positions from..to inclusive and rebinds the first one whose item has this id. On a
     * paging adapter, each getItem call can also trigger a page load.
     */
    fun notifyLog(from: Int, to: Int, id: Int) {
        (from..to).filter {
            val item = getItem(it)
            item != null && item.id == id
        }.firstOrNull()?.let {
            notifyItemChanged(it)
        }
    }

    /**
     * Searches only the positions currently on screen, skipping -1, so an item that has scrolled
     * off is not rebound here and picks up its state on its next bind.
     */
    fun notifyLog(id: Int) {
        ViewUtils.getVisibleRange(recyclerView).firstOrNull {
            it != -1 && getItem(it)?.id == id
        }?.let {
            notifyItemChanged(it)
        }
    }

    /**
     * Replaces every saved offset with zero and rebinds all rows, so any row left open closes.
     * Nothing happens unless a swipe has begun since the last reset.
     */
    fun resetSwipeList() {
        if (itemSwipe) {
            itemsOffset = IntArray(itemCount)
            notifyDataSetChanged()
            itemSwipe = false
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = MissedCallLogListItemBinding.bind(itemView)
    }

    /**
     * Implemented by the host screen. Selection state lives there, and the adapter asks about it
     * on every click and bind.
     */
    interface ItemAction {
        fun isInSelection(): Boolean

        fun isSelected(id: Int): Boolean

        fun select(id: Int)

        fun deselect(id: Int)

        fun onMakeCall(log: CallLog)

        fun onSendMessage(log: CallLog)

        fun sendReadStatus()
    }
}
