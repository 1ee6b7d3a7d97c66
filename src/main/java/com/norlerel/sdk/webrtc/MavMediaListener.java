/*
 * Declares the per-call events delivered to an application. Each event is keyed by a caller
 * session id, and every event except onGetLocalSDPOfferFailure also carries a call id. The events
 * cover camera state, ICE connectivity, SDP offer and answer outcomes, hold and unhold exchanges,
 * upgrades and downgrades, stats and session end. Extending Parcelable lets an implementation be
 * passed through Android Parcel or Bundle boundaries.
 */
package com.norlerel.sdk.webrtc;

import android.os.Parcelable;

/**
 * MavMediaListener interface for receiving media event callbacks from SDK
 *<p>
*/
public interface MavMediaListener extends Parcelable {
    void onSessionCreated(String callerSessionId, String callId);
    void onCameraError(String callerSessionId, String callId);
    void onCameraOpening(String callerSessionId, String callId);
    void onCameraSwitchDone(String callerSessionId, String callId, boolean IsFrontFacing);
    void onCameraClosed(String callerSessionId, String callId);
    void onDialDTMFConfirmed(String callerSessionId, String callId, boolean isSent);
    void onUpgradeStatus(String callerSessionId, String callId, boolean bUpgrade);
    void onCallIDUpdated(String callerSessionId, String callId);
    void onCallDowngraded(String callerSessionId, String callId);
    void onCallUpgraded(String callerSessionId, String callId);
    void onIceConnected(String callerSessionId, String callId);
    void onIceDisconnected(String callerSessionId, String callId);

    /**
     * Offer and answer results come in pairs: success calls hand back SDP text or only ids, and
     * failure calls carry an int error code instead.
     */
    void onGetLocalSDPOfferSuccess(String callerSessionId, String callId, String sdp);
    /**
     * Only the caller session id and the error code are passed here; there is no call id argument.
     */
    void onGetLocalSDPOfferFailure(String callerSessionId, int error);
    void onSetRemoteSDPAnswerSuccess(String callerSessionId, String callId);
    void onSetRemoteSDPAnswerFailure(String callerSessionId, String callId, int error);

    void onSetRemoteSDPOfferSuccess(String callerSessionId, String callId);
    void onSetRemoteSDPOfferFailure(String callerSessionId, String callId, int error);

    void onSessionEnded(String callerSessionId, String callId, QoECallStatsReport mQoECallStatsReport);

    /**
     * Unhold and hold each use four callbacks: the local offer SDP, the remote answer SDP, and the
     * success or failure of applying that answer.
     */
    void onLocalUnHoldOffer(String callerSessionId, String callId, String sdp);
    void onRemoteUnHoldAnswer(String callerSessionId, String callId, String sdp);
    void onLocalUnHoldSetRemoteSDPAnswerSuccess(String callerSessionId, String callId);
    void onLocalUnHoldSetRemoteSDPAnswerFailure(String callerSessionId, String callId, int error);

    void onLocalHoldOffer(String callerSessionId, String callId, String sdp);
    void onRemoteHoldAnswer(String callerSessionId, String callId, String sdp);
    void onLocalHoldSetRemoteSDPAnswerSuccess(String callerSessionId, String callId);
    void onLocalHoldSetRemoteSDPAnswerFailure(String callerSessionId, String callId, int error);

    void onMediaFailure(String callerSessionId, String callId, String message);

    void onLocalSdpOffer(String callerSessionId, String callId, String sdp);
    void onLocalSdpAnswer(String callerSessionId, String callId, String sdp);

    /**
     * Stats arrive here as a String, while onSessionEnded passes the structured
     * QoECallStatsReport.
     */
    void onMediaStatsUpdate(String callerSessionId, String callId, String mediaStats);

    void processQueuedEvent(String callerSessionId, String callId);

    void onConfStarted(String callerSessionId, String callId);
}
