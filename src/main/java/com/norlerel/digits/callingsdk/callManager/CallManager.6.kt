package com.norlerel.digits.callingsdk.callManager

import android.text.TextUtils
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.states.PreCallActive
import com.norlerel.digits.callingsdk.callManager.states.PreEstablished
import com.norlerel.digits.callingsdk.callManager.states.Released
import com.norlerel.digits.callingsdk.callManager.states.Releasing
import com.norlerel.digits.callingsdk.callManager.states.WaitingForMediaResp
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder.CallingIncoming
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder.CallingOutgoing
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single instance that passes itself to DaasManager as the result callback and receives media
 * events for every call.
 */
object CallManager : MediaEventCallback, DaasCallingResult {

    @JvmField
    internal val TAG = CallManager::class.java.simpleName

    /**
     * Insertion order matters: slot 0 is the oldest call, and the limit logic ends calls by
     * position.
     */
    private var listOfCalls: MutableList<OneCallInfo> = mutableListOf()
    /**
     * Must be assigned before any notification or media callback arrives. Reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var uiEventManagerInstance: UiEventManager

    private var multiCallScenario: MultiCallScenario? = null

    private fun sendCallStatusChangedEvent(
        oneCallInfo: OneCallInfo,
        notification: SessionStatusNotification
    ) {

        val earlyMediaDirection = notification.earlyMediaDirection
        // Early media is reported when the first listed direction is SendOnly or SendRecv. A null
        // list means no early media.
        val isEarlyMedia =
            (earlyMediaDirection != null && (earlyMediaDirection[0] == "SendOnly" ||
                    earlyMediaDirection[0] == "SendRecv"))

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

        val netCallIdentifier =
            CallUtils.getCallIdFromUrl(sessionInvitationNotification.callObjectRef)

        // The busy check and the creation of OneCallInfo happen under the lock on this object.
        // With the telecom framework, proceedWithTelecomSession runs on Dispatchers.Default after
        // the lock has been released.
        synchronized(CallManager) {
            // An invitation whose callObjectRef gives no call ID is ignored with no reply.
            if (netCallIdentifier != null) {

                if (simultaneousCallPreparationDetected(sessionInvitationNotification)) {
                    return
                }

                val newCall = OneCallInfo(
                    sessionInvitationNotification.receiverAddress,
                    sessionInvitationNotification.originatorAddress,
                    netCallIdentifier,
                    true,
                    CallAgent.CallType.AUDIO_CALL
                )

                // A new call takes the mute state of the first listed call, or stays unmuted when
                // the list is empty.
                newCall.isCallMuted = listOfCalls.firstOrNull()?.isCallMuted ?: false
                newCall.strResourceURL =
                    CallUtils.replaceBSFSWithFS(sessionInvitationNotification.callObjectRef)
                newCall.strVerificationStatus = sessionInvitationNotification.verificationStatus

                if (CallHelper.useTelecomFramework(CallingSdk.context)) {
                    CoroutineScope(Dispatchers.Default).launch {
                        proceedWithTelecomSession(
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

    /**
     * isAddedToTelecomFramework has a default but isInManagedCall does not, so positional callers
     * must pass all four arguments.
     */
    internal fun proceedWithSessionCreation(
        sessionInvitationNotification: SessionInvitationNotification,
        newCall: OneCallInfo,
        isAddedToTelecomFramework: Boolean = false,
        isInManagedCall: Boolean
    ) {
        // The second argument is true only when no other call is listed. The call is listed only
        // after handleIncomingCall succeeds; on failure it is logged and dropped.
        if (newCall.handleIncomingCall(
                sessionInvitationNotification.sdp,
                numberOfActiveCalls == 0
            )
        ) {

            // Adding the call also enforces the two-call limit, which may end this call or another
            // one before the UI event below is posted.
            addToListOfCalls(newCall)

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

    /**
     * Ends the invited call with the given reason. Nothing is sent when callObjectRef yields no
     * call ID.
     */
    private fun rejectCall(
        sessionInvitationNotification: SessionInvitationNotification,
        reason: String
    ) {
        SdkLog.i(
            TAG,
            "rejectCall() sessionInvitationNotification: $sessionInvitationNotification reason=$reason"
        )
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
                // invitation. The flag is set when an answer is sent in onLocalSdpSet and cleared
                // on Connected.
                simultaneousCallsDetected = true
            }
        }

        // The invitation is refused with a fixed reason sent to the network. If callObjectRef
        // yields no call ID, nothing is sent but true is still returned, so the invitation is
        // dropped without a reply.
        if (simultaneousCallsDetected) {
            SdkLog.d(TAG, "simultaneousCallPreparationDetected() REJECTED!")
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

        val matchedCall = netCallIdentifier?.let { findCallInfoByCallID(it) }
        if (matchedCall != null) {

            val notification_reference = sessionStatusNotification.notification_reference
            if (notification_reference != null) {
                val lastNotification = matchedCall.lastProcessedSessionStatusNotification
                // Decides whether to drop this status as a repeat. If nothing is stored yet, or
                // the stored one is 5000 ms old or more, the status is processed. Within 5000 ms,
                // the same sequence number is skipped and a higher one is processed. One exactly
                // below the stored number is processed only for an outgoing call that has no
                // answer yet, and anything lower is skipped. Example with 7 stored 2 s ago: 7 is
                // skipped, 9 is processed, 6 is processed only for an unanswered outgoing call,
                // and 5 is skipped.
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

                // The stored number is replaced by whatever was accepted, even a lower one. So
                // after 6 is accepted following 7, a later 7 is compared against 6 and processed.
                matchedCall.lastProcessedSessionStatusNotification =
                    OneCallInfo.SessionStatusNotificationItem(
                        notification_reference.sequenceNumber,
                        System.currentTimeMillis()
                    )
            }

            when (sessionStatusNotification.status) {

                "Proceeding" -> {
                    // Only outgoing calls report a status change for Proceeding.
                    if (!matchedCall.isIncomingCall) {
                        sendCallStatusChangedEvent(matchedCall, sessionStatusNotification)
                    }

                    sessionStatusNotification.sdp?.let {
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
                    // A 183 (session progress) carries the answer SDP. Marking
                    // outgoingCallOfferGotAnswer here stops Connected from applying an SDP as the
                    // answer a second time. toInt throws NumberFormatException if responseCode is
                    // not numeric.
                    if (sessionStatusNotification.responseCode.toInt() == 183) {
                        matchedCall.outgoingCallOfferGotAnswer = true
                        matchedCall.receivedAnswer(
                            sessionStatusNotification.sdp,
                            MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER
                        )
                    }
                }

                "Terminated" -> {
                    // Marks the call as ending before teardown, so
                    // simultaneousCallPreparationDetected stops counting it as establishing.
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

                    // A call terminated before it connected also gets an establishment-failure
                    // log, on top of the termination log above.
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
                    // sessionTerminated runs on a new coroutine, so it may still be running while
                    // checkToUnHoldRemainingCall below acts on the remaining calls.
                    CoroutineScope(Dispatchers.Default).launch {
                        sessionTerminated(matchedCall, sessionStatusNotification)
                    }

                    // Runs after the removal, so the held-call checks see only the calls that
                    // remain.
                    checkToUnHoldRemainingCall()
                }

                "Connected" -> {

                    // Clearing this lets new incoming invitations past
                    // simultaneousCallPreparationDetected.
                    matchedCall.callEstablishingInProgress = false

                    // An outgoing call without an answer is not connected here; its SDP is taken
                    // as the answer below instead.
                    if (matchedCall.isIncomingCall || matchedCall.outgoingCallOfferGotAnswer) {
                        matchedCall.handleCallConnected()
                    }

                    if (matchedCall.callType == CallAgent.CallType.AUDIO_CONFERENCE) {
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

                    // With SDP, an outgoing call that never got a 183 treats it as the answer and
                    // is marked answered; any other call handles it as a fresh remote offer.
                    // Without SDP, a bearer change seen during setup starts the handoff now.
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

                    // Only the second call path of a pending scenario produces a confirmation
                    // event.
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
                                        isHeldOrResumed = true, isConnected = true
                                    )
                                )
                            }
                        }
                    }

                    // The scenario is cleared on every Connected, whether or not it matched this
                    // call.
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

    override fun onLocalSdpSet(
        newCall: OneCallInfo?,
        uniqueId: Int,
        type: MediaEventCallback.SdpTypeDirection,
        strLocalSDPDescription: String?
    ) {
        newCall ?: return

        // Media callbacks for a call that is already releasing or released are dropped, so no
        // answer or invite goes out for it.
        if (newCall.currentCallState is Releasing || newCall.currentCallState is Released) {
            return
        }

        SdkLog.i(TAG, "setLocalDescription onLocalSdpSet() uniqueId:$uniqueId strLocalSDPDescription: $strLocalSDPDescription")

        when (type) {
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_WITH_ANSWERER_REQUESTED -> {
                newCall.localDescAfterInitiateCall =
                    SDPCapCodecHelper.findAudioOrVideoLineInLocalSdp(
                        strLocalSDPDescription, newCall.callType
                    )
                // A null line only logs a warning; the invite is still sent.
                if (newCall.localDescAfterInitiateCall == null) {
                    SdkLog.w(
                        TAG,
                        "onLocalSdpSet() videoCall: ${newCall.callType == CallAgent.CallType.VIDEO_CALL} " +
                                "failed to add Video to SDP"
                    )
                }

                // During a bearer change in setup, the handoff is started instead of the initial
                // invite, and no call-started log is written.
                if (newCall.bearerChangeHappenedDuringCallEstablishing) {
                    newCall.handleInitiateHandoff()
                } else {
                    newCall.sendInitiateCall()

                    if (!newCall.isIncomingCall) {
                        val metadata = CallingOutgoing.OneToOneCall.outgoingCallStarted(newCall, LOG_CALL_STATUS_SUCCESS)
                        CallingSdkLog.event(TAG, "onLocalSdpSet()", metadata!!)
                    }
                }
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_FOR_REMOTE_OFFER_PROCEEDING -> {
                newCall.localDescAfterReceivedRemoteOffer =
                    SDPCapCodecHelper.findAudioOrVideoLineInLocalSdp(
                        strLocalSDPDescription, newCall.callType
                    )
                newCall.sendPreCallEvent()

                if (newCall.isIncomingCall) {
                    val metadata = CallingIncoming.OneToOneCall.incomingCallStarted(newCall, LOG_CALL_STATUS_SUCCESS)
                    CallingSdkLog.event(TAG, "onLocalSdpSet()", metadata!!)
                }
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_FOR_REMOTE_OFFER -> {
                newCall.localDescAfterReceivedRemoteOffer =
                    SDPCapCodecHelper.findAudioOrVideoLineInLocalSdp(
                        strLocalSDPDescription, newCall.callType
                    )
                val nwCallID = newCall.strNetworkCallID
                val resourceURL = newCall.strResourceURL
                // Without a network call ID and a resource URL, nothing is sent and the call is
                // not marked as establishing.
                if (nwCallID != null && resourceURL != null) {
                    // Set before acceptCall, so an invitation arriving meanwhile is refused. It is
                    // cleared when Connected arrives.
                    newCall.callEstablishingInProgress = true
                    val sdpType = DaasCallingConstants.SessionDescriptionTypeAnswer
                    val mediaAttr = if (newCall.callType == CallAgent.CallType.VIDEO_CALL) {
                        DaasCallingConstants.SessionDescriptionTypeMediaVideo
                    } else {
                        DaasCallingConstants.SessionDescriptionTypeMediaAudio
                    }

                    DaasManager.Calling.acceptCall(
                        nwCallID, this, resourceURL, sdpType, strLocalSDPDescription, mediaAttr
                    )

                    if (newCall.isIncomingCall) {
                        newCall.callEstablished()
                        val metadata = CallingIncoming.OneToOneCall.incomingCallStarted(newCall, LOG_CALL_STATUS_SUCCESS)
                        CallingSdkLog.event(TAG, "onLocalSdpSet()", metadata!!)
                    }
                }
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD -> {
                val nwCallID = newCall.strNetworkCallID
                val resourceURL = newCall.strResourceURL
                if (nwCallID != null && resourceURL != null) {
                    val sdpType = DaasCallingConstants.SessionDescriptionTypeAnswer
                    val mediaAttr = if (newCall.callType == CallAgent.CallType.VIDEO_CALL) {
                        DaasCallingConstants.SessionDescriptionTypeMediaVideo
                    } else {
                        DaasCallingConstants.SessionDescriptionTypeMediaAudio
                    }
                    DaasManager.Calling.sendUnHoldAnswer(
                        nwCallID, this@CallManager, resourceURL, sdpType, strLocalSDPDescription, mediaAttr
                    )
                }
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_FOR_CONNECTED -> {
                // The call moves to established even when the IDs below are missing and no ack is
                // sent.
                newCall.callEstablished()
                val nwCallID = newCall.strNetworkCallID
                val resourceURL = newCall.strResourceURL
                if (nwCallID != null && resourceURL != null) {
                    val sdpType = DaasCallingConstants.SessionDescriptionTypeAnswer
                    val mediaAttr = if (newCall.callType == CallAgent.CallType.VIDEO_CALL) {
                        DaasCallingConstants.SessionDescriptionTypeMediaVideo
                    } else {
                        DaasCallingConstants.SessionDescriptionTypeMediaAudio
                    }
                    DaasManager.Calling.sendAnswerForConnectedAck(
                        nwCallID, this@CallManager, resourceURL, sdpType, strLocalSDPDescription, mediaAttr
                    )
                }
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_AUTONOMOUS -> {
                // In the handoff branch, localDescAfterInitiateCall keeps its previous value.
                if (newCall.bearerChangeHappenedDuringCallEstablishing) {
                    newCall.handleInitiateHandoff()
                } else {
                    newCall.localDescAfterInitiateCall =
                        SDPCapCodecHelper.findAudioOrVideoLineInLocalSdp(
                            strLocalSDPDescription, newCall.callType
                        )
                    newCall.sendInitiateCall()
                    if (!newCall.isIncomingCall) {
                        val metadata = CallingOutgoing.OneToOneCall.outgoingCallStarted(newCall, LOG_CALL_STATUS_SUCCESS)
                        CallingSdkLog.event(TAG, "onLocalSdpSet()", metadata!!)
                    }
                }
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_INITIAL_SUCCEED -> {
                newCall.localDescAfterInitiateCall =
                    SDPCapCodecHelper.findAudioOrVideoLineInLocalSdp(
                        strLocalSDPDescription, newCall.callType
                    )

                newCall.handleFinalizeHandoff(newCall.localDescAfterInitiateCall)
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_INITIAL_FAILED -> {
                newCall.handleInitiateHandoffFailure()
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_FINALIZE -> {
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnCallHandOffEnded(
                        newCall.strGuiCallID,
                        true
                    )
                )
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_REVERT_FAILED_MID_CALL -> {
                newCall.handleRevertHandoffResult(false)
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_REVERT_SUCCESSFUL_MID_CALL -> {
                newCall.handleRevertHandoffResult(true)
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_INITIAL_FAILED_NO_RETRY -> {
                newCall.handleInitiateHandoffFailure()
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnCallHandOffEnded(
                        newCall.strGuiCallID,
                        false
                    )
                )
            }
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_REVERT_AND_FINALIZE_FAILED -> {
                newCall.handleReInviteFailure()
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_REJECT_LATE_ANSWER -> {
                newCall.handleLateAnswerForAutonomousCall()
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_REJECT_LATE_ANSWER_LAST_ATTEMPT -> {
                newCall.forceFinalizeAutonomousCall()
            }

            else -> {
                SdkLog.w(TAG, "Invalid type: $type")
            }
        }
    }

    /**
     * Failures that DaasManager reports for requests made here are not acted on.
     */
    override fun onFailure(
        netCallID: String,
        guiCallID: String,
        oneCallInfo: OneCallInfo?,
        successCode: Int,
        type: Int
    ) {}

    override fun onFailedToAddVideo(
        newCall: OneCallInfo?,
        uniqueId: Int,
        type: MediaEventCallback.SdpTypeDirection
    ) {
        newCall ?: return

        SdkLog.i(
            TAG,
            "onFailedToAddVideo() uniqueId:$uniqueId type: $type callID: ${newCall.strGuiCallID}"
        )

        // Only these two types are logged; any other type stops after the info log above.
        if (type == MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_WITH_ANSWERER_REQUESTED) {
            val metadata = CallingOutgoing.OneToOneCall.sdkCodeError(
                newCall,
                "CallingManager.onFailedToAddVideo() type: $type",
                LOG_CALL_STATUS_FAILURE, "failed to add Video to SDP"
            )
            CallingSdkLog.event(TAG, "CallingManager.onFailedToAddVideo()", metadata!!)
        } else if (type == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_FOR_REMOTE_OFFER) {
            val metadata = CallingIncoming.OneToOneCall.incomingCallStarted(newCall, LOG_CALL_STATUS_FAILURE)
            CallingSdkLog.event(TAG, "CallingManager.onFailedToAddVideo()", metadata!!)
        }
    }

    private fun checkToUnHoldRemainingCall() {
        // Calls held for a handoff or for enrollment are never candidates for automatic unhold.
        val heldCallsList = listOfCalls.filter { oneCallInfo ->
            oneCallInfo.isCallHeld && !oneCallInfo.isHeldDueToHandOff && !oneCallInfo.isHeldDueToEnrollment
        }
        if (heldCallsList.size == 1) {
            if (numberOfActiveCalls == 0) {
                heldCallsList[0].requestUnHold()
                multiCallScenario?.let {
                    if (it.firstCallPath.callId == heldCallsList[0].strGuiCallID ||
                        it.secondCallPath.callId == heldCallsList[0].strGuiCallID
                    ) {
                        multiCallScenario = null
                    }
                }
            } else {
                multiCallScenario?.let {
                    // Only the HOLD_AND_ADD_NEW_CALL_TRY_OTHER_PATH scenario is acted on here. If
                    // its second call is connected and not ending, the first call is added to it;
                    // otherwise the call limit is checked again for the first call. The scenario
                    // is cleared either way, and exceptions are logged, not rethrown.
                    if (it.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL_TRY_OTHER_PATH) {
                        try {
                            val firstCallInfo =
                                findCallInfoByCallID(it.firstCallPath.callId)
                            val secondCallInfo =
                                findCallInfoByCallID(it.secondCallPath.callId)

                            if (secondCallInfo?.callEndingInProgress == false && secondCallInfo.isCallConnected && firstCallInfo != null) {
                                val metadata =
                                    CallingOutgoing.OneToOneCall.isoSCreateAndJoinOutgoingCall(
                                        firstCallInfo
                                    )
                                CallingSdkLog.event(
                                    TAG,
                                    "addToListOfCalls()",
                                    metadata!!
                                )
                                secondCallInfo.sendInCallEventAddCall(firstCallInfo)
                            } else {
                                firstCallInfo?.let { it1 -> numberOfActiveCalls(it1) }
                            }
                        } catch (ex: Exception) {
                            SdkLog.e(
                                TAG,
                                "checkToUnHoldRemainingCall() exception: $ex"
                            )
                        }
                        multiCallScenario = null
                    }
                }
            } //if (numberOfActiveCalls == 0)
        } //if (heldCallsList.size == 1)
        else if (heldCallsList.size > 1) {
            // With several held calls, requestHold is called on the first one with the other
            // path's call ID, but only when that call is one of the scenario's two paths. The
            // scenario is then cleared regardless.
            multiCallScenario?.let {
                if (it.firstCallPath.callId == heldCallsList[0].strGuiCallID) {
                    heldCallsList.locateData(heldCallsList[0].strGuiCallID)
                        ?.requestHold(it.secondCallPath.callId)
                } else if (it.secondCallPath.callId == heldCallsList[0].strGuiCallID) {
                    heldCallsList.locateData(heldCallsList[0].strGuiCallID)
                        ?.requestHold(it.firstCallPath.callId)
                }
            }
            multiCallScenario = null
        } //else if (heldCallsList.size > 1)
    } //checkToUnHoldRemainingCall()

    fun addToListOfCalls(oneCallInfo: OneCallInfo) {
        SdkLog.d(TAG, "addToListOfCalls() $oneCallInfo")
        listOfCalls.add(oneCallInfo)
        SdkLog.d(TAG, "addToListOfCalls() listOfCalls=$listOfCalls")
        numberOfActiveCalls(oneCallInfo)
    }

    /**
     * Counts every listed call, held or ending ones included. Any exception yields 0.
     */
    val numberOfActiveCalls: Int
        get() {
            var activeCalls = 0
            try {
                activeCalls = listOfCalls.size
            } catch (e: Exception) {
                SdkLog.e(TAG, "CallingManager.numberOfActiveCalls(): $e")
            }
            return activeCalls
        }

    private fun numberOfActiveCalls(incomingCall: OneCallInfo): Int {
        val allCalls = numberOfActiveCalls
        // With exactly two listed calls the choice is made in onSecondActiveCall. With three or
        // more, only incomingCall and the calls after it are kept.
        if (allCalls == 2) {
            onSecondActiveCall()
        } else if (allCalls >= 3) {

            try {
                val indexOfMe = listOfCalls.indexOf(incomingCall)
                indexOfMe.let {
                    // Walks backwards from the slot just before incomingCall down to slot 0 and
                    // ends each of those calls. Going downwards keeps the indices valid while
                    // callTerminate removes entries. With [A, B, C] and C at index 2, B goes
                    // first, leaving [A, C], then A, leaving [C]. If incomingCall is not listed,
                    // indexOf gives -1 and the loop does nothing.
                    for (i in indexOfMe downTo 1) {
                        callTerminate(
                            listOfCalls[i - 1],
                            "Maximum call limit reached",
                            "number of calls is more than 2",
                            true,
                            "numberOfActiveCalls(OneCallInfo incomingCall)"
                        )
                    }
                }
            } catch (ex: Exception) {
                SdkLog.e(
                    TAG,
                    "CallingManager.numberOfActiveCalls(incomingCall) exception: $ex"
                )
            }
        }
        return allCalls
    }

    private fun onSecondActiveCall() {
        val firstCall: OneCallInfo?
        var secondCall: OneCallInfo?
        if (listOfCalls[0].isCallConnected) {
            firstCall = listOfCalls[0]
            secondCall = listOfCalls[1]
        } else {
            firstCall = listOfCalls[1]
            secondCall = listOfCalls[0]
        }

        // When both calls have the same connected state, secondCall is ended. That is slot 1 when
        // both are connected and slot 0 when neither is.
        if (firstCall.isCallConnected == secondCall.isCallConnected) {
            val scenario = MultiCallScenario(
                MultiCallScenario.ScenarioType.NONE,
                MultiCallScenario.CallPath(firstCall.strGuiCallID, firstCall.strOriginatorAddress),
                MultiCallScenario.CallPath(secondCall.strGuiCallID, secondCall.strOriginatorAddress)
            )

            val msisdnFromFirst: String
            val msisdnFromSecond: String
            if (firstCall.isCallConnected) {
                msisdnFromFirst = firstCall.strOriginatorAddress
                msisdnFromSecond = secondCall.strOriginatorAddress
            } else {
                msisdnFromFirst = secondCall.strOriginatorAddress
                msisdnFromSecond = firstCall.strOriginatorAddress
            }

            secondCall.let {
                callTerminate(
                    it,
                    "Maximum call limit of 2 reached. Outgoing call torn down.",
                    "maximum call limit of 2 reached",
                    true,
                    "onSecondActiveCall()"
                )
            }
        } else {
            // When exactly one call is connected, secondCall is the unconnected one, so the
            // connected call survives.
            callTerminate(
                secondCall,
                "Maximum call limit of 2 reached. Outgoing call torn down.",
                "handleSessionInvitationNotification()",
                true,
                "onSecondActiveCall()"
            )
        }
    }

    private fun callTerminate(
        oneCallInfo: OneCallInfo,
        strStatusText: String,
        strFormattedText: String,
        doLocalCleanup: Boolean,
        strInfo: String
    ) {

        // The end request goes out before the call's state is checked for logging and before the
        // call leaves the list.
        oneCallInfo.requestCallEnd()


        if (oneCallInfo.currentCallState is PreCallActive ||
            oneCallInfo.currentCallState is PreEstablished ||
            oneCallInfo.currentCallState is WaitingForMediaResp
        ) {
            if (oneCallInfo.isIncomingCall) {
                val metadata = CallingIncoming.OneToOneCall.callEstablished(
                    oneCallInfo,
                    LOG_CALL_STATUS_FAILURE
                )
                CallingSdkLog.event(
                    TAG,
                    "callTerminate()",
                    metadata!!
                )
            } else {
                val metadata = CallingOutgoing.OneToOneCall.callEstablished(
                    oneCallInfo,
                    LOG_CALL_STATUS_FAILURE
                )
                CallingSdkLog.event(
                    TAG,
                    "callTerminate()",
                    metadata!!
                )
            }
        }

        // The call is removed from the list before doCleanup runs.
        removeFromListOfCalls(oneCallInfo)
        if (doLocalCleanup) {
            oneCallInfo.doCleanup()
        }
    }

    private fun removeFromListOfCalls(oneCallInfo: OneCallInfo) {
        SdkLog.d(TAG, "removeFromListOfCalls() $oneCallInfo")

        listOfCalls.remove(oneCallInfo)

        SdkLog.d(TAG, "removeFromListOfCalls() listOfCalls=$listOfCalls")
    }

    /**
     * Matches on strGuiCallID only, returning the first match or null.
     */
    fun findCallInfoByCallID(callId: String): OneCallInfo? {

        for (oneCall in listOfCalls) {
            if (TextUtils.equals(oneCall.strGuiCallID, callId)) {
                return oneCall
            }

        }
        return null
    }

    /**
     * Both calls are looked up by GUI ID; the started call's isIncomingCall flag is what goes to
     * holdAndAdd.
     */
    private fun logAddCallSuccess(
        toBeStartedCallId: String,
        tobeHeldCallId: String,
        success: String
    ) {
        val toBeStartedCallInfo = findCallInfoByCallID(toBeStartedCallId)
        val tobeHeldCallInfo = findCallInfoByCallID(tobeHeldCallId)

        val metadata = toBeStartedCallInfo?.isIncomingCall?.let { incomingCall ->
            CallingOutgoing.OneToOneCall.holdAndAdd(
                incomingCall,
                tobeHeldCallInfo,
                success
            )
        }
        CallingSdkLog.event(
            TAG,
            "logAddCallSuccess()",
            metadata!!
        )

    }
}
