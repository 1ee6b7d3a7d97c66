/*
 * Backs a call log screen that shows two paged lists, all calls and missed calls. Each list covers
 * one line, or every line when the line's msisdn is empty. Pagers get their sources from the
 * repository and are cached in the view model scope. The latest items the adapter loaded are kept
 * as snapshots, so search filters them in memory. Two selectors track multi-selection, and deletes
 * drop ids from the matching snapshot before passing them to the sync agent. Refresh starts a
 * delta sync and learns the result from an event bus subscription that is opened at construction
 * and disposed in onCleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.MultiSelector
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.norlerel.digits.syncsdk.manager.SyncUiEvents

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class CallLogViewModel @Inject constructor(
    private val callLogRepository: CallLogRepository,
    @DispatcherIO private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private var connectivityUtils: ConnectivityUtils,
    private val messageAgent: MessageAgent = MessageAgent(),
    private val syncAgent: SyncAgent = SyncAgent()
) : ViewModel() {
    /**
     * Set with value on the main thread in onRefresh and deleteCallLog's confirm path, and with
     * postValue from the Rx io thread and from delete calls.
     */
    private val _callLogActions = SingleLiveEvent<ActionResult>()
    val callLogActions: LiveData<ActionResult> get() = _callLogActions
    /**
     * Holds only the most recent single delete, which each non-confirm deleteCallLog call
     * overwrites, so cancelDeleteLog can stop just that one.
     */
    var deleteJob: Job? = null
    private val _isRefreshing = SingleLiveEvent<Boolean>()
    val isLogRefreshing: LiveData<Boolean> get() = _isRefreshing
    /**
     * Carries the id of the log awaiting confirmation; the UI answers by calling deleteCallLog
     * again with confirmToDelete false.
     */
    private val _deleteConfirmDlg = SingleLiveEvent<Int>()
    val deleteConfirmDlg: LiveData<Int> get() = _deleteConfirmDlg
    private var refreshSubscription: Disposable? = null
    /**
     * Assigned as a side effect of getCallLogPaging and replaced by every later call, so it refers
     * to the last pager built.
     */
    var callLogLiveData: LiveData<PagingData<GroupedCallLog>>? = null
    var missedCallLogLiveData: LiveData<PagingData<GroupedCallLog>>? = null
    val multiSelector = MultiSelector<Int>()
    val multiSelectorMissed = MultiSelector<Int>()
    /**
     * -1 means nothing is selected; a delete that removes the selected id resets it to -1.
     */
    var lastSelectedId: Int = -1
    var lastSelectedIdMissed: Int = -1
    var isCallLogFreshLaunch = false
    var isMissCallFreshLaunch = false
    var selectedLineId: String? = null
    var isSearchedInBackground = false
    var isSearchedInMissedBackground = false

    // The snapshot is only replaced when it is cleared, first set, or its size changes
    var adapterSnapShot: List<GroupedCallLog>? = null
        set(value) {
            // For example, a stored 40-item list followed by another 40-item list keeps the first
            // one, while a 41-item list or null replaces it.
            if (field == null || value == null || field?.size != value.size) {
                field = value
            }
        }
    var adapterMissedSnapShot: List<GroupedCallLog>? = null
        set(value) {
            if (field == null || value == null || field?.size != value.size) {
                field = value
            }
        }

    /**
     * Subscribing here means refresh results are observed for the whole life of the view model,
     * whichever screen triggers the sync.
     */
    init {
        initRefreshListener()
    }

    /**
     * Passing an empty list clears the selection; otherwise this suspends until the ids for the
     * line are loaded and applied.
     */
    suspend fun toggleSelectAll(line: LinesEntity) {
        if (multiSelector.isAllSelected) {
            multiSelector.selectAll(emptyList())
        } else {
            selectAll(line)
        }
    }

    /**
     * Takes the ids from the given list instead of querying the repository, so only items the
     * caller holds become selected.
     */
    fun toggleSelectAll(groupedCallLogs: List<GroupedCallLog>) {
        if (multiSelector.isAllSelected) {
            multiSelector.selectAll(emptyList())
        } else {
            multiSelector.selectAll(groupedCallLogs.map { it.id })
        }
    }

    /**
     * The repository query and the selectAll call both run on the IO dispatcher, and join makes
     * the caller wait until the selection is in place.
     */
    suspend fun selectAll(line: LinesEntity) = viewModelScope.launch(Dispatchers.IO) {
        multiSelector.selectAll(getAllSelectionIds(line))
    }.join()

    private fun getAllSelectionIds(line: LinesEntity): List<Int> {
        // An empty msisdn means no single line is chosen, so ids from every line are returned.
        val ids = if (line.msisdn.isEmpty()) {
            callLogRepository.getAllGroupedCallLogIds()
        } else {
            callLogRepository.getAllGroupedCallLogIds(line.msisdn)
        }
        return ids
    }

    suspend fun toggleSelectAllMissed(line: LinesEntity) {
        if (multiSelectorMissed.isAllSelected) {
            multiSelectorMissed.selectAll(emptyList())
        } else {
            selectAllMissed(line)
        }
    }

    fun toggleSelectAllMissed(groupedCallLogs: List<GroupedCallLog>) {
        if (multiSelectorMissed.isAllSelected) {
            multiSelectorMissed.selectAll(emptyList())
        } else {
            multiSelectorMissed.selectAll(groupedCallLogs.map { it.id })
        }
    }

    /**
     * This works the same way as selectAll, but only the ids of MISSED grouped logs are selected.
     */
    suspend fun selectAllMissed(line: LinesEntity) = viewModelScope.launch(Dispatchers.IO) {
        multiSelectorMissed.selectAll(getAllMissedSelectionIds(line))
    }.join()

    private fun getAllMissedSelectionIds(line: LinesEntity): List<Int> {
        val ids = if (line.msisdn.isEmpty()) {
            callLogRepository.getAllGroupedCallLogTypeIds(CallLog.CallType.MISSED)
        } else {
            callLogRepository.getAllGroupedCallLogTypeIds(line.msisdn, CallLog.CallType.MISSED)
        }
        return ids
    }

    fun getCallLogPaging(line: LinesEntity): LiveData<PagingData<GroupedCallLog>> {
        // The page size is 20 × 5 = 100 with a prefetch of 20. Because initialLoadSize is not set,
        // Paging loads three pages, 300 items, on the first load.
        val config = PagingConfig(
            pageSize = CALLLOG_PAGE_SIZE * INITIAL_PAGE_MULTIPLIER,
            prefetchDistance = CALLLOG_PAGE_SIZE,
            enablePlaceholders = false
        )
        // The factory builds a new PagingSource each time the old one is invalidated. cachedIn
        // keeps the loaded pages in viewModelScope, so observers that reattach do not reload from
        // the start.
        return Pager(config) { getCallLogs(line) }
            .liveData.cachedIn(viewModelScope).also {
                callLogLiveData = it
            }
    }

    fun getCallLogs(line: LinesEntity): PagingSource<Int, GroupedCallLog> {
        return if (line.msisdn.isEmpty()) {
            callLogRepository.getAllGroupedCallLogs()
        } else {
            callLogRepository.getAllGroupedCallLogs(line.msisdn)
        }
    }

    fun getMissedCallLogPaging(line: LinesEntity): LiveData<PagingData<GroupedCallLog>> {
        // Unlike the main list, the missed list loads and pages in steps of 20 from the first load
        // on.
        val config = PagingConfig(
            pageSize = CALLLOG_PAGE_SIZE,
            prefetchDistance = CALLLOG_PAGE_SIZE,
            enablePlaceholders = false,
            initialLoadSize = CALLLOG_PAGE_SIZE
        )
        return Pager(config) { getMissedCallLogs(line) }
            .liveData.cachedIn(viewModelScope).also {
                missedCallLogLiveData = it
            }
    }

    fun getMissedCallLogs(line: LinesEntity): PagingSource<Int, GroupedCallLog> {
        return if (line.msisdn.isEmpty()) {
            // The paging query takes the ordinal of MISSED, while the id queries above take the
            // enum value itself.
            callLogRepository.getAllGroupedCallLogTypePaging(CallLog.CallType.MISSED.ordinal)
        } else {
            callLogRepository.getAllGroupedCallLogTypePaging(
                line.msisdn,
                CallLog.CallType.MISSED.ordinal
            )
        }
    }

    suspend fun search(key: String, line: LinesEntity): PagingData<GroupedCallLog> {
        lateinit var searchResult: PagingData<GroupedCallLog>
        // The filter runs on the injected dispatcher and join waits for it, so searchResult is
        // always assigned before it is returned. A null snapshot gives an empty result.
        viewModelScope.launch(defaultDispatcher) {
            adapterSnapShot?.let { snapShot ->
                searchResult = snapShot.filter {
                    (line.msisdn.isEmpty() || line.msisdn == it.lineId) &&
                            isSearchKeyMatching(key, it)
                }.toList().let {
                    PagingData.from(it)
                }
            } ?: run {
                searchResult = PagingData.empty()
            }
        }.join()
        return searchResult
    }

    /**
     * Filters the same way as search, but on the caller's thread with no launch; the result stays
     * empty when there is no missed snapshot.
     */
    suspend fun searchMissed(key: String, line: LinesEntity): PagingData<GroupedCallLog> {
        var searchResult: PagingData<GroupedCallLog> = PagingData.empty()
        adapterMissedSnapShot?.let { snapShot ->
            searchResult = snapShot.filter {
                (line.msisdn.isEmpty() || line.msisdn == it.lineId) &&
                        isSearchKeyMatching(key, it)
            }.toList().let {
                PagingData.from(it)
            }
        }
        return searchResult
    }

    /**
     * Case-insensitive substring match on name, number or cname, so key "ann" matches name
     * "Joanne". Null fields never match, and an empty key matches any item with at least one
     * non-null field.
     */
    private fun isSearchKeyMatching(key: String, groupedCallLog: GroupedCallLog) =
        (groupedCallLog.name?.contains(key, true) == true ||
                groupedCallLog.number?.contains(key, true) == true ||
                groupedCallLog.cname?.contains(key, true) == true)

    private fun initRefreshListener() {
        // Guards against a second subscription, which would post every refresh result twice.
        if (refreshSubscription != null) {
            return
        }
        // Only DeltaSyncCallLogsConfirmation events pass through, and they are handled on the Rx
        // io scheduler, which is why onRefreshResult uses postValue. A stream error is reported as
        // a failed refresh.
        refreshSubscription = UiEventManager.observeEvents()
            .ofType(SyncUiEvents.DeltaSyncCallLogsConfirmation::class.java).observeOn(
                Schedulers.io()
            ).subscribe({ event ->
                onRefreshResult(event)
            }, { onRefreshResult(null) })
    }

    fun onRefreshResult(event: SyncUiEvents.DeltaSyncCallLogsConfirmation?) {
        // The spinner is cleared first on every outcome, including the null event that stands for
        // a stream error.
        _isRefreshing.postValue(false)
        val result = when {
            event == null -> ActionResult.REFRESH_FAILED
            event.success -> ActionResult.REFRESH_COMPLETED
            else -> ActionResult.REFRESH_FAILED
        }
        _callLogActions.postValue(result)
    }

    fun onRefresh(activeLines: List<LinesEntity>?, line: LinesEntity?) {
        // Checks run in this order: a missing line, then no internet, then the sync request. Each
        // check sets LiveData with value, so this must be called on the main thread.
        when {
            line == null -> {
                _callLogActions.value = ActionResult.REFRESH_FAILED_LINE
            }
            !connectivityUtils.isInternetConnectivityAvailable() -> {
                _callLogActions.value = ActionResult.REFRESH_FAILED_INTERNET
            }
            else -> {
                _isRefreshing.value = true
                // For all lines, the msisdns of active lines are collected, skipping empty ones. A
                // null activeLines gives null, which counts as failure. When the agent returns
                // true, the spinner stays on until a confirmation event arrives.
                if ((if (line.msisdn.isEmpty()) {
                        activeLines?.filter { it.msisdn.isNotEmpty() }?.map { it.msisdn }?.toMutableList()
                            ?.let {
                                syncAgent.deltaSyncCallLogs(
                                    it
                                )
                            }
                    } else {
                        syncAgent.deltaSyncCallLogs(
                            mutableListOf(
                                line.msisdn
                            )
                        )
                    }) != true
                ) {
                    _callLogActions.value = ActionResult.REFRESH_FAILED_SYNC
                    _isRefreshing.value = false
                }
            }
        }
    }

    fun startCall(log: GroupedCallLog) {
        CallInteractor.startCall(log.number, log.lineId, false)
    }

    fun deleteCallLog(id: Int, isMissed: Boolean, confirmToDelete: Boolean = true) {
        AppLog.i(TAG, "deleteCallLog id: $id")
        if (confirmToDelete) {
            _deleteConfirmDlg.value = id
        } else {
            // Runs in viewModelScope on its main dispatcher. The snapshot is trimmed before the
            // sync agent delete, so a search that follows no longer shows the removed entry.
            deleteJob = viewModelScope.launch {
                deleteFromSearch(mutableListOf(id), isMissed)
                syncAgent.deleteCallLog(id, isMissed)
                if (!isMissed && lastSelectedId == id) {
                    lastSelectedId = -1
                }
                if (isMissed && lastSelectedIdMissed == id) {
                    lastSelectedIdMissed = -1
                }
                _callLogActions.postValue(ActionResult.DELETE_COMPLETED)
            }
        }
    }

    fun cancelDeleteLog() {
        deleteJob?.cancel()
    }

    fun deleteSelectedLogs(isMissed: Boolean) {
        // The selection is copied, and deleteFromSearch gets its own copy because it removes ids
        // from the list it is given.
        val selectedItems =
            if (isMissed) multiSelectorMissed.selectedItems.toMutableList() else multiSelector.selectedItems.toMutableList()
        if (selectedItems.isNotEmpty()) {
            deleteFromSearch(selectedItems.toMutableList(), isMissed)
            syncAgent.deleteCallLogs(selectedItems)
            // The selected id is reset only on the list being deleted from, so deleting missed
            // logs leaves the main selection untouched.
            if (!isMissed && selectedItems.any { it == lastSelectedId }) {
                lastSelectedId = -1
            }
            if (isMissed && selectedItems.any { it == lastSelectedIdMissed }) {
                lastSelectedIdMissed = -1
            }
            _callLogActions.postValue(ActionResult.DELETE_COMPLETED)
        } else {
            _callLogActions.postValue(ActionResult.DELETE_NO_SELECTION)
        }
    }

    private fun deleteFromSearch(ids: MutableList<Int>, isMissed: Boolean) {
        if (isMissed) {
            adapterMissedSnapShot = adapterMissedSnapShot?.filter {
                // remove consumes each id on its first match. For example, ids [3,7] against
                // snapshot ids [1,3,7] give [1] and leave ids empty. If nothing matches, the size
                // is unchanged and the setter keeps the old list.
                !ids.remove(it.id)
            }
        } else {
            adapterSnapShot = adapterSnapShot?.filter {
                !ids.remove(it.id)
            }
        }
    }

    suspend fun getConversationId(lineId: String, remoteUri: String): Int {
        // Returns 0 when lineId or remoteUri is empty. Otherwise it waits for the conversation id,
        // which is fetched on the injected dispatcher.
        var threadId = 0
        if (lineId.isNotEmpty() && remoteUri.isNotEmpty()) {
            viewModelScope.launch(defaultDispatcher) {
                threadId = messageAgent.getOrCreateConversation(
                    lineId,
                    arrayListOf(remoteUri)
                )
            }.join()
        }
        return threadId
    }

    /**
     * Overload for an ungrouped CallLog; it makes the same CallInteractor call as the grouped
     * version.
     */
    fun startCall(log: CallLog) {
        CallInteractor.startCall(log.number, log.lineId, false)
    }

    /**
     * Posted through callLogActions; the REFRESH_FAILED variants tell apart a missing line, no
     * internet, a rejected sync request and a failed or errored sync.
     */
    enum class ActionResult {
        DELETE_NO_SELECTION,
        DELETE_COMPLETED,
        REFRESH_COMPLETED,
        REFRESH_FAILED,
        REFRESH_FAILED_INTERNET,
        REFRESH_FAILED_LINE,
        REFRESH_FAILED_SYNC
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops event delivery once the view model is cleared.
        refreshSubscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    companion object {
        private const val TAG = "CallLogViewModel"
        /**
         * Base page size for both lists; the main list multiplies it by INITIAL_PAGE_MULTIPLIER.
         */
        const val CALLLOG_PAGE_SIZE = 20
        const val INITIAL_PAGE_MULTIPLIER = 5
    }
}
