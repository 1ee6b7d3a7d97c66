/*
 * Holds state shared between the calls screens. Selection, tab, page and click events are
 * published through SingleLiveEvent holders that fragments observe, and selecting a log or
 * voicemail also sets hasDetailView. The read-status path runs in viewModelScope on the injected
 * dispatcher. It asks CallLogRepository whether any of the chosen numbers have unread calls and
 * only then tells SyncAgent to mark them read. The missed-calls notification is cancelled on the
 * calling thread without waiting for that work.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.GroupedCallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.DigitsNotificationManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class SharedCallsViewModel @Inject constructor(
    private val callLogRepository: CallLogRepository,
    @DispatcherIO private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val notificationManager: DigitsNotificationManager,
    private val syncAgent: SyncAgent,
) : ViewModel() {

    /**
     * The Triple holds the log id, whether it is a group, and whether it repeats the current
     * selection.
     */
    private val _selectedCallLog = SingleLiveEvent<Triple<Int, Boolean, Boolean>>()
    val selectedCallLog: MutableLiveData<Triple<Int, Boolean, Boolean>> = _selectedCallLog

    private val _selectedVoicemail = SingleLiveEvent<String>()
    val selectedVoicemail: MutableLiveData<String> = _selectedVoicemail

    private val _showCallDetail = SingleLiveEvent<Boolean>()
    val showCallDetail: MutableLiveData<Boolean> = _showCallDetail

    var currentTab: Int = 0

    var sendReadStatusJob: Job? = null

    private val _showPage = SingleLiveEvent<CallLogType>()
    val showPage: MutableLiveData<CallLogType> = _showPage

    private val _callLogClick = SingleLiveEvent<GroupedCallLog>()
    val callLogClick: LiveData<GroupedCallLog> = _callLogClick

    private val _missedCallLogClick = SingleLiveEvent<GroupedCallLog>()
    val missedCallLogClick: LiveData<GroupedCallLog> = _missedCallLogClick

    var lastSelectedId: Int = -1
    var lastSelectedIdMissed: Int = -1

    fun selectCallLog(id: Int, isGroup: Boolean, isOnSelected: Boolean) {
        // True when the same log is selected again outside of an on-selected event
        val isReselect = !isOnSelected && selectedCallLog.value?.first == id
        // Example: with id 5 already selected, selectCallLog(5, false, false) emits (5, false,
        // true), while selectCallLog(5, false, true) emits (5, false, false).
        _selectedCallLog.value = Triple(id, isGroup, isReselect)
        setHasDetailView()
    }

    fun resetSelectedLog() {
        // After this reset the previous id is null, so the next selectCallLog never counts as a
        // reselect.
        _selectedCallLog.value = null
    }

    fun selectVoicemail(id: String) {
        _selectedVoicemail.value = id
        setHasDetailView()
    }

    fun showCallDetail(isTwoPane: Boolean) {
        _showCallDetail.value = isTwoPane
    }

    fun setTab(position: Int) {
        currentTab = position
    }

    fun showPage(page: CallLogType) {
        _showPage.value = page
    }

    private val _vmTabSelected = SingleLiveEvent<Boolean>()
    val vmTabSelected: MutableLiveData<Boolean> = _vmTabSelected

    var hasDetailView: Boolean = true

    fun setHasDetailView() {
        // This method only turns the flag on; turning it off is left to code that writes
        // hasDetailView directly.
        if (!hasDetailView) hasDetailView = true
    }

    fun clickCallLog(log: GroupedCallLog?) {
        _callLogClick.value = log
    }

    fun clickMissedCallLog(log: GroupedCallLog?) {
        _missedCallLogClick.value = log
    }

    fun sendMissedCallReadStatus(activeLines: List<LinesEntity>?, line: LinesEntity?) {
        // A new launch is skipped while an earlier job is still active, and in that case the
        // notification is not cancelled either.
        if (sendReadStatusJob?.isActive != true) {
            sendReadStatusJob = viewModelScope.launch(defaultDispatcher) {
                AppLog.d("CallLogBinding", "sendMissedCallReadStatus()")
                // A null line ends the job without any repository or sync call.
                line?.run {
                    // A line with a non-empty msisdn is checked alone. When its msisdn is empty,
                    // the job instead uses every active line that has a non-empty msisdn.
                    if (line.msisdn.isNotEmpty()) {
                        val msisdns = mutableListOf(line.msisdn)
                        // SyncAgent is called only when the repository reports at least one unread
                        // call among these numbers.
                        val hasUnreadMsgs = callLogRepository.hasAnyUnreadCalls(msisdns)
                        if (hasUnreadMsgs) {
                            syncAgent.readCallLogs(msisdns)
                        }
                    } else {
                        activeLines?.let {
                            val msisdns = it.filter { it.msisdn.isNotEmpty() }
                                .map { it.msisdn }.toMutableList()
                            // If no active line has a number, this query runs with an empty list.
                            val hasUnreadMsgs = callLogRepository.hasAnyUnreadCalls(msisdns)
                            if (hasUnreadMsgs) {
                                syncAgent.readCallLogs(msisdns)
                            }
                        }
                    }
                }
            }
            // This call runs outside the coroutine, so the notification is cancelled before the
            // read status is sent, or even if it never is.
            notificationManager.cancelMissedCallsNotification()
        }
    }

    fun setVmTabSelected(){
        _vmTabSelected.value = true
    }
}
