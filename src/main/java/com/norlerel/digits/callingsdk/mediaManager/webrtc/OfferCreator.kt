/*
 * Prepares and starts a local SDP offer on the owner's peer connection. For each requested kind it
 * chooses how the audio transceiver direction, ICE and media constraints are set before the offer.
 * Hold kinds build and use the owner's hold constraints, while unhold, plain handoff and every
 * other kind use the regular ones. The offer arrives asynchronously at the owner's
 * digitsSdpObserver. If peerConnection is null, the direction and constraint setup still runs, but
 * no offer is made.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection

import org.webrtc.MediaStreamTrack
import org.webrtc.RtpTransceiver

internal class OfferCreator(
    private val sdpTypeDirection: SdpTypeDirection,
    private val owner: DigitsPeerConnection
) {

    suspend fun run() {
        when (this.sdpTypeDirection) {
            SdpTypeDirection.LOCAL_OFFER_HOLD -> {
                // Called before createOffer so that sdpMediaConstraintsHold is prepared by the
                // time it is passed in.
                this.owner.createSdpMediaConstraintsHold()
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                )
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraintsHold
                )
            }

            SdpTypeDirection.LOCAL_OFFER_HOLD_INACTIVE -> {
                this.owner.createSdpMediaConstraintsHold()
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.INACTIVE
                )
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraintsHold
                )
            }

            // Unhold offers go back to the regular constraints, not the hold ones.
            SdpTypeDirection.LOCAL_OFFER_UNHOLD -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                )
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraints
                )
            }

            // Uses the same constraints as a plain unhold, but the local audio side only receives.
            SdpTypeDirection.LOCAL_OFFER_UNHOLD_INACTIVE -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                )
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraints
                )
            }

            // Handoff offers restart ICE so new candidates are gathered
            SdpTypeDirection.LOCAL_OFFER_HANDOFF -> {
                // Must come before createOffer so that the restart is carried in this offer.
                this.owner.peerConnection?.restartIce()
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraints
                )
            }

            // Restarts ICE like a plain handoff and uses the hold constraints, but leaves the
            // audio transceiver direction unchanged.
            SdpTypeDirection.LOCAL_OFFER_HANDOFF_HOLD -> {
                this.owner.peerConnection?.restartIce()
                this.owner.createSdpMediaConstraintsHold()
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraintsHold
                )
            }

            else -> {
                // Any other kind, answer kinds included, gets a plain offer with no direction
                // change.
                this.owner.peerConnection?.createOffer(
                    this.owner.digitsSdpObserver,
                    this.owner.sdpMediaConstraints
                )
            }
        }
    }
}
