/*
 * Backs the conversation list screen: it turns the chosen line and the search text into list data,
 * tracks which conversation is open or multi-selected, and forwards delete, refresh and call
 * requests to the UI or the SDK agents. Setting `line` or clearing the search restarts a coroutine
 * that collects conversation lists from MessagesRepository into `conversations`, while a non-blank
 * search posts one-shot results into `filteredItems` instead. A refresh starts a delta sync
 * through SyncAgent, and the outcome comes back as a DeltaSyncThreadsConfirmation on the
 * UiEventManager stream, which resets `isRefreshing` and emits a `conversationsActions` result.
 * One-time UI requests go out through SingleLiveEvent fields, and the forever-observer on
 * `searchText` and the Rx subscription made in init are released in onCleared.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.ConversationWithParticipantList
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.base.MultiSelector
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.norlerel.digits.syncsdk.manager.SyncUiEvents
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt supplies the constructor arguments; permissionUtils is only handed on to itemFactory, and
 * application is used for the tablet resource check.
 */
@HiltViewModel
class ConversationsViewModel @Inject constructor(
    private val messagesRepository: MessagesRepository,
    private val linesRepository: LinesRepository,
    private val messageAgent: MessageAgent,
    @DispatcherIO private val ioDispatcher: CoroutineDispatcher,
    private var connectivityUtils: ConnectivityUtils,
    private val syncAgent: SyncAgent = SyncAgent(),
    permissionUtils: PermissionUtils,
    application: Application
) : AndroidViewModel(application) {

    // Id of the last conversation the user opened; tracked separately from [_conversationSelected].
    private var lastConversationId: Int? = null

    var cachedConversationId: Int? = null

    var itemsOffset: IntArray? = null

    /**
     * Reloads when the value changes, and also whenever the previous value was null, so assigning
     * null while it is already null still runs loadConversations(null), which posts an empty list
     * and clears the selection; re-assigning the same non-null line does nothing.
     */
    var line: LinesEntity? = null
        set(value) {
            if (field != value || field == null) {
                field = value
                loadConversations(value)
            }
        }
    var launchedFromNotif = false
    /**
     * Holds the running search query so each new search text cancels the previous one and only the
     * latest results are posted.
     */
    private var searchJob: Job? = null
    /**
     * Holds the coroutine that collects the conversation list; loadConversations cancels it before
     * starting a new one.
     */
    private var itemsJob: Job? = null

    /**
     * Null means no search results are shown; a list, possibly empty after deletions, is the
     * current search result.
     */
    private val _filteredItems = MutableLiveData<List<ConversationWithParticipantList>?>()
    val filteredItems: LiveData<List<ConversationWithParticipantList>?> = _filteredItems

    val itemFactory = ConversationItemFactory(this, permissionUtils)

    /**
     * Emits ids that still need user confirmation; the UI confirms by calling deleteConversations
     * again with confirmToDelete set to false.
     */
    private val _deleteIds = SingleLiveEvent<List<Int>>()
    val deleteIds: LiveData<List<Int>> = _deleteIds

    // Prompt user to group call not yet supported

    private val _onGroupCallNotSupported = SingleLiveEvent<Int>()
    /**
     * The emitted value is always 1; only the event itself matters.
     */
    val onGroupCallNotSupported: LiveData<Int> = _onGroupCallNotSupported

    private val _onEmailCallNotSupported = SingleLiveEvent<Int>()
    val onEmailCallNotSupported: LiveData<Int> = _onEmailCallNotSupported


    private val _conversations = MutableLiveData<List<ConversationWithParticipantList>>()
    val conversations: LiveData<List<ConversationWithParticipantList>> = _conversations

    /**
     * The Boolean is true when sent from preSelectConversation and false when sent after a list
     * load.
     */
    private val _scrollToConversation = SingleLiveEvent<Pair<Int, Boolean>>()
    val scrollToConversation: LiveData<Pair<Int, Boolean>> = _scrollToConversation

    private val _conversationSelected = MutableLiveData<Int?>()
    val conversationSelected: LiveData<Int?> = _conversationSelected

    private val _promptSpeechInput = SingleLiveEvent<Boolean>()
    val promptSpeechInput: LiveData<Boolean> = _promptSpeechInput

    /**
     * Two-way search field; every change runs onSearchTextChanged through searchTextObserver.
     */
    val searchText = MutableLiveData<String?>()

    private val searchTextObserver = Observer<String?> { onSearchTextChanged(it) }

    private val _isSearchVisible = MutableLiveData(true)
    val isSearchVisible: LiveData<Boolean> = _isSearchVisible

    private val _scrollToTopConversation = SingleLiveEvent<Boolean>()
    val scrollToTopConversation: LiveData<Boolean> = _scrollToTopConversation

    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> = _isRefreshing

    /**
     * First value is the line id, second the remote number, as given to initiateCall.
     */
    private val _initiateCall = SingleLiveEvent<Pair<String, String>>()
    val initiateCall: LiveData<Pair<String, String>> = _initiateCall

    private var refreshSubscription: Disposable? = null

    /**
     * While a multi-selection is active a tap toggles the id instead of opening it; the position
     * argument is ignored.
     */
    val onConversationSelected: (ConversationWithParticipantList, Int) -> Unit =
        { conversation, _ ->
            val id = conversation.conversationEntity.id

            if (multiSelector.isInSelection) {
                multiSelector.toggle(id)
            } else {
                AppLog.d(TAG, "onConversationSelected: $id")
                AppLog.i(TAG, "onConversationSelected: multiSelector.isInSelection is false")

                _conversationSelected.value = id
                lastConversationId = id
            }
        }

    val onConversationLongClick: (Int) -> Unit = { id ->
        multiSelector.toggle(id)
    }

    /**
     * Declared after the lambdas that use it, which works because they read it only when invoked,
     * after construction.
     */
    val multiSelector = MultiSelector<Int>()

    private val _conversationsActions = SingleLiveEvent<ConversationsActionResult>()
    val conversationsActions: LiveData<ConversationsActionResult> = _conversationsActions

    fun clearConversationClicked() {
        _conversationSelected.value = null
        lastConversationId = null
    }

    /**
     * Compares against the last opened id, not against the conversationSelected LiveData.
     */
    fun isConversationSelected(id: Int) = lastConversationId == id

    /**
     * Changes only the tracked id without notifying observers; it affects which conversation
     * loadConversations scrolls to and what the tablet check keeps.
     */
    fun setConversationSelected(id: Int?) {
        lastConversationId = id
    }

    private fun onSearchTextChanged(text: String?) {
        AppLog.d(TAG, "onSearchTextChanged() text=$text, line=$line")
        searchJob?.cancel()

        // Blank text leaves search mode: results are cleared (posted only if not already null),
        // the full list for the current line is reloaded and the list scrolls to the top.
        if (text.isNullOrBlank()) {
            if (_filteredItems.value != null) _filteredItems.postValue(null)
            loadConversations(line)
            _scrollToTopConversation.value = true
        } else {
            searchJob = viewModelScope.launch(ioDispatcher) {
                val items = messagesRepository.searchConversationsMessagesAndParticipants(
                    text,
                    line?.msisdn ?: ""
                )

                // Null entries from the search are dropped before posting.
                _filteredItems.postValue(items.filterNotNull())
            }
        }
    }

    /**
     * Three cases: no line posts an empty list and clears the selection; blank search collects the
     * live list for the line; a non-blank search runs one query into filteredItems. Example: line
     * msisdn "123" with search text " bob " takes the search branch.
     */
    private fun loadConversations(linesEntity: LinesEntity?) {
        // Only one collector may feed the list at a time. The registered-lines watcher started in
        // init uses its own job and keeps running.
        itemsJob?.cancel()
        itemsJob = viewModelScope.launch(ioDispatcher) {
            val lineId = linesEntity?.msisdn
            AppLog.d(TAG, "loadConversations lineId=$lineId")
            AppLog.i(TAG, "loadConversations lineId")
            if (searchText.value?.trim().isNullOrEmpty() || lineId == null
            ) {   //Operate on Conversations LiveData
                if (lineId != null) {

                    val conversationsWithAddresses =
                        if (lineId.isEmpty()) {
                            val lineIds = linesRepository.getRegisteredLineIds()
                            messagesRepository.getAllConversationsWithParticipantList(lineIds)
                        } else {
                            messagesRepository.getAllConversationsWithParticipantList(lineId)
                        }
                    // collect suspends for as long as the flow emits, so this job keeps updating
                    // the list until the next loadConversations or the end of viewModelScope
                    // cancels it.
                    conversationsWithAddresses.collect { data ->

                        AppLog.i(
                            TAG,
                            "loadConversations data size ${data.size}, oldList size=${conversations.value?.size}"
                        )

                        _conversations.postValue(data)
                        selectConversationIfNeeded(data)

                        // After every emission the last opened conversation, if any, is scrolled
                        // to again, with the flag false.
                        lastConversationId?.let {
                            AppLog.d(TAG, "loadConversations scroll to id=$it")
                            AppLog.i(TAG, "loadConversations scroll to id=")
                            _scrollToConversation.postValue(Pair(it, false))
                        }
                    }
                } else {
                    _filteredItems.postValue(null)
                    onEmptyConversations()
                }
            } else {    //Operate on FilteredConversations LiveData
                val conversationsWithAddresses =
                    messagesRepository.searchConversationsMessagesAndParticipants(
                        searchText.value.toString(),
                        line?.msisdn
                    )

                // An empty search result clears both the search list and the main list and drops
                // the selection.
                if (conversationsWithAddresses.isNotEmpty()) {
                    _filteredItems.postValue(conversationsWithAddresses.filterNotNull())
                } else {
                    _filteredItems.postValue(null)
                    onEmptyConversations()
                }
            }
        }
    }

    /**
     * Pushes a list straight into conversations; the next emission from the collecting job
     * replaces it.
     */
    fun postValueForConversations(list: List<ConversationWithParticipantList>) {
        _conversations.postValue(list)
    }

    /**
     * On tablets, clears [_conversationSelected] when neither the last opened nor the selected
     * conversation belongs to the current line.
     */
    private suspend fun selectConversationIfNeeded(conversationsList: List<ConversationWithParticipantList>) {
        // On non-tablet layouts the selection is never changed here.
        val isTablet = getApplication<App>().resources.getBoolean(R.bool.is_tablet)

        AppLog.d(
            TAG,
            "selectConversationIfNeeded lastConversationId: " + lastConversationId +
                    " conversationSelected :" + _conversationSelected.value.toString()
        )

        if (isTablet) {
            // Don't trigger if there is already a selection, and it exists in the current conversationsList
            val lastConversationId = lastConversationId
            // Example: last id 5, selected 5 and 5 present in the list returns early; if 5 is
            // missing from the list the line check below runs.
            if (lastConversationId != null && _conversationSelected.value == lastConversationId) {
                if (conversationsList.any { it.conversationEntity.id == lastConversationId })
                    return
            }
            try {
                val lastConversation = lastConversationId?.let {
                    messagesRepository.getConversation(
                        it
                    )
                }

                val currentConversation = _conversationSelected.value?.let {
                    messagesRepository.getConversation(
                        it
                    )
                }

                // Clears only when both conversations fail to match the current line's msisdn; a
                // missing lookup yields a null lineId and counts as not matching.
                if (lastConversation?.lineId != line?.msisdn && currentConversation?.lineId != line?.msisdn) {
                    // LiveData.setValue must run on the main thread, while this method is called
                    // from the IO collector.
                    withContext(Dispatchers.Main) {
                        _conversationSelected.value = null
                    }
                }
            } catch (e: Exception) {}
        }
    }


    /**
     * Uses postValue because it is called from IO coroutines.
     */
    private fun onEmptyConversations() {
        _conversations.postValue(emptyList())
        _conversationSelected.postValue(null)
    }

    fun markAsRead(convIds: List<Int>) {
        AppLog.d(TAG, "markAsRead(), threadIds:$convIds")
        messageAgent.markConversationsAsRead(convIds)
    }

    internal fun deleteConversation(id: Int) {
        deleteConversations(listOf(id))
    }

    internal fun onGroupCallNotSupported() {
        _onGroupCallNotSupported.value = 1
    }

    internal fun onEmailCallNotSupported() {
        _onEmailCallNotSupported.value = 1
    }

    /**
     * Non-confirmed deletes remove the conversations through SyncAgent and the message cache,
     * clear the open conversation if it was deleted, and during a search drop the deleted ids from
     * the shown results.
     */
    fun deleteConversations(selectedItems: List<Int>, confirmToDelete: Boolean = true) {
        if (confirmToDelete)
            _deleteIds.value = selectedItems
        else {
            viewModelScope.launch(ioDispatcher) {
                syncAgent.deleteConversations(selectedItems as MutableList<Int>)
                messageAgent.deleteConversationsFromCache(selectedItems)
                conversationSelected.value?.let {
                    if (selectedItems.contains(it)) {
                        _conversationSelected.postValue(null)
                    }
                }

                val text = searchText.value
                if (!text.isNullOrEmpty()) {
                    val newList = _filteredItems.value?.filter {
                        !selectedItems.contains(it.conversationEntity.id)
                    }
                    _filteredItems.postValue(newList)
                }
            }
        }

    }

    /**
     * Keeps the holders whose index appears in selectedPositions and maps them to conversation
     * ids; example: positions [0, 2] over three holders give the first and third ids.
     */
    private fun selectedIds(value: List<ConversationViewHolder>, selectedPositions: List<Int>) =
        value.filterIndexed { idx, _ -> selectedPositions.contains(idx) }.map { it.item.conversationEntity.id }

    /**
     * Setting null triggers the blank-text path of onSearchTextChanged, which reloads the full
     * list.
     */
    fun clearSearch(closeSearch: Boolean = false) {
        searchText.value = null
    }

    /**
     * A null id is ignored; otherwise the list scrolls to the id with the flag true and the
     * conversation is opened.
     */
    fun preSelectConversation(conversationId: Int?) {
        conversationId?.let { id ->
            AppLog.d(TAG, "preSelectConversation id=$id")
            AppLog.i(TAG, "preSelectConversation id")
            _scrollToConversation.value = Pair(id, true)
            _conversationSelected.value = id
        }
    }

    /**
     * When everything is already selected, selecting an empty list clears the selection.
     */
    suspend fun toggleSelectAll(line: LinesEntity) {
        if (multiSelector.isAllSelected) {
            multiSelector.selectAll(emptyList())
        } else {
            selectAll(line)
        }
    }

    /**
     * Prefers the ids in the current search results; with none it loads every conversation id for
     * the line, or for all registered lines when the msisdn is empty. join makes the caller
     * suspend until the selection is set.
     */
    suspend fun selectAll(line: LinesEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            val filteredIds = mutableListOf<Int>()

            if (filteredItems.value != null && filteredItems.value!!.isNotEmpty()) {
                filteredItems.value?.forEach {
                    filteredIds.add(it.conversationEntity.id)
                }
            }

            var list: List<Int> = filteredIds
            if (list.isEmpty()) {
                if (line.msisdn.isNotEmpty()) {
                    list = messagesRepository.getAllConversationIds(lineId = line.msisdn)
                } else {
                    val lineIds = linesRepository.getRegisteredLineIds()
                    list = messagesRepository.getAllConversationIds(lineIds = lineIds)
                }
            }
            multiSelector.selectAll(list)
        }.join()
    }

    /**
     * LINE, INTERNET and SYNC failures are decided in onRefresh before or at sync start; COMPLETED
     * and FAILED come from the confirmation event.
     */
    enum class ConversationsActionResult {
        REFRESH_COMPLETED,
        REFRESH_FAILED,
        REFRESH_FAILED_INTERNET,
        REFRESH_FAILED_LINE,
        REFRESH_FAILED_SYNC
    }

    /**
     * Checks run in order: a missing line, then connectivity, then whether the sync started; each
     * early failure resets isRefreshing and emits its result.
     */
    fun onRefresh() {
        AppLog.d(TAG, "onRefresh :" + line)
        if (line == null) {
            _isRefreshing.value = false
            _conversationsActions.value = ConversationsActionResult.REFRESH_FAILED_LINE
            return
        } else if (!connectivityUtils.isInternetConnectivityAvailable()) {
            _conversationsActions.value = ConversationsActionResult.REFRESH_FAILED_INTERNET
            _isRefreshing.value = false
            return
        }
        _isRefreshing.value = true
        // line is a mutable property, so it is read again through let rather than smart-cast after
        // the null check.
        val syncInitiated = line?.let { l ->
            if (l.msisdn.isEmpty()) {
                // The all-lines entry refreshes the msisdns derived from activeLines; if none
                // result, no sync is attempted and the refresh fails with REFRESH_FAILED_SYNC.
                val activeMsisdn = Utils.getActiveMsisdns(activeLines)
                AppLog.d(TAG, "onRefresh activeMsisdns: $activeMsisdn")
                if (activeMsisdn.isNotEmpty())
                    syncAgent.deltaSyncThreads(lines = activeMsisdn)
                else
                    false
            } else {
                AppLog.d(TAG, "onRefresh deltaSyncThreads: ${l.msisdn}")
                syncAgent.deltaSyncThreads(mutableListOf(l.msisdn))
            }
        } ?: false

        AppLog.d(TAG, "onRefresh syncInitiated: $syncInitiated")

        // When the sync did start, isRefreshing stays true until onRefreshResult receives the
        // confirmation.
        if (!syncInitiated) {
            _conversationsActions.value = ConversationsActionResult.REFRESH_FAILED_SYNC
            _isRefreshing.value = false
        }
    }

    /**
     * Set by callers; read only by onRefresh for the all-lines case.
     */
    var activeLines: List<LinesEntity>? = null
    fun initiateCall(lineId: String, remoteNumber: String) {
        _initiateCall.postValue(Pair(lineId, remoteNumber))
    }

    init {
        AppLog.d(TAG, "init()")

        // observeForever is needed because a ViewModel has no lifecycle owner; onCleared removes
        // the observer.
        searchText.observeForever(searchTextObserver)
        initConversationRefreshListener()

        // Runs alongside itemsJob and is never cancelled by loadConversations; whenever no line
        // has isLineRegistered equal to 1, including an empty line list, the list and selection
        // are cleared.
        viewModelScope.launch(ioDispatcher) {
            linesRepository.getAllLines().collect {
                if (it.filter { l -> l.isLineRegistered == 1 }.isEmpty()) {
                    onEmptyConversations()
                }
            }
        }
    }

    /**
     * Sets the text directly, so it must be called on the main thread; setSearchedText posts
     * instead.
     */
    val onSearchSubmit: (String?) -> Unit = {
        searchText.value = it
    }

    val onSearchClick: () -> Unit = {
        _promptSpeechInput.value = true
    }

    private fun initConversationRefreshListener() {
        // Guards against subscribing twice to the event stream.
        if (refreshSubscription != null) return
        refreshSubscription = UiEventManager
            .observeEvents()
            .ofType(SyncUiEvents.DeltaSyncThreadsConfirmation::class.java)
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    onRefreshResult(it)
                },
                {
                    AppLog.e(TAG, "initConversationRefreshListener() onError()", it)
                    // A stream error is reported as a failed refresh.
                    onRefreshResult(null)
                }
            )
    }

    /**
     * Runs on the Rx io scheduler, hence postValue; success true gives REFRESH_COMPLETED, while
     * false or a null event gives REFRESH_FAILED.
     */
    private fun onRefreshResult(it: SyncUiEvents.DeltaSyncThreadsConfirmation?) {
        _isRefreshing.postValue(false)
        val result = it?.let { event ->
            when (event.success) {
                true -> ConversationsActionResult.REFRESH_COMPLETED
                false -> ConversationsActionResult.REFRESH_FAILED
            }
        } ?: ConversationsActionResult.REFRESH_FAILED
        _conversationsActions.postValue(result)
    }

    fun setSearchedText(text: String) {
        // postValue lets this be called from any thread; the observer runs once the value reaches
        // the main thread.
        searchText.postValue(text)
    }

    /**
     * Coroutines in viewModelScope are cancelled by the framework; the forever-observer and the Rx
     * subscription are released here by hand.
     */
    override fun onCleared() {
        super.onCleared()
        searchText.removeObserver(searchTextObserver)
        refreshSubscription?.takeIf { !it.isDisposed }?.dispose()
    }

    companion object {
        private const val TAG = "ConversationsViewModel"
    }
}
