package com.norlerel.digits.callingsdk.callManager

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ConferenceParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.InboundMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification

import io.reactivex.disposables.Disposable

object CallManager : MediaEventCallback, DaasCallingResult {

    /**
     * Delays are in milliseconds: 20 s without internet, 30 s without session recovery, and a 5 s
     * duplicate-notification window.
     */
    private const val DELAY_CLOSE_CALL_NO_INTERNET_MSEC = 20000L
    private const val DELAY_CLOSE_CALL_NO_SESSION_RECOVERY_MSEC = 30000L
    private const val DUPLICATE_SESSION_STATUS_NOTIFICATION_WINDOW = 5000L
    private const val HANDOFF_RECOVERY_MAX_ATTEMPTS = 3
    private const val USSD_STATUS_RELEASED = "Released"

    internal val TAG = CallManager::class.java.simpleName
    /**
     * Can be replaced through setUiEventManagerInstance, so call-ended events can go to another
     * UiEventManager.
     */
    internal var uiEventManagerInstance: UiEventManager = UiEventManager
    var listOfCalls: MutableList<OneCallInfo> =
        emptyList<OneCallInfo>().toMutableList()

    private var linesRepository: LinesRepository? = null

    var unmatchedEndCallId: String = ""

    var refreshTokenInProgress: Boolean = false

    internal var getImrnCallInfo: OneCallInfo? = null
    private var heldCallId: String? = null
    private var internetConnectivityStatus: CoreStatus.InternetConnectivityStatus? = null

    // Ends every call still waiting for the internet connectivity to recover.
    private val mCloseCallNoConnectivity = Runnable {
        SdkLog.d(TAG, "mCloseCallNoConnectivity()")
        var closedCallInfo: OneCallInfo? = null
        var closedCalls = 0
        for (index in listOfCalls.indices) {
            val callInfo = findCallInfoByCallID(listOfCalls[index].strGuiCallID)
            if (callInfo != null && callInfo.waitingForInternetConnectivityRecovery) {
                callInfo.waitingForInternetConnectivityRecovery = false
                // Set before endCall so getNumberOfActiveCalls stops counting this call straight
                // away.
                callInfo.callEndingInProgress = true
                callInfo.endCall(OneCallInfo.LastKnownReason.DTLS_ERROR)
                closedCalls++
                uiEventManagerInstance.postEvent(CallingUiEvents.OnReceivedCallEnded(callInfo.strGuiCallID, ""))
                SdkLog.d(TAG, "mCloseCallNoConnectivity() closing: " + callInfo.strGuiCallID)
                closedCallInfo = callInfo
            }
        }
        // When exactly two calls were closed, the whole list is cleared, including entries that
        // were not waiting for recovery. Otherwise only the last closed call is removed, and the
        // remaining call is checked for unhold.
        if (closedCalls == 2) {
            clearListOfCalls()
        } else if (closedCallInfo != null) {
            removeFromListOfCalls(closedCallInfo)
            checkToUnHoldRemainingCall()
        }
    }

    // Reports a failure for every known call when the session could not be recovered.
    private val mReportFailureNoSessionRecovery = Runnable {
        SdkLog.d(TAG, "mReportFailureNoSessionRecovery()")
        for (index in listOfCalls.indices) {
            val callInfo = findCallInfoByCallID(listOfCalls[index].strGuiCallID)
            if (callInfo != null) {
                // Every listed call goes through the outgoing-failure path, whatever its
                // direction.
                handleOutgoingCallFailure(callInfo.strGuiCallID, callInfo)
            }
        }
        checkToUnHoldRemainingCall()
    }

    fun setUiEventManagerInstance(uiEventManagerMock: UiEventManager) {
        uiEventManagerInstance = uiEventManagerMock
    }

    fun setLinesRepository(linesRepositoryMock: LinesRepository?) {
        this.linesRepository = linesRepositoryMock
    }

    private fun getCallIds(): List<String> {
        val callIds = mutableListOf<String>()
        synchronized(listOfCallsAccessLock) {
            listOfCalls.forEach {
                callIds.add(it.strGuiCallID)
            }
            // Returns a snapshot, so callers can iterate without holding the lock.
            return callIds
        }
    }

    fun addToListOfCalls(oneCallInfo: OneCallInfo) {
        synchronized(listOfCallsAccessLock) {
            listOfCalls.add(oneCallInfo)
        }
    }

    private fun removeFromListOfCalls(oneCallInfo: OneCallInfo) {
        synchronized(
            listOfCallsAccessLock,
            fun() {
                listOfCalls.remove(oneCallInfo)
                // Removing a call also closes its failure request channel, so this is the only
                // removal path that releases it.
                oneCallInfo.closeFailureRequestChannel()
            }
        )
    }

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
        // Counts calls, despite the name.
        var activeCallId = 0
        synchronized(listOfCallsAccessLock)
        {
            for (index in listOfCalls.indices) {
                if (!listOfCalls[index].callEndingInProgress) {
                    activeCallId++
                    SdkLog.d(TAG, "getNumberOfActiveCalls() seqNum: " + activeCallId + ", active: " + listOfCalls[index].strGuiCallID)
                } else {
                    SdkLog.d(TAG, "getNumberOfActiveCalls() callEndingInProgress: " + listOfCalls[index].strGuiCallID)
                }
            }
            return activeCallId
        }
    }

    /*
    * Return the number of calls which have not received an end call action
    * (callEndingInProgress flag is false), and which are not audio conference participants
    * */
    fun getNumberOfActiveCallsNotConferenceParticipants(): Int {
        synchronized(listOfCallsAccessLock)
        {
            val activeCalls: MutableList<OneCallInfo> = listOfCalls.filter {
                if (it.callEndingInProgress) {
                    SdkLog.d(TAG, "getNumberOfActiveCallsNotConferenceParticipants() callEndingInProgress: " + it.strGuiCallID)
                }
                !it.callEndingInProgress
            }.toMutableList()
            // Only the first audio conference in the list is used to filter participants.
            val conferenceCall = activeCalls!!.firstOrNull { it.callType == CallAgent.CallType.AUDIO_CONFERENCE }
            var internalActiveCalls: MutableList<OneCallInfo> = activeCalls
            if (conferenceCall != null) {
                val conferenceParticipants = conferenceCall.conferenceParticipants ?: emptyList()
                internalActiveCalls = activeCalls.filter { call ->
                    val isParticipant = conferenceParticipants.any { participant ->
                        val matchedNumber = call.remotePhoneNumber.endsWith(participant) &&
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
        // Reset even when there are no active calls to end.
        multiCallScenario = null
        // This count is taken outside the lock, so the list can change before the loop below locks
        // it.
        if (getNumberOfActiveCalls() > 0) {
            synchronized(listOfCallsAccessLock) {
                // The loop runs over a copy, so it is unaffected if listOfCalls changes while
                // endCall runs. The JVM monitor is reentrant, so re-entering this lock from the
                // same thread does not block.
                val callsToClean = ArrayList<OneCallInfo>(
                    listOfCalls
                )
                for (oneCallInfo in callsToClean) {
                    SdkLog.d(TAG, "clearStaleCalls()....oneCallInfo:" + oneCallInfo.strNetworkCallID)
                    if (!oneCallInfo.callEndingInProgress) {
                        SdkLog.d(TAG, "clearStaleCalls() == active: " + oneCallInfo.strNetworkCallID)
                        endCall(oneCallInfo.strNetworkCallID)
                    }
                }
            }
        }
    }

    private var multiCallScenario: MultiCallScenario? = null

    fun getMultiCallScenario(): MultiCallScenario? {
        return multiCallScenario
    }

    fun resetMultiCallScenario() {
        multiCallScenario = null
    }

    /**
     * These entry points feed notifications straight into the same handlers the event-bus
     * subscriptions use, without going through the bus.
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

    fun initialize(context: Context) {
        setLinesRepository(LinesRepository(DataBaseProvider.getInstance(context)))
        // Only CallNotification events reach this subscriber. Notification types not listed in the
        // when block are ignored.
        callEventsSubscriber = (CoreEventManager as RxEventBus).observeEvents()
            .ofType(NotificationEvents.CallNotification::class.java)
            .subscribe { callNotification ->
                when (callNotification) {
                    is SessionInvitationNotification -> handleSessionInvitationNotification(callNotification)
                    is SessionStatusNotification -> handleSessionStatusNotification(callNotification)
                    is VoipSessionTransferNotification -> handleVoipSessionTransferNotification(callNotification)
                    is ConferenceParticipantStatusNotification -> handleConferenceParticipantStatusNotification(callNotification)
                    is InboundMessageNotification -> handleInboundMessageNotification(callNotification)
                }
            }

        // The disposables are kept in lateinit fields. They must be assigned here before any code
        // reads them.
        coreStatusEventsSubscriber = (CoreEventManager as RxEventBus).observeEvents()
            .ofType(CoreStatus::class.java)
            .subscribe { coreStatus ->
                when (coreStatus) {
                    is CoreStatus.ManageSessionStatusBroadcast -> handleManageSessionStatusBroadcast(coreStatus)
                    is CoreStatus.RefreshTokenStatusBroadcast -> handleRefreshTokenStatusBroadcast(coreStatus)
                    is CoreStatus.OnCoreSessionRecoveryStatusChanged -> handleSessionRecoveryStatusChanged(coreStatus)
                    is CoreStatus.LoginStatusBroadcast -> handleLoginStatusBroadcast(coreStatus)
                    is CoreStatus.InternetConnectivityStatusBroadcast -> {
                        // Only the latest status is recorded here. No call is ended or recovered
                        // on this broadcast.
                        internetConnectivityStatus = coreStatus.internetConnectivityStatus
                        SdkLog.d(TAG, "InternetConnectivityStatusBroadcast "+internetConnectivityStatus.toString())
                    }

                    else -> {
                    }
                }
            }
    }

    private lateinit var callEventsSubscriber: Disposable
    private lateinit var coreStatusEventsSubscriber: Disposable
    /**
     * Runnables posted here run on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Guards listOfCalls in the helper methods. Code that indexes listOfCalls without this lock
     * can see it change between iterations.
     */
    private val listOfCallsAccessLock = Any()
    private var sessionRecoveryInProgress = false

}
