/*
 * Shows the missed calls of the dashboard's selected line in a paged RecyclerView and lets the
 * user open, call back, message, search, swipe-delete and multi-select-delete entries. Each line
 * emission either reloads the paging LiveData, through a single swappable pagingObserver, or
 * reruns a search, and both paths end in adapter.submitData. Selection state lives in
 * viewModel.multiSelectorMissed and is mirrored by a toolbar ActionMode that onMultiSelect starts
 * and that pause, cancel or delete finish. On tablets, clicks go through SharedCallsViewModel to a
 * detail pane in the parent CallsFragment, and on phones they start separate activities. Delete
 * and refresh outcomes arrive as CallLogViewModel.ActionResult values and are handled only while
 * sharedModel.currentTab is 1.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.CallLogFragmentBinding
import com.norlerel.digits.digits3x.databinding.ConversationsActionModeBinding
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.ext.requestCallPermissions
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.dashboard.DashboardViewModel
import com.norlerel.digits.digits3x.ui.dashboard.SearchViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragment
import com.norlerel.digits.digits3x.ui.dashboard.calls.SharedCallsViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.MissedCallLogAdapter
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail.CallLogDetailActivity
import com.norlerel.digits.digits3x.ui.dashboard.conversations.SharedConversationViewModel
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.ConversationActivity
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.ViewUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.Fragment

/**
 * Hilt generates Hilt_MissedFragment as the superclass, and it injects connectivityUtils;
 * implementing ItemAction lets adapter rows call back into the selection, call and message
 * handlers below.
 */
@AndroidEntryPoint(Fragment::class)
class MissedFragment : Hilt_MissedFragment(), MissedCallLogAdapter.ItemAction {
    companion object {
        const val TAG = "MissedFragment"
        /**
         * Fragment-manager tag for the dialog that reports no enabled lines.
         */
        const val TAG_DIALOG = "dialog"
    }

    /**
     * Fragment-scoped, so the selection, search snapshot and launch flags it holds outlive a view
     * recreation of this fragment.
     */
    val viewModel: CallLogViewModel by viewModels()

    /**
     * Activity-scoped, so the click, selected log and currentTab state is shared with
     * CallsFragment and the other call tabs.
     */
    private val sharedModel: SharedCallsViewModel by activityViewModels()

    private val sharedConversationViewModel: SharedConversationViewModel by activityViewModels()
    internal val dashboardViewModel: DashboardViewModel by activityViewModels()

    private val searchViewModel: SearchViewModel by activityViewModels()

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    /**
     * Read from R.bool.is_tablet in onCreateView; true routes clicks to the side detail pane,
     * false routes them to separate activities.
     */
    private var isLargeDevice = false

    private lateinit var binding: CallLogFragmentBinding

    lateinit var adapter: MissedCallLogAdapter

    /**
     * While false, query changes are deferred and the line observer loads the full list instead of
     * searching; the line observer resets it to false whenever the selected line changes.
     */
    var loadedOnce = false

    /**
     * Kept so onMultiSelect can hide the delete item when nothing is selected.
     */
    private var actionMenu: Menu? = null
    /**
     * Assigned only in onCreateActionMode, so any code that touches it must run after the action
     * mode has started.
     */
    private lateinit var actionModeBinding: ConversationsActionModeBinding

    /**
     * The one observer attached to viewModel.missedCallLogLiveData; loadCallLogs removes it before
     * attaching a new one, and the load-state listener recomputes the empty state only once it is
     * set.
     */
    var pagingObserver: Observer<PagingData<GroupedCallLog>>? = null

    /**
     * Non-null while the toolbar action mode is showing, and reset to null in onDestroyActionMode.
     */
    private var mActionMode: ActionMode? = null

    private val mActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            AppLog.d(TAG, "ActionMode.Callback.onCreateActionMode() mode=$mode")
            mode.menuInflater.inflate(R.menu.action_mode_call_logs, menu)
            actionMenu = menu
            // The action mode starts on the first selection, so the count begins at 1, and
            // allSelected is true only when the list holds exactly one row.
            actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater)
            actionModeBinding.count = 1
            actionModeBinding.allSelected = 1 == adapter.snapshot().items.size
            mode.customView = actionModeBinding.root
            viewModel.multiSelectorMissed.isInSelection = true
            // Resets the selector's list size to the rows loaded now, so later all-selected checks
            // compare against this count.
            viewModel.multiSelectorMissed.resetListSize(adapter.snapshot().items.size)

            ViewUtils.setAccessibilityAction(actionModeBinding.loSelectAll, R.string.accessibility_activate)
            // With no query, the whole list is rebound and re-checked for emptiness before
            // selecting all, and with a query, only the filtered rows in the adapter snapshot are
            // toggled.
            actionModeBinding.selectAll.setOnClickListener { v ->
                val query = searchViewModel.queryData.value
                if (query.isNullOrEmpty()) {
                    lifecycleScope.launch {
                        adapter.notifyDataSetChanged()
                        setDataEmpty()
                        selectAllMissedFromActionMode()
                    }
                } else {
                    viewModel.toggleSelectAllMissed(adapter.snapshot().items)
                }
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Keeps cancel and delete in the bar instead of the overflow menu.
            menu.findItem(R.id.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem,
        ): Boolean {
            when (item.itemId) {
                R.id.cancel -> mActionMode?.finish()
                // Confirming deletes the selected logs and clears the selection, while cancelling
                // finishes the action mode, which then clears the selection through
                // onDestroyActionMode if the fragment is resumed.
                R.id.delete ->
                    DialogFragment.Builder()
                        .setTitle(R.string.delete)
                        .setMessage(R.string.call_log_delete_message)
                        .setPositiveButton(R.string.delete) { _: DialogInterface?, _: Int ->
                            viewModel.deleteSelectedLogs(true)
                            clearSelection()
                        }
                        .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> mActionMode?.finish() }
                        .create().show(childFragmentManager, "DialogFragment")
            }
            return true
        }

        // Clearing happens only while resumed, because onPause also finishes the mode, and
        // skipping it there keeps isInSelection and the selected ids so onResume can restart the
        // mode with the same count.
        override fun onDestroyActionMode(mode: ActionMode) {
            mActionMode = null
            if (isResumed) {
                viewModel.multiSelectorMissed.isInSelection = false
                clearSelection()
            }
        }

        // If the log open in the detail pane is among the selected ids, that click is cleared
        // first so the pane does not keep showing a log that is being deleted.
        fun clearSelection() {
            val selectedIds = viewModel.multiSelectorMissed.selectedItems
            if (selectedIds.contains(sharedModel.missedCallLogClick.value?.id)) {
                sharedModel.clickMissedCallLog(null)
            }
            viewModel.multiSelectorMissed.clearSelection()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = CallLogFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        binding.linesViewModel = dashboardViewModel
        // Must be set before the observers below fire, since several of them branch on the tablet
        // flag.
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)

        // call log item click
        sharedModel.missedCallLogClick.observe(viewLifecycleOwner) { groupCallLog: GroupedCallLog? ->
            onCallLogSelected(
                groupCallLog,
                true,
            )
        }
        // Emits the toggled id, or null, paired with the selected count, and the first emission
        // starts the action mode.
        viewModel.multiSelectorMissed.selectionAction.observe(
            viewLifecycleOwner,
        ) { idSizePair: Pair<Int?, Int> ->
            onMultiSelect(
                idSizePair,
            )
        }
        // Carries the id of a swiped row, and its last value is read again in
        // onCallLogActionResult to close a matching detail view after deletion.
        viewModel.deleteConfirmDlg.observe(
            viewLifecycleOwner,
        ) { id: Int ->
            confirmDelete(
                id,
            )
        }
        viewModel.callLogActions.observe(
            viewLifecycleOwner,
        ) { actionResult: CallLogViewModel.ActionResult? ->
            onCallLogActionResult(
                actionResult,
            )
        }
        // Any change in the selected log closes rows that are swiped open.
        sharedModel.selectedCallLog.observe(viewLifecycleOwner) {
            adapter.resetSwipeList()
        }
        // Marks a fresh launch, so the first line emission on a tablet leaves the detail pane
        // alone, and the line observer then clears the flag.
        viewModel.isMissCallFreshLaunch = true
        // The adapter is created here, before any LiveData observer can run, because those
        // observers use it.
        setCallLogAdapter()
        setupSearch()
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (mActionMode != null) {
            // Finishing here goes through onDestroyActionMode, which keeps the selection when the
            // fragment is not resumed so onResume can restore it.
            mActionMode!!.finish()
        }
        adapter.resetSwipeList()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(TAG, "onResume()")
        // Restore the action mode while a selection is still active
        if (viewModel.multiSelectorMissed.isInSelection && mActionMode == null) {
            onMultiSelect(Pair(null, viewModel.multiSelectorMissed.selectedItems.size))
        }
        // Brings the pull-to-refresh spinner in line with the view model's refresh flag after
        // returning.
        viewModel.isLogRefreshing.value?.let {
            ViewUtils.resetRefreshStatus(
                binding.refreshLayout, it,
            )
        }
        // On a tablet, a stored missed-call click is reopened if no line filter is set or its
        // lineId matches the selected line; for example, a click on line A is dropped once line B
        // is selected.
        if (isLargeDevice) {
            if (sharedModel.missedCallLogClick.value != null &&
                (
                    viewModel.selectedLineId?.isEmpty() == true ||
                        sharedModel.missedCallLogClick.value?.lineId.equals(viewModel.selectedLineId)
                )
            ) {
                onCallLogSelected(sharedModel.missedCallLogClick.value, false)
                (parentFragment as CallsFragment).showEmptyDetail(false)
            } else {
                clearDetailsScreen()
            }
        } else {
            clearDetailsScreen()
        }
        // Applies a query that was typed while this tab was in the background.
        if (loadedOnce) {
            loadSearchedData()
        }
    }

    private fun setCallLogAdapter() {
        adapter = MissedCallLogAdapter(viewModel, searchViewModel, sharedModel, this)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL,
            ),
        )
        // No item animations run when rows are rebound or updated.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        // Each emission of the selected line drives loading, and a null emission shows the empty
        // state.
        dashboardViewModel.line.observe(
            viewLifecycleOwner,
        ) { lineEntity: LinesEntity? ->
            if (lineEntity != null) {
                // Switching from line A to line B resets loadedOnce and the snapshot, so B starts
                // with a full load instead of a search over A's rows.
                if (viewModel.selectedLineId != lineEntity.msisdn) {
                    loadedOnce = false
                    viewModel.adapterMissedSnapShot = null
                }
                viewModel.selectedLineId = lineEntity.msisdn

                // Searches only when a first load has happened and a query is present, and
                // otherwise loads the full list.
                if (loadedOnce && !searchViewModel.queryData.value.isNullOrEmpty()) {
                    searchCallLogs(searchViewModel.queryData.value, lineEntity)
                } else {
                    loadCallLogs(lineEntity)
                    if (sharedModel.missedCallLogClick.value != null) {
                        // Rebinds the previously highlighted row so its selected state shows in
                        // the reloaded list.
                        adapter.notifyLog(viewModel.lastSelectedIdMissed)
                    }
                }

                // After the first emission, a line change on a tablet clears the detail pane, and
                // the conversation id is also reset when the fragment is resumed.
                if (isLargeDevice) {
                    if (!viewModel.isMissCallFreshLaunch) {
                        if (isResumed) {
                            sharedConversationViewModel.setConversationId(null)
                        }
                        clearDetailsScreen()
                    } else {
                        viewModel.isMissCallFreshLaunch = false
                    }
                }
            } else {
                noLineSelected()
            }
        }
        // With no line at setup, the empty state is shown right away rather than waiting for an
        // emission.
        if (dashboardViewModel.line.value == null) {
            noLineSelected()
        }
        // Each time the source refresh settles, the selector's list size is updated to the adapter
        // count, and once a paging stream is attached the empty flag is recomputed.
        adapter.addLoadStateListener { loadStates: CombinedLoadStates ->
            AppLog.d(TAG, "setCallLogAdapter() LoadStateListener: loadState=$loadStates")
            if (loadStates.source.refresh is LoadState.NotLoading) {
                viewModel.multiSelectorMissed.increaseListSize(adapter.itemCount)
                if (pagingObserver != null) {
                    setDataEmpty()
                }
            }
        }

        adapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(
                    positionStart: Int,
                    itemCount: Int,
                ) {
                    // An insert at position 0 means a new entry reached the top, so the list
                    // scrolls up to show it.
                    if (positionStart == 0) {
                        ViewUtils.scrollToTopForNewItem(binding.recyclerView)
                    }
                }
            },
        )
    }

    /**
     * Resets both selected ids to -1, drops the clicked and selected logs, and asks the parent to
     * show its empty detail; the parent must be a CallsFragment or the cast throws.
     */
    private fun clearDetailsScreen() {
        viewModel.lastSelectedIdMissed = -1
        sharedModel.lastSelectedIdMissed = -1
        sharedModel.clickMissedCallLog(null)
        sharedModel.resetSelectedLog()
        (parentFragment as CallsFragment).showEmptyDetail(true)
    }

    private fun noLineSelected() {
        lifecycleScope.launch {
            // Submitting empty PagingData clears the rows before the empty flag is recomputed.
            adapter.submitData(PagingData.empty())
            setDataEmpty()
        }
    }

    private fun loadCallLogs(lineEntity: LinesEntity) {
        AppLog.d(TAG, "load MissedCallLog")
        // The old observer is removed so that two paging streams never both submit to the adapter.
        if (pagingObserver != null) {
            viewModel.missedCallLogLiveData?.removeObserver(pagingObserver!!)
        }
        pagingObserver =
            Observer<PagingData<GroupedCallLog>> { it ->
                dashboardViewModel.line.value?.let { lineEntity ->
                    var isSearched = false
                    // The query is checked again when each page emission arrives; if a search is
                    // active, that search reruns instead, so fresh data does not replace the
                    // filtered results.
                    if (loadedOnce && !searchViewModel.queryData.value.isNullOrEmpty()) {
                        isSearched = true
                        searchCallLogs(searchViewModel.queryData.value, lineEntity)
                    }
                    if (!isSearched) {
                        // submitData suspends while this PagingData is in use, so it runs in the
                        // view's lifecycle scope and is cancelled with the view.
                        viewLifecycleOwner.lifecycleScope.launch {
                            adapter.submitData(it)
                        }
                    }
                }
            }
        // If no LiveData is returned, nothing is observed and the list keeps its current contents.
        viewModel.getMissedCallLogPaging(lineEntity)?.let {
            it.observe(
                viewLifecycleOwner,
                pagingObserver!!,
            )
        }
    }

    private fun setupSearch() {
        // Queries arriving before the first load or while the fragment is not resumed only raise
        // the background flag, and onResume applies them through loadSearchedData.
        searchViewModel.queryData.observe(viewLifecycleOwner) { s: String? ->
            if (isResumed && loadedOnce) {
                loadDataBasedOnSearchKey(s)
            } else {
                viewModel.isSearchedInMissedBackground = true
            }
        }
    }

    private fun loadSearchedData() {
        AppLog.d(TAG, "loadSearchedData()")
        // Runs at most once per deferred query, because the flag is cleared right after.
        if (viewModel.isSearchedInMissedBackground) {
            loadDataBasedOnSearchKey(searchViewModel.queryData.value)
            viewModel.isSearchedInMissedBackground = false
        }
    }

    private fun loadDataBasedOnSearchKey(searchedKey: String?) {
        AppLog.d(TAG, "loadDataBasedOnSearchKey()")
        dashboardViewModel.line.value?.let {
            // An empty key restores the full list and refreshes the rows, and a non-empty key
            // filters; with no line selected nothing runs and the flag stays set.
            if (searchedKey.isNullOrEmpty()) {
                loadCallLogs(it)
                refreshAdapter()
            } else {
                searchCallLogs(searchedKey, it)
            }
            viewModel.isSearchedInMissedBackground = false
        }
    }

    /**
     * Reruns a non-empty query against the selected line, and does nothing when the query is null
     * or empty.
     */
    internal fun searchAfterFirstLoad() {
        dashboardViewModel.line.value?.let {
            searchViewModel.queryData.value?.let { s ->
                if (s.isNotEmpty()) {
                    searchCallLogs(s, it)
                }
            }
        }
    }

    /**
     * Asynchronously fetches the list of missed call logs matching {@param searchedKey}
     * and populates UI to display the filtered data
     */
    private fun searchCallLogs(
        searchedKey: String?,
        lineEntity: LinesEntity,
    ) {
        AppLog.d(TAG, "searchMissedCallLogs searched key= $searchedKey")
        // A null key leaves search mode: the snapshot is dropped and the full paged list is
        // reloaded.
        if (searchedKey != null) {
            // Clears the highlighted id, since the selected row may not be in the filtered
            // results.
            viewModel.lastSelectedIdMissed = -1
            // Captures the unfiltered rows only when no snapshot is held, so repeated searches
            // keep the first capture.
            if (viewModel.adapterMissedSnapShot.isNullOrEmpty()) {
                viewModel.adapterMissedSnapShot = adapter.snapshot().items
            }
            // The search runs on the IO dispatcher, and the result is submitted from a new
            // lifecycleScope launch, which runs on the main thread where the adapter must be
            // updated.
            lifecycleScope.launch(Dispatchers.IO) {
                val data = viewModel.searchMissed(searchedKey, lineEntity)
                lifecycleScope.launch {
                    adapter.submitData(data)
                }
            }
        } else {
            viewModel.adapterMissedSnapShot = null
            loadCallLogs(lineEntity)
        }
    }

    internal fun refreshAdapter() {
        lifecycleScope.launch {
            adapter.notifyDataSetChanged()
            // Shows the parent's empty detail only when currentTab is 1 and no missed log is open.
            if (sharedModel.currentTab == 1 && sharedModel.missedCallLogClick.value == null) {
                (parentFragment as CallsFragment).showEmptyDetail(true)
            }
        }
    }

    internal fun setDataEmpty() {
        // Acts only when emptiness changes compared with the last bound value; for example, going
        // from 0 rows to 5 makes isEmpty false, so while currentTab is 1 showCallDetail receives
        // true.
        val isEmpty = adapter.itemCount < 1
        if (isEmpty != binding.isEmpty) {
            if (sharedModel.currentTab == 1) {
                sharedModel.showCallDetail(!isEmpty)
            }
            binding.isEmpty = isEmpty
            binding.executePendingBindings()
        }
    }

    override fun sendReadStatus() {
        // Read status is sent only while currentTab is 1, along with the active lines and the
        // selected line.
        if (sharedModel.currentTab == 1) {
            sharedModel.sendMissedCallReadStatus(
                dashboardViewModel.activeLines.value,
                dashboardViewModel.line.value,
            )
        }
    }

    internal fun onCallLogActionResult(actionResult: CallLogViewModel.ActionResult?) {
        // Results are ignored unless currentTab is 1, so only that tab reacts to the shared view
        // model's events.
        if (sharedModel.currentTab == 1) {
            when (actionResult) {
                CallLogViewModel.ActionResult.DELETE_NO_SELECTION ->
                    Toast.makeText(context, R.string.call_log_delete_no_selection, Toast.LENGTH_SHORT).show()

                CallLogViewModel.ActionResult.DELETE_COMPLETED -> {
                    // The last swiped id is compared with the open log in both the missed and the
                    // all-calls click streams, so a deleted entry is closed wherever it is shown.
                    if (viewModel.deleteConfirmDlg.value == sharedModel.missedCallLogClick.value?.id) {
                        sharedModel.clickMissedCallLog(null)
                    }
                    if (viewModel.deleteConfirmDlg.value == sharedModel.callLogClick.value?.id) {
                        sharedModel.clickCallLog(null)
                    }
                    mActionMode?.finish()
                    refreshAdapter()
                }
                // Every refresh outcome stops the spinner, and the failure cases also tell the
                // user why it failed.
                CallLogViewModel.ActionResult.REFRESH_FAILED, CallLogViewModel.ActionResult.REFRESH_COMPLETED ->
                    binding.refreshLayout.isRefreshing = false
                CallLogViewModel.ActionResult.REFRESH_FAILED_LINE -> {
                    binding.refreshLayout.isRefreshing = false
                    showNoLinesEnabledDialog()
                }
                CallLogViewModel.ActionResult.REFRESH_FAILED_INTERNET -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(context, R.string.call_log_refresh_failed_internet, Toast.LENGTH_SHORT).show()
                }
                CallLogViewModel.ActionResult.REFRESH_FAILED_SYNC -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(context, R.string.call_log_refresh_failed_sync, Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        }
    }

    fun showNoLinesEnabledDialog() {
        // The dialog has only a header and a close button on the right, with the body and the left
        // button text empty.
        val deviceConfigMessagesModel = DeviceConfigMessagesModel()
        deviceConfigMessagesModel.headertext = getString(R.string.call_log_refresh_failed_line)
        deviceConfigMessagesModel.bodytext = ""
        deviceConfigMessagesModel.cleft = ""
        deviceConfigMessagesModel.cright = getString(R.string.close)
        val alertDialogFragment: AlertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel)
        alertDialogFragment.show(childFragmentManager, TAG_DIALOG)
    }

    private fun onCallLogSelected(
        callLog: GroupedCallLog?,
        isOnSelected: Boolean = false,
    ) {
        // A null click is ignored; on a phone the detail activity opens with the callLogId and
        // isGroup set to true.
        if (null != callLog) {
            AppLog.d(
                TAG, "onCallLogSelected() "
                    + "Id: " + callLog.id
                    + ", CallLogId: " + callLog.callLogId,
            )
            if (isLargeDevice) {
                // isOnSelected is false when a tablet restores a click in onResume and true for
                // clicks from the live observer.
                sharedModel.selectCallLog(callLog.callLogId, true, isOnSelected)
            } else {
                val intent = Intent(context, CallLogDetailActivity::class.java)
                intent.putExtra("callLogId", callLog.callLogId)
                intent.putExtra("isGroup", true)
                startActivity(intent)
            }
        }
    }

    override fun onMakeCall(callLog: CallLog) {
        AppLog.d(TAG, "onMakeCall")
        // The internet check comes first, then the number check, then the permission request, and
        // activity!! throws if the fragment is detached.
        if (Utils.checkIfInternetAndShowError(connectivityUtils, activity!!)) {
            if (!checkIfValidNumber(callLog.number)) return
            if (null != context) {
                requestCallPermissions { permissionGranted: Boolean ->
                    if (permissionGranted) {
                        Utils.initiateOutgoingCall(
                            activity,
                            callLog.number,
                            false,
                            callLog.lineId,
                            dashboardViewModel.activeLines.value,
                        )
                    } else {
                        AppLog.e(TAG, "onMakeCall() Can't initiate call. Call permissions not granted")
                    }
                }
            }
        }
    }

    /**
     * The conversation lookup runs inside a coroutine, with a null lineId or number passed on as
     * an empty string.
     */
    override fun onSendMessage(callLog: CallLog) {
        lifecycleScope.launch {
            if (!checkIfValidNumber(callLog.number)) return@launch
            val conversationId =
                viewModel.getConversationId(
                    callLog.lineId ?: "", callLog.number ?: "",
                )

            // A tablet sets the shared conversation and switches the dashboard to messages, and a
            // phone opens ConversationActivity with the id.
            if (isLargeDevice) {
                sharedConversationViewModel.setConversationId(conversationId)
                dashboardViewModel.navigateToMessages()
            } else {
                val intent = Intent(context, ConversationActivity::class.java)
                intent.putExtra("conversation_id", conversationId)
                startActivity(intent)
            }
        }
    }

    /**
     * These four overrides delegate to multiSelectorMissed, so the adapter reads and changes
     * selection state held in the view model.
     */
    override fun isInSelection(): Boolean {
        return viewModel.multiSelectorMissed.isInSelection
    }

    override fun isSelected(id: Int): Boolean {
        return viewModel.multiSelectorMissed.isSelected(id)
    }

    override fun select(id: Int) {
        viewModel.multiSelectorMissed.select(id)
    }

    override fun deselect(id: Int) {
        viewModel.multiSelectorMissed.deselect(id)
    }

    internal fun onMultiSelect(idAndSizePair: Pair<Int?, Int>) {
        AppLog.d(TAG, "onMultiSelect() idAndSizePair=$idAndSizePair")
        // Started from the DashboardActivity toolbar, whose callback onCreateActionMode assigns
        // actionModeBinding, which the next lines then use.
        if (mActionMode == null) {
            mActionMode = (activity as DashboardActivity).baseBinding.toolbar
                .startActionMode(mActionModeCallback)
        }
        actionModeBinding.count = idAndSizePair.second
        actionModeBinding.allSelected = viewModel.multiSelectorMissed.isAllSelected
        // With an id, only that row within the visible range is rebound; with a null id, as on
        // restore, the whole list is rebound.
        if (idAndSizePair.first != null) {
            val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            adapter.notifyLog(
                linearLayoutManager.findFirstVisibleItemPosition(),
                linearLayoutManager.findLastVisibleItemPosition(),
                idAndSizePair.first!!,
            )
        } else {
            adapter.notifyDataSetChanged()
        }
        val deleteItem: MenuItem? = actionMenu?.findItem(R.id.delete)
        // Delete is hidden only for a count of 0; for example, deselecting the last of two items
        // hides it, and selecting one item shows it again.
        deleteItem?.isVisible = (actionModeBinding.count == null || actionModeBinding.count != 0)
    }

    internal fun confirmDelete(id: Int) {
        // Swipe-delete confirmation: it cannot be dismissed by tapping outside, and cancelling
        // finishes any open action mode.
        DialogFragment.Builder()
            .setTitle(R.string.delete)
            .setMessage(R.string.call_log_swipe_delete_message)
            .setPositiveButton(R.string.delete) { _: DialogInterface?, _: Int ->
                viewModel.deleteCallLog(id, true, false)
            }
            .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> mActionMode?.finish() }
            .create().apply { isCancelable = false }.show(childFragmentManager, "DialogFragment")
    }

    private fun checkIfValidNumber(number: String?): Boolean {
        // Shows a toast and returns false for a number that Utils.isInvalidNumber rejects, so the
        // callers stop before dialling or messaging.
        if (Utils.isInvalidNumber(number)) {
            Toast.makeText(activity, R.string.invalid_number_error, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }
}
