/*
 * Defines the callbacks a media session uses to report results back to its manager, each tagged
 * with the call id. The callbacks cover success or failure of SDP creation and setting, DTMF
 * outcomes, local descriptions and ICE connection state changes. The two nested enums carry the
 * forced transceiver direction and the step each SDP operation belongs to.
 */
package com.norlerel.digits.callingsdk.mediaManager

import org.webrtc.PeerConnection

/**
 * This interface is used to receive callbacks from -- [DigitsMediaSession]
 * to [MediaManager]
 */

interface MediaEventCallback {

    enum class ForceTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE;
    }

    /**
     * Each value tags one SDP operation: who made it (local or remote), whether it is an offer or
     * an answer, and whether it is a hold, unhold, inactive, proceeding, connected or handoff
     * step. This lets a success or failure callback be matched to the request that started it.
     */
    enum class SdpTypeDirection {
        NONE_SET, LOCAL_OFFER, LOCAL_ANSWER, REMOTE_OFFER, REMOTE_ANSWER, LOCAL_OFFER_HOLD, LOCAL_ANSWER_HOLD,
        LOCAL_OFFER_UNHOLD, LOCAL_ANSWER_UNHOLD, REMOTE_OFFER_HOLD, REMOTE_ANSWER_HOLD,
        REMOTE_OFFER_UNHOLD, REMOTE_ANSWER_UNHOLD,
        LOCAL_OFFER_HOLD_INACTIVE, LOCAL_ANSWER_HOLD_INACTIVE, LOCAL_OFFER_UNHOLD_INACTIVE, LOCAL_ANSWER_UNHOLD_INACTIVE,
        REMOTE_OFFER_HOLD_INACTIVE, REMOTE_ANSWER_HOLD_INACTIVE,
        REMOTE_OFFER_UNHOLD_INACTIVE, REMOTE_ANSWER_UNHOLD_INACTIVE,
        REMOTE_OFFER_PROCEEDING, LOCAL_ANSWER_PROCEEDING, REMOTE_OFFER_CONNECTED, LOCAL_ANSWER_CONNECTED,
        LOCAL_OFFER_HANDLE_OFFER_LESS_INVITATION, REMOTE_ANSWER_HANDLE_OFFER_LESS_INVITATION,
        REMOTE_ANSWER_IN_CONNECTED_ONLY,
        LOCAL_OFFER_HANDOFF, REMOTE_ANSWER_HANDOFF, LOCAL_OFFER_HANDOFF_HOLD, REMOTE_ANSWER_HANDOFF_HOLD
    }
    fun onSdpCreateSuccess(callId: String, createdSdp: String, sdpTypeDirection:SdpTypeDirection)
    fun onSdpSetSuccess(callId: String, sdpTypeDirection:SdpTypeDirection)
    fun onSdpCreateFailure(callId: String, sdpTypeDirection: SdpTypeDirection)
    fun onSdpSetFailure(callId: String, sdpTypeDirection: SdpTypeDirection)
    fun onDialDTMFConfirmed(callId: String, success: Boolean)
    /**
     * mediaIpAddress is nullable, so receivers must handle a description that comes without an
     * address.
     */
    fun onLocalDescription(callId: String, localSdp: String, mediaIpAddress: String?)
    fun onIceConnectionChange(callId: String, newState: PeerConnection.IceConnectionState)

}
