package com.norlerel.digits.callingsdk.callManager

import android.os.Handler
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Single shared instance that receives both media and DaaS callbacks. Every lateinit field must be
 * assigned before the first callback, or Kotlin throws UninitializedPropertyAccessException on
 * first access.
 */
object CallManager: MediaEventCallback, DaasCallingResult {
    internal lateinit var TAG: String

    // Thread synchronization
    private lateinit var listOfCallsAccessLock: Any

    private lateinit var listOfCalls: MutableList<OneCallInfo>
    private var multiCallScenario: MultiCallScenario? = null
    private var heldCallId: String? = null
    /**
     * While set, onLocalDescription stores a new outgoing offer in sessionRecoveryDelayedOffer
     * instead of sending it.
     */
    private var sessionRecoveryInProgress: Boolean = false
    /**
     * While set, onLocalDescription stores the local SDP as a delayed offer or answer. This flag
     * is checked before sessionRecoveryInProgress, so it wins when both are set.
     */
    private var refreshTokenInProgress: Boolean = false

    // UI Event Manager
    internal lateinit var uiEventManagerInstance: UiEventManager

    // handler used in case flow needs a delay
    private lateinit var mHandler: Handler
    /**
     * Posted on mHandler 30 s after an outgoing offer is deferred during session recovery.
     */
    private lateinit var mReportFailureNoSessionRecovery: Runnable

    // Resumes the only remaining call if it is still held locally and not meant to stay on hold
    private fun checkToUnHoldRemainingCall() {
        SdkLog.d(TAG, "checkToUnHoldRemainingCall() getNumberOfActiveCalls() == $numberOfActiveCalls, multiCallScenario == $multiCallScenario")
        // Acts only when exactly one call remains and no multi-call scenario is running. A remote
        // hold, or a call flagged maintainCallHoldContinuity, is left on hold.
        if (numberOfActiveCalls == 1 && multiCallScenario == null) {
            val info = findCallInfoByCallID(listOfCalls[0].strGuiCallID)
            if (info != null
                && (info.currentCallState.callHoldState == CallStates.CallHoldState.LOCAL_HOLD
                        || info.currentCallState.callHoldState == CallStates.CallHoldState.HOLD_INACTIVE)
                && !info.maintainCallHoldContinuity
            ) {
                unHoldCall(listOfCalls[0].strGuiCallID)
            }
        }
    }

    /**
     * Matches either the GUI id or the network id and returns the first match, or null when none
     * match. The lock is held only for the scan, so the returned OneCallInfo is used afterwards
     * without it.
     */
    fun findCallInfoByCallID(callId: String): OneCallInfo? {
        synchronized(listOfCallsAccessLock) {
            for (i in 0 until listOfCalls.size) {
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
            info.strMediaIpAddress = mediaIpAddress
            // Handoff is checked before call direction, so during a handoff any local SDP becomes
            // a handoff offer, even on an incoming call.
            if (info.handoffIsInProgress) {
                SdkLog.i(TAG, "onLocalDescription() sendOfferHandoff(localSdp)")
                info.sendOfferHandoff(localSdp)
            } else if (info.isIncomingCall) {
                // Incoming calls are deferred only by a token refresh. Session recovery never
                // delays an answer.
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
                    // Remove, then post, so at most one failure report is pending. Each deferred
                    // offer restarts the full 30000 ms window: an offer at 0 s and another at 10 s
                    // give a report at 40 s.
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
        // An unknown call id is ignored here without a log line. Each local direction is passed
        // unchanged to setOffer or setAnswer.
        findCallInfoByCallID(callId)?.let { info ->
            SdkLog.d(TAG, "onSdpCreateSuccess() callId : $callId")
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
        // Computed before the lookup so every hold and unhold handler gets the same inactive flag.
        val bInactiveHoldUnHold = isInactiveHoldUnHold(sdpTypeDirection)
        findCallInfoByCallID(callId)?.let { info ->
            when (sdpTypeDirection) {
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER -> {
                    handleOutgoingCallFailure(callId, info)
                }

                // A proceeding-answer failure is reported through the outgoing-call path with
                // MEDIA_FAILURE.
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING -> {
                    handleOutgoingCallFailure(callId, info, OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                }

                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION,
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER -> {
                    handleIncomingCallFailure(callId, info, "", OneCallInfo.LastKnownReason.STUN_ERROR)
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED -> {
                    // The same direction is used by both incoming and outgoing calls, so the
                    // call's own direction picks the handler.
                    if (info.isIncomingCall) {
                        handleIncomingCallFailure(callId, info, "", OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                    } else {
                        handleOutgoingCallFailure(callId, info, OneCallInfo.LastKnownReason.MEDIA_FAILURE)
                    }
                }
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD,
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE -> {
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
                // Reordering or inserting SdpTypeDirection entries shifts these ordinals and
                // silently reroutes the branches. An unlisted ordinal only reaches the log line.
                27 -> {
                    info.handleCallConnected()
                    // Conference calls reapply the stored mute state once connected.
                    if (info.callType == CallAgent.CallType.AUDIO_CONFERENCE) {
                        if (info.isCallMuted) muteCall() else unMuteCall()
                    }
                }
                22 -> {
                    info.sendAnswerProceeding()
                }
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

                // Both ordinals close a handoff. Clearing the flag sends later local SDP down the
                // normal offer and answer paths in onLocalDescription.
                29, 31 -> {
                    uiEventManagerInstance.postEvent(
                        CallingUiEvents.OnHandoffStatusChanged(
                            info.strGuiCallID,
                            CallingUiEvents.HandoffStatus.SUCCESSFUL
                        )
                    )
                    info.handoffIsInProgress = false
                }

                10, 18 -> {
                    //Call is on Hold
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallHoldStatusChanged(info.strGuiCallID, true, false))
                    logLocalRemoteHoldSuccess(info, "Success")

                    // The let block always yields Unit when a scenario exists, so the heldCallId
                    // branch below runs only when multiCallScenario is null.
                    if (multiCallScenario?.let {
                            //See if this is the hold call
                            if (it.firstCallPath.callId == callId)
                            {
                                it.updateCallHoldStatus(callId, true)
                                if (it.scenarioType == MultiCallScenario.ScenarioType.SWAP_CALLS)
                                    unHoldCall(it.secondCallPath.callId)
                                else if (it.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ADD_NEW_CALL)
                                {
                                    it.secondCallPath.tobeAddedCallData?.let { makeCallData ->
                                        CoroutineScope(Dispatchers.Default).launch {
                                            holdAndAddNewCall(it, makeCallData)
                                        }
                                    }
                                }
                                else if (it.scenarioType == MultiCallScenario.ScenarioType.HOLD_AND_ACCEPT_INCOMING)
                                {
                                    acceptCall(it.secondCallPath.callId, it.secondCallPath.acceptVideoAsAudio)
                                }
                            }
                        } == null)
                    {
                        heldCallId?.let {
                            unHoldCall(it)
                        }
                        // Cleared even when heldCallId was already null.
                        heldCallId = null
                    }
                }

                12, 20 -> {
                    uiEventManagerInstance.postEvent(CallingUiEvents.OnCallUnHoldStatusChanged(info.strGuiCallID, true, false))
                    logLocalRemoteResumeSuccess(info, "Success")
                    // A bearer change seen while on hold starts a handoff only after this
                    // direction. The other ordinal in this branch never triggers it.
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
                    // Any resume success ends the scenario, even one for a call outside it.
                    multiCallScenario = null
                }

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

}
