package com.norlerel.digits.callingsdk.callManager

import android.os.Handler
import android.os.Looper
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.R
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.HandoffStatus
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.SwitchDeviceStatus
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.ConferenceParticipantStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.InboundMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.Participant
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.VoipSessionTransferNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A process-wide singleton that receives media and DAAS calling results and keeps the call list,
 * the pending main-thread runnables and the recovery and token flags for every call.
 */
object CallManager : MediaEventCallback, DaasCallingResult {
    /***************************************************************************************************
     ***************************************************************************************************
     ************************ Logging *******************************************************************
     ***************************************************************************************************
     ***************************************************************************************************/

    internal val TAG = CallManager::class.java.simpleName

    private var uiEventManagerInstance: UiEventManager = UiEventManager.getInstance()

    /**
     * Runnables are posted to and removed from the main looper. removeCallbacks drops only ones
     * that have not run yet.
     */
    private val mHandler = Handler(Looper.getMainLooper())     // Handler on the main looper

    private var listOfCalls: MutableList<OneCallInfo> = mutableListOf()

    /**
     * Ends the call through a media-fail event with no details. It is cancelled when a handoff
     * starts and on logout.
     */
    private val mCloseCallNoConnectivity = Runnable {
        SdkLog.i(TAG, "Stop call connection is lost")
        uiEventManagerInstance.postEvent(CallingUiEvents.OnMediaFail(null))
    }

    private var sessionRecoveryInProgress = false

    /**
     * It is cancelled when session recovery succeeds and on logout.
     */
    private val mReportFailureNoSessionRecovery = Runnable {
        SdkLog.i(TAG, "session recovery failed")
        uiEventManagerInstance.postEvent(CallingUiEvents.OnCallSessionRecoveryStatusChanged(CoreStatus.CoreSessionRecoveryStatus.FAILED))
    }

    private var refreshTokenInProgress = false

    private var multiCallScenario: MultiCallScenario? = null     // multi call scenario
    private var getImrnCallInfo: OneCallInfo? = null
    internal fun handleVoipSessionTransferNotification(voipSessionTransferNotification: VoipSessionTransferNotification) {
        SdkLog.i(TAG, "handleVoipSessionTransferNotification() transferStatus: $voipSessionTransferNotification")

        val transferCallId: String? = CallUtils.getCallIdFromUrl(voipSessionTransferNotification.resourceURL)
        val info: OneCallInfo? = transferCallId?.let { findCallInfoByCallID(it) }
        // The notification is ignored when its URL has no call id or the id matches no known call.
        info ?: return

        // Only the switch-device scenarios are handled. A status other than "Declined" or
        // "Successful" is posted as IN_PROGRESS and keeps the scenario open.
        var scenarioHandled = false
        var success = false
        var reportStatus = SwitchDeviceStatus.IN_PROGRESS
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
            // Once a final status arrives the scenario is cleared, so later transfer notifications
            // are only logged.
            multiCallScenario = null

            val result = if (success) "Success" else "Failure"
            // 603 is the SIP Decline code. Any failure is logged with it, whatever the transfer
            // status said.
            val statusCode = if (success) 200 else 603
            val metadata = LogMetadataBuilder.CallingOutgoing.initiatedSwitchDevice(callID = info.strGuiCallID, status = result, errorCode = CallUtils.getErrorMessage(success, statusCode, CallUtils.getTransferFailureDescription(voipSessionTransferNotification)))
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

            // The call id is taken from the first link only.
            val conferenceCallId: String? = CallUtils.getCallIdFromUrl(conferenceParticipantStatusNotification.link[0].href)
            val info: OneCallInfo? = conferenceCallId?.let { findCallInfoByCallID(it) }
            if (info != null) {
                // An empty participant list still posts an event with an empty list. A missing
                // list or an unknown call posts nothing and only logs.
                val participantList = mutableListOf<CallingUiEvents.ConferenceParticipant>()
                for (i in participantInfo.indices) { // check all participants in the Group Voice Call
                    participantList.add(
                        CallingUiEvents.ConferenceParticipant(
                            contactInfo = participantInfo[i].address,
                            contactNumber = CallUtils.extractNumberFromUri(participantInfo[i].address),
                            contactStatus = participantInfo[i].status,
                            resourceURL = CallUtils.replaceBSFSWithFS(participantInfo[i].link.href)
                        )
                    )
                }
                uiEventManagerInstance.postEvent(CallingUiEvents.OnConferenceParticipantInfo(info.strGuiCallID, participantList))
                return
            }
        }
        SdkLog.d(TAG, "handleConferenceParticipantStatusNotification() has WRONG FORMAT!")
    }

    internal fun handleInboundMessageNotification(inboundMessageNotification: InboundMessageNotification) {
        SdkLog.i(TAG, "handleInboundMessageNotification() inboundMessageNotification: $inboundMessageNotification}")

        uiEventManagerInstance.postEvent(
            CallingUiEvents.OnInboundMessageNotification(
                businessNumber = inboundMessageNotification.inboundMessage.destinationAddress,
                messageText = inboundMessageNotification.inboundMessage.inboundSMSTextMessage.message,
                senderPhoneNumber = inboundMessageNotification.inboundMessage.senderAddress
            )
        )
    }

    internal fun handleCallInviteDuringMigration(migrationCallInvite: MigrationCallInvite) {
        SdkLog.i(TAG, "handleCallInviteDuringMigration() migrationCallInvite: $migrationCallInvite")

        val callId: String? = CallUtils.getCallIdFromUrl(migrationCallInvite.sessionInvitationNotification.callObjectRef)

        if (callId != null) {
            // With the telecom framework, the invite is handled on a new Default-dispatcher scope.
            // Its id serves as both the GUI and the network call id.
            if (CallHelper.useTelecomFramework(CallingSdk.context)) {
                val migrationCallInviteHandler = MigrationCallInviteHandler(
                    guiCallId = callId, callInvite = migrationCallInvite, networkCallId = callId
                )

                val coroutineScope = CoroutineScope(Dispatchers.Default)
                coroutineScope.launch(block = migrationCallInviteHandler)
            } else {
                // Without the telecom framework the UI is told directly. Audio-only, anonymous and
                // encrypted are always reported as false.
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnReceivedNewCallDuringMigration(
                        connectionId = callId,
                        audioOnly = false,
                        originatorAddress = migrationCallInvite.sessionInvitationNotification.originatorAddress,
                        originatorName = migrationCallInvite.sessionInvitationNotification.originatorName,
                        receiverAddress = migrationCallInvite.sessionInvitationNotification.receiverAddress,
                        verificationStatus = migrationCallInvite.sessionInvitationNotification.verificationStatus,
                        isAnonymous = false,
                        isEncrypted = false
                    )
                )
            }
        } else {
            SdkLog.e(TAG, "handleCallInviteDuringMigration() callId == null")
        }
    }

    private fun handleManageSessionStatusBroadcast(manageSessionStatusBroadcast: CoreStatus.ManageSessionStatusBroadcast) {
        SdkLog.d(TAG, "handleManageSessionStatusBroadcast() completedAfterNewBearerConnected == ${manageSessionStatusBroadcast.completedAfterNewBearerConnected}")

        // Only a session completed after a new bearer connected triggers a handoff. Other
        // manage-session results are only logged.
        if (manageSessionStatusBroadcast.completedAfterNewBearerConnected) { // HandOff
            initiateHandoff()
        }
    }

    /**
     * Connectivity is back on the new bearer, so the pending no-connectivity close is cancelled
     * before any call is touched.
     */
    private fun initiateHandoff() {
        mHandler.removeCallbacks(mCloseCallNoConnectivity)

        // Every known call stops waiting for connectivity. Only an active call that is not already
        // handing off starts a handoff. Held or still-establishing calls just record that the
        // bearer changed. An active call already in handoff falls through to the hold and
        // establishing checks.
        for (i in listOfCalls.indices) {
            val info: OneCallInfo
            info = findCallInfoByCallID(listOfCalls[i].strGuiCallID) ?: continue
            info.waitingForInternetConnectivityRecovery = false
            if (info.currentCallState.isActiveCall() && info.handoffIsInProgress == false) {
                info.handleInitiateHandoff()
                uiEventManagerInstance.postEvent(CallingUiEvents.OnHandoffStatusChanged(info.strGuiCallID, HandoffStatus.STARTED))
            } else if (info.currentCallState.callHoldState != CallStates.CallHoldState.NOT_ON_HOLD) {
                info.bearerChangeHappenedDuringHold = true
            } else if (info.currentCallState.isInCallEstablishingPhase() == true) {
                info.bearerChangeHappenedDuringCallEstablishing = true
            }
        }
    }

    private fun handleRefreshTokenStatusBroadcast(refreshTokenStatusBroadcast: CoreStatus.RefreshTokenStatusBroadcast) {
        SdkLog.d(TAG, "handleRefreshTokenStatusBroadcast() refreshTokenStatus == ${refreshTokenStatusBroadcast.refreshTokenStatus}, refreshTokenInProgress=$refreshTokenInProgress")

        // The flag is cleared first, so any status other than IN_PROGRESS leaves it false.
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
                    callInfo.sendNextFailedRequest()
                }
            }
            // The IMRN request is retried along with the calls, but it is not in listOfCalls.
            getImrnCallInfo?.sendNextFailedRequest()
        } else {
            // Refresh Token Failure
            // after unsuccessful Refresh Token, failure needs to be triggered for all active/open calls
            for (id in getCallIds()) {
                val info: OneCallInfo = findCallInfoByCallID(id) ?: continue
                if (info.isIncomingCall()) {
                    handleIncomingCallFailure(guiCallId = info.strGuiCallID, callInfo = info, description = "")
                } else {
                    handleOutgoingCallFailure(callId = info.strGuiCallID, callInfo = info)
                }
            }
        }
    }

    private fun handleSessionRecoveryStatusChanged(sessionRecoveryStatusChanged: CoreStatus.OnCoreSessionRecoveryStatusChanged) {
        SdkLog.d(TAG, "handleSessionRecoveryStatusChanged() status == ${sessionRecoveryStatusChanged.status}")

        // FAILED and any other status leave sessionRecoveryInProgress unchanged.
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
                    info.sendOffer(deviceSdp = it)
                }
                // The delayed offer is cleared even when none was stored, so each offer is sent at
                // most once.
                info.sessionRecoveryDelayedOffer = null
            }
        }
    }

    private fun handleLoginStatusBroadcast(loginStatusBroadcast: CoreStatus.LoginStatusBroadcast) {
        SdkLog.d(TAG, "handleLoginStatusBroadcast() status == ${loginStatusBroadcast.userLoginStatus}")

        // On logout both pending main-thread runnables are cancelled and recovery is reset, so no
        // media-fail or recovery-failed event can follow the logout.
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

        val info: OneCallInfo? = findCallInfoByCallID(callId)

        if (responseCode == 201) {
            val resourceURL = responseBody?.vvoipSessionInformation?.resourceURL

            if (resourceURL != null) {
                info?.also { it.strResourceURL = CallUtils.replaceBSFSWithFS(resourceURL) }
                info?.also { it.strNetworkCallID = CallUtils.getCallIdFromUrl(resourceURL).toString() }
                // With no matching call the whole result is dropped, including the failure
                // handling below.
                info ?: return

                // if hang up button is clicked between start call request and result (resource URL) is received - hang up call is sent
                if (info.isFastCallCancel()) {
                    SdkLog.d(TAG, "onStartCallResult() isFastCallCancel == true")
                    info.endCall(OneCallInfo.LastKnownReason.NORMAL_USER_DISCONNECT)
                }

                info.strOfferSDP?.let {
                    val metadata = LogMetadataBuilder.CallingOutgoing.OneToOneCall.sendOffer(info, it, "Success", processingDuration, "")
                    CallingSdkLog.event(TAG, "onStartCallResult()", metadata)
                }
            }
        }

        // Any result outside 2xx, or one flagged unsuccessful, lands here. A 201 with isSuccessful
        // false runs both the success branch above and this failure branch.
        if (!isSuccessful || responseCode < 200 || responseCode > 299) {
            if (info != null) {
                // A 401 does not end the call. The request is retried on a new IO scope. The
                // failure metadata below is still logged for it.
                if (responseCode == 401) {
                    // start call retry after refresh token
                    val startCallRetryBlock = StartCallRetryBlock(
                        callInfo = info, guiCallId = callId, requestJsonBody = requestJsonBody, requestXmlBody = requestXmlBody
                    )

                    val coroutineScope = CoroutineScope(Dispatchers.IO)
                    coroutineScope.launch(block = startCallRetryBlock)
                } else {
                    handleOutgoingCallFailure(callId = callId, callInfo = info)
                }

                // Failure metadata is logged only for outgoing calls. A missing offer is logged as
                // an empty string.
                if (!info.isIncomingCall()) {
                    val metadata = LogMetadataBuilder.CallingOutgoing.OneToOneCall.sendOffer(
                        callInfo = info,
                        offer = info.strOfferSDP.orEmpty(),
                        status = "Failure",
                        processingDuration = processingDuration,
                        errorCode = CallUtils.getErrorMessage(false, responseCode, errorString)
                    )
                    CallingSdkLog.event(TAG, "onStartCallResult()", metadata)
                }
            }
        }
    }

    /*
    OnStartCallResult callback for USSD Call Type
     */
    override fun onUssdCallStartResult(callId: String, isSuccessful: Boolean, responseCode: Int, requestJsonBody: String) {
        CallingSdkLog.d(TAG, "onUssdCallStartResult callId = $callId isSuccessful = $isSuccessful")
        // A 401 is retried even when no call info matches. It returns before USSD call infos are
        // removed, so the retry can still use them.
        if (responseCode == 401) {
            val callInfo: OneCallInfo? = findCallInfoByCallID(callId)
            // ussd start call retry after refresh token
            val ussdCallStartRetryBlock = UssdCallStartRetryBlock(
                callInfo = callInfo, guiCallId = callId, requestJsonBody = requestJsonBody
            )

            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch(block = ussdCallStartRetryBlock)
            return
        }
        // USSD call infos are removed on both success and failure. Only failure posts an event,
        // with a localized error text.
        removeUssdCallInfos()

        if (!isSuccessful) {
            val errorMessage = CallingSdk.context.getString(R.string.ussd_error_response)

            uiEventManagerInstance.postEvent(
                CallingUiEvents.OnUSSDResponseReceived(callId = callId, success = isSuccessful, responseText = errorMessage)
            )
        }
    }
}
