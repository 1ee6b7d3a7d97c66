/*
 * Holds the shared UI state for calls and turns user actions and calling-bus events into updates
 * of that state. Actions such as callStart, acceptCall and endCall forward to CallInteractor and
 * stop tones through CallNotifier. The SDK's replies arrive as CallingUiEvents, which
 * subscribeToCallingEvents routes to one handler per event type. Handlers read and change the
 * process-wide CallInteractor.callDetailInfoMap and its id mappings, then publish results through
 * LiveData fields that screens observe. An outgoing call is first known by a temporary id, linked
 * to the SDK's real id when its first status arrives, and later status lookups go through that
 * link; two coroutine timers flag an unanswered call or a missing USSD reply.
 */
package com.norlerel.digits.digits3x.ui.calling.model

import com.norlerel.digits.digits3x.di.DispatcherIO
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callManager.MultiCallScenario
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.core.SingleLiveEvent
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.system.CallNotifier
import com.norlerel.digits.digits3x.system.CallOverlayService
import com.norlerel.digits.digits3x.system.OverlayScreenHandler
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.ContactsViewModel
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.norlerel.digits.syncsdk.agent.SyncAgent
import com.valsaro.android.sdk.contacts.ContactsSDK
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * This class is using for managing all call operations
 */
@HiltViewModel
class SharedCallViewModel @Inject constructor(
    application: Application,
    private val mNotifier: CallNotifier,
    private val persistenceManager: PersistenceManager,
    private val userProf: UserProfileRepository,
    private val mOverlayHandler: OverlayScreenHandler,
    private val syncAgent: SyncAgent = SyncAgent(),
    private var permissionUtils: PermissionUtils,
    @DispatcherIO private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AndroidViewModel(application) {

    @Inject
    lateinit var contactsSDK: ContactsSDK

    /**
     * Both subscriptions start as soon as the model is built. The Rx subscription is disposed in
     * onCleared, while the coroutine collection ends with viewModelScope.
     */
    init {
        subscribeToCallingEvents()
        subscribeToCoreEvents()
    }

    /**
     * Set true by handleOnCallConnected and by setCallAcceptedForEmergencyCall.
     */
    private val _isCallAccepted = SingleLiveEvent<Boolean>()
    val isCallAccepted: LiveData<Boolean> get() = _isCallAccepted
    private val _isCallStartCnf: MutableLiveData<Boolean> = MutableLiveData()
    val isCallStartCnf: LiveData<Boolean> get() = _isCallStartCnf
    /**
     * Starts false and becomes true when an outgoing call ends before connecting, or when a call
     * is canceled.
     */
    private val _isCallEndReceived: MutableLiveData<Boolean> = MutableLiveData(false)
    val isCallEndReceived: LiveData<Boolean> get() = _isCallEndReceived
    private val _isCallMuteSuccess: MutableLiveData<Boolean> = MutableLiveData()
    val isCallMuteSuccess: LiveData<Boolean> get() = _isCallMuteSuccess
    private val _isCallUnMuteSuccess: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Display text for the other call in a multi-call. It is filled asynchronously by
     * setMultiCallRemoteNumber or with the conference label, and reset to an empty string when
     * only one call remains.
     */
    private val _multiCallRemoteNumber: MutableLiveData<String?> = MutableLiveData("")
    val multiCallRemoteNumber: LiveData<String?> get() = _multiCallRemoteNumber

    /**
     * Integer statuses compared with OnCallStatusChanged.status in handleOnCallStatusChanged; any
     * other value is ignored there.
     */
    enum class OUTGOINGCALLSTATUS(val value: Int) {
        CALL_TRYING(100),
        CALL_RINGING(180),
        CALL_MEDIA_ESTABLISHED(183),
        CALL_CONNECTED(200)
    }

    /**
     * A Kotlin object, so there is one copy shared by every instance of this model for the life of
     * the process. Each OnStartCallConfirmed overwrites all four fields.
     */
    object outgoingCallObject {
        var mSuccess = false
        var mIsVideo = false
        var mIsSecondCall = false
        var mCallId: String? = null
    }

    /**
     * Seeded from CallInteractor's current status, so a model created during a call starts with
     * the live state.
     */
    private val _callStateChange = MutableLiveData<CallStatus>(CallInteractor.getOngoingCallStatus())
    val callStateChange: LiveData<CallStatus> get() = _callStateChange
    /**
     * True shows the active-call banner. It is set true only when the first connected call is held
     * neither locally nor remotely.
     */
    private val _isActiveCallBanner: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _isMultiCallInit: MutableLiveData<Boolean> = MutableLiveData(false)
    private val _multiCallRemoteName: MutableLiveData<String?> = MutableLiveData("")
    val multiCallRemoteName: LiveData<String?> get() = _multiCallRemoteName
    val isActiveCallBanner: LiveData<Boolean> get() = _isActiveCallBanner
    val isMultiCallInit: LiveData<Boolean> get() = _isMultiCallInit


    var contactsViewModel: ContactsViewModel? = null
    val isCallUnMuteSuccess: LiveData<Boolean> = _isCallUnMuteSuccess
    private val _showCMProgressDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    val showCMProgressDialog: LiveData<Boolean> = _showCMProgressDialog
    private val _ussdProgressDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    val ussdProgressDialog: LiveData<Boolean> = _ussdProgressDialog
    /**
     * Holds the text of the USSD reply, or the error string once the USSD timeout fires.
     */
    private val _ussdResultDialog: MutableLiveData<String> = MutableLiveData("")
    val ussdResultDialog: LiveData<String> = _ussdResultDialog
    private val _imrnNumberConfirmed: MutableLiveData<Boolean> = MutableLiveData()
    val imrnNumberConfirmed: LiveData<Boolean> = _imrnNumberConfirmed
    /**
     * Raised together with callErrorReason when an outgoing call that never connected ends with a
     * non-empty reason.
     */
    private val _showCallErrorDlg = MutableLiveData(false)
    val showCallErrorDlg: LiveData<Boolean> get() = _showCallErrorDlg
    private val _callTimeout: MutableLiveData<Boolean> = MutableLiveData(false)
    val callTimeout: LiveData<Boolean> = _callTimeout
    /**
     * Handle of the calling-event subscription; it is disposed in onCleared.
     */
    var outgoingCallingEventsDisposable: Disposable? = null
    var callErrorReason: String? = ""
    var lineId: String? = null
    /**
     * Set back to false when one call remains after a call ends.
     */
    var isMulticall = false
    private val _onSignOutPNS = SingleLiveEvent<Unit>()
    val onSignOutPNS: LiveData<Unit> = _onSignOutPNS
    /**
     * Timer jobs are kept so they can be canceled; each is null when not started or after
     * cancelation.
     */
    private var callInviteTimeoutJob: Job? = null
    private var ussdResultTimeoutJob: Job? = null

    fun setIsCallAccepted(isCallAccepted: Boolean) {
        this._isCallAccepted.value = isCallAccepted
    }

    /**
     * Action - Call start success operation
     * <p>
     * on success set true and otherwise set false
     */
    fun setIsCallStartCnf(isCallStartCnf: Boolean) {
        this._isCallStartCnf.value = isCallStartCnf
    }

    fun setIsCallEndReceived(isCallEndReceived: Boolean) {
        this._isCallEndReceived.value = isCallEndReceived
    }

    fun setIsCallMuteSuccess(isCallMuteSuccess: Boolean) {
        this._isCallMuteSuccess.value = isCallMuteSuccess
    }

    fun setCallStatus(callStatus: CallStatus) {
        this._callStateChange.value = callStatus
    }

    fun setIsActiveCallBanner(isActiveCallBanner: Boolean) {
        this._isActiveCallBanner.value = isActiveCallBanner
    }

    fun setIsMultiCallInit(isMultiCallInit: Boolean) {
        this._isMultiCallInit.value = isMultiCallInit
    }

    /**
     * Handles Multicall if already present
     * */
    fun checkAndUpdateMultiCallStatus(isMultiCall: Boolean) {
        AppLog.d(TAG, "checkAndUpdateMultiCallStatus() == isMultiCall: $isMultiCall")
        if (isMultiCall) {
            // Uses the first CONNECTED entry in map iteration order; if no call is connected,
            // nothing changes. A hold on either side hides the banner: isOnHold=false with
            // isRemoteHold=true gives a banner value of false.
            val firstCallId = CallInteractor.callDetailInfoMap.values.find {
                it.callStatus == CallStatus.CONNECTED
            }
            firstCallId?.let {
                val isCallOnHold = (it.isOnHold || it.isRemoteHold)
                AppLog.d(TAG, "checkAndUpdateMultiCallStatus() == firstCallId: ${it.strSessionId} isCallOnHold: $isCallOnHold")
                setMultiCallNumber(it.strSessionId)
                setIsActiveCallBanner(!isCallOnHold)
                setIsMultiCallInit(true)
            }
        }
    }

    /**
     * Updates Active Call Status
     * */
    fun updateActiveCallStatus() {
        AppLog.d(TAG, "updateActiveCallStatus")
        // Uses the same first-CONNECTED lookup as checkAndUpdateMultiCallStatus, but only
        // refreshes the banner and leaves the remote number and multi-call flag alone.
        val firstCallId = CallInteractor.callDetailInfoMap.values.find {
            it.callStatus == CallStatus.CONNECTED
        }
        firstCallId?.let {
            val isCallOnHold = (it.isOnHold || it.isRemoteHold)
            AppLog.d(TAG, "updateActiveCallStatus() == firstCallId: ${it.strSessionId} isCallOnHold: $isCallOnHold")
            setIsActiveCallBanner(!isCallOnHold)
        }
    }

    /**
     * Gets remote number for assigned callID
     * */

    fun setMultiCallRemoteNumber(callId: String) {
        // The number is read before the coroutine launches. If the entry or its number is missing,
        // nothing is posted and the old value stays.
        val remoteNumber = CallInteractor.callDetailInfoMap[callId]?.strRemotePartyNumber
        AppLog.d(TAG, "setMultiCallRemoteNumber $callId $remoteNumber")
        viewModelScope.launch(defaultDispatcher) {
            remoteNumber?.let {
                // Runs on defaultDispatcher, so the result is posted rather than set. An empty
                // resolved name falls back to the call's originatorName when non-empty, and
                // otherwise to the number extracted from the URI.
                var displayName = Utils.getRemotePartyNameForDisplay(it, defaultDispatcher)
                if (displayName.isNullOrBlank()) {
                    displayName = CallInteractor.callDetailInfoMap[callId]?.originatorName.let { name ->
                        if (!name.isNullOrEmpty()) name else Utils.extractNumberFromUriLink(it)
                    }
                }
                _multiCallRemoteNumber.postValue(displayName)
            }
        }
    }

    fun setMultiCallRemoteName(multiCallRemoteName: String) {
        this._multiCallRemoteName.value = multiCallRemoteName
    }

    fun setIsCallUnMuteSuccess(isCallUnMuteSuccess: Boolean) {
        this._isCallUnMuteSuccess.value = isCallUnMuteSuccess
    }

    /**
     * Reset call timeout call back
     * */
    fun resetCallTimeOutFlag() {
        // postValue lets this be called from any thread. Resetting to false lets a later timeout
        // be seen as a fresh change.
        this._callTimeout.postValue(false)
    }

    /**
     * Action - Start a call
     * <p>
     * @param receiverAddress - Receiver address - Should be valid number or string
     * @param lineId - Digits line ID
     * @param isVideo - Video call flag
     * <p>
     * If you want auto video call then put true otherwise false for audio call
     */

    fun callStart(receiverAddress: String?, lineId: String?, isVideo: Boolean): Boolean {
        AppLog.d(
            TAG,
            "receiverAddress : ${
                LoggingMaskUtil.maskMsisdn(receiverAddress.orEmpty(), Logger.isDebugBuild())
            } lineId ${
                LoggingMaskUtil.maskMsisdn(lineId.orEmpty(), Logger.isDebugBuild())
            } isVideo $isVideo"
        )
        // A second call to a number that already has an entry in the map is refused. A return of
        // true only means the start was scheduled, not that the call connected. A null address
        // matches only entries whose number is also null.
        val firstCallIf = CallInteractor.callDetailInfoMap.values.firstOrNull {
            it.strRemotePartyNumber.equals(receiverAddress)
        }
        return if (firstCallIf == null) {
            viewModelScope.launch {
                // This runs on viewModelScope's main dispatcher, which is why the dialogs below
                // can be set with .value.
                persistenceManager.lastNumberDialed = receiverAddress.orEmpty()
                //Set current call status is connecting
                _callStateChange.postValue(CallStatus.CONNECTING)
                // Cellular mode applies only when the stored flag converts to 1. In that mode the
                // call goes out through an IMRN request and the native dialer instead of
                // CallInteractor.startCall.
                val isCellularMode = userProf.getIsCellularMode().toInt() == 1
                val isUssdNumber =
                    receiverAddress?.let { Utils.isUSSDNumber(it) } ?: run { false }
                if (!isCellularMode) {
                    // The USSD progress dialog appears only for USSD numbers outside cellular
                    // mode. The reply or the timeout later fills ussdResultDialog.
                    if (isUssdNumber) {
                        _ussdProgressDialog.value = true
                    }
                    CallInteractor.startCall(receiverAddress, lineId, isVideo)
                } else {
                    // handleOnGetImrnStatusChanged hides this dialog. The IMRN request is sent
                    // only when both lineId and receiverAddress are non-null.
                    _showCMProgressDialog.value = true
                    lineId?.let {
                        receiverAddress?.let {
                            CallInteractor.getImrn(
                                Utils.getNativeLine(),
                                lineId,
                                receiverAddress
                            )
                        }
                    }
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * Action - Accepts incoming call
     */
    fun acceptCall(callId: String?, videoAsAudio: Boolean) {
        AppLog.d(TAG, "acceptCall : " + callId + " videoAsAudio " + videoAsAudio)
        // The map entry is marked CONNECTING right away, before the SDK confirms. The LiveData
        // moves to CONNECTED on OnCallConnected or on a successful OnAcceptCallConfirmed. Both
        // ringback and ringtone are stopped.
        CallInteractor.acceptCall(callId, videoAsAudio)
        CallInteractor.callDetailInfoMap[callId]?.callStatus = CallStatus.CONNECTING
        setCallStatus(CallStatus.CONNECTING)
        mNotifier.stopPlayingRingBack()
        mNotifier.stopPlayingRingtone()
    }

    /**
     * Action - Holds Ongoing call and accepts incoming call
     */
    fun holdAndAcceptCall(callId: String?, videoAsAudio: Boolean, lineId: String?, remoteNumber: String?) {
        AppLog.d(TAG, "holdAndAcceptCall : " + callId + " videoAsAudio " + videoAsAudio)
        // Unlike acceptCall, this stops only the ringback.
        CallInteractor.holdAndAcceptCall(callId, videoAsAudio, lineId, remoteNumber)
        mNotifier.stopPlayingRingBack()
    }

    /**
     * Action - Rejects incoming call
     */
    fun rejectCall(callId: String?) {
        AppLog.d(TAG, "rejectCall : $callId")
        CallInteractor.rejectCall(callId)
        mNotifier.stopPlayingRingtone()
    }

    /**
     * Action - End call operation
     * <p>
     * @param callId - An active call ID
     */
    fun endCall(callId: String = "") {
        AppLog.d(TAG, "endCall : $callId mActiveCallSessionId : ${CallInteractor.mActiveCallSessionId}")
        // An empty callId falls back to the active session. The temp-id mapping is removed under
        // the id as passed in, not the resolved one. If the active session id is null, no end
        // request is sent, but ringback still stops.
        val endCallSessionId = callId.ifEmpty { CallInteractor.mActiveCallSessionId }
        CallInteractor.mOutgoingTempCallIdMapping.remove(callId)
        endCallSessionId?.let { CallInteractor.endCall(it) }
        mNotifier.stopPlayingRingBack()
    }

    /**
     * Action - End call and accept other call operation
     * <p>
     * @param callId - An active call ID
     * @param videoAsAudio - if true, accept video call as audio
     */
    fun endAndAcceptCall(callId: String?, videoAsAudio: Boolean) {
        AppLog.d(TAG, "endAndAcceptCall : " + callId + " videoAsAudio " + videoAsAudio)
        // The call-log sync uses the line of callId and runs before the end-and-accept request; it
        // is skipped when that line is null.
        triggerDeltaSync(CallInteractor.getLineForCall(callId))
        CallInteractor.endAndAcceptCall(callId, videoAsAudio)
        mNotifier.stopPlayingRingBack()
    }

    private fun subscribeToCoreEvents() {
        viewModelScope.launch {
            // The Rx stream is turned into a Flow and collected in viewModelScope, so this
            // subscription needs no Disposable and ends with the model.
            UiEventManager
                .observeEventsOnMainThread()
                .ofType(CoreUiEvents.OnSignoutPNSReceived::class.java)
                .asFlow()
                .collect { event ->
                    AppLog.d(TAG, "subscribeToCoreEvents() event=$event")
                    handleSignout()
                }
        }
    }

    private fun handleSignout() {
        AppLog.d(TAG, "handleSignout()")
        // While an emergency call is active the sign-out event is dropped, so observers of
        // onSignOutPNS get nothing.
        if (CallInteractor.isEmergencyCallActive) {
            AppLog.d(TAG, "handleSignout() EM call active. Do not finish CallActivity")
            return
        }
        _onSignOutPNS.call()
    }

    /**
     * Action - Subscribe to RxEventBus once activity gets created
     */
    fun subscribeToCallingEvents() {
        AppLog.d(TAG, "subscribeToCallingEvents")

        // Each handled event type goes to its own handler, and unmatched types fall into the empty
        // branch.
        outgoingCallingEventsDisposable =
            UiEventManager.observeEventsOnMainThread()
                .ofType(CallingUiEvents::class.java)
                .subscribe { event ->
                    AppLog.d(
                        TAG,
                        "Received CallingUiEvent, event=$event"
                    )
                    when (event) {
                        is CallingUiEvents.OnCallHoldStatusChanged -> handleOnCallHoldStatusChanged(
                            event
                        )

                        is CallingUiEvents.OnStartCallConfirmed -> handleOnStartCallConfirmed(event)
                        is CallingUiEvents.OnCallStatusChanged -> handleOnCallStatusChanged(event)
                        is CallingUiEvents.OnCallConnected -> handleOnCallConnected(event)
                        is CallingUiEvents.OnEndCallConfirmed -> handleOnEndCallConfirmed(event)
                        is CallingUiEvents.OnCallCanceled -> handleOnCallCanceled(event)
                        is CallingUiEvents.OnOutgoingConnectionFailed -> handleOnOutgoingConnectionFailed(
                            event
                        )

                        is CallingUiEvents.OnOutgoingCallFailed -> handleOnOutgoingCallFailed(event)
                        is CallingUiEvents.OnReceivedCallEnded -> handleOnReceivedCallEnded(event)
                        is CallingUiEvents.OnGetImrnStatusChanged -> handleOnGetImrnStatusChanged(
                            event
                        )

                        is CallingUiEvents.OnAcceptCallConfirmed -> handleOnAcceptCallConfirmed(
                            event
                        )

                        is CallingUiEvents.OnUSSDResponseReceived -> handleOnUssdResponseReceived(
                            event
                        )

                        else -> {

                        }
                    }
                }
    }

    /*
    * Updates the active call banner based on the hold status trigger from SDK
    * */
    fun handleOnCallHoldStatusChanged(onCallHoldStatusChanged: CallingUiEvents.OnCallHoldStatusChanged) {
        AppLog.d(
            TAG,
            "handleOnCallHoldStatusChanged() == callId :${onCallHoldStatusChanged.callId} isSuccess :${onCallHoldStatusChanged.isSuccess} isRemote: ${onCallHoldStatusChanged.isRemote}"
        )
        // Acts only on a successful hold with more than one active call. If the held call is the
        // first CONNECTED entry, the banner is hidden. This handler never shows the banner.
        if (onCallHoldStatusChanged.isSuccess && CallInteractor.getNumberOfActiveCalls() > 1) {
            CallInteractor.callDetailInfoMap.values.find {
                it.callStatus == CallStatus.CONNECTED
            }?.let {
                if (it.strSessionId == onCallHoldStatusChanged.callId) {
                    setIsActiveCallBanner(false)
                }
            }
        }
    }

    fun handleOnStartCallConfirmed(onStartCallConfirmed: CallingUiEvents.OnStartCallConfirmed) {
        AppLog.d(
            TAG,
            "handleOnStartCallConfirmed callid : ${onStartCallConfirmed.callId} success : ${onStartCallConfirmed.isSuccess}"
        )
        onStartCallConfirmed.let {
            // Stored in the shared outgoingCallObject whatever the success flag, so readers always
            // see the most recent confirmation.
            outgoingCallObject.mSuccess = it.isSuccess
            outgoingCallObject.mIsVideo = it.isVideo
            outgoingCallObject.mIsSecondCall = it.isSecondCall
            outgoingCallObject.mCallId = it.callId

            // temp-callID mapping
            CallInteractor.mLastOutgoingCallID = it.callId
            // mLastOutgoingCallID, set just above, is the temporary id that
            // handleOnCallStatusChanged pairs with the SDK's real id. Only the first ongoing-call
            // entry receives the id.
            CallInteractor.onGoingCallInfo.firstOrNull()?.let { onGoingCall ->
                // keep both Ids in onGoingCallInfo
                onGoingCall.callid = it.callId
            }
        }
        onStartCallConfirmed.let {
            setIsCallStartCnf(it.isSuccess)
        }
        // On success the call becomes the active session and its map entry takes the video flag.
        // On failure its data is cleared, so callStart will not refuse a retry to the same number.
        if (onStartCallConfirmed.isSuccess) {
            CallInteractor.mActiveCallSessionId = onStartCallConfirmed.callId
            _isCallStartCnf.value = true
            CallInteractor.callDetailInfoMap[onStartCallConfirmed.callId]?.isVideo = onStartCallConfirmed.isVideo
        } else {
            CallInteractor.clearCallDataOnCallEnd(onStartCallConfirmed.callId)
        }
    }


    fun handleOnCallStatusChanged(onCallStatusChanged: CallingUiEvents.OnCallStatusChanged) {
        AppLog.d(
            TAG,
            "handleOnCallStatusChanged() callid : ${onCallStatusChanged.callId} status : ${onCallStatusChanged.status} stopPlayRBT : ${onCallStatusChanged.stopPlayingRbt}"
        )
        // find the temp-ID and clear it
        val lastOutgoingCall = CallInteractor.mLastOutgoingCallID
        // Ids are linked once per outgoing call. This needs a status of at least 100, a non-empty
        // real id, a pending temp id, and no existing mapping for that temp id. Example: temp id
        // t1 from OnStartCallConfirmed and status 100 for r7 store t1→r7 and r7→t1, then clear the
        // pending id, so later events for r7 are looked up as t1.
        if (onCallStatusChanged.status >= 100 && !TextUtils.isEmpty(onCallStatusChanged.callId) &&
            !lastOutgoingCall.isNullOrEmpty() && CallInteractor.mOutgoingTempCallIdMapping[lastOutgoingCall] == null
        ) {
            AppLog.d(TAG, "onCallStatusChanged Adding call mapping: temp-callID: $lastOutgoingCall actual-callID:${onCallStatusChanged.callId}")
            // save mapping
            CallInteractor.mOutgoingTempCallIdMapping[lastOutgoingCall] = onCallStatusChanged.callId
            // reverse mapping
            CallInteractor.mOutgoingActualCallIdMapping[onCallStatusChanged.callId] = lastOutgoingCall
            CallInteractor.mLastOutgoingCallID = null
        } // else it's subsequent state changes

        // Status events are looked up under the temp id that the outgoing call's map entry uses.
        // Ids with no map entry are ignored.
        val mapCallID = getTempCallSessionId(onCallStatusChanged.callId)
        if (CallInteractor.callDetailInfoMap.containsKey(mapCallID)) {
            // ignore status events for call IDs not sent by us earlier
            when {
                onCallStatusChanged.status == OUTGOINGCALLSTATUS.CALL_TRYING.value -> {
                    CallInteractor.callDetailInfoMap[mapCallID]?.callStatus = CallStatus.CONNECTING
                    _callStateChange.value = CallStatus.CONNECTING
                }

                onCallStatusChanged.status == OUTGOINGCALLSTATUS.CALL_RINGING.value -> {
                    // A null stopPlayingRbt does not equal false, so ringback and the RINGING map
                    // state are skipped. The proximity sensor update and the RINGING LiveData
                    // still happen in every case.
                    if (onCallStatusChanged.stopPlayingRbt == false) {
                        CallInteractor.setAudioDeviceforCall()
                        mNotifier.startPlayingRingBack()
                        CallInteractor.callDetailInfoMap[mapCallID]?.callStatus = CallStatus.RINGING
                    }
                    //Updates proximitysensor with respect to call status
                    CallInteractor.updateProximitySensorMode(2, false)
                    _callStateChange.value = CallStatus.RINGING
                }

                onCallStatusChanged.status == OUTGOINGCALLSTATUS.CALL_MEDIA_ESTABLISHED.value -> {
                    // Here a null flag takes the else branch and stops ringback.
                    if (onCallStatusChanged.stopPlayingRbt == false) {
                        mNotifier.startPlayingRingBack()
                    } else {
                        mNotifier.stopPlayingRingBack()
                    }
                }

                onCallStatusChanged.status == OUTGOINGCALLSTATUS.CALL_CONNECTED.value -> {
                    // The connection time is stamped when the connected status arrives.
                    // handleOnCallConnected may stamp it again for outgoing calls.
                    CallInteractor.callDetailInfoMap[mapCallID]?.startTime = System.currentTimeMillis()
                    CallInteractor.callDetailInfoMap[mapCallID]?.callStatus = CallStatus.CONNECTED
                    mNotifier.stopPlayingRingBack()
                    _callStateChange.value = CallStatus.CONNECTED
                }

                else -> Unit
            }
        }
    }

    fun handleOnReceivedCallEnded(onReceivedCallEnded: CallingUiEvents.OnReceivedCallEnded) {

        // Handles only outgoing calls that never reached CONNECTED: it syncs the call log, clears
        // the data, and raises the error dialog when the reason is non-empty. The id is used as
        // received, without getTempCallSessionId. Ids missing from the map go straight to the
        // multi-call check.
        CallInteractor.callDetailInfoMap[onReceivedCallEnded.callId]?.let {
            if (it.callStatus != CallStatus.CONNECTED && it.callType == CallType.OUTGOING.ordinal) {
                AppLog.d(
                    TAG,
                    "handleOnReceivedCallEnded() callid : ${onReceivedCallEnded.callId}"
                )
                triggerDeltaSync(CallInteractor.getLineForCall(onReceivedCallEnded.callId))
                CallInteractor.clearCallDataOnCallEnd(onReceivedCallEnded.callId)

                // Show Call error dialog upon call disconnected
                onReceivedCallEnded.reason?.let { reason ->
                    if (reason.isNotEmpty()) {
                        _showCallErrorDlg.value = true
                        callErrorReason = reason
                    }
                }
                setIsCallEndReceived(true)
            }
        }
        // Update UI for multiple call once a single call remains
        val totalCall = CallInteractor.getNumberOfActiveCalls()
        // With exactly one call left, the multi-call UI is reset; with zero or two calls it is
        // left unchanged.
        if (totalCall == 1) {
            _multiCallRemoteNumber.postValue("")
            setIsActiveCallBanner(false)
            setIsMultiCallInit(false)
            isMulticall = false
        }
    }

    fun handleOnCallCanceled(onCallCanceled: CallingUiEvents.OnCallCanceled) {
        AppLog.d(
            TAG,
            "handleOnCallCanceled() callid : ${onCallCanceled.callId}"
        )
        // Unlike handleOnReceivedCallEnded, this clears the call regardless of its direction or
        // status.
        triggerDeltaSync(CallInteractor.getLineForCall(onCallCanceled.callId))
        CallInteractor.clearCallDataOnCallEnd(onCallCanceled.callId)
        setIsCallEndReceived(true)
    }

    /*
    * Handles success/failure trigger handling based on the trigger from SDK
    * */
    fun handleOnCallConnected(onCallConnected: CallingUiEvents.OnCallConnected) {
        AppLog.d(
            TAG,
            "handleOnCallConnected callid : ${onCallConnected.callId} "
        )
        // Events for ids not in the map are ignored entirely, including the timeout cancelation
        // below.
        if (CallInteractor.callDetailInfoMap.containsKey(onCallConnected.callId)) {
            if (CallInteractor.callDetailInfoMap[onCallConnected.callId]?.callType == CallType.OUTGOING.ordinal) {
                CallInteractor.callDetailInfoMap[onCallConnected.callId]?.startTime = System.currentTimeMillis()
                CallInteractor.callDetailInfoMap[onCallConnected.callId]?.callStatus = CallStatus.CONNECTED
                mNotifier.stopPlayingRingBack()
            }

            // Setting Call accepted condition
            if (CallInteractor.mActiveCallSessionId != CallInteractor.mConferenceCallId) {
                // Skipped when the active session is the conference call.
                setIsCallAccepted(true)
            }

            _callStateChange.value = CallStatus.CONNECTED

            // After 2nd response to 2nd call invite, update UI for multiple call
            val totalCall = CallInteractor.getNumberOfActiveCalls()
            AppLog.d(TAG, "handleOnCallConnected No. of Active calls : $totalCall")
            // At exactly two active calls, the banner and multi-call-init flags are cleared.
            if (totalCall == 2) {
                setIsActiveCallBanner(false)
                setIsMultiCallInit(false)
            }
            // This is the only shown place where the invite timer is canceled after a call
            // connects.
            cancelCallTimeOutJob()
        }
    }

    fun handleOnEndCallConfirmed(onEndCallConfirmed: CallingUiEvents.OnEndCallConfirmed) {
        AppLog.d(TAG, "handleOnEndCallConfirmed callid : ${onEndCallConfirmed.callId} ")
        // After clearing, one remaining call resets the multi-call UI. If the held session's entry
        // is CONNECTED, that state is published again for the surviving call.
        CallInteractor.clearCallDataOnCallEnd(onEndCallConfirmed.callId)

        val totalCall = CallInteractor.getNumberOfActiveCalls()
        if (totalCall == 1) {
            _multiCallRemoteNumber.postValue("")
            setIsActiveCallBanner(false)
            setIsMultiCallInit(false)
            val callDetail = CallInteractor.callDetailInfoMap[CallInteractor.mHeldCallSessionId]
            if (callDetail?.callStatus == CallStatus.CONNECTED) {
                _callStateChange.value = CallStatus.CONNECTED
            }
        }
    }

    /**
     * Action - Unsubscribe to RxEventBus once activity is gets destroyed
     */
    fun unsubscribeToCallingEvents() {
        AppLog.d(TAG, "unsubscribeToCallingEvents")

        // A null disposable is skipped.
        outgoingCallingEventsDisposable?.dispose()
    }

    override fun onCleared() {
        super.onCleared()
        unsubscribeToCallingEvents()
    }

    /**
     * Maps a real SDK id back to the temp id stored by handleOnCallStatusChanged. Ids with no
     * mapping come back unchanged.
     */
    private fun getTempCallSessionId(callSessionId: String): String {
        AppLog.d(TAG, "getTempCallSessionId callid : $callSessionId ")
        // call-id mapping
        return CallInteractor.mOutgoingActualCallIdMapping[callSessionId] ?: callSessionId
    }


    /**
     * These let tests read, reset and clear the subscription directly.
     */
    fun testGetCallingDisposable() = outgoingCallingEventsDisposable

    fun testResetCallingDisposable() {
        outgoingCallingEventsDisposable?.dispose()
        outgoingCallingEventsDisposable = null
    }

    fun test_onCleared() = onCleared()

    fun handleOnOutgoingConnectionFailed(onOutgoingConnectionFailed: CallingUiEvents.OnOutgoingConnectionFailed) {
        AppLog.d(
            TAG,
            "handleOnOutgoingConnectionFailed callid : ${onOutgoingConnectionFailed.callId} "
        )
        // Both outgoing-failure events publish false on isCallStartCnf and leave the call data in
        // place.
        setIsCallStartCnf(false)
    }

    fun handleOnAcceptCallConfirmed(onAcceptCallConfirmed: CallingUiEvents.OnAcceptCallConfirmed) {
        AppLog.d(TAG, "handleOnAcceptCallConfirmed() callId=${onAcceptCallConfirmed.callId}")
        if (onAcceptCallConfirmed.isSuccess) {
            _callStateChange.postValue(CallStatus.CONNECTED)
        }
    }

    fun handleOnUssdResponseReceived(onUSSDResponseReceived: CallingUiEvents.OnUSSDResponseReceived) {
        AppLog.d(TAG, "handleOnUssdResponseReceived() callId=${onUSSDResponseReceived.callId}")
        // The escaped reply text is turned into characters before it is shown.
        _ussdResultDialog.value = unescapeUnicode(onUSSDResponseReceived.ussdResponseData)
    }

    fun unescapeUnicode(str: String):String {
        val pattern = "\\\\u([0-9A-Fa-f]{4})".toRegex()
        return pattern.replace(str) { matchResult ->
            // Convert Unicode code point to character
            val codePoint = matchResult.groupValues[1].toInt(16)
            String(Character.toChars(codePoint))
        }
    }

    fun handleOnOutgoingCallFailed(onOutgoingCallFailed: CallingUiEvents.OnOutgoingCallFailed) {
        AppLog.d(TAG, "handleOnOutgoingCallFailed callId=${onOutgoingCallFailed.callId}")
        setIsCallStartCnf(false)
    }

    fun getRemoteUri(callId: String?): String? {
        val callDetailInfo = CallInteractor.callDetailInfoMap[callId]
        // Prefers originatorName and falls back to the remote number when it is null or empty. An
        // unknown id gives null.
        return callDetailInfo?.originatorName.run {
            if (isNullOrEmpty()) callDetailInfo?.strRemotePartyNumber else this
        }
    }

    fun getRemoteName(callId: String?): String? {
        val callDetailInfo = CallInteractor.callDetailInfoMap[callId]
        // Uses the same fallback as getRemoteUri, but starts from strRemotePartyName.
        return callDetailInfo?.strRemotePartyName.run {
            if (isNullOrEmpty()) callDetailInfo?.strRemotePartyNumber else this
        }
    }

    fun getLineId(callId: String?): String? {
        return CallInteractor.callDetailInfoMap[callId]?.lineId
    }

    fun setMultiCallNumber(callId: String?) {
        if (callId != null) {
            AppLog.d(TAG, "setMultiCallNumber callId : $callId")
            // The conference call gets a fixed label, set synchronously. Any other id resolves its
            // display name asynchronously.
            if (callId == CallInteractor.mConferenceCallId) {
                this@SharedCallViewModel._multiCallRemoteNumber.value = App.applicationContext.getString(
                    R.string.conference_call
                )
            } else {
                setMultiCallRemoteNumber(callId)
            }
        }
    }

    /**
     * This is subscribed to Calling Event Bus. This will be called with imrn information for cellular mode calls
     * @param onGetImrnStatusChanged imrn data from server.
     */
    fun handleOnGetImrnStatusChanged(onGetImrnStatusChanged: CallingUiEvents.OnGetImrnStatusChanged) {
        AppLog.d(TAG,
            "handleOnGetImrnStatusChanged imrn : ${onGetImrnStatusChanged.imrn} status : ${onGetImrnStatusChanged.status}"
        )
        // The dialog is hidden first, whatever the status; it pairs with the dialog shown in
        // callStart.
        _showCMProgressDialog.value = false

        // Only the exact status string "ok" proceeds; any other status is only logged.
        if (onGetImrnStatusChanged.status == "ok") {
            val callServiceInf = mOverlayHandler.callIdService
            val serviceconn = mOverlayHandler.mcallNotifServiceconn
            // If the overlay service is already bound, its call details are updated in place.
            // Otherwise the connection is marked as an outgoing call and the service is bound,
            // being created if needed.
            if (callServiceInf != null) {
                callServiceInf.updateCallDetails(
                    mOverlayHandler.mOtherPartyNum,
                    mOverlayHandler.mAssertedNum,
                    true,
                    true
                )
            } else {
                serviceconn.setMoCall(true)
                App.applicationContext.bindService(
                    Intent(App.applicationContext, CallOverlayService::class.java),
                    serviceconn,
                    Context.BIND_AUTO_CREATE
                )
            }
            try {
                //Handle Cellular calls in native dialer
                val dialIntent = Intent(Intent.ACTION_CALL)
                // NEW_TASK is required because the activity is started from the application
                // context rather than an Activity. Any exception, such as a missing dialer or a
                // denied permission, is caught and only logged.
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                dialIntent.data = Uri.parse(onGetImrnStatusChanged.imrn)
                App.applicationContext.startActivity(dialIntent)
            } catch (e: Exception) {
                e.message?.let { msg ->
                    AppLog.d(TAG, "Exception while starting native dialer $msg")
                }
            }
            // Set after the dial attempt, whether or not the dialer started.
            _imrnNumberConfirmed.value = true
        } else {
            AppLog.d(TAG,"handleOnGetImrnStatusChanged imrn request failed status : ${onGetImrnStatusChanged.status}")
        }
    }

    /**
     * Always use this method to trigger DeltaSyncCallLog API instead of directly using
     * [syncAgent.deltaSyncCallLogs] -
     * Handles hold/accept and end/accept call scenarios
     */
    fun triggerDeltaSync(line: String?) {
        AppLog.d(TAG, "triggerDeltaSync: line:${LoggingMaskUtil.maskMsisdn(line.orEmpty(), Logger.isDebugBuild())}")
        // A null line sends no sync; otherwise the line is passed as a one-element list.
        line?.let { syncAgent.deltaSyncCallLogs(mutableListOf(it)) }
    }

    fun isPrematureCall(): Boolean {
        // check for previous HOLD_AND_ADD_NEW_CALL having no mHeldCallSessionId
        val totalCall = CallInteractor.getNumberOfActiveCalls()
        // True only with one active call, a HOLD_AND_ADD_NEW_CALL scenario, and no held session
        // id. Two active calls, or a non-empty held id, give false.
        val isNoHeldCall: Boolean =
            if (totalCall == 1 && CallAgent.getMultiCallScenario()?.scenarioType ==
                MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL
            ) {
                CallInteractor.mHeldCallSessionId.isNullOrEmpty()
            } else {
                false
            }
        return isNoHeldCall
    }

    fun stopCallRingtoneAndRingBack() {
        mNotifier.stopPlayingRingtone()
        mNotifier.stopPlayingRingBack()
    }

    fun startCallTimeout() {
        AppLog.d(TAG, "startCallTimeout")
        // Runs on Dispatchers.IO, hence postValue. After 60000 ms callTimeout becomes true, unless
        // cancelCallTimeOutJob has run first.
        callInviteTimeoutJob = viewModelScope.launch(Dispatchers.IO) {
            delay(OUTGOING_CALL_INVITATION_TIMEOUT)
            AppLog.e(TAG, "startCallTimeout() 60 second outgoing call timeout expired")
            _callTimeout.postValue(true)
        }
    }

    fun startUSSDResultTimeout() {
        AppLog.d(TAG, "startUSSDResultTimeout")
        // After 30000 ms the error text replaces the USSD result, unless
        // cancelUSSDResultTimeoutJob has run first.
        ussdResultTimeoutJob = viewModelScope.launch(Dispatchers.IO) {
            delay(USSD_CALL_TIMEOUT)
            _ussdResultDialog.postValue(App.applicationContext.getString(R.string.ussd_error_response))
        }
    }

    fun cancelCallTimeOutJob() {
        AppLog.d(TAG, "cancelCallTimeOutJob")
        callInviteTimeoutJob?.cancel()
        callInviteTimeoutJob = null
    }

    fun cancelUSSDResultTimeoutJob() {
        AppLog.d(TAG, "cancelUSSDResultTimeoutJob")
        ussdResultTimeoutJob?.cancel()
        ussdResultTimeoutJob = null
    }

    fun setCallAcceptedForEmergencyCall() {
        AppLog.d(TAG, "setCallAcceptedForEmergencyCall")
        // Emergency calls are found by comparing callAgentCallType with the enum ordinal. Only the
        // first match counts, and it marks the call accepted only when it is CONNECTED.
        val emergencyCalls = CallInteractor.callDetailInfoMap
            .filter { it.value.callAgentCallType == CallAgent.CallType.EMERGENCY_CALL.ordinal }
        emergencyCalls.entries.firstOrNull()?.let {
            if (it.value.callStatus == CallStatus.CONNECTED)
                this@SharedCallViewModel.setIsCallAccepted(true)// setting true for connected call
        }
    }

    companion object {
        private const val TAG = "SharedCallViewModel"

        /**
         * Timeout value for Outgoing call to be considered as Failed Call
         * Default is 1 minute
         *
         **/
        private const val OUTGOING_CALL_INVITATION_TIMEOUT = 60000L
        private const val USSD_CALL_TIMEOUT = 30000L // Time Out 30 Seconds
    }

}
