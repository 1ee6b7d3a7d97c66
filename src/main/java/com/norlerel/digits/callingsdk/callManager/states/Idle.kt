package com.norlerel.digits.callingsdk.callManager.states

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallStates
import com.norlerel.digits.callingsdk.callManager.OneCallInfo
import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import com.norlerel.digits.callingsdk.util.CallUtils
import com.norlerel.digits.coresdk.daasManager.DaasCallingResult

internal class Idle : CallStates() {
    private val TAG = "Idle"
    /**
     * Defaults to the MediaManager object. setMediaManagerMock replaces it for tests.
     */
    private var mediaManagerInstance = MediaManager

    /**
     * Set ===other=== MediaManagerInstance... For unit tests...
     * @param mediaManagerMock... Instead of default MediaManager we'll now work with given MediaManagerMock
     */
    fun setMediaManagerMock(mediaManagerMock: MediaManager) {
        mediaManagerInstance = mediaManagerMock
    }

    override fun startCall(
        oneCallInfo: OneCallInfo
    ): Boolean {
        SdkLog.i(TAG, "FSM flow startCall()")
        // The state moves to WaitingForMediaResp before the media session is created and is not
        // reverted if creation fails.
        oneCallInfo.currentCallState = WaitingForMediaResp()
        return if (createMediaSession(oneCallInfo, false)) {
            mediaManagerInstance.createOffer(
                oneCallInfo.strGuiCallID,
                MediaEventCallback.SdpTypeDirection.LOCAL_OFFER
            )
            true
        } else false
    }

    override fun handleIncomingCall(
        oneCallInfo: OneCallInfo,
        remoteSdp: String
    ): Boolean {
        SdkLog.i(
            TAG, "FSM flow handleIncomingCall() " +
                    "oneCallInfo.isIncomingAndFirstCall == ${oneCallInfo.isIncomingAndFirstCall}"
        )
        oneCallInfo.currentCallState = WaitingForMediaResp()

        // Early playout is disabled only when isIncomingAndFirstCall is true.
        return if (createMediaSession(oneCallInfo, oneCallInfo.isIncomingAndFirstCall)) {
            // An empty SDP means an offerless invite. There is no offer to process, so the call is
            // flagged, ringing (180) is reported with an empty SDP, and both audio flags are set
            // to false.
            if (remoteSdp.isNotEmpty()) {
                //Receive Offer from Daas
                mediaManagerInstance.processReceivedOffer(
                    oneCallInfo.strGuiCallID,
                    remoteSdp,
                    MediaEventCallback.SdpTypeDirection.REMOTE_OFFER
                )
            } else {
                oneCallInfo.offerLessInvitation = true
                CallUtils.sendCallStatus(
                    oneCallInfo,
                    "InProgress",
                    180,
                    "",
                    DaasCallingResult.CallStatusRequestType.RINGING
                )
                mediaManagerInstance.setAudioEnabledBidirectional(
                    oneCallInfo.strGuiCallID,
                    false,
                    false
                )
            }
            true
        } else false
    }

    /**
     * Call Media Manager and create media session for this call
     * @param oneCallInfo Existing and updated call info instance at this point in time...
     * @param disablePlayOutEarly Whether early playout should be disabled for this session
     * @return ... if media session was created fine then return true...
     */
    fun createMediaSession(
        oneCallInfo: OneCallInfo,
        disablePlayOutEarly: Boolean
    ): Boolean {
        // Video is requested only for VIDEO_CALL. CallManager receives the media events, and the
        // cast throws at runtime if it does not implement MediaEventCallback.
        return mediaManagerInstance.createDigitsMediaSession(
            oneCallInfo.strGuiCallID,
            oneCallInfo.callType == CallAgent.CallType.VIDEO_CALL,
            disablePlayOutEarly,
            (CallManager as MediaEventCallback)
        )
    }

    /**
     * Idle counts as part of call establishment.
     */
    override fun isInCallEstablishingPhase(): Boolean {
        SdkLog.i(TAG, "FSM flow isInCallEstablishingPhase() == true")
        return true
    }
}
