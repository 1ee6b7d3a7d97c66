/*
 * Backs the in-call screen by turning calling events from UiEventManager into LiveData and
 * StateFlow values, and by turning button presses into requests to CallInteractor. The call state
 * itself lives in CallInteractor: the active, held and conference session ids, the per-call detail
 * map, and the mute and speaker flags. Both the event handlers and the button methods read and
 * rewrite that state, so any other code using CallInteractor sees the same values. Most buttons
 * update their UI value first and then ask CallInteractor to act; the matching confirmation
 * handler sets the value back when the event reports failure. The init block subscribes to events
 * and installs headset and Bluetooth callbacks, and onCleared undoes this, so an instance keeps
 * reacting to events until it is cleared.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.digits3x.di.StreamVoiceCall
import com.norlerel.digits.digits3x.di.DispatcherIO
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.callingsdk.MediaAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegisteredDevices
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.ConferenceParticipant
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.BluetoothManager
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.system.HeadsetReceiver
import com.norlerel.digits.digits3x.system.LocalBluetoothReceiver
import com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails.DigitsAudioManager
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.DTMFTonePlayer
import com.norlerel.digits.digits3x.util.ICallBannerCallback
import com.norlerel.digits.digits3x.util.SimpleTimer
import com.norlerel.digits.digits3x.util.Timer
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.messagingsdk.agent.MessageAgent
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Constructor arguments come from Hilt. messagesRepository and linesRepository are field-injected,
 * which can only happen after construction, so the init block and property initialisers must not
 * use them.
 */
@HiltViewModel
class ConnectedCallViewModel @Inject constructor(@ApplicationContext private val context: Context,
                                                 @StreamVoiceCall private val dtmfTonePlayer: DTMFTonePlayer,
                                                 private val mNotifier: CallNotifier,
                                                 @DispatcherIO private val ioDispatcher: CoroutineDispatcher,
                                                 val permissionUtils: PermissionUtils,
                                                 val contactsSDK: ContactsSDK
): ViewModel()  {
    /**
     * Set by registerBluetoothConectionCallBack and checked in onCleared, so unregisterReceiver is
     * only tried after this instance registered the receiver.
     */
    private var isBluetoothBroadcastRegistered = false
    /**
     * Device instance passed to the latest initiateSwitchDevice call. handleOnSwitchDevice uses it
     * to find that device's name in switchDevicesList.
     */
    private var instanceId: String? = null
    /**
     * Blocks a second switch while one is running. It is cleared when switchDevice returns false
     * and on REQUEST_NOT_SENT, SUCCESSFUL or FAILED, but not on REQUEST_SENT or on unhandled
     * statuses.
     */
    private var isSwitchDeviceInProgress = false
    /**
     * The backing list is public. clearSwitchDeviceList posts an empty list, and
     * handleOnSwitchDevice reads the exposed view to match instanceId.
     */
    val _switchDevicesList = MutableLiveData<List<RegisteredDevices>>()
    val switchDevicesList: LiveData<List<RegisteredDevices>> = _switchDevicesList
    var isGetRegisteredDevices = false
    private val _lineName =  MutableLiveData<String>("")
    val lineName : LiveData<String> = _lineName
    /**
     * Set by onCallSwapButtonClicked and cleared by handleOnSwapCallsConfirmed whatever the
     * result. While it is true, further swaps and merges are refused with a toast.
     */
    var isSwapCallInProgress = false
    /**
     * Written with setValue by setCallAccepted, and with postValue by handleOnAcceptCallConfirmed
     * when accepting succeeds.
     */
    private val _isCallAccepted = MutableLiveData<Boolean>(false)
    val isCallAccepted : LiveData<Boolean> = _isCallAccepted
    /**
     * Formatted elapsed time of the active call. callDurationTimer writes it on each tick and
     * updateCurrentCallDuration writes it once, straight away.
     */
    private val _startTime = MutableLiveData<String>("")
    val startTime : MutableLiveData<String> = _startTime
    /**
     * Starts as GONE. The first tick that produces a duration string makes it VISIBLE, and
     * stopTimer sets it back to GONE.
     */
    private val _startTimeVisible = MutableLiveData<Int>(View.GONE)
    val startTimeVisible : MutableLiveData<Int> = _startTimeVisible
    /**
     * True while the active call is the conference. updateCallDetails, swap confirmations and
     * conference events keep it in step with mConferenceCallId.
     */
    private val _isMergeCallClicked =  MutableLiveData<Boolean>(false)
    val isMergeCallClicked : LiveData<Boolean> = _isMergeCallClicked
    val _groupCallCount =  MutableLiveData<Int>(0)
    val groupCallCount : LiveData<Int> = _groupCallCount
    private val _isVideoCallAccepted = MutableLiveData<Boolean>(false)
    val isVideoCallAccepted : LiveData<Boolean> = _isVideoCallAccepted
    /**
     * Whether two separate calls are shown. It becomes true after a hold or a confirmed swap with
     * two calls, and false when the count of active calls drops to one or the calls merge into a
     * conference.
     */
    private val _isMultiCall =  MutableLiveData<Boolean>(false)
    val isMultiCall : LiveData<Boolean> = _isMultiCall
    /**
     * A StateFlow, so collectors get only the latest value and setting an equal value emits
     * nothing new. handleOnReceivedCallEnded sets it to true when the active call ends.
     */
    private val _isMTCallEndReceived: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isMTCallEndReceived: StateFlow<Boolean> = _isMTCallEndReceived
    /**
     * One-shot event carrying the line id of an active call that ended remotely. The id is null
     * when that call had no detail entry.
     */
    private val _syncCallLog = SingleLiveEvent<String>()
    val syncCallLog : LiveData<String> = _syncCallLog
    /**
     * Set by initLine, even when the id is null. It is read when building the conference
     * CallDetailInfo and by getConversationId.
     */
    var lineId: String? = null
    val _remoteName = MutableLiveData<String>()
    val remoteName : LiveData<String> = _remoteName
    val _remotePic = MutableLiveData<String>()
    private val _remoteContact = MutableLiveData<DigitsContact>()
    val remoteContact : LiveData<DigitsContact> = _remoteContact
    private val _remoteParticipant = MutableLiveData<ParticipantsEntity>()
    val remoteParticipant : LiveData<ParticipantsEntity> =_remoteParticipant
    private val _remoteNumberType = MutableLiveData<String>()
    val remoteNumberType : LiveData<String> =_remoteNumberType
    val _remoteNameContentDescription = MutableLiveData<String>()
    val remoteNameContentDescription : LiveData<String> = _remoteNameContentDescription
    val _callDuration = MutableLiveData<String>()
    val callDuration : LiveData<String> = _callDuration
    val _remoteNumber = MutableLiveData<String>()
    val remoteNumber : LiveData<String> = _remoteNumber
    /**
     * The dialed-digits container, avatar and divider start as VISIBLE, VISIBLE and INVISIBLE.
     * showDialedDigitsContainer switches the avatar to GONE once a key is pressed.
     */
    private val _dialedDigitsContainerVisibility = MutableLiveData<Int>(View.VISIBLE)
    val dialedDigitsContainerVisibility : LiveData<Int> = _dialedDigitsContainerVisibility
    private val _dialedDigitsAvatalVisibility = MutableLiveData<Int>(View.VISIBLE)
    val dialedDigitsAvatarVisibility : LiveData<Int> = _dialedDigitsAvatalVisibility
    private val _dialedDividerVisibility = MutableLiveData<Int>(View.INVISIBLE)
    val dialedDividerVisibility : LiveData<Int> = _dialedDividerVisibility
    /**
     * Carries one key press at a time: addToInput sets the character and then null.
     */
    private val _dialedDigit = MutableLiveData<String>()
    val dialedDigit: LiveData<String> = _dialedDigit
    var contactsViewModel: ContactsViewModel? = null
    private val _isCallSwapClicked = SingleLiveEvent<Boolean>()
    val isCallSwapClicked : LiveData<Boolean> = _isCallSwapClicked
    private val _isMergeCallRetry = MutableLiveData<Boolean>(false)
    val isMergeCallRetry : LiveData<Boolean> = _isMergeCallRetry

    /**
     * Posted true when the participant list changes, or when the conference becomes active with
     * participants known. Observers read the list through getConfParticipantsList.
     */
    val _confParticipantsUpdated = MutableLiveData<Boolean>()
    val confParticipantsUpdated: LiveData<Boolean> = _confParticipantsUpdated

    /**
     * Holds the message text, whether the switch has finished, and its outcome: null while
     * ongoing, true for success, false for failure. It is null before any switch event and after
     * resetSwitchDeviceStatus.
     */
    private val _switchDeviceStatus = MutableLiveData<Triple<String, Boolean, Boolean?>?>()
    val switchDeviceStatus : LiveData<Triple<String, Boolean, Boolean?>?> = _switchDeviceStatus
    /**
     * False when the switch request could not be sent; true for every later status, including
     * FAILED.
     */
    private val _switchDeviceUpdate = MutableLiveData<Boolean>()
    val switchDeviceUpdate : LiveData<Boolean> = _switchDeviceUpdate

    /**
     * Posted the conference session id when a merge reaches CALL_CONNECTED.
     */
    private val _conferenceCallMerge = MutableLiveData<String>("")

    val conferenceCallMerge : LiveData<String> = _conferenceCallMerge

    /**
     * Snapshot of the participants taken by onMergeCall. Entries are removed as removals are
     * confirmed, and the list is emptied when the conference ends remotely. It is kept apart from
     * CallInteractor.confParticipantsList, which receives the trimmed copy.
     */
    val _confpartList = MutableLiveData<List<ConferenceParticipant>>(ArrayList())

    var confpartList : LiveData<List<ConferenceParticipant>> = _confpartList
    internal val messageAgent: MessageAgent = MessageAgent()
    @Inject
    lateinit var messagesRepository: MessagesRepository
    /**
     * Used only by initLine to look up the line name.
     */
    @Inject
    lateinit var linesRepository: LinesRepository
    /**
     * Maps each remote number to its originator name. handleOnConferenceStatusChanged fills it
     * from the detail map just before clearNonConferenceCalls runs.
     */
    val callCnameMap: HashMap<String, String> = java.util.HashMap()

    /**
     * Set true when the user ends an outgoing call that has not connected while other calls exist.
     */
    private val _earlyEndCall = MutableLiveData<Boolean>(false)
    val earlyEndCall : LiveData<Boolean> = _earlyEndCall
    /**
     * Set true, from any thread, when accepting an incoming call fails after its call data was
     * cleared.
     */
    private val _acceptCallFailed = MutableLiveData<Boolean>(false)
    val acceptCallFailed : LiveData<Boolean> = _acceptCallFailed
    /**
     * The event bus subscription made in subscribeToConnectedCallingEvents; onCleared disposes it.
     */
    private var connectedCallingEventsDisposable: Disposable? = null
    /**
     * Banner callback. Until registerCallbannerCallback runs it is null, and
     * updateCallScreenValues then does nothing.
     */
    private var listner: ICallBannerCallback? = null
    /**
     * Created on first use by startCallTimer and thrown away by restartTimer.
     */
    private var timer: Timer? = null

    /**
     * Runs during construction, before the button LiveData and callDurationTimer declared further
     * down are initialised, because Kotlin initialises members in declaration order. The four
     * calls only read fields declared above this block or set up callbacks that fire later.
     * updateCallScreenValues does nothing here because listner is still null.
     */
    init {
        updateCallScreenValues()
        subscribeToConnectedCallingEvents()
        registerAudioDevices()
        listenCallEndEventInBG()
    }

    /**
     * Set true when the Bluetooth button is pressed to turn Bluetooth on without the Bluetooth
     * permission.
     */
    val _btpermission = MutableLiveData<Boolean>(false)
    /**
     * Starts from whether CallInteractor reports the call as routed to Bluetooth.
     */
    val _btstatus = MutableLiveData<Boolean>(CallInteractor.isCallConnectedToBluetooth)
    val _btclick = MutableLiveData<Boolean>(true)
    /**
     * CallInteractor.isMuted() may be null; comparing it with == true turns null into false.
     */
    val _micstatus = MutableLiveData<Boolean>(CallInteractor.isMuted() == true)
    val _videostatus = MutableLiveData<Boolean>(false)
    val _dialpadstatus = MutableLiveData<Boolean>(false)
    /**
     * Starts true when the speaker is enabled, or when the device has no earpiece and no active
     * Bluetooth connection. Example: a device without an earpiece and no Bluetooth starts with the
     * speaker button on even when isSpeakerEnabled is false.
     */
    val _speakerstatus = MutableLiveData<Boolean>(CallInteractor.isSpeakerEnabled || (!Utils.isSupportEarPiece(App.applicationContext) && !CallInteractor.checkActiveBluetoothConnection()))
    /**
     * One-shot event raised each time the more-options button is pressed.
     */
    val _callMoreOptionsstatus = SingleLiveEvent<Boolean>()
    val _callHoldstatus = MutableLiveData<Boolean>(false)
    /**
     * True from a hold button press until the next hold or unhold status-changed event, whatever
     * that event's result.
     */
    val _callHoldInProgress = MutableLiveData<Boolean>(false)

    var btpermission : LiveData<Boolean> = _btpermission

    /**
     * distinctUntilChanged passes a value on only when it differs from the last one delivered.
     * Example: toggleSpeaker and handleOnAudioStateChanged both setting false in a row give
     * observers a single update.
     */
    var btstatus : LiveData<Boolean> = _btstatus.distinctUntilChanged()
    var btclick : LiveData<Boolean> = _btclick
    var micstatus : LiveData<Boolean> = _micstatus
    var videostatus : LiveData<Boolean> = _videostatus
    var dialpadstatus : LiveData<Boolean> = _dialpadstatus
    var speakerstatus : LiveData<Boolean> = _speakerstatus.distinctUntilChanged()
    var callMoreOptionsstatus : LiveData<Boolean> = _callMoreOptionsstatus
    var callHoldstatus : LiveData<Boolean> = _callHoldstatus
    var callHoldInProgress : LiveData<Boolean> = _callHoldInProgress
    /**
     * Set true when the user ends the only call, or when accepting a call after ending another one
     * fails.
     */
    var endCall : MutableLiveData<Boolean> = MutableLiveData()
    private val _updateMultiCallStatus= MutableLiveData<Boolean>()
    val updateMultiCallStatus : LiveData<Boolean> = _updateMultiCallStatus

    // Publishes the elapsed time of the active call on every tick
    private val callDurationTimer = object : Timer.TimerListener {
        // Ignores totalTimePassedMs and measures from the active call's own startTime, so the
        // shown time follows whichever call is active after a swap. Example: a startTime 125000 ms
        // ago gives 125 seconds to getDurationString. A zero startTime or an empty string
        // publishes nothing. postValue allows the tick to run on any thread.
        override fun onTick(totalTimePassedMs: Long) {
            val currentTime = System.currentTimeMillis()
            val currentCallDetails = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]
            if (currentCallDetails != null && currentCallDetails.startTime != 0L) {
                val durationString = Utils.getDurationString((currentTime - currentCallDetails.startTime) / 1000)
                if (!TextUtils.isEmpty(durationString)) {
                    _startTime.postValue(durationString)
                    _startTimeVisible.postValue(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Invokes a new ListenCallEndEventInBg in viewModelScope, so it is cancelled when the view
     * model is cleared.
     */
    private fun listenCallEndEventInBG() {
        viewModelScope.launch {
            ListenCallEndEventInBg()()
        }
    }

    /**
     * Filters the shared bus to CallingUiEvents delivered on the main thread, which is why the
     * handlers can use setValue. The field keeps only the latest subscription, so only that one is
     * disposed by onCleared; init already calls this once.
     */
    fun subscribeToConnectedCallingEvents() {
        val bus: Flowable<CallingUiEvents> = UiEventManager
            .observeEventsOnMainThread()
            .ofType(CallingUiEvents::class.java)
        connectedCallingEventsDisposable = bus.subscribe { events: CallingUiEvents ->
            AppLog.d(TAG, "Received CallingUiEvent, event=$events")
            when (events) {
              is CallingUiEvents.OnCallHoldStatusChanged -> {
                   handleOnCallHoldStatusChanged(events)
                }
              is CallingUiEvents.OnCallUnHoldStatusChanged -> {
                    handleOnCallUnHoldStatusChanged(events)
                }
              is CallingUiEvents.OnCallMuteConfirmed -> {
                  handleOnMuteCallConfirmed(events)
             }
              is CallingUiEvents.OnCallUnMuteConfirmed -> {
                   handleOnUnMuteCallConfirmed(events)
                }
              is CallingUiEvents.OnHoldAndAcceptCallConfirmed -> {
                  handleOnHoldAndAcceptCallConfirmed(events)
              }
              is CallingUiEvents.OnCallHoldReceived -> {
                    handleOnCallHoldReceived(events)
                }
              is CallingUiEvents.OnCallUnHoldReceived -> {
                  handleOnCallUnHoldReceived(events)
              }
              is CallingUiEvents.OnEndAndAcceptCallConfirmed -> {
                  handleOnEndAndAcceptCallConfirmed(events)
              }
              is CallingUiEvents.OnSwapCallsConfirmed -> {
                  handleOnSwapCallsConfirmed(events)
              }
              is CallingUiEvents.OnReceivedCallEnded -> {
                  handleOnReceivedCallEnded(events)
              }
              is CallingUiEvents.OnEndCallFromTelecomFramework -> {
                  // An end request from the telecom framework takes the same path as the end
                  // button.
                  onEndCallClicked()
              }
              is CallingUiEvents.OnEndCallConfirmed -> {
                  handleOnEndCallConfirmed(events)
              }
              is CallingUiEvents.OnSwitchDeviceProgress -> {
                    handleOnSwitchDevice(events)
                }
             is CallingUiEvents.OnMergeCallsConfirmed -> {
                 handleOnMergeCallsConfirmed(events)
             }
             is CallingUiEvents.OnConferenceStatusChanged -> {
                    handleOnConferenceStatusChanged(events)
                }
             is CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed -> {
                    handleOnRemoveParticipantFromConferenceConfirmed(events)
              }
             is CallingUiEvents.OnAddParticipantToConferenceConfirmed -> {
                 handleOnAddParticipantToConferenceConfirmed(events)
             }
             is CallingUiEvents.OnConferenceParticipantInfo -> {
                    handleOnConferenceParticipantInfo(events)
                 }
             is CallingUiEvents.OnHoldAndAddCallConfirmed -> {
                 handleOnHoldAndAddCallConfirmed(events)
             }
             is CallingUiEvents.OnEndAndAddCallConfirmed -> {
                 handleOnEndAndAddCallConfirmed(events)
             }
             is CallingUiEvents.OnRejectCallConfirmed -> {
                 handleOnRejectCallConfirmed(events)
                }
             is CallingUiEvents.OnAcceptCallConfirmed -> {
                 handleOnAcceptCallConfirmed(events)
                }
             is CallingUiEvents.OnAudioStateChanged -> {
                    handleOnAudioStateChanged(events)
                }
             is CallingUiEvents.OnStartCallConfirmed -> {
                    // Only a start that lands on Bluetooth changes the buttons: Bluetooth on,
                    // speaker off.
                    if (CallInteractor.isCallConnectedToBluetooth) {
                        _btstatus.postValue(true)
                        setSpeakerStatus(false)
                    }
                }
              else -> {}
            }
        }
    }

    /**
     * Returns CallInteractor's own list, not a copy, so callers share its later changes.
     */
    fun getConfParticipantsList(): MutableList<ConferenceParticipant> {
        return CallInteractor.confParticipantsList
    }
    /**
     * Sends the current remote name and duration to the banner callback; a null duration becomes
     * an empty string.
     */
    fun updateCallScreenValues() {
        AppLog.d(TAG, "updateCallScreenValues()")
        if(listner != null){
            listner!!.onUpdateCallinfo(_remoteName.value, _callDuration.value ?: "")
        }
    }
    /**
     * Uses setValue, which LiveData allows only on the main thread. The setters below that use
     * postValue can be called from any thread and apply later.
     */
    fun setMergeCall(mergeCallClicked: Boolean) {
        _isMergeCallClicked.value = mergeCallClicked
    }

    fun setIsMultiCall(multiCall: Boolean){
        _isMultiCall.value = multiCall
    }

    fun setGroupCallCount(callCount: Int) {
        _groupCallCount.value = callCount
    }
    fun setIsMTCallEndReceived(isCallEndReceived: Boolean) {
        _isMTCallEndReceived.value = isCallEndReceived
    }

    fun setRemoteNumber(remoteNumber: String){
        _remoteNumber.value = remoteNumber
    }

    /**
     * Capitalises only the first character and keeps the rest. Example: "mobile" becomes "Mobile".
     * A null or empty type posts an empty string.
     */
    fun setRemoteNumberType(remoteNumberType: String?){
        var tempRemoteType = remoteNumberType ?: ""
        if(tempRemoteType.isNotEmpty()) {
            val first = remoteNumberType!![0].titlecase()
            val tail = remoteNumberType.substring(1)
            tempRemoteType = first + tail
        }
        _remoteNumberType.postValue(tempRemoteType)
    }
    /**
     * Also writes the name into the active call's detail entry, so later reads of
     * strRemotePartyName, such as in getConferenceParticipants, see it. Nothing is written there
     * when the active id has no entry.
     */
    fun setRemoteName(name: String?){
        _remoteName.postValue(name)
        CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.strRemotePartyName = name
        updateCallScreenValues()
    }
    fun setRemotePic(picURL:String?) {
        _remotePic.postValue(picURL)
    }
    fun setRemoteContact(contact: DigitsContact?) {
        _remoteContact.postValue(contact)
    }
    fun setRemoteParticipant(participant: ParticipantsEntity?) {
        _remoteParticipant.postValue(participant)
    }
    fun setLineName(name: String) {
        _lineName.postValue(name)
    }
    /**
     * Stores the id before the lookup, so a null id is still recorded, and then returns without a
     * lookup. The line name is posted only when the line exists and has a name.
     */
    suspend fun initLine(lineId: String?){
        this.lineId = lineId
        val line = linesRepository.getLineById(lineId ?: return)
        line?.lineName?.let { setLineName(it) }
    }
    /**
     * Puts the status back to null, its value before any switch event.
     */
    fun resetSwitchDeviceStatus() {
        _switchDeviceStatus.value = null
    }

    fun setIsSwitchDeviceUpdate(isSuccess: Boolean) {
        _switchDeviceUpdate.value = isSuccess
    }

    fun setHoldStatus(status: Boolean){
        _callHoldstatus.setValue(status)
    }

    fun setMicStatus(status: Boolean){
        _micstatus.setValue(status)
    }

    fun setSpeakerStatus(status: Boolean){
        AppLog.d(TAG, "setSpeakerStatus() speakerStatus=$status")
        _speakerstatus.setValue(status)
    }

    /**
     * Writes only when the current value is not null.
     */
    fun setBtButtonStatus(status: Boolean){
        if(_btstatus.value != null) {
            _btstatus.value = status
        }
    }

    /**
     * Turning Bluetooth off, when the current value is true, is always allowed; turning it on
     * needs the Bluetooth permission, otherwise _btpermission is raised and the status stays.
     * _btclick gets the opposite of the old status in both cases. Example: status false and no
     * permission leaves _btstatus false and sets _btpermission and _btclick to true. No audio
     * route is changed here.
     */
    fun onBtButtonClicked(){
        val value = _btstatus.value
         if(value != null){
                if(value || permissionUtils.isBluetoothGranted()){
                    _btstatus.value = !value
                }else{
                    if(_btpermission.value != null){
                        _btpermission.value = true
                    }
                }
             _btclick.value = !value
         }
    }

    /**
     * Only flips the video button value; nothing is sent to CallInteractor.
     */
    fun onVideoCallButtonClicked(){

        val value = _videostatus.value
        if(value != null){
            _videostatus.value = !value
        }
    }

    /**
     * When the dialpad closes on a call that is not the conference, updateCallDetails restores
     * that call's number, hold button and mic button. If the active and conference ids are both
     * null they compare equal, so nothing is restored.
     */
    fun onDialPadButtonClicked(){
        val value = _dialpadstatus.value
        if(value != null){
            _dialpadstatus.value = !value
        }
        if(_dialpadstatus.value == false && CallInteractor.mActiveCallSessionId != CallInteractor.mConferenceCallId){
            updateCallDetails(CallInteractor.mActiveCallSessionId)
        }

    }

    /**
     * Flips the mic button at once. toggleMute then acts on CallInteractor's own mute state, and a
     * failed confirmation sets the button back.
     */
    fun onMicButtonClicked(){

        val value = _micstatus.value
        if(value != null){
            _micstatus.value = !value
        }
        toggleMute()
    }

    /**
     * With no earpiece and no Bluetooth the press is ignored and no value changes. Otherwise the
     * button flips first, and toggleSpeaker may then overwrite it from CallInteractor's resulting
     * state.
     */
    fun onSpeakerButtonClicked(){
        AppLog.d(TAG, "onSpeakerButtonClicked")

        if (!Utils.isSupportEarPiece(App.applicationContext) && !CallInteractor.isCallConnectedToBluetooth) return

        val value = _speakerstatus.value
        if(value != null){
            setSpeakerStatus(!value)
        }
        toggleSpeaker()
    }

    fun onMoreCallOptionsButtonClicked(){
        _callMoreOptionsstatus.postValue(true)
    }

    /**
     * A call held by the remote side cannot be changed here; the toast reuses the unhold-failed
     * text. Otherwise the button flips and _callHoldInProgress stays true until a hold or unhold
     * status event arrives.
     */
    fun onCallHoldButtonClicked(){
        AppLog.d(TAG, "onCallHoldButtonClicked")
        if(CallInteractor.isCallOnRemoteHold()){
            showToast(R.string.call_unhold_failed)
            return
        }
        _callHoldInProgress.setValue(true)
        val value = _callHoldstatus.value
        if(value != null){
            _callHoldstatus.value = !value
        }
        toggleHold()

    }

    /**
     * A second press while a swap is pending only shows a toast; handleOnSwapCallsConfirmed clears
     * the flag.
     */
    fun onCallSwapButtonClicked(){
        AppLog.d(TAG, "onCallSwapButtonClicked")
        if(!isSwapCallInProgress) {
            isSwapCallInProgress = true
            CallInteractor.swapCall()
        } else
            showToast(R.string.swap_in_progress)
    }

    /**
     * With zero or one active call, it only sets endCall and calls releaseProxySensor;
     * CallInteractor.endCall is not called on this path. With more calls it ends the active
     * session and, if a held session exists, shows its details and starts the duration timer
     * through setCallAccepted. The active and held ids themselves are not changed here.
     */
    fun onEndCallClicked(){
        AppLog.d(TAG, "onEndCallClicked callCount : " + CallInteractor.getNumberOfActiveCalls())
        val callCount = CallInteractor.getNumberOfActiveCalls()
        if(callCount <= 1){
            endCall.setValue(true)
            CallInteractor.releaseProxySensor()
        }else{
            val callDetail = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]
            // The active call is outgoing and not yet connected, so the held call's name or number
            // is shown and earlyEndCall is raised before the end request.
            if (callDetail?.callStatus != CallStatus.CONNECTED && callDetail?.callType == CallType.OUTGOING.ordinal) {
                val callId = CallInteractor.mHeldCallSessionId
                getRemoteNumber(callId)?.let { setRemoteNumber(it)}
                _earlyEndCall.value = true
            }
            setIsMultiCall(false)
            mNotifier.stopPlayingRingBack()
            CallInteractor.mActiveCallSessionId?.let { CallInteractor.endCall(it) }
            CallInteractor.mHeldCallSessionId?.let {
                updateCallDetails(it)
                setCallAccepted(true)
            }

        }
    }

    fun resetSpeakerStatus(status: Boolean){
        setSpeakerStatus(status)
    }

    /**
     * Accepting starts the one-second duration timer and not accepting stops and hides it.
     * Separately, when the device has no earpiece and no Bluetooth headset, the speaker button is
     * forced on in both cases.
     */
    fun setCallAccepted(isAccepted: Boolean){
        _isCallAccepted.setValue(isAccepted)
        if(isAccepted){
            startCallTimer()
        }else{
            stopTimer()
        }

        if (!Utils.isSupportEarPiece(App.applicationContext) && !Utils.isBluetoothHeadsetConnected()){

            setSpeakerStatus(true)
        }
    }

    fun multiCalls(){
        AppLog.d(TAG, "multiCalls")
        _isMultiCall.postValue(true)
    }
    /**
     * Plays a local DTMF tone of TONE_LENGTH_MS, shows the digits container, then emits the
     * character followed by null. setValue delivers to active observers right away, so a repeated
     * digit still reaches them and no digit is left for a new observer to replay.
     */
    fun addToInput(input: Char) {
        AppLog.d(TAG, "addToInput() input=$input")
        playTone(input)

        showDialedDigitsContainer()
        _dialedDigit.setValue(input.toString())
        _dialedDigit.setValue(null)
    }

    fun showDialedDigitsContainer() {
        _dialedDigitsContainerVisibility.setValue(View.VISIBLE)
        _dialedDividerVisibility.setValue(View.INVISIBLE)
        _dialedDigitsAvatalVisibility.setValue(View.GONE)
    }

    private fun playTone(input: Char) {
        dtmfTonePlayer.playTone(input, TONE_LENGTH_MS)
    }

    /**
     * A long press on 0 enters '+'.
     */
    fun button0LongClick() {
        addToInput('+')
    }

    /**
     * These dialpad actions make sense only before a call; during a call they are only logged.
     */
    fun voiceMailClicked() {
        AppLog.d(TAG, "voiceMailClicked() ignore from Dialpad DTMF ")
    }

    fun audioCallClicked() {
        AppLog.d(TAG, "audioCallClicked() ignore from Dialpad DTMF ")
    }

    fun videoCallClicked() {
        AppLog.d(TAG, "videoCallClicked() ignore from Dialpad DTMF ")
    }

    /**
     * Runs dialDtmfSession for the digit in viewModelScope, so it is cancelled if the view model
     * is cleared. The local tone comes separately from addToInput.
     */
    fun dialDtmf(ch: Char) {
        viewModelScope.launch { dialDtmfSession(ch) }
    }

    /**
     * Replaces any earlier callback; updateCallScreenValues reports to this one.
     */
    fun registerCallbannerCallback(listner: ICallBannerCallback) {
        this.listner = listner
    }

    /**
     * Decides from CallInteractor.isMuted rather than the button value. A null result counts as
     * not muted and leads to muteCall.
     */
    fun toggleMute() {
            AppLog.d(TAG, "toggleMute ")
            if (CallInteractor.isMuted() == true) {
                CallInteractor.unMuteCall()
            } else
                CallInteractor.muteCall()
    }

    /**
     * Checks only local hold. onCallHoldButtonClicked returns before reaching this when
     * isCallOnRemoteHold is true.
     */
    fun toggleHold(){
            AppLog.d(TAG, "toggleHold ")
            if (CallInteractor.isCallOnLocalHold()) {
                CallInteractor.unHoldCall()
            } else
               CallInteractor.holdCall()
    }

    /**
     * Requests a toggle only when CallInteractor allows one, then sets the buttons from the
     * resulting state. Speaker enabled: Bluetooth off, speaker on. Speaker disabled with active
     * Bluetooth: Bluetooth on, speaker off. Speaker disabled without Bluetooth: both buttons keep
     * their values.
     */
    fun toggleSpeaker() {
        AppLog.d(TAG, "toggleSpeaker ")
            if (CallInteractor.canToggleSpeaker()) {
                CallInteractor.toggleSpeaker()
            }
            if (CallInteractor.isSpeakerEnabled) {
                _btstatus.value = false
                setSpeakerStatus(true)
            } else if (CallInteractor.checkActiveBluetoothConnection()) {
                _btstatus.value = true
                setSpeakerStatus(false)
            }
    }

    /**
     * Passes whether Logger reports a debug build to the masking helper. The lookup runs on the IO
     * dispatcher inside viewModelScope.
     */
    fun getRegisteredDevices(msisdn: String) {
        AppLog.d(TAG, "getRegisteredDevices msisdn: ${LoggingMaskUtil.maskMsisdn(msisdn, Logger.isDebugBuild())}")
        viewModelScope.launch(ioDispatcher) {
            getRegisteredDevicesFor(msisdn)
        }
    }

    /**
     * Uses a new Main-dispatcher scope instead of viewModelScope, so the toast job is not
     * cancelled by onCleared, and the method can be called from any thread.
     */
    fun showToast(resID: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            ShowToastJob(resID)()
        }
    }

    /**
     * Routes audio to Bluetooth and turns off both the speaker button and CallInteractor's speaker
     * flag. The Bluetooth button is not set here; handleOnAudioStateChanged sets it when an
     * AUDIO_BLUETOOTH state arrives.
     */
    fun toggleBluetooth() {
        AppLog.d(TAG, "clickBluetooth ")
        CallInteractor.setAudioDevice(MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH)
        setSpeakerStatus(false)
        CallInteractor.isSpeakerEnabled = false
    }

    /**
     * Disposes the subscription but keeps the reference.
     */
    fun unsubscribeToConnectedCallingEvents(){
        AppLog.d(TAG, "unsubscribeToConnectedCallingEvents")
        connectedCallingEventsDisposable?.dispose()
    }

    /**
     * Returns the current subscription, or null after testResetCallingDisposable.
     */
    fun testGetConnectedCallingDisposable(): Disposable? {
        return connectedCallingEventsDisposable
    }

    /**
     * Tears down in this order: event subscription, tone player, receiver callbacks, timer, then
     * the Bluetooth broadcast receiver. The headset and Bluetooth receivers stay registered and
     * only lose their callbacks. Because registerAudioDevices checks for a null callback, the next
     * instance can then install its own.
     */
    override fun onCleared() {
        AppLog.d(TAG, "onCleared() $this")
        super.onCleared()
        unsubscribeToConnectedCallingEvents()
        dtmfTonePlayer.release()
        // The shared receiver callbacks are cleared so they no longer call into this cleared
        // instance.
        LocalBluetoothReceiver.instance.callback = null
        HeadsetReceiver.instance.callback = null
        stopTimer()
        if (isBluetoothBroadcastRegistered){
            try {
                // unregisterReceiver throws when the receiver is not registered. That case is only
                // logged, and the flag is cleared either way.
                context?.unregisterReceiver(DigitsAudioManager.getCallBroadcastReceiver())
            }catch (e: Exception){
                AppLog.d(TAG,"Bluetooth receiver not registered, ignoring")
            }finally {
                isBluetoothBroadcastRegistered = false
            }
        }
    }

    /**
     * Disposes and forgets the subscription, so the field is null until the next
     * subscribeToConnectedCallingEvents.
     */
    fun testResetCallingDisposable() {
        connectedCallingEventsDisposable?.dispose()
        connectedCallingEventsDisposable = null
    }

    /**
     * Lets callers outside the class run the protected onCleared.
     */
    fun test_onCleared() {
        onCleared()
    }

    /**
     * Clears the in-progress flag first, whatever the result. On success it marks the call as
     * held, with the remote or the local flag depending on the event, and may record it as the
     * held session. With several calls and no conference it shows the two-call view and fires the
     * swap event. Failure sets the hold button back off.
     */
    fun handleOnCallHoldStatusChanged(onCallHoldStatusChanged : CallingUiEvents.OnCallHoldStatusChanged) {
        _callHoldInProgress.setValue(false)
        if (onCallHoldStatusChanged.isSuccess == true) {
            if (onCallHoldStatusChanged.isRemote) {
                CallInteractor.callDetailInfoMap[onCallHoldStatusChanged.callId]?.isRemoteHold = true
            } else
                CallInteractor.callDetailInfoMap[onCallHoldStatusChanged.callId]?.isOnHold = true
            // An existing held id is kept, so when two holds arrive the first held call stays
            // recorded.
            if(CallInteractor.mHeldCallSessionId == null) {

                CallInteractor.mHeldCallSessionId = onCallHoldStatusChanged.callId
            }
            if (CallInteractor.getCallCount()  > 1) {
                if (CallInteractor.mConferenceCallId.isNullOrEmpty()) {
                    if (!CallInteractor.mHeldCallSessionId.isNullOrEmpty()) {
                        setIsMultiCall(true);
                    }
                    AppLog.d(
                        TAG,
                        "mHeldCallSessionId : " + CallInteractor.mHeldCallSessionId
                    )
                    _isCallSwapClicked.value = true
                }
            }
            // With a single call, the button may still be off if the hold did not come from the
            // button, so it is turned on here.
            if (CallInteractor.getCallCount() == 1) {
                if(_callHoldstatus.value != null && !_callHoldstatus.value!!) {
                    AppLog.d(TAG,"handleOnCallHoldStatusChanged update UI if telecom framework callback")
                    setHoldStatus(true)
                }
            }
            AppLog.d(TAG,"callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)

            // Calls held as part of hold-and-accept get no separate hold toast.
            if(!CallInteractor.mHoldAndAcceptCallMapping.containsKey(onCallHoldStatusChanged.callId)){
                showToast(R.string.call_on_hold)
            }
            AppLog.d(TAG, "handleOnCallHoldStatusChanged callid : " + onCallHoldStatusChanged.callId + " success: " + onCallHoldStatusChanged.isSuccess + " ")
            // Tells observers whether more than one call remains after the hold.
            _updateMultiCallStatus.value = CallInteractor.getCallCount() > 1
        } else {
            showToast(R.string.call_hold_failed)
            setHoldStatus(false)
        }
    }

    /**
     * On success it clears the matching hold flag. With one call left, that call becomes the
     * active session, the held id is dropped and the screen is refreshed. The "retrieved" toast
     * needs both hold flags false and no hold-and-accept mapping. Example: for a call held both
     * locally and remotely, ending only the remote hold leaves isOnHold true, so no toast. Failure
     * sets the hold button back on.
     */
    fun handleOnCallUnHoldStatusChanged(onCallUnHoldStatusChanged : CallingUiEvents.OnCallUnHoldStatusChanged) {
        _callHoldInProgress.setValue(false)

        if (onCallUnHoldStatusChanged.isSuccess == true) {
            if (onCallUnHoldStatusChanged.isRemote) {
                CallInteractor.callDetailInfoMap[onCallUnHoldStatusChanged.callId]?.isRemoteHold = false
            } else
                CallInteractor.callDetailInfoMap[onCallUnHoldStatusChanged.callId]?.isOnHold = false
            AppLog.d(TAG,"callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)
            if (CallInteractor.getCallCount()==1) {
                setIsMultiCall(false)
                CallInteractor.mActiveCallSessionId = onCallUnHoldStatusChanged.callId
                CallInteractor.mHeldCallSessionId = null
                updateCallDetails(CallInteractor.mActiveCallSessionId)
                updateHoldButton(onCallUnHoldStatusChanged.callId)
            }
            if(!CallInteractor.mHoldAndAcceptCallMapping.containsKey(onCallUnHoldStatusChanged.callId)) {
                if (CallInteractor.callDetailInfoMap[onCallUnHoldStatusChanged.callId]?.isOnHold == false && CallInteractor.callDetailInfoMap[onCallUnHoldStatusChanged.callId]?.isRemoteHold == false) {
                    showToast(R.string.call_retrieved)
                }
            }
            AppLog.d(TAG, "handleOnCallUnHoldStatusChanged callid : " + onCallUnHoldStatusChanged.callId + " success: " + onCallUnHoldStatusChanged.isSuccess + " ")

        } else {
            showToast(R.string.call_unhold_failed)
            setHoldStatus(true)
        }
    }

    /**
     * Records mute on the active call's entry, not on an id from the event. On failure the mic
     * button returns to unmuted.
     */
    fun handleOnMuteCallConfirmed(onCallMuteConfirmed: CallingUiEvents.OnCallMuteConfirmed) {
        if (onCallMuteConfirmed.isSuccess == true) {
            CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.isOnMute = true
            AppLog.d(TAG, "handleOnMuteCallConfirmed callid : " + CallInteractor.mActiveCallSessionId + " success: " + onCallMuteConfirmed.isSuccess + " ")
        } else {
            setMicStatus(false)
            showToast(R.string.call_mute_error)
        }
    }

    /**
     * Mirror of handleOnMuteCallConfirmed: on failure the mic button returns to muted.
     */
    fun handleOnUnMuteCallConfirmed(onCallUnMuteConfirmed: CallingUiEvents.OnCallUnMuteConfirmed){
        if (onCallUnMuteConfirmed.isSuccess == true) {
                CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]?.isOnMute = false
            AppLog.d(TAG, "handleOnUnMuteCallConfirmed callid : " + CallInteractor.mActiveCallSessionId + " success: " + onCallUnMuteConfirmed.isSuccess + " ")
        } else {
            setMicStatus(true)
            showToast(R.string.call_unmute_error)
        }
    }

    /**
     * On success the pending hold-and-accept entry and its accept mapping are removed, the held
     * and accepted calls swap hold flags, and the hold and mic buttons follow the accepted call.
     * On failure ringtone and ringback stop, the two-call view ends and the active call is shown
     * again.
     */
    fun handleOnHoldAndAcceptCallConfirmed(onHoldAndAcceptCallConfirmed : CallingUiEvents.OnHoldAndAcceptCallConfirmed) {
        if(onHoldAndAcceptCallConfirmed.isHoldSuccess) {

            // The held id is turned back through getTempCallSessionId into the key used in
            // mHoldAndAcceptCallMapping. The second element of the removed pair is the key removed
            // from mAcceptCallMapping.
            val tempId = getTempCallSessionId(onHoldAndAcceptCallConfirmed.heldCallId)
            val mAcceptCall = CallInteractor.mHoldAndAcceptCallMapping.remove(tempId)
            if(mAcceptCall != null) {
                CallInteractor.mAcceptCallMapping.remove(mAcceptCall.second)
            }
            CallInteractor.mHeldCallSessionId = onHoldAndAcceptCallConfirmed.heldCallId
            CallInteractor.callDetailInfoMap[onHoldAndAcceptCallConfirmed.heldCallId]?.isOnHold = true

            CallInteractor.callDetailInfoMap[onHoldAndAcceptCallConfirmed.acceptedCallId]?.isOnHold = false

            updateHoldButton(onHoldAndAcceptCallConfirmed.acceptedCallId)
            setMicStatus(CallInteractor.isMuted() ?: false)
            AppLog.d(TAG,"callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)
            AppLog.d(TAG,"handleOnHoldAndAcceptCallConfirmed heldCallId : " + onHoldAndAcceptCallConfirmed.heldCallId + " acceptedCallId : " +onHoldAndAcceptCallConfirmed.acceptedCallId +" success: " + onHoldAndAcceptCallConfirmed.isHoldSuccess + " ")
        } else {
            mNotifier.stopPlayingRingtone()
            mNotifier.stopPlayingRingBack()
            setHoldStatus(false)
            setIsMultiCall(false)
            updateCallDetails(CallInteractor.mActiveCallSessionId)
            showToast(R.string.call_hold_failed)
        }
    }

    /**
     * Success is posted, so the handler can run off the main thread. On failure the call's data is
     * cleared before acceptCallFailed is raised.
     */
    fun handleOnAcceptCallConfirmed(onAcceptCallConfirmed : CallingUiEvents.OnAcceptCallConfirmed) {
        AppLog.d(TAG,"handleOnAcceptCallConfirmed " + onAcceptCallConfirmed.isSuccess)
        if(onAcceptCallConfirmed.isSuccess) {
            _isCallAccepted.postValue(true)
        }else {
            CallInteractor.clearCallDataOnCallEnd(onAcceptCallConfirmed.callId)
            _acceptCallFailed.postValue(true)

        }

    }

    /**
     * Copies the route reported by the media layer onto the buttons and onto
     * CallInteractor.isSpeakerEnabled. Earpiece or wired headset turns both off; Bluetooth turns
     * Bluetooth on and speaker off; speaker turns Bluetooth off and speaker on. Any other type
     * changes nothing.
     */
    fun handleOnAudioStateChanged(onAudioStateChanged: CallingUiEvents.OnAudioStateChanged) {
        AppLog.d(TAG, "handleOnAudioStateChanged() onAudioStateChanged=$onAudioStateChanged")
        when (onAudioStateChanged.audioDeviceType) {
            MediaAgent.AudioDeviceType.AUDIO_EAR_PIECE, MediaAgent.AudioDeviceType.AUDIO_WIRED_HEADSET -> {
                _btstatus.value = false
                setSpeakerStatus(false)
                CallInteractor.isSpeakerEnabled = false
            }
            MediaAgent.AudioDeviceType.AUDIO_BLUETOOTH -> {
                _btstatus.value = true
                setSpeakerStatus(false)
                CallInteractor.isSpeakerEnabled = false
            }
            MediaAgent.AudioDeviceType.AUDIO_SPEAKER -> {
                _btstatus.value = false
                setSpeakerStatus(true)
                CallInteractor.isSpeakerEnabled = true
            }
            else -> {

            }
        }
    }
    /**
     * Only when both hold and add succeed do the held and new calls become the held and active
     * sessions, with the hold button following the new call. Otherwise the new call's data is
     * cleared only if adding failed, tones stop, the two-call view ends and the active call is
     * shown again with an outgoing-failed toast.
     */
    fun handleOnHoldAndAddCallConfirmed(onHoldAndAddCallConfirmed : CallingUiEvents.OnHoldAndAddCallConfirmed) {
        AppLog.d(TAG, "callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)
        AppLog.d(TAG, "handleOnHoldAndAcceptCallConfirmed heldCallId : " + onHoldAndAddCallConfirmed.heldCallId + " acceptedCallId : " + onHoldAndAddCallConfirmed.addedCallId + " HoldSuccess: " + onHoldAndAddCallConfirmed.isHoldSuccess + "  +  AddedSuccess: " + onHoldAndAddCallConfirmed.isAddSuccess)
        if (onHoldAndAddCallConfirmed.isAddSuccess && onHoldAndAddCallConfirmed.isHoldSuccess) {
            CallInteractor.mHeldCallSessionId = onHoldAndAddCallConfirmed.heldCallId
            CallInteractor.mActiveCallSessionId = onHoldAndAddCallConfirmed.addedCallId
            CallInteractor.callDetailInfoMap[onHoldAndAddCallConfirmed.heldCallId]?.isOnHold = true

            updateHoldButton(CallInteractor.mActiveCallSessionId)
        } else {
            if (!onHoldAndAddCallConfirmed.isAddSuccess) {
                CallInteractor.clearCallDataOnCallEnd(onHoldAndAddCallConfirmed.addedCallId
                        )
            }
            mNotifier.stopPlayingRingtone()
            mNotifier.stopPlayingRingBack()
            setHoldStatus(false)
            setIsMultiCall(false)
            updateCallDetails(CallInteractor.mActiveCallSessionId)
            showToast(R.string.outgoing_call_failed)
        }


    }

    /**
     * On success the ended call's data is cleared and the added call becomes active. The old
     * active call moves to held only when a held id already exists and the old active id is
     * neither the added nor the ended call. Failure only shows a toast. In both cases the active
     * call is redisplayed and ringtone and ringback stop.
     */
    fun handleOnEndAndAddCallConfirmed(onEndAndAddCallConfirmed : CallingUiEvents.OnEndAndAddCallConfirmed) {
        AppLog.d(TAG, "handleOnEndAndAddCallConfirmed() == mActiveCallSessionId: " + CallInteractor.mActiveCallSessionId + " mHeldCallSessionId: " + CallInteractor.mHeldCallSessionId + " onEndAndAddCallConfirmed: " + onEndAndAddCallConfirmed)
        if(onEndAndAddCallConfirmed.isEndSuccess && onEndAndAddCallConfirmed.isAddSuccess) {
            CallInteractor.clearCallDataOnCallEnd(onEndAndAddCallConfirmed.endedCallId )
            if((CallInteractor.mHeldCallSessionId != null) && (CallInteractor.mActiveCallSessionId != onEndAndAddCallConfirmed.addedCallId) &&
                    (CallInteractor.mActiveCallSessionId != onEndAndAddCallConfirmed.endedCallId)) {
                CallInteractor.mHeldCallSessionId = CallInteractor.mActiveCallSessionId
            }
            CallInteractor.mActiveCallSessionId = onEndAndAddCallConfirmed.addedCallId
        } else {
            showToast(R.string.outgoing_call_failed)
        }
        AppLog.d(TAG, "handleOnEndAndAddCallConfirmed() == mActiveCallSessionId: " +
                CallInteractor.mActiveCallSessionId + " :: mHeldCallSessionId: " +
                CallInteractor.mHeldCallSessionId)
        updateCallDetails(CallInteractor.mActiveCallSessionId)

        mNotifier.stopPlayingRingtone()
        mNotifier.stopPlayingRingBack()
    }

    /**
     * A remote hold sets only the remote flag but still turns the hold button on.
     */
    fun handleOnCallHoldReceived(onCallHoldReceived : CallingUiEvents.OnCallHoldReceived) {
        AppLog.d(TAG, "handleOnCallHoldReceived callid : " + onCallHoldReceived.callId)
        CallInteractor.callDetailInfoMap[onCallHoldReceived.callId]?.isRemoteHold = true
        setHoldStatus(true)
    }


    /**
     * Ending a remote hold turns the hold button off even if the call is still on local hold.
     */
    fun handleOnCallUnHoldReceived(onCallUnHoldReceived : CallingUiEvents.OnCallUnHoldReceived) {
        AppLog.d(TAG, "handleOnCallUnHoldReceived callid : " + onCallUnHoldReceived.callId)
        CallInteractor.callDetailInfoMap[onCallUnHoldReceived.callId]?.isRemoteHold = false
        setHoldStatus(false)
    }

    /**
     * Returns the id mapped in mOutgoingActualCallIdMapping, or the given id when there is no
     * mapping.
     */
    private fun getTempCallSessionId(callId: String?): String? {
        AppLog.d(TAG ,"getTempCallSessionId callid : " + callId + " ")

        return CallInteractor.mOutgoingActualCallIdMapping[callId] ?: callId
    }

    /**
     * Clears the ended call's data whether or not ending succeeded. If accepting failed, endCall
     * is raised and no session id changes.
     */
    fun handleOnEndAndAcceptCallConfirmed(onEndAndAcceptCallConfirmed : CallingUiEvents.OnEndAndAcceptCallConfirmed) {
        CallInteractor.clearCallDataOnCallEnd(onEndAndAcceptCallConfirmed.endedCallId  )
        AppLog.d(TAG ,"handleOnEndAndAcceptCallConfirmed endedCallId : " + onEndAndAcceptCallConfirmed.endedCallId + " isEndSuccess: " + onEndAndAcceptCallConfirmed.isEndSuccess + " " )

        if(onEndAndAcceptCallConfirmed.isAcceptSuccess){
            CallInteractor.mActiveCallSessionId = onEndAndAcceptCallConfirmed.acceptedCallId
            updateCallDetails(CallInteractor.mActiveCallSessionId)
            mNotifier.stopPlayingRingtone()
            mNotifier.stopPlayingRingBack()
        }else{
            endCall.value = true
        }
    }

    /**
     * Clears the swap flag first, so a new swap or merge is allowed whatever happens. A successful
     * hold alone updates the hold flags and the held id. Only when the unhold also succeeded does
     * the other call become active, with the merge view following whether it is the conference,
     * and the swap event and toast fire. A failed hold sets the hold button off.
     */
    fun handleOnSwapCallsConfirmed(onSwapCallsConfirmed : CallingUiEvents.OnSwapCallsConfirmed) {
        isSwapCallInProgress = false
        if(onSwapCallsConfirmed.isHoldSuccess ) {
            CallInteractor.callDetailInfoMap[onSwapCallsConfirmed.heldCallId]?.isOnHold = true

            CallInteractor.callDetailInfoMap[onSwapCallsConfirmed.activeCallId]?.isOnHold = false
            CallInteractor.mHeldCallSessionId = onSwapCallsConfirmed.heldCallId
                if ( onSwapCallsConfirmed.isHoldSuccess && onSwapCallsConfirmed.isUnHoldSuccess) {
                    CallInteractor.mActiveCallSessionId = onSwapCallsConfirmed.activeCallId
                    if(CallInteractor.mActiveCallSessionId == CallInteractor.mConferenceCallId) {
                        setMergeCall(true)
                    } else {
                        setMergeCall(false)
                    }
                    updateCallDetails(CallInteractor.mActiveCallSessionId)
                    setIsMultiCall(true)
                    _isCallSwapClicked.value = true
                    AppLog.d(TAG,"callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)
                    showToast(R.string.calls_swapped)

                }

            AppLog.d(TAG,"handleOnSwapCallsConfirmed heldCallId : " + onSwapCallsConfirmed.heldCallId +
                    " activeCallId : " + onSwapCallsConfirmed.activeCallId + " success: " +
                    onSwapCallsConfirmed.isHoldSuccess + " ")
        } else {
            setHoldStatus(false)
            showToast(R.string.call_swap_failed)
        }
    }

    /**
     * For the conference id it switches to the merge view and signals participants only when the
     * list has entries; number, hold and mic are left alone. For any other id it shows that call's
     * number if known, syncs the hold and mic buttons, and runs UpdateCallDetailsJob on the IO
     * dispatcher with the details, which may be null. When the given id and the conference id are
     * both null they compare equal, so the first branch runs.
     */
    fun updateCallDetails(activeCallId: String?) {
        AppLog.d(TAG, "updateCallDetails activeCallId : $activeCallId" +
            " callDetailInfoMap " + CallInteractor.callDetailInfoMap.entries)
        if (activeCallId == CallInteractor.mConferenceCallId) {
            setMergeCall(true)
            if (getConfParticipantsList().isNotEmpty()) {
                _confParticipantsUpdated.postValue(true)
            }
        } else {
            setMergeCall(false)
            val callInfo = CallInteractor.callDetailInfoMap[activeCallId]
            callInfo?.strRemotePartyNumber?.let { setRemoteNumber(it) }
            updateHoldButton(activeCallId)
            setMicStatus(CallInteractor.isMuted() ?: false)
            viewModelScope.launch(ioDispatcher) { UpdateCallDetailsJob(callInfo, this@ConnectedCallViewModel)() }
        }
    }

    /**
     * Handles a call ended by the network or the remote side. It tidies the detail map and
     * conference state first, then decides by comparing the ended id with the current active and
     * held ids.
     */
    fun handleOnReceivedCallEnded( onReceivedCallEnded : CallingUiEvents.OnReceivedCallEnded) {
        AppLog.d(TAG,"handleOnReceivedCallEnded() callid : " + onReceivedCallEnded.callId +
                " mActiveCallSessionId : " + CallInteractor.mActiveCallSessionId + " mHeldCallSessionId: " + CallInteractor.mHeldCallSessionId)
            val callInfo = CallInteractor.callDetailInfoMap[onReceivedCallEnded.callId]
            val lineId = callInfo?.lineId
            if (callInfo != null) {
                when {
                    // An outgoing call that never connected and is the only call counted: only the
                    // two-call view is reset and the held call's name or number is shown, then the
                    // method returns before any conference or session cleanup.
                    callInfo.callStatus != CallStatus.CONNECTED && callInfo.callType == CallType.OUTGOING.ordinal && CallInteractor.getCallCount() == 1 -> {
                        setIsMultiCall(false)
                        val callId = CallInteractor.mHeldCallSessionId
                        getRemoteNumber(callId)?.let { setRemoteNumber(it) }
                        return
                    }
                    // Only connected calls have their data cleared here; calls in other states
                    // keep their entry.
                    callInfo.callStatus == CallStatus.CONNECTED -> {
                        CallInteractor.clearCallDataOnCallEnd(onReceivedCallEnded.callId)
                    }
                }
                // A call outside the conference ending while a conference exists ends the two-call
                // view.
                if(callInfo?.confCallId.isNullOrEmpty()){
                    if(!CallInteractor.mConferenceCallId.isNullOrEmpty()){
                        setIsMultiCall(false)
                    }
                }
            }

            // When the conference itself ends, its id, CallInteractor's participant list, the
            // Utils timer and this view model's snapshot are all cleared.
            if (onReceivedCallEnded.callId == CallInteractor.mConferenceCallId) {
                CallInteractor.mConferenceCallId = null
                CallInteractor.confParticipantsList.clear()
                Utils.stopTimer()
                clearConfList()
            }
            if (CallInteractor.getNumberOfActiveCalls() == 1) {
                setIsMultiCall(false)
            }
        when (onReceivedCallEnded.callId) {
            // Ending the active call: if no calls remain, the detail map and active id are cleared
            // and ringback stops; otherwise a held call is promoted to active and redisplayed.
            // Either way the call-log event carries the ended call's line and isMTCallEndReceived
            // turns true.
            CallInteractor.mActiveCallSessionId -> {
                if(CallInteractor.getNumberOfActiveCalls() == 0){
                    CallInteractor.callDetailInfoMap.clear()
                    CallInteractor.mActiveCallSessionId = null
                    mNotifier.stopPlayingRingBack()
                }else {
                    if (CallInteractor.mHeldCallSessionId != null) {
                        CallInteractor.mActiveCallSessionId = CallInteractor.mHeldCallSessionId
                        CallInteractor.mHeldCallSessionId = null
                    }
                    updateCallDetails(CallInteractor.mActiveCallSessionId)
                }
                _syncCallLog.value = lineId
                setIsMTCallEndReceived(true)
            }
            // Ending the held call only forgets the held id.
            CallInteractor.mHeldCallSessionId -> {
                CallInteractor.mHeldCallSessionId = null
            }
            else -> {

            }
        }
    }

    /**
     * Does nothing while getCallCount() is 2. Otherwise it moves the active and held ids like
     * handleOnReceivedCallEnded, but without clearing call data, sending the call-log event or
     * setting isMTCallEndReceived. The conference id and CallInteractor's participant list are
     * cleared after the id switch, and clearConfList is not called.
     */
    fun handleOnEndCallConfirmed( onEndCallConfirmed : CallingUiEvents.OnEndCallConfirmed) {
        AppLog.d(TAG, "handleOnEndCallConfirmed callid : " + onEndCallConfirmed.callId + " mActiveCallSessionId : " + CallInteractor.mActiveCallSessionId +
        " mHeldCallSessionId: " + CallInteractor.mHeldCallSessionId + " ")
            if(CallInteractor.getCallCount() == 2) {
                return

            }
        when (onEndCallConfirmed.callId) {
            CallInteractor.mActiveCallSessionId -> {
                if(CallInteractor.getNumberOfActiveCalls() == 0){
                    CallInteractor.callDetailInfoMap.clear()
                    CallInteractor.mActiveCallSessionId = null
                    mNotifier.stopPlayingRingBack()
                }else {
                    if (CallInteractor.mHeldCallSessionId != null) {
                        CallInteractor.mActiveCallSessionId = CallInteractor.mHeldCallSessionId
                        CallInteractor.mHeldCallSessionId = null
                    }
                    updateCallDetails(CallInteractor.mActiveCallSessionId)
                }

            }

            CallInteractor.mHeldCallSessionId -> {
                CallInteractor.mHeldCallSessionId = null
            }
            else -> {

            }
        }
        if (onEndCallConfirmed.callId == CallInteractor.mConferenceCallId) {
            CallInteractor.mConferenceCallId = null
            CallInteractor.confParticipantsList.clear()
            Utils.stopTimer()
        }
            if (CallInteractor.getNumberOfActiveCalls() == 1) {
                setIsMultiCall(false)
            }

    }

    /**
     * Prefers a non-empty originator name over the remote number; an unknown or null id gives
     * null.
     */
    private fun getRemoteNumber(callId: String?): String? {
        var remoteNumber : String? = null
        if(CallInteractor.callDetailInfoMap[callId]?.originatorName.isNullOrEmpty()) {
            remoteNumber = CallInteractor.callDetailInfoMap[callId]?.strRemotePartyNumber
        } else {
            remoteNumber = CallInteractor.callDetailInfoMap[callId]?.originatorName
        }
        return remoteNumber
    }

    /**
     * Installs each callback only when the receiver has none, so a live instance's callbacks are
     * not replaced; onCleared sets them back to null. The Bluetooth profile is set up only when it
     * is not active and the permission is granted.
     */
    fun registerAudioDevices() {
        if(HeadsetReceiver.instance.callback == null) {
            HeadsetReceiver.instance.register(BaseApplication.getApplicationContext())
            HeadsetReceiver.instance.callback = object : HeadsetReceiver.HeadsetReceiverCallback {
                override fun updateHeadSetStateChangeInfo(state: Int, microPhone: Int, headsetName: String?) {
                    // The audio route follows the plug state; the buttons are updated below.
                    RegisterAudioDevicesCallback().updateHeadSetStateChangeInfo(state, microPhone, headsetName)
                    // The raw state int is compared with the ordinal of HEADSET_PLUGGED.
                    val isHeadsetOn = state == HeadsetReceiver.HeadSetState.HEADSET_PLUGGED.ordinal
                    // Ends true only when something is plugged in and it is USB-only; nothing
                    // plugged in gives false.
                    var isOnlyUsbPluggedIn = true
                    if(Utils.isPlugged(App.applicationContext)) {
                        isOnlyUsbPluggedIn = Utils.isUsbHeadsetOnly(App.applicationContext)
                    } else
                        isOnlyUsbPluggedIn = false
                    AppLog.d(TAG, "Headset state changed:" + isHeadsetOn + " isUsbHeadsetOnly: " + isOnlyUsbPluggedIn)
                    // Buttons change only on an unplug while a USB-only device remains: Bluetooth
                    // if a Bluetooth headset is connected, otherwise speaker. Example: headset
                    // removed, USB device still attached, no Bluetooth headset gives speaker on.
                    if ((!isHeadsetOn)) {
                        if(isOnlyUsbPluggedIn) {
                            if (Utils.isBluetoothHeadsetConnected()) {
                                setBtButtonStatus(true)
                                setSpeakerStatus(false)
                            } else {
                                setSpeakerStatus(true)
                            }
                        }
                    }
                }
            }
        }
        if(!BluetoothManager.isBluetoothProfileActive() && permissionUtils.isBluetoothGranted()) {
            BluetoothManager.initializeBluetoothProfile(BaseApplication.getApplicationContext())
        }
        if(LocalBluetoothReceiver.instance.callback == null) {
            LocalBluetoothReceiver.instance.register(BaseApplication.getApplicationContext())
            LocalBluetoothReceiver.instance.callback = object : LocalBluetoothReceiver.BluetoothStateCallback {
                override fun updateBluetoothStateChange(isBTOn: Boolean) {
                    // An adapter-off report is ignored while a Bluetooth headset still counts as
                    // connected.
                    if (Utils.isBluetoothHeadsetConnected() && !isBTOn) return

                    setBtButtonStatus(isBTOn)
                    // With Bluetooth off and no earpiece, the speaker button is forced on.
                    if ((!isBTOn) && (!Utils.isSupportEarPiece(BaseApplication.getApplicationContext()))) {
                        setSpeakerStatus(true)
                    }
                }

            }
        }
    }
    /**
     * Only one switch at a time. The flag and instanceId are set before calling switchDevice; if
     * that returns false, the flag is cleared again and a failed update is sent.
     */
    fun initiateSwitchDevice(id : String) {
        if(!isSwitchDeviceInProgress) {
            instanceId = id
            isSwitchDeviceInProgress = true
            AppLog.d(TAG, "initiateSwitchDevice instanceId " + id)
            val isAPISuccess = CallInteractor.switchDevice(id)
            if(!isAPISuccess) {
                isSwitchDeviceInProgress = false
                setIsSwitchDeviceUpdate(false)
            }
        } else
            showToast(R.string.switch_device_in_progress)
    }

    /**
     * REQUEST_NOT_SENT ends the attempt with a failed update. Every other status first sends a
     * true update. REQUEST_SENT then shows an ongoing message naming the chosen device, or an
     * empty name if it is not in the list. SUCCESSFUL and FAILED end the attempt with a final
     * message. Other statuses are only logged and leave the attempt in progress.
     */
    private fun handleOnSwitchDevice(onSwitchDeviceProgress : CallingUiEvents.OnSwitchDeviceProgress) {
        AppLog.d(TAG, "handleOnSwitchDevice callId : " + onSwitchDeviceProgress.callId + " status : " + onSwitchDeviceProgress.status + " instanceId : " + instanceId)
        if(onSwitchDeviceProgress.status == CallingUiEvents.SwitchDeviceStatus.REQUEST_NOT_SENT) {
            isSwitchDeviceInProgress = false
            setIsSwitchDeviceUpdate(false)
        } else {
            setIsSwitchDeviceUpdate(true)
            when(onSwitchDeviceProgress.status) {
                CallingUiEvents.SwitchDeviceStatus.REQUEST_SENT -> {
                    val device = switchDevicesList.value?.firstOrNull { it?.instanceId == instanceId }
                    val deviceName = device?.name ?: ""
                    var string = App.applicationContext.getString(R.string.call_switch_device_ongoing_message, deviceName)
                    _switchDeviceStatus.value = Triple(string, false, null)
                }
                CallingUiEvents.SwitchDeviceStatus.SUCCESSFUL -> {
                    isSwitchDeviceInProgress = false
                    showToast(R.string.switch_device_success)
                    var string = App.applicationContext.getString(R.string.call_switch_device_success)
                        _switchDeviceStatus.value = Triple(string, true, true)
                }
                CallingUiEvents.SwitchDeviceStatus.FAILED -> {
                    isSwitchDeviceInProgress = false
                    var string = App.applicationContext.getString(R.string.call_switch_device_failure)
                        _switchDeviceStatus.value = Triple(string, true, false)
                }
                else -> {
                    AppLog.d(TAG, "handleOnSwitchDevice() == " + onSwitchDeviceProgress.status + " not handled yet!")
                }
            }
        }
    }

    /**
     * Only failure is handled here; success is handled when the conference status reaches
     * CALL_CONNECTED.
     */
    private fun handleOnMergeCallsConfirmed(onMergeCallsConfirmed : CallingUiEvents.OnMergeCallsConfirmed) {
        AppLog.d(TAG, "handleOnMergeCallsConfirmed callId : " + onMergeCallsConfirmed.conferenceCallId + " status : " + onMergeCallsConfirmed.isSuccess)
        if(!onMergeCallsConfirmed.isSuccess) {
            _isMergeCallRetry.value = true
        }
    }

    /**
     * On CALL_CONNECTED it adds a detail entry for the conference: outgoing, connected, starting
     * now, with the current mute state and this view model's lineId. The conference becomes both
     * the active and the conference id, and the held id is dropped. CALL_TIMEOUT shows a failure
     * toast; other statuses are ignored.
     */
    private fun handleOnConferenceStatusChanged( onConfStatusChanged : CallingUiEvents.OnConferenceStatusChanged) {
        AppLog.d(TAG, "handleOnConferenceStatusChanged callId : " + onConfStatusChanged.conferenceCallId + " status : " + onConfStatusChanged.status)
        if(onConfStatusChanged.status == CONFERENCECALLSTATUS.CALL_CONNECTED.value) {
            _isMergeCallClicked.value = true
            setIsMultiCall(false)
            val callDetailInfo = CallDetailInfo(
                onConfStatusChanged.conferenceCallId, "", "",
                System.currentTimeMillis(), false,
                CallType.OUTGOING.ordinal, lineId, CallStatus.CONNECTED,
                CallInteractor.isMuted() ?: false, false, false,
                false, null, false, false, false, false, false,
                onConfStatusChanged.conferenceCallId, null)
            CallInteractor.callDetailInfoMap[callDetailInfo.strSessionId!!] = callDetailInfo
            CallInteractor.mActiveCallSessionId = onConfStatusChanged.conferenceCallId
            CallInteractor.mConferenceCallId = CallInteractor.mActiveCallSessionId
            CallInteractor.mHeldCallSessionId = null
            _conferenceCallMerge.postValue(CallInteractor.mConferenceCallId)
            showToast(R.string.calls_merged)
            // Runs before clearNonConferenceCalls, while the separate calls' entries and
            // originator names are still in the map.
            for (curVS in CallInteractor.callDetailInfoMap.entries.iterator()) {
                if(!curVS.value.originatorName.isNullOrEmpty()) {
                    curVS.value.originatorName?.let {
                        callCnameMap.put(
                            curVS.value.strRemotePartyNumber!!,
                            it
                        )
                    }
                }
             }
            CallInteractor.clearNonConferenceCalls()
        } else if(onConfStatusChanged.status == CONFERENCECALLSTATUS.CALL_TIMEOUT.value){
            showToast(R.string.calls_merge_fail)
        }
    }

    /**
     * Refused while a swap is pending. Without a conference it snapshots the current calls into
     * _confpartList and sends their numbers to mergeCall; with one call, that snapshot and the
     * number list are empty. When a conference exists it asks CallInteractor to add a participant
     * instead.
     */
    fun onMergeCall() {
        AppLog.d(TAG, "onMergeCall")
        if(isSwapCallInProgress) {
            showToast(R.string.calls_merge_during_swap)
            return
        }
        if (CallInteractor.mConferenceCallId.isNullOrEmpty()) {
            _confpartList.setValue(getConferenceParticipants())
            val msisdnList = _confpartList.getValue()?.let { getMsisdnFromConfParticipants(it) }
            msisdnList?.let { CallInteractor.mergeCall(it) }
        } else {
            CallInteractor.addParticipantToConf()
        }
    }

    /**
     * Builds one participant per detail entry, but only when more than one call exists. It
     * rewrites each entry's strRemotePartyNumber in place through replaceAddChar, so the change
     * stays in CallInteractor's map. An empty name becomes the default callee name; a null name
     * stays null.
     */
    fun getConferenceParticipants(): MutableList<ConferenceParticipant> {
        AppLog.d(TAG, "getConferenceParticipants")
        val conferenceParticipantList: MutableList<ConferenceParticipant> = ArrayList()
        var conferenceParticipant: ConferenceParticipant
        if (CallInteractor.getCallCount() > 1) {
            for (curCallInfo in CallInteractor.callDetailInfoMap
                    .entries.iterator()) {
                val info: CallDetailInfo = curCallInfo.value
                info.strRemotePartyNumber =
                    info.strRemotePartyNumber?.let { Utils.replaceAddChar(it) }

                conferenceParticipant = ConferenceParticipant(
                    if(info.strRemotePartyName?.isEmpty() == true) App.applicationContext.getString(R.string.callee_default_name) else info.strRemotePartyName,info.strRemotePartyNumber )
                conferenceParticipantList.add(conferenceParticipant)
            }
        }
        return conferenceParticipantList
    }

    /**
     * A participant without a uri is skipped and no request is made.
     */
    fun removeParticipant(participant: ConferenceParticipant) {
        AppLog.d(TAG, "removeParticipant")
        participant.mUri?.let { CallInteractor.removeParticipant(it) }
    }

    /**
     * Acts only on a successful removal from the current conference. Each participant's uri is
     * passed through replaceAddChar and compared with the removed number, and every match is
     * dropped. The result is pushed to CallInteractor and signalled even when nothing matched, but
     * not when the snapshot value is null.
     */
    fun handleOnRemoveParticipantFromConferenceConfirmed( onRemoveParticpantConfirmed :
                                                          CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed) {
        AppLog.d(TAG, "handleOnRemoveParticipantFromConferenceConfirmed confCallId : " + onRemoveParticpantConfirmed.conferenceCallId + " status : " +
        onRemoveParticpantConfirmed.isSuccess + " participant removed : " + onRemoveParticpantConfirmed.participantRemoved)
        if (CallInteractor.mConferenceCallId == onRemoveParticpantConfirmed.conferenceCallId) {
            if(onRemoveParticpantConfirmed.isSuccess) {
                val removedParticipant: String? = onRemoveParticpantConfirmed.participantRemoved
                val socketMsisdnList =
                    _confpartList.getValue()?.let { getMsisdnFromConfParticipants(it) }
                val changedList = _confpartList.getValue()?.toMutableList()

                if (socketMsisdnList?.contains(removedParticipant) == true) {
                    val it = changedList?.iterator()
                    while (it?.hasNext() == true) {
                        val next = it.next()
                        if (next.mUri?.let { Utils.replaceAddChar(it) } == removedParticipant) {
                            it.remove()
                        }
                    }
                }
                if (changedList != null) {
                    CallInteractor.updateConferenceParticipants(changedList)
                    _confParticipantsUpdated.postValue(true)
                }
            }
        }
    }

    /**
     * On success the conference becomes the active id with no held call, and the merge view
     * replaces the two-call view; failure is ignored.
     */
    fun handleOnAddParticipantToConferenceConfirmed( onAddParticipantConfirmed : CallingUiEvents.OnAddParticipantToConferenceConfirmed) {
        AppLog.d(TAG, "handleOnAddParticipantToConferenceConfirmed confCallId : " + onAddParticipantConfirmed.conferenceCallId + " status : " +
                onAddParticipantConfirmed.isSuccess + " participant added : " + onAddParticipantConfirmed.participantAdded + " confpartList : " + _confpartList.value?.size)
        if(onAddParticipantConfirmed.isSuccess) {
            CallInteractor.mActiveCallSessionId = onAddParticipantConfirmed.conferenceCallId
            CallInteractor.mConferenceCallId = CallInteractor.mActiveCallSessionId
            CallInteractor.mHeldCallSessionId = null
            onAddParticipantConfirmed.participantAdded
            _isMergeCallClicked.value = true

            setIsMultiCall(false)
        }
    }

     @Synchronized
    fun handleOnConferenceParticipantInfo(onConfParticipantInfo : CallingUiEvents.OnConferenceParticipantInfo) {
        AppLog.d(TAG, "handleOnConferenceParticipantInfo confCallId : " + onConfParticipantInfo.conferenceCallId + " confpartList : "
        + _confpartList.getValue()?.size  + " callStartTime : " + CallInteractor.callStartTime.entries)
        val callDetailInfo = CallInteractor.callDetailInfoMap[onConfParticipantInfo.conferenceCallId]
        if(callDetailInfo != null && !callDetailInfo.isOnHold) {
            setHoldStatus(false)
        }
        viewModelScope.launch{
            handleConferenceParticipants(onConfParticipantInfo)
        }
    }

    /**
     * Integer statuses compared with OnConferenceStatusChanged.status;
     * handleOnConferenceStatusChanged acts only on CALL_CONNECTED and CALL_TIMEOUT.
     */
    enum class CONFERENCECALLSTATUS(val value: Int) {
        CALL_TIMEOUT(0), CALL_TRYING(100), CALL_RINGING(180),
        CALL_MEDIA_ESTABLISHED(183), CALL_CONNECTED(200)}

    /**
     * Passes each uri through replaceAddChar and skips participants without a uri, so the result
     * can be shorter than the input.
     */
    fun getMsisdnFromConfParticipants(confList: List<ConferenceParticipant>): MutableList<String> {
        AppLog.d(TAG,"getMsisdnFromConfParticipants")
        val msisdnList: MutableList<String> = ArrayList(confList.size)
        for (curParticipant in confList) {
            val msisdn = curParticipant.mUri?.let { Utils.replaceAddChar(it) }
            AppLog.d(TAG, "getMsisdnFromConfParticipants " + LoggingMaskUtil.maskMsisdn(msisdn ?: "", Logger.isDebugBuild()))
            if (msisdn != null) {
                msisdnList.add(msisdn)
            }
        }
        return msisdnList
    }

    /**
     * Keeps one SimpleTimer and stops any repeat on it before starting a one-second repeat.
     * Calling it again, as updateCallScreen does, restarts that timer's schedule.
     */
    fun startCallTimer() {
        AppLog.d(TAG, "startCallTimer()")
        if (timer == null) {
            timer = SimpleTimer()
        }
        timer?.stopRepeating()
        timer?.startRepeating(1000L, callDurationTimer)
    }

    /**
     * Stops the ticks and hides the duration; the last text stays in startTime.
     */
    fun stopTimer() {
        AppLog.d(TAG, "stopTimer()")
        timer?.stopRepeating()
        _startTimeVisible.postValue(View.GONE)
    }

    /**
     * Drops the timer object, so startCallTimer creates a new SimpleTimer.
     */
    fun restartTimer() {
        AppLog.d(TAG, "restartTimer()")
        timer?.stopRepeating()
        timer = null
        startCallTimer()
    }

    /**
     * Returns null when lineId or the remote number is missing, or when lineId is empty. With a
     * conference it uses the participants' numbers, otherwise the single remote number.
     * resolveConversationId fills threadId on the IO dispatcher and join waits for it, so chatId
     * is set before returning. An empty number list leaves chatId null.
     */
    suspend fun getConversationId(): Int? {
        val lineId = this.lineId ?: return null
        var remoteEndpoint = remoteNumber.value
        if (remoteEndpoint == null) return null
        var chatId: Int? = null
        if (!lineId.isEmpty()) {
            val msisdnList: MutableList<String> = if (!CallInteractor.mConferenceCallId.isNullOrEmpty()) {
                getMsisdnFromConfParticipants(CallInteractor.confParticipantsList)
            } else {
                arrayListOf(remoteEndpoint)
            }
            if (msisdnList.isNotEmpty()) {
                val job = viewModelScope.launch (ioDispatcher){
                    val threadId = Ref.ObjectRef<Int>()
                    resolveConversationId(threadId, lineId, msisdnList)
                    chatId = threadId.element
                }
                job.join()
            }
        }
        return chatId
    }

    /**
     * Rebuilds the buttons from CallInteractor state; false does nothing. Order matters:
     * setCallAccepted(true) may force the speaker on when there is no earpiece and no Bluetooth
     * headset, and the later setSpeakerStatus sets it back to CallInteractor.isSpeakerEnabled.
     */
    fun updateCallScreen(shouldUpdate: Boolean){
        AppLog.d(TAG, "updateCallScreen() shouldUpdate="+shouldUpdate+", mConferenceCallId="+ CallInteractor.mConferenceCallId)
        if(shouldUpdate){
            updateCurrentCallDuration()
            startCallTimer()
            setCallAccepted(true)
            setHoldStatus(CallInteractor.isCallOnHold())
            CallInteractor.isMuted()?.let { setMicStatus(it) }
            setSpeakerStatus(CallInteractor.isSpeakerEnabled)
            setIsMultiCall(CallInteractor.getNumberOfActiveCalls() > 1)
        }
    }

    /**
     * Fills startTime at once with setValue, so the duration shows before the first tick;
     * visibility is left to the tick. Example: a startTime 65000 ms ago gives 65 seconds.
     */
    private fun updateCurrentCallDuration() {
        val currentCallDetails = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]
        if (currentCallDetails != null && currentCallDetails.startTime != 0L) {
            val currentTime = System.currentTimeMillis()
            val duration = (currentTime - currentCallDetails.startTime) / 1000
            val durationString = Utils.getDurationString(duration)
            _startTime.value = durationString
        }
    }

    /**
     * Uses setValue, so it must run on the main thread.
     */
    internal fun clearConfList(){
        _confpartList.setValue(emptyList())
    }

    /**
     * Leaves the two-call view when one active call remains after the reject.
     */
    fun handleOnRejectCallConfirmed(onRejectCallConfirmed : CallingUiEvents.OnRejectCallConfirmed) {
        AppLog.d(TAG, "handleOnRejectCallConfirmed")
        if (CallInteractor.getNumberOfActiveCalls() == 1) {
            setIsMultiCall(false)
        }
    }

    /**
     * Local or remote hold turns the button on; an unknown or null id turns it off.
     */
    fun updateHoldButton(callId: String?) {
        AppLog.d(TAG, "updateHoldButton $callId")
        if (CallInteractor.callDetailInfoMap[callId]?.isOnHold == true || CallInteractor.callDetailInfoMap[callId]?.isRemoteHold == true) {
            setHoldStatus(true)
        } else {
            setHoldStatus(false)
        }
    }

    /**
     * Posts a new empty list and resets isGetRegisteredDevices to false.
     */
    fun clearSwitchDeviceList() {
        AppLog.d(TAG,"clearSwitchDeviceList")
        isGetRegisteredDevices = false
        _switchDevicesList.postValue(ArrayList())
    }

    /**
     * Returns the LiveData held by DigitsAudioManager, not one owned by this view model.
     */
    fun bluetoothState() : LiveData<Int> {
        return DigitsAudioManager.bluetoothState
    }

    /**
     * Registers DigitsAudioManager's receiver for adapter state changes and records it, so
     * onCleared unregisters it.
     */
    fun registerBluetoothConectionCallBack(){
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        context?.registerReceiver(DigitsAudioManager.getCallBroadcastReceiver(), intentFilter)
        isBluetoothBroadcastRegistered = true
    }

    companion object {
        private const val TAG = "ConnectedCallViewModel"
        /**
         * Length in milliseconds of each local DTMF tone played by addToInput.
         */
        private const val TONE_LENGTH_MS = 100
    }
}
