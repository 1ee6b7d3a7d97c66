/*
 * Handles a call that has been offered but not yet answered. sendRingingStatus reports 180 Ringing
 * with audio held off. sendCallAcceptedStatus reports 200 Connected, switches audio on and moves
 * the call to CallActive. sendCallRejectedRequest ends the call through the calling API, moves it
 * to Idle and releases its media session. For an invitation that carried no SDP offer,
 * createOfferForAcceptedStatus and setOffer build a local offer, and receivedAnswer accepts only
 * the matching remote answer.
 */
package com.norlerel.digits.callingsdk.callManager.states

import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

class PreCallActive : CallStates() {
    private val TAG: String = "PreCallActive"

    override fun sendRingingStatus(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow sendRingingStatus()")
        /*send 180 Ringing Over SBC*/
        CallUtils.sendCallStatus(
            oneCallInfo, "InProgress", 180,
            "", DaasCallingResult.CallStatusRequestType.RINGING
        )
        // Both audio flags stay false while ringing; sendCallAcceptedStatus sets them to true only
        // after the 200 status has been sent.
        MediaManager.setAudioEnabledBidirectional(oneCallInfo.strGuiCallID, false, false)
        return true
    }

    override fun sendCallAcceptedStatus(oneCallInfo: OneCallInfo, localSdp: String?): Boolean {
        SdkLog.i(TAG, "FSM flow sendCallAcceptedStatus()")
        /* SIP 200 OK Over SBC, then enable audio */
        val callStatusRequestType: DaasCallingResult.CallStatusRequestType?
        val answerResponse: String?
        MediaManager.setAudioMode(true)
        // A non-null local SDP becomes the 200 body with ACCEPTED_SEND_OFFER. A null SDP gives
        // ACCEPTED with an empty body, so the status request is sent either way.
        if (localSdp != null) {
            callStatusRequestType = DaasCallingResult.CallStatusRequestType.ACCEPTED_SEND_OFFER
            answerResponse = localSdp
        } else {
            callStatusRequestType = DaasCallingResult.CallStatusRequestType.ACCEPTED
            answerResponse = ""
        }
        CallUtils.sendCallStatus(oneCallInfo, "Connected", 200, answerResponse, callStatusRequestType)
        /*Set audio playOut and mic recording (enable as final)*/
        MediaManager.setAudioEnabledBidirectional(oneCallInfo.strGuiCallID, true, true)
        // Play-out is switched on here only for an incoming first call, while recording below is
        // switched on for every accepted call.
        if (oneCallInfo.isIncomingAndFirstCall) {
            MediaManager.setAudioPlayOut(oneCallInfo.strGuiCallID, true)
        }
        MediaManager.setAudioRecording(oneCallInfo.strGuiCallID, true)
        /*Update the call state to Connected/CallActive*/
        oneCallInfo.currentCallState = CallActive()
        // This re-applies the stored mute flag after recording was just enabled, so a call muted
        // before answering stays muted.
        if (oneCallInfo.isCallMuted) {
            oneCallInfo.muteCall()
        } else {
            oneCallInfo.unMuteCall()
        }
        return true
    }

    override fun createOfferForAcceptedStatus(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow createOfferForAcceptedStatus()")
        return MediaManager.createOffer(oneCallInfo.strGuiCallID,
            MediaEventCallback.SdpTypeDirection.LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION)
    }

    override fun setOffer(oneCallInfo: OneCallInfo, localSdpOffer: String,
                          sdpTypeDirection: MediaEventCallback.SdpTypeDirection): Boolean {
        SdkLog.i(TAG, "FSM flow setOffer() sdpTypeDirection == $sdpTypeDirection")
        return MediaManager.setOffer(oneCallInfo.strGuiCallID, localSdpOffer, sdpTypeDirection)
    }

    override fun sendCallRejectedRequest(oneCallInfo: OneCallInfo): Boolean {
        SdkLog.i(TAG, "FSM flow sendCallRejectedRequest()")
        /*End the call over SBC and close the call session */
        var info = oneCallInfo.strResourceURL
        // With no resource URL, no end-call request is sent, but the call still moves to Idle and
        // its media session is released.
        if (info != null) {
            oneCallInfo.daasCallingApis.endCall(
                oneCallInfo.strGuiCallID,
                CallManager,
                info,
                oneCallInfo.endCallReasonHeaderString,
                true,
                oneCallInfo.getOwnPhoneNumber()
            )
        }
        /*Update the call state to Idle*/
        oneCallInfo.currentCallState = Idle()
        /*Release call session*/
        oneCallInfo.callEndingInProgress = true
        // callEndingInProgress is set before the media session is released.
        MediaManager.releaseDigitsMediaSession(oneCallInfo.strGuiCallID)
        return true
    }

    override fun receivedAnswer(
        oneCallInfo: OneCallInfo,
        remoteSdp: String,
        sdpTypeDirection: MediaEventCallback.SdpTypeDirection
    ): Boolean {
        SdkLog.i(
            TAG, ("FSM flow receivedAnswer() sdpTypeDirection == "
                    + sdpTypeDirection) + ", remoteSdp == " + remoteSdp
        )
        // Only the answer to the offer built for an offer-less invitation is processed. Any other
        // direction returns false without touching media.
        return if (sdpTypeDirection == MediaEventCallback.SdpTypeDirection.REMOTE_ANSWER_HANDLE_OFFER_LESS_INVITATION) {
            MediaManager.processReceivedAnswer(oneCallInfo.strGuiCallID, remoteSdp,
                sdpTypeDirection)
        } else {
            SdkLog.i(TAG, "FSM flow receivedAnswer() in wrong state, not handled!")
            false
        }
    }

    /**
     * Returning true tells callers that this call is still being set up.
     */
    override fun isInCallEstablishingPhase(): Boolean {
        // Does mean that current call is NOT permanently established yet, but in various stages (in one-t-1 call: active/connected though)
        SdkLog.i(TAG, "FSM flow isInCallEstablishingPhase() == true")
        return true
    }
}
