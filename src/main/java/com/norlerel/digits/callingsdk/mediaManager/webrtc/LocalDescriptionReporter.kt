/*
 * Passes the peer connection's current local SDP through the owner's common adaptations, reads the
 * media IP address from the adapted text, and hands both to the events observer along with the
 * call id.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

internal class LocalDescriptionReporter(
    private val owner: DigitsPeerConnection
) {

    // Reports the adapted local SDP together with its media address
    suspend fun run() {
        // Nothing is reported while there is no peer connection or no local description yet.
        this.owner.peerConnection?.let {
            it.localDescription?.let {
                val localSdp = this.owner.applyCommonSetOfSdpAdaptations(
                    it.description,
                    false,
                    null
                )
                // The address is taken from the adapted SDP, so it matches the text that gets
                // reported.
                val mediaAddress = this.owner.getMediaIpAddress(
                    localSdp
                )
                this.owner.mediaEventsObserver?.onLocalDescription(
                    this.owner.callId,
                    localSdp,
                    mediaAddress
                )
            }
        }
    }
}
