/*
 * Drives two banners through LiveData: one shared banner for lost network or session recovery, and
 * one for an ongoing call, plus toolbar, click and dismiss flags. The init block registers this
 * instance for network callbacks, call banner callbacks and registration UI events, and onCleared
 * undoes all three. Network callbacks and recovery events both write the same visibility and text
 * LiveData, so whichever writes last decides what shows. The call banner is tied to a lifecycle
 * through showCallBanner. Its text is rebuilt from CallInteractor state at start and on every
 * one-second tick of a repeating timer, and the timer stops on stop, on destroy or when the call
 * becomes inactive.
 */
package com.norlerel.digits.digits3x.ui.base

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.data.CallDetailInfo
import com.norlerel.digits.digits3x.data.CallStatus
import com.norlerel.digits.digits3x.data.CallType
import com.norlerel.digits.digits3x.data.OngoingCallData
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.domain.call.CallingEventsHandler
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.ConnectivityUtils
import com.norlerel.digits.digits3x.util.ICallBannerCallback
import com.norlerel.digits.digits3x.util.INetworkCallback
import com.norlerel.digits.digits3x.util.NetworkCallbackManager
import com.norlerel.digits.digits3x.util.SimpleTimer
import com.norlerel.digits.digits3x.util.Timer
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Base view model that drives the no-network banner and the ongoing call banner.
 */
@HiltViewModel
open class BaseBannerViewModel @Inject constructor(
    val networkCallbackManager: NetworkCallbackManager,
    val connectivityUtils: ConnectivityUtils,
    val callingEventsHandler: CallingEventsHandler
) : ViewModel(), INetworkCallback, ICallBannerCallback {
    /**
     * Starts visible; setToolBarVisibility uses setValue, so it must be called on the main thread.
     */
    private val _toolBarVisibility: MutableLiveData<Boolean?> = MutableLiveData(true)
    val toolBarVisibility: LiveData<Boolean?> = _toolBarVisibility

    /**
     * Holds either no_internet_connection or recovery_mode, because connectivity and session
     * recovery share one banner.
     */
    private val _noNetworkBannerTextResId: MutableLiveData<Int?> = MutableLiveData(R.string.no_internet_connection)
    private var registrationEventsDisposable: Disposable? = null
    private val _noNetworkBannerVisibility: MutableLiveData<Int?> = MutableLiveData(View.GONE)
    val noNetworkBannerVisibility: LiveData<Int?> = _noNetworkBannerVisibility

    val noNetworkBannerTextResId: LiveData<Int?> = _noNetworkBannerTextResId
    private val _callBannerVisibility: MutableLiveData<Int?> = MutableLiveData(View.GONE)
    val callBannerVisibility: LiveData<Int?> = _callBannerVisibility

    /**
     * Set to true only when setCallActive(false) runs; nothing in this class sets it back to
     * false.
     */
    private val _dismissCallNotification: MutableLiveData<Boolean?> = MutableLiveData(false)
    val dismissCallNotification: LiveData<Boolean?> = _dismissCallNotification

    /**
     * Holds the full banner string (caller name, state suffix and duration), not a resource id,
     * despite the public name.
     */
    private val _callBannerCallerNameText: MutableLiveData<String?> = MutableLiveData("")
    val callBannerCallerNameTextResId: LiveData<String?> = _callBannerCallerNameText

    /**
     * Written only by onUpdateCallinfo; the timer path puts the duration into the name text
     * instead.
     */
    private val _callBannerCalldurationText: MutableLiveData<String?> = MutableLiveData("")
    val callBannerCalldurationTextResId: LiveData<String?> = _callBannerCalldurationText

    /**
     * Receives true on every banner click and is never cleared here, so observers see repeated
     * true values.
     */
    private var _itemClicked: MutableLiveData<Boolean?> = MutableLiveData()
    val itemClicked: LiveData<Boolean?> = _itemClicked

    private var conferenceTimer: Timer? = null

    open var lineId: String? = null

    /**
     * Stops the repetition but keeps the timer instance, so startCallTimer or restartTimer can
     * reuse it; it also hides the call banner.
     */
    open fun stopTimer() {
        timer?.apply {
            stopRepeating()
        }
        _callBannerVisibility.postValue(View.GONE)
    }

    fun setToolBarVisibility(visible: Boolean) {
        _toolBarVisibility.value = visible
    }

    /**
     * Each registration made here is undone in onCleared, so the instance stays subscribed for its
     * whole life.
     */
    init {
        registerNetworkCallBackManager()
        callingEventsHandler.registerCallbannerListner(this)
        subscribeToRegistrationEvents()
    }

    /**
     * Ignores the elapsed time it is given; each tick rebuilds the whole text, so the duration is
     * recomputed from the call's startTime rather than counted in ticks.
     */
    private val callDurationTimer: Timer.TimerListener = object : Timer.TimerListener {
        override fun onTick(totalTimePassedMs: Long) {
            displayCallBanner()
        }
    }

    private fun registerNetworkCallBackManager() {
        networkCallbackManager.register(this, true)
    }

    /**
     * Events arrive on the main thread, which lets the handlers use setValue; the disposable is
     * kept so onCleared can end the subscription.
     */
    fun subscribeToRegistrationEvents() {
        val flowable = UiEventManager.observeEventsOnMainThread()
            .ofType(RegistrationUiEvents::class.java)

        registrationEventsDisposable = flowable.subscribe { events: RegistrationUiEvents? ->
            AppLog.i(TAG, "UiEventManager.observeEventOnMainThread event = $events")
            // Only the two session recovery event types change the banner; every other
            // registration event is ignored.
            when (events) {
                is RegistrationUiEvents.OnSessionRecoveryStatusChanged -> {
                    handleOnSessionRecoveryStatusChanged(events)
                }

                is RegistrationUiEvents.OnSessionRecoveryFinalStatus -> {
                    handleOnSessionRecoveryFinalStatus(events)
                }

                else -> {}
            }
        }
    }

    /**
     * On FAILED the text is swapped to recovery_mode only when the banner is not already visible.
     * For example, after onLost shows no_internet_connection, a FAILED event leaves that text in
     * place.
     */
    private fun handleOnSessionRecoveryFinalStatus(event: RegistrationUiEvents.OnSessionRecoveryFinalStatus) {
        when (event.status) {
            RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL -> {
                _noNetworkBannerVisibility.value = View.GONE
            }

            RegistrationUiEvents.SessionRecoveryStatus.FAILED -> {
                if (_noNetworkBannerVisibility.value != View.VISIBLE) {
                    _noNetworkBannerTextResId.value = R.string.recovery_mode
                    _noNetworkBannerVisibility.value = View.VISIBLE
                }
            }

            else -> {
                AppLog.d(TAG, "handleOnSessionRecoveryFinalStatus() == " + event.status + " not handled yet!")
            }
        }
    }

    /**
     * IN_PROGRESS replaces whatever text is shown, including no_internet_connection. SUCCESSFUL
     * hides the banner even if it was shown for lost network, until the next onLost shows it
     * again.
     */
    fun handleOnSessionRecoveryStatusChanged(events: RegistrationUiEvents.OnSessionRecoveryStatusChanged) {
        when (events.status) {
            RegistrationUiEvents.SessionRecoveryStatus.IN_PROGRESS -> {
                _noNetworkBannerTextResId.value = R.string.recovery_mode
                _noNetworkBannerVisibility.value = View.VISIBLE
            }

            RegistrationUiEvents.SessionRecoveryStatus.SUCCESSFUL -> {
                _noNetworkBannerVisibility.value = View.GONE
            }

            else -> {
            }
        }
    }

    public fun unsubscribeToRegistrationEvents() {
        if (registrationEventsDisposable != null) {
            registrationEventsDisposable!!.dispose()
        }
    }

    /**
     * A network becoming available hides the shared banner.
     */
    override fun onAvailable(network: Network) {
        AppLog.d(TAG, "onAvailable() network=$network")
        onConnectivityChanged(true)
    }

    override fun onUnavailable() {
        // no-op
    }

    override fun onLosing(network: Network?, maxMsToLive: Int) {
        // no-op
    }

    /**
     * Losing a network shows the shared banner with no_internet_connection.
     */
    override fun onLost(network: Network?) {
        AppLog.d(TAG, "onLost() network=$network")
        onConnectivityChanged(false)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // no-op
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        // no-op
    }

    /**
     * Callback on connectivity state changed.
     *
     * @param isConnected Connectivity state, true when connected.
     */
    fun onConnectivityChanged(isConnected: Boolean) {
        // Airplane mode is read only on loss. showNoConnectionBanner only logs it, so the text is
        // no_internet_connection either way.
        AppLog.d(TAG, "onConnectivityChanged: $isConnected")
        when (isConnected) {
            true -> {
                showNoConnectionBanner(false, false)
            }

            else -> {
                showNoConnectionBanner(true, connectivityUtils.isAirplaneModeOn())
            }
        }
    }

    /**
     * Shows no network connection banner based on the state passed..
     *
     * @param showNoConnectionBanner  show or hide the banner depending on the state
     * @param isAirplaneModeOn  Whether the phone is in airplane mode or not
     */
    fun showNoConnectionBanner(showNoConnectionBanner: Boolean, isAirplaneModeOn: Boolean) {
        // Uses postValue, so it can be called from any thread. The new value reaches observers
        // later on the main thread, so a .value read right after may still see the old state.
        AppLog.d(
            TAG, "showNoConnectionBanner() == show: " +
                    "" + showNoConnectionBanner + ", isAirplaneMode: " + isAirplaneModeOn
        )

        // Update the banner based on network connectivity state
        when {
            showNoConnectionBanner -> {
                // Show banner for no internet connection
                _noNetworkBannerTextResId.postValue(R.string.no_internet_connection)
                _noNetworkBannerVisibility.postValue(View.VISIBLE)
            }

            else -> {
                _noNetworkBannerVisibility.postValue(View.GONE)
            }
        }
    }

    /**
     * Adds a new observer on each call, so calling it twice on one lifecycle runs every hook
     * twice. An observer added after the owner has started still receives onStart as part of the
     * lifecycle catch-up.
     */
    fun showCallBanner(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                maybeShowCallBanner()
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                hideCallBanner()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                hideCallBanner()
            }
        })
    }

    /**
     * Shows or hides intermediate call banner
     */
    private fun maybeShowCallBanner() {
        AppLog.d(TAG, "maybeShowCallBanner() isCallActive=$isCallActive, CallCount=${CallInteractor.getNumberOfActiveCalls()}")

        // Needs both the shared isCallActive flag and at least one active call in CallInteractor.
        // Otherwise the banner is hidden and the timer stopped.
        if (isCallActive && CallInteractor.getNumberOfActiveCalls() > 0) {
            // Displays at once so the text does not wait for the first one-second tick.
            displayCallBanner()
            startCallTimer()
        } else {
            hideCallBanner()
        }
    }

    private fun displayCallBanner() {
        val activeCallDuration = getActiveCallDuration()
        // A null or empty duration leaves just the name text; otherwise the duration is appended
        // after one space.
        if (!activeCallDuration.isNullOrEmpty()) {
            val callBannerNameText = "${getCallBannerNameText()} $activeCallDuration"
            _callBannerCallerNameText.postValue(callBannerNameText)
        } else {
            _callBannerCallerNameText.postValue(getCallBannerNameText())
        }
        _callBannerVisibility.postValue(View.VISIBLE)
    }

    /**
     * stopTimer also posts GONE, so GONE is posted twice; both posts give the same result.
     */
    private fun hideCallBanner() {
        _callBannerVisibility.postValue(View.GONE)
        stopTimer()
    }

    /**
     * Get name to display in call banner when there is one or more call active
     */
    private fun getCallBannerNameText(): String {
        AppLog.d(TAG, "getCallBannerNameText() mActiveCallSessionId=${CallInteractor.mActiveCallSessionId}")

        // The call is chosen in order. First comes the first entry the map yields that is
        // CONNECTING or RINGING and not ended in background. Next is the entry for
        // mActiveCallSessionId. If that is missing or ended in background, the mHeldCallSessionId
        // entry is used when that id is non-empty.
        var callInfoActive: CallDetailInfo? = null
        val callDetailMap: Map<String, CallDetailInfo?> = CallInteractor.callDetailInfoMap

        for (callDetailInfo in callDetailMap.values) {
            // Requires every map value to be non-null, since the !! throws NullPointerException on
            // a null entry.
            if (!callDetailInfo!!.callEndedInBackground && (callDetailInfo.callStatus == CallStatus.CONNECTING || callDetailInfo.callStatus == CallStatus.RINGING)) {
                callInfoActive = callDetailInfo
                break
            }
        }

        if ((callInfoActive == null)) {
            callInfoActive = callDetailMap[CallInteractor.mActiveCallSessionId]
        }

        AppLog.d(TAG, "getCallBannerNameText() callInfoActive $callInfoActive")

        if (callInfoActive == null || callInfoActive.callEndedInBackground) {
            if (!CallInteractor.mHeldCallSessionId.isNullOrEmpty()) {
                callInfoActive = callDetailMap[CallInteractor.mHeldCallSessionId]
            }
        }

        var callerNumOrName: String? = callInfoActive?.strRemotePartyName

        val onGoingCallInfo = CallInteractor.onGoingCallInfo

        // Matches ongoing data by callid against the chosen session id. When nothing matches, the
        // first ongoing entry is used even if it belongs to another call.
        val ongoingCallDataList = onGoingCallInfo
            .filter { ongoingCallData: OngoingCallData -> ongoingCallData.callid == callInfoActive?.strSessionId }
        var ongoingCallData: OngoingCallData? =
            if (ongoingCallDataList.isNotEmpty()) {
                ongoingCallDataList[0]
            } else {
                null
            }

        if (ongoingCallData == null && CallInteractor.onGoingCallInfo.isNotEmpty()) {
            ongoingCallData = CallInteractor.onGoingCallInfo[0]
        }

        AppLog.d(TAG, "getCallBannerNameText() ongoingCallData $ongoingCallData")

        // A blank remote party name falls back to cName, and then to the empty string.
        if (callerNumOrName.isNullOrBlank()) {
            if (ongoingCallData != null) {
                callerNumOrName = ongoingCallData.cName ?: ""
            } else {
                callerNumOrName = ""
            }
        }

        // A name still blank, or equal to the callee_default_name text, is replaced by the remote
        // party number when that number is non-null.
        if (callerNumOrName.isNullOrBlank() || callerNumOrName == App.applicationContext.getString(R.string.callee_default_name)) {
            callerNumOrName = callInfoActive?.strRemotePartyNumber ?: callerNumOrName
        }

        // an unconnected outgoing call gets the "calling" prefix, a ringing incoming call shows the incoming remote name or number
        if (CallInteractor.getOngoingCallStatus(callInfoActive?.strSessionId) != CallStatus.CONNECTED &&
            CallInteractor.getOngoingCallType() == CallType.OUTGOING.ordinal
        ) {
            // The branches are checked in order, so a conference call that is outgoing and not
            // connected still gets the calling prefix rather than conf_call_str. The prefix and
            // the name are joined by two spaces.
            callerNumOrName =
                App.applicationContext.getString(R.string.calling) + "  " + callerNumOrName
        } else if (CallInteractor.getOngoingCallStatus(callInfoActive?.strSessionId) == CallStatus.RINGING &&
            CallInteractor.getOngoingCallType() == CallType.INCOMING.ordinal
        ) {
            callerNumOrName = CallInteractor.getIncomingCallRemoteNameOrNumber()
        } else if (CallInteractor.isConferenceCall() && CallInteractor.isConferenceCallId(callInfoActive?.strSessionId)) {
            callerNumOrName = App.applicationContext.getString(R.string.conf_call_str)
        }

        // A space and the state suffix are always appended, and a null suffix becomes empty. A
        // connected, not-held, non-conference call named X gives "X " followed by the active call
        // text, while a connected conference gives the conference text plus a trailing space.
        val finalCallerNumOrName = "$callerNumOrName ${updateBannerTextForCallingState(callInfoActive?.strSessionId) ?: ""}"
        AppLog.d(
            TAG, "getCallBannerNameText() displayName=" + LoggingMaskUtil.maskText(
                finalCallerNumOrName,
                Logger.isDebugBuild
            )
        )

        return finalCallerNumOrName
    }

    /**
     * Returns null for any status but CONNECTED. For a connected call, the hold text overrides
     * both the active text and a conference's empty string.
     */
    private fun updateBannerTextForCallingState(callSessionId: String?): String? {
        AppLog.d(TAG, "updateBannerTextForCallingState")
        var stringValue: String? = null

        // a connected call shows the active call text, or the hold text when the call is on hold
        if (CallInteractor.getOngoingCallStatus(callSessionId) == CallStatus.CONNECTED) {
            if (!CallInteractor.isConferenceCall()) {
                stringValue =
                    App.applicationContext.getString(R.string.call_banner_active_call_display)
            } else {
                stringValue = ""
            }
            if (CallInteractor.isCallOnHold()) {
                stringValue = App.applicationContext.getString(R.string.call_banner_hold_call_display)
            }
        }
        return stringValue
    }

    /**
     * Whether a duration is shown is decided by the first ongoing entry: null for an unconnected
     * outgoing call, or for a ringing incoming call not ended in background. The time itself comes
     * from the active call, or the held call as fallback, which can be a different call.
     */
    private fun getActiveCallDuration(): String? {
        if (CallInteractor.onGoingCallInfo.isEmpty()) {
            return null
        }

        var duration: String? = null

        val onGoingCallInfo = CallInteractor.onGoingCallInfo
        val ongoingCallData = onGoingCallInfo[0]

        val callDetailInfo = CallInteractor.callDetailInfoMap[ongoingCallData.callid]

        // When no detail entry exists for the first ongoing callid, neither early return applies
        // and the code goes on to compute a duration.
        if (callDetailInfo?.callStatus != CallStatus.CONNECTED) {
            if (callDetailInfo != null) {
                if (callDetailInfo.callType == CallType.OUTGOING.ordinal) {
                    return null
                }
            }
        }
        if (callDetailInfo != null) {
            if (callDetailInfo.callStatus == CallStatus.RINGING &&
                callDetailInfo.callType == CallType.INCOMING.ordinal &&
                !callDetailInfo.callEndedInBackground
            ) {
                return null
            }
        }

        var callInfoActive: CallDetailInfo? = CallInteractor.callDetailInfoMap[CallInteractor.mActiveCallSessionId]
        if (callInfoActive == null || callInfoActive.callEndedInBackground) {
            if (!CallInteractor.mHeldCallSessionId.isNullOrEmpty()) {
                callInfoActive = CallInteractor.callDetailInfoMap[CallInteractor.mHeldCallSessionId]
            }
        }

        // A startTime of 0 means no duration. Seconds are truncated by integer division, so a
        // startTime 10 999 ms ago passes 10 to getDurationString.
        if (callInfoActive != null && callInfoActive.startTime != 0L) {
            val endTime = System.currentTimeMillis()
            duration = Utils.getDurationString((endTime - callInfoActive.startTime) / 1000)
        }

        return duration
    }

    /**
     * Undoes the three registrations from init. Nulling the timer makes the next startCallTimer
     * create a fresh one.
     */
    override fun onCleared() {
        super.onCleared()
        networkCallbackManager.unregister(this)
        callingEventsHandler.unregisterCallBannerListener(this)
        unsubscribeToRegistrationEvents()
        stopTimer()
        timer = null
    }

    /**
     * isCallActive lives in the companion object, so this write affects every instance and
     * subclass. Setting true only records the flag, and the banner appears on the next lifecycle
     * onStart.
     */
    fun setCallActive(callActive: Boolean) {
        AppLog.d(TAG, "setCallActive() aCallActive=$callActive")
        isCallActive = callActive
        AppLog.d(TAG, "setCallActive() -> Call state  $isCallActive")
        if (!isCallActive) {
            AppLog.d(TAG, "setCallActive() -> Hide Call banner ")
            _callBannerVisibility.postValue(View.GONE)
            _dismissCallNotification.postValue(true)
            stopTimer()
            timer = null
        }
    }

    /**
     * Gives tests a public way to run the protected onCleared.
     */
    fun test_onCleared() {
        onCleared()
    }

    /**
     * Writes the name text directly; if the timer is running, its next tick replaces it with the
     * computed text.
     */
    override fun onUpdateCallinfo(callName: String?, callTime: String) {
        _callBannerCallerNameText.postValue(callName)
        _callBannerCalldurationText.postValue(callTime)
    }

    /**
     * hide=true marks the call inactive, which hides the banner, stops the timer and requests
     * dismissal of the call notification.
     */
    override fun updateCallBanner(hide: Boolean) {
        AppLog.d(TAG, "updateCallBanner() isHide=$hide")
        setCallActive(!hide)
    }

    fun onCallBannerClicked() {
        _itemClicked.postValue(true)
    }

    /**
     * Creates a SimpleTimer only when none exists. On every call, stopRepeating runs before
     * startRepeating with a 1000 ms period and callDurationTimer as listener.
     */
    fun startCallTimer() {
        if (timer == null) {
            timer = SimpleTimer()
        }
        timer?.apply {
            stopRepeating()
            startRepeating(1000L, callDurationTimer)
        }
    }

    /**
     * Does nothing when no timer exists, unlike startCallTimer, which creates one.
     */
    fun restartTimer() {
        AppLog.d(TAG, "restartTimer()")
        timer?.apply {
            stopRepeating()
            startRepeating(1000L, callDurationTimer)
        }
    }

    /**
     * Shared by startCallTimer, restartTimer and stopTimer; set to null in onCleared and in
     * setCallActive(false).
     */
    private var timer: Timer? = null

    companion object {
        private const val TAG = "BaseBannerViewModel"
        /**
         * Shared by every instance of this class and its subclasses; written only through
         * setCallActive.
         */
        var isCallActive: Boolean = false
    }

}
