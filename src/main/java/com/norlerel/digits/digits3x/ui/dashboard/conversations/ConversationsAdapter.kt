/*
 * Shows DigitsContact rows that each contain a swipe layout, and keeps each row's swipe offset
 * across recycling in an IntArray indexed by adapter position. On phones, a tap on a row's content
 * is forwarded to onCallLogSelected through onItemClick. On tablets, onBindViewHolder replaces
 * that tap handler with one that also moves the single highlighted row, tracked in selectedItem.
 * Replacing items resizes the offset array, and creating a holder reallocates it whenever its size
 * no longer matches the item count.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ContactListItemBinding
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

class ConversationsAdapter(var selectedItem: Int,
                           items : List<DigitsContact> = ArrayList()) : RecyclerView.Adapter<ConversationsAdapter.ViewHolder>() {

    private var onCallLogSelected: ((item: DigitsContact) -> Unit)? = null
    /**
     * Stays null until the first holder is created; when it is null, rows bind with offset 0,
     * which leaves them closed.
     */
    private var itemsOffset: IntArray? = null

    val contactsViewModel: ContactsViewModel? = null

    var items: List<DigitsContact> = items
        set(value) {
            field = value
            // copyOf keeps offsets by position and truncates or zero-pads them, e.g. five stored
            // offsets and three new items keep the first three. Offsets follow positions, not
            // items.
            itemsOffset = itemsOffset?.copyOf(value.size)
            notifyDataSetChanged()
        }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val binding = ContactListItemBinding.bind(itemView)
        init {
            setViewHolderAccessibilityText()
        }

        /**
         * Gives accessibility services a "select" label for the row content's click action.
         */
        private fun setViewHolderAccessibilityText() {
            ViewCompat.setAccessibilityDelegate(
                binding.conversationContent,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        val accessibilityActionCompat =
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                itemView.context.getString(R.string.select)
                            )
                        info.addAction(accessibilityActionCompat)
                    }
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_list_item, parent, false)
        val viewHolder = ViewHolder(view)
        // A size mismatch replaces the array with a zeroed one, which drops every remembered
        // offset.
        if (itemsOffset?.size != itemCount) itemsOffset = IntArray(itemCount)
        viewHolder.binding.conversationContent.setOnClickListener{
            // On tablets, onBindViewHolder replaces this listener, so in practice only phones
            // reach the branch that handles the tap.
            if (viewHolder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
                return@setOnClickListener
            } else {
                viewHolder.binding.item?.let{item ->
                    onItemClick(item)
                }
            }
        }
        return viewHolder
    }
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        // when the item is created, the swipe layout is closed, so we have to set its position based on the value in the intArray
        if(holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
            // Saves how far the row is swiped as it leaves the screen, so onBindViewHolder can
            // restore it later.
            itemsOffset?.set(holder.bindingAdapterPosition, holder.binding.swipe.offset)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.binding.item = items[position]
        holder.binding.viewModel = contactsViewModel
        holder.binding.executePendingBindings()
        // Selection highlighting and its tap handler apply only on tablets.
        if (holder.binding.root.context.resources.getBoolean(R.bool.is_tablet))
            updateBackgroundOnSelection(holder, position)
        holder.binding.swipe.offset = itemsOffset?.get(position) ?: 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun onItemClick(item: DigitsContact) {
        onCallLogSelected?.let {
            it(item)
        }
    }

    private fun updateBackgroundOnSelection(holder: ViewHolder, position: Int) {
        holder.binding.conversationContent.setOnClickListener {
            // Example: if selectedItem is 2 and row 5 is tapped, selectedItem becomes 5, row 2 is
            // rebound without its highlight, and this row is highlighted right away. Tapping the
            // already selected row only fires the click.
            val previousPos = selectedItem
            val currentAdapterPos = holder.layoutPosition
            if (previousPos != currentAdapterPos) {
                selectedItem = currentAdapterPos
                notifyItemChanged(previousPos)
                holder.binding.conversationContent.isSelected = true
            }
            holder.binding.item?.let{item ->
                onItemClick(item)
            }
        }
        // Applies the highlight at bind time, so recycled holders never keep a stale selected
        // state.
        holder.binding.conversationContent.isSelected = position == selectedItem
    }

}
