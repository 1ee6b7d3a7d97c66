package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.states.CallActive
import com.norlerel.digits.callingsdk.callManager.states.PreCallActive
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection

object CallManager : MediaEventCallback, DaasCallingResult {
    /**
     * Must be assigned before any callback arrives; reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var uiEventManagerInstance: UiEventManager
    /**
     * Must be set before the first callback, since the opening log line reads it.
     */
    private lateinit var TAG: String
    private var multiCallScenario: MultiCallScenario? = null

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
        resourceUrl: String,
        requestBody: String
    ) {
        SdkLog.d(
            TAG,
            "onUpdateCallStatusResult() responseCode == $daasResponseCode clientRequestResponseCode == $requestType"
        )
        // Looked up once before dispatch so the final check still holds this reference even if a
        // branch below removes the call from the list.
        val oneCallInfo = findCallInfoByCallID(callId)

        // A 401 returns before any per-type handling, so none of the branches below run for that
        // response and sendNextFailedRequest is not reached; the retry runs on the IO dispatcher,
        // off the calling thread.
        if (daasResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            CoroutineScope(Dispatchers.IO).launch {
                retryCallStatusUpdate(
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
                    // Recorded as 183 before sendRingingStatus is called; it becomes 180 only when
                    // the RINGING status gets HTTP 200.
                    call.lastMtCallStatusSent = 183
                    call.sendRingingStatus()
                } else {
                    handleIncomingCallFailure(callId, call, "" + daasResponseCode)
                    if (call.isIncomingCall) {
                        val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.callEstablished(
                            call, "Failure"
                        )
                        CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.IN_PROGRESS", log)
                    }
                }
                // The answer log is written for incoming calls whether the in-progress request
                // succeeded or failed.
                if (call.isIncomingCall) {
                    call.strAnswerSDP?.let {
                        val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendAnswer(
                            callInfo = call,
                            response = it,
                            responseCode = "" + daasResponseCode,
                            clientRequestDurationMs = processingDuration,
                            error = CallUtils.getErrorMessage(false, daasResponseCode, errorString)
                        )
                        CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.IN_PROGRESS", log)
                    }
                }
            }

        } else if (requestType == CallStatusRequestType.RINGING) {
            val callInfo = findCallInfoByCallID(callId)
            callInfo?.let {
                if (daasResponseCode == HttpURLConnection.HTTP_OK) {
                    callInfo.lastMtCallStatusSent = 180

                    // An offer-less invitation moves to PreCallActive once ringing is confirmed.
                    // With fast accept, such a call must first create an offer, while a call that
                    // had an offer sends the accepted status directly.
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
                    handleIncomingCallFailure(callId, callInfo, "" + daasResponseCode)
                }
                callInfo.strStatusRequestJson?.let {
                    val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendStatus(
                        callInfo = callInfo,
                        response = it,
                        responseCode = "" + daasResponseCode,
                        clientRequestDurationMs = processingDuration,
                        error = CallUtils.getErrorMessage(false, daasResponseCode, errorString)
                    )
                    CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.RINGING", log)
                }
            }
        } else if (requestType == CallStatusRequestType.PROCEEDING) {
            // A successful PROCEEDING needs no action here; only a non-200 fails the outgoing
            // call.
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
                uiEventManagerInstance.postEvent(
                    CallingUiEvents.OnAcceptCallConfirmed(
                        callInfo.strGuiCallID,
                        callInfo.callType == CallAgent.CallType.VIDEO_CALL,
                        daasResponseCode == HttpURLConnection.HTTP_OK
                    )
                )

                callInfo.strStatusRequestJson?.let {
                    val log = LogMetadataBuilder.CallingIncoming.OneToOneCall.sendStatus(
                        callInfo = callInfo,
                        response = it,
                        responseCode = "" + daasResponseCode,
                        clientRequestDurationMs = processingDuration,
                        error = CallUtils.getErrorMessage(
                            daasResponseCode == HttpURLConnection.HTTP_OK,
                            daasResponseCode,
                            errorString
                        )
                    )
                    CallingSdkLog.event(TAG, "onUpdateCallStatusResult() CallStatusRequestType.ACCEPTED", log)
                }

                // Only ACCEPTED_SEND_OFFER with a body carries a remote answer to apply; plain
                // ACCEPTED applies no SDP.
                if (requestType == CallStatusRequestType.ACCEPTED_SEND_OFFER &&
                    responseBody != null
                ) {
                    callInfo.receivedAnswer(
                        responseBody.receiverSessionStatus.sdp,
                        MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HANDLE_OFFER_LESS_INVITATION
                    )
                }

                // Combined end/hold-and-accept events are posted only when the accepted call is
                // the scenario's second call; the fourth argument reflects whether the response
                // was HTTP 200.
                multiCallScenario?.let { scenario ->
                    if (callId == scenario.secondCallPath.callId) {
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

                // A non-200 accept ends the call and drops it from the list; on 200 the
                // establishing flag is cleared first, then a handoff held back by a bearer change
                // during setup is started.
                if (daasResponseCode != HttpURLConnection.HTTP_OK) {
                    callInfo.callEnded()
                    removeFromListOfCalls(callInfo)
                } else {
                    callInfo.callEstablishingInProgress = false
                    if (callInfo.bearerChangeHappenedDuringCallEstablishing) {
                        callInfo.handleInitiateHandoff()
                    }
                }
                // Cleared after any accept result for a known call, whether or not the call
                // matched the scenario's second path.
                multiCallScenario = null
            }
        } else if (requestType == CallStatusRequestType.CONNECTED) {
            if (daasResponseCode != HttpURLConnection.HTTP_OK) {
                val callInfo = findCallInfoByCallID(callId)
                callInfo?.let {
                    // A failed CONNECTED is routed by call direction; the incoming path gets an
                    // empty reason string.
                    if (callInfo.isIncomingCall) handleIncomingCallFailure(
                        callId,
                        it,
                        ""
                    ) else handleOutgoingCallFailure(callId, it)
                }
            }
        } else if (requestType == CallStatusRequestType.HANDOFF) {
            // For HANDOFF, a body means the remote answer arrived; no body is treated as a failed
            // attempt.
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
                    // Each handoff response without a body counts as one failed recovery: attempts
                    // 1 and 2 start another handoff, and the third ends the call with
                    // DELAYED_RAT_CHANGE and tells the UI.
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
            // A body carries the hold answer, and the INACTIVE variant selects the matching SDP
            // direction; no body goes to the local hold failure handling.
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
                    // Only the non-inactive unhold restores CallActive and reapplies the saved
                    // mute flag to the resumed call.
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

                    // The scenario is cleared only when the unhold type matches its switch-device
                    // variant.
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
                // Runs after either the success or the failure branch above. It restores the
                // active state and mute flag, then starts any handoff deferred by a bearer change
                // during hold.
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
        // Only a successful result moves on to the call's next failed request; failures and the
        // 401 retry path never get here.
        if (isSuccessful && oneCallInfo != null) {
            oneCallInfo.sendNextFailedRequest()
        }
    }
}
