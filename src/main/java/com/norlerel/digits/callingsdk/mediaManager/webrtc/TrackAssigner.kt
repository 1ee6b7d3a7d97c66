/*
 * Copies one transceiver's tracks into the owner's fields. The receiver's track becomes the remote
 * audio or video track and the sender's track the local one, chosen by track type.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import org.webrtc.AudioTrack
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

internal class TrackAssigner(
    private val transceiver: RtpTransceiver,
    private val owner: DigitsPeerConnection
) {

    suspend fun run() {
        val remoteTrack = this.transceiver.receiver.track()
        // A null track or one of any other kind leaves the owner's fields untouched, and earlier
        // values are not cleared.
        if (remoteTrack is AudioTrack) {
            this.owner.remoteAudioTrack = remoteTrack
        }
        else if (remoteTrack is VideoTrack) {
            this.owner.remoteVideoTrack = remoteTrack
        }

        val localTrack = this.transceiver.sender.track()
        if (localTrack is AudioTrack) {
            this.owner.localAudioTrack = localTrack
        }
        else if (localTrack is VideoTrack) {
            this.owner.localVideoTrack = localTrack
        }
    }
}
