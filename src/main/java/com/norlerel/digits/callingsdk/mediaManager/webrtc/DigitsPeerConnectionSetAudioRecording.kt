/*
 * Switches WebRTC audio recording on or off; turning it on first sets the audio mode and waits 200
 * ms.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import com.norlerel.digits.callingsdk.mediaManager.MediaManager
import kotlinx.coroutines.delay

internal suspend fun DigitsPeerConnection.setAudioRecording(enable: Boolean) {
    if (enable) {
        MediaManager.setAudioMode(true)
        delay(200)
    }
    // Turning recording off skips the mode change and the delay.
    peerConnection?.setAudioRecording(enable)
}
