/*
 * Turns a forced direction from MediaEventCallback into a WebRTC direction on the audio
 * transceiver, through setTransceiverDirection.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.MediaEventCallback
import org.webrtc.MediaStreamTrack
import org.webrtc.RtpTransceiver

internal suspend fun DigitsPeerConnection.recoverTransceiverDirection(transceiverDirection: MediaEventCallback.ForceTransceiverDirection) {
    // Each of the four named cases changes only the audio media type; any other value falls into
    // the empty else branch and leaves the transceiver as it is.
    when (transceiverDirection) {
        // Names map one to one: SEND_RECV here becomes RtpTransceiverDirection.SEND_RECV, so local
        // audio is sent and remote audio is received.
        MediaEventCallback.ForceTransceiverDirection.SEND_RECV -> setTransceiverDirection(
            mediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            rtpTransceiverDirection = RtpTransceiver.RtpTransceiverDirection.SEND_RECV
        )
        MediaEventCallback.ForceTransceiverDirection.SEND_ONLY -> setTransceiverDirection(
            mediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            rtpTransceiverDirection = RtpTransceiver.RtpTransceiverDirection.SEND_ONLY
        )
        MediaEventCallback.ForceTransceiverDirection.RECV_ONLY -> setTransceiverDirection(
            mediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            rtpTransceiverDirection = RtpTransceiver.RtpTransceiverDirection.RECV_ONLY
        )
        // INACTIVE stops both sending and receiving audio on that transceiver.
        MediaEventCallback.ForceTransceiverDirection.INACTIVE -> setTransceiverDirection(
            mediaType = MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
            rtpTransceiverDirection = RtpTransceiver.RtpTransceiverDirection.INACTIVE
        )
        else -> {}
    }
}
