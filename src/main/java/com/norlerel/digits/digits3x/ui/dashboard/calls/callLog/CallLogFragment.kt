/*
 * Shows the call logs of the dashboard's current line in a paged RecyclerView, and switches
 * between the full paged list and search results driven by the activity-scoped SearchViewModel.
 * Line changes from DashboardViewModel and query changes lead to either loadCallLogs or
 * searchCallLogs, and both end in adapter.submitData. State is shared through SharedCallsViewModel
 * (clicked log, current tab, detail pane) and CallLogViewModel (multiSelector, snapshot, flags).
 * On tablets a selection goes to the detail pane; on phones it opens an activity. Multi-select
 * drives a toolbar ActionMode, and delete and refresh outcomes come back through callLogActions.
 * onCreateView must run first, because binding and adapter are lateinit.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import android.content.Context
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
import com.norlerel.digits.digits3x.ui.dashboard.calls.callLog.CallLogViewModel.ActionResult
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
 * Hilt injects connectivityUtils through this entry point. The class implements
 * CallLogAdapter.ItemAction, so the adapter calls back here for row actions and for selection
 * queries.
 */
@AndroidEntryPoint(Fragment::class)
class CallLogFragment : Hilt_CallLogFragment(), CallLogAdapter.ItemAction {

    companion object {
        const val TAG = "CallLogFragment"
        /**
         * Fragment tag used when showing the no-lines alert from showNoLinesEnabledDialog.
         */
        const val TAG_DIALOG = "dialog"
    }

    /**
     * Assigned in onCreateView; every later method that touches binding relies on that having run.
     */
    lateinit var binding: CallLogFragmentBinding
    /**
     * Only initialized in onCreateActionMode. onMultiSelect starts the action mode before reading
     * it.
     */
    private lateinit var actionModeBinding: ConversationsActionModeBinding
    /**
     * Scoped to this fragment, while the activityViewModels below are shared with sibling
     * fragments of the dashboard.
     */
    val viewModel: CallLogViewModel by viewModels()
    private val sharedModel: SharedCallsViewModel by activityViewModels()
    private val sharedConversationViewModel: SharedConversationViewModel by activityViewModels()
    internal val dashboardViewModel: DashboardViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels()
    lateinit var adapter: CallLogAdapter
    /**
     * Null while no action mode is shown. onMultiSelect starts one on first use and
     * onDestroyActionMode sets it back to null.
     */
    private var mActionMode: ActionMode? = null
    /**
     * Kept from onCreateActionMode so onMultiSelect can show or hide the delete item as the count
     * changes.
     */
    private var actionMenu: Menu? = null
    /**
     * Pending scroll target, where NO_POSITION (-1) means none. onSearchCleared sets it to 0, and
     * setDataEmpty consumes it once the list is non-empty.
     */
    private var scrollToPosition = RecyclerView.NO_POSITION
    private var isLargeDevice = false
    /**
     * Current observer on the paged LiveData, kept so loadCallLogs can detach it before attaching
     * a new one. Being non-null also lets the load-state listener update the empty state.
     */
    var pagingObserver: Observer<PagingData<GroupedCallLog>>? = null

    @Inject
    lateinit var connectivityUtils: ConnectivityUtils

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLog.d(TAG, "onCreateView()")
        // Binding uses the view lifecycle, so layout expressions follow the LiveData of viewModel
        // and dashboardViewModel only while the view exists.
        binding = CallLogFragmentBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@CallLogFragment.viewModel
            linesViewModel = dashboardViewModel
        }
        isLargeDevice = resources.getBoolean(R.bool.is_tablet)
        // All observers use viewLifecycleOwner and are dropped with the view. A click from the
        // shared model selects the log with isOnSelected set to true.
        sharedModel.callLogClick.observe(viewLifecycleOwner, Observer { onCallLogSelected(it, true) })
        viewModel.multiSelector.selectionAction.observe(viewLifecycleOwner) { onMultiSelect(it) }
        viewModel.callLogActions.observe(viewLifecycleOwner) { onCallLogActionResult(it) }
        viewModel.deleteConfirmDlg.observe(viewLifecycleOwner) { confirmDelete(it) }
        searchViewModel.clearClicked.observe(viewLifecycleOwner) { onSearchCleared(it) }
        // Any change to the selected call log closes rows left swiped open.
        sharedModel.selectedCallLog.observe(viewLifecycleOwner) { adapter.resetSwipeList() }
        // Marks the first line emission after view creation, so setCallLogAdapter does not clear
        // the tablet detail pane on it.
        viewModel.isCallLogFreshLaunch = true
        // Creates the adapter the observers above refer to. Those observers only deliver after the
        // view lifecycle starts, which is after this returns.
        setCallLogAdapter()
        setupSearch()
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // onDestroyActionMode only clears the selection while resumed, so the multiSelector keeps
        // it here for onResume to reopen the action mode.
        mActionMode?.finish()
        adapter.resetSwipeList()
    }

    override fun onResume() {
        AppLog.d(TAG, "onResume()")
        super.onResume()
        // Reopens the action mode for a selection that survived a pause. A null id in the pair
        // makes onMultiSelect redraw every row.
        if (viewModel.multiSelector.isInSelection && mActionMode == null) {
            onMultiSelect(Pair(null, viewModel.multiSelector.selectedItems.size))
        }
        // Restores the pull-to-refresh indicator to the state recorded in the view model.
        viewModel.isLogRefreshing.value?.let { ViewUtils.resetRefreshStatus(binding.refreshLayout, it) }

        // Tablet with a clicked log: if selectedLineId is set and differs from the clicked log's
        // lineId (for example "A" versus "B"), the log belongs to another line, so the detail pane
        // is cleared instead of reselected.
        if (isLargeDevice && sharedModel.callLogClick.value != null) {
            if (viewModel.selectedLineId?.isEmpty() != true && !sharedModel.callLogClick.value?.lineId.equals(viewModel.selectedLineId)) {
                clearDetailsScreen()
                // Still applies a query that changed while paused before returning early.
                loadSearchedData()
                return
            }
            // Reselects with isOnSelected false, unlike a fresh click from the shared model.
            onCallLogSelected(sharedModel.callLogClick.value)
            (parentFragment as CallsFragment).showEmptyDetail(false)
        } else {
            clearDetailsScreen()
        }
        loadSearchedData()
    }

    private fun setCallLogAdapter() {
        adapter = CallLogAdapter(viewModel, searchViewModel, sharedModel, this)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.recyclerView.adapter = adapter
        // Each non-null line stores its msisdn as selectedLineId, which onResume compares with the
        // clicked log's lineId.
        dashboardViewModel.line.observe(viewLifecycleOwner, Observer { line: LinesEntity? ->
            if (line != null) {
                viewModel.selectedLineId = line.msisdn
                // Without a query the paged list is loaded and the last selected row is
                // highlighted again; with a query the search reruns for the new line.
                if (searchViewModel.queryData.value.isNullOrEmpty()) {
                    loadCallLogs(line)
                    if (sharedModel.callLogClick.value != null) {
                        adapter.notifyLog(viewModel.lastSelectedId)
                    }
                } else {
                    searchCallLogs(searchViewModel.queryData.value, line)
                }
                // On tablets, a line change after the first emission clears the detail pane. The
                // conversation id is only reset while resumed. The first emission just clears the
                // fresh-launch flag.
                if (isLargeDevice) {
                    if (!viewModel.isCallLogFreshLaunch) {
                        if (isResumed) {
                            sharedConversationViewModel.setConversationId(null)
                        }
                        clearDetailsScreen()
                    } else {
                        viewModel.isCallLogFreshLaunch = false
                    }
                }
            } else {
                noLineSelected()
            }
        })
        // The observer only fires once the line has a value, so an unset line gets the empty state
        // here.
        if (dashboardViewModel.line.value == null) {
            noLineSelected()
        }
        // When the source refresh finishes, the multiSelector learns the item count for select-all
        // checks. The empty state follows only after loadCallLogs has set pagingObserver.
        adapter.addLoadStateListener { loadState: CombinedLoadStates ->
            AppLog.d(TAG, "setCallLogAdapter() LoadStateListener: loadState=$loadState")
            if (loadState.source.refresh is LoadState.NotLoading) {
                viewModel.multiSelector.increaseListSize(adapter.itemCount)
                if (pagingObserver != null) {
                    setDataEmpty(adapter.itemCount < 1)
                }
            }
        }
        // Items inserted at position 0 are new entries at the top, so the list scrolls up to show
        // them.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    ViewUtils.scrollToTopForNewItem(binding.recyclerView)
                }
            }
        })
    }

    /**
     * -1 means no selected row in both models. The parent fragment must be a CallsFragment, or the
     * cast throws.
     */
    private fun clearDetailsScreen() {
        viewModel.lastSelectedId = -1
        sharedModel.lastSelectedId = -1
        sharedModel.clickCallLog(null)
        sharedModel.resetSelectedLog()
        (parentFragment as CallsFragment).showEmptyDetail(true)
    }

    private fun noLineSelected() {
        // submitData suspends, so it runs in a coroutine; setDataEmpty then reads the adapter
        // count after submitData returns.
        lifecycleScope.launch {
            adapter.submitData(PagingData.empty())
            setDataEmpty()
        }
    }

    private fun loadCallLogs(line: LinesEntity) {
        AppLog.d(TAG, "load callLogs, line:" + line.msisdn)
        // Detaches the previous observer so only one paged source feeds the adapter after a line
        // change.
        pagingObserver?.let {
            viewModel.callLogLiveData?.removeObserver(it)
        }
        // Each emission rechecks the query. While a search is active, new data reruns the search
        // instead of replacing the results with the full list.
        pagingObserver = Observer { callLogs: PagingData<GroupedCallLog> ->
            val isForeground = isResumed
            AppLog.d(TAG, "loadCallLogs pagingObserver is called is app in background = ${!isForeground}")
            dashboardViewModel.line.value?.let { currentLine ->
                if (searchViewModel.queryData.value.isNullOrEmpty()) {
                    // Uses the view lifecycle scope, so the submission is cancelled when the view
                    // is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {
                        adapter.submitData(callLogs)
                    }
                } else {
                    searchCallLogs(searchViewModel.queryData.value, currentLine)
                }
            }
        }
        // getCallLogPaging may return null, in which case nothing is observed even though
        // pagingObserver stays set.
        viewModel.getCallLogPaging(line)?.observe(viewLifecycleOwner, pagingObserver!!)
    }

    private fun setupSearch() {
        // Query changes while not resumed are deferred. The flag makes onResume's loadSearchedData
        // apply the latest query.
        searchViewModel.queryData.observe(viewLifecycleOwner) {
            if (isResumed) {
                loadDataBasedOnSearchKey(it)
            } else {
                viewModel.isSearchedInBackground = true
            }
        }
    }

    private fun loadSearchedData() {
        AppLog.d(TAG, "loadSearchedData()")
        if (viewModel.isSearchedInBackground) {
            loadDataBasedOnSearchKey(searchViewModel.queryData.value)
            viewModel.isSearchedInBackground = false
        }
    }

    /**
     * An empty or null key returns to the full paged list and a non-empty key searches. Nothing
     * happens, and the flag stays set, when no line is selected.
     */
    private fun loadDataBasedOnSearchKey(searchedKey: String?) {
        AppLog.d(TAG, "loadDataBasedOnSearchKey()")
        dashboardViewModel.line.value?.let { line ->
            when {
                searchedKey.isNullOrEmpty() -> {
                    loadCallLogs(line)
                    refreshAdapter()
                }
                else -> {
                    searchCallLogs(searchedKey, line)
                }
            }
            viewModel.isSearchedInBackground = false
        }
    }

    /**
     * A null key means the search was cleared: scroll to top is scheduled, the snapshot is dropped
     * and the paged list reloads. Otherwise the row highlight is cleared.
     */
    private fun searchCallLogs(key: String?, line: LinesEntity) {
        if (key != null) {
            viewModel.lastSelectedId = -1
            // The snapshot is only taken while empty, so across successive queries it keeps the
            // list from before the first search.
            if (viewModel.adapterSnapShot.isNullOrEmpty()) {
                viewModel.adapterSnapShot = adapter.snapshot().items
            }
            // The search runs on the IO dispatcher. submitData is launched back on
            // lifecycleScope's main dispatcher, and refreshAdapter launches there too.
            lifecycleScope.launch(Dispatchers.IO) {
                val data = viewModel.search(key, line)
                lifecycleScope.launch {
                    adapter.submitData(data)
                }
                refreshAdapter()
                // A 100 ms delay gives the adapter time to count the submitted results before the
                // empty state is decided.
                Utils.runAfterDelay(lifecycleScope, 100) {
                    setDataEmpty()
                }
            }
        } else {
            onSearchCleared(true)
            viewModel.adapterSnapShot = null
            loadCallLogs(line)
        }
    }

    /**
     * Only true schedules a scroll to the top on the next non-empty setDataEmpty; false changes
     * nothing.
     */
    internal fun onSearchCleared(cleared: Boolean) {
        AppLog.d(TAG, "onSearchCleared() cleared=$cleared")
        if (cleared) {
            scrollToPosition = 0
        }
    }

    /**
     * Redraws every row. On tab 0 with no clicked log, it also asks the parent to show the empty
     * detail pane.
     */
    private fun refreshAdapter() {
        lifecycleScope.launch {
            adapter.notifyDataSetChanged()
            if (sharedModel.currentTab == 0 && sharedModel.callLogClick.value == null) {
                (parentFragment as CallsFragment).showEmptyDetail(true)
            }
        }
    }

    internal fun setDataEmpty() {
        AppLog.d(TAG, "setDataEmpty()")
        // Derives emptiness from the adapter count, where zero items means empty.
        setDataEmpty(adapter.itemCount < 1)
    }

    /**
     * Only a change of state updates the binding and, on tab 0, the call detail visibility.
     * executePendingBindings applies the layout change at once. Example: after a cleared search,
     * scrollToPosition is 0, so 20 loaded items scroll to the top and the target resets to -1.
     */
    private fun setDataEmpty(isEmpty: Boolean) {
        AppLog.d(TAG, "setDataEmpty() isEmpty=$isEmpty, binding.isEmpty=${binding.isEmpty}")
        if (isEmpty != binding.isEmpty) {
            if (sharedModel.currentTab == 0) {
                sharedModel.showCallDetail(!isEmpty)
            }
            binding.isEmpty = isEmpty
            binding.executePendingBindings()
        }
        if (!isEmpty && scrollToPosition >= 0) {
            AppLog.d(TAG, "setDataEmpty() scrolling recyclerView to position: $scrollToPosition")
            binding.recyclerView.scrollToPosition(scrollToPosition)
            scrollToPosition = RecyclerView.NO_POSITION
        }
    }

    override fun sendReadStatus() {
        AppLog.d(TAG, "sendReadStatus() ${sharedModel.currentTab}")
        // Only tabs 0 and 1 send missed-call read status for the active lines and the current
        // line.
        if (sharedModel.currentTab == 0 || sharedModel.currentTab == 1) {
            sharedModel.sendMissedCallReadStatus(dashboardViewModel.activeLines.value, dashboardViewModel.line.value)
        }
    }

    /**
     * Results are ignored unless sharedModel.currentTab is 0.
     */
    internal fun onCallLogActionResult(result: ActionResult?) {
        if (sharedModel.currentTab == 0) {
            when (result) {
                ActionResult.DELETE_NO_SELECTION -> {
                    Toast.makeText(
                        context,
                        R.string.call_log_delete_no_selection,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                ActionResult.DELETE_COMPLETED -> {
                    mActionMode?.finish()
                    // deleteConfirmDlg holds the id from the last swipe-delete confirmation. If
                    // that id is the clicked or missed-clicked log, the log is cleared from the
                    // detail views.
                    if (viewModel.deleteConfirmDlg.value == sharedModel.callLogClick.value?.id) {
                        sharedModel.clickCallLog(null)
                    }
                    if (viewModel.deleteConfirmDlg.value == sharedModel.missedCallLogClick.value?.id) {
                        sharedModel.clickMissedCallLog(null)
                    }
                    // With an active query, the search reruns so deleted rows drop out of the
                    // results; otherwise the rows are redrawn.
                    if (!searchViewModel.queryData.value.isNullOrEmpty()) {
                        dashboardViewModel.line.value?.let {
                            searchCallLogs(
                                key = searchViewModel.queryData.value,
                                line = it,
                            )
                        }
                    } else {
                        refreshAdapter()
                    }
                }
                // Every refresh outcome stops the spinner; the line, internet and sync failures
                // also tell the user why.
                ActionResult.REFRESH_COMPLETED, ActionResult.REFRESH_FAILED -> {
                    binding.refreshLayout.isRefreshing = false
                }
                ActionResult.REFRESH_FAILED_LINE -> {
                    binding.refreshLayout.isRefreshing = false
                    showNoLinesEnabledDialog()
                }
                ActionResult.REFRESH_FAILED_INTERNET -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(
                        context,
                        R.string.call_log_refresh_failed_internet,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                ActionResult.REFRESH_FAILED_SYNC -> {
                    binding.refreshLayout.isRefreshing = false
                    Toast.makeText(
                        context,
                        R.string.call_log_refresh_failed_sync,
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Builds an alert with only a header and a close button on the right; the body and left button
     * are empty strings.
     */
    fun showNoLinesEnabledDialog() {
        val model = DeviceConfigMessagesModel().apply {
            headertext = getString(R.string.call_log_refresh_failed_line)
            bodytext = ""
            cleft = ""
            cright = getString(R.string.close)
        }
        val alertDialog = AlertDialogFragment.newInstance(model)
        alertDialog.show(childFragmentManager, TAG_DIALOG)
    }

    /**
     * A null log is ignored. On tablets the callLogId goes to the shared model for the detail
     * pane; on phones CallLogDetailActivity opens with the callLogId and isGroup set to true.
     */
    private fun onCallLogSelected(callLog: GroupedCallLog?, isOnSelected: Boolean = false) {
        callLog?.let {
            AppLog.d("CallLogDetailActivity", "Id: ${it.id}, CallLogId: ${it.callLogId}")
            if (isLargeDevice) {
                sharedModel.selectCallLog(it.callLogId, true, isOnSelected)
            } else {
                val intent = Intent(context, CallLogDetailActivity::class.java).apply {
                    putExtra("callLogId", it.callLogId)
                    putExtra("isGroup", true)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Three checks in order: connectivity (Utils shows the error), number validity (toast), then
     * call permission. The call starts only when all three pass. activity!! throws if the fragment
     * is detached.
     */
    override fun onMakeCall(log: GroupedCallLog) {
        AppLog.d(TAG, "onMakeCall")
        if (Utils.checkIfInternetAndShowError(connectivityUtils, activity!!)) {
            if (checkIfValidNumber(log.number)) {
                requestCallPermissions { granted ->
                    if (granted) {
                        viewModel.startCall(log)
                    }
                }
            }
        }
    }

    /**
     * The contact id is the number with trailing '>' characters trimmed, and a null lineId or
     * number becomes an empty string. Tablets switch the dashboard to messages with the
     * conversation set; phones open ConversationActivity.
     */
    override fun onSendMessage(log: GroupedCallLog) {
        lifecycleScope.launch {
            if (checkIfValidNumber(log.number)) {
                val contactId = log.number?.trimEnd('>')
                val conversationId = viewModel.getConversationId(
                    log.lineId ?: "",
                    contactId ?: "",
                )
                if (isLargeDevice) {
                    sharedConversationViewModel.setConversationId(conversationId)
                    dashboardViewModel.navigateToMessages()
                } else {
                    val intent = Intent(context, ConversationActivity::class.java).apply {
                        putExtra("conversation_id", conversationId)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The selection queries delegate to the view model's multiSelector, so the state outlives the
     * fragment's view.
     */
    override fun isInSelection(): Boolean {
        return viewModel.multiSelector.isInSelection
    }

    override fun isSelected(id: Int): Boolean {
        return viewModel.multiSelector.isSelected(id)
    }

    override fun select(id: Int) {
        viewModel.multiSelector.select(id)
    }

    override fun deselect(id: Int) {
        viewModel.multiSelector.deselect(id)
    }

    /**
     * Callback for the toolbar action mode started by onMultiSelect.
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            AppLog.d(TAG, "ActionMode.Callback.onCreateActionMode() mode=$mode")
            mode.menuInflater.inflate(R.menu.action_mode_call_logs, menu)
            actionMenu = menu
            actionModeBinding = ConversationsActionModeBinding.inflate(layoutInflater).apply {
                // Initially only one entry is selected
                count = 1
                // The mode starts from one selected row, so everything is selected only when the
                // list holds exactly one item.
                allSelected = 1 == adapter.snapshot().items.size
            }
            mode.customView = actionModeBinding.root
            viewModel.multiSelector.isInSelection = true
            // Sizes the multiSelector to the loaded items, so isAllSelected compares against what
            // the list holds.
            viewModel.multiSelector.resetListSize(adapter.snapshot().items.size)
            ViewUtils.setAccessibilityAction(actionModeBinding.loSelectAll, R.string.accessibility_activate)
            // Without a query, ToggleSelectAllAction is invoked in a coroutine. With a query, the
            // toggle covers only the search results in the snapshot.
            actionModeBinding.selectAll.setOnClickListener {
                if (searchViewModel.queryData.value.isNullOrEmpty()) {
                    lifecycleScope.launch { ToggleSelectAllAction(this@CallLogFragment)() }
                } else {
                    viewModel.toggleSelectAll(adapter.snapshot().items)
                }
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Cancel and delete always appear as toolbar buttons rather than in the overflow menu.
            menu.findItem(R.id.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.findItem(R.id.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.cancel -> {
                    mActionMode?.finish()
                    true
                }
                // Deletion needs confirmation. Cancelling finishes the action mode, and
                // onDestroyActionMode then clears the selection.
                R.id.delete -> {
                    DialogFragment.Builder()
                        .setTitle(R.string.delete)
                        .setMessage(R.string.call_log_delete_message)
                        .setPositiveButton(R.string.delete) { _, _ ->
                            viewModel.deleteSelectedLogs(false)
                            // Clears immediately after the delete request; the outcome arrives
                            // later through callLogActions.
                            clearSelection()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> mActionMode?.finish() }.create()
                        .show(childFragmentManager, "DialogFragment")
                    true
                }
                else -> true
            }
        }

        // The selection is cleared only while resumed; when the mode finishes from onPause it is
        // kept for onResume.
        override fun onDestroyActionMode(mode: ActionMode) {
            mActionMode = null
            if (isResumed) {
                viewModel.multiSelector.isInSelection = false
                clearSelection()
            }
        }

        // If the clicked log is among the selected ids, the detail pane is cleared before the
        // selection is emptied, and then all rows are redrawn.
        fun clearSelection() {
            // Remove the previously selected callLog from the details screen
            if (viewModel.multiSelector.selectedItems.contains(sharedModel.callLogClick.value?.id)) {
                sharedModel.clickCallLog(null)
            }
            viewModel.multiSelector.clearSelection()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The pair's first value is the toggled id, or null for all rows, and the second is the
     * selected count. Starting the action mode runs onCreateActionMode, which initializes
     * actionModeBinding before the lines below read it.
     */
    internal fun onMultiSelect(idAndSizePair: Pair<Int?, Int?>) {
        AppLog.d(TAG, "onMultiSelect() idAndSizePair=$idAndSizePair")
        if (mActionMode == null) {
            mActionMode = (activity as DashboardActivity).baseBinding.toolbar
                .startActionMode(mActionModeCallback)
        }
        actionModeBinding.count = idAndSizePair.second
        actionModeBinding.allSelected = viewModel.multiSelector.isAllSelected
        idAndSizePair.first?.let {
            // a single entry has changed; just redraw the visible callLogs
            val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            adapter.notifyLog(first, last, it)
        } ?: run {
            // all entries have changed; redraw all callLogs
            adapter.notifyDataSetChanged()
        }
        actionMenu?.findItem(R.id.delete)?.apply {
            // Delete is hidden when zero items are selected; a null count leaves it visible.
            isVisible = actionModeBinding.count == null || actionModeBinding.count!! != 0
        }
    }

    /**
     * Confirms a single swipe delete. The dialog cannot be dismissed without choosing, and cancel
     * also finishes any action mode.
     */
    internal fun confirmDelete(id: Int) {
        DialogFragment.Builder()
            .setTitle(R.string.delete)
            .setMessage(R.string.call_log_swipe_delete_message)
            .setPositiveButton(R.string.delete) { _, _ ->
                viewModel.deleteCallLog(id, false, false)
            }
            .setNegativeButton(R.string.cancel) { _, _ -> mActionMode?.finish() }
            .create()
            .apply {
                isCancelable = false
            }
            .show(childFragmentManager, "DialogFragment")
    }

    /**
     * Shows a toast and returns false when Utils rejects the number, including a null one if Utils
     * treats it as invalid.
     */
    private fun checkIfValidNumber(number: String?): Boolean {
        return if (Utils.isInvalidNumber(number)) {
            Toast.makeText(activity as Context, R.string.invalid_number_error, Toast.LENGTH_SHORT)
                .show()
            false
        } else {
            true
        }
    }
}
