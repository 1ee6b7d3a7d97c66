/*
 * Backs the voicemail list. `items` holds the full list and `searchedItems` holds the rows
 * actually shown; every row lookup, the row count and each click handler read `searchedItems`. A
 * new `items` value is diffed by an AsyncListDiffer, while a search runs through the Filter and
 * replaces `searchedItems` directly. Each row is a SwipeLayout with an inline MediaPlayerView:
 * swiping right calls and swiping left deletes. The adapter remembers one swiped row, one expanded
 * row on phones, one selected row on tablets and the one player that may be playing, and sends
 * calls, deletes and selection to the view model or to ItemAction.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.VoicemailListItemBinding
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.isBold
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.Flag
import java.util.Locale
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * `selectedItem` and `expandedItem` hold voicemail objectIds, and an empty `expandedItem` means no
 * row is expanded. `items` seeds both the full list and the shown list.
 */
class VoicemailsAdapter(
    val viewModel: VoicemailsViewModel,
    var selectedItem: String?,
    var expandedItem: String,
    val itemAction: ItemAction,
    items: List<DigitsVoicemail> = ArrayList(),
) : RecyclerView.Adapter<VoicemailsAdapter.ViewHolder>(), Filterable {
    /**
     * Rows shown right now. This starts as the same list object as `items` and diverges once a
     * search publishes a filtered list.
     */
    private var searchedItems = items
    /**
     * Offset read when `swipeItem`'s row began swiping. onBindViewHolder restores it only on the
     * row whose objectId equals `swipeItem`, so a recycled view never shows another row's swipe;
     * an empty `swipeItem` means no row is swiped.
     */
    var swipeOffset = 0
    /**
     * The player last registered through setPlayer. Starting a different voicemail stops it, and
     * stopPlayer pauses it.
     */
    private var currentPlayingView: MediaPlayerView? = null
    /**
     * Replaced by each search call and invoked when the published result is empty.
     */
    private var onNothingFound: (() -> Unit)? = null
    /**
     * Set in onAttachedToRecyclerView and used only to scroll an expanded last row into view.
     */
    private var recyclerView: RecyclerView? = null
    var swipeItem: String = ""

    var items: List<DigitsVoicemail> = items
        set(value) {
            field = value
            // Snapshot of the shown list, compared by identity, so the commit callback can tell
            // whether a search replaced it while the diff ran in the background.
            val shown = searchedItems
            differ.submitList(value.map { it.copy() }) {
                // A search published meanwhile already filtered the new items: its list stays.
                if (searchedItems === shown) searchedItems = value
            }
        }

    /**
     * Sends insert, remove and change notifications straight to this adapter. Rows are matched by
     * objectId and compared by the fields in voicemaildiffCallback.
     */
    val differ = AsyncListDiffer(this, voicemaildiffCallback)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = VoicemailListItemBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.voicemail_list_item, parent, false)
        val holder = ViewHolder(view)
        // Registered once per holder, so the row is looked up through bindingAdapterPosition at
        // event time: the holder may have been rebound to another voicemail since it was created.
        holder.binding.swipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                AppLog.d(TAG, "onBeginSwipe() moveToRight=$moveToRight, holder.bindingAdapterPosition=${holder.bindingAdapterPosition}")
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    AppLog.d(TAG, "OnSwipeListener.onBeginSwipe() holder.bindingAdapterPosition == NO_POSITION, returning.")
                    return
                }
                // A filtered list may be shorter than the position the holder still reports.
                // Swiping a different row first resets the old one, then records this row and its
                // current offset.
                if (searchedItems.size > holder.bindingAdapterPosition) {
                    if (searchedItems[holder.bindingAdapterPosition].voicemail.objectId != swipeItem)
                        resetSwipe()
                    swipeItem = searchedItems[holder.bindingAdapterPosition].voicemail.objectId
                    swipeOffset = swipeLayout.offset
                }
            }

            override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {}

            override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {}
            // Dragging past the clamp acts like a tap: a swipe to the right calls, a swipe to the
            // left deletes.
            override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                AppLog.d(TAG, "onSwipeClampReached() moveToRight=$moveToRight")
                if (moveToRight) {
                    swipeAndClickToCall(holder)
                } else {
                    swipeAndClickToDelete(holder)
                }
            }
        })

        holder.binding.mediaPlayer.setMediaCallBack(object : MediaPlayerView.MediaPlayerCallBack {
            override fun play(id: Long) {
                // getOrNull yields null when the position is NO_POSITION (-1) or past the end of
                // the shown list, so no voicemail is marked.
                val voiceMail = searchedItems.getOrNull(holder.bindingAdapterPosition)?.voicemail
                AppLog.d(TAG, "voicemail played:  holder.bindingAdapterPosition=${holder.bindingAdapterPosition},  voicemail.read=${voiceMail?.read}")
                viewModel.isVoicemailPlaying(true)
                // Only a RECENT voicemail is marked. The view model is told, the in-memory flag
                // becomes SEEN so later rebinds show the row as read, and the unread dot and bold
                // text on this row are cleared at once.
                if (voiceMail != null && voiceMail.flag == Flag.RECENT.displayName) {
                    viewModel.updatedReadStatus(voiceMail)
                    voiceMail.flag = Flag.SEEN.displayName
                    holder.binding.unread.visibility = View.INVISIBLE
                    holder.binding.text1.isBold(false)
                    holder.binding.textPhoneNumber.isBold(false)
                    holder.binding.timeText.isBold(false)
                }
            }

            override fun setPaused(isPaused: Boolean) {
                AppLog.d(TAG, "voicemail paused")
                viewModel.isVoicemailPlaying(false)
            }

            override fun completed() {
                AppLog.d(TAG, "voicemail play completd")
                viewModel.isVoicemailPlaying(false)
            }

            override fun onRetryDownload(voiceMail: Voicemail?) {
                AppLog.d(TAG, "voicemail onRetryDownload")
                viewModel.displayVMerrorDialog("download_voicemail", voiceMail)
            }

            // Called with a player as it starts. If the current player is playing a different
            // voicemail, it is stopped first. A null argument leaves the current player in place
            // and just returns it. Example: A is playing and B is passed in, so A is stopped and B
            // becomes current.
            override fun setPlayer(player: MediaPlayerView?): MediaPlayerView? {
                currentPlayingView?.let {
                    if (it.isVMPlaying && it.getvoicemailId() != player?.getvoicemailId()) {
                        currentPlayingView?.stopPlayer()
                    }
                }
                if (player != null) {
                    currentPlayingView = player
                }
                return currentPlayingView
            }
        })
        // `is_tablet` picks the row tap behaviour. Tablets select the row through the view model;
        // phones expand the row inline.
        if (holder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
            handleTabletClickListener(holder)
        } else handleMobileClickListener(holder)

        holder.binding.tvcall.setOnClickListener {
            AppLog.d(TAG, "Call clicked")
            swipeAndClickToCall(holder)
        }

        holder.binding.tvMessage.setOnClickListener {
            swipeAndClickToDelete(holder)
        }
        holder.binding.imgInfo.setOnClickListener {
            viewModel.setSelectedItem(holder.binding.item)
        }
        holder.binding.menu.setOnClickListener {
            holder.binding.item?.voicemail?.let { it1 ->
                displayMenu(
                    holder.binding.root.context,
                    holder.binding.menu,
                    it1
                )
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every row reads `searchedItems`, so a position from a filtered list never indexes the
        // full `items`.
        holder.binding.item = searchedItems[position]
        holder.binding.vmviewmodel = viewModel
        holder.binding.position = position

        // Captured so the IO coroutine and the main-thread check below both refer to this bind,
        // not to a later one.
        val boundItem = holder.binding.item
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // The list can change while this runs on the IO dispatcher, so the voicemail is taken
            // from the item bound here.
            val voiceMail = boundItem?.voicemail

            voiceMail?.let {
                // Resolve the file path off the main thread, then hand it to the player
                val absolutePath = it.getVoiceMailFile(it.fileName).absolutePath
                withContext(Dispatchers.Main) {
                    // Identity check: if the holder was rebound to another item before the path
                    // came back, the stale file is not given to the player.
                    if (holder.binding.item === boundItem) {
                        holder.binding.mediaPlayer.setFile(absolutePath, it)
                    }
                }
            }
        }
        // The row is highlighted when its objectId matches the view model's selected item. When
        // that value holds nothing, the comparison is false.
        if (viewModel.selectedItem == null) {
            holder.binding.conversationContent.isSelected = false
        } else {
            holder.binding.conversationContent.isSelected =
                searchedItems[position].voicemail.objectId == viewModel.selectedItem?.value?.voicemail?.objectId
        }

        updateExpandCollapseItem(holder)

        // Applies the data binding now, so the row shows the new item before it is laid out rather
        // than on the next frame.
        holder.binding.executePendingBindings()

        //Swipe to call accessibility
        ViewCompat.setAccessibilityDelegate(holder.binding.tvcall, object :
            AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Spoken label, made of the make_call_to string followed by the name currently
                // shown in text1.
                val callString = holder.binding.text1.context.getString(R.string.make_call_to) + " " + holder.binding.text1.text
                val callAccessibility =
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        callString
                    )
                info.addAction(callAccessibility)
            }
        })

        //Swipe to delete accessibility actions
        ViewCompat.setAccessibilityDelegate(holder.binding.tvMessage, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val deleteString = holder.binding.tvMessage.context.resources.getString(R.string.delete_voicemail)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, deleteString))
            }
        })

        //Accessibility actions for talkback swipe gesture
        ViewCompat.setAccessibilityDelegate(holder.itemView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_delete, holder.binding.swipe.context.getString(R.string.delete)))
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(R.id.action_call, holder.binding.swipe.context.getString(R.string.make_call)))
            }

            // The custom call and delete actions run the same code as a swipe or tap, then fall
            // through to the default handling.
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                when (action) {
                    R.id.action_call -> swipeAndClickToCall(holder)
                    R.id.action_delete -> swipeAndClickToDelete(holder)
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })

        // Restores the remembered offset only on the swiped row. Every other row is closed,
        // because views are recycled between voicemails.
        if(swipeItem == searchedItems[position].voicemail.objectId){
            holder.binding.swipe.setOffset(swipeOffset)
        }else{
            holder.binding.swipe.setOffset(0)
        }
    }

    /**
     * Ignores a stale position, such as NO_POSITION (-1) or one past the end after filtering.
     */
    internal fun notifyItemChangedIfValid(bindingAdapterPosition: Int) {
        if (bindingAdapterPosition > RecyclerView.NO_POSITION && bindingAdapterPosition < itemCount) {
            notifyItemChanged(bindingAdapterPosition)
        }
    }

    /**
     * The count follows the shown, possibly filtered, list and not `items`.
     */
    override fun getItemCount(): Int = searchedItems.size

    private fun handleMobileClickListener(holder: ViewHolder) {
        holder.binding.conversationContent.setOnClickListener { view ->
            //check for position before getting the thread id
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener

            // Check for safety that we didn't get an index-out-of-bounds
            if (position >= searchedItems.size) {
                AppLog.e(
                    TAG,
                    "handleMobileClickListener() position:$position >= searchedItems.size:${searchedItems.size}"
                )
                return@setOnClickListener
            }
            val threadId = searchedItems[position].voicemail.objectId

            // Any selectionMode other than -1 means multi-select is active, and a tap is handled
            // like a long press.
            if (viewModel.selectionMode != -1) {
                viewModel.itemLongClicked(holder.binding.item as DigitsVoicemail, position)
            } else {
                // Tapping the expanded row collapses it, because `expandedItem` becomes empty.
                // Tapping another row moves the expansion there. All rows rebind because the old
                // expanded row's position isn't stored.
                if (expandedItem != threadId) {
                    expandedItem = threadId
                    notifyDataSetChanged()
                } else if (expandedItem == threadId) {
                    expandedItem = ""
                    notifyDataSetChanged()
                }
            }
            // Any tap pauses playback, so collapsing or moving the expansion never leaves audio
            // running.
            stopPlayer()
        }
        registerLongclick(holder)
    }

    private fun handleTabletClickListener(holder: ViewHolder) {
        holder.binding.conversationContent.setOnClickListener { view ->
            //check for position before getting the thread id
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION || position >= searchedItems.size) return@setOnClickListener
            val threadId = searchedItems[position].voicemail.objectId

            if (viewModel.selectionMode != -1) {
                viewModel.itemLongClicked(searchedItems[position], position)
            } else {
                // Rebinds only when the selection moves to another row. The view model is still
                // told on every tap, and the objectId is stored in selectedItemPositionOnRotation.
                if (selectedItem != threadId) {
                    selectedItem = threadId
                    notifyDataSetChanged()
                }
                viewModel.setSelectedItem(holder.binding.item)
                viewModel.selectedItemPositionOnRotation.value = threadId
            }
        }
        registerLongclick(holder)
    }

    private fun registerLongclick(holder: ViewHolder) {
        holder.binding.conversationContent.setOnLongClickListener { view ->
            val position = holder.bindingAdapterPosition
            // Returns true even for a stale position, so the event is consumed and no click
            // follows the long press.
            if (position == RecyclerView.NO_POSITION || position >= searchedItems.size) return@setOnLongClickListener true
            viewModel.itemLongClicked(searchedItems[position], position)
            true
        }
    }

    fun swipeAndClickToCall(holder: ViewHolder) {
        AppLog.d(TAG, "swipeAndClickToCall() holder.bindingAdapterPosition=${holder.bindingAdapterPosition}")

        val position = holder.bindingAdapterPosition
        searchedItems.getOrNull(position)?.let {
            val context = holder.binding.root.context
            // Calls the voicemail's returnNumber with its msisdn, then closes the row, clears
            // `swipeItem` and rebinds this position.
            itemAction.onMakeCall(it.voicemail.returnNumber, it.voicemail.msisdn)
            holder.binding.swipe.setOffset(0)
            resetSwipe()
            notifyItemChangedIfValid(position)
        }
    }

    fun swipeAndClickToDelete(holder: ViewHolder) {
        AppLog.d(TAG, "swipeAndClickToDelete() holder.bindingAdapterPosition=${holder.bindingAdapterPosition}")
        searchedItems.getOrNull(holder.bindingAdapterPosition)?.let {
            // Inside this coroutine, resetSwipe and the row reset run only after deleteVMDialog
            // returns.
            viewModel.viewModelScope.launch {
                viewModel.deleteVMDialog(it.voicemail)
                resetSwipe()
                holder.binding.swipe.reset()
            }
        }
    }

    private fun updateExpandCollapseItem(holder: ViewHolder) {
        if (holder.binding.root.context.resources.getBoolean(R.bool.is_tablet)) {
            holder.binding.mediaPlayer.visibility = View.GONE
        } else {
            // Expanded row: the player and info button appear on a grey background. If it is the
            // last row and not fully visible, the list scrolls to it. Example: with 10 rows, last
            // fully visible 7 and row 9 expanded, it scrolls to 9.
            if (expandedItem != "" && searchedItems[holder.absoluteAdapterPosition].voicemail.objectId == expandedItem) {
                holder.binding.mediaPlayer.visibility = View.VISIBLE
                holder.binding.imgInfo.visibility = View.VISIBLE
                holder.binding.parent.setBackgroundColor(holder.binding.root.context.resources.getColor(R.color.grey_dashboard))
                recyclerView?.let {
                    val pos = (it.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                    if (pos < holder.absoluteAdapterPosition && holder.absoluteAdapterPosition == itemCount - 1) {
                        it.smoothScrollToPosition(holder.absoluteAdapterPosition)
                    }
                }
            } else {
                holder.binding.mediaPlayer.visibility = View.GONE
                holder.binding.imgInfo.visibility = View.GONE
                holder.binding.parent.setBackgroundColor(holder.binding.root.context.resources.getColor(R.color.white))
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The callback is stored before filtering starts, because publishResults reads it later on the
     * main thread.
     */
    fun search(search: String?, onNothingFound: (() -> Unit)? = null) {
        this.onNothingFound = onNothingFound
        filter.filter(search)
    }

    /**
     * Passes only the shown rows and their count, so select-all covers the filtered list.
     */
    fun toggleSelection(){
        viewModel.selectAllClicked(searchedItems, itemCount)
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * One FilterResults is reused across runs of this Filter. getFilter builds a new
             * Filter on each call, so each search gets its own.
             */
            private val filterResults = FilterResults()
            override fun performFiltering(charSearch: CharSequence?): FilterResults {
                // A null or empty query yields the `items` list object itself.
                val filtered = if (charSearch.isNullOrEmpty()) {
                    (items)
                } else {
                    items.filter { searchCriteria(charSearch.toString(), it) }
                }
                filterResults.values = filtered
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.let {
                    // Replaces the shown list wholesale and rebinds every row. An empty result
                    // also switches the view model's list visibility and calls `onNothingFound`.
                    searchedItems = it.values as ArrayList<DigitsVoicemail>
                    viewModel.updateListVisibility(searchedItems.size == 0)
                    if (searchedItems.isEmpty()) onNothingFound?.invoke()
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun searchCriteria(searchText: String, value: DigitsVoicemail): Boolean {
        // The query and both names are lowercased with Locale.ROOT, so the result does not depend
        // on the device locale. returnNumber is passed as is, and Utils.containsKey decides each
        // match.
        val lowerCaseSearchText = searchText.lowercase(Locale.ROOT)

        // Match on cname, then contact name, then return number
        return Utils.containsKey(value.participantEntity.cname?.lowercase(Locale.ROOT), lowerCaseSearchText) ||
            Utils.containsKey(value.participantEntity.recipientContactName?.lowercase(Locale.ROOT), lowerCaseSearchText) ||
            Utils.containsKey(value.voicemail.returnNumber, lowerCaseSearchText)
    }

    private fun displayMenu(context: Context, menu: ImageView, voicemail: Voicemail) {
        val popupMenu = PopupMenu(context, menu, Gravity.END)
        popupMenu.menuInflater.inflate(R.menu.voicemail_menu, popupMenu.menu)

        // Each choice goes to the view model, and download uses the same file path as playback.
        // The listener returns true for every item, marking the click handled.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.vm_delete ->
                    viewModel.deleteVMDialog(voicemail)
                R.id.vm_forward ->
                    viewModel.forwardVoicemail(voicemail)
                R.id.vm_download ->
                    viewModel.saveVoicemail(voicemail.getVoiceMailFile(voicemail.fileName).absolutePath)

            }
            return@setOnMenuItemClickListener true
        }

        popupMenu.show()
    }

    fun stopPlayer() {
        // Pauses rather than stops, and only when a player is registered and playing.
        if (currentPlayingView != null && currentPlayingView?.isVMPlaying == true) {
            currentPlayingView?.pauseAudio()
        }
    }

    companion object {
        private const val TAG = "VoicemailsAdapter"
        private const val TIMEOUT = 3000L
        private const val TIMEOUT_WITH_SETTINGS = 15000L

        /**
         * Two entries are the same voicemail when their objectIds match. The contents check
         * compares the voicemail and contact fields the row shows, so a change to any of them
         * makes the differ notify that row.
         */
        val voicemaildiffCallback = object : DiffUtil.ItemCallback<DigitsVoicemail>() {
            override fun areItemsTheSame(oldItem: DigitsVoicemail, newItem: DigitsVoicemail): Boolean {
                return oldItem.voicemail.objectId == newItem.voicemail.objectId
            }

            override fun areContentsTheSame(oldItem: DigitsVoicemail, newItem: DigitsVoicemail): Boolean {
                return oldItem.voicemail.returnNumber == newItem.voicemail.returnNumber &&
                    oldItem.voicemail.msisdn == newItem.voicemail.msisdn &&
                    oldItem.voicemail.duration == newItem.voicemail.duration &&
                    oldItem.voicemail.date == newItem.voicemail.date &&
                    oldItem.voicemail.read == newItem.voicemail.read &&
                    oldItem.voicemail.flag == newItem.voicemail.flag &&
                    oldItem.participantEntity.recipientContactName == newItem.participantEntity.recipientContactName &&
                    oldItem.participantEntity.recipientContactPhoto == newItem.participantEntity.recipientContactPhoto &&
                    oldItem.participantEntity.recipientNumber == newItem.participantEntity.recipientNumber
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelected() {
        // Clears only the adapter's own tablet selection, then rebinds all rows; the view model's
        // selected item is left as it is.
        selectedItem = null
        notifyDataSetChanged()
    }

    /**
     * Empties both lists in place without notifying the RecyclerView.
     */
    fun clearList() {
        (items as MutableList).clear()
        (searchedItems as MutableList).clear()
    }

    fun resetSwipe() {
        // Finds the swiped row among the shown rows and requests a rebind. `swipeItem` is cleared
        // before the rebind runs, so onBindViewHolder sets offset 0. The search stops at the first
        // match, and if the row is filtered out, `swipeItem` stays set.
        searchedItems.forEachIndexed { i, voicemail ->
            if (voicemail.voicemail.objectId == swipeItem) {
                notifyItemChanged(i)
                swipeItem = ""
                return
            }
        }
    }
    /**
     * Implemented by the owner to place a call. The first argument is the number to dial and the
     * second is the msisdn.
     */
    interface ItemAction {
        fun onMakeCall(log: String, msisdn: String)
    }
}
