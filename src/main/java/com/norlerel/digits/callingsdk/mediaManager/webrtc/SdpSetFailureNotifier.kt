/*
 * Tells the events observer, if one is set, that applying SDP failed, tagged with the owner's
 * current direction.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

internal class SdpSetFailureNotifier(
    private val owner: DigitsPeerConnection
) {

    suspend fun run() {
        this.owner.mediaEventsObserver?.onSdpSetFailure(
            this.owner.callId,
            this.owner.digitsSdpTypeDirection
        )
    }

}
