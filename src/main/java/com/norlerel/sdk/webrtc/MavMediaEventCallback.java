/*
 * Declares the callbacks a media engine raises to its owner: ICE candidates and connectivity
 * changes, local and remote SDP results, stats reports, peer-connection errors, SDP creation
 * failure, camera close, DTMF confirmation and conference start.
 */
package com.norlerel.sdk.webrtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface MavMediaEventCallback {
    void onIceCandidate(IceCandidate iceCandidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onIceConnected();

    void onIceDisconnected();

    void onPeerConnectionClosed();

    void onPeerConnectionStatsReady(StatsReport[] reports);

    void onPeerConnectionError(String callMediaId);

    void onCreateSdpFailure();

    void onMediaStatsUpdate(String callid, QoECallStatsReport mQoECallStatsReports);

    void onLocalDescription(SessionDescription sdp);

    void onRemoteDescriptionSet(boolean isSuccess);

    void onCameraClosed();

    void onDialDTMFConfirmed(boolean flag);
    void onConfStarted();
}
