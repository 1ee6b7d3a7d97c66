/*
 * Runs the call state machine while a call is established and active. It acts on the shared
 * CallObject, then picks the next state through StateContext. Each override takes one kind of
 * input: a media-layer callback, a peer session-status notification, an HTTP request result or an
 * app command. Most cases either hand work to the MediaManager singleton and park the call in
 * WaitingForMediaResp, or send a request through the account's CallUtils and change state only
 * when that send reports success. A held state or this state is stored with saveState before the
 * switch, so it can be picked up again later; events not covered here fall back to CallStates, and
 * results reach the app through HandlerListener callbacks.
 */
package com.norlerel.sdk.call.callStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

import org.json.JSONException;

import java.net.HttpURLConnection;

/**
 * Class CallActive extends CallStates and is the active-call state of the call state machine.
 */
class CallActive extends CallStates {
    private final String TAG = CallActive.class.getSimpleName();
    /**
     * SDK handler thread, looked up once per instance; only RemoveVideoUI uses it, to post a
     * message from the media module to the app module.
     */
    private SDKHandler mHandler;

    /**
     * Several transitions below create a fresh CallActive, so this singleton lookup runs again on
     * each of them.
     */
    CallActive() {
        mHandler= SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Dispatches a media-layer result by its MediaResponse kind. mediaSessionID and msg carry the
     * session and the SDP or error text from the media layer. Every handled case returns true, and
     * any other kind goes to the CallStates implementation, whose result is returned.
     */
    @Override
    boolean respFromMediaReceived(Account acc, StateContext context, HandlerListener callMgr,
                                        HttpConnListener httpListener, CallObject callObj, String mediaSessionID, String msg, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObj.getCallId());
        switch (mediaResponse) {
            // Stores the applied answer SDP and the session ID, with no state change and no app
            // callback; the app hears about the connection only in the onIceConnected case.
            case onSetRemoteSDPAnswerSuccess: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() +  " :: offerAnswer == " + callObj.getOfferAnswer().toString());
                callObj.setAnswerSDP(msg);
                callObj.setMediaSessionID(mediaSessionID);
                return true;
            }
            // ICE is up. Stopping the MEDIA_REQUEST timer for this call ID also cancels the
            // renegotiation timer that the onIceDisconnected case starts with the same type and
            // call ID, so a reconnect stops the pending termination.
            case onIceConnected: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());
                callObj.setMediaSessionID(mediaSessionID);

                // Stop the media request timer
                new TimerManager().stopTimer(acc, callObj.getCallId(), ITimer.TYPE.MEDIA_REQUEST);

                // Outgoing calls get separate callbacks for video and audio, while incoming calls
                // get one callback with a video flag.
                if (!callObj.isIncomingCall()) {
                    if (callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        callMgr.onVideoCallConnected(callObj.getCallId(), acc);
                    } else {
                        callMgr.onCallConnected(callObj.getCallId(), acc);
                    }
                } else {
                    callMgr.onReceivedCallConnected(callObj.getCallId(), acc, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL));
                }
                return true;
            }
            // The media layer could not apply the remote answer, so the call is terminated through
            // the call manager; this state sets no new state itself.
            case onSetRemoteSDPAnswerFailure: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                callMgr.terminateCall(acc, callObj.getCallId());
                return true;
            }
            // A local unhold completed, so the call stays in this state and the app is told "ok"
            // with the current video flag.
            case onLocalUnHoldSetRemoteSDPAnswerSuccess: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                callObj.setMediaSessionID(mediaSessionID);
                callMgr.onUnHoldStatusChanged(callObj.getCallId(), "ok", callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                return true;
            }
            // The unhold answer failed, so the call goes back to CallHeld before the app is told
            // "Not ok"; the call ends up held, not active.
            case onLocalUnHoldSetRemoteSDPAnswerFailure: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                context.setState(new CallHeld());
                callMgr.onUnHoldStatusChanged(callObj.getCallId(), "Not ok", callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                return true;
            }
            // Stores the new local offer and sends it to the peer as a handoff session status. The
            // state moves to PreEstablished only if the send reports success; otherwise the call
            // stays in this state.
            case onLocalSdpOffer: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + msg);
                callObj.setOfferSDP(msg);
                //Send offer to peer
                Log.d(TAG, "Sending OFFER SDP to " + callObj.getReceiverAddress());
                if (acc.getCallUtils().sendSessionStatusHandoffSDP(acc, callObj, httpListener)) {
                    context.setState(new PreEstablished());
                }
                return true;
            }
            // Stores the local answer and sends it to the peer; a fresh CallActive is installed
            // only if that send succeeds.
            case onLocalSdpAnswer: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + msg);
                callObj.setMediaSessionID(mediaSessionID);
                callObj.setAnswerSDP(msg);
                if (acc.getCallUtils().sendSessionStatusAnswerSDP(acc, callObj, httpListener)) {
                    context.setState(new CallActive());
                }
                return true;
            }
            // Starts ICE recovery. This state is saved first so the waiting state has it to return
            // to. The app is then notified, the call waits in WaitingForMediaResp, and a
            // renegotiation timer is armed.
            case onIceDisconnected: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                context.saveState(this);
                // Build REASON header for consumers
                if (acc.getConfigUtils().isConsumer()) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_MEDIA_FAILURE;text=Media Failure[RTP Send Failure]["+
                    CallUtils.extractWRGMediaIP(acc, callObj)+"]");
                }
                // Notify the app of this event
                callMgr.onCallConnectivityErrorEvent(callObj.getCallId(), acc, "rtpSendFailure", "");
                // The waiting state is flagged as waiting for a timeout before it is installed;
                // the flag is set on this new instance only.
                WaitingForMediaResp waitingMediaResp = new WaitingForMediaResp();
                waitingMediaResp.IsWaitingForTimeout(true);
                context.setState(waitingMediaResp);
                // Start ICE renegotiation timer
                Bundle args = new Bundle();
                // The bundle carries the session ID and onIceDisconnected as the media response,
                // which is the case respFromMediaTimeout below switches on.
                args.putString("mediaSessionID", callObj.getMediaSessionID());
                args.putSerializable("mediaResponse", MediaManager.MediaResponse.onIceDisconnected);
                // ICE_RENEG_TIME is in seconds and is scaled to milliseconds; the 1000L makes the
                // product a long, so a value of 30 gives 30000 ms with no int overflow for large
                // values.
                new TimerManager().startTimer(acc, (Configuration.ICE_RENEG_TIME * 1000L), 0, callObj.getCallId(),
                        ITimer.TYPE.MEDIA_REQUEST, args, SDKHandler.Module.CALL);

                // Sent after the timer is armed, telling the app the call is reconnecting and
                // whether it is video.
                callMgr.onCallReconnecting(callObj.getCallId(), callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                return true;
            }
            // msg must be non-null because it is compared with equals. Only the exact text "ICE
            // connection failed." triggers an ICE restart: save this state, ask media for an
            // updated local offer built on the stored answer SDP, and wait. Any other error text
            // reports rtpSendFailure, sets the consumer reason header and terminates the call.
            case onMediaFailure: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID + " :: error == " + msg);
                callObj.setMediaSessionID(mediaSessionID);
                if (msg.equals("ICE connection failed.")) {
                    context.saveState(this);
                    MediaManager.getInstance().getLocalUpdatedOffer(acc, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                    context.setState(new WaitingForMediaResp());
                } else {
                    // Notify the app of this event
                    callMgr.onCallConnectivityErrorEvent(callObj.getCallId(), acc, "rtpSendFailure", "");
                    // Build REASON header for consumers
                    if (acc.getConfigUtils().isConsumer()) {
                        callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_MEDIA_FAILURE;text=Media Failure[RTP Send Failure]["+
                            CallUtils.extractWRGMediaIP(acc, callObj)+"]");
                    }
                    callMgr.terminateCall(acc, callObj.getCallId());
                }
                return true;
            }
            // An empty or null stored digit sequence (TextUtils.isEmpty covers both) selects the
            // single-digit callback; a stored sequence selects the sequence callback.
            // dialDTMFSequence is what stores that sequence.
            case onDialDtmfSuccess: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                // DTMF done, call app
                if (TextUtils.isEmpty(callObj.getDtmfDigitsSequence())) {
                    callMgr.onDialDTMFConfirmed(callObj.getCallId(), true, acc);
                } else {
                    callMgr.onDialDTMFSequenceConfirmed(callObj.getCallId(), true, acc);
                }
                return true;
            }
            // Same choice between the single-digit and sequence callbacks as the success case,
            // reporting false instead.
            case onDialDtmfFailure: {
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                // DTMF failed, call app
                if (TextUtils.isEmpty(callObj.getDtmfDigitsSequence())) {
                    callMgr.onDialDTMFConfirmed(callObj.getCallId(), false, acc);
                } else {
                    callMgr.onDialDTMFSequenceConfirmed(callObj.getCallId(), false, acc);
                }
                return true;
            }
            // Conference start is reported to the app as HTTP 200 with the current video flag; the
            // call stays in this state.
            case onConfStarted: {
               Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
               callMgr.onConfStatusChanged(callObj.getCallId(), HttpURLConnection.HTTP_OK, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
               return true;
            }
            default: {
                return super.respFromMediaReceived(acc, context, callMgr, httpListener, callObj, mediaSessionID, msg, mediaResponse);
            }
        }
    }

    /**
     * Forwards the QoE statistics report to the app unchanged, with no state change.
     */
    @Override
    boolean callStatisticsReceived(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
            CallObject callObj, QoECallStatsReport qoeCallStatsReport) {
        Log.d(TAG, "callStatisticsReceived :: callID ==>> " + callObj.getCallId());
        callMgr.onCallStatistics(callObj.getCallId(), acc, qoeCallStatsReport);
        return true;
    }

    /**
     * Handles timer expiry. Only onIceDisconnected, the response stored by the renegotiation
     * timer, is handled here: ICE did not recover in time, so the app gets rtpSendFailure,
     * consumers get the reason header, and the call is terminated. Other responses go to
     * CallStates.
     */
    @Override
    boolean respFromMediaTimeout(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                           CallObject callObj, String mediaSessionID, String msg, MediaManager.MediaResponse mediaResponse) {
        // This is when timer expires. Time to terminate the call. Before we do that, don't forget
        // to notify the app with error callback.
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + callObj.getCallId() + " :: mediaResponse == " + mediaResponse.toString());
        switch (mediaResponse) {
            case onIceDisconnected: {
                // Notify the app of this event
                callMgr.onCallConnectivityErrorEvent(callObj.getCallId(), acc, "rtpSendFailure", "");
                if (acc.getConfigUtils().isConsumer()) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_MEDIA_FAILURE;text=Media Failure[RTP Send Failure]["+
                    CallUtils.extractWRGMediaIP(acc, callObj)+"]");
                }
                callMgr.terminateCall(acc, callObj.getCallId());
                return true;
            }
            default: {
                return super.respFromMediaTimeout(acc, context, callMgr, httpListener, callObj, mediaSessionID, msg, mediaResponse);
            }
        }
    }

    /**
     * After a login, the media path is refreshed only when offer/answer has already finished
     * (OFFER_ANSWER_DONE). Media is asked for an updated local offer from the stored answer SDP,
     * this state is saved, and the call waits. In any other stage nothing changes, and true is
     * returned either way.
     */
    @Override
    boolean onLogin(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                      CallObject callObj) {
        Log.d(TAG, "onLogin :: offerAnswer == " + callObj.getOfferAnswer().toString());
        if (callObj.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) {
            MediaManager.getInstance().getLocalUpdatedOffer(acc, callObj.getMediaSessionID(), callObj.getAnswerSDP());
            context.saveState(this);
            context.setState(new WaitingForMediaResp());
        }
        return true;
    }

    /**
     * Handles a 2xx session status from the peer. Status and response code are always recorded
     * first. Only "200", "201" and "202" trigger SDP handling and the app callback; any other code
     * just records them and returns true.
     */
    @Override
    public boolean resp2xxReceived(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                     CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp2xxReceived :: callID ==>> " + callObj.getCallId() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());
        callObj.setStatus(sessionStatusNotification.getStatus());
        // Integer.parseInt throws NumberFormatException on a null or non-numeric code, so the
        // notification must carry a numeric response code.
        callObj.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));
        switch (sessionStatusNotification.getResponseCode()) {
            case "200":
            case "201":
            case "202": {
                // With SDP serialization on, a CSeq not greater than the stored one counts as a
                // retransmission and is dropped after status and code were updated. For example,
                // with stored CSeq 5, an incoming 5 or 4 returns here and 6 goes on.
                if((Configuration.SDP_SERIALIZATION_CAPABILITY == true) && (sessionStatusNotification.getCSeq() <= callObj.getCSeq())) {
                    Log.d(TAG, "Retransmitted resp2xxReceived :: sessionStatusNotification CSeq ==>> " + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObj.getCSeq() );
                    return true;
                }
                // A fresh CallActive is installed before the SDP is processed. Stages other than
                // ANSWER and OFFER_ANSWER_DONE skip the SDP work below but still reach the app
                // callback.
                context.setState(new CallActive());

                switch (callObj.getOfferAnswer()) {
                    case ANSWER: {

                       // When serialization is on and the peer asks for an ack with the string
                       // "true", a PRACK is sent. In that path the stored CSeq is not updated
                       // here; only the else branch copies it.
                       if((Configuration.SDP_SERIALIZATION_CAPABILITY == true) && (sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null) && (sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))) {
                          // Send PRACK request to consumer
                          acc.getCallUtils().sendSessionStatusPrack(acc, callObj, httpListener, sessionStatusNotification);
                       } else {
                          //Update Object with current cseq
                          callObj.setCSeq(sessionStatusNotification.getCSeq());
                       }

                       // This flag is set in onHttpQuerySuccess when a consumer's unhold response
                       // came back empty. The resume SDP in this notification is applied as the
                       // unhold answer, and the flag is cleared even if no SDP arrived.
                       if (callObj.isAttendedTransferWaitingForResume()) {
                            // Attended transfer, consumer side: pass the resume SDP to media
                            if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                                callObj.setAnswerSDP(sessionStatusNotification.getSdp());
                                MediaManager.getInstance().localUnholdSetAnswerFromPeer(acc, callObj.getMediaSessionID(),
                                        callObj.getAnswerSDP());
                            }
                            callObj.setAttendedTransferWaitingForResume(false);
                       } else {
                           //Send answer to media
                           if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                              // With serialization on, the SDP is applied only if the notification
                              // carries an answer object; with it off, any non-empty SDP is
                              // applied. Boolean.parseBoolean gives false for null or any text
                              // other than "true", ignoring case.
                              if((Configuration.SDP_SERIALIZATION_CAPABILITY != true) || (null != sessionStatusNotification.getAnswer())) {
                                 callObj.setAnswerSDP(sessionStatusNotification.getSdp());
                                 if (null != sessionStatusNotification.getAnswer()) {
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean((sessionStatusNotification.getAnswer().getAllowVideoUpgrade())));
                                 }
                                 MediaManager.getInstance().setRemoteSDPAnswer(acc, callObj.getMediaSessionID(),
                                       callObj.getAnswerSDP());
                              }
                           }
                       }
                       break;
                    }
                    // Offer/answer had already finished, so the peer's SDP is a new offer. It
                    // follows the same ack and CSeq rules and is applied only under the same
                    // serialization check, this time on the offer object, then passed to media as
                    // an updated remote offer.
                    case OFFER_ANSWER_DONE: {
                       if((Configuration.SDP_SERIALIZATION_CAPABILITY == true) && (sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null) && (sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))) {
                          // Send PRACK request to consumer
                          acc.getCallUtils().sendSessionStatusPrack(acc, callObj, httpListener, sessionStatusNotification);
                       } else {
                          callObj.setCSeq(sessionStatusNotification.getCSeq());
                       }
                        //Send offer to media
                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            if((Configuration.SDP_SERIALIZATION_CAPABILITY != true) || (null != sessionStatusNotification.getOffer())) {
                               callObj.setOfferSDP(sessionStatusNotification.getSdp());
                               if (null != sessionStatusNotification.getOffer()) {
                                  callObj.setAllowVideoUpgrade(Boolean.parseBoolean((sessionStatusNotification.getOffer().getAllowVideoUpgrade())));
                               }
                               MediaManager.getInstance().setRemoteUpdatedOffer(acc, callObj.getMediaSessionID(), callObj.getOfferSDP());
                            }
                        }
                    }
                }
                // Every 200/201/202 that was not dropped as a retransmission is reported to the
                // app as HTTP 200, whatever the offer/answer stage.
                callMgr.onCallStatusChanged(callObj.getCallId(), HttpURLConnection.HTTP_OK, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                break;
            }
        }
        return true;
    }

    /**
     * Ending is asynchronous: the media session is torn down and the call waits in
     * WaitingForMediaResp for the media layer's reply instead of releasing here.
     */
    @Override
    public boolean endCall(Account acc, StateContext context, HandlerListener callMgr, CallObject callObj) {
        Log.d(TAG, "endCall :: callID ==>> " + callObj.getCallId());
        MediaManager.getInstance().endMediaSession(acc, callObj.getMediaSessionID());
        context.setState(new WaitingForMediaResp());

        return true;
    }

    /**
     * An upgrade is allowed only from an audio call. The call type is switched to video before
     * updateCallID, so media receives VIDEO_CALL; an existing video call returns false and nothing
     * changes.
     */
    @Override
    boolean upgradeToVideo(Account acc, StateContext context, HandlerListener callMgr,
                                 HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "upgradeToVideo :: callID ==>> " + callObj.getCallId());

        if (callObj.getCallType().equals(ICall.CallType.AUDIO_CALL)) {
            callObj.setStatus("VideoUpgrade");
            // Change call status to Video call
            callObj.setCallType(ICall.CallType.VIDEO_CALL);
            MediaManager.getInstance().updateCallID(acc, callObj.getCallId(), callObj.getMediaSessionID(),
                    callObj.getCallType());
            context.setState(new CallUpgrading());
            return true;
        }
        return false;
    }

    /**
     * A downgrade is allowed for a video call, or for a call marked for downgrade even if its type
     * is already audio. The type is set to audio before media is updated and the state moves to
     * CallDowngrading.
     */
    @Override
    boolean downgradeToAudio(Account acc, StateContext context, HandlerListener callMgr,
                                   HttpConnListener httpListener, CallObject callObj) {
      Log.d(TAG, "downgradeToAudio :: callID ==>> " + callObj.getCallId());

       if (callObj.getCallType().equals(ICall.CallType.VIDEO_CALL) || callObj.isCallMarkForDowngrade()){
          callObj.setStatus("VideoDowngrade");
          callObj.setCallType(ICall.CallType.AUDIO_CALL);
          MediaManager.getInstance().updateCallID(acc, callObj.getCallId(), callObj.getMediaSessionID(),
                callObj.getCallType());
          context.setState(new CallDowngrading());

          return true;
       }
       return false;
    }

    /**
     * Stores the digit on the call first. With ENABLE_RFC2833_DTMF set, the digit is sent through
     * the media session and true is returned at once. Otherwise a session DTMF request goes over
     * HTTP, and its outcome reaches the app through the SESSION_DIAL_DTMF cases of the HTTP result
     * handlers.
     */
    @Override
    boolean dialDTMF(Account acc, StateContext context, HandlerListener callMgr,
                           HttpConnListener httpListener, CallObject callObj, char digit) {
        Log.d(TAG, "dialDTMF :: callID ==>> " + callObj.getCallId() + " :: digit == " + digit);
        callObj.setDtmfDigit(digit);
        //Method to send DTMF SDP Message or RFC2833
        if(Configuration.ENABLE_RFC2833_DTMF) {
            // A single char always becomes a one-character string, so this send path is taken
            // whenever RFC 2833 is enabled.
            String dtmfDigits = Character.toString(digit);
            if(dtmfDigits.length() > 0) {
                Log.d(TAG, "dialDTMF :: dtmfDigits == " + dtmfDigits);
                MediaManager.getInstance().sendRfc2833Dtmf(callObj.getMediaSessionID(), dtmfDigits);
                return true;
            } else {
                return false;
            }
        } else {
            return acc.getCallUtils().sendSessionDTMF(acc, callObj, httpListener);
        }
    }

    /**
     * dtmfDigits must be non-null because length() is called on it. On the RFC 2833 path an empty
     * sequence returns false without sending. The stored sequence later makes the media DTMF cases
     * pick the sequence callback.
     */
    @Override
    boolean dialDTMFSequence(Account acc, StateContext context, HandlerListener callMgr,
                           HttpConnListener httpListener, CallObject callObj, String dtmfDigits) {
        Log.d(TAG, "dialDTMFSequence :: callID ==>> " + callObj.getCallId() + " :: dtmfDigits == " + dtmfDigits);
        callObj.setDtmfDigitsSequence(dtmfDigits);
        //Method to send DTMF SDP Message or RFC2833
        if(Configuration.ENABLE_RFC2833_DTMF) {
            if(dtmfDigits.length() > 0) {
                Log.d(TAG, "dialDTMFSequence :: dtmfDigits == " + dtmfDigits);
                MediaManager.getInstance().sendRfc2833Dtmf(callObj.getMediaSessionID(), dtmfDigits);
                return true;
            } else {
                return false;
            }
        } else {
            return acc.getCallUtils().sendSessionDTMFSequence(acc, callObj, httpListener);
        }
    }

    /**
     * Saves a CallHeld marked as a local hold on the call's own context, so the held state is
     * ready once media answers. isHoldInactive chooses between the inactive and plain local hold
     * requests, and the call then waits for media.
     */
    @Override
    boolean holdCall(Account acc, StateContext context, HandlerListener callMgr, CallObject callObj) {
        Log.d(TAG, "holdCall :: callID ==>> " + callObj.getCallId());
        CallHeld callHeld = new CallHeld();
        callHeld.IsLocalHold(true);
        callObj.getContext().saveState(callHeld);
        if (callObj.isHoldInactive()) {
            //Call HoldToInactive on Media
            MediaManager.getInstance().localHoldInactive(acc, callObj.getMediaSessionID());
        } else {
            //Call Hold on Media
            MediaManager.getInstance().localHold(acc, callObj.getMediaSessionID());
        }
        //Set state to WaitingForMedia
        context.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * Mutes only the audio track of the media session. There is no state change, and true is
     * returned without waiting for media.
     */
    @Override
    boolean muteCall(Account acc, StateContext context, HandlerListener callMgr, CallObject callObj) {
        Log.d(TAG, "muteCall :: callID ==>> " + callObj.getCallId());
        //Call mute on media for audio
        MediaManager.getInstance().mute(acc, callObj.getMediaSessionID(), "audio");
        return true;
    }

    /**
     * Unmutes only the audio track; like muteCall, it leaves the state unchanged and returns true
     * at once.
     */
    @Override
    boolean unMuteCall(Account acc, StateContext context, HandlerListener callMgr, CallObject callObj) {
        Log.d(TAG, "unMuteCall :: callID ==>> " + callObj.getCallId());
        //Call unmute on media for audio
        MediaManager.getInstance().unMute(acc, callObj.getMediaSessionID(), "audio");
        return true;
    }

    /**
     * A 3xx-6xx response ends the call at once. The reason header comes from the formatted request
     * error when present, else from the plain reason. Media is torn down and the state goes
     * straight to CallReleased, unlike endCall, which waits for media.
     */
    @Override
    boolean resp3xxto6xxReceived(Account acc, StateContext context, HandlerListener callMgr, CallObject callObj,
            SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + callObj.getCallId());
        callObj.setStatus(sessionStatusNotification.getStatus());
        callObj.setReasonHeader(sessionStatusNotification.getRequestError() != null ? CallUtils.formReasonHeader(sessionStatusNotification.getRequestError()) :
                sessionStatusNotification.getReason());
        MediaManager.getInstance().endMediaSession(acc, callObj.getMediaSessionID());
        context.setState(new CallReleased());
        return true;
    }


    /**
     * Saves this state on the call's context and records the target and transfer type "Unattended"
     * before sending. CallInTransfer is installed only if the blind-transfer send succeeds; true
     * is returned either way.
     */
    @Override
    public boolean blindCallTransfer(Account acc, StateContext context, HandlerListener callMgr,
                          HttpConnListener httpListener, CallObject callObj, String transferAddress) {
        Log.d(TAG, "blindCallTransfer :: callID ==>> " + callObj.getCallId());
        callObj.getContext().saveState(this);
        callObj.setTransferAddress(transferAddress);
        callObj.setTransferType("Unattended");
        if (acc.getCallUtils().sendSessionTransferBlind(acc, callObj, httpListener)) {
            context.setState(new CallInTransfer());
        }
        return true;
    }

    /**
     * Follows the same pattern as blindCallTransfer, with the target device's instance ID and
     * transfer type "Push"; the state moves to CallInTransfer only on a successful send.
     */
    @Override
    public boolean switchDevice(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                      CallObject callObj, String instanceID) {
        Log.d(TAG, "switchDevice :: callID ==>> " + callObj.getCallId());
        callObj.getContext().saveState(this);
        callObj.setInstanceID(instanceID);
        callObj.setTransferType("Push");
        if (acc.getCallUtils().sendSessionTransferSwitch(acc, callObj, httpListener)) {
            context.setState(new CallInTransfer());
        }
        return true;
    }

    /**
     * A hold notification without SDP is ignored and still returns true. With SDP, a CallHeld
     * marked as remote hold is saved, the peer's SDP is stored as the offer and given to media,
     * the call waits for media, and the app is told last.
     */
    @Override
    boolean onHoldReceived(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
            CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "onHoldReceived :: callID ==>> " + callObj.getCallId());
        //We should consider only those notifications which have SDP
        if(!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
            CallHeld callHeld = new CallHeld();
            callHeld.IsRemoteHold(true);
            callObj.getContext().saveState(callHeld);
            callObj.setOfferSDP(sessionStatusNotification.getSdp());
            callObj.setStatus(sessionStatusNotification.getStatus());
            //Pass SDP to media
            MediaManager.getInstance().remotePeerHeld(acc, callObj.getMediaSessionID(), sessionStatusNotification.getSdp());
            //Set state to WaitingForMedia
            context.setState(new WaitingForMediaResp());
            callMgr.onHoldReceived(callObj.getCallId(), acc);
        }
        return true;
    }

    /**
     * Stores the peer's offer and status. For a UCCAS account with status "VideoUpgrade", media
     * answers the upgrade directly and the call stays in this state. In every other case the call
     * moves to CallUpgrading and the app is asked through onCallUpgradeReceived.
     */
    @Override
    boolean onUpgradeReceived(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                              CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "onUpgradeReceived :: callID ==>> " + callObj.getCallId());
        callObj.setOfferSDP(sessionStatusNotification.getSdp());
        callObj.setStatus(sessionStatusNotification.getStatus());
        //For UCCAS, a video upgrade is answered by media directly; otherwise the app is notified
        if ((acc.getCallUtils().isUccas()) && (sessionStatusNotification.getStatus().equals("VideoUpgrade"))) {
            MediaManager.getInstance().remoteUpgradeAcceptDecline(acc, callObj.getMediaSessionID(), callObj.getOfferSDP(), false);
            return true;
        }
        context.setState(new CallUpgrading());
        callMgr.onCallUpgradeReceived(callObj.getCallId(), acc);

        return true;
    }

    /**
     * A peer downgrade is applied without asking the app: the type becomes audio, media is
     * updated, and the state moves to CallDowngrading before the app is notified.
     */
    @Override
    boolean onDowngradeReceived(Account acc, StateContext context, HandlerListener callMgr, HttpConnListener httpListener,
                                CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "onDowngradeReceived :: callID ==>> " + callObj.getCallId());
        callObj.setOfferSDP(sessionStatusNotification.getSdp());
        callObj.setStatus(sessionStatusNotification.getStatus());
        callObj.setCallType(ICall.CallType.AUDIO_CALL);
        MediaManager.getInstance().updateCallID(acc, callObj.getCallId(), callObj.getMediaSessionID(),
                callObj.getCallType());

        context.setState(new CallDowngrading());
        //Let the app know about downgrade notification
        callMgr.onCallDowngradeReceived(callObj.getCallId(), acc);

        return true;
    }


    /**
     * Handles a successful HTTP request by its requestType. JSON parse failures log and return
     * false; request types not listed here are ignored, and true is returned.
     */
    @Override
    boolean onHttpQuerySuccess(Account acc, StateContext context, HttpJsonObjectRequest.Request requestType, String response, int error,
                                     HandlerListener callMgr, HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObj.getCallId());
        switch (requestType) {
            case SESSION_STATUS_OFFERUNHOLD: {
                // Response to offerRequest for Unhold.
                // Send answer SDP from the response to media layer;
                // for Attended Transfer, wait for the notification with the resume SDP
                try {
                    Log.d(TAG, "onHttpQuerySuccess :: responseMessage ==>> " + response);
                    acc.getCallUtils().parseReceiverSessionStatus(response, acc, callObj);
                    // parseReceiverSessionStatus above has already stored any answer SDP on the
                    // call. A response that is neither empty nor "{}" is treated as carrying an
                    // answer and sent to media. An empty one only matters for consumers: they are
                    // marked as waiting for the resume SDP, which the ANSWER case of
                    // resp2xxReceived then uses.
                    if (!TextUtils.isEmpty(response) && !response.equals("{}")) {
                        //Response carries an answer - send it to media
                        MediaManager.getInstance().localUnholdSetAnswerFromPeer(acc, callObj.getMediaSessionID(),
                                callObj.getAnswerSDP());
                    } else {
                        //Empty response: only for Consumers in Attended Transfer use case, update the state and proceed
                        //further after ACT notification arrives
                        if(acc.getCallUtils().isConsumer()) {
                            callObj.setAttendedTransferUnHold(false);
                            callObj.setAttendedTransferWaitingForResume(true);
                            Log.d(TAG, "onHttpQuerySuccess :: Consumer - paused here, waiting for ACT sessionStatusNotification with Resume SDP ");
                        }
                    }
                } catch (JSONException ex) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", ex);
                    return false;
                }
                break;
            }
            // The answer for an unhold was accepted by the server, so the app is told "ok"; the
            // call stays in this state.
            case SESSION_STATUS_ANSWERUNHOLD: {
                // Response to answerRequest for UnHold.
                callMgr.onUnHoldStatusChanged(callObj.getCallId(), "ok", callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                break;
            }
            case SESSION_DIAL_DTMF: {
                //Success response, consider the dtmf done
                callMgr.onDialDTMFConfirmed(callObj.getCallId(), true, acc);
                break;
            }
            case SESSION_DIAL_DTMF_SEQUENCE: {
                //Success response, consider the dtmf done
                callMgr.onDialDTMFSequenceConfirmed(callObj.getCallId(), true, acc);
                break;
            }
            // Parses the peer's answer from the response into the call and gives it to media. Only
            // incoming calls re-enter a fresh CallActive; outgoing calls stay on this instance.
            case SESSION_STATUS_OFFERSDP: {
                //Get the answerSDP from the response to the offerRequest and send to media layer
                try {
                    acc.getCallUtils().parseReceiverSessionStatus(response, acc, callObj);
                    MediaManager.getInstance().setRemoteSDPAnswer(acc, callObj.getMediaSessionID(),
                            callObj.getAnswerSDP());
                    if (callObj.isIncomingCall()) {
                        context.setState(new CallActive());
                    }
                } catch (JSONException ex) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", ex);
                    return false;
                }
                break;
            }
            // Parses the acknowledgement for a PRACK sent from resp2xxReceived; success sends no
            // app callback and changes no state.
            case SESSION_STATUS_PRACK: {
                try {
                    acc.getCallUtils().parseReceiverSessionAck(response, acc, callObj);
                } catch (JSONException ex) {
                    Log.e(TAG, "parseReceiverSessionAck FAILED !!! ", ex);
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Handles failed HTTP requests. Unhold failures terminate the call before reporting "Not ok",
     * and DTMF failures report false to the matching callback. All other request types are
     * ignored, and true is always returned.
     */
    @Override
    boolean onHttpQueryError(Account acc, StateContext context, HttpJsonObjectRequest.Request requestType, String response, int error,
                                     HandlerListener callMgr, HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObj.getCallId());
        switch (requestType) {
            case SESSION_STATUS_OFFERUNHOLD: {
                // offerRequest for UnHold failed
                callMgr.terminateCall(acc, callObj.getCallId());
                callMgr.onUnHoldStatusChanged(callObj.getCallId(), "Not ok", callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                break;
            }
            case SESSION_STATUS_ANSWERUNHOLD: {
                // answerRequest for UnHold failed
                callMgr.terminateCall(acc, callObj.getCallId());
                callMgr.onUnHoldStatusChanged(callObj.getCallId(), "Not ok", callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), acc);
                break;
            }
            case SESSION_DIAL_DTMF: {
                //Server returned error
                callMgr.onDialDTMFConfirmed(callObj.getCallId(), false, acc);
                break;
            }
            case SESSION_DIAL_DTMF_SEQUENCE: {
                //Server returned error
                callMgr.onDialDTMFSequenceConfirmed(callObj.getCallId(), false, acc);
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }


    /**
     * In this state the call always reports itself as active.
     */
    @Override
    boolean isCallActive() {
        Log.d(TAG, "This Call IS Active");
        return true;
    }


    /**
     * Answers true without checking the call object; isCallUnMuted below does the same.
     */
    @Override
    boolean isCallMuted() {
        Log.d(TAG, "This Call IS muted");
        return true;
    }


    @Override
    boolean isCallUnMuted() {
        Log.d(TAG, "This Call IS unmuted");
        return true;
    }

    /**
     * Feeds are swapped only when both video views exist and the local view is not in
     * picture-in-picture; the swap is set for any call type. The return value is true only for a
     * video call.
     */
    @Override
    boolean ReAttachVideoUI(Account acc, StateContext context, HandlerListener callMgr,
                       HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "ReAttachVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callType == " +
                callObj.getCallType().toString());
        MediaManager.getInstance().setSwappedFeeds(callObj.getMavVideo().isBothViewAvailable() && !callObj.getMavVideo().isLocalViewInPip());
        return callObj.getCallType().equals(ICall.CallType.VIDEO_CALL);
    }

    /**
     * Only logs the session and call type; it changes no state and always returns true.
     */
    @Override
    boolean DetachVideoUI(Account acc, StateContext context, HandlerListener callMgr,
                       HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "DetachVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callType == " +
                callObj.getCallType().toString());
        return true;
    }

    /**
     * Stores this state as the saved one and waits in WaitingForMediaResp, flagged as waiting for
     * the camera response. Then it posts a "RemoveVideoUI" message with the call ID from the media
     * module to the app module. The state is switched before the post, so whatever handles that
     * message finds the call already waiting.
     */
    @Override
    boolean RemoveVideoUI(Account acc, StateContext context, HandlerListener callMgr,
                           HttpConnListener httpListener, CallObject callObj) {
        Log.d(TAG, "RemoveVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callID == " +
                callObj.getCallId());
        context.setSavedState(this);
        WaitingForMediaResp waitingMediaResp = new WaitingForMediaResp();
        waitingMediaResp.IsWaitingForCameraResp(true);
        context.setState(waitingMediaResp);
        Bundle args = new Bundle();
        args.putString("callID", callObj.getCallId());
        mHandler.postToQueue(SDKHandler.Module.MEDIA,
                SDKHandler.Module.APP,
                "RemoveVideoUI",
                args,
                acc);
        return true;
    }

}
