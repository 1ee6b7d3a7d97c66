/*
 * Prepares and starts a local SDP answer on the owner's peer connection. run first sets the
 * owner's audio transceiver direction from the hold or unhold kind it was built with. It then asks
 * the peer connection for an answer using the owner's regular media constraints. The answer is not
 * returned: it arrives through the owner's digitsSdpObserver.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback.SdpTypeDirection

import org.webrtc.MediaStreamTrack
import org.webrtc.RtpTransceiver

internal class AnswerCreator(
    private val sdpTypeDirection: SdpTypeDirection,
    private val owner: DigitsPeerConnection
) {

    suspend fun run() {
        // Adjust the audio transceiver direction to the requested hold state before answering
        when (this.sdpTypeDirection) {
            SdpTypeDirection.LOCAL_ANSWER_HOLD -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
                )
            }

            SdpTypeDirection.LOCAL_ANSWER_HOLD_INACTIVE -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.INACTIVE
                )
            }

            SdpTypeDirection.LOCAL_ANSWER_UNHOLD -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                )
            }

            SdpTypeDirection.LOCAL_ANSWER_UNHOLD_INACTIVE -> {
                this.owner.setTransceiverDirection(
                    MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                    RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
                )
            }

            else -> { }
        }
        // The direction is set before this call so that the answer reflects it. If peerConnection
        // is null, the direction change still happens, but no answer is created and this code
        // makes no observer callback.
        this.owner.peerConnection?.createAnswer(
            this.owner.digitsSdpObserver,
            this.owner.sdpMediaConstraints
        )
    }
}
