/*
 * Coordinates every call of the calling SDK from one singleton. UI-facing methods such as
 * startCall, acceptCall, holdCall and the two-call operations create or look up OneCallInfo
 * entries in listOfCalls and tell them to act. Media engine results (MediaEventCallback) and
 * server results (DaasCallingResult) come back into this object and are routed to the call they
 * name. Network notifications and core status broadcasts arrive over RxEventBus only after
 * initialize has subscribed, and outcomes reach the app only as CallingUiEvents posted through
 * uiEventManagerInstance. The shared state is listOfCalls, guarded by listOfCallsAccessLock;
 * multiCallScenario, which carries one two-call operation across later callbacks; and the
 * refresh-token and session-recovery flags that hold back outgoing SDP.
 */
package com.norlerel.digits.callingsdk.callManager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.CallAgent.CallType
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.R
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.HOLD_INACTIVE
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.LOCAL_HOLD
import com.norlerel.digits.callingsdk.callManager.CallStates.CallHoldState.REMOTE_HOLD
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.HandoffStatus
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnAddParticipantToConferenceConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallCanceled
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallHoldConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallMuteConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnHoldConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnMuteConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndAndAddCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHandoffStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHoldAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHoldAndAddCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnMergeCallsConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnOutgoingCallFailed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnReceivedCallEnded
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnStartCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnSwapCallsConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.SwitchDeviceStatus
import com.norlerel.digits.callingsdk.callManager.MultiCallScenario.ScenarioType
import com.norlerel.digits.callingsdk.callManager.states.CallActive
import com.norlerel.digits.callingsdk.callManager.states.CallHeld
import com.norlerel.digits.callingsdk.callManager.states.PreCallActive
import com.norlerel.digits.callingsdk.callManager.states.PreEstablished
import com.norlerel.digits.callingsdk.callManager.states.WaitingForMediaResp
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder.CallingIncoming
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder.CallingOutgoing
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult.CallStatusRequestType
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ConferenceParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.InboundMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Participant
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import com.valsaro.kahuna.logging.util.LoggingMaskUtil.maskMsisdn
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.webrtc.PeerConnection.IceConnectionState

/**
 * Implements both result interfaces, so passing `this` to a DaasManager call sends the answer to
 * the override methods near the end of this object. The MediaEventCallback overrides receive SDP
 * and ICE results keyed by a call id. As an object, its state lasts for the life of the process
 * and is shared by every caller and thread.
 */
internal object CallManager : MediaEventCallback, DaasCallingResult {

    /**
     * Twenty seconds, in milliseconds. This is the same wait that onIceConnectionChange schedules
     * before mCloseCallNoConnectivity ends calls that still have no connectivity.
     */
    private const val DELAY_CLOSE_CALL_NO_INTERNET_MSEC = 20000L
    /**
     * Thirty seconds, in milliseconds. This is the same wait that onLocalDescription arms before
     * mReportFailureNoSessionRecovery fails every call when session recovery does not finish.
     */
    private const val DELAY_CLOSE_CALL_NO_SESSION_RECOVERY_MSEC = 30000L
    /**
     * Five seconds, in milliseconds. This is the window in which handleSessionStatusNotification
     * treats a repeated or older sequence number for the same call as a duplicate.
     */
    private const val DUPLICATE_SESSION_STATUS_NOTIFICATION_WINDOW = 5000L
    /**
     * Three. At this count the HANDOFF branch of onUpdateCallStatusResult stops retrying a handoff
     * that got no answer body and ends the call.
     */
    private const val HANDOFF_RECOVERY_MAX_ATTEMPTS = 3
    private const val USSD_STATUS_RELEASED = "Released"

    internal val TAG = CallManager::class.java.simpleName
    /**
     * Every UI event of this object is posted through this field, which is read at each post.
     * Replacing it through setUiEventManagerInstance redirects all later events, including those
     * from callbacks already under way.
     */
    internal var uiEventManagerInstance: UiEventManager = UiEventManager
    /**
     * Holds all calls this object tracks: outgoing and incoming, held, or still being set up, in
     * insertion order. checkToUnHoldRemainingCall treats index 0 as the remaining call. Adds and
     * removes should go through addToListOfCalls and removeFromListOfCalls, so that
     * listOfCallsAccessLock is held and each removed call's failure request channel is closed.
     */
    var listOfCalls: MutableList<OneCallInfo> =
        emptyList<OneCallInfo>().toMutableList()

    /**
     * Null until initialize or setLinesRepository sets it. The start methods read it with ?., so
     * with no repository a new call simply gets no strOriginatorName.
     */
    private var linesRepository: LinesRepository? = null

    /**
     * Holds the id from an endCall that found no listed call, so that a start still creating that
     * call's session can tell it was cancelled. Only one id is kept, and each later unmatched
     * endCall overwrites it. Both start methods clear it once their session attempt returns,
     * whether it matched or not.
     */
    var unmatchedEndCallId: String = ""

    /**
     * True from an IN_PROGRESS refresh-token broadcast until the next refresh-token broadcast of
     * any other status. While it is set, onLocalDescription parks new local SDP in
     * refreshTokenDelayedAnswer or refreshTokenDelayedOffer instead of sending it.
     */
    var refreshTokenInProgress: Boolean = false

    /**
     * The placeholder CM_CALL built by getImrn. It is never put in listOfCalls, so
     * findCallInfoByCallID never returns it. A successful token refresh still asks it to resend
     * its failed request. onGetImrnResult clears it for every response except 401.
     */
    internal var getImrnCallInfo: OneCallInfo? = null
    /**
     * Set only by endPrematureCall. The next local hold success that happens while no
     * multiCallScenario exists resumes this call, then clears the field.
     */
    private var heldCallId: String? = null
    /**
     * The last value from an InternetConnectivityStatusBroadcast; it is null before the first
     * broadcast. onIceConnectionChange starts a handoff only when this is CONNECTED; null or any
     * other value makes the failed call wait for recovery instead.
     */
    private var internetConnectivityStatus: CoreStatus.InternetConnectivityStatus? = null

    // Ends every call still waiting for the internet connectivity to recover.
    private val mCloseCallNoConnectivity = Runnable {
        SdkLog.d(TAG, "mCloseCallNoConnectivity()")
        var closedCallInfo: OneCallInfo? = null
        var closedCalls = 0
        // Walks the live list by index and looks each entry up again by its GUI id. Only calls
        // that onIceConnectionChange flagged as waiting are ended, with DTLS_ERROR as the reason,
        // and reported to the UI as ended with an empty reason.
        for (index in listOfCalls.indices) {
            val callInfo = findCallInfoByCallID(listOfCalls[index].strGuiCallID)
            if (callInfo != null && callInfo.waitingForInternetConnectivityRecovery) {
                callInfo.waitingForInternetConnectivityRecovery = false
                // Marked as ending before endCall runs, so getNumberOfActiveCalls stops counting
                // the call from this point on.
                callInfo.callEndingInProgress = true
                callInfo.endCall(OneCallInfo.LastKnownReason.DTLS_ERROR)
                closedCalls++
                uiEventManagerInstance.postEvent(CallingUiEvents.OnReceivedCallEnded(callInfo.strGuiCallID, ""))
                SdkLog.d(TAG, "mCloseCallNoConnectivity() closing: " + callInfo.strGuiCallID)
                closedCallInfo = callInfo
            }
        }
        // When exactly two calls were closed, every entry of a copy of the list, taken under the
        // lock, is removed. No call is left that could be resumed.
        if (closedCalls == 2) {
            synchronized(listOfCallsAccessLock) { listOfCalls.toList() }.forEach { removeFromListOfCalls(it) }
        } else if (closedCallInfo != null) {
            removeFromListOfCalls(closedCallInfo)
            checkToUnHoldRemainingCall()
        }
    }

    // Reports a failure for every known call when the session could not be recovered.
    private val mReportFailureNoSessionRecovery = Runnable {
        SdkLog.d(TAG, "mReportFailureNoSessionRecovery()")
        // Walks a snapshot of the ids, because handleOutgoingCallFailure removes each call from
        // listOfCalls. Every listed call goes down the outgoing failure path, incoming calls
        // included: it is ended, OnOutgoingCallFailed is posted, the call is removed, and
        // multiCallScenario is cleared.
        for (id in getCallIds()) {
            val callInfo = findCallInfoByCallID(id)
            if (callInfo != null) {
                handleOutgoingCallFailure(callInfo.strGuiCallID, callInfo)
            }
        }
        checkToUnHoldRemainingCall()
    }

    /**
     * Swaps the event sink. The change applies to every later post from this object, callbacks
     * included.
     */
    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    /**
     * Replaces the repository that start methods use to read line names; passing null turns those
     * lookups off.
     */
    fun setLinesRepository(linesRepositoryMock: LinesRepository?) {
        this.linesRepository = linesRepositoryMock
    }

    /**
     * Copies the ids while holding the lock, so callers can loop over the copy while failure
     * handlers remove calls from listOfCalls.
     */
    private fun getCallIds(): List<String> {
        val callIds = mutableListOf<String>()
        synchronized(listOfCallsAccessLock) {
            listOfCalls.forEach {
                callIds.add(it.strGuiCallID)
            }
            return callIds
        }
    }

    /**
     * There is no duplicate check. Adding an entry that is already listed makes it appear twice,
     * and getNumberOfActiveCalls then counts it twice.
     */
    fun addToListOfCalls(oneCallInfo: OneCallInfo) {
        synchronized(listOfCallsAccessLock) {
            listOfCalls.add(oneCallInfo)
        }
    }

    /**
     * Removes the first entry equal to oneCallInfo and closes its failure request channel, both
     * while holding the lock. The channel is closed even when the call was not in the list.
     */
    private fun removeFromListOfCalls(oneCallInfo: OneCallInfo) {
        synchronized(
            listOfCallsAccessLock,
            fun() {
                listOfCalls.remove(oneCallInfo)
                oneCallInfo.closeFailureRequestChannel()
            }
        )
    }

    /**
     * Empties the list without ending any call or closing any failure request channel; the
     * OneCallInfo objects are just dropped from tracking.
     */
    fun clearListOfCalls() {
        synchronized(
            listOfCallsAccessLock,
            fun() {
                listOfCalls.clear()
            }
        )
    }

    /*
    * Return the number of calls which have not received an end call action
    * (callEndingInProgress flag is false).
    * */
    fun getNumberOfActiveCalls(): Int {
        // Counts the listed calls whose callEndingInProgress is false. Example: A connected, B
        // held, and C with an end in progress gives 2. A call already removed from the list is not
        // counted at all.
        var activeCallCount = 0
        synchronized(listOfCallsAccessLock)
        {
            for (index in listOfCalls.indices) {
                if (!listOfCalls[index].callEndingInProgress) {
                    activeCallCount++
                    SdkLog.d(TAG, "getNumberOfActiveCalls() seqNum: " + activeCallCount + ", active: " + listOfCalls[index].strGuiCallID)
                } else {
                    SdkLog.d(TAG, "getNumberOfActiveCalls() callEndingInProgress: " + listOfCalls[index].strGuiCallID)
                }
            }
            return activeCallCount
        }
    }

    /*
    * Return the number of calls which have not received an end call action
    * (callEndingInProgress flag is false), and which are not audio conference participants
    * */
    fun getNumberOfActiveCallsNotConferenceParticipants(): Int {
        synchronized(listOfCallsAccessLock)
        {
            // Keeps only calls that are not ending, under the same lock and by the same rule as
            // getNumberOfActiveCalls.
            val activeCalls: MutableList<OneCallInfo> = listOfCalls.filter {
                if (it.callEndingInProgress) {
                    SdkLog.d(TAG, "getNumberOfActiveCallsNotConferenceParticipants() callEndingInProgress: " + it.strGuiCallID)
                }
                !it.callEndingInProgress
            }.toMutableList()
            // Only the first AUDIO_CONFERENCE entry is used. Its participant list decides which
            // other calls count as part of it.
            val conferenceCall = activeCalls.firstOrNull { it.callType == CallAgent.CallType.AUDIO_CONFERENCE }
            var internalActiveCalls: MutableList<OneCallInfo> = activeCalls
            if (conferenceCall != null) {
                val conferenceParticipants = conferenceCall.conferenceParticipants ?: emptyList()
                // A call is left out when its remote number ends with any participant string and
                // it is not the conference call itself. Example: conference C has participants
                // ["5551234"], call A goes to +15551234 and call B to +15559999. A matches and is
                // dropped, C is excluded from matching by the id check, so the result is 2 (B and
                // C).
                internalActiveCalls = activeCalls.filter { call ->
                    val isParticipant = conferenceParticipants.any { participant ->
                        val matchedNumber = call.getRemotePhoneNumber().endsWith(participant) &&
                                call.strGuiCallID != conferenceCall.strGuiCallID
                        if (matchedNumber) {
                            SdkLog.d(TAG, "getNumberOfActiveCallsNotConferenceParticipants() conferenceParticipant: " + call.strGuiCallID)
                        }
                        matchedNumber
                    }
                    !isParticipant
                }.toMutableList()
            }
            for (call in internalActiveCalls) {
                SdkLog.d(TAG, "getNumberOfActiveCallsNotConferenceParticipants() active: " + call.strGuiCallID)
            }

            SdkLog.d(TAG, "getNumberOfActiveCallsNotConferenceParticipants() number of active calls=" + internalActiveCalls.size)
            return internalActiveCalls.size
        }
    }

    /*
    * End all calls from 'List of calls' which have no end call action in progress yet.
    * */
    fun clearStaleCalls() {
        SdkLog.d(TAG, "clearStaleCalls()")
        // Cleared first, so the end results that follow are not read as steps of a two-call
        // operation.
        multiCallScenario = null
        if (getNumberOfActiveCalls() > 0) {
            synchronized(listOfCallsAccessLock) {
                // Loops over a copy, because endCall may remove an entry when that call's offer
                // never reached the server. endCall runs while this thread holds
                // listOfCallsAccessLock. JVM monitors are reentrant, so the removal inside it does
                // not block.
                val callsToClean = ArrayList<OneCallInfo>(
                    listOfCalls
                )
                for (oneCallInfo in callsToClean) {
                    SdkLog.d(TAG, "clearStaleCalls()....oneCallInfo:" + oneCallInfo.strNetworkCallID)
                    if (!oneCallInfo.callEndingInProgress) {
                        SdkLog.d(TAG, "clearStaleCalls() == active: " + oneCallInfo.strNetworkCallID)
                        // Passes the network id. findCallInfoByCallID matches that as well as the
                        // GUI id.
                        endCall(oneCallInfo.strNetworkCallID)
                    }
                }
            }
        }
    }

    /**
     * At most one two-call operation runs at a time, because every method that starts one refuses
     * when this field is non-null. It is set when the operation's first request goes out and
     * cleared by whichever callback completes or fails it, so it outlives the method that created
     * it.
     */
    private var multiCallScenario: MultiCallScenario? = null

    fun getMultiCallScenario(): MultiCallScenario? {
        return multiCallScenario
    }

    fun resetMultiCallScenario() {
        multiCallScenario = null
    }

    /**
     * Each simulate method feeds a notification straight into its handler on the caller's thread,
     * without passing through the event bus.
     */
    fun simulateSessionStatusNotificationReceived(sessionStatusNotification: SessionStatusNotification) {
        handleSessionStatusNotification(sessionStatusNotification)
    }

    fun simulateSessionInvitationNotificationReceived(sessionInvitationNotification: SessionInvitationNotification) {
        handleSessionInvitationNotification(sessionInvitationNotification)
    }

    fun simulateVoipSessionTransferNotificationReceived(voipSessionTransferNotification: VoipSessionTransferNotification) {
        handleVoipSessionTransferNotification(voipSessionTransferNotification)
    }

    fun simulateConferenceParticipantStatusNotificationReceived(conferenceParticipantStatusNotification: ConferenceParticipantStatusNotification) {
        handleConferenceParticipantStatusNotification(conferenceParticipantStatusNotification)
    }

    fun simulateInboundMessageNotificationReceived(inboundMessageNotification: InboundMessageNotification) {
        handleInboundMessageNotification(inboundMessageNotification)
    }

    fun simulateCallInviteDuringMigrationReceived(migrationCallInvite: MigrationCallInvite) {
        handleCallInviteDuringMigration(migrationCallInvite)
    }

    fun simulateManageSessionStatusBroadcastReceived(manageSessionStatusBroadcast: CoreStatus.ManageSessionStatusBroadcast) {
        handleManageSessionStatusBroadcast(manageSessionStatusBroadcast)
    }

    /**
     * Must run before any call is handled: it loads the line repository and subscribes to the core
     * event bus. Each call of this method makes new subscriptions and overwrites the stored
     * Disposables.
     */
    fun initialize(context: Context) {
        setLinesRepository(LinesRepository(DataBaseProvider.getInstance(context)))
        // Only CallNotification events reach this subscriber. CallNotificationHandler hands each
        // one to its handler here.
        callEventsSubscriber = (CoreEventManager as RxEventBus).observeEvents()
            .ofType(NotificationEvents.CallNotification::class.java)
            .subscribe { callNotification -> CallNotificationHandler(callNotification) }

        // Core status broadcasts drive the handoff, refresh-token, session-recovery and login
        // handling below. Any other CoreStatus type is received and ignored.
        coreStatusEventsSubscriber = (CoreEventManager as RxEventBus).observeEvents()
            .ofType(CoreStatus::class.java)
            .subscribe { coreStatus ->
                when (coreStatus) {
                    is CoreStatus.ManageSessionStatusBroadcast -> handleManageSessionStatusBroadcast(coreStatus)
                    is CoreStatus.RefreshTokenStatusBroadcast -> handleRefreshTokenStatusBroadcast(coreStatus)
                    is CoreStatus.OnCoreSessionRecoveryStatusChanged -> handleSessionRecoveryStatusChanged(coreStatus)
                    is CoreStatus.LoginStatusBroadcast -> handleLoginStatusBroadcast(coreStatus)
                    is CoreStatus.InternetConnectivityStatusBroadcast -> {
                        // Stored for onIceConnectionChange, which uses this value to choose
                        // between starting a handoff and waiting for connectivity.
                        internetConnectivityStatus = coreStatus.internetConnectivityStatus
                        SdkLog.d(TAG, "InternetConnectivityStatusBroadcast "+internetConnectivityStatus.toString())
                    }

                    else -> {
                    }
                }
            }
    }

    /**
     * Both are assigned in initialize. Reading either one before initialize runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callEventsSubscriber: Disposable
    private lateinit var coreStatusEventsSubscriber: Disposable
    /**
     * The two Runnables above are scheduled through this handler, so they run on the main thread
     * whatever thread schedules them.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Monitor for listOfCalls. It is a different monitor from the CallManager object that
     * handleSessionInvitationNotification locks, so the two locks do not exclude each other.
     */
    private val listOfCallsAccessLock = Any()
    /**
     * Set by a session-recovery IN_PROGRESS broadcast; cleared on SUCCESSFUL and on logout. While
     * it is set, new outgoing offers are parked in sessionRecoveryDelayedOffer.
     */
    private var sessionRecoveryInProgress = false


    /**
     * Creates and lists an outgoing call, starts its media session and reports the result with
     * OnStartCallConfirmed; USSD calls skip that event. The callInfo parameter is not read in this
     * method.
     */
    suspend fun startCall(
        callId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallAgent.CallType,
        callInfo: String?
    ) {
        SdkLog.d(TAG, "startCall() callId: $callId")

        // Read before the new call is listed, so the event can tell the UI whether another call
        // was already up.
        val isActiveCallAtStart = getNumberOfActiveCalls() > 0
        val isUssdCall = callType == CallAgent.CallType.USSD_CALL
        // A third non-USSD call is refused. Example: with two calls not ending, an AUDIO_CALL
        // request creates nothing and OnStartCallConfirmed carries false. USSD calls pass whatever
        // the count.
        val callHandlingAllowedBool = !(getNumberOfActiveCalls() >= 2 && !isUssdCall)
        var havingSessionCreated = false
        if (callHandlingAllowedBool) {
            // Both numbers get the country code before they become the call's addresses.
            val formattedDestinationUri = CallUtils.formatNumberWithCountryCode(receiverAddress)
            val formattedLineId = CallUtils.formatNumberWithCountryCode(lineId)
            val oneCallInfo = OneCallInfo(
                formattedDestinationUri, formattedLineId, callId, false, callType
            )
            // The new call takes the mute state of the first listed call, so adding a call does
            // not unmute the user. With no call listed, it starts unmuted.
            oneCallInfo.isCallMuted = listOfCalls?.firstOrNull()?.isCallMuted ?: false

            // The lookup uses the raw lineId, not the formatted one.
            val lineDetails = linesRepository?.getLineById(lineId)
            lineDetails?.let {
                oneCallInfo.strOriginatorName = it.lineName
            }

            // Listed before the session starts: media callbacks for this id arrive on another
            // thread and look the call up by its id.
            addToListOfCalls(oneCallInfo)
            // Suspends until the media session has been created or has failed, and returns which
            // happened.
            havingSessionCreated = oneCallInfo.startCall()

            //Cleanup if fast cancelled the call while session was being created
            SdkLog.d(TAG, "startCall() unmatchedEndCallId: $unmatchedEndCallId")
            // endCall ran for this id before the call was in the list, and it has already posted
            // OnEndCallConfirmed. So the call is taken off the list and its media session released
            // here, and OnStartCallConfirmed is not posted.
            if (unmatchedEndCallId == callId) {
                unmatchedEndCallId = ""
                SdkLog.d(TAG, "startCall() callId: $callId cleanup fast-cancelled")
                removeFromListOfCalls(oneCallInfo)
                MediaManager.releaseDigitsMediaSession(callId)
                return;
            }

            // Cleared whether it matched or not, so an old id cannot cancel a later call.
            unmatchedEndCallId = ""

            if (havingSessionCreated) {
                val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                    oneCallInfo, "Success"
                )
                CallingSdkLog.event(TAG, "startCall()", event)
            } else {
                val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                    oneCallInfo, "Failure"
                )
                CallingSdkLog.event(
                    TAG, "startCall() sessionCreationSuccessful = $havingSessionCreated", event
                )

                // A call whose session could not be created is not kept. The event below still
                // reports it, with false.
                removeFromListOfCalls(oneCallInfo)
            }
        }

        // USSD results arrive through onUssdCallStartResult and handleUssdResult instead of this
        // event.
        if (isUssdCall == false) {
            uiEventManagerInstance.postEvent(
                OnStartCallConfirmed(
                    callId,
                    isActiveCallAtStart,
                    callType == CallAgent.CallType.VIDEO_CALL,
                    havingSessionCreated
                )
            )
        }
    }

    /**
     * Works like startCall, but there is no limit on active calls and no number formatting. The
     * call type is EMERGENCY_CALL, and location data is attached when both coordinates are given.
     */
    suspend fun startEmergencyCall(
        callId: String,
        emergencyNumber: String,
        lineId: String,
        latitude: String?,
        longitude: String?,
        radius: String?
    ) {
        SdkLog.d(TAG, "startEmergencyCall() callId: $callId")

        // True when any call was already active; sent as the second field of OnStartCallConfirmed.
        val bRTTPreviouslyActive = getNumberOfActiveCalls() > 0

        val oneCallInfo = OneCallInfo(
            emergencyNumber, lineId, callId, false, CallAgent.CallType.EMERGENCY_CALL
        )

        // Include location data only when both coordinates are provided
        oneCallInfo.locationData = if (latitude != null && longitude != null)
            OneCallInfo.LocationInfoData(latitude, longitude, radius.orEmpty()) else null

        val lineDetails = linesRepository?.getLineById(lineId)
        lineDetails?.let {
            oneCallInfo.strOriginatorName = it.lineName
        }

        // Listed before the session starts, as in startCall: the media engine reports the offer on
        // its own thread, and an offer for a call not yet listed was dropped.
        addToListOfCalls(oneCallInfo)
        val bSessionCreated = oneCallInfo.startCall()

        //Cleanup if fast cancelled the call while session was being created
        if (unmatchedEndCallId == callId) {
            unmatchedEndCallId = ""

            // Looked up again. If the call is no longer listed, the code falls through and reports
            // the start as usual.
            val emergencyCallInfo = findCallInfoByCallID(callId)
            if (emergencyCallInfo != null) {
                SdkLog.d(TAG, "startEmergencyCall() callId: $callId cleanup fast-cancelled")
                emergencyCallInfo.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
                return
            }
        }

        unmatchedEndCallId = ""

        // A failed attempt leaves the list.
        if (bSessionCreated) {
            val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                oneCallInfo, "Success"
            )
            CallingSdkLog.event(TAG, "startEmergencyCall()", event)
        } else {
            val event = LogMetadataBuilder.CallingOutgoing.OneToOneCall.initiateCall(
                oneCallInfo, "Failure"
            )
            CallingSdkLog.event(
                TAG, "startEmergencyCall() sessionCreationSuccessful = $bSessionCreated", event
            )
            removeFromListOfCalls(oneCallInfo)
        }

        uiEventManagerInstance.postEvent(
            OnStartCallConfirmed(
                callId, bRTTPreviouslyActive, false,
                bSessionCreated
            )
        )
    }


    fun acceptCall(callId: String, videoAsAudio: Boolean) {
        SdkLog.d(TAG, "acceptCall() callId=$callId, videoAsAudio=${videoAsAudio}")

        // An unknown id is only logged; no UI event follows. videoAsAudio is logged here but does
        // not change the accept path.
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            SdkLog.d(
                TAG, "acceptCall() lastMtCallStatusSent=" +
                        "${oneCallInfo.lastMtCallStatusSent}, offerLessInvitation=$" +
                        "${oneCallInfo.offerLessInvitation}"
            )
            // 180 is stored by the RINGING branch of onUpdateCallStatusResult once the ringing
            // status has reached the server. Before that, the accept is only remembered in
            // isFastCallAccept, and the RINGING branch carries it out when the status is
            // confirmed. Example: the user taps accept while lastMtCallStatusSent is still 183, so
            // only the flag is set.
            if (oneCallInfo.lastMtCallStatusSent == 180) {
                // An invitation without an offer has no remote SDP to answer. The local offer is
                // created first, and the accepted status goes out from onLocalDescription together
                // with that SDP.
                if (oneCallInfo.offerLessInvitation) {
                    oneCallInfo.createOfferForAcceptedStatus()
                } else {
                    // When the offer was already answered, the accepted status is sent without
                    // SDP.
                    oneCallInfo.sendCallAcceptedStatus(null)
                }
            } else {
                SdkLog.d(TAG, "acceptCall() isFastCallAccept = true")
                oneCallInfo.isFastCallAccept = true
            }
        } else {
            SdkLog.e(TAG, "acceptCall() Can't find CallInfo for callId=${callId}")
        }
    }


    fun rejectCall(callId: String, reason: CallAgent.CallRejectReason) {
        // Sends the reject request for a listed call. An unknown id is only logged, and no UI
        // event is posted for it.
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            oneCallInfo.sendCallRejectedRequest(reason)
        } else {
            CallingSdkLog.e(
                TAG, "rejectCall() Can't find CallInfo for callId=${callId}, " + "reason=${reason}"
            )
        }
    }


    fun endCall(callId: String) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            // Ends the call locally and, when needed, on the server. The server's answer arrives
            // in onEndCallResult, which posts OnEndCallConfirmed and removes the call.
            oneCallInfo.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)

            // An outgoing call whose offer never reached the server has nothing to end remotely,
            // so the confirmation and the removal happen here at once.
            if (oneCallInfo.isIncomingCall == false && oneCallInfo.offerWasSentToTheServer == false) {
                //Post UI event as we are not going to send End Call request
                //to the server as the offer wasn't sent yet
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnEndCallConfirmed(
                        callId, true, null
                    )
                )

                //No End Call request is going to be sent, we can remove the call info
                removeFromListOfCalls(oneCallInfo)
            }
        } else {
            SdkLog.d(TAG, "endCall() callId: $callId NOT FOUND!")

            // Remembered so that a start still creating this call's session cleans it up
            // afterwards. The confirmation is posted right away, as if the end had succeeded.
            unmatchedEndCallId = callId

            //endCall() may have been called due to fast call cancellation by user,
            //before startCall() has created the call.
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnEndCallConfirmed(
                    callId, true, null
                )
            )
        }
    }

    fun muteCall() {
        // Mutes every listed call, held and ending ones included. A success confirmation is posted
        // for each without checking a result, and the events are posted while the list lock is
        // held.
        synchronized(listOfCallsAccessLock) {
            listOfCalls.forEach { call ->
                call.muteCall()
                uiEventManagerInstance.postEvent(
                    OnCallMuteConfirmed(
                        call.strGuiCallID,
                        true
                    )
                )
            }
        }
    }


    /**
     * Unmutes all current calls.
     */

    fun unMuteCall() {

        // Mirror of muteCall: every listed call is unmuted and each gets an OnCallUnMuteConfirmed
        // with true.
        synchronized(listOfCallsAccessLock) {
            listOfCalls.forEach { call ->
                call.unMuteCall()

                uiEventManagerInstance.postEvent(
                    OnCallUnMuteConfirmed(
                        call.strGuiCallID,
                        true
                    )
                )
            }
        }

    }

    fun holdCall(callId: String, userInitiated: Boolean) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            // holdCall returns whether the hold request could be started. That value is posted at
            // once; the final outcome comes later as OnCallHoldStatusChanged from the SDP and
            // status callbacks. An unknown id posts nothing.
            val bCallhold = oneCallInfo.holdCall()
            uiEventManagerInstance.postEvent(
                OnCallHoldConfirmed(
                    oneCallInfo.strGuiCallID, bCallhold
                )
            )

            if (bCallhold == false) {
                val event =
                    if (oneCallInfo.isIncomingCall) LogMetadataBuilder.CallingIncoming.sendReceiveHold(
                        oneCallInfo, "Failure"
                    )
                    else LogMetadataBuilder.CallingOutgoing.sendReceiveHold(
                        oneCallInfo, "Failure"
                    )
                CallingSdkLog.event(TAG, "holdCall()", event)
            } else {
                // A user hold sets maintainCallHoldContinuity, so checkToUnHoldRemainingCall
                // leaves the call held when the other call ends. Holds made by two-call operations
                // pass false and can be resumed.
                oneCallInfo.maintainCallHoldContinuity = userInitiated
            }
        }
    }


    fun unHoldCall(callId: String) {
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            // Same pattern as holdCall: the immediate value tells whether the request started, and
            // OnCallUnHoldStatusChanged reports the outcome later.
            val bCallUnhold = oneCallInfo.unHoldCall()
            uiEventManagerInstance.postEvent(
                OnCallUnHoldConfirmed(
                    oneCallInfo.strGuiCallID, bCallUnhold
                )
            )

            if (bCallUnhold == false) {
                val event =
                    if (oneCallInfo.isIncomingCall) LogMetadataBuilder.CallingIncoming.sendReceiveResume(
                        oneCallInfo, "Failure"
                    )
                    else LogMetadataBuilder.CallingOutgoing.sendReceiveResume(
                        oneCallInfo, "Failure"
                    )
                CallingSdkLog.event(TAG, "unHoldCall()", event)
            } else {
                // Once resumed, the call no longer asks to stay held.
                oneCallInfo.maintainCallHoldContinuity = false
            }
        }
    }


    suspend fun dialDtmf(callId: String, digit: Char): Boolean {
        SdkLog.d(TAG, "dialDtmf() callId: $callId, digit == $digit")

        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            oneCallInfo.dialDtmf(digit)
        }

        // Returns true even for an unknown id. The real outcome is delivered through
        // onDialDTMFConfirmed.
        return true
    }


    /**
     * Puts the current call on hold, or accepts the incoming call right away
     * if the current call is already on hold.
     */

    fun holdAndAcceptCall(
        toBeAcceptedCallId: String, acceptVideoAsAudio: Boolean, toBeHeldCallId: String
    ) {

        var callHandlingAllowedBool = true

        // Refused when another two-call operation is running or when either call is unknown. The
        // failure event is posted further down.
        if (multiCallScenario != null || findCallInfoByCallID(toBeHeldCallId) == null || findCallInfoByCallID(
                toBeAcceptedCallId
            ) == null
        ) {
            callHandlingAllowedBool = false
        }

        if (!callHandlingAllowedBool) {
            // Return failure event.
            val sLog =
                "holdAndAcceptCall() Failed. multiCallScenario=${multiCallScenario}, " + "toBeAcceptedCallInfo is null=${
                    findCallInfoByCallID(
                        toBeAcceptedCallId
                    ) == null
                }, " + "toBeHeldCallInfo is null=${findCallInfoByCallID(toBeHeldCallId) == null}"
            SdkLog.e(TAG, sLog)
        } else {
            // Call 1 is the call to hold and call 2 is the incoming call. The scenario type tells
            // the callbacks which continuation to run.
            var scenarioType = MultiCallScenario.ScenarioType.HOLD_AND_ACCEPT_INCOMING

            val onCallToBeHeld = findCallInfoByCallID(toBeHeldCallId)
            val callHoldState = onCallToBeHeld?.currentCallState?.getCallHoldState()

            // A call already held locally, active or inactive, needs no second hold, so the
            // incoming call is accepted at once. Otherwise the hold goes out first, and the local
            // hold success branch of onSdpSetSuccess calls acceptCall.
            if (callHoldState == CallStates.CallHoldState.LOCAL_HOLD || callHoldState == CallStates.CallHoldState.HOLD_INACTIVE) {
                scenarioType = MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING
            }

            // The final result comes later: the ACCEPTED status branch of onUpdateCallStatusResult
            // posts OnHoldAndAcceptCallConfirmed and clears the scenario.
            multiCallScenario = MultiCallScenario(
                toBeHeldCallId, // Call 1 is always an onHold call.
                toBeAcceptedCallId, // Call 2 now is accept incoming call.
                acceptVideoAsAudio,
                null,
                scenarioType
            )

            if (scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ACCEPT_INCOMING) {
                // Accept the call immediately.
                if (findCallInfoByCallID(toBeAcceptedCallId) != null) {
                    acceptCall(toBeAcceptedCallId, acceptVideoAsAudio)
                }
            } else {
                // Put this call on hold.
                holdCall(toBeHeldCallId, false)
            }
        }

        if (!callHandlingAllowedBool) {

            // Failure event
            uiEventManagerInstance.postEvent(
                OnHoldAndAcceptCallConfirmed(
                    toBeHeldCallId,
                    toBeAcceptedCallId,
                    false,
                    false
                )
            )

            // Only the failure path clears the scenario here. On success it stays set for the
            // callbacks.
            multiCallScenario = null
        }
    }


    /**
     * Provides facility to end one call, and
     * accept another call right away.
     */

    fun endAndAcceptCall(toBeAcceptedCallId: String, acceptVideoAsAudio: Boolean, toBeEndedCallId: String) {

        var callHandlingAllowedBool = true
        // Refused when a scenario is running or either call is unknown. In that case no scenario
        // is set, but the call to end is still ended below if it exists.
        if (multiCallScenario != null || findCallInfoByCallID(toBeEndedCallId) == null || findCallInfoByCallID(
                toBeAcceptedCallId
            ) == null
        ) {
            callHandlingAllowedBool = false
        }

        if (callHandlingAllowedBool) {
            // When the end result succeeds, onEndCallResult finds this first path and calls
            // acceptCall for the second. The ACCEPTED status result then posts the final event.
            multiCallScenario = MultiCallScenario(
                toBeEndedCallId, // Call 1 is always an onHold call.
                toBeAcceptedCallId, // Call 2 now is accept incoming call.
                acceptVideoAsAudio,
                null,
                MultiCallScenario.ScenarioType.END_CALL_ACCEPT_INCOMING
            )
        }

        // Regardless of callHandlingAllowedBool is true or not,
        // we need to end the particular call.
        var success = false
        val onCallToBeHeld = findCallInfoByCallID(toBeEndedCallId)
        if (onCallToBeHeld != null) {
            // A false result from endCall is treated as failure.
            success = onCallToBeHeld.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
        }

        // If we are unable to initiate the call end request,
        // post the error event to the UI immediately.
        if (if (onCallToBeHeld != null) !success else !callHandlingAllowedBool) {
            uiEventManagerInstance.postEvent(
                OnEndAndAcceptCallConfirmed(
                    toBeEndedCallId,
                    toBeAcceptedCallId,
                    false,
                    false
                )
            )

            // Failure. So handling of call is done.
            multiCallScenario = null
        }
    }


    /**
     * @desc Swap the active and the held call
     */
    fun swapCalls() {
        //Boolean to decide if the swap call confirmed event needs to be send
        var confirmed = true

        //remember whether a multi call scenario was already on-going
        val scenarioInProgress = multiCallScenario != null
        // Both ids stay empty when no call fills that role, and the failure event then carries the
        // empty ids.
        var activeCallId = ""
        var heldCallId = ""

        //swapping needs exactly two active calls
        if (getNumberOfActiveCalls() == 2) {
            //find the active and held call from the list of calls
            for (i in listOfCalls.indices) {
                // Looks each entry up again by its GUI id while indexing the live list.
                val oneCallInfo = findCallInfoByCallID(listOfCalls[i].strGuiCallID)
                oneCallInfo?.let {
                    // A call held locally, active or inactive, is the held call. Any other call is
                    // the active call when its state is active or it is held only by the remote
                    // side. Example: A connected and B LOCAL_HOLD give active A and held B. If
                    // both are LOCAL_HOLD, the later one becomes heldCallId, activeCallId stays
                    // empty, and the swap fails.
                    if (oneCallInfo.currentCallState.getCallHoldState() != LOCAL_HOLD && oneCallInfo.currentCallState.getCallHoldState() != HOLD_INACTIVE) {
                        if (oneCallInfo.currentCallState.isActiveCall() || oneCallInfo.currentCallState.getCallHoldState() == REMOTE_HOLD) {
                            activeCallId = oneCallInfo.strGuiCallID
                        }
                    } else {
                        heldCallId = oneCallInfo.strGuiCallID
                    }
                }
            }
        }

        //check if the call ids are non empty then prepare the scenario for swapping the calls
        if (!scenarioInProgress && activeCallId.isNotEmpty() && heldCallId.isNotEmpty()) {
            // The first path is the call to hold and the second the call to resume. The hold
            // success branch of onSdpSetSuccess unholds the second call, and its unhold success
            // branch posts OnSwapCallsConfirmed with true.
            multiCallScenario = MultiCallScenario(
                activeCallId,
                heldCallId,
                false,
                null,
                MultiCallScenario.ScenarioType.SWAP_CALLS
            )

            //start of multi call scenario for swapping calls
            holdCall(activeCallId, false)

            //no confirmation event now unless another scenario was already on-going
            confirmed = scenarioInProgress
        }

        //send swap call failure event in case confirm boolean is true
        if (confirmed) {
            // With scenarioInProgress true, no hold is issued and the running scenario is kept. It
            // posts a result with both flags false. The ids are empty when a role was not found.
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnSwapCallsConfirmed(
                    activeCallId, heldCallId, false, false
                )
            )
            if (!scenarioInProgress) multiCallScenario = null
        }
    }

    /**
     * @desc Add a new call while putting the existing active call on hold
     * @param toBeStartedCallId The call id of the call that needs to be started
     * @param toBeHeldCallId The call id of the call that needs to be put on hold
     * @param receiverAddress The phone number of the participant
     * @param lineId The Id of the native line
     * @param callType The call type of the new call
     * @param callInfo The call info of the new call
     */
    suspend fun holdAndAddCall(toBeStartedCallId: String, toBeHeldCallId: String, receiverAddress: String, lineId: String, callType: CallType, callInfo: String?) {
        var confirmed = true
        // Needs no running scenario, exactly one call not ending, and a known call to hold.
        // Otherwise the failure event below is posted.
        if (multiCallScenario == null && getNumberOfActiveCalls() == 1 && findCallInfoByCallID(
                toBeHeldCallId
            ) != null
        ) {
            var scenarioType =
                MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL
            findCallInfoByCallID(toBeHeldCallId)?.let {
                // A call already held locally needs no new hold, so the new call can start at
                // once.
                if (it.currentCallState.getCallHoldState() == LOCAL_HOLD || it.currentCallState.getCallHoldState() == HOLD_INACTIVE) {
                    scenarioType =
                        MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL
                }
            }
            // The new call's data is stored in the second path, so the hold success branch of
            // onSdpSetSuccess can start it through holdAndAddNewCall once the hold is confirmed.
            multiCallScenario = MultiCallScenario(
                toBeHeldCallId,
                toBeStartedCallId,
                false,
                MultiCallScenario.ToBeAddedCallData(
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                ),
                scenarioType
            )
            if (scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL){
                // startCall posts its own OnStartCallConfirmed. The scenario's success event
                // follows when the new call reports Connected.
                startCall(
                    toBeStartedCallId,
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                )
            } else{
                holdCall(toBeHeldCallId, false)
            }
            // From here the callbacks report the result. Connected posts OnHoldAndAddCallConfirmed
            // with true; handleOutgoingCallFailure or handleLocalHoldFailure post failure.
            confirmed = false
        }
        //sending confirmation event only if the scenario could not be started
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnHoldAndAddCallConfirmed(
                    toBeHeldCallId, toBeStartedCallId, false, false
                )
            )
            // logAddCallSuccess logs only when both ids are listed, so nothing is logged when the
            // new call does not exist.
            logAddCallSuccess(toBeStartedCallId, toBeHeldCallId, "Failure")
            multiCallScenario = null
        }
    }

    /**
     * @desc End the ongoing call and then start a new call
     * @param toBeStartedCallId The call id of the call that needs to be started
     * @param toBeEndedCallId The call id of the call that needs to be ended
     * @param receiverAddress The phone number of the participant
     * @param lineId The Id of the native line
     * @param callType The call type of the new call
     * @param callInfo The call info of the new call
     */
    fun endAndAddCall(
        toBeStartedCallId: String,
        toBeEndedCallId: String,
        receiverAddress: String,
        lineId: String,
        callType: CallType,
        callInfo: String?
    ) {
        var confirmed = true
        // There is no check on the number of calls here: any known call can be ended to make room,
        // as long as no scenario is running.
        if (multiCallScenario == null && findCallInfoByCallID(toBeEndedCallId) != null) {
            multiCallScenario = MultiCallScenario(
                toBeEndedCallId,
                toBeStartedCallId,
                false,
                MultiCallScenario.ToBeAddedCallData(
                    receiverAddress,
                    lineId,
                    callType,
                    callInfo
                ),
                MultiCallScenario.ScenarioType.END_CALL_ADD_NEW_CALL
            )

            confirmed = false
        }
        // The endCall result decides the outcome whether or not a scenario was set. With a
        // scenario already running and a successful endCall, nothing is posted and the running
        // scenario stays. When the end result succeeds, onEndCallResult launches
        // addNewCallAfterEnd with the stored call data.
        findCallInfoByCallID(toBeEndedCallId)?.let {
            confirmed = !it.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
        }
        //sending confirmation event only if the call could not be ended
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnEndAndAddCallConfirmed(
                    toBeEndedCallId, toBeStartedCallId, false, false
                )
            )
            multiCallScenario = null
        }
    }


    /**
     * @desc Perform device switch with a registered participant
     * @param callId The call id of the call whose participants device needs to be switched
     * @param instanceId The instance id of the participant
     */
    fun switchDevice(callId: String, instanceId: String) {
        var confirmed = true
        // The instance id is stored in the second path's callId slot. The scenario type records
        // whether the call was already held locally.
        if (multiCallScenario == null && findCallInfoByCallID(callId) != null) {
            var scenarioType =
                MultiCallScenario.ScenarioType.SWITCH_DEVICE
            // For a call held locally, the inactive unhold answer closes the scenario in
            // onUpdateCallStatusResult; otherwise the plain unhold answer closes it.
            findCallInfoByCallID(callId)?.let {
                if (it.currentCallState.getCallHoldState() == LOCAL_HOLD || it.currentCallState.getCallHoldState() == HOLD_INACTIVE) {
                    scenarioType =
                        MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_SWITCH_DEVICE
                }
            }
            multiCallScenario = MultiCallScenario(
                callId,
                instanceId,
                false,
                null,
                scenarioType
            )
            findCallInfoByCallID(callId)?.let {
                // switchDevice returns whether the transfer request went out. onCallTransferResult
                // then reports REQUEST_SENT or FAILED, and handleVoipSessionTransferNotification
                // reports the final result.
                confirmed  = !it.switchDevice(instanceId)
            }
        }

        //Sending event if conditions for switch device are not met
        if (confirmed) {
            //Sending failure confirmation in case
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnSwitchDeviceProgress(
                    callId, CallingUiEvents.SwitchDeviceStatus.REQUEST_NOT_SENT
                )
            )
            multiCallScenario = null
        }
    }

    /**
     * @desc Merge the active call and the held call to a conference
     * @param activeCallId The call id of the active call
     * @param conferenceCallId The call id of the newly added conference call
     * @param conferenceParticipants The list of participants in the conference
     */
    suspend fun mergeCalls(activeCallId: String, conferenceCallId: String, conferenceParticipants: List<String>){
        var confirmed = true
        SdkLog.i(TAG, "mergeCalls() activeCallId: $activeCallId, conferenceCallId: $conferenceCallId")
        var proceedCallMerge = false

        //Get active call information
        val activeCallInfo = findCallInfoByCallID(activeCallId)

        SdkLog.i(TAG, "mergeCalls() multiCallScenario=$multiCallScenario, activeCallInfo=$activeCallInfo")

        // Needs no running scenario, a known active call, and exactly two calls not ending. The
        // conference call is built from the active call's addresses and started as an extra call;
        // confirmed stays true, so a failure event is posted, in every other case.
        if(multiCallScenario == null && activeCallInfo != null) {
            if (getNumberOfActiveCalls() == 2) {
                SdkLog.i(TAG, "mergeCalls() active calls == 2, start outgoing call for conference.")

                //Create call info for the outgoing conference call
                val outgoingConfCall = OneCallInfo(
                    activeCallInfo.getRemoteAddress(),
                    activeCallInfo.getOwnAddress(),
                    conferenceCallId,
                    false,
                    CallType.AUDIO_CONFERENCE
                )

                //copy mute status from active call
                outgoingConfCall.isCallMuted = activeCallInfo.isCallMuted

                //Set conference participants for outgoing conf call
                outgoingConfCall.conferenceParticipants = conferenceParticipants

                //Set conference root call id from the network call id of the active call
                outgoingConfCall.conferenceRootCallId = activeCallInfo.strNetworkCallID

                // If the active call is still in CallHeld, the merge waits up to five seconds for
                // awaitActiveCallOnHold to return. A timeout gives null, which stops the merge.
                if (activeCallInfo.currentCallState is CallHeld) {
                    SdkLog.e(TAG, "mergeCalls() Active call onHold. Wait for hold procedure to complete.")
                    proceedCallMerge = withTimeoutOrNull(5000L) {
                        awaitActiveCallOnHold(activeCallInfo)
                    } != null
                    // From here the outcome is decided by proceedCallMerge and by the start result
                    // below.
                    confirmed = false
                } else {
                    SdkLog.i(TAG, "mergeCalls() Active call not onHold, proceed with call merge")
                    proceedCallMerge = true
                    confirmed = false
                }
                if (!proceedCallMerge) {
                    SdkLog.e(TAG, "mergeCalls() Timed out waiting for Active call onHold procedure to complete")
                }

                // startCall is evaluated only when proceedCallMerge is true. The conference call is
                // listed before it starts, as startCall lists its call: the callbacks of its media
                // session find it by its id. One that fails to start is taken off the list.
                //Add outgoing conference call to listOfCalls
                if (proceedCallMerge) addToListOfCalls(outgoingConfCall)
                // Only a conference call that actually started sets the scenario.
                // onMergeCallsResult then posts OnMergeCallsConfirmed and clears it.
                if (proceedCallMerge && outgoingConfCall.startCall()) {
                    multiCallScenario = MultiCallScenario(
                        activeCallId,
                        conferenceCallId,
                        false,
                        null,
                        MultiCallScenario.ScenarioType.MERGE_CALLS
                    )
                } else {
                    // The conference call is taken off the list only if it was added. Setting
                    // confirmed to true posts the failure event.
                    if (proceedCallMerge) removeFromListOfCalls(outgoingConfCall)
                    confirmed = true
                    SdkLog.e(TAG, "mergeCalls() getNumberOfActiveCalls() != 2, report mergeCall failed")
                }
            }else{
                // With any other number of active calls, confirmed stays true and the failure
                // event is posted.
                SdkLog.e(TAG, "mergeCalls() oneCallInfo.startCall() failed, report mergeCall failed")
            }
        }else{
            SdkLog.i(TAG, "mergeCalls() multiCallScenario != null or activeCallInfo=null, report mergeCall failed")
        }

        //Sending failure confirmation in case of a failure
        if (confirmed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnMergeCallsConfirmed(conferenceCallId, conferenceParticipants, false)
            )
            multiCallScenario = null
        }
    }

    fun addParticipantToConference(activeCallId: String, existingConferenceCallId: String, participantToAdd: String){
        SdkLog.d(TAG, "addParticipantToConference() activeCallId: $activeCallId, existingConferenceCallId: $existingConferenceCallId")
        val oneCallInfo = findCallInfoByCallID(activeCallId)
        var confirmed = true
        // Needs no running scenario, a known active call, and exactly two calls not ending. The
        // conference to extend must be the held one.
        if (multiCallScenario == null && oneCallInfo != null && getNumberOfActiveCalls() == 2) {
            var existingConferenceCall: OneCallInfo? = null

            //Search in the list of calls for the on hold conference call
            for (i in listOfCalls.indices) {
                val oneCallInfo = findCallInfoByCallID(listOfCalls[i].strGuiCallID)
                oneCallInfo?.let {
                    // Looks for an AUDIO_CONFERENCE held locally; if several match, the last one
                    // wins. With none found, confirmed stays true and the failure event is posted.
                    if ((oneCallInfo.currentCallState.getCallHoldState() == LOCAL_HOLD || oneCallInfo.currentCallState.getCallHoldState() == HOLD_INACTIVE) && oneCallInfo.callType == CallType.AUDIO_CONFERENCE ) {
                        existingConferenceCall = oneCallInfo
                    }
                }
            }

            existingConferenceCall?.let{
                //Update the receiver address of the existing conference call with the remoteAddress of the active call
                it.strReceiverAddress = oneCallInfo.getRemoteAddress()

                val conferenceParticipants: MutableList<String> = mutableListOf()
                conferenceParticipants.add(participantToAdd)

                //Set conference participants for existing conf call
                it.conferenceParticipants = conferenceParticipants

                //Set conference root call id from the network call id of the active call
                it.conferenceRootCallId = oneCallInfo.strNetworkCallID

                if(it.addParticipantToTheConference()) {
                    // The first path holds the conference's GUI id and the second the id passed
                    // in. onMergeCallsResult posts the result and resumes the conference.
                    multiCallScenario = MultiCallScenario(
                        it.strGuiCallID,
                        existingConferenceCallId,
                        false,
                        null,
                        MultiCallScenario.ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE
                    )
                    confirmed = false
                }else{
                    // Event failure will be send through confirmed
                    confirmed = true
                }
            }

        }

        //Return error if no on hold conference found or if participant add false
        if (confirmed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnAddParticipantToConferenceConfirmed(existingConferenceCallId, participantToAdd, false)
            )
            multiCallScenario = null
        }
    }

    fun removeParticipantFromConference(activeConferenceCallId: String, participantToRemove: String) {
        SdkLog.i(TAG, "removeParticipantFromConference() activeConferenceCallId: $activeConferenceCallId, participantToRemove: ${maskMsisdn(participantToRemove, Logger.isDebugBuild)}")
        val activeConferenceCallInfo = findCallInfoByCallID(activeConferenceCallId)
        var isFailed = true
        // Only an AUDIO_CONFERENCE can lose a participant. Failure is posted at once when the call
        // is unknown, is not a conference, or the request did not go out; success is reported by
        // onRemoveParticipantResult.
        activeConferenceCallInfo?.let {
            if(activeConferenceCallInfo.callType == CallType.AUDIO_CONFERENCE) {
                isFailed = !activeConferenceCallInfo.removeParticipantFromTheConference(participantToRemove)
            }
        }
        if(isFailed) {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed(activeConferenceCallId, participantToRemove, false)
            )
        }
    }

    fun getImrn(
        nativeLine: String,
        callingPartyNumber: String,
        calledPartyNumber: String,
        countryString: String
    ) {
        SdkLog.i(
            TAG,
            "getImrn() nativeLine: ${maskMsisdn(nativeLine,Logger.isDebugBuild)} callingPartyNumber: " +
                    "${maskMsisdn(callingPartyNumber , Logger.isDebugBuild)} " +
                    "calledPartyNumber: ${maskMsisdn(calledPartyNumber, Logger.isDebugBuild)} countryString: $countryString"
        )
        var requestInProgress = false
        // All four values must be non-empty. Otherwise no request is sent, getImrnCallInfo is left
        // as it was, and the event reports false.
        if (nativeLine.isNotEmpty() && callingPartyNumber.isNotEmpty() &&
            calledPartyNumber.isNotEmpty() && countryString.isNotEmpty()) {
            // The answer arrives in onGetImrnResult, because this object is passed as the result
            // receiver.
            requestInProgress = DaasManager.Calling.getImrn(
                callingPartyNumber,
                calledPartyNumber,
                this,
                CallUtils.buildIMRNPostContentJSON(nativeLine, callingPartyNumber, calledPartyNumber),
                CallUtils.buildIMRNPostContentXML(nativeLine, "", "", "", countryString)
            )
            // The placeholder uses calledPartyNumber as both receiver and call id and is never
            // listed. It exists only so that a refresh-token success can resend the request.
            getImrnCallInfo = OneCallInfo(
                calledPartyNumber,
                callingPartyNumber,
                calledPartyNumber,
                false,
                CallType.CM_CALL
            )
        }
        // Reports only whether the request went out. The IMRN itself arrives later as
        // OnGetImrnStatusChanged.
        uiEventManagerInstance.postEvent(
            CallingUiEvents.OnGetImrnConfirmed(
                callingPartyNumber, calledPartyNumber, requestInProgress
            )
        )
    }


    // Resumes the only remaining call if it is still held locally and not meant to stay on hold
    private fun checkToUnHoldRemainingCall() {
        SdkLog.d(TAG, "checkToUnHoldRemainingCall() getNumberOfActiveCalls() == ${getNumberOfActiveCalls()}, multiCallScenario == $multiCallScenario")
        // Acts only with exactly one call not ending and no running scenario. During a scenario,
        // the callbacks decide what to resume.
        if (getNumberOfActiveCalls() == 1 && multiCallScenario == null) {
            // Takes the first listed entry as the remaining call.
            val info = findCallInfoByCallID(listOfCalls[0].strGuiCallID)
            // A call the user put on hold, marked by maintainCallHoldContinuity, stays held.
            if (info != null
                && (info.currentCallState.getCallHoldState() == CallStates.CallHoldState.LOCAL_HOLD
                        || info.currentCallState.getCallHoldState() == CallStates.CallHoldState.HOLD_INACTIVE)
                && !info.maintainCallHoldContinuity
            ) {
                unHoldCall(listOfCalls[0].strGuiCallID)
            }
        }
    }

    fun findCallInfoByCallID(callId: String): OneCallInfo? {
        synchronized(listOfCallsAccessLock) {
            for (i in 0 until listOfCalls.size) {
                // Matches either the GUI id or the network id and returns the first entry that
                // does, so callbacks can pass whichever id they carry.
                if (callId == listOfCalls[i].strGuiCallID || callId == listOfCalls[i].strNetworkCallID) {
                    return listOfCalls[i]
                }
            }
            return null
        }
    }

    override fun onLocalDescription(callId: String, localSdp: String, mediaIpAddress: String?) {
        SdkLog.d(TAG, "onLocalDescription() sdp: $localSdp")
        findCallInfoByCallID(callId)?.let { info ->
            SdkLog.d(TAG,
                "onLocalDescription() mediaIpAddress: $mediaIpAddress, handoffIsInProgress=${info.handoffIsInProgress}, " +
                "isIncomingCall=${info.isIncomingCall}, offerLessInvitation=${info.offerLessInvitation}, refreshTokenInProgress=$refreshTokenInProgress, " +
                "sessionRecoveryInProgress=${sessionRecoveryInProgress}, callId=$callId")
            // Stores the media IP, then sends the new local SDP along the path that fits the call.
            // A handoff offer is checked first and is never held back by a token refresh or a
            // session recovery.
            info.strMediaIpAddress = mediaIpAddress
            if (info.handoffIsInProgress) {
                SdkLog.i(TAG, "onLocalDescription() sendOfferHandoff(localSdp)")
                info.sendOfferHandoff(localSdp)
            } else if (info.isIncomingCall) {
                // During a token refresh the answer is parked on the call instead of being sent.
                if (refreshTokenInProgress) {
                    SdkLog.i(TAG,
                        "onLocalDescription() refresh token in progress, delay sending answer until refresh token procedure succeeds")
                    info.refreshTokenDelayedAnswer = localSdp
                } else if (info.offerLessInvitation) {
                    SdkLog.i(TAG, "onLocalDescription() sendCallAcceptedStatus(localSdp)")
                    info.sendCallAcceptedStatus(localSdp)
                } else {
                    SdkLog.i(TAG, "onLocalDescription() sendAnswer(localSdp)")
                    info.sendAnswer(localSdp)
                }
            } else {
                if (refreshTokenInProgress) {
                    SdkLog.i(TAG,
                        "onLocalDescription() refresh token in progress, delay sending offer until refresh token procedure succeeds")
                    info.refreshTokenDelayedOffer = localSdp
                } else if (sessionRecoveryInProgress) {
                    SdkLog.i(TAG,
                        "onLocalDescription() session recovery in progress, delay sending offer until session recovery completes")
                    info.sessionRecoveryDelayedOffer = localSdp
                    // Removing the callback first restarts the timer with each parked offer,
                    // instead of stacking several runs.
                    mHandler.removeCallbacks(mReportFailureNoSessionRecovery)
                    mHandler.postDelayed(mReportFailureNoSessionRecovery, 30000)
                } else {
                    SdkLog.i(TAG, "onLocalDescription() sendOffer(localSdp)")
                    info.sendOffer(localSdp)
                }
            }
        } ?: run {
            SdkLog.e(TAG, "onLocalDescription() Could not find CallInfo for callId=$callId")
        }
    }

    override fun onSdpCreateSuccess(callId: String, createdSdp: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        SdkLog.d(TAG, "onSdpCreateSuccess() sdpTypeDirection == $sdpTypeDirection sdp: $createdSdp")
        findCallInfoByCallID(callId)?.let { info ->
            SdkLog.d(TAG, "onSdpCreateSuccess() callId : $callId")
            // Local offers go to setOffer and local answers to setAnswer, each with its direction,
            // so OneCallInfo knows which request to send next. Remote directions fall into the
            // else branch and are only logged. An unknown call id is ignored.
            when (sdpTypeDirection) {
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF_HOLD -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF_HOLD)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE -> {
                    info.setOffer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE -> {
                    info.setAnswer(createdSdp, MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE)
                }
                else -> { SdkLog.d(TAG, "onSdpCreateSuccess() not handled sdpTypeDirection == $sdpTypeDirection")}
            }
        }
    }

    override fun onSdpCreateFailure(callId: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        SdkLog.d(TAG, "onSdpCreateFailure() sdpTypeDirection == $sdpTypeDirection")
        // Computed from the direction up front, before the call is looked up.
        val bInactiveHoldUnHold = isInactiveHoldUnHold(sdpTypeDirection)
        findCallInfoByCallID(callId)?.let { info ->
            when (sdpTypeDirection) {
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER -> {
                    // A failed first offer has no local reason, so the call goes through callEnded
                    // rather than endCall.
                    handleOutgoingCallFailure(callId, info)
                }

                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING -> {
                    // A failed answer to a proceeding offer is handled as an outgoing failure with
                    // MEDIA_FAILURE.
                    handleOutgoingCallFailure(callId, info, OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                }

                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION,
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER -> {
                    // The offer for an offer-less invitation and the plain answer both belong to
                    // incoming calls. The failure is posted as OnCallCanceled, with STUN_ERROR as
                    // the local reason.
                    handleIncomingCallFailure(callId, info, "", OneCallInfo.LastKnownReason.STUN_ERROR)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED -> {
                    // The connected answer can belong to either side, so the call's direction
                    // picks the handler.
                    if (info.isIncomingCall) {
                        handleIncomingCallFailure(callId, info, "", OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                    } else {
                        handleOutgoingCallFailure(callId, info, OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                    }
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD,
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE -> {
                    // Hold and unhold failures restore the call's earlier state and post a failed
                    // status. Only local ones can also fail a running scenario.
                    handleLocalHoldFailure(callId, info, bInactiveHoldUnHold)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD,
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE -> {
                    handleLocalUnHoldFailure(callId, info, bInactiveHoldUnHold)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD,
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE -> {
                    handleRemoteHoldFailure(callId, info, bInactiveHoldUnHold)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD,
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE -> {
                    handleRemoteUnHoldFailure(callId, info, bInactiveHoldUnHold)
                }
                else -> { SdkLog.d(TAG, "onSdpCreateFailure() not handled sdpTypeDirection == $sdpTypeDirection")}
            }
        }
    }

    override fun onSdpSetSuccess(callId: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        SdkLog.d(TAG, "onSdpSetSuccess() sdpTypeDirection == $sdpTypeDirection")
        findCallInfoByCallID(callId)?.let { info ->
            // Branches are keyed by the ordinal of the SdpTypeDirection that was applied
            when (sdpTypeDirection.ordinal) {
                // The numbers must stay equal to the declaration positions of the SdpTypeDirection
                // constants; adding or moving a constant there sends applied SDP to a different
                // branch. This branch marks the call connected and, for a conference, reapplies
                // the current mute state.
                27 -> {
                    info.handleCallConnected()
                    if (info.callType == CallAgent.CallType.AUDIO_CONFERENCE) {
                        // muteCall and unMuteCall act on every listed call, so the conference's
                        // mute state spreads to all calls and each one gets a confirmation event.
                        if (info.isCallMuted) muteCall() else unMuteCall()
                    }
                }
                22 -> {
                    info.sendAnswerProceeding()
                }
                // Branches that call createAnswer continue a remote offer: the answer comes back
                // through onSdpCreateSuccess and is then sent. Branches that call a send method
                // push the local SDP that was just applied to the server.
                3 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER)
                }
                24 -> {
                    info.sendAnswerConnected()
                }
                21 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING)
                }
                23 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED)
                }
                5 -> {
                    info.sendOfferHold()
                }
                13 -> {
                    info.sendOfferHoldInactive()
                }
                7 -> {
                    info.sendOfferUnHold()
                }
                15 -> {
                    info.sendOfferUnHoldInactive()
                }
                6 -> {
                    info.sendAnswerHold()
                }
                14 -> {
                    info.sendAnswerHoldInactive()
                }
                8 -> {
                    info.sendAnswerUnHold()
                }
                16 -> {
                    info.sendAnswerUnHoldInactive()
                }

                // The handoff branches report success and clear handoffIsInProgress, so a later
                // bearer change can start a new handoff.
                29, 31 -> {
                    uiEventManagerInstance.postEvent(
                        CallingUiEvents.OnHandoffStatusChanged(
                            info.strGuiCallID,
                            CallingUiEvents.HandoffStatus.SUCCESSFUL
                        )
                    )
                    info.handoffIsInProgress = false
                }

                // The local hold was confirmed by the applied answer, so the event is posted with
                // isSuccess true and isRemote false.
                10, 18 -> {
                    //Call is on Hold
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallHoldStatusChanged(info.strGuiCallID, true, false))
                    logLocalRemoteHoldSuccess(info, "Success")

                    // The let block ends with an if that has no else, so it yields Unit whenever a
                    // scenario exists. The comparison with null is therefore true only when
                    // multiCallScenario is null, and only then is a call recorded by
                    // endPrematureCall resumed.
                    if (multiCallScenario?.let {
                            //See if this is the hold call
                            if (it.firstCallPath.callId == callId)
                            {
                                // Only the scenario's first call, the one asked to hold, moves the
                                // scenario on.
                                it.updateCallHoldStatus(callId, true)
                                if (it.scenarioType == MultiCallScenario.ScenarioType.SWAP_CALLS)
                                    // Swap: the first call is now held, so the second can be
                                    // resumed. Its unhold success posts the swap result.
                                    unHoldCall(it.secondCallPath.callId)
                                else if (it.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL)
                                {
                                    // Hold-and-add: the new call starts in a new coroutine on
                                    // Dispatchers.Default, so this callback returns before the
                                    // call starts. Nothing happens if no call data was stored.
                                    it.secondCallPath.tobeAddedCallData?.let { makeCallData ->
                                        CoroutineScope(Dispatchers.Default).launch {
                                            holdAndAddNewCall(it, makeCallData)
                                        }
                                    }
                                }
                                else if (it.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ACCEPT_INCOMING)
                                {
                                    // Hold-and-accept: the incoming call is accepted now that the
                                    // other call is held.
                                    acceptCall(it.secondCallPath.callId, it.secondCallPath.acceptVideoAsAudio)
                                }
                            }
                        } == null)
                    {
                        heldCallId?.let {
                            unHoldCall(it)
                        }
                        heldCallId = null
                    }
                }

                // The local resume was confirmed, so the event is posted with isSuccess true and
                // isRemote false.
                12, 20 -> {
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallUnHoldStatusChanged(info.strGuiCallID, true, false))
                    logLocalRemoteResumeSuccess(info, "Success")
                    // A bearer change seen while the call was held is acted on now, but only when
                    // the applied direction is REMOTE_ANSWER_UNHOLD.
                    if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_UNHOLD
                        && info.bearerChangeHappenedDuringHold
                    ) {
                        info.handleInitiateHandoff()
                    }

                    //Call has been resumed
                    multiCallScenario?.let {
                        //See if this is the unhold call
                        if (it.secondCallPath.callId == callId)
                        {
                            // Only the scenario's second call counts. For SWAP_CALLS this is the
                            // last step, so success is posted with the resumed call's id first.
                            it.updateCallUnHoldStatus(callId, true)
                            if (it.scenarioType == MultiCallScenario.ScenarioType.SWAP_CALLS)
                            {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnSwapCallsConfirmed(
                                        info.strGuiCallID,
                                        it.firstCallPath.callId, true, true
                                    )
                                )
                            }
                        }
                    }
                    // The scenario is cleared after any resume succeeds, whether or not the
                    // resumed call belonged to it.
                    multiCallScenario = null
                }

                // A remote hold or unhold offer was applied; the matching local answer is created
                // next.
                9 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD)
                }
                17 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE)
                }
                11 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD)
                }
                19 -> {
                    info.createAnswer(MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE)
                }
                else -> { SdkLog.d(TAG, "onSdpSetSuccess() not handled sdpTypeDirection == $sdpTypeDirection")}
            }
        }
    }



    override fun onSdpSetFailure(callId: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        SdkLog.d(TAG, "onSdpSetFailure() sdpTypeDirection == $sdpTypeDirection")
        val isInactive = isInactiveHoldUnHold(sdpTypeDirection)
        val oneCallInfo = findCallInfoByCallID(callId)
        if (oneCallInfo != null) {
            // Dispatches on the position of the direction within SdpTypeDirection
            when (sdpTypeDirection.ordinal) {
                // Uses the same position rule as onSdpSetSuccess. Failures to apply SDP during
                // setup end the call as an incoming or outgoing failure with MEDIA_FAILURE.
                2, 3, 26 -> handleIncomingCallFailure(
                    callId, oneCallInfo, "", OneCallInfo.LastKnownReason.MEDIA_FAILURE
                )
                1, 4, 21, 22, 27 -> handleOutgoingCallFailure(
                    callId, oneCallInfo, OneCallInfo.LastKnownReason.MEDIA_FAILURE
                )
                // These two directions can occur on either side, so the call's direction chooses
                // the handler.
                23, 24 -> if (oneCallInfo.isIncomingCall) {
                    handleIncomingCallFailure(
                        callId, oneCallInfo, "", OneCallInfo.LastKnownReason.MEDIA_FAILURE
                    )
                } else {
                    handleOutgoingCallFailure(
                        callId, oneCallInfo, OneCallInfo.LastKnownReason.MEDIA_FAILURE
                    )
                }
                5, 10, 13, 18 -> handleLocalHoldFailure(
                    callId, oneCallInfo, isInactive
                )
                7, 12, 15, 20 -> handleLocalUnHoldFailure(
                    callId, oneCallInfo, isInactive
                )
                6, 9, 14, 17 -> handleRemoteHoldFailure(
                    callId, oneCallInfo, isInactive

                )
                8, 11, 16, 19 -> handleRemoteUnHoldFailure(
                    callId, oneCallInfo, isInactive
                )
                // A failed handoff ends the call with DELAYED_RAT_CHANGE and reports it as ended
                // with an empty reason. The entry is not removed here.
                29, 31 -> {
                    uiEventManagerInstance.postEvent(
                        OnHandoffStatusChanged(oneCallInfo.strGuiCallID, HandoffStatus.FAILED)
                    )
                    oneCallInfo.handoffIsInProgress = false
                    oneCallInfo.endCall(OneCallInfo.LastKnownReason.DELAYED_RAT_CHANGE)
                    sendCallEndedUiEvent(oneCallInfo.strGuiCallID, "")
                }
                else -> SdkLog.d(
                    TAG, "onSdpSetFailure() not handled sdpTypeDirection == $sdpTypeDirection"
                )
            }
        }
    }

    private fun handleOutgoingCallFailure(
        callId: String,
        oneCallInfo: OneCallInfo,
        localEndCallReason: OneCallInfo.LastKnownReason? = null
    ) {
        SdkLog.d(TAG, "handleOutgoingCallFailure() callId == $callId, localEndCallReason == $localEndCallReason")

        // A given reason ends the call with that reason; without one, callEnded is used.
        if (localEndCallReason != null) {
            oneCallInfo.endCall(localEndCallReason)
        } else {
            oneCallInfo.callEnded()
        }

        CallingSdkLog.event(
            TAG,
            "handleOutgoingCallFailure()",
            LogMetadataBuilder.CallingOutgoing.OneToOneCall.callEstablished(
                oneCallInfo, "Failure"
            )
        )

        // Posted for every outgoing failure, before any scenario event.
        uiEventManagerInstance.postEvent(OnOutgoingCallFailed(oneCallInfo.strGuiCallID))

        // When the failed call is the scenario's second call, the scenario's own result is posted
        // too. Its first flag is true because the first step, the hold or the end, had already
        // gone through.
        multiCallScenario?.let {
            if (it.secondCallPath.callId == callId) {
                if (it.scenarioType == ScenarioType.HOLD_AND_ADD_NEW_CALL || it.scenarioType == ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL) {
                    uiEventManagerInstance.postEvent(
                        OnHoldAndAddCallConfirmed(
                            it.firstCallPath.callId, it.secondCallPath.callId, true, false
                        )
                    )
                    logAddCallSuccess(
                        it.secondCallPath.callId, it.firstCallPath.callId, "Failure"
                    )
                    // The held call is resumed if it is the only one left and the user did not put
                    // it on hold.
                    checkToUnHoldRemainingCall()
                } else if (it.scenarioType == ScenarioType.END_CALL_ADD_NEW_CALL) {
                    uiEventManagerInstance.postEvent(
                        OnEndAndAddCallConfirmed(
                            it.firstCallPath.callId, it.secondCallPath.callId, true, false
                        )
                    )
                    checkToUnHoldRemainingCall()
                } else if (it.scenarioType == ScenarioType.MERGE_CALLS) {
                    // Posted only when participants are set; with none, no merge event is posted.
                    oneCallInfo.conferenceParticipants?.let { participants ->
                        uiEventManagerInstance.postEvent(
                            OnMergeCallsConfirmed(
                                it.secondCallPath.callId, participants, false
                            )
                        )
                    }

                } else if (it.scenarioType == ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE) {
                    // The participant at index 0 is the one addParticipantToConference placed
                    // there.
                    oneCallInfo.conferenceParticipants?.let { participants ->
                        uiEventManagerInstance.postEvent(
                            OnAddParticipantToConferenceConfirmed(
                                it.secondCallPath.callId, participants[0], false
                            )
                        )
                    }
                }
            }
        }

        // The call is removed and the scenario cleared whether or not the call was part of it.
        removeFromListOfCalls(oneCallInfo)
        multiCallScenario = null
    }

    private fun handleIncomingCallFailure(
        callId: String,
        oneCallInfo: OneCallInfo,
        daasResponseReason: String,
        localEndCallReason: OneCallInfo.LastKnownReason? = null
    ) {
        SdkLog.d(TAG, "handleIncomingCallFailure() callId == $callId, localEndCallReason == $localEndCallReason")

        // Same choice as on the outgoing path: a reason means endCall, none means callEnded.
        if (localEndCallReason != null) {
            oneCallInfo.endCall(localEndCallReason)
        } else {
            oneCallInfo.callEnded()
        }

        // An empty reason is reported as OnCallCanceled. A reason, for example a response code
        // turned into text such as "486", is sent as OnReceivedCallEnded.
        if (daasResponseReason.isEmpty()) {
            uiEventManagerInstance.postEvent(OnCallCanceled(oneCallInfo.strGuiCallID))
        } else {
            sendCallEndedUiEvent(oneCallInfo.strGuiCallID, daasResponseReason)
        }

        // Removed before the scenario is updated, whereas the outgoing path removes the call
        // afterwards.
        removeFromListOfCalls(oneCallInfo)

        multiCallScenario?.let {
            if (it.secondCallPath.callId == callId) {
                // The failed call was the one to accept. The first flag is true because the first
                // step had already finished.
                it.updateCallAcceptedStatus(callId, false)
                if (it.scenarioType == ScenarioType.END_CALL_ACCEPT_INCOMING) {
                    uiEventManagerInstance.postEvent(
                        OnEndAndAcceptCallConfirmed(
                            it.firstCallPath.callId, callId, true, false
                        )
                    )
                } else {
                    uiEventManagerInstance.postEvent(
                        OnHoldAndAcceptCallConfirmed(
                            it.firstCallPath.callId, callId, true, false
                        )
                    )
                }
            }
        }

        multiCallScenario = null
    }

    internal fun sendCallEndedUiEvent(callId: String, reason: String?) {
        uiEventManagerInstance.postEvent(
            OnReceivedCallEnded(
                callId = callId, reason = reason
            )
        )
    }

    private fun logAddCallSuccess(toBeStartedCallId: String, tobeHeldCallId: String, success: String) {
        // Logs only when both calls are listed. Inside, the lambda parameter shadows oneCallInfo:
        // the direction comes from the held call, while the id logged is the started call's GUI
        // id.
        val oneCallInfo = findCallInfoByCallID(toBeStartedCallId)
        oneCallInfo?.let {
            val mainCall = findCallInfoByCallID(tobeHeldCallId)
            mainCall?.let { oneCallInfo ->
                if (oneCallInfo.isIncomingCall) {
                    CallingSdkLog.event(
                        TAG,
                        "logAddCallSuccess()",
                        LogMetadataBuilder.CallingIncoming.addACall(
                            it.strGuiCallID, success
                        )
                    )
                } else {
                    CallingSdkLog.event(
                        TAG,
                        "logAddCallSuccess()",
                        LogMetadataBuilder.CallingOutgoing.addACall(
                            it.strGuiCallID, success
                        )
                    )
                }
            }
        }
    }

    internal fun logIncomingCall(oneCallInfo: OneCallInfo, method: String, success: String) {
        // An offer-less invitation is logged as a transferred call; any other invitation as a
        // regular invite.
        if (oneCallInfo.offerLessInvitation) {
            CallingSdkLog.event(
                TAG,
                method,
                LogMetadataBuilder.CallingIncoming.receivedTransferredCall(
                    oneCallInfo.strGuiCallID, success
                )
            )
        } else {
            CallingSdkLog.event(
                TAG, method, LogMetadataBuilder.CallingIncoming.OneToOneCall.receivedInvite(
                    oneCallInfo, success
                )
            )
        }
    }

    private fun isInactiveHoldUnHold(sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        // True only for the inactive hold and unhold variants of LOCAL_OFFER and REMOTE_ANSWER;
        // every other direction gives false.
        return when (sdpTypeDirection) {
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE,
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE,
            MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HOLD_INACTIVE,
            MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_UNHOLD_INACTIVE -> true
            else -> false
        }
    }


    private fun handleLocalHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleLocalHoldFailure() callId == $callId")

        // Restores the state from before the hold attempt; isInactive tells it which hold variant
        // failed.
        oneCallInfo.recoverFromLocalHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallHoldStatusChanged(
                oneCallInfo.strGuiCallID, isSuccess = false, isRemote = false
            )
        )

        logLocalRemoteHoldSuccess(oneCallInfo, "Failure")

        multiCallScenario?.let {
            // On the first call, a failed local hold breaks a swap, a hold-and-accept or a
            // hold-and-add.
            if (it.firstCallPath.callId == callId) {
                if (it.scenarioType == ScenarioType.SWAP_CALLS) {
                    uiEventManagerInstance.postEvent(
                        OnSwapCallsConfirmed(
                            callId, it.secondCallPath.callId, false, false
                        )
                    )
                } else if (it.scenarioType == ScenarioType.HOLD_AND_ACCEPT_INCOMING) {
                    uiEventManagerInstance.postEvent(
                        OnHoldAndAcceptCallConfirmed(
                            callId, it.secondCallPath.callId, false, false
                        )
                    )
                } else if (it.scenarioType == ScenarioType.HOLD_AND_ADD_NEW_CALL) {
                    uiEventManagerInstance.postEvent(
                        OnHoldAndAddCallConfirmed(
                            callId, it.secondCallPath.callId, false, false
                        )
                    )
                    logAddCallSuccess(
                        it.secondCallPath.callId, callId, "Failure"
                    )
                }
            } else if (it.secondCallPath.callId == callId) {
                if (it.scenarioType == ScenarioType.HOLD_AND_ADD_NEW_CALL) {
                    uiEventManagerInstance.postEvent(
                        OnHoldAndAddCallConfirmed(
                            it.firstCallPath.callId, it.secondCallPath.callId, false, false
                        )
                    )

                    logAddCallSuccess(
                        it.secondCallPath.callId, it.firstCallPath.callId, "Failure"
                    )
                }
            }
        }
        // Cleared on any local hold failure, even one on a call outside the scenario.
        multiCallScenario = null
    }

    private fun handleLocalUnHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleLocalUnHoldFailure() callId == $callId")

        // Restores the held state; isInactive tells it which unhold variant failed.
        oneCallInfo.recoverFromLocalUnHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallUnHoldStatusChanged(
                oneCallInfo.strGuiCallID, isSuccess = false, isRemote = false
            )
        )

        logLocalRemoteResumeSuccess(oneCallInfo, "Failure")

        multiCallScenario?.let {
            // In a swap, the second call failed to resume after the first was held, so the event
            // carries false and true.
            if (it.secondCallPath.callId == callId) {
                if (it.scenarioType == ScenarioType.SWAP_CALLS) {
                    uiEventManagerInstance.postEvent(
                        OnSwapCallsConfirmed(
                            it.firstCallPath.callId, it.secondCallPath.callId, false, true
                        )
                    )
                }
            }
        }
        // Cleared on any local unhold failure.
        multiCallScenario = null
    }

    private fun handleRemoteHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleRemoteHoldFailure() callId == $callId")

        // Remote hold failures never touch a scenario: the state is restored, a failed status with
        // isRemote true is posted, and the failure is logged.
        oneCallInfo.recoverFromRemoteHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallHoldStatusChanged(
                oneCallInfo.strGuiCallID, isSuccess = false, isRemote = true
            )
        )
        logLocalRemoteHoldSuccess(oneCallInfo, "Failure")
    }

    private fun handleRemoteUnHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleRemoteUnHoldFailure() callId == $callId")

        // Same as for a remote hold: state restored, failed status with isRemote true, failure
        // logged, and no scenario change.
        oneCallInfo.recoverFromRemoteUnHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallUnHoldStatusChanged(
                oneCallInfo.strGuiCallID, isSuccess = false, isRemote = true
            )
        )

        logLocalRemoteResumeSuccess(oneCallInfo, "Failure")
    }

    private fun logLocalRemoteHoldSuccess(oneCallInfo: OneCallInfo, success: String) {
        // Incoming and outgoing calls log to separate metadata groups. success is the status text,
        // "Success" or "Failure".
        if (oneCallInfo.isIncomingCall) {
            CallingSdkLog.event(
                TAG,
                "logLocalRemoteHoldSuccess()",
                LogMetadataBuilder.CallingIncoming.sendReceiveHold(oneCallInfo, success)
            )
        } else {
            CallingSdkLog.event(
                TAG,
                "logLocalRemoteHoldSuccess()",
                LogMetadataBuilder.CallingOutgoing.sendReceiveHold(oneCallInfo, success)
            )
        }
    }


    private fun logLocalRemoteResumeSuccess(oneCallInfo: OneCallInfo, success: String) {
        // Resume counterpart of logLocalRemoteHoldSuccess, split by call direction in the same
        // way.
        if (oneCallInfo.isIncomingCall) {
            CallingSdkLog.event(
                TAG,
                "logLocalRemoteResumeSuccess()",
                LogMetadataBuilder.CallingIncoming.sendReceiveResume(oneCallInfo, success)
            )

        } else {
            CallingSdkLog.event(
                TAG,
                "logLocalRemoteResumeSuccess()",
                LogMetadataBuilder.CallingOutgoing.sendReceiveResume(oneCallInfo, success)
            )
        }
    }

    override fun onDialDTMFConfirmed(callId: String, success: Boolean) {
        // A confirmation for a call that is no longer listed is dropped.
        findCallInfoByCallID(callId)?.run {
            handleDialDtmfConfirmed(success)
        }
    }

    override fun onIceConnectionChange(callId: String, newState: IceConnectionState) {
        SdkLog.d(TAG, "onIceConnectionChange() callId == $callId")
        // Only FAILED is acted on, and only for a listed call.
        if (newState == IceConnectionState.FAILED) {
            findCallInfoByCallID(callId)?.run {
                // Any pending close is cancelled first, so a new failure restarts the
                // twenty-second wait.
                mHandler.removeCallbacks(mCloseCallNoConnectivity)
                if (internetConnectivityStatus == InternetConnectivityStatus.CONNECTED) {
                    // With connectivity, initiateHandoff runs over all listed calls, not only this
                    // one.
                    initiateHandoff()
                } else {
                    // Without connectivity, the call is flagged, and mCloseCallNoConnectivity ends
                    // every flagged call after twenty seconds unless initiateHandoff runs first
                    // and clears both the flags and the timer.
                    this.waitingForInternetConnectivityRecovery = true
                    mHandler.postDelayed(mCloseCallNoConnectivity, 20000L)
                }
            }
        }
    }

    private fun sendCallStatusChangedEvent(
        oneCallInfo: OneCallInfo,
        notification: SessionStatusNotification
    ) {

        val earlyMediaDirection = notification.earlyMediaDirection
        // Early media means the first listed direction is SendOnly or SendRecv. A null list means
        // no early media.
        val isEarlyMedia =
            (earlyMediaDirection != null && (earlyMediaDirection[0] == "SendOnly" ||
                    earlyMediaDirection[0] == "SendRecv"))

        // responseCode must be numeric text, because Integer.parseInt throws NumberFormatException
        // otherwise.
        uiEventManagerInstance.postEvent(
            CallingUiEvents.OnCallStatusChanged(
                oneCallInfo.strGuiCallID,
                Integer.parseInt(notification.responseCode),
                isEarlyMedia
            )
        )
    }

    internal fun handleSessionInvitationNotification(
        sessionInvitationNotification: SessionInvitationNotification
    ) {

        SdkLog.i(
            TAG,
            "handleSessionInvitationNotification() sessionInvitationNotification: $sessionInvitationNotification"
        )

        // The network call id is taken from the call object URL. Without one, the invitation is
        // ignored.
        val netCallIdentifier =
            CallUtils.getCallIdFromUrl(sessionInvitationNotification.callObjectRef)

        // Locks the CallManager object itself, so invitations are handled one at a time.
        // listOfCallsAccessLock is taken separately by the list helpers called inside.
        synchronized(CallManager) {
            if (netCallIdentifier != null) {

                // When another call is still being set up, the new invitation is rejected at the
                // server and nothing is listed.
                if (simultaneousCallPreparationDetected(sessionInvitationNotification)) {
                    return
                }

                // The notification's receiver and originator become the call's addresses; incoming
                // calls start as AUDIO_CALL.
                val newCall = OneCallInfo(
                    sessionInvitationNotification.receiverAddress,
                    sessionInvitationNotification.originatorAddress,
                    netCallIdentifier,
                    true,
                    CallAgent.CallType.AUDIO_CALL
                )

                // Takes the mute state of the first listed call, as outgoing calls do.
                newCall.isCallMuted = listOfCalls.firstOrNull()?.isCallMuted ?: false
                newCall.strResourceURL =
                    CallUtils.replaceBSFSWithFS(sessionInvitationNotification.callObjectRef)
                newCall.strVerificationStatus = sessionInvitationNotification.verificationStatus

                // With the telecom framework, handleSessionInvitationWithTelecom runs in a
                // coroutine on Dispatchers.Default after this lock is released. Otherwise the
                // session is created here with both telecom flags false.
                if (CallHelper.useTelecomFramework(CallingSdk.context)) {
                    CoroutineScope(Dispatchers.Default).launch {
                        handleSessionInvitationWithTelecom(
                            netCallIdentifier,
                            newCall,
                            sessionInvitationNotification
                        )
                    }
                } else {
                    proceedWithSessionCreation(sessionInvitationNotification, newCall, false, false)
                }
            }
        }

    }

    internal fun proceedWithSessionCreation(
        sessionInvitationNotification: SessionInvitationNotification,
        newCall: OneCallInfo,
        isAddedToTelecomFramework: Boolean = false,
        isInManagedCall: Boolean
    ) {
        // The second argument is true only when no other call is listed. The call is listed before
        // handleIncomingCall starts its media session, whose callbacks find the call by its id; on
        // failure it is taken off the list, logged and dropped.
        val isFirstCall = getNumberOfActiveCalls() == 0
        addToListOfCalls(newCall)
        if (newCall.handleIncomingCall(
                sessionInvitationNotification.sdp,
                isFirstCall
            )
        ) {

            // An early notice to the UI. OnReceivedNewCall follows once the IN_PROGRESS status
            // result succeeds.
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnEarlyReceivedNewCall(
                    newCall.strGuiCallID,
                    newCall.callType == CallAgent.CallType.VIDEO_CALL,
                    newCall.strOriginatorAddress,
                    sessionInvitationNotification.originatorName,
                    sessionInvitationNotification.receiverAddress,
                    sessionInvitationNotification.verificationStatus ?: "",
                    isAddedToTelecomFramework,
                    isInManagedCall
                )
            )

            logIncomingCall(
                newCall,
                "handleSessionInvitationNotification()",
                "Success"
            )

        } else {
            removeFromListOfCalls(newCall)
            SdkLog.e(
                TAG,
                "proceedWithSessionCreation() session creation failed"
            )
            logIncomingCall(
                newCall,
                "handleSessionInvitationNotification() session creation failed",
                "Failure"
            )
        }
    }

    internal fun rejectCall(
        sessionInvitationNotification: SessionInvitationNotification,
        reason: String
    ) {
        SdkLog.i(
            TAG,
            "rejectCall() sessionInvitationNotification: $sessionInvitationNotification reason=$reason"
        )
        // Rejects by id without touching listOfCalls. Since no call is listed under that id,
        // onEndCallResult finds nothing and posts no event for any answer other than 401.
        val rejectCallId =
            CallUtils.getCallIdFromUrl(sessionInvitationNotification.callObjectRef)
        if (rejectCallId != null) {
            val strResourceURL =
                CallUtils.replaceBSFSWithFS(sessionInvitationNotification.callObjectRef)
            DaasManager.Calling.endCall(rejectCallId, this, strResourceURL, reason, true)
        }
    }

    private fun simultaneousCallPreparationDetected(sessionInvitationNotification: SessionInvitationNotification): Boolean {
        var simultaneousCallsDetected = false
        for (i in listOfCalls.indices) {
            if (!listOfCalls[i].callEndingInProgress && listOfCalls[i].callEstablishingInProgress) {
                // Any call that is still establishing and not ending blocks a new incoming
                // invitation. The flag starts set on every new call and is cleared
                // on Connected.
                simultaneousCallsDetected = true
            }
        }

        if (simultaneousCallsDetected) {
            SdkLog.d(TAG, "simultaneousCallPreparationDetected() REJECTED!")
            // The reject goes out with a fixed reason text and wasCallReject true. No UI event is
            // posted for the rejected invitation.
            val rejectCallId =
                CallUtils.getCallIdFromUrl(sessionInvitationNotification.callObjectRef)
            if (rejectCallId != null) {
                val strResourceURL =
                    CallUtils.replaceBSFSWithFS(sessionInvitationNotification.callObjectRef)
                DaasManager.Calling.endCall(
                    rejectCallId, this, strResourceURL,
                    "mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection",
                    true
                )
            }
        }
        return simultaneousCallsDetected
    }

    internal fun handleSessionStatusNotification(
        sessionStatusNotification: SessionStatusNotification
    ) {
        SdkLog.i(
            TAG,
            "handleSessionStatusNotification() sessionStatusNotification: $sessionStatusNotification"
        )

        val netCallIdentifier = CallUtils.getCallIdFromUrl(
            sessionStatusNotification.callObjectRef
        )

        // A notification for a call that is not listed is only logged.
        val matchedCall = netCallIdentifier?.let { findCallInfoByCallID(it) }
        if (matchedCall != null) {

            // Duplicate filter: a notification is dropped when the previous processed one is under
            // five seconds old and the new sequence number is equal or lower. The one exception is
            // a number exactly one lower for an outgoing call still waiting for its answer.
            // Example with 10 last: 10 or 8 are dropped, 11 passes, and 9 passes only for an
            // outgoing call without an answer. After five seconds everything passes.
            val notification_reference = sessionStatusNotification.notification_reference
            if (notification_reference != null) {
                val lastNotification = matchedCall.lastProcessedSessionStatusNotification
                val skip = lastNotification?.let {
                    if (System.currentTimeMillis() - it.timestamp < 5000) {
                        if (notification_reference.sequenceNumber != it.sequenceNumber) {
                            if (notification_reference.sequenceNumber >= it.sequenceNumber) {
                                return@let false
                            }
                            if (notification_reference.sequenceNumber == it.sequenceNumber - 1L) {
                                if (!matchedCall.isIncomingCall && !matchedCall.outgoingCallOfferGotAnswer) {
                                    SdkLog.d(
                                        TAG,
                                        "handleSessionStatusNotification()" +
                                                " OUT OF ORDER sequenceNumber == ${notification_reference.sequenceNumber}"
                                    )
                                    return@let false
                                }
                            }
                            return@let true
                        }
                        return@let true
                    }
                    return@let false
                }
                    ?: false

                if (skip) {
                    SdkLog.d(
                        TAG,
                        "handleSessionStatusNotification()" +
                                " skipped DUPLICATE sequenceNumber == ${notification_reference.sequenceNumber}"
                    )
                    return
                }

                // Only a notification that passes is recorded, so accepting 9 after 10 makes 9 the
                // new reference. A notification without a reference is never filtered and leaves
                // the record unchanged.
                matchedCall.lastProcessedSessionStatusNotification =
                    OneCallInfo.SessionStatusNotificationItem(
                        notification_reference.sequenceNumber,
                        System.currentTimeMillis()
                    )
            }

            when (sessionStatusNotification.status) {

                "Proceeding" -> {
                    // Only outgoing calls report the provisional status to the UI.
                    if (!matchedCall.isIncomingCall) {
                        sendCallStatusChangedEvent(matchedCall, sessionStatusNotification)
                    }

                    sessionStatusNotification.sdp?.let {
                        // An SDP in Proceeding is applied as a remote offer, and onSdpSetSuccess
                        // then creates the proceeding answer.
                        matchedCall.receivedOffer(
                            it,
                            MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_PROCEEDING
                        )
                        val metadata = if (matchedCall.isIncomingCall) {
                            CallingIncoming.OneToOneCall.receivedUpdate(
                                matchedCall,
                                it,
                                "Success"
                            )
                        } else {
                            CallingOutgoing.OneToOneCall.receivedUpdate(
                                matchedCall,
                                it,
                                "Success"
                            )
                        }

                        CallingSdkLog.event(
                            TAG,
                            "handleSessionStatusNotification()",
                            metadata!!
                        )
                    }

                }

                "Resume" -> {
                    sessionStatusNotification.sdp?.let {
                        // A resume offer is applied when present; the UI event is posted either
                        // way. Hold below follows the same rule.
                        matchedCall.receivedOffer(
                            it,
                            MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_UNHOLD
                        )
                    }
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallUnHoldReceived(matchedCall.strGuiCallID))
                }

                "Hold" -> {
                    sessionStatusNotification.sdp?.let {
                        matchedCall.receivedOffer(
                            it,
                            MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_HOLD
                        )
                    }
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallHoldReceived(matchedCall.strGuiCallID))
                }

                "InProgress" -> {
                    sendCallStatusChangedEvent(matchedCall, sessionStatusNotification)
                    // 183 means this notification carries the answer SDP. It is applied, and
                    // outgoingCallOfferGotAnswer keeps the Connected branch from applying an
                    // answer again. responseCode must be numeric here too.
                    if (sessionStatusNotification.responseCode.toInt() == 183) {
                        matchedCall.outgoingCallOfferGotAnswer = true
                        matchedCall.receivedAnswer(
                            sessionStatusNotification.sdp,
                            MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER
                        )
                    }
                }

                "Terminated" -> {
                    // Marked as ending before callEnded, so counts taken meanwhile skip the call;
                    // then it is removed.
                    matchedCall.callEndingInProgress = true
                    matchedCall.callEnded()
                    removeFromListOfCalls(matchedCall)

                    val errorText = sessionStatusNotification.requestError?.serviceException?.text
                        ?: ""

                    if (matchedCall.isIncomingCall) {
                        val metadata =
                            CallingIncoming.OneToOneCall.receivedTermination(
                                matchedCall,
                                errorText
                            )
                        CallingSdkLog.event(
                            TAG,
                            "handleSessionStatusNotification() CallingStatus.TERMINATED",
                            metadata!!
                        )
                    } else {
                        val metadata =
                            CallingOutgoing.OneToOneCall.receivedTermination(
                                matchedCall, errorText
                            )
                        CallingSdkLog.event(
                            TAG,
                            "handleSessionStatusNotification() CallingStatus.TERMINATED",
                            metadata!!
                        )
                    }

                    // A call that ended before it became active is also logged as a failed setup.
                    if (matchedCall.currentCallState is PreCallActive ||
                        matchedCall.currentCallState is PreEstablished ||
                        matchedCall.currentCallState is WaitingForMediaResp
                    ) {
                        if (matchedCall.isIncomingCall) {
                            val metadata = CallingIncoming.OneToOneCall.callEstablished(
                                matchedCall,
                                "Failure"
                            )
                            CallingSdkLog.event(
                                TAG,
                                "handleSessionStatusNotification() CallingStatus.TERMINATED",
                                metadata!!
                            )
                        } else {
                            val metadata = CallingOutgoing.OneToOneCall.callEstablished(
                                matchedCall,
                                "Failure"
                            )
                            CallingSdkLog.event(
                                TAG,
                                "handleSessionStatusNotification() CallingStatus.TERMINATED",
                                metadata!!
                            )
                        }

                    }
                    // The ended event is posted from a coroutine on Dispatchers.Default by
                    // sendCallEndedUiEventAfterDelay, so it reaches the UI after this handler
                    // returns.
                    CoroutineScope(Dispatchers.Default).launch {
                        sendCallEndedUiEventAfterDelay(matchedCall, sessionStatusNotification)
                    }

                    // Runs at once, before the delayed ended event.
                    checkToUnHoldRemainingCall()
                }

                "Connected" -> {

                    // Clears the flag that made new invitations get rejected.
                    matchedCall.callEstablishingInProgress = false

                    // An outgoing call without an answer yet is marked connected only once its
                    // answer has been applied.
                    if (matchedCall.isIncomingCall || matchedCall.outgoingCallOfferGotAnswer) {
                        matchedCall.handleCallConnected()
                    }

                    if (matchedCall.callType == CallAgent.CallType.AUDIO_CONFERENCE) {
                        // A conference call reports status 200 instead of OnCallConnected.
                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnConferenceStatusChanged(
                                matchedCall.strGuiCallID,
                                200
                            )
                        )
                    } else {
                        if (!matchedCall.isIncomingCall) {
                            CallingOutgoing.OneToOneCall.receivedConnected(
                                matchedCall.strNetworkCallID
                            )?.let {
                                CallingSdkLog.event(
                                    TAG,
                                    "handleSessionStatusNotification()",
                                    it
                                )
                            }
                        }

                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnCallConnected(
                                matchedCall.strGuiCallID,
                                matchedCall.callType == CallAgent.CallType.VIDEO_CALL
                            )
                        )
                    }

                    // With SDP, an outgoing call still waiting takes it as its answer, and every
                    // other call treats it as a new remote offer. With no SDP, a handoff held back
                    // during setup starts now.
                    sessionStatusNotification.sdp?.let { sdp ->
                        (
                                if (!matchedCall.isIncomingCall && !matchedCall.outgoingCallOfferGotAnswer) {
                                    matchedCall.outgoingCallOfferGotAnswer = true
                                    matchedCall.receivedAnswer(
                                        sessionStatusNotification.sdp,
                                        MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_IN_CONNECTED_ONLY
                                    )
                                } else {
                                    matchedCall.receivedOffer(
                                        sdp,
                                        MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_CONNECTED
                                    )
                                })
                    } ?: run {
                        if (matchedCall.bearerChangeHappenedDuringCallEstablishing) {
                            matchedCall.handleInitiateHandoff()
                        }
                    }

                    // Completes hold-and-add or end-and-add when the connected call is the
                    // scenario's second call.
                    multiCallScenario?.let { scenario ->
                        if (scenario.secondCallPath.callId == matchedCall.strGuiCallID) {
                            if (
                                scenario.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL ||
                                scenario.scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL
                            ) {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnHoldAndAddCallConfirmed(
                                        scenario.firstCallPath.callId,
                                        scenario.secondCallPath.callId,
                                        true, true
                                    )
                                )

                                logAddCallSuccess(
                                    scenario.secondCallPath.callId, scenario.firstCallPath.callId,
                                    "Success"
                                )
                            } else if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ADD_NEW_CALL) {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnEndAndAddCallConfirmed(
                                        scenario.firstCallPath.callId, scenario.secondCallPath.callId,
                                        isEndSuccess = true, isAddSuccess = true
                                    )
                                )
                            }
                        }
                    }

                    // The scenario is cleared on any Connected, even for a call outside it.
                    multiCallScenario = null

                    if (matchedCall.isIncomingCall) {
                        val metadata = CallingIncoming.OneToOneCall.callEstablished(
                            matchedCall,
                            "Success"
                        )
                        CallingSdkLog.event(
                            TAG,
                            "handleSessionStatusNotification() CallingStatus.CONNECTED",
                            metadata!!
                        )
                    } else {
                        val metadata = CallingOutgoing.OneToOneCall.callEstablished(
                            matchedCall,
                            "Success"
                        )
                        CallingSdkLog.event(
                            TAG,
                            "handleSessionStatusNotification() CallingStatus.CONNECTED",
                            metadata!!
                        )
                    }

                }

                "SessionCancelled" -> {
                    // A cancelled session is ended, removed and reported, without resuming any
                    // held call.
                    matchedCall.callEnded()
                    removeFromListOfCalls(matchedCall)
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallCanceled(matchedCall.strGuiCallID))
                }

                else -> {
                    SdkLog.i(
                        TAG,
                        "handleSessionStatusNotification() status not handled!"
                    )
                }
            }
        } else {
            SdkLog.i(TAG, "handleSessionStatusNotification() not matched!")
        }
    }

    internal fun handleVoipSessionTransferNotification(voipSessionTransferNotification: VoipSessionTransferNotification) {
        SdkLog.i(TAG, "handleVoipSessionTransferNotification() transferStatus: $voipSessionTransferNotification")

        val transferCallId: String? = CallUtils.getCallIdFromUrl(voipSessionTransferNotification.resourceURL)
        val info: OneCallInfo? = transferCallId?.let { findCallInfoByCallID(it) }
        // Only a listed call is handled; otherwise the notification is dropped.
        info ?: return

        var scenarioHandled = false
        var success = false
        var reportStatus = SwitchDeviceStatus.IN_PROGRESS
        // Only switch-device scenarios react. Declined and Successful finish the scenario; any
        // other status is posted as IN_PROGRESS and the scenario stays.
        multiCallScenario?.let { scenario ->
            when (scenario.scenarioType) {
                MultiCallScenario.ScenarioType.SWITCH_DEVICE, MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_SWITCH_DEVICE -> {
                    if (voipSessionTransferNotification.transferStatus == "Declined") {
                        reportStatus = SwitchDeviceStatus.FAILED
                        success = false
                        scenarioHandled = true
                    } else if (voipSessionTransferNotification.transferStatus == "Successful") {
                        reportStatus = SwitchDeviceStatus.SUCCESSFUL
                        success = true
                        scenarioHandled = true
                    }
                    SdkLog.d(TAG, "handleVoipSessionTransferNotification() reportStatus == $reportStatus")
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnSwitchDeviceProgress(info.strGuiCallID, reportStatus))
                }
                else -> SdkLog.d(TAG, "handleVoipSessionTransferNotification() not handled scenarioType == ${scenario.scenarioType}")
            }
        }
        if (scenarioHandled) {
            multiCallScenario = null

            val result = if (success) "Success" else "Failure"
            // The log uses 200 for success and 603 for a decline.
            val statusCode = if (success) 200 else 603
            val metadata = LogMetadataBuilder.CallingOutgoing.initiatedSwitchDevice(callId = info.strGuiCallID, status = result, errorMessageString = CallUtils.getErrorMessage(success, statusCode, CallUtils.getTransferFailureDescription(voipSessionTransferNotification)))
            CallingSdkLog.event(TAG, "onCallTransferResult()", metadata)
        }
    }

    internal fun handleConferenceParticipantStatusNotification(
        conferenceParticipantStatusNotification: ConferenceParticipantStatusNotification,
    ) {
        SdkLog.i(TAG, "handleConferenceParticipantStatusNotification() conferenceParticipantStatusNotification: $conferenceParticipantStatusNotification")

        /*
            handle Conference Participant Notification
         */
        val participantInfo: List<Participant>? = conferenceParticipantStatusNotification.participant
        if (participantInfo != null) {
            SdkLog.d(TAG, "handleConferenceParticipantStatusNotification() participant.size == ${participantInfo.size}")

            // The conference call id comes from the first link. Each participant's display name is
            // the number taken from its address.
            val conferenceCallId: String? = CallUtils.getCallIdFromUrl(conferenceParticipantStatusNotification.link[0].href)
            val info: OneCallInfo? = conferenceCallId?.let { findCallInfoByCallID(it) }
            if (info != null) {
                val participantList = mutableListOf<CallingUiEvents.ConferenceParticipant>()
                for (i in participantInfo.indices) { // check all participants in the Group Voice Call
                    participantList.add(
                        CallingUiEvents.ConferenceParticipant(
                            address = participantInfo[i].address,
                            name = CallUtils.extractNumberFromUri(participantInfo[i].address),
                            status = participantInfo[i].status,
                            resourceUrl = CallUtils.replaceBSFSWithFS(participantInfo[i].link.href)
                        )
                    )
                }
                uiEventManagerInstance.postEvent(CallingUiEvents.OnConferenceParticipantInfo(info.strGuiCallID, participantList))
                return
            }
        }
        // Reached when the participant list is missing or the conference call is not listed.
        SdkLog.d(TAG, "handleConferenceParticipantStatusNotification() has WRONG FORMAT!")
    }

    internal fun handleInboundMessageNotification(inboundMessageNotification: InboundMessageNotification) {
        SdkLog.i(TAG, "handleInboundMessageNotification() inboundMessageNotification: $inboundMessageNotification}")

        // Passed straight to the UI; no call state changes.
        uiEventManagerInstance.postEvent(
            CallingUiEvents.OnInboundMessageNotification(
                destinationAddress = inboundMessageNotification.inboundMessage.destinationAddress,
                message = inboundMessageNotification.inboundMessage.inboundSMSTextMessage.message,
                senderAddress = inboundMessageNotification.inboundMessage.senderAddress
            )
        )
    }

    internal fun handleCallInviteDuringMigration(migrationCallInvite: MigrationCallInvite) {
        SdkLog.i(TAG, "handleCallInviteDuringMigration() migrationCallInvite: $migrationCallInvite")

        val callId: String? = CallUtils.getCallIdFromUrl(migrationCallInvite.sessionInvitationNotification.callObjectRef)

        if (callId != null) {
            // With the telecom framework, handleMigrationCallInvite runs in a coroutine with the
            // network id as both the GUI id and the call id. Without it, no OneCallInfo is
            // created; the UI only gets OnReceivedNewCallDuringMigration, marked as audio.
            if (CallHelper.useTelecomFramework(CallingSdk.context)) {
                val coroutineScope = CoroutineScope(Dispatchers.Default)
                coroutineScope.launch {
                    handleMigrationCallInvite(guiCallId = callId, migrationCallInvite = migrationCallInvite, callId = callId)
                }
            } else {
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnReceivedNewCallDuringMigration(
                        callId = callId,
                        isVideo = false,
                        remoteAddress = migrationCallInvite.sessionInvitationNotification.originatorAddress,
                        remoteName = migrationCallInvite.sessionInvitationNotification.originatorName,
                        receiverName = migrationCallInvite.sessionInvitationNotification.receiverAddress,
                        verificationStatus = migrationCallInvite.sessionInvitationNotification.verificationStatus,
                        isAddedToTelecomFramework = false,
                        isInManagedCall = false
                    )
                )
            }
        } else {
            SdkLog.e(TAG, "handleCallInviteDuringMigration() callId == null")
        }
    }

    private fun handleManageSessionStatusBroadcast(manageSessionStatusBroadcast: CoreStatus.ManageSessionStatusBroadcast) {
        SdkLog.d(TAG, "handleManageSessionStatusBroadcast() completedAfterNewBearerConnected == ${manageSessionStatusBroadcast.completedAfterNewBearerConnected}")

        // Only a session completed after a new bearer connected triggers a handoff.
        if (manageSessionStatusBroadcast.completedAfterNewBearerConnected) { // HandOff
            initiateHandoff()
        }
    }

    private fun initiateHandoff() {
        // Cancels the no-connectivity close, since the bearer is back.
        mHandler.removeCallbacks(mCloseCallNoConnectivity)

        for (i in listOfCalls.indices) {
            val info: OneCallInfo
            info = findCallInfoByCallID(listOfCalls[i].strGuiCallID) ?: continue
            // Every call leaves the waiting state, even one that gets no handoff.
            info.waitingForInternetConnectivityRecovery = false
            // Active calls start the handoff now. Held calls and calls still being set up only
            // record the bearer change, which is acted on after an unhold success and after
            // Connected or an accepted status.
            if (info.currentCallState.isActiveCall() && info.handoffIsInProgress == false) {
                info.handleInitiateHandoff()
                uiEventManagerInstance.postEvent(CallingUiEvents.OnHandoffStatusChanged(info.strGuiCallID, HandoffStatus.STARTED))
            } else if (info.currentCallState.getCallHoldState() != CallStates.CallHoldState.NOT_ON_HOLD) {
                info.bearerChangeHappenedDuringHold = true
            } else if (info.currentCallState.isInCallEstablishingPhase() == true) {
                info.bearerChangeHappenedDuringCallEstablishing = true
            }
        }
    }

    private fun handleRefreshTokenStatusBroadcast(refreshTokenStatusBroadcast: CoreStatus.RefreshTokenStatusBroadcast) {
        SdkLog.d(TAG, "handleRefreshTokenStatusBroadcast() refreshTokenStatus == ${refreshTokenStatusBroadcast.refreshTokenStatus}, refreshTokenInProgress=$refreshTokenInProgress")

        // Reset first, so any status other than IN_PROGRESS ends the delay.
        refreshTokenInProgress = false
        if (refreshTokenStatusBroadcast.refreshTokenStatus == CoreStatus.RefreshTokenStatus.IN_PROGRESS) {
            // refresh token is in progress
            refreshTokenInProgress = true
        } else if (refreshTokenStatusBroadcast.refreshTokenStatus == CoreStatus.RefreshTokenStatus.SUCCESS) {
            // after successful Refresh Token, failed requests are sent again
            for (i in listOfCalls.indices) {
                val callInfo: OneCallInfo?
                callInfo = findCallInfoByCallID(listOfCalls[i].strGuiCallID)
                if (callInfo != null) {
                    // After a successful refresh, each call resends its next failed request, and
                    // so does the pending IMRN request if there is one.
                    callInfo.sendNextFailedRequest()
                }
            }
            getImrnCallInfo?.sendNextFailedRequest()
        } else {
            // Refresh Token Failure
            // after unsuccessful Refresh Token, failure needs to be triggered for all active/open calls
            for (id in getCallIds()) {
                // After a failed refresh every call fails: incoming calls are reported as
                // cancelled and outgoing ones as failed. The ids are a snapshot, because each
                // failure removes a call.
                val info: OneCallInfo = findCallInfoByCallID(id) ?: continue
                if (info.isIncomingCall) {
                    handleIncomingCallFailure(callId = info.strGuiCallID, oneCallInfo = info, daasResponseReason = "")
                } else {
                    handleOutgoingCallFailure(callId = info.strGuiCallID, oneCallInfo = info)
                }
            }
        }
    }

    private fun handleSessionRecoveryStatusChanged(sessionRecoveryStatusChanged: CoreStatus.OnCoreSessionRecoveryStatusChanged) {
        SdkLog.d(TAG, "handleSessionRecoveryStatusChanged() status == ${sessionRecoveryStatusChanged.status}")

        // IN_PROGRESS sets the flag. SUCCESSFUL cancels the failure timer, clears the flag and
        // sends the parked offers. Any other status leaves the flag and the timer as they are, so
        // the timer then fails the calls.
        if (sessionRecoveryStatusChanged.status == CoreStatus.CoreSessionRecoveryStatus.IN_PROGRESS) {
            sessionRecoveryInProgress = true
        } else if (sessionRecoveryStatusChanged.status == CoreStatus.CoreSessionRecoveryStatus.SUCCESSFUL) {
            mHandler.removeCallbacks(mReportFailureNoSessionRecovery)
            sessionRecoveryInProgress = false
            /*
                send the offers that were delayed during session recovery
             */
            for (i in listOfCalls.indices) {
                val info: OneCallInfo
                info = findCallInfoByCallID(listOfCalls[i].strGuiCallID) ?: continue

                info.sessionRecoveryDelayedOffer?.let {
                    info.sendOffer(localSdp = it)
                }
                // Cleared so that a later success cannot send the same offer twice.
                info.sessionRecoveryDelayedOffer = null
            }
        }
    }

    private fun handleLoginStatusBroadcast(loginStatusBroadcast: CoreStatus.LoginStatusBroadcast) {
        SdkLog.d(TAG, "handleLoginStatusBroadcast() status == ${loginStatusBroadcast.userLoginStatus}")

        // On logout the flag and both timers are dropped; the calls themselves are not ended here.
        if (loginStatusBroadcast.userLoginStatus == CoreStatus.UserLoginStatus.LOGGING_OUT || loginStatusBroadcast.userLoginStatus == CoreStatus.UserLoginStatus.LOGGED_OUT) {
            sessionRecoveryInProgress = false
            mHandler.removeCallbacks(mCloseCallNoConnectivity)
            mHandler.removeCallbacks(mReportFailureNoSessionRecovery)
        }
    }

    override fun onStartCallResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, processingDuration: Long,
        responseBody: DaasCallingBody.VoipSessionInformationRoot?, errorString: String?, requestJsonBody: String, requestXmlBody: String?,
    ) {
        SdkLog.i(TAG, "onStartCallResult() responseCode: $responseCode callId: $callId processingDuration: $processingDuration responseBody: $responseBody")

        // Looked up by the id this result carries.
        val info: OneCallInfo? = findCallInfoByCallID(callId)

        // A 201 with a resource URL gives the call its server URL and network id; from then on
        // findCallInfoByCallID also matches that id.
        if (responseCode == 201) {
            val resourceURL = responseBody?.vvoipSessionInformation?.resourceURL

            if (resourceURL != null) {
                info?.also { it.strResourceURL = CallUtils.replaceBSFSWithFS(resourceURL) }
                info?.also { it.strNetworkCallID = CallUtils.getCallIdFromUrl(resourceURL).toString() }
                info ?: return

                // if hang up button is clicked between start call request and result (resource URL) is received - hang up call is sent
                if (info.isFastCallCancel) {
                    SdkLog.d(TAG, "onStartCallResult() isFastCallCancel == true")
                    info.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
                }

                // The offer is logged once the server has accepted it.
                info.strOfferSDP?.let {
                    val metadata = LogMetadataBuilder.CallingOutgoing.OneToOneCall.sendOffer(info, it, "Success", processingDuration, "")
                    CallingSdkLog.event(TAG, "onStartCallResult()", metadata)
                }
            }
        }

        // Handles any failure or non-2xx code, including a 201 with isSuccessful false. Example: a
        // 500 ends the call as an outgoing failure and logs the offer as failed.
        if (!isSuccessful || responseCode < 200 || responseCode > 299) {
            if (info != null) {
                // A 401 retries the start on Dispatchers.IO through sendStartCallRequest with the
                // same bodies, and the call stays listed.
                if (responseCode == 401) {
                    // start call retry after refresh token
                    val coroutineScope = CoroutineScope(Dispatchers.IO)
                    coroutineScope.launch {
                        sendStartCallRequest(relatedCallInfo = info, callId = callId, requestJsonBody = requestJsonBody, requestXmlBody = requestXmlBody)
                    }
                } else {
                    handleOutgoingCallFailure(callId = callId, oneCallInfo = info)
                }

                if (!info.isIncomingCall) {
                    val metadata = LogMetadataBuilder.CallingOutgoing.OneToOneCall.sendOffer(
                        oneCallInfo = info,
                        localSdp = info.strOfferSDP.orEmpty(),
                        status = "Failure",
                        durationMsec = processingDuration,
                        errorMessageString = CallUtils.getErrorMessage(false, responseCode, errorString)
                    )
                    CallingSdkLog.event(TAG, "onStartCallResult()", metadata)
                }
            }
        }
    }

    /*
    OnStartCallResult callback for USSD Call Type
     */
    override fun onUssdCallStartResult(callId: String, isSuccessful: Boolean, responseCode: Int, requestJsonBody: String?) {
        CallingSdkLog.d(TAG, "onUssdCallStartResult callId = $callId isSuccessful = $isSuccessful")
        // A 401 retries on Dispatchers.IO and returns before any cleanup.
        if (responseCode == 401) {
            val callInfo: OneCallInfo? = findCallInfoByCallID(callId)
            // ussd start call retry after refresh token
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch {
                sendUssdCallStartRequest(relatedCallInfo = callInfo, callId = callId, requestJsonBody = requestJsonBody)
            }
            return
        }
        // USSD entries leave the list and release their media on every result other than 401. The
        // response text comes later through handleUssdResult.
        removeUssdCallInfos()

        if (!isSuccessful) {
            // A failure is reported with the localized error string; a success posts nothing here.
            val errorMessage = CallingSdk.context.getString(R.string.ussd_error_response)

            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnUSSDResponseReceived(callId = callId, success = isSuccessful, ussdResponseData = errorMessage)
            )
        }
    }

    // Routes each status result that the daas layer reports for a call to the matching
    // success or failure handling for that call.
    override fun onUpdateCallStatusResult(
        callId: String,
        requestType: CallStatusRequestType,
        isSuccessful: Boolean,
        daasResponseCode: Int,
        processingDuration: Long,
        responseBody: DaasCallingBody.ReceiverSessionStatusRoot?,
        errorString: String?,
        resourceUrl: String?,
        requestBody: String?
    ) {
        SdkLog.d(
            TAG,
            "onUpdateCallStatusResult() responseCode == $daasResponseCode clientRequestResponseCode == $requestType"
        )
        // Looked up once for the final sendNextFailedRequest. The reference stays usable even if a
        // branch removes the call.
        val oneCallInfo = findCallInfoByCallID(callId)

        // A 401 sends the same status request again on Dispatchers.IO and skips everything else,
        // including sendNextFailedRequest.
        if (daasResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            CoroutineScope(Dispatchers.IO).launch {
                sendCallStatusRequest(
                    oneCallInfo,
                    callId,
                    requestBody,
                    resourceUrl,
                    requestType
                )
            }
            return
        }
        if (requestType == CallStatusRequestType.IN_PROGRESS) {

            val call = findCallInfoByCallID(callId)
            call?.let {
                // The in-progress status reached the server: the UI hears of the call, 183 is
                // stored, and the ringing status is sent next.
                if (isSuccessful) {
                    uiEventManagerInstance.postEvent(
                        CallingUiEvents.OnReceivedNewCall(
                            call.strGuiCallID,
                            call.callType == CallAgent.CallType.VIDEO_CALL,
                            call.strOriginatorAddress,
                            call.strOriginatorName ?: "",
                            call.strReceiverName ?: "",
                            call.strVerificationStatus ?: ""
                        )
                    )
                    call.lastMtCallStatusSent = 183
                    call.sendRingingStatus()
                } else {
                    // The response code becomes the reason text of OnReceivedCallEnded.
                    handleIncomingCallFailure(callId, call, "" + daasResponseCode)
                    if (call.isIncomingCall) {
                        val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.callEstablished(
                            call, "Failure"
                        )
                        CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.IN_PROGRESS", log)
                    }
                }
                // The answer is logged whenever one was made, on success or failure.
                if (call.isIncomingCall) {
                    call.strAnswerSDP?.let {
                        val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendAnswer(
                            call,
                            it,
                            "" + daasResponseCode,
                            processingDuration,
                            CallUtils.getErrorMessage(false, daasResponseCode, errorString)
                        )
                        CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.IN_PROGRESS", log)
                    }
                }
            }

        } else if (requestType == CallStatusRequestType.RINGING) {
            val callInfo = findCallInfoByCallID(callId)
            callInfo?.let {
                // A 200 stores 180, which acceptCall requires. An offer-less call enters
                // PreCallActive, and an accept tapped early is carried out now.
                if (daasResponseCode == HttpURLConnection.HTTP_OK) {
                    callInfo.lastMtCallStatusSent = 180

                    if (callInfo.offerLessInvitation) {
                        callInfo.currentCallState = PreCallActive()
                    }

                    if (callInfo.isFastCallAccept) {
                        if (callInfo.offerLessInvitation) {
                            callInfo.createOfferForAcceptedStatus()
                        } else {
                            callInfo.sendCallAcceptedStatus(null)
                        }
                    }
                } else {
                    // Any other code ends the incoming call, with that code as the reason.
                    handleIncomingCallFailure(callId, callInfo, "" + daasResponseCode)
                }
                callInfo.strStatusRequestJson?.let {
                    val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendStatus(
                        callInfo,
                        it,
                        "" + daasResponseCode,
                        processingDuration,
                        CallUtils.getErrorMessage(false, daasResponseCode, errorString)
                    )
                    CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.RINGING", log)
                }
            }
        } else if (requestType == CallStatusRequestType.PROCEEDING) {
            // Only a failed proceeding status acts: the call fails as an outgoing call.
            if (daasResponseCode != HttpURLConnection.HTTP_OK) {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    handleOutgoingCallFailure(callId, it)
                }
            }
        } else if (requestType == CallStatusRequestType.ACCEPTED ||
            requestType == CallStatusRequestType.ACCEPTED_SEND_OFFER
        ) {
            val callInfo = findCallInfoByCallID(callId)
            callInfo?.let {
                // Success in this event means response code 200.
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnAcceptCallConfirmed(
                        callInfo.strGuiCallID,
                        callInfo.callType == CallAgent.CallType.VIDEO_CALL,
                        daasResponseCode == HttpURLConnection.HTTP_OK
                    )
                )

                callInfo.strStatusRequestJson?.let {
                    val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendStatus(
                        callInfo,
                        it,
                        "" + daasResponseCode,
                        processingDuration,
                        CallUtils.getErrorMessage(
                            daasResponseCode == HttpURLConnection.HTTP_OK,
                            daasResponseCode,
                            errorString
                        )
                    )
                    CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.ACCEPTED", log)
                }

                // For an offer-less invitation, the server returns the remote answer to the offer
                // sent with the accepted status.
                if (requestType == CallStatusRequestType.ACCEPTED_SEND_OFFER &&
                    responseBody != null
                ) {
                    callInfo.receivedAnswer(
                        responseBody.receiverSessionStatus.sdp,
                        MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HANDLE_OFFER_LESS_INVITATION
                    )
                }

                multiCallScenario?.let { scenario ->
                    if (callId == scenario.secondCallPath.callId) {
                        // The second call of a hold-and-accept or end-and-accept scenario finishes
                        // the operation here.
                        scenario.updateCallAcceptedStatus(callId, isSuccessful)
                        // The status is for the second call that has been accepted
                        if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ACCEPT_INCOMING) {
                            uiEventManagerInstance.postEvent(
                                CallingUiEvents.OnEndAndAcceptCallConfirmed(
                                    scenario.firstCallPath.callId,
                                    callId,
                                    true,
                                    daasResponseCode == HttpURLConnection.HTTP_OK
                                )
                            )
                        } else {
                            uiEventManagerInstance.postEvent(
                                CallingUiEvents.OnHoldAndAcceptCallConfirmed(
                                    scenario.firstCallPath.callId,
                                    callId,
                                    true,
                                    daasResponseCode == HttpURLConnection.HTTP_OK
                                )
                            )
                        }
                    }
                }

                // A rejected accept ends and removes the call. An accepted one leaves the setup
                // phase and runs any handoff held back during setup.
                if (daasResponseCode != HttpURLConnection.HTTP_OK) {
                    callInfo.callEnded()
                    removeFromListOfCalls(callInfo)
                } else {
                    callInfo.callEstablishingInProgress = false
                    if (callInfo.bearerChangeHappenedDuringCallEstablishing) {
                        callInfo.handleInitiateHandoff()
                    }
                }
                // Cleared after any accepted status, whether the call matched the scenario or not.
                multiCallScenario = null
            }
        } else if (requestType == CallStatusRequestType.CONNECTED) {
            // A failed connected status fails the call on its own side, incoming or outgoing.
            if (daasResponseCode != HttpURLConnection.HTTP_OK) {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    if (callInfo.isIncomingCall) handleIncomingCallFailure(
                        callId,
                        it,
                        ""
                    ) else handleOutgoingCallFailure(callId, it)
                }
            }
        } else if (requestType == CallStatusRequestType.HANDOFF) {
            // A body carries the answer to the handoff offer. Without one the handoff is retried,
            // and the call ends once the incremented count reaches 3. Example: a count of 1
            // becomes 2 and retries; a count of 2 becomes 3 and the call ends with
            // DELAYED_RAT_CHANGE.
            if (responseBody != null) {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    callInfo.receivedAnswer(
                        responseBody.receiverSessionStatus.sdp,
                        MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HANDOFF
                    )
                }
            } else {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    callInfo.handoffIsInProgress = false
                    callInfo.handoffRecoveryAttempts++
                    if (callInfo.handoffRecoveryAttempts < 3) {
                        callInfo.handleInitiateHandoff()
                    } else {
                        callInfo.endCall(OneCallInfo.LastKnownReason.DELAYED_RAT_CHANGE)
                        sendCallEndedUiEvent(callInfo.strGuiCallID, "")
                    }
                }
            }
        } else if (requestType == CallStatusRequestType.OFFER_HOLD ||
            requestType == CallStatusRequestType.OFFER_HOLD_INACTIVE
        ) {
            // A body means the remote side answered the hold offer, and the inactive request gets
            // the inactive answer direction. No body is handled as a local hold failure.
            if (responseBody != null) {
                var answerDir = MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HOLD
                if (requestType == CallStatusRequestType.OFFER_HOLD_INACTIVE) {
                    answerDir = MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HOLD_INACTIVE
                }
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    callInfo.receivedAnswer(
                        responseBody.receiverSessionStatus.sdp,
                        answerDir
                    )
                }
            } else {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let { handleLocalHoldFailure(callId, it, requestType == CallStatusRequestType.OFFER_HOLD_INACTIVE) }
            }
        } else if (requestType == CallStatusRequestType.OFFER_UN_HOLD ||
            requestType == CallStatusRequestType.OFFER_UN_HOLD_INACTIVE
        ) {
            // Same for resume. A plain resume also sets CallActive and reapplies the mute state to
            // the media.
            if (responseBody != null) {
                var answerDir = MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_UNHOLD
                if (requestType == CallStatusRequestType.OFFER_UN_HOLD_INACTIVE) {
                    answerDir = MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_UNHOLD_INACTIVE
                }
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    callInfo.receivedAnswer(
                        responseBody.receiverSessionStatus.sdp,
                        answerDir
                    )
                    if (requestType == CallStatusRequestType.OFFER_UN_HOLD) {
                        callInfo.currentCallState = CallActive()
                        if (callInfo.isCallMuted) {
                            callInfo.muteCall()
                        } else {
                            callInfo.unMuteCall()
                        }
                    }
                }
            } else {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    handleLocalUnHoldFailure(callId, it, requestType == CallStatusRequestType.OFFER_UN_HOLD_INACTIVE)
                }
            }
        } else if (requestType == CallStatusRequestType.ANSWER_HOLD ||
            requestType == CallStatusRequestType.ANSWER_HOLD_INACTIVE
        ) {
            val callInfo = findCallInfoByCallID(callId)
            callInfo?.let {
                // A 200 confirms that the answer to a remote hold was accepted, so the event
                // carries isRemote true.
                if (daasResponseCode == HttpURLConnection.HTTP_OK) {
                    uiEventManagerInstance.postEvent(
                        CallingUiEvents.OnCallHoldStatusChanged(
                            callInfo.strGuiCallID,
                            true,
                            true
                        )
                    )
                    logLocalRemoteHoldSuccess(callInfo, "Success")
                } else {
                    handleRemoteHoldFailure(callId, callInfo, requestType == CallStatusRequestType.ANSWER_HOLD_INACTIVE)
                }
            }
        } else if (requestType == CallStatusRequestType.ANSWER_UN_HOLD ||
            requestType == CallStatusRequestType.ANSWER_UN_HOLD_INACTIVE
        ) {
            val callInfo = findCallInfoByCallID(callId)
            callInfo?.let {
                if (daasResponseCode == HttpURLConnection.HTTP_OK) {
                    uiEventManagerInstance.postEvent(
                        CallingUiEvents.OnCallUnHoldStatusChanged(
                            callInfo.strGuiCallID,
                            daasResponseCode == HttpURLConnection.HTTP_OK,
                            true
                        )
                    )
                    logLocalRemoteResumeSuccess(callInfo, "Success")

                    // A switch-device scenario ends with the unhold answer that matches its type:
                    // plain for SWITCH_DEVICE, inactive for ALREADY_ON_HOLD_SWITCH_DEVICE.
                    multiCallScenario?.let { scenario: MultiCallScenario ->
                        if ((requestType == CallStatusRequestType.ANSWER_UN_HOLD &&
                                    scenario.scenarioType == MultiCallScenario.ScenarioType.SWITCH_DEVICE) ||
                            (requestType == CallStatusRequestType.ANSWER_UN_HOLD_INACTIVE &&
                                    scenario.scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_SWITCH_DEVICE)) {
                            multiCallScenario = null
                        }
                    }
                } else {
                    handleRemoteUnHoldFailure(callId, callInfo, requestType == CallStatusRequestType.ANSWER_UN_HOLD_INACTIVE)
                }
                // Runs for ANSWER_UN_HOLD whatever the response code, after any failure handling
                // above.
                if (requestType== CallStatusRequestType.ANSWER_UN_HOLD){
                    callInfo.currentCallState = CallActive()
                    if (callInfo.isCallMuted) {
                        callInfo.muteCall()
                    } else {
                        callInfo.unMuteCall()
                    }
                    if(callInfo.bearerChangeHappenedDuringHold){
                        callInfo.handleInitiateHandoff()
                    }
                }
            }
        }
        // Any successful result lets the call resend its next failed request.
        if (isSuccessful && oneCallInfo != null) {
            oneCallInfo.sendNextFailedRequest()
        }
    }

    override fun onEndCallResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, wasCallReject: Boolean,
        processingDuration: Long, errorString: String?, resourceUrl: String?, endReason: String
    ) {
        SdkLog.d(TAG, "onEndCallResult() responseCode == $responseCode wasCallReject == $wasCallReject")

        val info = findCallInfoByCallID(callId)

        // A 401 retries through the package-level function of the same name; the full name keeps
        // the call from resolving to this override.
        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                com.norlerel.digits.callingsdk.callManager.onEndCallResult(info, callId, resourceUrl, endReason, wasCallReject)
            }
            return
        }

        info?.let { oneCallInfo ->
            if (wasCallReject) {
                uiEventManagerInstance.postEvent(CallingUiEvents.OnRejectCallConfirmed(oneCallInfo.strGuiCallID, isSuccessful, oneCallInfo.getOwnPhoneNumber()))
                removeFromListOfCalls(oneCallInfo)
            } else {
                uiEventManagerInstance.postEvent(CallingUiEvents.OnEndCallConfirmed(oneCallInfo.strGuiCallID, isSuccessful, oneCallInfo.getOwnPhoneNumber()))
                removeFromListOfCalls(oneCallInfo)
                // see if the ending call was part of 2-call scenario
                multiCallScenario?.let { scenario ->
                    if (scenario.firstCallPath.callId == callId) {
                        // The first call of an end-and-accept or end-and-add has ended. On success
                        // the second step starts; on failure the scenario's failure event is
                        // posted and the scenario is cleared.
                        scenario.updateCallEndedStatus(callId, isSuccessful)
                        if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ACCEPT_INCOMING) {
                            if (isSuccessful) {
                                // The scenario stays set until the ACCEPTED status result closes
                                // it.
                                acceptCall(scenario.secondCallPath.callId, scenario.secondCallPath.acceptVideoAsAudio)
                            } else {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnEndAndAcceptCallConfirmed(
                                        callId, scenario.secondCallPath.callId, false, false
                                    )
                                )

                                multiCallScenario = null
                            }

                        } else if (scenario.scenarioType == MultiCallScenario.ScenarioType.END_CALL_ADD_NEW_CALL) {
                            if (isSuccessful) {
                                val data = scenario.secondCallPath.tobeAddedCallData
                                if (data != null) {
                                    // The new call starts in a coroutine on Dispatchers.Default
                                    // through addNewCallAfterEnd.
                                    CoroutineScope(Dispatchers.Default).launch {
                                        addNewCallAfterEnd(scenario, data)
                                    }
                                }
                            } else {
                                uiEventManagerInstance.postEvent(
                                    CallingUiEvents.OnEndAndAddCallConfirmed(
                                        callId, scenario.secondCallPath.callId, false, false
                                    )
                                )

                                multiCallScenario = null
                            }
                        }
                    } else if (scenario.secondCallPath.callId == callId) {
                        // The user ended the new call before it was answered, which ends the add
                        // scenario.
                        if ((scenario.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL) ||
                            (scenario.scenarioType == MultiCallScenario.ScenarioType.ALREADY_ON_HOLD_ADD_NEW_CALL)
                        ) {
                            SdkLog.d(TAG, "onEndCallResult() call to be added ended by user before other party accepted!")
                            multiCallScenario = null
                        }
                    }
                }
            }

            val value = if (isSuccessful) {
                "Success"
            } else {
                "Failure"
            }

            if (oneCallInfo.isIncomingCall) {
                CallingSdkLog.event(
                    TAG,
                    "onEndCallResult()",
                    LogMetadataBuilder.CallingIncoming.disconnectCall(
                        oneCallInfo,
                        value,
                        processingDuration,
                        CallUtils.getErrorMessage(
                            isSuccessful,
                            responseCode,
                            errorString
                        )
                    )
                )
            } else {
                CallingSdkLog.event(
                    TAG,
                    "onEndCallResult()",
                    LogMetadataBuilder.CallingOutgoing.disconnectCall(
                        oneCallInfo,
                        value,
                        processingDuration,
                        CallUtils.getErrorMessage(
                            isSuccessful,
                            responseCode,
                            errorString
                        )
                    )
                )
            }

            // Resumes the remaining call if an operation held it rather than the user.
            checkToUnHoldRemainingCall()
        }
    }

    override fun onCallTransferResult(
        callId: String,
        requestType: DaasCallingResult.CallTransferRequestType,
        isSuccessful: Boolean,
        daasResponseCode: Int,
        processingDuration: Long,
        errorString: String?,
        resourceUrl: String?,
        requestBody: String?
    ) {
        SdkLog.d(TAG, "onCallTransferResult() responseCode == $daasResponseCode")
        val info = findCallInfoByCallID(callId)

        // A 401 retries through the package-level function of the same name on Dispatchers.IO and
        // skips the rest.
        if (daasResponseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                com.norlerel.digits.callingsdk.callManager.onCallTransferResult(info, callId, requestBody, resourceUrl, requestType)
            }
            return
        }
        info?.let { oneCallInfo ->
            when (requestType) {
                DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE -> {
                    // A request that went out is only REQUEST_SENT; the final outcome arrives
                    // through handleVoipSessionTransferNotification. A failure ends the scenario
                    // at once.
                    var reportStatus = CallingUiEvents.SwitchDeviceStatus.REQUEST_SENT
                    if (!isSuccessful) {
                        multiCallScenario = null
                        reportStatus = CallingUiEvents.SwitchDeviceStatus.FAILED
                        CallingSdkLog.event(
                            TAG,
                            "onCallTransferResult()",
                            LogMetadataBuilder.CallingOutgoing.initiatedSwitchDevice(
                                oneCallInfo.strGuiCallID,
                                "Failure",
                                CallUtils.getErrorMessage(
                                    isSuccessful,
                                    daasResponseCode,
                                    errorString
                                )
                            )
                        )
                    }
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnSwitchDeviceProgress(oneCallInfo.strGuiCallID, reportStatus))
                    SdkLog.d(TAG, "onCallTransferResult() reportStatus == $reportStatus")
                }

                else -> {
                    SdkLog.d(TAG, "onCallTransferResult() not handled requestType == $requestType")
                }
            }
        }
    }

    override fun onMergeCallsResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, responseBody: DaasCallingBody.ResourceReferenceRoot?,
        activeCallId: String?, requestBody: String?, lineId: String?
    ) {
        SdkLog.i(TAG, "onMergeCallsResult() responseCode == $responseCode, callId == $callId ")

        val info = findCallInfoByCallID(callId)

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                com.norlerel.digits.callingsdk.callManager.onMergeCallsResult(info, callId, activeCallId, requestBody, lineId)
            }
            return
        }

        // A 200 with a resource URL gives the conference call its URL and network id.
        if (responseCode == 200) {
            val resourceURL = responseBody?.resourceReference?.resourceURL
            if (resourceURL != null) {
                info?.strResourceURL = CallUtils.replaceBSFSWithFS(resourceURL)
                info?.strNetworkCallID = CallUtils.getCallIdFromUrl(resourceURL).toString()
            }
        }

        // A failure runs handleOutgoingCallFailure, which removes the call, may post the merge
        // failure itself, and clears multiCallScenario. The block below then finds no scenario and
        // posts nothing more.
        if ((!isSuccessful || (responseCode < 200 || responseCode > 299)) && info != null) {
            handleOutgoingCallFailure(callId, info)
            CallingSdkLog.event(
                TAG,
                "onMergeCallsResult()",
                LogMetadataBuilder.CallingOutgoing.OneToOneCall.callEstablished(
                    info,
                    "Failure",
                )
            )
        }

        // On success the pending operation is reported; adding a participant also resumes the
        // conference, which was held.
        info?.let { oneCall ->
            multiCallScenario?.let {  scenario ->
                oneCall.conferenceParticipants?.let { conferenceParticipants->
                    if (scenario.scenarioType == MultiCallScenario.ScenarioType.MERGE_CALLS) {
                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnMergeCallsConfirmed(oneCall.strGuiCallID, conferenceParticipants, isSuccessful)
                        )
                    } else if (scenario.scenarioType == MultiCallScenario.ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE) {
                        uiEventManagerInstance.postEvent(
                            CallingUiEvents.OnAddParticipantToConferenceConfirmed(
                                scenario.secondCallPath.callId, conferenceParticipants[0], isSuccessful
                            )
                        )
                        oneCall.unHoldCall()
                    }
                }
            }
        }

        // The scenario ends with this result, whatever the outcome.
        multiCallScenario = null
    }

    override fun onRemoveParticipantResult(
        callId: String, isSuccessful: Boolean, responseCode: Int, participantToRemove: String?
    ) {
        SdkLog.d(TAG, "onRemoveParticipantResult() responseCode == $responseCode")

        val info = findCallInfoByCallID(callId)

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                com.norlerel.digits.callingsdk.callManager.onRemoveParticipantResult(info, callId, participantToRemove)
            }
            return
        }

        // Posted only for a listed call; a missing participant becomes an empty string.
        info?.let {
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnRemoveParticipantFromConferenceConfirmed(
                    it.strGuiCallID, participantToRemove.orEmpty(), isSuccessful
                )
            )
        }
    }

    override fun onGetImrnResult(
        lineId: String?, callId: String?, isSuccessful: Boolean, responseCode: Int, responseBody: DaasCallingBody.GetImrnResponse?,
        requestJsonBody: String?, requestXmlBody: String?
    ) {
        SdkLog.d(TAG, "onGetImrnResult() responseCode == $responseCode")

        if (responseCode == 401) {
            CoroutineScope(Dispatchers.IO).launch {
                com.norlerel.digits.callingsdk.callManager.onGetImrnResult(callId.orEmpty(), requestJsonBody, requestXmlBody, lineId)
            }
            return
        }

        // Cleared before the result is examined, so a later refresh-token success no longer
        // resends the request.
        getImrnCallInfo = null

        // Success is judged by the body, not the code: any body gives "ok" with the IMRN taken
        // from its location.
        if (responseBody != null) {
            SdkLog.d(TAG, "onGetImrnResult() result == ${LoggingMaskUtil.maskText(responseBody.location, Logger.isDebugBuild())}")
            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnGetImrnStatusChanged(
                    lineId.orEmpty(), CallUtils.getImrnFromLocation(responseBody.location), "ok"
                )
            )
        } else {
            uiEventManagerInstance.postEvent(CallingUiEvents.OnGetImrnStatusChanged(lineId.orEmpty(), "", "failed"))
        }
    }

    fun logTransferToBluetooth() {
        // Only outgoing calls are logged.
        for (oneCall in listOfCalls) {
            if (!oneCall.isIncomingCall) {
                CallingSdkLog.event(
                    TAG,
                    "logTransferToBluetooth()",
                    LogMetadataBuilder.CallingOutgoing.transferCallToBluetooth(oneCall)
                )
            }
        }
    }

    fun endPrematureCall(activeCallId: String?) {
        // Drops any running scenario and records the call to resume at the next local hold
        // success.
        resetMultiCallScenario()
        heldCallId = activeCallId
    }

    fun handleUssdResult(ussdBlob: String) {
        CallingSdkLog.d(TAG, "handleUssdResult ussdBlob = $ussdBlob")
        // USSD entries leave the list first. The parsed response, or the default text when none
        // could be read, is posted with an empty call id as a success.
        removeUssdCallInfos()
        val ussdResponse = CallUtils.getUssdResponseString(ussdBlob)
                ?: CallingSdk.context
                    .getString(R.string.ussd_default_response)
        uiEventManagerInstance.postEvent(CallingUiEvents.OnUSSDResponseReceived("", true, ussdResponse))
    }

    private fun removeUssdCallInfos() {
        // filter returns a new list, so the removals do not disturb this loop. Each USSD call's
        // media session is released by its GUI id.
        val ussdCalls = listOfCalls.filter { it.callType == CallAgent.CallType.USSD_CALL }
        for (oneCall in ussdCalls) {
            removeFromListOfCalls(oneCall)
            MediaManager.releaseDigitsMediaSession(oneCall.strGuiCallID)
        }
    }

}
