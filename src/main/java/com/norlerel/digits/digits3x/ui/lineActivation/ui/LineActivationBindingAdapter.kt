/*
 * Data-binding adapters that push bound values into views: line maps, spinner lines, participant
 * and voicemail lists, visibility, text, typeface, images and accessibility readouts. The list
 * adapters mostly create their RecyclerView adapter on the first binding, when none is set, and on
 * later bindings only hand it new data. The conversation list takes the longest path.
 * setConversationList builds a ConversationListAdapter once, then each binding launches a
 * coroutine in the view's lifecycle scope that maps the items on the IO dispatcher and applies
 * them through updateInTurn. onSearchTextChanged sets that adapter's string filter, which the
 * list's data observer watches so it can scroll back to the top.
 */
package com.norlerel.digits.digits3x.ui.lineActivation.ui

import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.BindingAdapter
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.customviews.MultiImageView
import com.norlerel.digits.digits3x.ui.customviews.MultiImageViewParticipant
import com.norlerel.digits.digits3x.ui.dashboard.LinesSpinnerAdapter
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailInternalAdapter
import com.norlerel.digits.digits3x.ui.dashboard.calls.callDetail.CallDetailViewModel
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationDetailAdapter
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationItemFactory
import com.norlerel.digits.digits3x.ui.dashboard.conversations.ConversationViewHolder
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.conversationDetail.ConversationDetailViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.getFlexibleAdapter
import com.norlerel.digits.digits3x.ui.lineActivation.LineStatusAdapter
import com.norlerel.digits.digits3x.util.KeyboardUtil
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import com.norlerel.digits.digits3x.util.unWrapActivity
import com.valsaro.android.sdk.vvm.data.Voicemail
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.livedata.FlexibleItemProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.rambler.libs.swipe_layout.SwipeLayout

@BindingAdapter("lineData")
fun RecyclerView.setLineEntities(data: Map<LinesEntity, LineStatus>?) {
    // Only a LineStatusAdapter receives the map, and a null map leaves the lines it already shows.
    if (adapter is LineStatusAdapter && data != null) {
        (adapter as LineStatusAdapter).lines = data as MutableMap<LinesEntity, LineStatus>
    }
}

/**
 * With requireAll false either attribute may be left unset, and Data Binding then passes null for
 * it.
 */
@BindingAdapter(value = ["lineSpinnerData", "selectedLine"], requireAll = false)
fun AppCompatSpinner.setLineSpinnerProperties(data: List<LinesEntity>?, selectedLine: Int?) {
    if (adapter !is LinesSpinnerAdapter) {
        return
    }

    // An empty or null list clears the spinner and skips the selection step, so a selectedLine
    // index is never applied to an empty adapter.
    if (data == null || data.isEmpty()) {
        (adapter as LinesSpinnerAdapter).lines = ArrayList()
        return
    }

    (adapter as LinesSpinnerAdapter).lines = data

    // Null or -1 means no selection was asked for, so the spinner keeps its current position.
    if (selectedLine == null || selectedLine == -1) return

    // The selection is set only when it differs, so rebinding with the same index changes nothing.
    if (selectedItemPosition != selectedLine)
        setSelection(selectedLine)
}

@BindingAdapter("isErrorDrawable")
fun TextView.isErrorDrawable(isError: Boolean = false) {
    // Resource id 0 means no drawable, so false clears the start drawable; the top, end and bottom
    // drawables are cleared in both cases.
    setCompoundDrawablesRelativeWithIntrinsicBounds(if (isError) R.drawable.error_yellow else 0, 0, 0, 0)
}

@BindingAdapter(value = ["isVisible", "isGone"], requireAll = false)
fun View.setVisibility(isVisible: Boolean = false, isGone: Boolean = true) {
    // isGone decides what a false isVisible turns into: GONE, which frees the space and is the
    // default, or INVISIBLE, which keeps it. For example, isVisible false with isGone false gives
    // INVISIBLE.
    visibility = if (isGone) {
        if (isVisible) View.VISIBLE else View.GONE
    } else {
        if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}

@BindingAdapter("handleOnTouch")
fun SwitchCompat.handleOnTouch(handleOnTouch: Boolean = false) {
    // The listener returns true only for ACTION_MOVE, so down and up events still reach the switch
    // and a tap still toggles it. With true, no listener is set here.
    if (!handleOnTouch) {
        // Consume drag gestures so the switch cannot be toggled by sliding
        setOnTouchListener { _, motionEvent ->
            motionEvent.actionMasked == MotionEvent.ACTION_MOVE
        }
    }
}

@BindingAdapter("hideOnKeyboardShown")
fun View.hideOnKeyboardShown(hide: Boolean = false) {
    // A keyboard listener is registered only when hide is true.
    if (!hide) return
    val activity = unWrapActivity()
    activity?.let {
        // When no activity is found, no listener is added and the view keeps its visibility. Each
        // toggle runs a 100 ms scaleY animation and sets visibility in its start action. On show
        // the view turns VISIBLE and grows from 0 to 1; on hide it turns GONE at once, so the
        // shrink itself is not seen.
        KeyboardUtil.addKeyboardToggleListener(it) { keyboardShown ->
            if (keyboardShown) {
                animate().scaleY(0f).setDuration(100).withStartAction { visibility = if (keyboardShown) View.GONE else View.VISIBLE }.start()
            } else {
                animate().scaleY(1f).setDuration(100).setInterpolator(DecelerateInterpolator()).withStartAction { visibility = if (keyboardShown) View.GONE else View.VISIBLE }.start()
            }
        }
    }
}

@BindingAdapter(value = ["conversationList", "filteredItems", "onConversationClick", "onConversationLongClick", "itemFactory", "searchText", "tvEmptyId"])
fun RecyclerView.setConversationList(newData: List<ConversationWithParticipantList>?, filteredItems: List<ConversationWithParticipantList>?, onConversationClick: (ConversationWithParticipantList, position: Int) -> Unit, onConversationLongClick: (convoId: Int) -> Unit, itemFactory: ConversationItemFactory, searchText: String?, tvEmptyId: Int?) {
    // Whenever filteredItems is non-null it wins over newData. All seven attributes must be bound.
    val data = filteredItems ?: newData
    AppLog.i("RecyclerView", "setConversationList data size ${data?.size}")
    // The adapter and its listeners are built only on the first binding, so they keep the click
    // callbacks from that binding. Later bindings with other lambdas do not replace them.
    if (adapter == null) {
        val onItemClickListener = FlexibleAdapter.OnItemClickListener { _, position ->
            val item = getFlexibleAdapter()?.currentItems?.get(position)
            val conv = item as? ConversationViewHolder
            conv?.item?.let {
                onConversationClick(it, position)
            }
            true
        }

        val onItemLongClickListener = FlexibleAdapter.OnItemLongClickListener { position ->
            val item = getFlexibleAdapter()?.currentItems?.get(position)
            val conv = item as? ConversationViewHolder
            conv?.item?.let { conversationWithParticipantList ->
                onConversationLongClick(conversationWithParticipantList.conversationEntity.id)
            }
        }

        // The adapter is set at once and its items are mapped in the view's lifecycle scope; with no
        // lifecycle owner in the tree, the adapter stays empty and nothing is shown.
        run {
            // The adapter starts empty; its rows arrive through the updateInTurn call below.
            ConversationListAdapter(ArrayList(), onItemClickListener).apply {
                addListener(onItemLongClickListener).setNotifyMoveOfFilteredItems(true)
                mode = SelectableAdapter.Mode.SINGLE
            }.also {
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                adapter = it
                adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        // New rows scroll the list to the top after 100 ms only when the first row
                        // is already fully visible, so a user who has scrolled down stays in
                        // place.
                        if (itemCount > 0 && ViewUtils.getFirstCompletelyVisibleItemPosition(this@setConversationList) == 0) {
                            findViewTreeLifecycleOwner()?.lifecycleScope?.let {
                                Utils.runAfterDelay(it, 100) {
                                    this@setConversationList.smoothScrollToPosition(0)
                                }
                            }
                        }
                    }

                    // The observer remembers the last filter string it saw, so it scrolls to the
                    // top once per new search, not on every change. Changes under "ab" and then
                    // "AB" scroll only once, and once the filter is cleared nothing scrolls.
                    var searchedString: String? = null

                    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                        super.onItemRangeChanged(positionStart, itemCount, payload)
                        if (searchedString.isNullOrEmpty() || !it.getFilter(String::class.java).equals(searchedString, true)) {
                            searchedString = it.getFilter(String::class.java)
                            if (!searchedString.isNullOrEmpty() && itemCount > 0) {
                                AppLog.i("RecyclerView", "onItemRangeChanged() filtered string : $searchedString")
                                findViewTreeLifecycleOwner()?.lifecycleScope?.let {
                                    Utils.runAfterDelay(it, 100) {
                                        this@setConversationList.scrollToPosition(0)
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }
    // Each launch carries the data of its own binding, so a quick second binding queues its own
    // list behind the first.
    findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        (getFlexibleAdapter() as? ConversationListAdapter)?.updateInTurn { mapConversationItems(itemFactory, data) }
    }

    tvEmptyId?.let {
        // The empty view is looked up among the siblings in the parent. It shows when there is no
        // search and no data, or when a search has no matches. For example, searchText "x" with
        // rows in newData but an empty filteredItems makes it VISIBLE; otherwise it turns
        // INVISIBLE and keeps its space.
        val emptyView = (parent as ViewGroup).findViewById<TextView>(it)
        if ((searchText.isNullOrEmpty() && newData.isNullOrEmpty()) || (!searchText.isNullOrEmpty() && filteredItems.isNullOrEmpty())) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.INVISIBLE
        }
    }
}

/**
 * FlexibleAdapter works out an animated update on AsyncTask's thread pool and cancels the one still
 * running before it, but the cancelled one runs on and can leave its older list as the result that
 * the newer update then applies: a row stayed without its new message. So the list's adapter takes
 * one update at a time, the next once it has applied the last. An update takes its turn before its
 * items are mapped, so the lists are applied in the order they were bound.
 */
private class ConversationListAdapter(items: List<IFlexible<*>>, listener: Any) : FlexibleAdapter<IFlexible<*>>(items, listener, true) {
    /**
     * Lets only one updateInTurn call run at a time; later callers suspend until the running one
     * has finished.
     */
    private val updates = Mutex()
    /**
     * Holds the signal for the update in flight; it is completed by whichever of the two callbacks
     * below ends that update.
     */
    private var applied: CompletableDeferred<Unit>? = null

    override fun onPostUpdate() {
        super.onPostUpdate()
        // Completing an already completed deferred has no effect, so updates started outside
        // updateInTurn are harmless here.
        applied?.complete(Unit)
    }

    // With a search filter set, updateDataSet filters the list and ends here instead.
    override fun onPostFilter() {
        super.onPostFilter()
        applied?.complete(Unit)
    }

    suspend fun updateInTurn(items: suspend () -> List<IFlexible<*>>) = updates.withLock {
        val mapped = items()
        // Under a search filter that has already been applied, FlexibleAdapter keeps the list as it
        // is and calls neither back, so there is nothing to wait for.
        if (hasFilter() && !hasNewFilter(getFilter(String::class.java))) return@withLock updateDataSet(mapped, true)
        // applied is set before updateDataSet, so a callback from this update finds the deferred
        // it has to complete.
        CompletableDeferred<Unit>().also { applied = it; updateDataSet(mapped, true) }.await()
    }
}

/**
 * The factory conversion runs on the IO dispatcher, off the main thread, and the caller gets the
 * list back in its own context.
 */
suspend fun mapConversationItems(itemFactory: ConversationItemFactory, data: List<ConversationWithParticipantList>?): List<IFlexible<*>> = withContext(Dispatchers.IO) {
    FlexibleItemProvider.with(itemFactory).from(data)
}

@BindingAdapter("onSearchTextChanged")
fun RecyclerView.onSearchTextChanged(search: String?) {
    // Without a FlexibleAdapter the search text is ignored.
    val flexAdapter = getFlexibleAdapter() ?: return
    val oldValue = flexAdapter.getFilter(String::class.java)
    // The comparison ignores case, so changing only the case does not filter again.
    if (!oldValue.equals(search, true)) {
        // Blank text becomes null, which clears the filter; for example "  " gives null.
        val newValue = if (search.isNullOrBlank()) null else search
        flexAdapter.setFilter(newValue)
    }
}

@BindingAdapter("conversationParticipant", "viewmodel", "itemListener", "contactsViewModel")
fun RecyclerView.setConversationParticipant(data: List<ParticipantsEntity>?, viewmodel: ConversationDetailViewModel, itemListener: ConversationDetailAdapter.ConvDetailItemClickListener?, contactsViewModel: ContactsViewModel?) {
    // The adapter is created once, with the viewmodel, item listener and contactsViewModel of the
    // first binding; later bindings only pass participants.
    if (adapter == null) {
        adapter = ConversationDetailAdapter(context, viewmodel).also {
            if (itemListener != null) it.setConvDetailItemClickListener(itemListener)
            it.contactsViewModel = contactsViewModel
        }

    }

    // A null participant list leaves the current rows unchanged.
    if (adapter is ConversationDetailAdapter && data != null) {
        (adapter as ConversationDetailAdapter).participants = data
    }
}

@BindingAdapter(value = ["participantUrl", "multiImageViewParticipants", "defaultImg", "isSelected"], requireAll = false)
fun MultiImageView.setSrcUrl(url: String?, participants: List<MultiImageViewParticipant?>?, defaultImg: Int?, isSelected: Boolean = false) {
    load(url, participants as List<MultiImageViewParticipant>?, defaultImg, isSelected)
}

@BindingAdapter("addResource")
fun ImageView.addResource(id: Int?) {
    id?.let {
        // Glide loads the drawable resource into this view; a null id leaves the image it already
        // shows.
        Glide.with(this).load(id).into(this)
    }
}

@BindingAdapter(value = ["announceForAccessibility"])
fun View.announceForAccessibility(announce: Boolean = false) {
    // The two events go out only while the view is not already accessibility-focused, text change
    // first, then focus.
    if (announce && !isAccessibilityFocused) {
        this.run {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}

@BindingAdapter(value = ["isForDnd", "isChecked", "isDndEnabled"])
fun View.setLineCustomDescription(isForDnd: Boolean = false, isChecked: Boolean = false, isDndEnabled: Boolean = false) {
    // The activate text is used only when the switch is unchecked and DND is off; otherwise it is
    // deactivate. When the view is not for DND the readout is an empty string.
    Utils.updateAccessibilityReadout(this, if (isForDnd) context.getString(if (!isChecked && !isDndEnabled) R.string.content_desc_activate else R.string.content_desc_deactivate) else "")
}

@BindingAdapter(value = ["swipeEnabled"])
fun SwipeLayout.swipeEnabled(isSwipeEnabled: Boolean = false) {
    this.isSwipeEnabled = isSwipeEnabled
}

@BindingAdapter(value = ["callDetailItems", "viewmodel"], requireAll = true)
fun RecyclerView.setCallDetailItems(data: List<Voicemail?>?, viewmodel: CallDetailViewModel?) {
    // An adapter is created only when a viewmodel is bound, and only if none is set yet.
    if (adapter == null && viewmodel != null) {
        adapter = CallDetailInternalAdapter(viewmodel).apply {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    // Null data leaves the voicemail items that are already shown.
    if (adapter is CallDetailInternalAdapter && data != null)
        (adapter as CallDetailInternalAdapter).items = data as List<Voicemail>
}

@BindingAdapter("customTextStyle")
fun TextView.setStyle(isForLineActivation: Boolean?) {
    // The current typeface family is kept and only its style changes; both null and false give
    // bold.
    if (isForLineActivation == true) setTypeface(typeface, Typeface.NORMAL) else setTypeface(
        typeface,
        Typeface.BOLD
    )
}

@BindingAdapter(value = ["line", "lineId"], requireAll = false)
fun TextView.setText(line: LinesEntity?, lineId: String? = "") {
    // A device line, where isDeviceLine is 1, adds the localized this-device label in parentheses,
    // for example "Line A (This device)". A null line shows just lineId.
    line?.let { lineEntity ->
        if (lineEntity.isDeviceLine == 1) {
            text = "$lineId (${context.getString(R.string.this_device)})"
        } else {
            text = lineId
        }
    } ?: run {
        text = lineId
    }
}
