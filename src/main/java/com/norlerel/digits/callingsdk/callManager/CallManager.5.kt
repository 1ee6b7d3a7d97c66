package com.norlerel.digits.callingsdk.callManager

import android.os.Handler
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.HandoffStatus
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnAddParticipantToConferenceConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallCanceled
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnCallUnHoldStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnEndAndAddCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHandoffStatusChanged
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHoldAndAcceptCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnHoldAndAddCallConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnMergeCallsConfirmed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnOutgoingCallFailed
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnReceivedCallEnded
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents.OnSwapCallsConfirmed
import com.norlerel.digits.callingsdk.callManager.MultiCallScenario.ScenarioType
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.InternetConnectivityStatus
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import org.webrtc.PeerConnection.IceConnectionState

object CallManager : MediaEventCallback, DaasCallingResult {
    internal val TAG: String = CallingSdkLog.makeTag(this::class.java)

    /**
     * Must be set before any callback arrives; a lateinit read before that throws.
     */
    internal lateinit var uiEventManagerInstance: UiEventManager

    private var multiCallScenario: MultiCallScenario? = null

    private lateinit var mHandler: Handler
    private lateinit var mCloseCallNoConnectivity: Runnable
    private var internetConnectivityStatus: InternetConnectivityStatus? = null


    override fun onSdpSetFailure(callId: String, sdpTypeDirection: MediaEventCallback.SdpTypeDirection) {
        SdkLog.d(TAG, "onSdpSetFailure() sdpTypeDirection == $sdpTypeDirection")
        val isInactive = isInactiveHoldUnHold(sdpTypeDirection)
        val oneCallInfo = findCallInfoByCallID(callId)
        // Failures for a call id that is not listed are dropped.
        if (oneCallInfo != null) {
            // Dispatches on the position of the direction within SdpTypeDirection
            when (sdpTypeDirection.ordinal) {
                2, 3, 26 -> handleIncomingCallFailure(
                    callId, oneCallInfo, "", OneCallInfo.LastKnownReason.MEDIA_FAILURE
                )
                1, 4, 21, 22, 27 -> handleOutgoingCallFailure(
                    callId, oneCallInfo, OneCallInfo.LastKnownReason.MEDIA_FAILURE
                )
                23, 24 -> if (oneCallInfo.isIncomingCall()) {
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
                // Handoff failure is posted as FAILED first, then the flag is cleared and the call
                // ends as DELAYED_RAT_CHANGE with an empty end reason.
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

        // A null reason ends the call through callEnded() instead of endCall(reason).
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

        uiEventManagerInstance.postEvent(OnOutgoingCallFailed(oneCallInfo.strGuiCallID))

        // Multi-call events are posted only when the failed call is the scenario's second call.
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
                    // After a failed add, the remaining held call may be resumed.
                    checkToUnHoldRemainingCall()
                } else if (it.scenarioType == ScenarioType.END_CALL_ADD_NEW_CALL) {
                    uiEventManagerInstance.postEvent(
                        OnEndAndAddCallConfirmed(
                            it.firstCallPath.callId, it.secondCallPath.callId, true, false
                        )
                    )
                    checkToUnHoldRemainingCall()
                } else if (it.scenarioType == ScenarioType.MERGE_CALLS) {
                    // The merge result is posted only if the call has a participant list.
                    oneCallInfo.getConferenceParticipants()?.let { participants ->
                        uiEventManagerInstance.postEvent(
                            OnMergeCallsConfirmed(
                                it.secondCallPath.callId, participants, false
                            )
                        )
                    }

                } else if (it.scenarioType == ScenarioType.ADD_PARTICIPANT_TO_CONFERENCE) {
                    // The first participant is reported as the one that failed to join.
                    oneCallInfo.getConferenceParticipants()?.let { participants ->
                        uiEventManagerInstance.postEvent(
                            OnAddParticipantToConferenceConfirmed(
                                it.secondCallPath.callId, participants[0], false
                            )
                        )
                    }
                }
            }
        }

        // Removal comes after the scenario branch, because logAddCallSuccess looks both calls up
        // by id and logs nothing once the failed call is gone.
        removeFromListOfCalls(oneCallInfo)
        // The scenario is cleared even when the failed call was not its second call.
        multiCallScenario = null
    }

    private fun handleIncomingCallFailure(
        callId: String,
        oneCallInfo: OneCallInfo,
        daasResponseReason: String,
        localEndCallReason: OneCallInfo.LastKnownReason? = null
    ) {
        SdkLog.d(TAG, "handleIncomingCallFailure() callId == $callId, localEndCallReason == $localEndCallReason")

        if (localEndCallReason != null) {
            oneCallInfo.endCall(localEndCallReason)
        } else {
            oneCallInfo.callEnded()
        }

        // An empty DaaS reason is reported as a cancel; a non-empty one as a call end carrying
        // that reason.
        if (daasResponseReason.isEmpty()) {
            uiEventManagerInstance.postEvent(OnCallCanceled(oneCallInfo.strGuiCallID))
        } else {
            sendCallEndedUiEvent(oneCallInfo.strGuiCallID, daasResponseReason)
        }

        // Unlike outgoing failures, incoming ones remove the call before the scenario is checked,
        // since nothing below looks the call up by id.
        removeFromListOfCalls(oneCallInfo)

        multiCallScenario?.let {
            if (it.secondCallPath.callId == callId) {
                it.updateCallAcceptedStatus(callId, false)
                // Every scenario other than END_CALL_ACCEPT_INCOMING is reported as
                // hold-and-accept.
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

    internal fun sendCallEndedUiEvent(callId: String, reason: String) {
        uiEventManagerInstance.postEvent(
            OnReceivedCallEnded(
                strGuiCallID = callId, reason = reason
            )
        )
    }

    private fun logAddCallSuccess(toBeStartedCallId: String, tobeHeldCallId: String, success: String) {
        val oneCallInfo = findCallInfoByCallID(toBeStartedCallId)
        oneCallInfo?.let {
            val mainCall = findCallInfoByCallID(tobeHeldCallId)
            // This lambda's oneCallInfo is the held call and shadows the outer one, so direction
            // comes from the held call while `it` is the new call whose id is logged. Nothing is
            // logged unless both calls are still listed.
            mainCall?.let { oneCallInfo ->
                if (oneCallInfo.isIncomingCall()) {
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
        // Offer-less invitations are logged as transferred calls; the rest as ordinary received
        // invites.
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

    /**
     * True only for the four inactive hold and unhold directions; it is passed to the recover
     * calls.
     */
    private fun isInactiveHoldUnHold(sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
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

        // State is recovered before the UI is told the hold did not take effect.
        oneCallInfo.recoverFromLocalHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallHoldStatusChanged(
                oneCallInfo.strGuiCallID, isHeld = false, isPeerHold = false
            )
        )

        logLocalRemoteHoldSuccess(oneCallInfo, "Failure")

        multiCallScenario?.let {
            // On the first call, a failed local hold breaks a swap or a hold-and-accept; on the
            // second call it breaks a hold-and-add.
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
        // Any scenario is dropped after a local hold failure, whether or not it matched.
        multiCallScenario = null
    }

    private fun handleLocalUnHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleLocalUnHoldFailure() callId == $callId")

        oneCallInfo.recoverFromLocalUnHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallUnHoldStatusChanged(
                oneCallInfo.strGuiCallID, isUnHeld = false, isPeerHold = false
            )
        )

        logLocalRemoteResumeSuccess(oneCallInfo, "Failure")

        multiCallScenario?.let {
            // Only the second call's failed resume breaks a swap; the last flag marks that the
            // failure was in the resume step.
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
        multiCallScenario = null
    }

    /**
     * Remote hold and resume failures leave multiCallScenario as it is.
     */
    private fun handleRemoteHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleRemoteHoldFailure() callId == $callId")

        oneCallInfo.recoverFromRemoteHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallHoldStatusChanged(
                oneCallInfo.strGuiCallID, isHeld = false, isPeerHold = true
            )
        )
        logLocalRemoteHoldSuccess(oneCallInfo, "Failure")
    }

    private fun handleRemoteUnHoldFailure(callId: String, oneCallInfo: OneCallInfo, isInactive: Boolean) {
        SdkLog.d(TAG, "handleRemoteUnHoldFailure() callId == $callId")

        oneCallInfo.recoverFromRemoteUnHoldFailed(isInactive)
        uiEventManagerInstance.postEvent(
            OnCallUnHoldStatusChanged(
                oneCallInfo.strGuiCallID, isUnHeld = false, isPeerHold = true
            )
        )

        logLocalRemoteResumeSuccess(oneCallInfo, "Failure")
    }

    private fun logLocalRemoteHoldSuccess(oneCallInfo: OneCallInfo, success: String) {
        if (oneCallInfo.isIncomingCall()) {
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
        if (oneCallInfo.isIncomingCall()) {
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
        // DTMF confirmations for unknown calls are ignored.
        findCallInfoByCallID(callId)?.run {
            handleDialDtmfConfirmed(success)
        }
    }

    override fun onIceConnectionChange(callId: String, newState: IceConnectionState) {
        SdkLog.d(TAG, "onIceConnectionChange() callId == $callId")
        // Only FAILED is acted on; other ICE states are just logged. mHandler and
        // mCloseCallNoConnectivity are lateinit and must be set before the first FAILED state for
        // a known call.
        if (newState == IceConnectionState.FAILED) {
            findCallInfoByCallID(callId)?.run {
                // Any pending close is removed first, so repeated FAILED reports leave at most one
                // delayed close queued.
                mHandler.removeCallbacks(mCloseCallNoConnectivity)
                if (internetConnectivityStatus == InternetConnectivityStatus.CONNECTED) {
                    initiateHandoff()
                } else {
                    this.waitingForInternetConnectivityRecovery = true
                    // With no connectivity, the call is flagged and mCloseCallNoConnectivity runs
                    // after 20000 ms (20 s) unless it is removed first. A null status counts as
                    // not connected.
                    mHandler.postDelayed(mCloseCallNoConnectivity, 20000L)
                }
            }
        }
    }
}
