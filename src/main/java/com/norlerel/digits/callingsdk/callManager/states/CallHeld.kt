/*
 * Runs the call state machine while a call is on hold on either side, tracking which side holds it
 * in callHoldState. Hold and unhold work in three steps: MediaManager builds an offer or answer
 * for a direction, setOffer or setAnswer caches the resulting SDP in the field for that direction,
 * and the matching send method posts that cached SDP with CallUtils.sendCallStatus and moves
 * callHoldState. receivedOffer and receivedAnswer handle the peer's SDP and resolve the pending
 * localHoldState. The recover methods force a transceiver direction back, restore callHoldState,
 * and two of them hand the call back to a fresh CallActive.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.norlerel.digits.coresdk.daasManager.model.DaasCallingBody
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance keeps its own hold sub-state and SDP cache, so this data is lost once the call's
 * currentCallState is replaced.
 */
class CallHeld : CallStates() {
    private val TAG = CallHeld::class.java.simpleName

    /**
     * Local SDP strings keyed by direction, written only by setOffer and setAnswer. Each send
     * method reads its own field, so that field must be filled before the send call or the field's
     * initial value is posted.
     */
    private var sdpOfferHold: String = ""
    private var sdpOfferUnHold: String = ""
    private var sdpAnswerHold: String = ""
    private var sdpAnswerUnHold: String = ""
    private var sdpOfferHoldInactive: String = ""
    private var sdpOfferUnHoldInactive: String = ""
    private var sdpAnswerHoldInactive: String = ""
    private var sdpAnswerUnHoldInactive: String = ""
    /**
     * The transitions treat LOCAL_HOLD as held by us, REMOTE_HOLD as held by the peer and
     * HOLD_INACTIVE as held by both. For example, holdCall from REMOTE_HOLD leads to
     * HOLD_INACTIVE, and sendOfferUnHoldInactive leads from there back to REMOTE_HOLD.
     */
    private var callHoldState: CallHoldState = CallHoldState.NOT_ON_HOLD

    // START - CallManager API
    // We are on hold. Unhold if requested by the user.
    override fun unHoldCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow unHoldCall()")

        // For example, when both sides hold (HOLD_INACTIVE), the offer is built as
        // LOCAL_OFFER_UNHOLD_INACTIVE, and the later sendOfferUnHoldInactive leaves the peer's
        // hold in place.
        var direction = MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD

        if (callHoldState == CallHoldState.HOLD_INACTIVE) {
            // In case we are in hold inactive state
            direction = MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE
        }

        // The result is MediaManager's. setOffer accepts both directions chosen here and caches
        // the SDP in sdpOfferUnHold or sdpOfferUnHoldInactive.
        return MediaManager.createOffer(oneCallInfo.strGuiCallID, direction)
    }

    override fun createAnswer(oneCallInfo: OneCallInfo, sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        SdkLog.i(TAG, "FSM flow createAnswer() sdpTypeDirection == $sdpTypeDirection")
        // The direction is passed through unchanged, so setAnswer can later store the answer under
        // the same direction.
        return MediaManager.createAnswer(oneCallInfo.strGuiCallID, sdpTypeDirection)
    }

    override fun sendOfferHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendOfferHold() resourceUrl == ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpOfferHold == $sdpOfferHold"
        )

        // Marking the offer as sent lets receivedAnswer settle localHoldState to ON_HOLD or
        // NOT_ON_HOLD once the peer replies.
        callHoldState = CallHoldState.LOCAL_HOLD
        oneCallInfo.localHoldState.value = LocalHoldState.LOCAL_OFFER_HOLD_SENT

        // The call status is "Hold" with code 200 and carries the cached hold offer. The method
        // returns true whatever sendCallStatus does.
        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200,
            sdpOfferHold, DaasCallingResult.CallStatusRequestType.OFFER_HOLD
        )
        return true
    }

    override fun sendOfferHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendOfferHoldInactive() resourceUrl == ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpOfferHoldInactive == $sdpOfferHoldInactive"
        )

        // This path never sets a _SENT localHoldState value, so receivedAnswer leaves
        // localHoldState unchanged for the answer to an inactive hold.
        callHoldState = CallHoldState.HOLD_INACTIVE

        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200,
            sdpOfferHoldInactive, DaasCallingResult.CallStatusRequestType.OFFER_HOLD_INACTIVE
        )
        return true
    }

    override fun sendOfferUnHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendOfferUnHold() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpOfferUnHold == $sdpOfferUnHold"
        )

        // callHoldState is cleared as soon as the offer is sent, before any answer arrives. If the
        // answer fails, recoverFromLocalUnHoldFailed puts the hold state back.
        callHoldState = CallHoldState.NOT_ON_HOLD
        oneCallInfo.localHoldState.value = LocalHoldState.LOCAL_OFFER_UNHOLD_SENT

        // The reported status is "Connected", while every other offer sent from this state reports
        // "Hold".
        CallUtils.sendCallStatus(
            oneCallInfo, "Connected", 200,
            sdpOfferUnHold, DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD
        )
        return true
    }

    override fun sendOfferUnHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendOfferUnHoldInactive() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpOfferUnHoldInactive == $sdpOfferUnHoldInactive"
        )

        // Our unhold from HOLD_INACTIVE leaves the peer's hold in place, so the state becomes
        // REMOTE_HOLD and the status stays "Hold".
        callHoldState = CallHoldState.REMOTE_HOLD

        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200,
            sdpOfferUnHoldInactive, DaasCallingResult.CallStatusRequestType.OFFER_UN_HOLD_INACTIVE
        )
        return true
    }

    override fun setOffer(
        oneCallInfo: OneCallInfo,
        localSdpOffer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow setOffer() sdpTypeDirection == $sdpTypeDirection, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // Only the four local offer directions are cached. Any other direction is still applied
        // through MediaManager.setOffer but leaves every field untouched.
        when (sdpTypeDirection) {
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD -> {
                sdpOfferHold = localSdpOffer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD -> {
                // A muted user resuming a call would otherwise send audio again, so audio is
                // disabled before the unhold offer is applied.
                if (oneCallInfo.isCallMuted) {
                    SdkLog.d(TAG, "FSM flow setOffer() mute continuity")
                    MediaManager.setAudioEnabled(oneCallInfo.strGuiCallID, false)
                }

                sdpOfferUnHold = localSdpOffer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE -> {
                sdpOfferHoldInactive = localSdpOffer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE -> {
                sdpOfferUnHoldInactive = localSdpOffer
            }

            else -> {

            }
        }

        // The result is MediaManager's, whether or not the direction was cached above.
        return MediaManager.setOffer(oneCallInfo.strGuiCallID, localSdpOffer, sdpTypeDirection)
    }

    override fun setAnswer(
        oneCallInfo: OneCallInfo, localSdpAnswer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow setAnswer() sdpTypeDirection == $sdpTypeDirection, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // Same rule as setOffer: the four local answer directions are cached and any other
        // direction is only passed on to MediaManager.
        when (sdpTypeDirection) {
            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD -> {
                sdpAnswerHold = localSdpAnswer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD -> {
                sdpAnswerUnHold = localSdpAnswer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE -> {
                sdpAnswerHoldInactive = localSdpAnswer
            }

            MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE -> {
                sdpAnswerUnHoldInactive = localSdpAnswer
            }

            else -> {

            }
        }

        // The result is MediaManager's, whether or not the direction was cached above.
        return MediaManager.setAnswer(oneCallInfo.strGuiCallID, localSdpAnswer, sdpTypeDirection)
    }

    override fun sendAnswerHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendAnswerHold() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpAnswerHold == $sdpAnswerHold"
        )

        // Answering the peer's plain hold offer means the peer is now the holding side.
        callHoldState = CallHoldState.REMOTE_HOLD

        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200, sdpAnswerHold,
            DaasCallingResult.CallStatusRequestType.ANSWER_HOLD
        )
        return true
    }

    override fun sendAnswerHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendAnswerHoldInactive() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }, sdpAnswerHoldInactive == $sdpAnswerHoldInactive"
        )

        // Answering a hold while we already hold means both sides hold. receivedOffer only accepts
        // that case as REMOTE_OFFER_HOLD_INACTIVE.
        callHoldState = CallHoldState.HOLD_INACTIVE

        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200,
            sdpAnswerHoldInactive, DaasCallingResult.CallStatusRequestType.ANSWER_HOLD_INACTIVE
        )
        return true
    }

    override fun receivedAnswer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow receivedAnswer() sdpTypeDirection == $sdpTypeDirection, remoteSdp == $remoteSdp, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // The media layer's result decides both the return value and how a pending local hold or
        // unhold is settled.
        val status: Boolean =
            MediaManager.processReceivedAnswer(oneCallInfo.strGuiCallID, remoteSdp, sdpTypeDirection)

        // For example, after sendOfferHold with status true, localHoldState becomes ON_HOLD, and
        // with false it falls back to NOT_ON_HOLD. After sendOfferUnHold the two outcomes are
        // reversed. Any other value, including the inactive paths, is left as it is.
        if (oneCallInfo.localHoldState.value == LocalHoldState.LOCAL_OFFER_HOLD_SENT) {
            oneCallInfo.localHoldState.value = if (status) LocalHoldState.ON_HOLD else LocalHoldState.NOT_ON_HOLD
        } else if (oneCallInfo.localHoldState.value == LocalHoldState.LOCAL_OFFER_UNHOLD_SENT) {
            oneCallInfo.localHoldState.value = if (status) LocalHoldState.NOT_ON_HOLD else LocalHoldState.ON_HOLD
        }

        return status
    }

    override fun receivedOffer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow receivedOffer() sdpTypeDirection == $sdpTypeDirection, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // Only an unhold offer, or a hold offer while locally held, is processed
        var status = false
        // Worked cases: REMOTE_OFFER_UNHOLD while HOLD_INACTIVE is processed as
        // REMOTE_OFFER_UNHOLD_INACTIVE. REMOTE_OFFER_HOLD while LOCAL_HOLD becomes
        // REMOTE_OFFER_HOLD_INACTIVE. REMOTE_OFFER_HOLD in any other hold state, or any other
        // direction, returns false with no media call.
        var concludedSdpTypeDirection = sdpTypeDirection

        if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_UNHOLD) {
            status = true
            if (callHoldState == CallHoldState.HOLD_INACTIVE) {
                // In case we are in hold inactive state
                concludedSdpTypeDirection = MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_UNHOLD_INACTIVE
            }
        } else if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_HOLD) {
            if (callHoldState == CallHoldState.LOCAL_HOLD) {
                concludedSdpTypeDirection = MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_HOLD_INACTIVE
                status = true
            }
        }

        SdkLog.i(
            TAG,
            "FSM flow receivedOffer() concludedSdpTypeDirection == $concludedSdpTypeDirection, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )
        // MediaManager is only reached for an accepted offer, and its result replaces the true set
        // above.
        if (status) {
            status = MediaManager.processReceivedOffer(
                oneCallInfo.strGuiCallID, remoteSdp,
                concludedSdpTypeDirection
            )
        }
        return status
    }

    override fun sendAnswerUnHold(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendAnswerUnHold() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }"
        )

        // The peer resumed, so nobody holds the call. currentCallState is not changed here.
        callHoldState = CallHoldState.NOT_ON_HOLD

        // Unlike the offer paths, both unhold answers report "Resume".
        CallUtils.sendCallStatus(
            oneCallInfo, "Resume", 200, sdpAnswerUnHold,
            DaasCallingResult.CallStatusRequestType.ANSWER_UN_HOLD
        )
        return true
    }

    override fun sendAnswerUnHoldInactive(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow sendAnswerUnHoldInactive() resourceUrl = ${
                LoggingMaskUtil.maskMsisdn(
                    oneCallInfo.strResourceURL ?: "",
                    Logger.isDebugBuild()
                )
            }"
        )

        // The peer's unhold while both sides held leaves only our hold, so the state becomes
        // LOCAL_HOLD.
        callHoldState = CallHoldState.LOCAL_HOLD

        CallUtils.sendCallStatus(
            oneCallInfo, "Resume", 200,
            sdpAnswerUnHoldInactive, DaasCallingResult.CallStatusRequestType.ANSWER_UN_HOLD_INACTIVE
        )
        return true
    }

    override fun holdCall(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow holdCall(), strGuiCallID=${oneCallInfo.strGuiCallID}")

        // Local hold is only allowed while the call is remotely held
        if (callHoldState == CallHoldState.REMOTE_HOLD) {
            // The peer already holds, so the offer is built as LOCAL_OFFER_HOLD_INACTIVE, and
            // sendOfferHoldInactive then moves to HOLD_INACTIVE.
            return MediaManager.createOffer(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE
            )
        }

        // This runs for NOT_ON_HOLD, LOCAL_HOLD and HOLD_INACTIVE. No offer is created and false
        // is returned.
        SdkLog.i(TAG, "FSM flow holdCall() not allowed, local hold already completed")
        return false
    }

    override fun recoverFromLocalHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow recoverFromLocalHoldFailed() isInactive == $isInactive, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // isInactive marks a failed hold taken from REMOTE_HOLD, so the call returns to
        // receive-only. Otherwise the call goes back to fully active with send-receive media.
        if (isInactive) {
            callHoldState = CallHoldState.REMOTE_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.RECV_ONLY
            )
        } else {
            callHoldState = CallHoldState.NOT_ON_HOLD
            oneCallInfo.localHoldState.value = LocalHoldState.NOT_ON_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.SEND_RECV
            )
            // The call leaves this state object, so the cached SDP fields and callHoldState here
            // no longer apply to it.
            oneCallInfo.currentCallState = CallActive()
            // Forcing SEND_RECV can re-enable sending, so the user's mute choice is reapplied
            // through muteCall or unMuteCall.
            if (oneCallInfo.isCallMuted) {
                oneCallInfo.muteCall()
            } else {
                oneCallInfo.unMuteCall()
            }
        }
        return true
    }

    override fun recoverFromLocalUnHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow recoverFromLocalUnHoldFailed() isInactive == $isInactive, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // A failed unhold keeps the call in this state: inactive returns to HOLD_INACTIVE with no
        // media flow, and otherwise it returns to LOCAL_HOLD, sending only.
        if (isInactive) {
            callHoldState = CallHoldState.HOLD_INACTIVE
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.INACTIVE
            )
        } else {
            callHoldState = CallHoldState.LOCAL_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.SEND_ONLY
            )
        }
        return true
    }

    override fun recoverFromRemoteHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean): Boolean {
        SdkLog.d(
            TAG,
            "recoverFromRemoteHoldFailed() isInactive=$isInactive, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // A failed inactive remote hold means we still hold alone, so the state is LOCAL_HOLD and
        // media is send-only. Otherwise the call returns to CallActive as in
        // recoverFromLocalHoldFailed.
        if (isInactive) {
            callHoldState = CallHoldState.LOCAL_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.SEND_ONLY
            )
        } else {
            callHoldState = CallHoldState.NOT_ON_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.SEND_RECV
            )
            oneCallInfo.currentCallState = CallActive()
            if (oneCallInfo.isCallMuted) {
                oneCallInfo.muteCall()
            } else {
                oneCallInfo.unMuteCall()
            }
        }
        return true
    }

    override fun recoverFromRemoteUnHoldFailed(oneCallInfo: OneCallInfo, isInactive: Boolean): Boolean {
        SdkLog.d(
            TAG,
            "recoverFromRemoteUnHoldFailed() isInactive=$isInactive, strGuiCallID=${oneCallInfo.strGuiCallID}"
        )

        // A failed remote unhold restores the prior hold: HOLD_INACTIVE with inactive media, or
        // REMOTE_HOLD receiving only.
        if (isInactive) {
            callHoldState = CallHoldState.HOLD_INACTIVE
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.INACTIVE
            )
        } else {
            callHoldState = CallHoldState.REMOTE_HOLD
            MediaManager.recoverMediaDirection(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.ForceTransceiverDirection.RECV_ONLY
            )
        }
        return true
    }

    override fun switchDevice(oneCallInfo: OneCallInfo, instanceId: String): Boolean {
        SdkLog.i(TAG, "FSM flow switchDevice(), strGuiCallID=${oneCallInfo.strGuiCallID}")
        // Each request gets a fresh random correlator. It is stored on the call and also placed in
        // the request body.
        val strCurrentCallClientCorrelator: String = UUID.randomUUID().toString()
        oneCallInfo.strClientCorrelator = strCurrentCallClientCorrelator

        // Gson escapes characters such as '=' and '<' by default. disableHtmlEscaping keeps them
        // literal in the JSON payload.
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
        val vvoipSessionTransferInformationRoot = DaasCallingBody.VoipSessionSwitchDeviceRoot(
            DaasCallingBody.VoipSessionSwitchDevice(
                oneCallInfo.getOwnPhoneNumber(),
                oneCallInfo.getOwnName(),
                oneCallInfo.getRemotePhoneNumber(),
                oneCallInfo.getRemoteName(),
                "Push",
                instanceId,
                strCurrentCallClientCorrelator
            )
        )

        SdkLog.i(TAG, "switchDevice() $vvoipSessionTransferInformationRoot")
        // The request runs on a Default-dispatcher coroutine, so the method returns true at once
        // and the outcome arrives through CallManager. With a null strResourceURL nothing is sent
        // and no result is reported.
        CoroutineScope(Dispatchers.Default).launch {
            val switchDevicePayload = gson.toJson(vvoipSessionTransferInformationRoot).toString()
            oneCallInfo.strResourceURL?.let {
                // When transferCall returns false, a failure result is reported directly with zero
                // codes and no body.
                if (!oneCallInfo.daasCallingApis.transferCall(
                        oneCallInfo.strGuiCallID, CallManager, switchDevicePayload, it,
                        DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE
                    )
                ) {
                    CallManager.onCallTransferResult(
                        oneCallInfo.strGuiCallID, DaasCallingResult.CallTransferRequestType.SWITCH_DEVICE, false,
                        0, 0, null, oneCallInfo.strResourceURL, switchDevicePayload
                    )
                }
            }
        }
        return true
    }

    override fun addParticipantToTheConference(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow addParticipantToTheConference(), strGuiCallID=${oneCallInfo.strGuiCallID}")
        // Our own entry always comes first, with the flag "true". Each conference number is added
        // with its derived address, the number as its name and no flag. A null
        // conferenceParticipants leaves only our entry.
        val mergeParticipants: MutableList<DaasCallingBody.MergeParticipant> =
            mutableListOf()
        mergeParticipants.add(
            DaasCallingBody.MergeParticipant(
                oneCallInfo.getOwnAddress(),
                oneCallInfo.getOwnName(),
                "true"
            )
        )
        oneCallInfo.conferenceParticipants?.let {
            for (phone in it) {
                mergeParticipants.add(
                    DaasCallingBody.MergeParticipant(
                        CallUtils.getAddressFromPhoneNumber(phone),
                        phone,
                        null
                    )
                )
            }
        }
        val strCurrentCallClientCorrelator: String = UUID.randomUUID().toString()
        oneCallInfo.strClientCorrelator = strCurrentCallClientCorrelator
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
        val conferenceSessionInformationRoot = DaasCallingBody.ConferenceSessionInformationRoot(
            DaasCallingBody.ConferenceSessionInformation(
                oneCallInfo.getOwnAddress(),
                oneCallInfo.getOwnName(),
                oneCallInfo.getRemoteAddress(),
                oneCallInfo.getRemoteName(),
                mergeParticipants,
                sdpOfferHold,
                strCurrentCallClientCorrelator,
                ""
            )
        )

        SdkLog.i(TAG, "addParticipantToTheConference() $conferenceSessionInformationRoot")
        // Same asynchronous pattern as switchDevice: a false from mergeCalls is turned into a
        // failed onMergeCallsResult, and the method returns true first.
        CoroutineScope(Dispatchers.Default).launch {
            val addParticipantPayload = gson.toJson(conferenceSessionInformationRoot).toString()
            if (!oneCallInfo.daasCallingApis.mergeCalls(
                    oneCallInfo.strGuiCallID,
                    oneCallInfo.conferenceRootCallId, CallManager,
                    addParticipantPayload, oneCallInfo.getOwnAddress(),
                    oneCallInfo.getOwnPhoneNumber()
                )
            ) {
                CallManager.onMergeCallsResult(
                    oneCallInfo.strGuiCallID, false,
                    0, null, oneCallInfo.conferenceRootCallId,
                    addParticipantPayload, oneCallInfo.getOwnAddress()
                )
            }
        }
        return true
    }

    override fun handleInitiateHandoff(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow handleInitiateHandoff()")
        // The createOffer result is ignored, so handoff always reports true. The SDP comes back
        // through sendOfferHandoff.
        MediaManager.createOffer(
            oneCallInfo.strGuiCallID,
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDOFF_HOLD
        )
        return true
    }

    override fun sendOfferHandoff(oneCallInfo: OneCallInfo, localSdp: String): Boolean {
        SdkLog.i(TAG, "FSM flow sendOfferHandoff() localSdp == $localSdp")

        // The SDP is taken from the argument rather than from a cached field, and callHoldState is
        // left unchanged.
        CallUtils.sendCallStatus(
            oneCallInfo, "Hold", 200,
            localSdp, DaasCallingResult.CallStatusRequestType.HANDOFF
        )
        return true
    }

    override fun getCallHoldState(): CallHoldState {
        SdkLog.i(TAG, "FSM flow getCallHoldState() == $callHoldState")
        return callHoldState
    }

    // END - CallManager API
}
