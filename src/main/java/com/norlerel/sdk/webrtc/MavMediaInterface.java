/*
 * Declares the media operations of a call session as methods that all return void, so any result,
 * such as a local SDP offer, has to come back by a path other than a return value. Offers and
 * answers for start, updates, hold and upgrade arrive as SDP text in string parameters, and most
 * methods name the session by its id.
 */
package com.norlerel.sdk.webrtc;

/**
 * The media operations of a call session (SDP offers and answers, hold, mute, video upgrade and
 * downgrade, stats), served by MavMediaImpl directly or through MediaMain's media thread.
 */
public interface MavMediaInterface {
    /**
     * Opens a session keyed by a call id. The methods after it address the session by its session
     * id, and updateCallID replaces the call id and call type of an existing session.
     */
    void createMediaSession(String callID, int callType, int vmr_cid);

    void updateCallID(String newCallID, int newCallType, String sessionID, int vmr_cid);

    void endMediaSession(String sessionID, int vmr_cid);

    void getLocalSDPOffer(int callType, String sessionID, int vmr_cid);

    void setRemoteSDPAnswer(String sessionId, String remoteSDPAnswer, int vmr_cid);

    void setRemoteSDPOffer(String sessionId, String remoteSDPOffer, int callType, int vmr_cid);

    void getLocalUpdatedOffer(String sessionId, int vmr_cid);

    void getLocalUpdatedAnswer(String sessionId, String remoteOffer, int vmr_cid);

    void setRemoteUpdatedAnswer(String sessionId, String remoteUpdatedAnswer, int vmr_cid);

    void setRemoteUpdatedOffer(String sessionId, String remoteUpdatedOffer, int vmr_cid);

    void localHold(String sessionId, int vmr_cid);

    void localUnhold(String sessionId, int vmr_cid);

    void localHoldSetAnswerFromPeer(String sessionId, String remoteAnswer, int vmr_cid);

    void localUnholdSetAnswerFromPeer(String sessionId, String remoteAnswer, int vmr_cid);

    /**
     * From here to the end, the methods take no vmr_cid, only the session id and, where needed,
     * the remote SDP.
     */
    void remotePeerHeld(String sessionId, String remoteOffer);

    void remotePeerUnhold(String sessionId, String remoteOffer);

    void upgradeToVideo(String sessionId);

    void downgradeToAudio(String sessionId);

    void remoteUpgrade(String sessionId, String remoteOffer, boolean flag);

    void remoteUpgradeAcceptDecline(String sessionId, String remoteOffer, boolean isAccept);

    void remoteDowngrade(String sessionId, String remoteOffer);

    void audioMute(String sessionId);

    void audioUnmute(String sessionId);

    void videoMute(String sessionId);

    void videoUnmute(String sessionId);

    void allMute(String sessionId);

    void allUnMute(String sessionId);

    void observeMediaStats(String sessionId, int timeOut);
}
