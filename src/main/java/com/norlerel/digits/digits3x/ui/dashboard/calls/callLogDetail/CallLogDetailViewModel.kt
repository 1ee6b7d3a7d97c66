/*
 * Backs a call-log detail screen. At construction it reads "callId" from the saved state and
 * collects that log's repository flow on the injected dispatcher, posting each emission to
 * callLog. The name and number getters read the latest callLog value and return an empty string or
 * false until one arrives. getCallLogPaging builds a Pager whose source reads the current
 * callLog's groupId, so it gives the intended group only once callLog holds a value. Other calls
 * start a call, get or create a conversation id, send a location message, and post registered
 * lines paired with a requested action to activeLinesWithAction.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLogDetail

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.liveData

import com.google.android.libraries.places.api.model.Place
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@HiltViewModel
class CallLogDetailViewModel @Inject constructor(
        private val callLogRepository: CallLogRepository,
        @DispatcherIO private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val savedStateHandle: SavedStateHandle,
        internal val messageAgent : MessageAgent = MessageAgent(),
        private val linesRepository: LinesRepository,
        networkCallbackManager: NetworkCallbackManager,
        connectivityUtils: ConnectivityUtils,
        persistenceManager: PersistenceManager,
        callingEventsHandler : CallingEventsHandler,
        private val badgeCountManager: BadgeCountManager,
        @DispatcherIO ioDispatcher: CoroutineDispatcher

) : BaseLineViewModel(networkCallbackManager, connectivityUtils,linesRepository,persistenceManager,callingEventsHandler,badgeCountManager,ioDispatcher) {
    private val _callLog = MutableLiveData<CallLog>()
    val callLog: LiveData<CallLog> get() = _callLog
    private val _conversationThreadId = MutableLiveData<Int>()
    val conversationThreadId: LiveData<Int> get() = _conversationThreadId
    private val _activeLinesWithAction = SingleLiveEvent<Pair<List<LinesEntity>,Int>>()
    val activeLinesWithAction:LiveData<Pair<List<LinesEntity>,Int>> get() = _activeLinesWithAction
    /**
     * Read once at construction from the "isGroup" saved-state key, and false when the key is
     * absent.
     */
    val isGroupedLog: Boolean = savedStateHandle["isGroup"] ?: false

    /**
     * Replaced only when getCallLogPaging gets a log with both a line and a number; otherwise it
     * keeps its previous value, which may be null.
     */
    var allCallLogs: LiveData<PagingData<CallLog>>? = null

    companion object {
        private const val TAG = "CallLogDetailViewModel"
        const val CALL_LOG_PAGE_SIZE = 20
        const val ACTION_MAKE_CALL = 1000
    }

    /**
     * The toolbar is hidden here and shown again in onCleared. If "callId" is absent, nothing is
     * loaded and callLog stays without a value.
     */
    init {
        setToolBarVisibility(false)
        savedStateHandle.get<Int>("callId")?.let {
            viewModelScope.launch(defaultDispatcher) {
                // collectLatest does not return while the flow stays open, so this coroutine runs
                // until viewModelScope is cancelled.
                loadCallLog(it)
            }
        }
    }

    /**
     * Prefers the name and falls back to the number; for example, an empty name and number "555"
     * gives "555".
     */
    fun getUserNameOrNumber() : String{
        return if (callLog!=null && callLog.value!=null){
            if (!callLog.value!!.name.isNullOrEmpty())
                callLog.value!!.name ?: ""
            else
                callLog.value!!.number ?: ""
        }else{
            ""
        }
    }

    /**
     * Same as getUserNameOrNumber, except that it falls back to cname instead of the number.
     */
    fun getUserName() : String{
        return if (callLog!=null && callLog.value!=null){
            if (!callLog.value!!.name.isNullOrEmpty())
                callLog.value!!.name ?: ""
            else
                callLog.value!!.cname ?: ""
        }else{
            ""
        }
    }

    fun getUserNumber() : String{
        return if (callLog!=null && callLog.value!=null){
            callLog.value!!.number ?: ""
        }else{
            ""
        }
    }

    fun hasUserName() : Boolean{
        return if (callLog!=null && callLog.value!=null){
            !callLog.value!!.name.isNullOrEmpty()
        }else{
            false
        }
    }

    private suspend fun loadCallLog(id: Int) {
        // postValue is needed because this collection runs on defaultDispatcher rather than the
        // main thread.
        callLogRepository.getCallLogFlow(id).collectLatest {
            AppLog.d(TAG, "loadCallLog() id:" + it.id)
            _callLog.postValue(it)
        }
    }

    fun getCallLogPaging(log: CallLog): LiveData<PagingData<CallLog>>? {
        AppLog.d(TAG, "getCallLogPaging CallLogId= ${log.id} CallLogGroupId= ${log.groupId}")
        val line = log.lineId ?: ""
        val remoteUri = log.number ?: ""
        // Both values must be non-empty; otherwise no pager is built and the earlier allCallLogs,
        // possibly null, is returned.
        if (line.isNotEmpty() && remoteUri.isNotEmpty()) {
            // Page size, prefetch distance and initial load are all 20. cachedIn keeps loaded
            // pages for the life of viewModelScope, so new observers reuse them.
            allCallLogs = Pager(
                    PagingConfig(
                            pageSize = CALL_LOG_PAGE_SIZE,
                            prefetchDistance = CALL_LOG_PAGE_SIZE,
                            enablePlaceholders = false,
                            initialLoadSize = CALL_LOG_PAGE_SIZE
                    )
            ) {
                // The factory runs for each new PagingSource, for example after invalidation, so
                // each source re-reads the current callLog.
                getCallLogs(line, remoteUri)
            }.liveData.cachedIn(viewModelScope)
        }
        return allCallLogs
    }

    private fun getCallLogs(line: String, remoteUri: String): PagingSource<Int, CallLog> {
        // Takes the groupId from the currently loaded callLog, not from the log passed to
        // getCallLogPaging, and uses 0 if nothing is loaded yet.
        val groupId = callLog.value?.groupId ?: 0
        AppLog.d(TAG, "getCallLogs line= $line, groupId= $groupId, remoteUri= $remoteUri")
        return callLogRepository.getGroupedCallLogPaging(line, remoteUri, groupId)
    }

    fun startCall(log: CallLog) {
        CallInteractor.startCall(log.number, log.lineId, false)
    }

    /**
     * Returns 0 when the loaded log lacks a line or a number.
     */
    suspend fun getConversationId(): Int {
        var conversationId = 0
        val line = callLog.value?.lineId ?: ""
        val remoteUri = callLog.value?.number ?: ""
        if (line.isNotEmpty() &&
            remoteUri.isNotEmpty()) {
            val job = viewModelScope.launch (defaultDispatcher){
                    val msisdnList = arrayListOf(remoteUri)
                    conversationId = messageAgent.getOrCreateConversation(
                        line,
                        msisdnList
                    )
            }
            // join suspends the caller until the lookup on defaultDispatcher finishes, so
            // conversationId is assigned before it is returned.
            job.join()
        }
        return conversationId
    }

    /**
     * Undoes the toolbar hiding done in init.
     */
    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

    internal fun shareLocationResponse(place: Place?, msisdn: String, recipient: String, id: Int) {
        // Returns without sending when the place or its latLng is null.
        val latLng = place?.latLng ?: return
        AppLog.d(TAG, "parsePlacePickerResponse: $place")
        val recipients = ArrayList<String>()
        recipients.add(recipient)
        viewModelScope.launch(Dispatchers.IO) {
            // A new MessageAgent is created here instead of using the injected messageAgent field.
            val messageAgent = MessageAgent()
            // Each send gets a fresh random UUID as its request id.
            val reqUUId : String = UUID.randomUUID().toString()
            // The label prefers the address, then the name, then an empty string. Coordinates are
            // sent as decimal strings.
            messageAgent.sendLocationMessage(reqUUId, id, msisdn, recipients, place.address ?: place.name ?: "",
                latLng.latitude.toString(), latLng.longitude.toString(), false)
        }
    }


    /**
     * The action is posted back with the lines so the observer can tell which request they answer,
     * for example ACTION_MAKE_CALL (1000).
     */
    fun fetchAllRegisterLine(action : Int){
        viewModelScope.launch(Dispatchers.IO) {
            val lines = linesRepository.getRegisteredLines()
            _activeLinesWithAction.postValue(Pair(lines,action))
        }
    }
}
