/*
 * Shows paged, grouped call-log rows as swipeable list items and turns taps, long presses, swipes
 * and accessibility actions into calls on the view models and on ItemAction. Each holder wires its
 * listeners once in onCreateViewHolder. onBindViewHolder then fills the binding from the current
 * item and restores the row's saved swipe offset from itemsOffset. Offsets are saved when a row
 * leaves the window and wiped by resetSwipeList, which most actions call after they run. Selection
 * lives behind ItemAction, while the highlighted row id is kept in both CallLogViewModel and
 * SharedCallsViewModel and read back on every bind.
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
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CallLogListItemBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.getCallLogContentDescription
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * Rows are looked up by bindingAdapterPosition, checked against NO_POSITION first, or, in the row
 * and long-press listeners, through binding.item, so a holder that is not bound does nothing.
 */
class CallLogAdapter(
    val viewModel: CallLogViewModel,
    val searchViewModel: SearchViewModel,
    val sharedCallsViewModel: SharedCallsViewModel,
    val itemAction: ItemAction
) : PagingDataAdapter<GroupedCallLog, CallLogAdapter.ViewHolder>(diffCallback) {
    /**
     * Set when any row starts a swipe and cleared only by resetSwipeList; while it is false,
     * resetSwipeList does nothing, so taps on an unswiped list cause no full rebind.
     */
    var itemSwipe: Boolean = false
    /**
     * Saved swipe offset for each adapter position. It can be shorter than itemCount once more
     * pages load, so every read and write checks its size first and falls back to 0.
     */
    private lateinit var itemsOffset: IntArray

    /**
     * Read by notifyLog(itemId); calling that before the adapter is attached throws, because the
     * property is lateinit.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Orientation and tablet flag are overwritten from the resources of each new holder, and
     * onBindViewHolder uses them to pick the maximum width of tvTime.
     */
    private var deviceOrientation: Int? = 1
    private var is7inchTAb = false
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    companion object {
        private const val TAG = "CallLogAdapter"

        /**
         * Rows match by id alone; contents compare only the listed fields, so a change to any
         * other field of GroupedCallLog does not rebind the row.
         */
        val diffCallback = object : DiffUtil.ItemCallback<GroupedCallLog>() {
            override fun areItemsTheSame(oldItem: GroupedCallLog, newItem: GroupedCallLog) =
                oldItem.id == newItem.id
            override fun areContentsTheSame(
                oldItem: GroupedCallLog, newItem: GroupedCallLog
            ) = oldItem.isNew == newItem.isNew
                    && oldItem.isDeleted == newItem.isDeleted
                    && oldItem.date == newItem.date
                    && oldItem.name == newItem.name
                    && oldItem.cname == newItem.cname
                    && oldItem.number == newItem.number
                    && oldItem.type == newItem.type
                    && oldItem.contactPhoto == newItem.contactPhoto
                    && oldItem.contactType == newItem.contactType
                    && oldItem.groupCount == newItem.groupCount
                    && oldItem.isNew == newItem.isNew
        }
    }

    /**
     * The implementer keeps the selection; the adapter only queries it and calls notifyItemChanged
     * after select or deselect so the row redraws with its new state.
     */
    interface ItemAction {
        fun select(callLogId: Int)
        fun deselect(callLogId: Int)
        fun isSelected(callLogId: Int): Boolean
        fun isInSelection(): Boolean
        fun onMakeCall(callLog: GroupedCallLog)
        fun onSendMessage(callLog: GroupedCallLog)
        fun sendReadStatus()
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val binding = CallLogListItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.call_log_list_item, parent, false)

        // Swipe offsets are stored per adapter position, and this array is resized to the item count
        // when each holder is created. Offsets already saved are kept.
        itemsOffset = if (::itemsOffset.isInitialized) itemsOffset.copyOf(itemCount) else IntArray(itemCount)
        return ViewHolder(view).apply {
            val holder = this
            setClickListener(this)
            deviceOrientation = binding.swipe.resources.configuration.orientation
            is7inchTAb = binding.swipe.resources.getBoolean(R.bool.is_7inch_tablet)
            // A left swipe that reaches the clamp deletes the row and a right swipe sends a
            // message. itemSwipe stays true afterwards, so the next action that calls
            // resetSwipeList closes every open row.
            binding.swipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener{
                override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                    itemSwipe = true
                }
    
                override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                    // A holder can be recycled while its swipe is still animating, and getItem
                    // needs a real position.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                        AppLog.w(TAG, "onSwipeClampReached() bindingAdapterPosition == NO_POSITION. returning")
                        return
                    }
                    getItem(bindingAdapterPosition)?.let {
                        if (moveToRight) {
                            itemAction.onSendMessage(it)
                            // reset snaps the row back at once, because the message screen opens
                            // right away.
                            binding.swipe.reset()
                        } else {
                            binding.tvDelete.text =
                                binding.ivAvatar.context.getString(R.string.swipe_delete)
                            binding.swipe.animateReset()
                            viewModel.deleteCallLog(it.id, false)
                        }
                    }
                }
    
                override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) = Unit
                override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) = Unit
            })
    
            // tvDelete, tvMessage and loCallLog each get an accessibility delegate that gives
            // screen readers a spoken label for the action.
            ViewCompat.setAccessibilityDelegate(holder.binding.tvDelete, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            holder.binding.tvDelete.context.getString(R.string.delete_call_log)
                        )
                    )
                }
            })
    
            ViewCompat.setAccessibilityDelegate(holder.binding.tvMessage, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            holder.binding.tvMessage.context.getString(R.string.send_message_to) + " " + holder.binding.tvName.text
                        )
                    )
                }
            })
    
            // Delete and message are also offered as custom actions on the whole row, so they can
            // be reached without swiping; performAccessibilityAction below handles the two ids.
            ViewCompat.setAccessibilityDelegate(holder.binding.loCallLog, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        R.id.action_delete,
                        holder.binding.swipe.context.getString(R.string.delete)))
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        R.id.action_message,
                        holder.binding.swipe.context.getString(R.string.send_message)))
                }
    
                override fun performAccessibilityAction(
                    host: View,
                    action: Int,
                    args: Bundle?
                ): Boolean {
                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) when (action) {
                        R.id.action_delete -> {
                            getItem(holder.bindingAdapterPosition)?.let {
                                viewModel.deleteCallLog(it.id, false)
                            }
                        }
                        R.id.action_message -> {
                            getItem(holder.bindingAdapterPosition)?.let {
                                itemAction.onSendMessage(it)
                            }
                        }
                    }
                    // super is called for every action, custom ones included, so the returned
                    // value does not show whether delete or message ran.
                    return super.performAccessibilityAction(host, action, args)
                }
            })
        }
    }

    private fun setClickListener(viewHolder: ViewHolder){
        // Outside selection mode a tap places a call; in selection mode it toggles this item and
        // redraws the row. A holder with no item ignores the tap.
        viewHolder.binding.loCallLog.setOnClickListener {
            viewHolder.binding.item?.let { item ->
                if (!itemAction.isInSelection()) {
                    itemAction.onMakeCall(item)
                } else if (itemAction.isSelected(item.id)) {
                    itemAction.deselect(item.id)
                    notifyItemChanged(viewHolder.bindingAdapterPosition)
                } else {
                    itemAction.select(item.id)
                    notifyItemChanged(viewHolder.bindingAdapterPosition)
                }
                resetSwipeList()
            }
        }
        // Enters selection mode by selecting this item and consumes the long press; if selection
        // is already active it returns false and leaves the event unconsumed.
        viewHolder.binding.loCallLog.setOnLongClickListener {
            if (!itemAction.isInSelection()){
                viewHolder.binding.item?.let { item ->
                    itemAction.select(item.id)
                    notifyItemChanged(viewHolder.bindingAdapterPosition)
                    return@setOnLongClickListener true
                }
            }
            return@setOnLongClickListener false
        }
        viewHolder.binding.tvDelete.setOnClickListener {
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The row first animates fully open to the delete side, then animates back while the
            // deletion runs.
            viewHolder.binding.swipe.animateSwipeLeft()
            getItem(viewHolder.bindingAdapterPosition)?.let {
                viewHolder.binding.tvDelete.text =
                    viewHolder.binding.ivAvatar.context.getString(R.string.swipe_delete)
                viewHolder.binding.swipe.animateReset()
                viewModel.deleteCallLog(it.id, false)
                resetSwipeList()
            }
        }
        viewHolder.binding.tvMessage.setOnClickListener {
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            getItem(viewHolder.bindingAdapterPosition)?.let {
                itemAction.onSendMessage(it)
                viewHolder.binding.swipe.reset()
                resetSwipeList()
            }
        }
        // In selection mode the info icon acts like a tap on the row. Otherwise, on tablets, it
        // moves the highlight to this row and opens its details unless they are already shown.
        viewHolder.binding.ivInfo.setOnClickListener {
            if (itemAction.isInSelection()){
                viewHolder.binding.loCallLog.performClick()
            }else {
                if (viewHolder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
                    if (viewHolder.binding.item?.id != viewModel.lastSelectedId) {
                        var lastSelectedId = viewModel.lastSelectedId
                        // The previous highlight can live only in the shared view model. Example:
                        // local -1, shared 42, tapped id 7 gives a previous id of 42; both view
                        // models then hold 7, and the row with id 42 redraws if it is visible.
                        if (lastSelectedId == -1 && sharedCallsViewModel.lastSelectedId != -1) {
                            lastSelectedId = sharedCallsViewModel.lastSelectedId
                        }
                        viewModel.lastSelectedId = viewHolder.binding.item?.id ?: -1
                        sharedCallsViewModel.lastSelectedId = viewModel.lastSelectedId
                        notifyLog(lastSelectedId)
                        // Set directly because only the old row is rebound; this holder is not
                        // rebound here.
                        viewHolder.binding.loCallLog.isSelected = true
                    }
                }
                val selectedData = sharedCallsViewModel.selectedCallLog.value
                // The detail pane is keyed by callLogId, not id, so tapping the row whose details
                // are already shown does not reload them.
                if (selectedData?.first != viewHolder.binding.item?.callLogId) {
                    sharedCallsViewModel.clickCallLog(viewHolder.binding.item)
                }
            }
            resetSwipeList()
        }
        viewHolder.binding.ivInfo.setOnLongClickListener {
            viewHolder.binding.loCallLog.performLongClick()
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        // Keeps the offset of a row leaving the screen, so it comes back with the same swipe state
        // when it is bound again.
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            if (itemsOffset.size > holder.bindingAdapterPosition) {
                itemsOffset[holder.bindingAdapterPosition] = holder.binding.swipe.offset
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.item = item
        holder.binding.searchKey = searchViewModel.queryData.value
        val isSelected = if (item != null) itemAction.isSelected(item.id) else false
        holder.binding.isSelected = isSelected
        // A row that is checked in selection mode is never also shown as the highlighted row.
        holder.binding.loCallLog.isSelected =
            if (!isSelected) (item?.id == viewModel.lastSelectedId || item?.id == sharedCallsViewModel.lastSelectedId) else false
        // Runs the data binding now, so tvCallType and tvTime already hold this item's text when
        // the content description reads them below.
        holder.binding.executePendingBindings()
        item?.let {
            // Falls back from name to cname, then to the formatted number, then to the raw number.
            // Example: name "" and cname null give the formatted form of number.
            var name: String? =
                if (it.name.isNullOrEmpty()) it.cname else it.name
            if (name.isNullOrEmpty()) {
                name = Utils.getFormattedUSNumber(it.number) ?: it.number
            }
            // Called on each bind of a row with isNew == 1, so scrolling back over unread rows
            // calls it again.
            if (it.isNew == 1) itemAction.sendReadStatus()
            holder.binding.loCallLog.contentDescription =
                getCallLogContentDescription(
                    holder.binding.loCallLog.context.resources,
                    name,
                    holder.binding.tvCallType.text.toString(),
                    holder.binding.tvTime.text.toString(),
                    it
                )
        }
        // Positions past the saved array, such as rows from a newly loaded page, start closed.
        if (itemsOffset.size <= position) {
            holder.binding.swipe.offset = 0
        } else {
            holder.binding.swipe.offset = itemsOffset[position]
        }
        // Only 7-inch tablets change the width: the larger limit is used whenever the orientation
        // is not portrait or is unknown.
        if (is7inchTAb) {
            if (deviceOrientation == null || deviceOrientation != Configuration.ORIENTATION_PORTRAIT) {
                holder.binding.tvTime.maxWidth =
                    holder.binding.tvTime.context.resources.getDimensionPixelSize(R.dimen.layout_110)
            } else {
                holder.binding.tvTime.maxWidth =
                    holder.binding.tvTime.context.resources.getDimensionPixelSize(R.dimen._50dp)
            }
        }
    }

    /**
     * Scans the inclusive range and redraws only the first row with the given id; if fromPosition
     * is greater than toPosition the range is empty and nothing happens.
     */
    fun notifyLog(fromPosition: Int, toPosition: Int, itemId: Int) {
        (fromPosition..toPosition).filter { position ->
            val item = getItem(position)
            item != null && item.id == itemId
        }.firstOrNull()?.let{
            notifyItemChanged(it)
        }
    }

    /**
     * Searches only rows on screen, skipping -1 entries; rows off screen pick up the current
     * highlight the next time they are bound.
     */
    fun notifyLog(itemId: Int){
        ViewUtils.getVisibleRange(recyclerView).firstOrNull { position ->
            if (position == -1) return@firstOrNull false
            val item = getItem(position)
            item != null && item.id == itemId
        }?.let{
            notifyItemChanged(it)
        }
    }

    /**
     * Closes all open rows by dropping every saved offset and rebinding the whole list, which
     * makes onBindViewHolder read 0 for each row. It does this only if a swipe has started since
     * the last reset.
     */
    fun resetSwipeList() {
        if (itemSwipe) {
            itemsOffset = IntArray(itemCount)
            notifyDataSetChanged()
            itemSwipe = false
        }
    }
}
