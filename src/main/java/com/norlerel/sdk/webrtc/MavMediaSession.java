/*
 * Drives one call's WebRTC media through a hand-written state machine. Public requests from the
 * call layer and results from the peer connection are both turned into integer events and passed
 * to runFSM, which dispatches on eCurrentState to one handler per state and stores whatever state
 * that handler returns. Handlers start peer-connection work such as building an offer or answer or
 * applying a remote description, then wait in an in-progress state until the matching result comes
 * back as an event, and report SDP or outcomes to MavMediaListener. Renegotiation records in
 * eSavedState the state to return to. Mute requests that arrive outside STATE_OFFER_ANSWER_DONE
 * are held in queuedEvents and replayed one at a time through processQueuedEvents, as are updated
 * remote offers that arrive outside that state and STATE_LOCAL_HOLD_ON.
 */
package com.norlerel.sdk.webrtc;

import android.os.Bundle;

import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

 /**
  * Implements MavMediaEventCallback so that the peer connection built in the constructor can
  * report back through the on* methods near the end of the class. Each of those methods either
  * feeds an event into runFSM or calls the listener directly.
  */
 public class MavMediaSession implements MavMediaEventCallback {

    /**
     * Builds a session around a JSON ICE server string. Both strJsonICESvrList and strCallId are
     * copied with new String, so a null for either throws NullPointerException before sessionId is
     * set. The peer connection object is created here, but createPeerConnectionEx is called only
     * later, from InitStateEventHandler, on the first EVENT_GET_LOCAL_OFFER or
     * EVENT_SDP_OFFER_RECEIVED.
     */
    public MavMediaSession(MavPeerConnectionFactory factory, MavVideo videoSink, String strJsonICESvrList,
                    MavMediaListener mavMediaListener, String strCallId, int callType) {
        // Every field is reset while the state is STATE_NONE, a state in which runFSM drops every
        // event. The state becomes STATE_INIT only after the queue and the handler reference are
        // in place.
        eCurrentState = STATE_NONE;
        eSavedState = STATE_NONE;

        peerConnection = null; oldPeerConnection = null;
        this.videoSink = null;
        offer = null; answer = null;

        turnSvrList = null;
        this.strJsonICESvrList = null;
        this.strCallId = null;

        QoEJsonMediaReport = null;

        bAudioMuted = false;
        isVideoConference = false;
        initialCallType = 0;
        queuedEvents = new ArrayList<QueuedEvent>();
        // mHandler is the SDK-wide handler thread taken from the SDKManager singleton. Its only
        // use here is startVideoSourceOnMainThread.
        mHandler = SDKManager.getInstance().getHandlerThread();

        eCurrentState = STATE_INIT;

        this.factory = factory;

        if ((callType == 1) || (callType == 5)) {
            // call types 1 and 5 use the conference peer connection
            peerConnection = factory.initMavPeerConnection(this, true);
        } else {
            // Every other call type, including 0 and any value the caller does not define, takes
            // the false variant.
            peerConnection = factory.initMavPeerConnection(this, false);
        }

        this.videoSink = videoSink;

        this.strJsonICESvrList = new String(strJsonICESvrList);
        this.mavMediaListener = mavMediaListener;
        this.strCallId = new String(strCallId);
        // Only call type 5 marks a video conference. initialCallType keeps the raw value, and
        // handlers test it against 1 and 5 to decide whether incoming SDP is checked for a
        // downgrade or, for updated offers, for an upgrade.
        isVideoConference = (callType == 5);
        this.initialCallType = callType;

        // Session id is built from the creation date and time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss-SSS");
        // The pattern gives day-month-year-hour-minute-second-millisecond. hh is the 12-hour clock
        // hour and no AM/PM field is added. The default locale and time zone apply.
        Date date = new Date();
        sessionId = new String(dateFormat.format(date));

        // The same id is later given to videoSink and passed to every listener callback. This ties
        // the peer connection to the session that owns it.
        peerConnection.setSessionId(sessionId);
    }

    /**
     * Variant that takes a list of TURN servers instead of a JSON string. Unlike the other
     * constructor it keeps turnSvrList and strCallId by reference and leaves strJsonICESvrList
     * null. InitStateEventHandler later passes that null as the ICE server argument to
     * createPeerConnectionEx.
     */
    public MavMediaSession(MavPeerConnectionFactory factory, MavVideo videoSink, List<String> turnSvrList,
                    MavMediaListener mavMediaListener, String strCallId, int callType) {
        eCurrentState = STATE_NONE;
        eSavedState = STATE_NONE;

        peerConnection = null; oldPeerConnection = null;
        this.videoSink = null;
        offer = null; answer = null;

        this.turnSvrList = null;
        strJsonICESvrList = null;
        this.strCallId = null;
        QoEJsonMediaReport = null;

        bAudioMuted = false;
        isVideoConference = false;
        initialCallType = 0;
        queuedEvents = new ArrayList<QueuedEvent>();
        mHandler = SDKManager.getInstance().getHandlerThread();

        eCurrentState = STATE_INIT;

        this.factory = factory;

        if ((callType == 1) || (callType == 5)) {
            // call types 1 and 5 use the conference peer connection
            peerConnection = factory.initMavPeerConnection(this, true);
        } else {
            peerConnection = factory.initMavPeerConnection(this, false);
        }

        this.videoSink = videoSink;

        this.turnSvrList = turnSvrList;
        this.mavMediaListener = mavMediaListener;
        this.strCallId = strCallId;
        isVideoConference = (callType == 5);
        this.initialCallType = callType;

        // Session id is built from the creation date and time
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss-SSS");
        Date date = new Date();
        sessionId = new String(dateFormat.format(date));

        peerConnection.setSessionId(sessionId);
    }

    /**
     * The responseCode travels as the event's third argument, but no end branch reads it. Every
     * handler that reacts to EVENT_END_SESSION closes the peer connection and enters
     * STATE_END_IN_PROGRESS. A repeated endSession in that state reaches EndInProgress, which does
     * not close again.
     */
    public void endSession(int responseCode) {
        runFSM(EVENT_END_SESSION, null, responseCode);
    }

    /**
     * Replaces the sink that later steps test. With null, the restore steps that check the sink no
     * longer enable video, EVENT_UPGRADE is dropped, and a remote upgrade offer is declined at
     * once. A non-null sink is also attached to the current peer connection straight away,
     * whatever state the session is in.
     */
    public void setVideoStream(MavVideo videoSink) {
        this.videoSink = videoSink;

        // addVideoSink for Media Callback and Video Source
        if (videoSink != null) {
            factory.peerConnectionAddVideoSinkSource(peerConnection, videoSink);
        }
    }

    /**
     * Picks the source-start call according to the SDP semantics flag, Unified Plan or Plan B.
     * Unlike the FSM entry points it calls the peer connection directly, whatever the state.
     */
    public void startVideoSource(String streamLabel) {
        if (Configuration.UNIFIED_SDP_SEMANTICS) {
            peerConnection.startVideoSourceUnified(streamLabel);
        } else {
            peerConnection.startVideoSourcePlanB(streamLabel);
        }
    }

    public void stopVideoSource() {
        peerConnection.stopVideoSource();
    }

    /**
     * Camera switching goes straight to the peer connection, outside the state machine. The
     * supplied handler receives the outcome.
     */
    public void flipCamera(final CameraVideoCapturer.CameraSwitchHandler mSwitchHandler) {
        peerConnection.switchCamera(mSwitchHandler);
    }

    /**
     * An empty string sends nothing, and a null string throws NullPointerException on length().
     * Otherwise the digits are passed in one call, so "12#" reaches sendDtmf unchanged.
     */
    public void sendRfc2833Dtmf(String dialedDigits) {
        if (dialedDigits.length() > 0) {
            peerConnection.sendDtmf(dialedDigits);
        }
    }

    public String GetSessionId() {
        return sessionId;
    }

    public int getCallType() {
        return initialCallType;
    }

    /**
     * Changes the value that handlers test against 1 and 5. It also changes the value passed to
     * createPeerConnectionEx if the session is still in STATE_INIT. The true/false choice made in
     * the constructor for initMavPeerConnection is not revisited.
     */
    public void setCallType(int nCallType) {
        initialCallType = nCallType;
    }

    public String getCallID() {
        return strCallId;
    }

   /**
    * Later listener callbacks report the new id. videoSink keeps the call id it was given in
    * InitStateEventHandler.
    */
   public void setCallID(String callID)
    {
        strCallId = callID;
    }

    /**
     * Starts the caller side. In STATE_INIT this sets up the peer connection and requests an
     * offer. No other handler acts on EVENT_GET_LOCAL_OFFER, so in any other state the request is
     * dropped rather than queued.
     */
    public void getLocalSDPOffer(int callType) {
        runFSM(EVENT_GET_LOCAL_OFFER, null, callType);
    }

    /**
     * Replays only the oldest queued event per call, so a queue of three needs three calls. The
     * head is read, run through runFSM, and only then removed, so the queue still holds it while
     * it runs. If that run reaches STATE_OFFER_ANSWER_DONE, setCurrentState sees a non-empty queue
     * and notifies the listener again. The state is not rechecked here, so the event goes to
     * whichever handler matches the current state.
     */
    public void processQueuedEvents()
    {
        if (queuedEvents.size() > 0)
        {
            Log.d("MavMediaSession","Process Queued Events :: size == "+queuedEvents.size()+" :: event == "+queuedEvents.get(0).event+" :: sdp == "+queuedEvents.get(0).sdp);
            int event = queuedEvents.get(0).event;
            SessionDescription sdpOffer = queuedEvents.get(0).sdp;
            // The QueuedEvent error slot holds the callType given when the event was queued, and
            // it becomes runFSM's responseCode.
            int callType = queuedEvents.get(0).error;
            runFSM(event, sdpOffer, callType);
            queuedEvents.remove(0);
        }
    }

    /**
     * The peer's answer to the initial offer, acted on in STATE_OFFER_SENT. The same event also
     * completes a local upgrade in STATE_UPGRADE_OFFER_SENT and a local downgrade in
     * STATE_DOWNGRADE_OFFER_SENT, and it is dropped in every other state.
     */
    public void setRemoteSDPAnswer(SessionDescription sdp, int callType) {
        runFSM(EVENT_SDP_ANSWER_RECEIVED, sdp, callType);
    }

    /**
     * Acted on only in STATE_INIT, where the peer connection is set up, the offer applied and an
     * answer requested. In any other state the offer is dropped.
     */
    public void setRemoteSDPOffer(SessionDescription sdp,int status,int callType) {
        runFSM(EVENT_SDP_OFFER_RECEIVED, sdp, callType);
    }

    public void restartAudioDevices() {
    }

    /**
     * An updated offer runs at once only in the two states whose handlers accept it. In any other
     * state, including any in-progress state, it is queued and later replayed by
     * processQueuedEvents.
     */
    public void setRemoteUpdatedOffer(SessionDescription sdp,int callType) {

        if((eCurrentState == STATE_OFFER_ANSWER_DONE) || (eCurrentState == STATE_LOCAL_HOLD_ON)){
            runFSM(EVENT_SET_UPDATED_REMOTE_SDP_OFFER, sdp, callType);
        } else {
            //OFFER received in wrong state - queue it
            queuedEvents.add(new QueuedEvent(EVENT_SET_UPDATED_REMOTE_SDP_OFFER,sdp,callType));
        }
    }

    /**
     * Requests a renegotiation offer. It is handled in STATE_OFFER_ANSWER_DONE,
     * STATE_LOCAL_HOLD_ON, STATE_REMOTE_HOLD_ON, STATE_LOCAL_AND_REMOTE_HOLD_ON and
     * STATE_WAITING_FOR_RENEG. STATE_RENEGOTIATE_OFFER_SENT_TO_PEER uses it to restart offer
     * creation. In every other state it is dropped, not queued.
     */
    public void getUpdatedLocalSdpOffer(int callType) {
        runFSM(EVENT_GET_UPDATED_LOCAL_SDP_OFFER, null, callType);
    }

    /**
     * Accepted only in STATE_RENEGOTIATE_OFFER_SENT_TO_PEER, and dropped in every other state.
     */
    public void setUpdatedRemoteSdpAnswer(SessionDescription sdp,int callType) {
        runFSM(EVENT_SET_UPDATED_REMOTE_SDP_ANSWER, sdp, callType);
    }

    /**
     * Handled in STATE_OFFER_ANSWER_DONE, which builds the offer with createLocalHoldOffer. Also
     * handled in STATE_REMOTE_HOLD_ON, which builds it with createInactiveHoldOffer and enters the
     * combined hold flow.
     */
    public void localHold(int callType) {
        runFSM(EVENT_LOCAL_HOLD, null, callType);
    }

    /**
     * Only STATE_OFFER_ANSWER_DONE handles this event. It differs from localHold only in using
     * createInactiveHoldOffer, and both lead to STATE_LOCAL_HOLD_IN_PROGRESS.
     */
    public void localHoldInactive(int callType) {

        runFSM(EVENT_LOCAL_HOLD_INACTIVE, null, callType);
    }

    /**
     * The peer's answer to a local hold offer, used in STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER and
     * STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER.
     */
    public void localHoldSetRemoteAnswer(SessionDescription sdp,int callType) {
        runFSM(EVENT_LOCAL_HOLD_ANSWER_FROM_PEER, sdp, callType);
    }

    /**
     * Handled in STATE_LOCAL_HOLD_ON, STATE_REMOTE_HOLD_ON and STATE_LOCAL_AND_REMOTE_HOLD_ON.
     * Each builds its own kind of unhold offer.
     */
    public void localUnhold(int callType) {
        runFSM(EVENT_LOCAL_UNHOLD, null, callType);
    }

    /**
     * Used in STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER and
     * STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER. The answer is applied as received.
     */
    public void localUnholdSetRemoteAnswer(SessionDescription sdp, int callType) {
        runFSM(EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER, sdp, callType);
    }

    /**
     * Peer hold offers are answered from STATE_OFFER_ANSWER_DONE, STATE_LOCAL_HOLD_ON,
     * STATE_REMOTE_HOLD_ON and STATE_LOCAL_AND_REMOTE_HOLD_ON. In any other state they are
     * dropped.
     */
    public void remoteHold(SessionDescription sdp, int callType) {
        runFSM(EVENT_REMOTE_HOLD_OFFER_FROM_PEER, sdp, callType);
    }

    /**
     * Handled in STATE_REMOTE_HOLD_ON, which returns to a normal call, and in
     * STATE_LOCAL_AND_REMOTE_HOLD_ON, which leaves the local hold in place.
     */
    public void remoteUnhold(SessionDescription sdp, int callType) {
        runFSM(EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER, sdp, callType);
    }

    /**
     * Only STATE_OFFER_ANSWER_DONE acts on this, and only when a video sink is set.
     */
    public void upgradeToVideo(int callType) {
        runFSM(EVENT_UPGRADE, null, callType);
    }

    /**
     * Only STATE_OFFER_ANSWER_DONE acts on this. The offer is kept in the offer field for the
     * later accept-or-decline step.
     */
    public void upgradeRemoteVideo(SessionDescription sdp, int callType) {
        runFSM(EVENT_REMOTE_UPGRADE, sdp, callType);
    }

    /**
     * Resolves a pending remote upgrade. In STATE_REMOTE_UPGRADE_IN_PROGRESS it accepts when a
     * sink and a stored offer both exist, and declines otherwise. In STATE_OFFER_ANSWER_DONE it
     * always declines against the stored offer. The choice rests on videoSink and the stored offer
     * field.
     */
    public void remoteUpgradeAcceptDecline(SessionDescription sdp, int callType) {
        runFSM(EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE, sdp, callType);
    }

    public void downgradeToAudio(int callType) {
        runFSM(EVENT_DOWNGRADE, null, callType);
    }

    public void downgradeRemoteVideo(SessionDescription sdp, int callType) {
        runFSM(EVENT_REMOTE_DOWNGRADE, sdp, callType);
    }

    /**
     * synchronized like runFSM, so the state test and the queue add cannot interleave with a
     * transition made through another synchronized method. Mute is applied directly only in
     * STATE_OFFER_ANSWER_DONE. In every other state, hold states included, it waits in the queue
     * until that state is reached.
     */
    public synchronized void audioMute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_AUDIO_MUTE,null,callType));
        }
        else{
            runFSM(EVENT_AUDIO_MUTE, null, callType);
        }
    }

    /**
     * Same queue-or-run rule as audioMute. Running it clears bAudioMuted, so later restore steps
     * turn audio back on.
     */
    public synchronized void audioUnmute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_AUDIO_UNMUTE,null,callType));
        }
        else{
            runFSM(EVENT_AUDIO_UNMUTE, null, callType);
        }

    }

    /**
     * Same queue-or-run rule. No flag is kept for video, so later steps that enable video do not
     * take this mute into account.
     */
    public synchronized void videoMute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_VIDEO_MUTE,null,callType));
        }
        else{
            runFSM(EVENT_VIDEO_MUTE, null, callType);
        }

    }

    /**
     * Same queue-or-run rule. When run, it only enables video on the peer connection.
     */
    public synchronized void videoUnmute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_VIDEO_UNMUTE,null,callType));
        }
        else{
            runFSM(EVENT_VIDEO_UNMUTE, null, callType);
        }

    }

    /**
     * Queued under the same rule. When run, it cuts audio both ways and sets bAudioMuted.
     */
    public synchronized void allMute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_ALL_MUTE,null,callType));
        }
        else{
            runFSM(EVENT_ALL_MUTE, null, callType);
        }
    }

    /**
     * Queued under the same rule. When run, it restores audio and, if available, video in both
     * directions, and clears bAudioMuted.
     */
    public synchronized void allUnmute(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_ALL_UNMUTE,null,callType));
        }
        else{
            runFSM(EVENT_ALL_UNMUTE, null, callType);
        }

    }

    /**
     * Same queue-or-run rule. When run, it sets bAudioMuted, so later media restores leave audio
     * off until an unmute event clears the flag.
     */
    public void mtPauseRecording(int callType) {

        if(eCurrentState != STATE_OFFER_ANSWER_DONE) {
            //Event received before offer/answer is done - queue it
            queuedEvents.add(new QueuedEvent(EVENT_MT_PAUSE_RECORDING,null,callType));
        }
        else{
            runFSM(EVENT_MT_PAUSE_RECORDING, null, callType);
        }
    }

    /**
     * Handles the first negotiation step. The offer and answer branches both call
     * createPeerConnectionEx with strJsonICESvrList and initialCallType, attaching videoSink only
     * when one is set. Any event other than these two and EVENT_END_SESSION returns STATE_INIT
     * unchanged.
     */
    private int InitStateEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        Log.d(TAG, "InitStateEventHandler Begin" + " " + strCallId);
        Log.d(TAG, "STATE: " + "STATE_INIT" + strCallId);

        int nextState = STATE_INIT;
        // Caller side. The offer itself comes back through onLocalDescription as
        // EVENT_LOCAL_SDP_CREATED and is handled by OfferInProgressEventHandler.
        if (EVENT_GET_LOCAL_OFFER == nEvent) {

            //Create peerConnection, with the video sink when one is set
            if (videoSink != null) {
                // The sink is given this session's and call's ids before the connection is built
                // with it.
                videoSink.setActiveSessionId(sessionId);
                videoSink.setActiveCallId(strCallId);
                factory.createPeerConnectionEx(peerConnection, videoSink, strJsonICESvrList, initialCallType);
                // Video start is posted as a startVideoSource request through mHandler, with a
                // null stream label. The answer branch below instead calls MavMediaImpl directly.
                startVideoSourceOnMainThread(null);
                peerConnection.setVideoEnabled(true);
            }
			else {
                factory.createPeerConnectionEx(peerConnection, null, strJsonICESvrList, initialCallType);
            }

            peerConnection.createOffer();

            nextState = STATE_OFFER_IN_PROGRESS;
            Log.d(TAG, "STATE: " + "STATE_OFFER_IN_PROGRESS" + strCallId);
            return nextState;
        } else if (EVENT_SDP_OFFER_RECEIVED == nEvent) {

            //Create peerConnection, with the video sink when one is set
            if (videoSink != null) {
                // Callee side: the same setup as the offer branch, but here the video source is
                // started through the MavMediaImpl singleton.
                videoSink.setActiveSessionId(sessionId);
                videoSink.setActiveCallId(strCallId);
                factory.createPeerConnectionEx(peerConnection, videoSink, strJsonICESvrList, initialCallType);
                MavMediaImpl.getInstance().startVideoSource(sessionId,null);
                peerConnection.setVideoEnabled(true);
            }
			else {
                factory.createPeerConnectionEx(peerConnection, null, strJsonICESvrList, initialCallType);
            }

            // The remote offer, after removeIceCandidatesFromSDP, is kept in the offer field and
            // then applied. A null sdp throws NullPointerException here, after
            // createPeerConnectionEx has already run. The answer arrives as
            // EVENT_LOCAL_SDP_CREATED in AnswerInProgressEventHandler.
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            Log.v(TAG, " STATE: STATE_ANSWER_IN_PROGRESS :: offer before setRemoteDescription == " + offer.description);

            peerConnection.setRemoteDescription(offer);

            peerConnection.createAnswer();

            // The callee goes straight to waiting for its answer; this path never sets
            // STATE_OFFER_RECEIVED.
            nextState = STATE_ANSWER_IN_PROGRESS;

            Log.d(TAG, " STATE: " + "STATE_ANSWER_IN_PROGRESS" + " " + strCallId);
            return nextState;

        } else if (EVENT_END_SESSION == nEvent) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            // eCurrentState is set above, before closePeerConnection. An EVENT_END_SESSION_DONE
            // that reaches runFSM during this call on the same thread therefore goes to
            // EndInProgress, since the synchronized lock is reentrant. The end branches below
            // follow the same order.
            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, " STATE: " + "STATE_END_IN_PROGRESS" + " " + strCallId);
        }

        Log.d(TAG, "InitStateEventHandler End" + " " + strCallId);

        return nextState;
    }

    /**
     * Waits for the local offer requested from STATE_INIT. A creation failure is reported with
     * responseCode, which is 0 when it comes from onCreateSdpFailure, and the state stays here.
     * After that, only a later EVENT_LOCAL_SDP_CREATED or EVENT_END_SESSION moves it on.
     */
    private int OfferInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "OfferInProgressEventHandler Begin");

        int nextState = STATE_OFFER_IN_PROGRESS;
        Log.d(TAG, "STATE : " + "STATE_OFFER_IN_PROGRESS" + " " + strCallId);

        Log.d(TAG, "OfferInProgressEventHandler Begin");

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            // Local offers throughout the class pass through removeUnwantedCandidatesForMO and
            // local answers through removeUnwantedCandidatesForMT. Received offers pass through
            // removeIceCandidatesFromSDP, while received answers are applied unchanged.
            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferSuccess(strCallId, sessionId, offer.description);
            }
            nextState = STATE_OFFER_SENT;
            Log.d(TAG, "STATE: " + "STATE_OFFER_SENT" + " " + strCallId);
            return nextState;

        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + strCallId);
        }

        Log.d(TAG, "OfferInProgressEventHandler End");

        return nextState;
    }

    /**
     * Waits for the peer's answer to the initial offer. The answer is applied as received, and the
     * outcome returns through onRemoteDescriptionSet as a success or failure event.
     */
    private int OfferSentEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "OfferSentEventHandler Begin");
        Log.d(TAG, "STATE : " + "STATE_OFFER_SENT" + " " + "CallId:" + strCallId);

        int nextState = STATE_OFFER_SENT;

        if (nEvent == EVENT_SDP_ANSWER_RECEIVED) {

            // set RemoteDescription of RemotePeer
            peerConnection.setRemoteDescription(sdp);
		    // For call types 1 and 5, an answer that isCallDowngraded flags is announced through
		    // onCallDowngraded. The state moves on either way.
		    if ((initialCallType == 1) || (initialCallType == 5)) {
                if (peerConnection.isCallDowngraded(sdp.description)) {
                    mavMediaListener.onCallDowngraded(strCallId, sessionId);
                }
		    }

            nextState = STATE_ANSWER_RECEIVED;

            Log.d(TAG, "STATE:" + "STATE_ANSWER_RECEIVED" + " " + "CallId:" + strCallId);
            return nextState;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE:" + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);
        }

        Log.d(TAG, "OfferSentEventHandler End" + " " + "CallId:" + strCallId);

        return nextState;
    }

    /**
     * Waits for the result of applying the peer's answer. A failure is reported and the session
     * stays here, so a later EVENT_REMOTE_SDP_SET_SUCCESS can still complete it.
     */
    private int AnswerReceivedEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "AnswerReceivedEventHandler Begin" + " " + "CallId:" + strCallId);

        int nextState = STATE_ANSWER_RECEIVED;

        Log.d(TAG, "STATE: " + "STATE_ANSWER_RECEIVED" + " " + "CallId:" + strCallId);

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {

            // Inform MsApp about success
            if (mavMediaListener != null) {
                mavMediaListener.onSetRemoteSDPAnswerSuccess(strCallId, sessionId);
            }

            // bAudioMuted is written only by events in STATE_OFFER_ANSWER_DONE, so on the first
            // negotiation it is still false and audio is enabled here.
            if (bAudioMuted == false) {
                peerConnection.setAudioEnabled(true);
            }

            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }
            // Reaching STATE_OFFER_ANSWER_DONE is what lets setCurrentState announce any mute or
            // updated-offer events queued during negotiation.
            nextState = STATE_OFFER_ANSWER_DONE;
            Log.d(TAG, "STATE: " + "STATE_OFFER_ANSWER_DONE" + " " + "CallId:" + strCallId);
            return nextState;

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
            }

            nextState = STATE_ANSWER_RECEIVED;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        }

        Log.d(TAG, "AnswerReceivedEventHandler End" + " " + "CallId:" + strCallId);

        return nextState;
    }

    /**
     * Handles the settled call. Renegotiation, hold, upgrade and downgrade flows take their first
     * step here, and most of them return here. Mute, ICE and upgrade-decline events are acted on
     * in place, keeping the state.
     */
    private int OfferAnswerDoneEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "OfferAnswerDoneEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_OFFER_ANSWER_DONE" + " " + "CallId: " + strCallId + " :: isAudioMuted == " + bAudioMuted);

        int nextState = STATE_OFFER_ANSWER_DONE;

        // A null peerConnection drops the event and keeps the state.
        if (peerConnection == null) {
            Log.d(TAG, " peerConnection is null. Unexpected Failure !");
            return nextState;
        }

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_SET_UPDATED_REMOTE_SDP_OFFER) {
            // eSavedState tells RenegotiateAnswerInProgressEventHandler to return to this state
            // and to turn media back on.
            eSavedState = STATE_OFFER_ANSWER_DONE;

            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            Log.v(TAG, " STATE: STATE_OFFER_ANSWER_DONE :: offer before setRemoteOfferOnReneg == " + offer.description);

            // set RemoteDescription of RemotePeer
            peerConnection.setRemoteOfferOnReneg(offer);

		    // Call types 1 and 5 check the offer for a downgrade, and every other type checks it
		    // for an upgrade. Both only notify the listener; the answer below is created either
		    // way.
		    if ((initialCallType == 1) || (initialCallType == 5)) {
                if (peerConnection.isCallDowngraded(offer.description)) {
                    mavMediaListener.onCallDowngraded(strCallId, sessionId);
                }
		    } else {
                if (peerConnection.isCallUpgraded(offer.description)) {
                    mavMediaListener.onCallUpgraded(strCallId, sessionId);
                }
            }

            peerConnection.CreateAnswerForReneg();

            nextState = STATE_RENEGOTIATE_ANSWER_IN_PROGRESS;

        } else if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {

            //Save current State
            eSavedState = STATE_OFFER_ANSWER_DONE;
            // The state is set before createRenegOffer. An EVENT_LOCAL_SDP_CREATED delivered on
            // this thread while that call is still running therefore reaches
            // RenegotiateOfferInProgressEventHandler.
            eCurrentState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
            peerConnection.createRenegOffer();

            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        } else if (nEvent == EVENT_LOCAL_HOLD) {
            // Both directions are cut before the hold offer is built. bAudioMuted is left alone,
            // so the restore after a failed hold still respects an earlier audio mute.
            peerConnection.setAudioEnabled(false);
            peerConnection.setVideoEnabled(false);
            peerConnection.createLocalHoldOffer();

            nextState = STATE_LOCAL_HOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_LOCAL_HOLD_INACTIVE) {
            // Same as EVENT_LOCAL_HOLD, except the offer comes from createInactiveHoldOffer. Both
            // wait in STATE_LOCAL_HOLD_IN_PROGRESS.
            peerConnection.setAudioEnabled(false);
            peerConnection.setVideoEnabled(false);
            peerConnection.createInactiveHoldOffer();

            nextState = STATE_LOCAL_HOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_REMOTE_HOLD_OFFER_FROM_PEER) {
            // Only audio is disabled for a peer hold; the video setting is left as it was.
            peerConnection.setAudioEnabled(false);
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            peerConnection.setRemoteDescriptionOnRemoteHold(offer);
            peerConnection.createAnswerOnRemoteHold();

            nextState = STATE_REMOTE_HOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_UPGRADE) {

            // Without a sink the upgrade is dropped and the state stays STATE_OFFER_ANSWER_DONE.
            // setCurrentState still runs and may announce queued events.
            if (videoSink == null) {
                return nextState;
            }

            // Capture, sink attachment, source start, enabling and video addition happen in this
            // order. The session then waits for EVENT_LOCAL_SDP_CREATED in
            // UpgradeInProgressEventHandler.
            factory.startVideoCapture();
            factory.peerConnectionAddVideoSinkSource(peerConnection, videoSink);
            MavMediaImpl.getInstance().startVideoSource(sessionId, "UPGRD");
            peerConnection.setVideoEnabled(true);
            factory.peerConnectionAddVideo(peerConnection, videoSink);

            nextState = STATE_UPGRADE_IN_PROGRESS;
        } else if (nEvent == EVENT_REMOTE_UPGRADE) {

            // The offer is stored before branching, because the accept-or-decline step later reads
            // it from the offer field.
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));

            // With a sink, local capture starts now but no answer is made yet. The session waits
            // in STATE_REMOTE_UPGRADE_IN_PROGRESS for remoteUpgradeAcceptDecline to choose.
            // Without a sink, the decline answer is requested at once and arrives in the same
            // state.
            if (videoSink != null) {
                //add video sink and startVideoSource
                factory.startVideoCapture();
                factory.peerConnectionAddVideoSinkSource(peerConnection, videoSink);
                MavMediaImpl.getInstance().startVideoSource(sessionId, "UPGRE");
            } else {
                //decline immediately
                peerConnection.declineVideoUpgradeSetRemoteDescription(offer);
                peerConnection.declineVideoCreateAnswer();
            }

            nextState = STATE_REMOTE_UPGRADE_IN_PROGRESS;

        } else if (nEvent == EVENT_DOWNGRADE) {
            // The session then waits for the downgrade offer in DowngradeInProgressEventHandler.
            peerConnection.downgradeVideo();

            nextState = STATE_DOWNGRADE_IN_PROGRESS;
        } else if (nEvent == EVENT_REMOTE_DOWNGRADE) {
            // The peer's downgrade offer is applied and answered at once. The answer is handled by
            // RemoteDowngradeInProgressEventHandler.
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            peerConnection.downgradeRemoteVideo(offer);
            peerConnection.downgradeRemoteVideoCreateAnswer();

            nextState = STATE_REMOTE_DOWNGRADE_IN_PROGRESS;
        } else if (nEvent == EVENT_AUDIO_MUTE) {
            // Later restore steps check bAudioMuted before re-enabling audio, for example after a
            // failed hold, an unhold or a renegotiation.
            peerConnection.setAudioEnabled(false);
            bAudioMuted = true;
        } else if (nEvent == EVENT_AUDIO_UNMUTE) {
            peerConnection.setAudioEnabled(true);
            bAudioMuted = false;
        } else if (nEvent == EVENT_VIDEO_MUTE) {
            // No flag is kept for video, so later steps that enable video do not see this mute.
            peerConnection.setVideoEnabled(false);
        } else if (nEvent == EVENT_VIDEO_UNMUTE) {
            peerConnection.setVideoEnabled(true);
        } else if (nEvent == EVENT_ALL_MUTE) {
            // Audio is set with (false, false), and video with (true, false) only if
            // isVideoAvailable reports video. bAudioMuted is set so later restores keep audio off.
            peerConnection.setBidirectionalAudio(false, false);
            if (peerConnection.isVideoAvailable()) {
                peerConnection.setBidirectionalVideo(true, false);
            }
            bAudioMuted = true;
        } else if (nEvent == EVENT_ALL_UNMUTE) {
            // Steps run in this order: recording on, remote ICE candidates drained, audio both
            // ways, then video both ways if available.
            peerConnection.setAudioRecording(true);
            peerConnection.drainRemoteIceCandidates();
            peerConnection.setBidirectionalAudio(true, true);
            if (peerConnection.isVideoAvailable()) {
                peerConnection.setBidirectionalVideo(true, true);
            }
            // restartPlayRecord runs only under Plan B, and only when checkForRecorderError is
            // true or RESTART_AUDIO_ON_ANSWER is set. For example, a recorder error with the
            // restart flag false and UNIFIED_SDP_SEMANTICS false restarts. Any case with
            // UNIFIED_SDP_SEMANTICS true does not.
            if ((factory.checkForRecorderError() || Configuration.RESTART_AUDIO_ON_ANSWER) && (!Configuration.UNIFIED_SDP_SEMANTICS)) {
                peerConnection.restartPlayRecord();
            }
            bAudioMuted = false;
	} else if (nEvent == EVENT_MT_PAUSE_RECORDING) {
			// Sets bAudioMuted like a mute, so later restores leave audio off until
			// EVENT_AUDIO_UNMUTE or EVENT_ALL_UNMUTE clears it.
			peerConnection.mtPauseRecording();
			bAudioMuted = true;
	    } else if (nEvent == EVENT_ICE_DISCONNECTED) {
            // ICE disconnects reach the listener only from this state. Every other handler drops
            // EVENT_ICE_DISCONNECTED.
            if (mavMediaListener != null) {
                mavMediaListener.onIceDisconnected(strCallId, sessionId);
            }
        } else if (nEvent == EVENT_ICE_CONNECTED) {
            // EVENT_ICE_CONNECTED is forwarded from here and from the renegotiate
            // offer-in-progress, offer-sent and answer-received states. Elsewhere it is dropped.
            if (mavMediaListener != null) {
                mavMediaListener.onIceConnected(strCallId, sessionId);
            }
        } else if (nEvent == EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE) {

            // In this state the event always declines. Capture stops, video is detached and
            // disabled, its track is removed and re-adding a sink is blocked. The stored offer is
            // then answered with a decline.
            factory.stopVideoCapture();
            factory.peerConnectionRemoveVideo(peerConnection);
            peerConnection.setVideoEnabled(false);
            peerConnection.removeVideoTrack();
            peerConnection.disableAddingVideoSinkAfterDeclined();

            // decline the pending upgrade offer
            peerConnection.declineVideoUpgradeSetRemoteDescription(offer);
            peerConnection.declineVideoCreateAnswer();

            // The decline answer then arrives as EVENT_LOCAL_SDP_CREATED in
            // RemoteUpgradeInProgressEventHandler, which returns to STATE_OFFER_ANSWER_DONE.
            nextState = STATE_REMOTE_UPGRADE_IN_PROGRESS;
        }

        return nextState;
    }

    /**
     * Answers a peer hold offer received while the local side already holds; it is reached from
     * STATE_LOCAL_HOLD_ON and STATE_LOCAL_AND_REMOTE_HOLD_ON. Both failure kinds are reported
     * through onSetRemoteSDPAnswerFailure and keep the state. The answer leads to
     * STATE_LOCAL_AND_REMOTE_HOLD_ON.
     */
    private int LocalAndRemoteHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "LocalAndRemoteHoldInProgressEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS" + " " + "CallId: " + strCallId);

        int nextState = STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMT(sdp.description));
            answer = sdp2;

            mavMediaListener.onRemoteHoldAnswer(strCallId, sessionId, answer.description);
            nextState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
        }

        return nextState;
    }

    /**
     * Answers a peer unhold offer received while both sides hold. Success goes to
     * STATE_LOCAL_HOLD_ON with no media re-enabled, so a local unhold is still needed to resume.
     * Failures are reported and keep the state.
     */
    private int LocalAndRemoteUnholdInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "LocalAndRemoteUnholdInProgressEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS" + " " + "CallId: " + strCallId);

        int nextState = STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMT(sdp.description));

            answer = sdp2;

            mavMediaListener.onRemoteUnHoldAnswer(strCallId, sessionId, answer.description);
            nextState = STATE_LOCAL_HOLD_ON;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        }

        return nextState;
    }

    /**
     * Builds the local hold offer started from STATE_REMOTE_HOLD_ON. Only EVENT_LOCAL_SDP_CREATED
     * and EVENT_END_SESSION change the state, so a creation failure leaves the session here.
     */
    private int RemoteAndLocalHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalHoldInProgressEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            offer = sdp2;

            if (mavMediaListener != null) {
                mavMediaListener.onLocalHoldOffer(strCallId, sessionId, offer.description);
            }

            nextState = STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER;
        }

        return nextState;
    }

    /**
     * Applies the peer's answer to the combined hold offer. The video track is removed before the
     * answer is set.
     */
    private int RemoteAndLocalHoldOfferSentToPeerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalHoldOfferSentToPeerEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_LOCAL_HOLD_ANSWER_FROM_PEER) {
            peerConnection.removeVideoTrack();
            peerConnection.setRemoteDescription(sdp);

            nextState = STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER;
        }

        return nextState;
    }

    /**
     * Success gives STATE_LOCAL_AND_REMOTE_HOLD_ON and notifies the listener. Any other event, a
     * failure included, keeps the state.
     */
    private int RemoteAndLocalHoldSetAnswerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalHoldSetAnswerEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {
            nextState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
            if (mavMediaListener != null) {
                mavMediaListener.onLocalHoldSetRemoteSDPAnswerSuccess(strCallId, sessionId);
            }
        }

        return nextState;
    }

    /**
     * Builds the local unhold offer started from STATE_LOCAL_AND_REMOTE_HOLD_ON. On creation
     * failure the session returns to that hold state.
     */
    private int RemoteAndLocalUnholdInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalUnholdInProgressEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            offer = sdp2;

            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldOffer(strCallId, sessionId, offer.description);
            }

            nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }

            nextState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
        }

        return nextState;
    }

    /**
     * Applies the peer's answer to the local unhold offer as received. The outcome comes back
     * through onRemoteDescriptionSet.
     */
    private int RemoteAndLocalUnholdOfferSentToPeerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalUnholdOfferSentToPeerEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER) {
            peerConnection.setRemoteDescription(sdp);

            nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER;
        }

        return nextState;
    }

    /**
     * Success lifts only the local hold. The session goes to STATE_REMOTE_HOLD_ON and no media is
     * re-enabled here. A failure returns to STATE_LOCAL_AND_REMOTE_HOLD_ON.
     */
    private int RemoteAndLocalUnholdSetAnswerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RemoteAndLocalUnholdSetAnswerEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER" + " " + "CallId: " + strCallId);

        int nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {
            nextState = STATE_REMOTE_HOLD_ON;
            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldSetRemoteSDPAnswerSuccess(strCallId, sessionId);
            }
        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            //Handle reneg failure
            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
            }

            nextState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
        }

        return nextState;
    }

    /**
     * Both sides hold. Peer hold or unhold offers are answered, a local unhold offer is built, or
     * a renegotiation offer is made with createRenegOfferWithRemoteHold. Mute requests made in
     * this state are queued rather than handled here.
     */
    private int LocalAndRemoteHoldOnEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "LocalAndRemoteHoldOnEventHandler begin" + " " + "CallId: " + strCallId);
        Log.d(TAG, "STATE : " + "STATE_LOCAL_AND_REMOTE_HOLD_ON" + " " + "CallId: " + strCallId);

        int nextState = STATE_LOCAL_AND_REMOTE_HOLD_ON;

        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        } else if (nEvent == EVENT_REMOTE_HOLD_OFFER_FROM_PEER) {

            // The answer to a new peer hold offer goes through LocalAndRemoteHoldInProgressEventHandler,
            // whose success returns to STATE_LOCAL_AND_REMOTE_HOLD_ON.
            eSavedState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
            // Both directions are disabled again before the repeated hold offer is applied.
            peerConnection.setAudioEnabled(false);
            peerConnection.setVideoEnabled(false);

            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));

            peerConnection.setRemoteDescriptionOnRemoteHold(offer);
            peerConnection.createAnswerOnRemoteHold();

            nextState = STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_LOCAL_UNHOLD) {

            // With a sink, only a log line is written; the offer builder below is the same either
            // way.
            if (videoSink != null) {

                Log.d(TAG, "isVideoConference:" + isVideoConference + "CallID:" + strCallId);
            }

            // Unified Plan and Plan B use separate unhold offer builders. Both lead to
            // RemoteAndLocalUnholdInProgressEventHandler.
            if(Configuration.UNIFIED_SDP_SEMANTICS) {
                peerConnection.createLocalUnholdOfferUnified();
            }
            else {
                peerConnection.createLocalUnholdOfferPlanB();
            }

            nextState = STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER) {
            // The peer's unhold is answered while the local hold stays in place.
            // LocalAndRemoteUnholdInProgressEventHandler handles the answer.
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));

            peerConnection.setRemoteDescriptionOnRemoteUnHold(offer);
            peerConnection.createAnswerOnRemoteUnHold();

            nextState = STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {

            //Save current State
            eSavedState = STATE_LOCAL_AND_REMOTE_HOLD_ON;
            // The state is preset as in STATE_OFFER_ANSWER_DONE. eSavedState brings the session
            // back here after renegotiation without turning media on, since
            // RenegotiateAnswerInProgressEventHandler restores media only for
            // STATE_OFFER_ANSWER_DONE.
            eCurrentState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;

            peerConnection.createRenegOfferWithRemoteHold();

            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        }

        return nextState;
    }

    /**
     * Only EVENT_END_SESSION is handled; every other event keeps the state.
     */
    private int OfferReceivedEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        int nextState = STATE_OFFER_RECEIVED;
        Log.d(TAG, "OfferReceivedEventHandler Begin" + " " + "CallId:" + strCallId);
        Log.d(TAG, " STATE:" + "STATE_OFFER_RECEIVED" + " " + "CallId" + strCallId);
        if (nEvent == EVENT_END_SESSION) {
            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            Log.d(TAG, "STATE: " + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);
            factory.closePeerConnection(peerConnection);

        }

        Log.d(TAG, "OfferReceivedEventHandler End" + " " + "CallId:" + strCallId);

        return nextState;
    }

    /**
     * Waits for the local answer requested from STATE_INIT. Unlike the caller path, video is
     * enabled here whether or not a sink is set. A remote-description failure is reported with
     * onSetRemoteSDPOfferFailure and the state stays.
     */
    private int AnswerInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        int nextState = STATE_ANSWER_IN_PROGRESS;
        Log.d(TAG, "AnswerInProgressEventHandler Begin" + " " + "CallId:" + strCallId);
        Log.d(TAG, "STATE:" + "STATE_ANSWER_IN_PROGRESS" + " " + "CallId:" + strCallId);
        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            answer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMT(sdp.description));

            if (mavMediaListener != null) {
                mavMediaListener.onLocalSdpAnswer(strCallId, sessionId, answer.description);
            }
			// Completing the answer reaches STATE_OFFER_ANSWER_DONE, which lets setCurrentState
			// announce queued events.
			nextState = STATE_OFFER_ANSWER_DONE;

            Log.d(TAG, "STATE:" + "STATE_OFFER_ANSWER_DONE" + " " + "CallId:" + strCallId);

            // start audio mic
            if (bAudioMuted == false) {
                peerConnection.setAudioEnabled(true);
            }

            peerConnection.setVideoEnabled(true);
            return nextState;
        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onSetRemoteSDPOfferFailure(strCallId, sessionId, responseCode);
            }
        } else if (nEvent == EVENT_END_SESSION) {
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;
            Log.d(TAG, "STATE:" + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);
            factory.closePeerConnection(peerConnection);

        }

        Log.d(TAG, "AnswerInProgressEventHandler End" + " " + "CallId:" + strCallId);

        return nextState;
    }

    /**
     * Terminal state: every event returns STATE_END_IN_PROGRESS, so no later request can restart
     * the session. Only EVENT_END_SESSION_DONE, from onPeerConnectionClosed, reaches the listener.
     * It carries the last report stored by onMediaStatsUpdate, or null if none arrived.
     */
    private int EndInProgress(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "EndInProgress Begin" + " " + "CallId:" + strCallId);
        Log.d(TAG, "STATE:" + "STATE_END_IN_PROGRESS" + " " + "CallId:" + strCallId);

        if (nEvent == EVENT_END_SESSION_DONE) {
            if (mavMediaListener != null) {
                //Supply Final QoE report
                mavMediaListener.onSessionEnded(strCallId, sessionId, QoEJsonMediaReport);
            }
        }

        Log.d(TAG, "EndInProgress End" + " " + "CallId:" + strCallId);

        return STATE_END_IN_PROGRESS;
    }

    /**
     * Waits for the local answer to an updated remote offer. After reporting it, the session
     * returns to eSavedState. Media is re-enabled only when that state is STATE_OFFER_ANSWER_DONE;
     * for example, a saved STATE_LOCAL_HOLD_ON returns there with audio and video still off.
     */
    private int RenegotiateAnswerInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {
        Log.d(TAG, "RenegotiateAnswerInProgressEventHandler Begin" + " " + "CallId:" + strCallId);
        Log.d(TAG, "STATE: " + "STATE_RENEGOTIATE_ANSWER_IN_PROGRESS" + " " + "CallId:" + strCallId);

        int nextState = STATE_RENEGOTIATE_ANSWER_IN_PROGRESS;
        if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            answer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMT(sdp.description));
            // Inform MsApp about local SDP for final ACK
            if (mavMediaListener != null) {
                mavMediaListener.onLocalSdpAnswer(strCallId, sessionId, answer.description);
            }

            if (eSavedState == STATE_OFFER_ANSWER_DONE) {
                if (videoSink != null) {
                    peerConnection.setVideoEnabled(true);
                }

                if (bAudioMuted == false) {
                    peerConnection.setAudioEnabled(true);
                }
            }

            // go back to the state saved before renegotiation
            nextState = eSavedState;

        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            // A creation failure is reported but the session stays here, waiting for an answer or
            // an end.
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }
        } else if (nEvent == EVENT_END_SESSION) {
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }
        return nextState;
    }

    /**
     * Waits for the renegotiation offer. It is filtered and reported with onLocalSdpOffer, and the
     * session waits for the peer's answer in STATE_RENEGOTIATE_OFFER_SENT_TO_PEER. A creation
     * failure keeps the state.
     */
    private int RenegotiateOfferInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        if (nEvent == EVENT_LOCAL_SDP_CREATED)
        {
            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            // Inform MsApp about local SDP for final ACK
            if (mavMediaListener != null) {
                mavMediaListener.onLocalSdpOffer(strCallId, sessionId, offer.description);
            }
            nextState = STATE_RENEGOTIATE_OFFER_SENT_TO_PEER;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }
        } else if (nEvent == EVENT_END_SESSION) {
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        } else if (nEvent == EVENT_ICE_CONNECTED) {
            if (mavMediaListener != null) {
                mavMediaListener.onIceConnected(strCallId, sessionId);
            }
        }

        return nextState;
    }

    /**
     * The peer's answer is applied as received, with the same downgrade check for call types 1 and
     * 5 as the initial answer.
     */
    private int RenegotiateOfferSentEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_RENEGOTIATE_OFFER_SENT_TO_PEER;

        if (nEvent == EVENT_SET_UPDATED_REMOTE_SDP_ANSWER) {
            peerConnection.setRemoteDescription(sdp);
	        if ((initialCallType == 1) || (initialCallType == 5)) {
                if (peerConnection.isCallDowngraded(sdp.description)) {
                    mavMediaListener.onCallDowngraded(strCallId, sessionId);
                }
			}
            nextState = STATE_RENEGOTIATE_ANSWER_RECEIVED;
        } else if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {
            // A repeated renegotiation request restarts offer creation and keeps the eSavedState
            // recorded by the first request.
            eCurrentState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
            peerConnection.createRenegOffer();

            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        } else if (nEvent == EVENT_ICE_CONNECTED) {
            if (mavMediaListener != null) {
                mavMediaListener.onIceConnected(strCallId, sessionId);
            }
        }

        return nextState;
    }

    /**
     * Outcome of applying the peer's renegotiation answer. Success and failure both return to
     * eSavedState, so a failed renegotiation leaves the call in the state it came from.
     */
    private int RenegotiateAnswerReceivedEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_RENEGOTIATE_ANSWER_RECEIVED;

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {
            // On success the media settings are left as they are, unlike the failure branch below.
            nextState = eSavedState;

            // notify msapp about the successful setting of remote answer
            if (mavMediaListener != null) {
                mavMediaListener.onSetRemoteSDPAnswerSuccess(strCallId, sessionId);
            }
        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            //Handle reneg failure
            // On failure, video, and audio unless muted, are turned on unless the saved state is a
            // hold state.
            if ((eSavedState != STATE_LOCAL_HOLD_ON) && (eSavedState != STATE_REMOTE_HOLD_ON)
                    && (eSavedState != STATE_LOCAL_AND_REMOTE_HOLD_ON)) {
                // For example, a saved STATE_WAITING_FOR_RENEG or STATE_OFFER_ANSWER_DONE enables
                // video and, with bAudioMuted false, audio. A saved STATE_REMOTE_HOLD_ON enables
                // nothing.
                peerConnection.setVideoEnabled(true);
                if (!bAudioMuted)
                    peerConnection.setAudioEnabled(true);
            }

            if (mavMediaListener != null) {
                mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
            }

            nextState = eSavedState;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        } else if (nEvent == EVENT_ICE_CONNECTED) {
            if (mavMediaListener != null) {
                mavMediaListener.onIceConnected(strCallId, sessionId);
            }
        }

        return nextState;
    }

    /**
     * Waits for the hold offer, which is only started from STATE_OFFER_ANSWER_DONE. On creation
     * failure the hold is abandoned. Audio (unless bAudioMuted) and video (with a sink) are turned
     * back on, and the session returns to STATE_OFFER_ANSWER_DONE.
     */
    private int LocalHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_HOLD_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            if (mavMediaListener != null) {
                mavMediaListener.onLocalHoldOffer(strCallId, sessionId, offer.description);
            }

            nextState = STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }

            if (!bAudioMuted) {
                peerConnection.setAudioEnabled(true);
            }
            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }

            nextState = STATE_OFFER_ANSWER_DONE;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * The peer's answer to the hold offer is applied as received. Its outcome comes back through
     * onRemoteDescriptionSet.
     */
    private int LocalHoldOfferSentToPeerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER;

        if (nEvent == EVENT_LOCAL_HOLD_ANSWER_FROM_PEER) {
			peerConnection.setRemoteDescription(sdp);

            nextState = STATE_LOCAL_HOLD_SET_ANSWER;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Success enters STATE_LOCAL_HOLD_ON.
     */
    private int LocalHoldSetAnswerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_HOLD_SET_ANSWER;

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {
            nextState = STATE_LOCAL_HOLD_ON;
			if (mavMediaListener != null) {
				mavMediaListener.onLocalHoldSetRemoteSDPAnswerSuccess(strCallId, sessionId);
			}

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            // A rejected hold answer undoes the hold the same way as a creation failure, returning
            // to STATE_OFFER_ANSWER_DONE with media restored.
            if (mavMediaListener != null) {
                mavMediaListener.onLocalHoldSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
            }
            if (!bAudioMuted) {
                peerConnection.setAudioEnabled(true);
            }
            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }

            nextState = STATE_OFFER_ANSWER_DONE;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Local hold is in force. An unhold, a renegotiation request, a peer hold or an updated peer
     * offer each start a flow from here. Mute requests are queued before they reach this state.
     */
    private int LocalHoldOnEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_HOLD_ON;

        if (nEvent == EVENT_LOCAL_UNHOLD) {

            if (videoSink != null) {
                Log.d(TAG, "isVideoConference:" + isVideoConference + "CallID:" + strCallId);
            }

            if(Configuration.UNIFIED_SDP_SEMANTICS) {
                peerConnection.createLocalUnholdOfferUnified();
            }
            else {
                peerConnection.createLocalUnholdOfferPlanB();
            }

            nextState = STATE_LOCAL_UNHOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {

            eSavedState = STATE_LOCAL_HOLD_ON;
            eCurrentState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;

            // The renegotiation offer is built with the "sendonly" direction attribute.
            // eSavedState brings the session back here afterward with media still off.
            peerConnection.createRenegOfferWithDirAttribute("sendonly");
            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        } else if (nEvent == EVENT_REMOTE_HOLD_OFFER_FROM_PEER) {
			// eSavedState is set to the combined hold state; only the renegotiate answer handlers
			// read it.
			eSavedState = STATE_LOCAL_AND_REMOTE_HOLD_ON;

            peerConnection.setAudioEnabled(false);
			peerConnection.setVideoEnabled(false);
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));

            peerConnection.setRemoteDescriptionOnRemoteHold(offer);
            peerConnection.createAnswerOnRemoteHold();

            nextState = STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        } else if (nEvent == EVENT_SET_UPDATED_REMOTE_SDP_OFFER) {
            // An updated offer answered from hold returns here through eSavedState without
            // re-enabling media. This state makes no upgrade check. A detected downgrade also
            // removes the video track before the listener is notified.
            eSavedState = STATE_LOCAL_HOLD_ON;
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            Log.v(TAG, " STATE: STATE_LOCAL_HOLD_ON :: offer before setRemoteOfferOnReneg == " + offer.description);
            peerConnection.setRemoteOfferOnReneg(offer);

            if ((initialCallType == 1) || (initialCallType == 5)) {
                if (peerConnection.isCallDowngraded(offer.description)) {
                    peerConnection.removeVideoTrack();
                    mavMediaListener.onCallDowngraded(strCallId, sessionId);
                }
            }

            peerConnection.CreateAnswerForReneg();
            nextState = STATE_RENEGOTIATE_ANSWER_IN_PROGRESS;

        }

        return nextState;
    }

    /**
     * Waits for the unhold offer, whether it was started from STATE_LOCAL_HOLD_ON or
     * STATE_REMOTE_HOLD_ON. A creation failure goes to STATE_LOCAL_HOLD_ON in both cases.
     */
    private int LocalUnHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_UNHOLD_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldOffer(strCallId, sessionId, offer.description);
            }

            nextState = STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            if (mavMediaListener != null) {
                mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);
            }

            nextState = STATE_LOCAL_HOLD_ON;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * The peer's answer to the unhold offer is applied as received. The result comes back through
     * onRemoteDescriptionSet.
     */
    private int LocalUnholdSentToPeerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER;

        if (nEvent == EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER) {

            peerConnection.setRemoteDescription(sdp);

            nextState = STATE_LOCAL_UNHOLD_SET_ANSWER;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Success resumes the call and returns to STATE_OFFER_ANSWER_DONE, which can announce queued
     * events. A failure returns to STATE_LOCAL_HOLD_ON.
     */
    private int LocalUnholdSetAnswerEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_LOCAL_UNHOLD_SET_ANSWER;

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {
            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldSetRemoteSDPAnswerSuccess(strCallId, sessionId);
            }

            if (!bAudioMuted) {
                peerConnection.setAudioEnabled(true);
            }
            // Video is enabled here without the sink check used by most other restore steps.
            peerConnection.setVideoEnabled(true);

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            // Inform Failure
            if (mavMediaListener != null) {
                mavMediaListener.onLocalUnHoldSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
            }

            nextState = STATE_LOCAL_HOLD_ON;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Answers a peer hold offer. The answer is reported through onRemoteHoldAnswer and the session
     * enters STATE_REMOTE_HOLD_ON. Both failure kinds are reported through
     * onSetRemoteSDPAnswerFailure and keep the state.
     */
    private int RemoteHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_REMOTE_HOLD_IN_PROGRESS;

        if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMT(sdp.description));
            answer = sdp2;
            // Inform MsApp about local SDP for final ACK
            mavMediaListener.onRemoteHoldAnswer(strCallId, sessionId, answer.description);

            nextState = STATE_REMOTE_HOLD_ON;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * The peer holds the call. A peer unhold is answered, and a repeated peer hold is answered
     * again. A local hold builds an inactive offer and enters the combined hold flow. A
     * renegotiation request uses createRenegOfferWithRemoteHold, and a local unhold sends a
     * "sendrecv" offer.
     */
    private int RemoteHoldOnEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_REMOTE_HOLD_ON;

        if (nEvent == EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER) {
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));

            peerConnection.setRemoteDescriptionOnRemoteUnHold(offer);
            peerConnection.createAnswerOnRemoteUnHold();

            nextState = STATE_REMOTE_UNHOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_REMOTE_HOLD_OFFER_FROM_PEER) {
            eSavedState = STATE_REMOTE_HOLD_ON;
            peerConnection.setAudioEnabled(false);
            offer = new SessionDescription(sdp.type, peerConnection.removeIceCandidatesFromSDP(sdp.description));
            peerConnection.setRemoteDescriptionOnRemoteHold(offer);
            peerConnection.createAnswerOnRemoteHold();

            nextState = STATE_REMOTE_HOLD_IN_PROGRESS;

        } else if (nEvent == EVENT_LOCAL_HOLD) {

            peerConnection.setAudioEnabled(false);
		    peerConnection.setVideoEnabled(false);
            peerConnection.createInactiveHoldOffer();

            nextState = STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {

            //save current state
            eSavedState = STATE_REMOTE_HOLD_ON;

            eCurrentState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;

            peerConnection.createRenegOfferWithRemoteHold();

        } else if (nEvent == EVENT_LOCAL_UNHOLD) {

            // eSavedState and the preset state are written before
            // createRenegOfferWithDirAttribute. An EVENT_LOCAL_SDP_CREATED delivered during that
            // call on this thread therefore goes to LocalUnHoldInProgressEventHandler.
            eSavedState = STATE_OFFER_ANSWER_DONE;
            eCurrentState = STATE_LOCAL_UNHOLD_IN_PROGRESS;
            peerConnection.createRenegOfferWithDirAttribute("sendrecv");

            // Audio (unless muted) and video (with a sink) are enabled now, before the peer has
            // answered the unhold offer.
            if (!bAudioMuted) {
                peerConnection.setAudioEnabled(true);
            }

            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }

            nextState = STATE_LOCAL_UNHOLD_IN_PROGRESS;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Answers a peer unhold. The answer is reported, audio (unless bAudioMuted) and video (with a
     * sink) are enabled, and the session returns to STATE_OFFER_ANSWER_DONE. Failures are reported
     * and keep the state.
     */
    private int RemoteUnHoldInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_REMOTE_UNHOLD_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            SessionDescription sdp2 = new SessionDescription(sdp.type,
                    peerConnection.removeUnwantedCandidatesForMT(sdp.description));
            answer = sdp2;

            // Inform MsApp about local SDP for final ACK
            mavMediaListener.onRemoteUnHoldAnswer(strCallId, sessionId, answer.description);

            if (bAudioMuted == false) {
                peerConnection.setAudioEnabled(true);
            }

            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {
            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Waits for the upgrade offer. A created offer is reported with onLocalSdpOffer and the
     * session waits for the peer in STATE_UPGRADE_OFFER_SENT. A creation failure returns to
     * STATE_OFFER_ANSWER_DONE.
     */
    private int UpgradeInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_UPGRADE_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            mavMediaListener.onLocalSdpOffer(strCallId, sessionId, offer.description);

            nextState = STATE_UPGRADE_OFFER_SENT;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {

            mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * The peer's answer goes to upgradeVideoSetRemoteDescription rather than setRemoteDescription,
     * and the outcome arrives through onRemoteDescriptionSet.
     */
    private int UpgradeOfferSentEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_UPGRADE_OFFER_SENT;

        if (nEvent == EVENT_SDP_ANSWER_RECEIVED) {

            peerConnection.upgradeVideoSetRemoteDescription(sdp);

		    if ((initialCallType == 1) || (initialCallType == 5)) {
                if (peerConnection.isCallDowngraded(sdp.description)) {
                    mavMediaListener.onCallDowngraded(strCallId, sessionId);
                }
			}

            nextState = STATE_UPGRADE_ANSWER_RECEIVED;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Decides the upgrade result from isVideoAvailable after the answer is set. True keeps video
     * on and reports onUpgradeStatus true. False detaches and removes video and reports false.
     * Either way the session returns to STATE_OFFER_ANSWER_DONE, while a failure stays here.
     */
    private int UpgradeAnswerReceivedEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_UPGRADE_ANSWER_RECEIVED;

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {

            if (bAudioMuted == false) {
                peerConnection.setAudioEnabled(true);
            }

            mavMediaListener.onSetRemoteSDPAnswerSuccess(strCallId, sessionId);

            if (peerConnection.isVideoAvailable()) {
                // remote has accepted video
                peerConnection.setVideoEnabled(true);
                // Only under Unified Plan is the sink attached again once the peer has accepted
                // video.
                if (Configuration.UNIFIED_SDP_SEMANTICS) {
                    //add video sink
                    factory.peerConnectionAddVideoSinkSource(peerConnection, videoSink);
                }
                mavMediaListener.onUpgradeStatus(strCallId, sessionId, true);
            } else {
                // When the peer refused video, teardown runs in this order: detach through the
                // factory, disable, remove the track, then report false.
                factory.peerConnectionRemoveVideo(peerConnection);
	            peerConnection.setVideoEnabled(false);
                peerConnection.removeVideoTrack();
                mavMediaListener.onUpgradeStatus(strCallId, sessionId, false);
            }

            nextState = STATE_OFFER_ANSWER_DONE;
        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {

            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);

            nextState = STATE_UPGRADE_ANSWER_RECEIVED;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Waits for the answer to a peer's upgrade offer, or for the accept-or-decline choice.
     * Whichever answer is created, accept or decline, audio and video are re-enabled under the
     * usual checks and the session returns to STATE_OFFER_ANSWER_DONE.
     */
    private int RemoteUpgradeInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_REMOTE_UPGRADE_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            if (bAudioMuted == false) {
                peerConnection.setAudioEnabled(true);
            }

            if (videoSink != null) {
                peerConnection.setVideoEnabled(true);
            }

            answer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMT(sdp.description));

            mavMediaListener.onLocalSdpAnswer(strCallId, sessionId, answer.description);

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {

            mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        } else if (nEvent == EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE) {
            // With a video sink and a pending offer the upgrade is answered with video
            if (videoSink != null && offer != null) {
                // Accepting uses the stored offer and stays in this state until the answer arrives
                // as EVENT_LOCAL_SDP_CREATED.
                factory.peerConnectionAddRemoteVideo(peerConnection, videoSink, offer);
                peerConnection.upgradeRemoteVideoCreateAnswer();
                return STATE_REMOTE_UPGRADE_IN_PROGRESS;
            }

            // otherwise the upgrade is declined
            factory.stopVideoCapture();
            // Declining first undoes the capture started when the offer came in, then answers the
            // stored offer with a decline. The state is kept until that answer is created.
            factory.peerConnectionRemoveVideo(peerConnection);
            peerConnection.setVideoEnabled(false);
            peerConnection.removeVideoTrack();
            peerConnection.disableAddingVideoSinkAfterDeclined();
            peerConnection.declineVideoUpgradeSetRemoteDescription(offer);
            peerConnection.declineVideoCreateAnswer();

            nextState = STATE_REMOTE_UPGRADE_IN_PROGRESS;
        }

        return nextState;
    }

    /**
     * Waits for the downgrade offer. Capture stops as soon as the offer exists, before the peer
     * has answered. A creation failure returns to STATE_OFFER_ANSWER_DONE.
     */
    private int DowngradeInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_DOWNGRADE_IN_PROGRESS;

        if (nEvent == EVENT_LOCAL_SDP_CREATED) {
            factory.stopVideoCapture();

            offer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMO(sdp.description));

            mavMediaListener.onLocalSdpOffer(strCallId, sessionId, offer.description);

            nextState = STATE_DOWNGRADE_OFFER_SENT;
        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {

            mavMediaListener.onGetLocalSDPOfferFailure(strCallId, responseCode);

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * The peer's answer goes to downgradeVideoSetRemoteDescription, and the outcome arrives
     * through onRemoteDescriptionSet.
     */
    private int DowngradeOfferSentEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_DOWNGRADE_OFFER_SENT;

        if (nEvent == EVENT_SDP_ANSWER_RECEIVED) {

            peerConnection.downgradeVideoSetRemoteDescription(sdp);

            nextState = STATE_DOWNGRADE_ANSWER_RECEIVED;

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Success reports to the listener and stops capture again before returning to
     * STATE_OFFER_ANSWER_DONE. A failure is reported and the state stays here.
     */
    private int DowngradeAnswerReceivedEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_DOWNGRADE_ANSWER_RECEIVED;

        if (nEvent == EVENT_REMOTE_SDP_SET_SUCCESS) {

            mavMediaListener.onSetRemoteSDPAnswerSuccess(strCallId, sessionId);

            //disable remaining local video
            factory.stopVideoCapture();

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_REMOTE_SDP_SET_FAILURE) {

            mavMediaListener.onSetRemoteSDPAnswerFailure(strCallId, sessionId, responseCode);

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }

    /**
     * Answers a peer downgrade. The answer is reported, capture is stopped, and the session
     * returns to STATE_OFFER_ANSWER_DONE. A creation failure is reported as
     * onSetRemoteSDPOfferFailure and keeps the state.
     */
    private int RemoteDowngradeInProgressEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_REMOTE_DOWNGRADE_IN_PROGRESS;
        if (nEvent == EVENT_LOCAL_SDP_CREATED) {

            answer = new SessionDescription(sdp.type, peerConnection.removeUnwantedCandidatesForMT(sdp.description));

            mavMediaListener.onLocalSdpAnswer(strCallId, sessionId, answer.description);

	        //disable remaining local video after remote downgrade
            factory.stopVideoCapture();

            nextState = STATE_OFFER_ANSWER_DONE;

        } else if (nEvent == EVENT_LOCAL_SDP_CREATION_FAILURE) {

            mavMediaListener.onSetRemoteSDPOfferFailure(strCallId, sessionId, responseCode);

        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);

        }

        return nextState;
    }


    private int WaitingForRenegEventHandler(int nEvent, SessionDescription sdp, int responseCode) {

        int nextState = STATE_WAITING_FOR_RENEG;

        if (nEvent == EVENT_GET_UPDATED_LOCAL_SDP_OFFER) {
            // The session returns here after renegotiation, because eSavedState names this state.
            // Only this event and EVENT_END_SESSION leave STATE_WAITING_FOR_RENEG.
            eSavedState = STATE_WAITING_FOR_RENEG;
            peerConnection.createRenegOffer();

            nextState = STATE_RENEGOTIATE_OFFER_IN_PROGRESS;
        } else if (nEvent == EVENT_END_SESSION) {

            // Set Media session state and Wait for End session to finish.
            eCurrentState = STATE_END_IN_PROGRESS;
            nextState = STATE_END_IN_PROGRESS;

            factory.closePeerConnection(peerConnection);
        }

        return nextState;
    }

    /**
     * Single entry point for all events. Being synchronized, events from public calls and from
     * peer-connection callbacks are applied one at a time. A callback delivered on the same thread
     * while a handler runs re-enters, since the lock is reentrant. Each handler returns the next
     * state, which setCurrentState stores even when unchanged.
     */
    private synchronized void runFSM(int nEvent, SessionDescription sdp, int responseCode) {

        Log.d("MavMediaSession", " CURRENT STATE:" + getStateString(eCurrentState));
        Log.d("MavMediaSession", "EVENT:" + getEventString(nEvent));

        switch(eCurrentState) {
            // STATE_NONE drops every event. A state value with no case in this switch is also
            // dropped, since there is no default.
            case STATE_NONE:

                break;
            case STATE_INIT:
                // this state is waiting for local offer or remote offer
                this.setCurrentState(InitStateEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_OFFER_IN_PROGRESS:
                //Wait for offer creation notification
                this.setCurrentState(OfferInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_OFFER_SENT:
                this.setCurrentState(OfferSentEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_ANSWER_RECEIVED:
                // wait for setting the remote answer
                this.setCurrentState(AnswerReceivedEventHandler(nEvent, sdp, responseCode));
                break;
            case  STATE_OFFER_ANSWER_DONE:
                this.setCurrentState(OfferAnswerDoneEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_OFFER_RECEIVED:
                this.setCurrentState(OfferReceivedEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_ANSWER_IN_PROGRESS:
                this.setCurrentState(AnswerInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_END_IN_PROGRESS:
                this.setCurrentState(EndInProgress(nEvent, sdp, responseCode));
                break;
            case STATE_RENEGOTIATE_OFFER_IN_PROGRESS:
                this.setCurrentState(RenegotiateOfferInProgressEventHandler(nEvent, sdp, responseCode));// waiting for local offer
                break;
             case STATE_RENEGOTIATE_OFFER_SENT_TO_PEER:
                this.setCurrentState(RenegotiateOfferSentEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_RENEGOTIATE_ANSWER_RECEIVED:
                this.setCurrentState(RenegotiateAnswerReceivedEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_RENEGOTIATE_ANSWER_IN_PROGRESS:
                this.setCurrentState(RenegotiateAnswerInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_HOLD_IN_PROGRESS:
                this.setCurrentState(LocalHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER:
                this.setCurrentState(LocalHoldOfferSentToPeerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_HOLD_SET_ANSWER:
                this.setCurrentState(LocalHoldSetAnswerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_HOLD_ON:
                this.setCurrentState(LocalHoldOnEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_HOLD_IN_PROGRESS:
                this.setCurrentState(RemoteHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_HOLD_ON:
                this.setCurrentState(RemoteHoldOnEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_UNHOLD_IN_PROGRESS:
                this.setCurrentState(LocalUnHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER:
                this.setCurrentState(LocalUnholdSentToPeerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_UNHOLD_SET_ANSWER:
                this.setCurrentState(LocalUnholdSetAnswerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_UNHOLD_IN_PROGRESS:
                this.setCurrentState(RemoteUnHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_UPGRADE_IN_PROGRESS:
                this.setCurrentState(UpgradeInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_UPGRADE_OFFER_SENT:
                this.setCurrentState(UpgradeOfferSentEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_UPGRADE_ANSWER_RECEIVED:
                this.setCurrentState(UpgradeAnswerReceivedEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_UPGRADE_IN_PROGRESS:
                this.setCurrentState(RemoteUpgradeInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_DOWNGRADE_IN_PROGRESS:
                this.setCurrentState(DowngradeInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_DOWNGRADE_OFFER_SENT:
                this.setCurrentState(DowngradeOfferSentEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_DOWNGRADE_ANSWER_RECEIVED:
                this.setCurrentState(DowngradeAnswerReceivedEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_DOWNGRADE_IN_PROGRESS:
                this.setCurrentState(RemoteDowngradeInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_WAITING_FOR_RENEG:
                this.setCurrentState(WaitingForRenegEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS:
                this.setCurrentState(LocalAndRemoteHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS:
                this.setCurrentState(LocalAndRemoteUnholdInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS:
                this.setCurrentState(RemoteAndLocalHoldInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER:
                this.setCurrentState(RemoteAndLocalHoldOfferSentToPeerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER:
                this.setCurrentState(RemoteAndLocalHoldSetAnswerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS:
                this.setCurrentState(RemoteAndLocalUnholdInProgressEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER:
                this.setCurrentState(RemoteAndLocalUnholdOfferSentToPeerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER:
                this.setCurrentState(RemoteAndLocalUnholdSetAnswerEventHandler(nEvent, sdp, responseCode));
                break;
            case STATE_LOCAL_AND_REMOTE_HOLD_ON:
                this.setCurrentState(LocalAndRemoteHoldOnEventHandler(nEvent, sdp, responseCode));
                break;
        }
    }

    /**
     * Every transition passes here, including a handler returning its own state. The listener is
     * told to process queued events whenever the new state is STATE_OFFER_ANSWER_DONE and the
     * queue is non-empty. For example, an ICE event handled in STATE_OFFER_ANSWER_DONE with two
     * mutes queued also triggers the notification.
     */
    private void setCurrentState(int nState)
    {
        eCurrentState = nState;

        //Check if there are queued events that need to be processed now
        if ((queuedEvents.size() > 0) && (eCurrentState == STATE_OFFER_ANSWER_DONE))
        {
            mavMediaListener.processQueuedEvent(strCallId, sessionId);
        }
    }

    /**
     * Local offers and answers from the peer connection enter here with responseCode 0. The
     * current state decides which handler takes them.
     */
    @Override
    public void onLocalDescription(SessionDescription sdp) {
        Log.d(TAG, "onLocalDescription Begin ");
        runFSM(EVENT_LOCAL_SDP_CREATED, sdp, 0);
        Log.d(TAG, "onLocalDescription End ");
    }

    /**
     * The boolean is split into two events. responseCode is 0 for both, so the failure reports to
     * the listener that follow from it carry 0.
     */
    @Override
    public void onRemoteDescriptionSet(boolean bSuccess) {
        Log.d(TAG,  "onRemoteDescriptionSet Begin");
        if (bSuccess) {
            runFSM(EVENT_REMOTE_SDP_SET_SUCCESS, null, 0);
        } else {
            runFSM(EVENT_REMOTE_SDP_SET_FAILURE, null, 0);
        }
        Log.d(TAG,  "onRemoteDescriptionSet End");
    }

    /**
     * responseCode is 0 here too, so every failure report that follows from this path carries 0 as
     * its code.
     */
    @Override
    public void onCreateSdpFailure() {
        Log.d(TAG,  "onCreateSdpFailure Begin");
        runFSM(EVENT_LOCAL_SDP_CREATION_FAILURE, null, 0);
        Log.d(TAG,  "onCreateSdpFailure End");
    }

    /**
     * Candidates are only logged; nothing goes to the state machine or the listener.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Log.d(TAG,"onIceCandidate ==>> " + candidate.toString());
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        Log.d(TAG,  "onIceCandidatesRemoved");
    }

    /**
     * ICE state changes enter the state machine. Only the states listed where these events are
     * handled forward them to the listener.
     */
    @Override
    public void onIceConnected() {
        Log.d(TAG,  "onIceConnected");
        runFSM(EVENT_ICE_CONNECTED, null, 0);
    }

    @Override
    public void onIceDisconnected() {
        Log.d(TAG,  "onIceDisconnected");
        runFSM(EVENT_ICE_DISCONNECTED, null, 0);
    }

    /**
     * Turns the close notification into EVENT_END_SESSION_DONE. Only EndInProgress acts on that
     * event; in any other state it is dropped.
     */
    @Override
    public void onPeerConnectionClosed() {
        Log.d(TAG,"onPeerConnectionClosed Begin");
        runFSM(EVENT_END_SESSION_DONE, null, 0);
        Log.d(TAG,"onPeerConnectionClosed End");
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        Log.d(TAG,  "onPeerConnectionStatsReady");
    }

    /**
     * Bypasses the state machine. The listener gets the error with this session's ids, and the
     * state is unchanged.
     */
    @Override
    public void onPeerConnectionError(String callMediaId) {
        Log.d(TAG,"onPeerConnectionError Start");
        if (mavMediaListener != null) {
            mavMediaListener.onMediaFailure(strCallId, sessionId, callMediaId);
        }
        Log.d(TAG,"onPeerConnectionError End");
    }

    /**
     * Matching is case-insensitive, so "Video" returns negotiatedVideoCodec. Any other text, such
     * as "data", returns "opus" without looking at the connection. A null codecType throws
     * NullPointerException.
     */
    public String getMediaCodec(String codecType)
    {
        if(codecType.equalsIgnoreCase("audio"))
        {
            return peerConnection.negotiatedAudioCodec;
        }
        else if(codecType.equalsIgnoreCase("video"))
        {
            return peerConnection.negotiatedVideoCodec;
        }
        else
        {
            return "opus";
        }
    }

    /**
     * A null report keeps the previous one, so EndInProgress passes onSessionEnded the latest
     * non-null report. The listener is notified even when the report is null, with the callID
     * argument passed on as its third parameter.
     */
    @Override
    public void onMediaStatsUpdate(String callID, QoECallStatsReport qoECallStatsReport) {
        Log.d(TAG,"onMediaStatsUpdate Start");
        if (qoECallStatsReport != null) {
            QoEJsonMediaReport = qoECallStatsReport;
        }

        if (mavMediaListener != null) {
            mavMediaListener.onMediaStatsUpdate(strCallId, sessionId, callID);
        }
        Log.d(TAG,"onMediaStatsUpdate End");
    }

    /**
     * Forwarded with this session's call and session ids; the state machine is not involved.
     */
    @Override
    public void onCameraClosed() {
       Log.d(TAG,  "onCameraClosed");
       mavMediaListener.onCameraClosed(strCallId, sessionId);
    }

    @Override
    public void onConfStarted() {
        Log.d(TAG, "onConfStarted callType == " + initialCallType);
    }

    /**
     * Forwarded with this session's ids and the flag as given; the state machine is not involved.
     */
    @Override
    public void onDialDTMFConfirmed(boolean flag) {
        Log.d(TAG,  "onDialDTMFConfirmed");
        mavMediaListener.onDialDTMFConfirmed(strCallId, sessionId, flag);
    }

    private static final String TAG = "MavMediaSession";

    /**
     * Builds, attaches, detaches and closes peer connections and video capture. Handlers use it
     * for every connection-level step.
     */
    private final MavPeerConnectionFactory factory;

    private SDKHandler mHandler;
    /**
     * Set once in the constructor, with no setter, so it stays the same for the life of the
     * session.
     */
    private String sessionId;

    private String strCallId;

    /**
     * Raw call type. Values 1 and 5 turn on downgrade checks for incoming SDP, and any other value
     * turns on the upgrade check for updated offers in STATE_OFFER_ANSWER_DONE.
     */
    private int initialCallType;
    private boolean isVideoConference;

    /**
     * peerConnection is assigned only in the constructor.
     */
    MavPeerConnection peerConnection, oldPeerConnection;

    /**
     * Written only by the mute, unmute, all-mute, all-unmute and pause events in
     * STATE_OFFER_ANSWER_DONE. Every step that re-enables audio outside those events reads it.
     */
    boolean bAudioMuted;

    //All States start from "STATE_"
    //All Events start from "EVENT_"

    final int SRC_SELF = 600;
    final int SRC_CALL_FSM = 601;
    final int SRC_MEDIA_STACK = 602;

    /**
     * Hold the most recent local or remote offer and local answer, each overwritten by the next
     * negotiation. offer is read back by the upgrade accept-or-decline steps.
     */
    SessionDescription offer, answer;

    List<String> turnSvrList;
    String strJsonICESvrList;

    /**
     * eSavedState is written when a renegotiation or some hold sequences start. It is read only by
     * the two renegotiate answer handlers, to choose where to return and whether to restore media.
     */
    private int eCurrentState, eSavedState;

    /**
     * A null sink switches off the video steps that test it: upgrades are dropped or declined and
     * most restores skip video.
     */
    MavVideo videoSink;

    /**
     * Receives every SDP, outcome and end-of-session report, keyed by strCallId and sessionId.
     */
    private final MavMediaListener mavMediaListener;
    /**
     * Holds deferred runFSM calls in arrival order. processQueuedEvents drains them from the head,
     * one per call.
     */
    private ArrayList<QueuedEvent> queuedEvents;

    /**
     * One deferred runFSM call. error holds what becomes responseCode, which for every event
     * queued in this class is the caller's callType.
     */
    public class QueuedEvent {
        QueuedEvent(int event, SessionDescription sdp, int error) {
            this.event = event;
            this.sdp = sdp;
            this.error = error;
        }
        public int event;
        public SessionDescription sdp;
        public int error;
    }

    /**
     * States are plain ints from 100 to 141 with no gaps. runFSM switches on them and
     * getStateString names each one.
     */
    final static int STATE_NONE = 100;

    final static int STATE_INIT = 101;
    final static int STATE_OFFER_IN_PROGRESS = 102;
    final static int STATE_OFFER_SENT = 103;
    final static int STATE_ANSWER_RECEIVED = 104;
    final static int STATE_OFFER_ANSWER_DONE = 105;

    final static int STATE_OFFER_RECEIVED = 106;
    final static int STATE_ANSWER_IN_PROGRESS = 107;

    final static int STATE_RENEGOTIATE_OFFER_IN_PROGRESS = 108;
    final static int STATE_RENEGOTIATE_OFFER_RECEIVED = 109;
    final static int STATE_RENEGOTIATE_ANSWER_RECEIVED = 110;

    final static int STATE_END_IN_PROGRESS = 111;
    final static int STATE_RENEGOTIATE_ANSWER_IN_PROGRESS = 112;
    final static int STATE_RENEGOTIATE_OFFER_SENT_TO_PEER = 113;

    //Local Hold, Local UnHold
    final static int STATE_LOCAL_HOLD_IN_PROGRESS = 114;
    final static int STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER = 115;
    final static int STATE_LOCAL_HOLD_SET_ANSWER = 116;
    final static int STATE_LOCAL_HOLD_ON = 117;

    final static int STATE_REMOTE_HOLD_IN_PROGRESS = 118;
    final static int STATE_REMOTE_HOLD_ON = 119;

    final static int STATE_LOCAL_UNHOLD_IN_PROGRESS = 120;
    final static int STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER = 121;
    final static int STATE_LOCAL_UNHOLD_SET_ANSWER = 122;

    final static int STATE_REMOTE_UNHOLD_IN_PROGRESS = 123;

    //Upgrade, down Grade
    final static int STATE_UPGRADE_IN_PROGRESS = 124;
    final static int STATE_UPGRADE_OFFER_SENT = 125;
    final static int STATE_UPGRADE_ANSWER_RECEIVED = 126;

    final static int STATE_REMOTE_UPGRADE_IN_PROGRESS = 127;

    final static int STATE_DOWNGRADE_IN_PROGRESS = 128;
    final static int STATE_DOWNGRADE_OFFER_SENT = 129;
    final static int STATE_DOWNGRADE_ANSWER_RECEIVED = 130;

    final static int STATE_REMOTE_DOWNGRADE_IN_PROGRESS = 131;

    final static int STATE_WAITING_FOR_RENEG = 132;

    // Local and remote hold combined
    final static int STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS = 133;
    final static int STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS = 134;

    final static int STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS = 135;
    final static int STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER = 136;
    final static int STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER = 137;
    final static int STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS = 138;
    final static int STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER = 139;
    final static int STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER = 140;
    final static int STATE_LOCAL_AND_REMOTE_HOLD_ON = 141;

    /**
     * Events are ints from 500 to 534. EVENT_ICE_CONNECTED (532) is listed before
     * EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE (531), so source order is not numeric order.
     */
    final static int EVENT_GET_LOCAL_OFFER = 500;
    final static int EVENT_SDP_ANSWER_RECEIVED = 501;
    final static int EVENT_SDP_OFFER_RECEIVED = 502;
    final static int EVENT_END_SESSION = 503;
    final static int EVENT_LOCAL_SDP_CREATED = 504;
    final static int EVENT_LOCAL_SDP_CREATION_FAILURE = 505;
    final static int EVENT_REMOTE_SDP_SET_FAILURE = 506;
    final static int EVENT_REMOTE_SDP_SET_SUCCESS = 507;
    final static int EVENT_END_SESSION_DONE = 508;
    final static int EVENT_SET_UPDATED_REMOTE_SDP_OFFER = 509;
    final static int EVENT_ON_UPDATED_LOCAL_SDP_OFFER = 510;
    final static int EVENT_GET_UPDATED_LOCAL_SDP_OFFER = 511;
    final static int EVENT_SET_UPDATED_REMOTE_SDP_ANSWER = 512;
    final static int EVENT_LOCAL_HOLD = 513;
    final static int EVENT_LOCAL_HOLD_ANSWER_FROM_PEER = 514;
    final static int EVENT_REMOTE_HOLD_OFFER_FROM_PEER = 515;
    final static int EVENT_LOCAL_UNHOLD = 516;
    final static int EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER = 517;
    final static int EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER = 518;
    final static int EVENT_UPGRADE = 519;
    final static int EVENT_REMOTE_UPGRADE = 520;
    final static int EVENT_DOWNGRADE = 521;
    final static int EVENT_REMOTE_DOWNGRADE = 522;
    final static int EVENT_AUDIO_MUTE = 523;
    final static int EVENT_AUDIO_UNMUTE = 524;
    final static int EVENT_VIDEO_MUTE = 525;
    final static int EVENT_VIDEO_UNMUTE = 526;
    final static int EVENT_ALL_MUTE = 527;
    final static int EVENT_ALL_UNMUTE = 528;
    final static int EVENT_PEER_CONNECTION_ERROR = 529;
    final static int EVENT_ICE_DISCONNECTED = 530;
    final static int EVENT_ICE_CONNECTED = 532;

    final static int EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE = 531;
    final static int EVENT_LOCAL_HOLD_INACTIVE = 533;
    final static int EVENT_MT_PAUSE_RECORDING = 534;

    /**
     * Last non-null QoE report from onMediaStatsUpdate. It is passed to the listener once the peer
     * connection reports closed.
     */
    private QoECallStatsReport QoEJsonMediaReport;

    /**
     * Log names only. EVENT_ICE_CONNECTED, EVENT_LOCAL_HOLD_INACTIVE and
     * EVENT_PEER_CONNECTION_ERROR have no case, so they log as EVENT_UNKNOWN.
     */
    private String getEventString(int nEvent) {
        switch (nEvent) {
            case EVENT_GET_LOCAL_OFFER:
                return STRING_EVENT_1;
            case EVENT_SDP_ANSWER_RECEIVED:
                return STRING_EVENT_2;
            case EVENT_SDP_OFFER_RECEIVED:
                return STRING_EVENT_3;
            case EVENT_END_SESSION:
                return STRING_EVENT_4;
            case EVENT_LOCAL_SDP_CREATED:
                return STRING_EVENT_5;
            case EVENT_LOCAL_SDP_CREATION_FAILURE:
                return STRING_EVENT_6;
            case EVENT_REMOTE_SDP_SET_FAILURE:
                return STRING_EVENT_7;
            case EVENT_REMOTE_SDP_SET_SUCCESS:
                return STRING_EVENT_8;
            case EVENT_END_SESSION_DONE:
                return STRING_EVENT_9;
            case EVENT_SET_UPDATED_REMOTE_SDP_OFFER:
                return STRING_EVENT_10;
            case EVENT_ON_UPDATED_LOCAL_SDP_OFFER:
                return STRING_EVENT_11;
            case EVENT_GET_UPDATED_LOCAL_SDP_OFFER:
                return STRING_EVENT_12;
            case EVENT_SET_UPDATED_REMOTE_SDP_ANSWER:
                return STRING_EVENT_13;
            case EVENT_LOCAL_HOLD:
                return STRING_EVENT_14;
            case EVENT_LOCAL_HOLD_ANSWER_FROM_PEER:
                return STRING_EVENT_15;
            case EVENT_REMOTE_HOLD_OFFER_FROM_PEER:
                return STRING_EVENT_16;
            case EVENT_LOCAL_UNHOLD:
                return STRING_EVENT_17;
            case EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER:
                return STRING_EVENT_18;
            case EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER:
                return STRING_EVENT_19;
            case EVENT_UPGRADE:
                return STRING_EVENT_20;
            case EVENT_REMOTE_UPGRADE:
                return STRING_EVENT_21;
            case EVENT_DOWNGRADE:
                return STRING_EVENT_22;
            case EVENT_REMOTE_DOWNGRADE:
                return STRING_EVENT_23;
            case EVENT_AUDIO_MUTE:
                return STRING_EVENT_24;
            case EVENT_AUDIO_UNMUTE:
                return STRING_EVENT_25;
            case EVENT_VIDEO_MUTE:
                return STRING_EVENT_26;
            case EVENT_VIDEO_UNMUTE:
                return STRING_EVENT_27;
            case EVENT_ICE_DISCONNECTED:
                return STRING_EVENT_28;
            case EVENT_ALL_MUTE:
                return STRING_EVENT_29;
            case EVENT_ALL_UNMUTE:
                return STRING_EVENT_30;
            case EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE:
                return STRING_EVENT_31;
            case EVENT_MT_PAUSE_RECORDING:
                return STRING_EVENT_32;
            // Any value without a case above, including the three events not listed, gets this
            // name.
            default:
                return STRING_EVENT_33;
        }
    }

    //Event Strings
    final static String STRING_EVENT_1 = "EVENT_GET_LOCAL_OFFER";
    final static String STRING_EVENT_2 = "EVENT_SDP_ANSWER_RECEIVED";
    final static String STRING_EVENT_3 = "EVENT_SDP_OFFER_RECEIVED";
    final static String STRING_EVENT_4 = "EVENT_END_SESSION";
    final static String STRING_EVENT_5 = "EVENT_LOCAL_SDP_CREATED";
    final static String STRING_EVENT_6 = "EVENT_LOCAL_SDP_CREATION_FAILURE";
    final static String STRING_EVENT_7 = "EVENT_REMOTE_SDP_SET_FAILURE";
    final static String STRING_EVENT_8 = "EVENT_REMOTE_SDP_SET_SUCCESS";
    final static String STRING_EVENT_9 = "EVENT_END_SESSION_DONE";
    final static String STRING_EVENT_10 = "EVENT_SET_UPDATED_REMOTE_SDP_OFFER";
    final static String STRING_EVENT_11 = "EVENT_ON_UPDATED_LOCAL_SDP_OFFER";
    final static String STRING_EVENT_12 = "EVENT_GET_UPDATED_LOCAL_SDP_OFFER";
    final static String STRING_EVENT_13 = "EVENT_SET_UPDATED_REMOTE_SDP_ANSWER";
    final static String STRING_EVENT_14 = "EVENT_LOCAL_HOLD";
    final static String STRING_EVENT_15 = "EVENT_LOCAL_HOLD_ANSWER_FROM_PEER";
    final static String STRING_EVENT_16 = "EVENT_REMOTE_HOLD_OFFER_FROM_PEER";
    final static String STRING_EVENT_17 = "EVENT_LOCAL_UNHOLD";
    final static String STRING_EVENT_18 = "EVENT_LOCAL_UNHOLD_ANSWER_FROM_PEER";
    final static String STRING_EVENT_19 = "EVENT_REMOTE_UNHOLD_OFFER_FROM_PEER";
    final static String STRING_EVENT_20 = "EVENT_UPGRADE";
    final static String STRING_EVENT_21 = "EVENT_REMOTE_UPGRADE";
    final static String STRING_EVENT_22 = "EVENT_DOWNGRADE";
    final static String STRING_EVENT_23 = "EVENT_REMOTE_DOWNGRADE";
    final static String STRING_EVENT_24 = "EVENT_AUDIO_MUTE";
    final static String STRING_EVENT_25 = "EVENT_AUDIO_UNMUTE";
    final static String STRING_EVENT_26 = "EVENT_VIDEO_MUTE";
    final static String STRING_EVENT_27 = "EVENT_VIDEO_UNMUTE";
    final static String STRING_EVENT_28 = "EVENT_ICE_DISCONNECTED";
    final static String STRING_EVENT_29 = "EVENT_ALL_MUTE";
    final static String STRING_EVENT_30 = "EVENT_ALL_UNMUTE";
    final static String STRING_EVENT_31 = "EVENT_REMOTE_UPGRADE_ACCEPT_DECLINE";
    final static String STRING_EVENT_32 = "EVENT_MT_PAUSE_RECORDING";
    final static String STRING_EVENT_33 = "EVENT_UNKNOWN";

    /**
     * Every state constant has a case here, so STATE_UNKNOWN appears only for a value outside 100
     * to 141.
     */
    private String getStateString(int nState) {
        switch (nState) {
            case STATE_NONE:
                return STRING_STATE_1;
            case STATE_INIT:
                return STRING_STATE_2;
            case STATE_OFFER_IN_PROGRESS:
                return STRING_STATE_3;
            case STATE_OFFER_SENT:
                return STRING_STATE_4;
            case STATE_ANSWER_RECEIVED:
                return STRING_STATE_5;
            case STATE_OFFER_ANSWER_DONE:
                return STRING_STATE_6;
            case STATE_OFFER_RECEIVED:
                return STRING_STATE_7;
            case STATE_ANSWER_IN_PROGRESS:
                return STRING_STATE_8;
            case STATE_RENEGOTIATE_OFFER_IN_PROGRESS:
                return STRING_STATE_9;
            case STATE_RENEGOTIATE_OFFER_RECEIVED:
                return STRING_STATE_10;
            case STATE_RENEGOTIATE_ANSWER_RECEIVED:
                return STRING_STATE_11;
            case STATE_END_IN_PROGRESS:
                return STRING_STATE_12;
            case STATE_RENEGOTIATE_ANSWER_IN_PROGRESS:
                return STRING_STATE_13;
            case STATE_RENEGOTIATE_OFFER_SENT_TO_PEER:
                return STRING_STATE_14;
            case STATE_LOCAL_HOLD_IN_PROGRESS:
                return STRING_STATE_15;
            case STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER:
                return STRING_STATE_16;
            case STATE_LOCAL_HOLD_SET_ANSWER:
                return STRING_STATE_17;
            case STATE_LOCAL_HOLD_ON:
                return STRING_STATE_18;
            case STATE_REMOTE_HOLD_IN_PROGRESS:
                return STRING_STATE_19;
            case STATE_REMOTE_HOLD_ON:
                return STRING_STATE_20;
            case STATE_LOCAL_UNHOLD_IN_PROGRESS:
                return STRING_STATE_21;
            case STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER:
                return STRING_STATE_22;
            case STATE_LOCAL_UNHOLD_SET_ANSWER:
                return STRING_STATE_23;
            case STATE_REMOTE_UNHOLD_IN_PROGRESS:
                return STRING_STATE_24;
            case STATE_UPGRADE_IN_PROGRESS:
                return STRING_STATE_25;
            case STATE_UPGRADE_OFFER_SENT:
                return STRING_STATE_26;
            case STATE_UPGRADE_ANSWER_RECEIVED:
                return STRING_STATE_27;
            case STATE_REMOTE_UPGRADE_IN_PROGRESS:
                return STRING_STATE_28;
            case STATE_DOWNGRADE_IN_PROGRESS:
                return STRING_STATE_29;
            case STATE_DOWNGRADE_OFFER_SENT:
                return STRING_STATE_30;
            case STATE_DOWNGRADE_ANSWER_RECEIVED:
                return STRING_STATE_31;
            case STATE_REMOTE_DOWNGRADE_IN_PROGRESS:
                return STRING_STATE_32;
            case STATE_WAITING_FOR_RENEG:
                return STRING_STATE_33;
            case STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS:
                return STRING_STATE_34;
            case STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS:
                return STRING_STATE_35;
            case STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS:
                return STRING_STATE_36;
            case STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER:
                return STRING_STATE_37;
            case STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER:
                return STRING_STATE_38;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS:
                return STRING_STATE_39;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER:
                return STRING_STATE_40;
            case STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER:
                return STRING_STATE_41;
            case STATE_LOCAL_AND_REMOTE_HOLD_ON:
                return STRING_STATE_42;
            default:
                return STRING_STATE_43;
        }
    }

    //State Strings
    final static String STRING_STATE_1 = "STATE_NONE";
    final static String STRING_STATE_2 = "STATE_INIT";
    final static String STRING_STATE_3 = "STATE_OFFER_IN_PROGRESS";
    final static String STRING_STATE_4 = "STATE_OFFER_SENT";
    final static String STRING_STATE_5 = "STATE_ANSWER_RECEIVED";
    final static String STRING_STATE_6 = "STATE_OFFER_ANSWER_DONE";
    final static String STRING_STATE_7 = "STATE_OFFER_RECEIVED";
    final static String STRING_STATE_8 = "STATE_ANSWER_IN_PROGRESS";
    final static String STRING_STATE_9 = "STATE_RENEGOTIATE_OFFER_IN_PROGRESS";
    final static String STRING_STATE_10 = "STATE_RENEGOTIATE_OFFER_RECEIVED";
    final static String STRING_STATE_11 = "STATE_RENEGOTIATE_ANSWER_RECEIVED";
    final static String STRING_STATE_12 = "STATE_END_IN_PROGRESS";
    final static String STRING_STATE_13 = "STATE_RENEGOTIATE_ANSWER_IN_PROGRESS";
    final static String STRING_STATE_14 = "STATE_RENEGOTIATE_OFFER_SENT_TO_PEER";
    final static String STRING_STATE_15 = "STATE_LOCAL_HOLD_IN_PROGRESS";
    final static String STRING_STATE_16 = "STATE_LOCAL_HOLD_SENT_OFFER_TO_PEER";
    final static String STRING_STATE_17 = "STATE_LOCAL_HOLD_SET_ANSWER";
    final static String STRING_STATE_18 = "STATE_LOCAL_HOLD_ON";
    final static String STRING_STATE_19 = "STATE_REMOTE_HOLD_IN_PROGRESS";
    final static String STRING_STATE_20 = "STATE_REMOTE_HOLD_ON";
    final static String STRING_STATE_21 = "STATE_LOCAL_UNHOLD_IN_PROGRESS";
    final static String STRING_STATE_22 = "STATE_LOCAL_UNHOLD_SENT_OFFER_TO_PEER";
    final static String STRING_STATE_23 = "STATE_LOCAL_UNHOLD_SET_ANSWER";
    final static String STRING_STATE_24 = "STATE_REMOTE_UNHOLD_IN_PROGRESS";
    final static String STRING_STATE_25 = "STATE_UPGRADE_IN_PROGRESS";
    final static String STRING_STATE_26 = "STATE_UPGRADE_OFFER_SENT";
    final static String STRING_STATE_27 = "STATE_UPGRADE_ANSWER_RECEIVED";
    final static String STRING_STATE_28 = "STATE_REMOTE_UPGRADE_IN_PROGRESS";
    final static String STRING_STATE_29 = "STATE_DOWNGRADE_IN_PROGRESS";
    final static String STRING_STATE_30 = "STATE_DOWNGRADE_OFFER_SENT";
    final static String STRING_STATE_31 = "STATE_DOWNGRADE_ANSWER_RECEIVED";
    final static String STRING_STATE_32 = "STATE_REMOTE_DOWNGRADE_IN_PROGRESS";
    final static String STRING_STATE_33 = "STATE_WAITING_FOR_RENEG";
    final static String STRING_STATE_34 = "STATE_LOCAL_AND_REMOTE_HOLD_IN_PROGRESS";
    final static String STRING_STATE_35 = "STATE_LOCAL_AND_REMOTE_UNHOLD_IN_PROGRESS";
    final static String STRING_STATE_36 = "STATE_REMOTE_AND_LOCAL_HOLD_IN_PROGRESS";
    final static String STRING_STATE_37 = "STATE_REMOTE_AND_LOCAL_HOLD_SENT_OFFER_TO_PEER";
    final static String STRING_STATE_38 = "STATE_REMOTE_AND_LOCAL_HOLD_SET_ANSWER";
    final static String STRING_STATE_39 = "STATE_REMOTE_AND_LOCAL_UNHOLD_IN_PROGRESS";
    final static String STRING_STATE_40 = "STATE_REMOTE_AND_LOCAL_UNHOLD_SENT_OFFER_TO_PEER";
    final static String STRING_STATE_41 = "STATE_REMOTE_AND_LOCAL_UNHOLD_SET_ANSWER";
    final static String STRING_STATE_42 = "STATE_LOCAL_AND_REMOTE_HOLD_ON";
    final static String STRING_STATE_43 = "STATE_UNKNOWN";

    // Posts a "startVideoSource" request from the media module to the app
    public void startVideoSourceOnMainThread(String streamLabel)
    {
        // Builds the request bundle with callID, a fixed status of "ok", and the stream label. The
        // label can be null, as when InitStateEventHandler calls this.
        Bundle bundle = new Bundle();
        bundle.putString("callID", strCallId);
        bundle.putString("status", "ok");
        bundle.putString("streamLabel", streamLabel);

        // The request is queued from the MEDIA module to the APP module under the name
        // startVideoSource, for Configuration.account.
        mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.APP, "startVideoSource", bundle, Configuration.account);
    }

}
