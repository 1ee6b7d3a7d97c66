/*
 * Drives the SDP exchange of a call that is past the invitation but not yet connected. Remote
 * offers and local answers are accepted only for the PROCEEDING and CONNECTED directions.
 * setAnswer caches each local answer in this instance, and sendAnswerProceeding (183) and
 * sendAnswerConnected (200) later send it as the status body, so setAnswer must run first for each
 * stage. handleCallConnected enables audio, moves the call to CallActive and re-applies the mute
 * flag.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.logging.CallingSdkLog
import com.norlerel.digits.callingsdk.logging.LogMetadataBuilder
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult
import com.valsaro.kahuna.logging.data.LogMetadata

class PreEstablished : CallStates() {
    private val TAG = "PreEstablished"
    /**
     * This is filled by setAnswer for LOCAL_ANSWER_PROCEEDING and read by sendAnswerProceeding. It
     * starts empty, so sending before setAnswer posts an empty body.
     */
    private var sdpAnswerProceeding = ""
    /**
     * This is filled by setAnswer for LOCAL_ANSWER_CONNECTED and read by sendAnswerConnected, and
     * it is empty until then.
     */
    private var sdpAnswerConnected = ""
    override fun receivedAnswer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG, ("FSM flow receivedAnswer() sdpTypeDirection == "
                    + sdpTypeDirection) + ", remoteSdp == " + remoteSdp
        )
        // Every direction is passed to MediaManager here, unlike PreCallActive, which filters the
        // direction first.
        return MediaManager.processReceivedAnswer(
            oneCallInfo.strGuiCallID, remoteSdp,
            sdpTypeDirection
        )
    }

    override fun receivedOffer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow receivedOffer() sdpTypeDirection == $sdpTypeDirection"
        )
        // A remote offer is processed only for REMOTE_OFFER_PROCEEDING or REMOTE_OFFER_CONNECTED;
        // any other direction returns false and leaves media untouched.
        return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_PROCEEDING
            || sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_OFFER_CONNECTED
        ) {
            MediaManager.processReceivedOffer(
                oneCallInfo.strGuiCallID, remoteSdp,
                sdpTypeDirection
            )
        } else {
            false
        }
    }

    override fun createAnswer(
        oneCallInfo: OneCallInfo,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow createAnswer() sdpTypeDirection == $sdpTypeDirection"
        )
        // An answer is requested only for the two local answer directions that setAnswer can later
        // cache.
        return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING
            || sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED
        ) {
            /* Ask for Answer */
            MediaManager.createAnswer(oneCallInfo.strGuiCallID, sdpTypeDirection)
        } else {
            false
        }
    }

    override fun setAnswer(
        oneCallInfo: OneCallInfo,
        localSdpAnswer: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG,
            "FSM flow setAnswer() sdpTypeDirection == $sdpTypeDirection"
        )
        // Other directions are rejected before caching, so they can never overwrite either stored
        // answer.
        if (!(sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING
                    || sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_CONNECTED)
        ) {
            return false
        }

        /* Keep the answer for the later send over SBC */
        if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.LOCAL_ANSWER_PROCEEDING) {
            sdpAnswerProceeding = localSdpAnswer
        } else {
            sdpAnswerConnected = localSdpAnswer
        }
        return MediaManager.setAnswer(
            oneCallInfo.strGuiCallID, localSdpAnswer,
            sdpTypeDirection
        )
    }

    override fun sendAnswerProceeding(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG, ("FSM flow sendAnswerProceeding() " +
                    "resourceUrl = ") + oneCallInfo.strResourceURL
        )
        // This sends 183 Proceeding with the cached proceeding answer and returns true without
        // checking the send.
        CallUtils.sendCallStatus(
            oneCallInfo, "Proceeding", 183, sdpAnswerProceeding,
            DaasCallingResult.CallStatusRequestType.PROCEEDING
        )
        return true
    }

    override fun sendAnswerConnected(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(
            TAG, ("FSM flow sendAnswerConnected() " +
                    "resourceUrl = ") + oneCallInfo.strResourceURL
        )
        // This sends 200 Connected with the cached connected answer, again returning true
        // unconditionally.
        CallUtils.sendCallStatus(
            oneCallInfo, "Connected", 200, sdpAnswerConnected,
            DaasCallingResult.CallStatusRequestType.CONNECTED
        )
        return true
    }

    override fun handleCallConnected(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow handleCallConnected()")
        /* Enable audio here */
        MediaManager.setAudioEnabledBidirectional(
            oneCallInfo.strGuiCallID, true,
            true
        )
        MediaManager.setAudioRecording(oneCallInfo.strGuiCallID, true)
        // The state becomes CallActive after recording is enabled and before play-out, so the mute
        // step below runs under CallActive.
        oneCallInfo.currentCallState = CallActive()
        MediaManager.setAudioPlayOut(oneCallInfo.strGuiCallID, true)
        // The connected event is logged only for incoming calls.
        if (oneCallInfo.isIncomingCall) {
            val logMetadata: LogMetadata = LogMetadataBuilder.CallingIncoming.OneToOneCall.receivedConnected(oneCallInfo)
            CallingSdkLog.event(TAG, "handleCallConnected()", logMetadata)
        }
        // This re-applies the stored mute flag, since audio was just enabled in both directions.
        if (oneCallInfo.isCallMuted) {
            oneCallInfo.muteCall()
        } else {
            oneCallInfo.unMuteCall()
        }
        return true
    }

    /**
     * Returning true marks the call as still being set up.
     */
    override fun isInCallEstablishingPhase(): Boolean {
        // Does mean that current call is NOT permanently established yet, but in various stages (in one-t-1 call: active/connected though)
        SdkLog.i(TAG, "FSM flow isInCallEstablishingPhase() == true")
        return true
    }
}
