/*
 * Wraps a remote SDP string as an ANSWER and sets it as the remote description; digitsSdpObserver
 * gets the result, and nothing happens when peerConnection is null.
 */
package com.norlerel.digits.callingsdk.mediaManager.webrtc

import org.webrtc.SessionDescription

internal suspend fun DigitsPeerConnection.processRemoteAnswer(remoteSdpDescription: String) {
    val sessionDescription = SessionDescription(SessionDescription.Type.ANSWER, remoteSdpDescription)
    peerConnection?.setRemoteDescription(digitsSdpObserver, sessionDescription)
}
