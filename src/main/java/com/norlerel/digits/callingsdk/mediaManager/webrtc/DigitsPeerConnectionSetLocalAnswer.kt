/*
 * Sets a local SDP ANSWER as the local description, reported through digitsSdpObserver; skipped
 * when peerConnection is null.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import org.webrtc.SessionDescription

internal suspend fun DigitsPeerConnection.setLocalAnswer(localSdpAnswer: String) {
    val sessionDescription = SessionDescription(SessionDescription.Type.ANSWER, localSdpAnswer)
    peerConnection?.setLocalDescription(digitsSdpObserver, sessionDescription)
}
