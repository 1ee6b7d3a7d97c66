/*
 * Backs a per-line do-not-disturb settings screen. It turns the repository's stream of lines into
 * a map from each line to a LineStatus holding checked and in-progress flags. The mediator keeps
 * only registered lines and publishes them as linesMap. A click or toggle runs on the application
 * scope and does one of two things: it raises the cellular-mode dialog flag, or it marks the line
 * in progress and asks RegistrationAgent to flip that line's DND state, and the callback writes
 * the result back into the same map. Network callbacks update the enable flag and republish the
 * map so the list redraws.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.esflow.LineStatus
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.INetworkCallback
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class DndSettingViewModel @Inject constructor(
    private val repository: LinesRepository,
    persistenceManager: PersistenceManager,
    private val userProf: UserProfileRepository,
    connectivityUtils: ConnectivityUtils,
    networkCallbackManager: NetworkCallbackManager,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope = App.instance.applicationScope,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    repository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
), INetworkCallback {
    /**
     * Unfiltered source for the mediator; the mapping below runs on ioDispatcher and is collected
     * within viewModelScope.
     */
    private val _lines: LiveData<Map<LinesEntity, LineStatus>>
    /**
     * Holds only registered lines; its LineStatus objects are changed in place by
     * handleSetDndState and onDndStateChange and then posted again.
     */
    val linesMap = MutableLiveData<Map<LinesEntity, LineStatus>>()
    val mediator = MediatorLiveData<Map<LinesEntity, LineStatus>>()
    val _shouldShowDialog = MutableLiveData(false)
    val shouldShowDialog: LiveData<Boolean> = _shouldShowDialog
    val _enable = MutableLiveData<Boolean>()
    val enable: LiveData<Boolean>
        get() = _enable

    init {

        _lines = repository?.getAllLines()
            ?.map { lineList ->
                lineList.associateWith {
                    // A line with isDNDEnabled 1 and isDNDProgress 0 becomes checked and not in
                    // progress; any value other than 1 counts as false.
                    LineStatus().apply {
                        this.isChecked = it.isDNDEnabled == 1
                        this.isInProgress = it.isDNDProgress == 1
                    }
                }
            }
            ?.flowOn(ioDispatcher)
            ?.asLiveData(context = viewModelScope.coroutineContext)
            ?: MutableLiveData()
        // Hidden while this screen's model lives; onCleared shows the toolbar again.
        setToolBarVisibility(false)
        // Only registered lines are shown
        mediator.addSource(_lines) { lines ->
            val x: MutableMap<LinesEntity, LineStatus> = LinkedHashMap()
            for ((key, value) in lines) {
                if (key.isLineRegistered == 1) {
                    x[key] = value
                }
            }
            linesMap.value = x
        }
        // Seeds the flag directly, since the first network report is skipped.
        _enable.value = connectivityUtils.isInternetConnectivityAvailable()
    }

    /**
     * isEnable is not read; the line's current checked flag in linesMap decides whether DND is
     * turned on or off.
     */
    fun onCheckedStateChanged(line: LinesEntity, isEnable: Boolean) {

        AppLog.d("TAG", "onCheckedStateChanged() line:- $line")
        // The application scope lets the request and its callback outlive this ViewModel.
        applicationScope.launch(Dispatchers.IO) {
            handleSetDndState(line)
        }
    }

    private suspend fun handleSetDndState(line: LinesEntity) {
        // In cellular mode only the dialog is raised and no DND request is sent.
        if (userProf.getIsCellularMode() == 1) {
            _shouldShowDialog.postValue(true)
        } else {
            val linesEntityLineStatusMap = linesMap.value
            linesEntityLineStatusMap?.get(line)?.isInProgress = true
            // If linesMap has no value yet or lacks this line, isChecked falls back to false, so
            // the request enables DND.
            val isChecked = linesEntityLineStatusMap?.get(line)?.isChecked ?: false
            linesMap.postValue(linesEntityLineStatusMap)
            if (isChecked) {
                // Disabling: a true status means success, so passing !status leaves the switch
                // unchecked on success and checked on failure.
                RegistrationAgent.setDndState(line.msisdn, false) { status ->
                    AppLog.d(TAG, "handleDndChange() == event result :$status DISABLE")

                    onDndStateChange(!status, linesEntityLineStatusMap, line)
                    AppLog.event(TAG, "Disable DND", LogMetadataBuilder.Settings.logDisableDND(status, line.msisdn))
                }
                AppLog.d(TAG, "handleDndChange() == wait for event :: SetDndState DISABLE")

            } else {
                // Enabling: the status is passed as is, so success checks the switch and failure
                // leaves it unchecked.
                RegistrationAgent.setDndState(line.msisdn, true) { status ->
                    AppLog.d(TAG, "handleDndChange() == event result :$status ENABLE")
                    onDndStateChange(status, linesEntityLineStatusMap, line)
                    AppLog.event(TAG, "Enable DND", LogMetadataBuilder.Settings.logEnableDND(status, line.msisdn))
                }
                AppLog.d(TAG, "handleDndChange() == wait for event :: SetDndState ENABLE")

            }
        }
    }

    /**
     * Clears the progress flag and stores the result on the shared LineStatus; postValue is used
     * because the callback may arrive off the main thread.
     */
    fun onDndStateChange(status: Boolean, map: Map<LinesEntity, LineStatus>?, line: LinesEntity) {
        map?.get(line)?.isInProgress = false
        map?.get(line)?.isChecked = status
        linesMap.postValue(map)
    }

    fun isLineSwitchingEnabled(): Boolean {
        // Before any connectivity value exists, switching is allowed.
        return enable.value ?: true
    }

    fun onItemClick(line: LinesEntity) {
        AppLog.d("TAG", "onItemClick() line:- $line")
        applicationScope.launch(Dispatchers.IO) {
            handleSetDndState(line)
        }
    }

    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

    override fun onLosing(network: Network?, maxMsToLive: Int) {

    }

    override fun onAvailable(network: Network) {
        onInternetConnectivityChanged(true)
    }

    override fun onUnavailable() {

    }

    override fun onLost(network: Network?) {
        onInternetConnectivityChanged(false)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {

    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {

    }

    private fun onInternetConnectivityChanged(isConnected: Boolean) {
        AppLog.d(
            TAG,
            "onInternetConnectivityChanged() == isConnected: $isConnected"
        )

        // The base class registers for network events in its init, before these fields exist; that
        // first report is skipped, as init reads the connectivity itself.
        _enable?.postValue(isConnected)
        // Reposting the same map makes observers redraw the rows against the new enable state.
        linesMap?.postValue(linesMap.value)
    }

    /**
     * Assigning the unchanged map notifies observers again; this uses setValue, so it must be
     * called on the main thread.
     */
    fun updateCheckState() {
        val map = linesMap.value
        linesMap.value = map
    }

    fun onErrorClicked(line: LinesEntity) {

    }

    companion object {
        private const val TAG = "DndSettingViewModel"
    }

}
