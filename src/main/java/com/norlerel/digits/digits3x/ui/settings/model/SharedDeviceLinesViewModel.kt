/*
 * Holds the UI state shared by the device-lines settings screens: tab navigation, E911 address
 * events, recording state and location and terms info for a line. Click handlers go through
 * navigateToSelectedTab. It checks the flag set by updateRecordingState and emits the tab key on
 * selectedItem, or on exitConfirmation while recording is on. getManageLocationAndTC runs on the
 * injected IO dispatcher, copies any server URL and data into public fields, then posts to
 * isLocationInfoChanged so observers can read those fields. setToolBarVisibility is called with
 * false at construction and true in onCleared.
 */
package com.norlerel.digits.digits3x.ui.settings.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.domain.dmssdk.DMSSDKManager
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BadgeCountManager
import com.norlerel.digits.digits3x.ui.base.BaseLineViewModel
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

@HiltViewModel
class SharedDeviceLinesViewModel @Inject constructor(
    var dmsSdkManager: DMSSDKManager,
    linesRepository: LinesRepository,
    networkCallbackManager: NetworkCallbackManager,
    connectivityUtils: ConnectivityUtils,
    persistenceManager: PersistenceManager,
    callingEventsHandler: CallingEventsHandler,
    badgeCountManager: BadgeCountManager,
    @DispatcherIO ioDispatcher: CoroutineDispatcher
) : BaseLineViewModel(
    networkCallbackManager,
    connectivityUtils,
    linesRepository,
    persistenceManager,
    callingEventsHandler,
    badgeCountManager,
    ioDispatcher
) {
    /**
     * Kotlin runs initializers in textual order, so this block runs before the fields declared
     * below are initialized; it is paired with the true call in onCleared.
     */
    init {
        setToolBarVisibility(false)
    }
    /**
     * Only On911Clicked sets this, and only when not recording; a click diverted to
     * exitConfirmation leaves the previous line in place.
     */
    var selectedLine: LinesEntity? = null
    private val _onE911AddressUpdate = SingleLiveEvent<Boolean>()
    val onE911AddressUpdate: LiveData<Boolean> = _onE911AddressUpdate

    private val _selectedItem = SingleLiveEvent<String>()
    val selectedItem: LiveData<String> = _selectedItem
    private val _isRecording = MutableLiveData<Boolean>()
  private  var coreUIEventsDisposable: Disposable? = null
    private val isRecording: LiveData<Boolean> = _isRecording

    private val _exitConfirmation = SingleLiveEvent<String>()
    val exitConfirmation: LiveData<String> = _exitConfirmation

    /**
     * Set true only when a callback result carries a serverUrl, and false only when the call
     * throws; a result without a URL leaves this, serverUrl and serverData as they were.
     */
    var locationFetchStatus: Boolean = false
    var serverUrl: String? = null
    var serverData: String? = null
    private val _isLocationInfoChanged = MutableLiveData<Boolean>()
    private val isLocationInfoChanged:MutableLiveData<Boolean> = _isLocationInfoChanged
    companion object {
        /**
         * Keys passed to navigateToSelectedTab and displayExitGreeting; of these, only
         * ON_911_CLICKED is used inside this class.
         */
        const val ON_911_CLICKED = "911_clicked"
        const val VOICEMAIL_EMAIL_CLICKED = "voicemail_email_clicked"
        const val VOICEMAIL_PIN_CLICKED = "voicemail_pin_clicked"

        const val GREETINGS_CLICKED = "greetings_clicked"
    }


    fun isRecording(): LiveData<Boolean> {
        return isRecording
    }

    fun isLocationInfoChanged() : MutableLiveData<Boolean>{
        return isLocationInfoChanged
    }

    fun On911Clicked(line: LinesEntity) {
        // A null value, before updateRecordingState is first called, counts as not recording, so
        // the line is stored and navigation proceeds.
        if (isRecording.value == true) {
            displayExitGreeting(ON_911_CLICKED)
        } else {
            selectedLine = line
            navigateToSelectedTab(ON_911_CLICKED)
        }
    }

    fun navigateToSelectedTab(selectedTab: String) {
        // The same null-as-false check: while recording, the tab key goes to exitConfirmation
        // instead of selectedItem.
        if (isRecording.value == true) {
            displayExitGreeting(selectedTab)
        } else {
            _selectedItem.value = selectedTab
        }
    }


    fun updateRecordingState(isRecording: Boolean) {
        _isRecording.value = isRecording
    }

    /**
     * Public, so callers can request the exit confirmation directly without the recording check.
     */
    fun displayExitGreeting(selectedTab: String) {
        _exitConfirmation.value = selectedTab
    }

    /**
     * The Boolean emitted is the isLargeDevice flag itself, not a success result of any address
     * update.
     */
    fun onE911AddressUpdate(isLargeDevice:Boolean){
        _onE911AddressUpdate.value = isLargeDevice
    }

    override fun onCleared() {
        super.onCleared()
        setToolBarVisibility(true)
    }

    fun getManageLocationAndTC(lineID: String) {
        // The line ID is passed through LoggingMaskUtil.maskMsisdn with the debug-build flag
        // before it reaches the log.
        AppLog.d(
            "BaseLineViewModel",
            "getManageLocationAndTC lineID: ${
                LoggingMaskUtil.maskMsisdn(
                    lineID,
                    Logger.isDebugBuild()
                )
            }"
        )

        viewModelScope.launch(ioDispatcher) {
            try {

                RegistrationAgent.getManageLocationAndTC(lineID) { locationTcInfo ->
                    AppLog.d("BaseLineViewModel", "getManageLocationAndTC() == event result:$locationTcInfo")
                    if (locationTcInfo?.serverUrl != null) {
                        locationFetchStatus = true
                        serverUrl = locationTcInfo.serverUrl
                        serverData = locationTcInfo.serverData
                    }
                    // postValue is needed because this runs on the IO dispatcher, off the main
                    // thread; true is posted even when locationTcInfo or its serverUrl is null, so
                    // observers check locationFetchStatus to tell a usable result.
                    _isLocationInfoChanged.postValue(true)
                }
                AppLog.d("BaseLineViewModel", "getManageLocationAndTC() == wait for event :: GetRegisteredDevices")
            } catch (e: Exception) {
                AppLog.d("BaseLineViewModel", "getManageLocationAndTC() failed $e")
                locationFetchStatus = false
                _isLocationInfoChanged.postValue(false)
            }
        }
    }
}
