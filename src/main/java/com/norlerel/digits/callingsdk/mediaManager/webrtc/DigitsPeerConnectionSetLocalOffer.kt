/*
 * Sets a local SDP OFFER as the local description, reported through digitsSdpObserver; skipped
 * when peerConnection is null.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import org.webrtc.SessionDescription

internal suspend fun DigitsPeerConnection.setLocalOffer(localSdpOffer: String) {
    val sessionDescription = SessionDescription(SessionDescription.Type.OFFER, localSdpOffer)
    peerConnection?.setLocalDescription(digitsSdpObserver, sessionDescription)
}
