/*
 * Represents one conversation and its participants as a row in a FlexibleAdapter list, and
 * supplies the view holder that turns swipes, taps and accessibility actions into call or delete
 * requests. createViewHolder passes view model methods into the holder as callbacks and sizes the
 * view model's shared swipe offset array. bindViewHolder fills the binding, the selection state
 * and the search text, and restores the row's swipe offset from that array. onViewDetached writes
 * the offset back, so a half-swiped row keeps its position when scrolled away and back. filter
 * lets the adapter match conversations against a search string.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.digits3x.databinding.ConversationListItem2Binding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.base.MultiSelector
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.unWrapFragment
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.Payload
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.coroutines.launch
import ru.rambler.libs.swipe_layout.SwipeLayout
import ru.rambler.libs.swipe_layout.SwipeLayout.OnSwipeListener

class ConversationViewHolder(
    val viewModel: ConversationsViewModel,
    val item: ConversationWithParticipantList,
    private val permissionUtils: PermissionUtils
) :
    AbstractFlexibleItem<ConversationViewHolder.ViewHolder>(), IFilterable<String> {

    companion object {
        private val TAG = ConversationViewHolder::class.java.simpleName
    }

    /**
     * Two items are equal only when they share the id, message time and last message, so a newly
     * arrived message makes the item differ and lets the adapter treat the row as changed.
     * hashCode uses the id alone, which stays consistent because equal items always share an id.
     */
    override fun equals(other: Any?): Boolean {
        return other is ConversationViewHolder &&
                item.conversationEntity.id == other.item.conversationEntity.id
                && item.conversationEntity.messageTime == other.item.conversationEntity.messageTime
                && item.conversationEntity.lastMessage == other.item.conversationEntity.lastMessage
    }

    override fun hashCode(): Int = item.conversationEntity.id.hashCode()

    override fun getLayoutRes(): Int = R.layout.conversation_list_item_2

    /**
     * Gets its actions as callbacks instead of the view model, so the same holder serves any item
     * that supplies these functions.
     */
    class ViewHolder(
        itemView: View,
        adapter: FlexibleAdapter<IFlexible<*>>,
        private val onDelete: (conversationId: Int) -> Unit,
        private val onGroupCallNotSupported: () -> Unit,
        private val multiSelector: MultiSelector<Int>,
        private val onEmailAddressCallNotSupported: () -> Unit,
        private val initiateCall: (String?, String?) -> Unit
    ) :
        FlexibleViewHolder(itemView, adapter), OnSwipeListener {

        val binding = ConversationListItem2Binding.bind(itemView)

        private val context by lazy { itemView.unWrapFragment() }

        /**
         * Reading context here forces the lazy value during construction. If no context is found,
         * the row is treated as a phone layout.
         */
        private val isLargeDevice = context?.resources?.getBoolean(R.bool.is_tablet) ?: false

        init {
            // Routes taps and long presses through FlexibleViewHolder's own handlers, which
            // onClick below extends.
            binding.conversationContent.setOnClickListener(this)
            binding.conversationContent.setOnLongClickListener(this)
            binding.swipe.setOnSwipeListener(this)

            // Tapping the revealed message action follows the same path as a swipe clamped toward
            // the left, which deletes the conversation.
            binding.tvMessage.setOnClickListener {
                onSwipeClampReached(null, false)
            }

            binding.tvcall.setOnClickListener {
                swipeAndClickToCall()
            }

            // Labels the click actions so accessibility services announce what each revealed
            // action does, not just that it is clickable.
            ViewCompat.setAccessibilityDelegate(
                binding.tvMessage,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        view: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(view, info)
                        val customString =
                            binding.tvMessage.context.resources.getString(R.string.delete_message_thread)
                        val customClick =
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                customString
                            )
                        info.addAction(customClick)
                    }
                })

            ViewCompat.setAccessibilityDelegate(
                binding.tvcall,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        view: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(view, info)
                        // The call label adds the row's displayed text, for example the
                        // make-call-to string, a space and then the contact name shown in text1.
                        val customString =
                            binding.text1.context.getString(R.string.make_call_to) + " " + binding.text1.text
                        val customClick =
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                customString
                            )
                        info.addAction(customClick)
                    }
                })

            ViewCompat.setAccessibilityDelegate(
                binding.conversationContent,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        view: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(view, info)
                        info.addAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                R.id.action_delete,
                                binding.swipe.context.getString(R.string.delete)
                            )
                        )
                        info.addAction(
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                R.id.action_call,
                                binding.swipe.context.getString(R.string.make_call)
                            )
                        )
                    }

                    // Custom actions reuse the swipe handlers, so delete and call behave the same
                    // as gestures. The super result is returned in every case, including after a
                    // custom action has run.
                    override fun performAccessibilityAction(
                        host: View,
                        action: Int,
                        args: Bundle?
                    ): Boolean {
                        when (action) {
                            R.id.action_call -> {
                                swipeAndClickToCall()
                            }
                            R.id.action_delete -> {
                                onSwipeClampReached(null, false)
                            }
                        }
                        return super.performAccessibilityAction(host, action, args)
                    }
                })
        }

        override fun onClick(view: View?) {
            super.onClick(view)
            // On tablets outside multi-select mode, the tapped row becomes the highlighted open
            // conversation. If no lifecycle owner is found in the view tree, no highlight is
            // applied.
            if (isLargeDevice && !multiSelector.isInSelection) {
                binding.root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    updateBackgroundOnSelection()
                }
            }
        }

        /**
         * Keeps at most one highlighted row in single-select use. The positions are copied to an
         * array before clearSelection because clearing empties the adapter's list. Each old row is
         * then redrawn unselected before this row is selected and redrawn. MULTI mode is left
         * untouched.
         */
        private fun updateBackgroundOnSelection() {
            if (mAdapter.mode == SelectableAdapter.Mode.MULTI) {
                return
            }
            val selectedPositions = mAdapter?.selectedPositions?.toTypedArray()
            mAdapter.clearSelection()
            selectedPositions?.forEach { mAdapter?.notifyItemChanged(it) }
            mAdapter?.addSelection(bindingAdapterPosition)
            mAdapter?.notifyItemChanged(bindingAdapterPosition)
        }

        override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            AppLog.d(TAG, "onBeginSwipe() : moveToRight: $moveToRight")
        }

        /**
         * Does nothing until an item is bound. A swipe toward the right places a call. A swipe
         * toward the left snaps the row back and then requests deletion of the conversation by id.
         */
        override fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            val conversationItem = binding.item ?: return
            AppLog.d(TAG, "onSwipeClampReached() : moveToRight: $moveToRight")
            val conversationEntity = conversationItem.conversationEntity
            if (moveToRight) {
                swipeAndClickToCall()
            } else {
                binding.swipe.animateReset()
                onDelete(conversationEntity.id)
            }
        }

        override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            AppLog.d(TAG, "onLeftStickyEdge() : moveToRight: $moveToRight")
        }

        override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
            AppLog.d(TAG, "onRightStickyEdge() : moveToRight: $moveToRight")
        }

        /**
         * Only a conversation with exactly one participant can be called. Zero or several
         * participants lead to the group-call-not-supported callback. In both branches the swipe
         * is closed and the row redrawn.
         */
        private fun swipeAndClickToCall() {
            val conversationItem = binding.item ?: return
            AppLog.d(TAG, "swipeAndClickToCall() ->")
            val conversationEntity = conversationItem.conversationEntity
            val recipients = conversationItem.participantList
            if (recipients.size == 1) {
                val recipient = recipients.first()
                val destination = recipient.recipientNumber
                // An email address cannot be dialled. A null destination still goes down the call
                // path, where createViewHolder's lambda turns it into an empty string.
                if (destination != null && MsgUtils.isEmailAddress(destination)) {
                    onEmailAddressCallNotSupported()
                } else {
                    val lineId = conversationEntity.lineId
                    // The call starts only after the permission callback reports a grant. A denial
                    // is only logged.
                    context?.requestCallPermissions { hasPermission: Boolean ->
                        if (hasPermission) {
                            initiateCall(lineId, destination)
                        } else {
                            AppLog.d(
                                TAG,
                                "swipeAndClickToCall() Can't initiate call. Microphone or Phone permissions not granted"
                            )
                        }
                    }
                }
                binding.swipe.setOffset(0)
                mAdapter?.notifyItemChanged(bindingAdapterPosition)
                return
            }
            binding.swipe.setOffset(0)
            mAdapter?.notifyItemChanged(bindingAdapterPosition)
            onGroupCallNotSupported.invoke()
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ViewHolder {
        // Grows the saved swipe offsets to the current item count, keeping earlier offsets.
        val offsets = viewModel.itemsOffset
        if (offsets == null || offsets.size < adapter.itemCount) {
            // For example, five saved offsets and an item count of eight give an eight-element
            // array whose last three entries are zero. The array only grows.
            viewModel.itemsOffset = offsets?.copyOf(adapter.itemCount) ?: IntArray(adapter.itemCount)
        }
        // Null line ids and numbers are turned into empty strings before they reach the view
        // model.
        return ViewHolder(
            view, adapter,
            viewModel::deleteConversation,
            viewModel::onGroupCallNotSupported,
            viewModel.multiSelector,
            viewModel::onEmailCallNotSupported,
            { lineId, number -> viewModel.initiateCall(lineId ?: "", number ?: "") }
        )
    }

    override fun bindViewHolder(
        mAdapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // A MERGE payload only closes the swipe and skips the rest of the rebind.
        if (payloads.contains(Payload.MERGE)) {
            holder.binding.swipe.reset()
            return
        }
        val isSelection = payloads.contains(Payload.SELECTION)
        holder.binding.item = item
        val isInSelection = viewModel.multiSelector.isInSelection
        val isSelected = viewModel.multiSelector.isSelected(item.conversationEntity.id)
        val isLargeDevice = holder.itemView.resources.getBoolean(R.bool.is_tablet)
        // Two separate selection states are kept. The content view's selected flag marks the
        // tablet's open conversation and is set only outside multi-select. binding.isSelected
        // marks a row checked while multi-select is active.
        holder.binding.conversationContent.isSelected =
            !isInSelection && isLargeDevice
                    && viewModel.isConversationSelected(item.conversationEntity.id)
        holder.binding.isSelected = isInSelection && isSelected
        // Selection is spoken only for a SELECTION payload, so a full rebind or scroll does not
        // re-announce it.
        announceSelection(holder, isSelection, isSelected)
        holder.binding.searchText = viewModel.searchText.value

        // A position past the end of the array opens the row closed at 0. When there is no array,
        // the offset is left as the layout has it.
        viewModel.itemsOffset?.let { offsets ->
            if (position < offsets.size) {
                holder.binding.swipe.setOffset(offsets[position])
            } else {
                holder.binding.swipe.setOffset(0)
            }
        }
    }

    private fun announceSelection(
        holder: ViewHolder,
        isSelection: Boolean,
        isSelected: Boolean
    ) {
        if (isSelection)
            Utils.readOutData(holder.binding.root.context, if (isSelected) R.string.message_selected else R.string.message_unselected)
    }

    override fun onViewDetached(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder?,
        position: Int,
    ) {
        // The offset is stored at the holder's current adapter position, and only when the
        // reported position is valid and inside the array.
        if (position != RecyclerView.NO_POSITION
            && position < (viewModel.itemsOffset?.size ?: 0) && holder != null
        ) {
            viewModel.itemsOffset?.set(
                holder.bindingAdapterPosition,
                holder.binding.swipe.getOffset()
            )
        }
    }

    /**
     * Returns true at the first case-insensitive substring match in the last message, draft,
     * title, or any participant's name or number. Null fields never match. For example, "ann"
     * matches the name "Joanna". An empty constraint matches any item with at least one non-null
     * field.
     */
    override fun filter(constraint: String): Boolean {
        if (item.conversationEntity.lastMessage?.contains(
                constraint,
                ignoreCase = true
            ) == true
        ) {
            return true
        }
        if (item.conversationEntity.draftMessage?.contains(
                constraint,
                ignoreCase = true
            ) == true
        ) {
            return true
        }
        if (item.conversationEntity.conversationTitle?.contains(
                constraint,
                ignoreCase = true
            ) == true
        ) {
            return true
        }
        item.participantList.forEach {
            if (it.recipientContactName?.contains(constraint, ignoreCase = true) == true) {
                return true
            }
            if (it.recipientNumber?.contains(constraint, ignoreCase = true) == true) {
                return true
            }
        }
        return false
    }
}
