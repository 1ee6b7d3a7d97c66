/*
 * A call state used while a call waits on the media layer. It turns MediaManager callbacks
 * (session created, local offer or answer, hold and unhold SDP, ICE connected, failures and
 * timeouts) into session messages through the account's CallUtils and app events through res2App.
 * It then moves the StateContext to PreEstablished, PreCallActive, CallReleased, the saved state,
 * or a fresh WaitingForMediaResp. Two per-instance flags, set from outside through
 * IsWaitingForCameraResp and IsWaitingForTimeout, decide whether camera events, ICE failure and
 * login are handled here or by the base class. For outgoing non-video calls, a five-second
 * MEDIA_REQUEST timer guards the local offer request; it is stopped on offer success or ICE
 * connect.
 */
package com.norlerel.sdk.call.callStates;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

class WaitingForMediaResp extends CallStates {

    private final String TAG = WaitingForMediaResp.class.getSimpleName();
    /**
     * Both flags start false and change only through the two setters. Each new WaitingForMediaResp
     * instance therefore starts with both cleared, which matters wherever this class switches to a
     * fresh instance of itself.
     */
    private boolean WaitingForCameraResp = false, WaitingForTimeout = false;

    /**
     * Dispatches on the media response. Every handled case returns true, even when the message
     * send fails and the state is left unchanged. Responses not listed fall through to the base
     * CallStates handler.
     */
    @Override
    boolean respFromMediaReceived(Account account, StateContext stateContext, HandlerListener res2App,
                                  HttpConnListener sendSessionMsg, CallObject _callObj, String mediaSessionID, String offerSDP,
                                  MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + _callObj.getCallId() + " :: WaitingForTimeout == " + WaitingForTimeout);
        switch (mediaResponse) {
            case onSessionCreated:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID + " :: offerAnswer == " + _callObj.getOfferAnswer().toString());
                // The session ID is stored first because every later MediaManager call in this
                // branch reads it back from the call object.
                _callObj.setMediaSessionID(mediaSessionID);
                if (_callObj.isIncomingCall()) {
                    // With early media on, an audio call gets its SDP step started and moves to
                    // PreEstablished. A video call attaches the video UI with null views and stays
                    // in a fresh WaitingForMediaResp, which has both flags cleared. Any other call
                    // type matches no case, and the state is left as it is.
                    if (Configuration.EARLY_MEDIA) {
                        switch (_callObj.getCallType()) {
                            case AUDIO_CALL:
                                // OFFER asks the media layer for a local offer, and ANSWER applies
                                // the remote offer already held on the call object. Any other
                                // value does neither, but the call still moves to PreEstablished.
                                switch (_callObj.getOfferAnswer()) {
                                    case OFFER:
                                        MediaManager.getInstance().getLocalSDPOffer(account, _callObj.getMediaSessionID());
                                        break;
                                    case ANSWER:
                                        MediaManager.getInstance().setRemoteSDPOffer(account, _callObj.getMediaSessionID(), _callObj.getOfferSDP());
                                        break;
                                    default:
                                        break;
                                }
                                stateContext.setState(new PreEstablished());
                                break;
                            case VIDEO_CALL:
                                MediaManager.getInstance().AttachVideoUI(SDKManager.getAppContext(), null, null, _callObj.getCallId());
                                stateContext.setState(new WaitingForMediaResp());
                                break;
                        }
                    } else {
                        // Without early media, the state advances only if sending the 180 session
                        // status reports success; otherwise the call stays here.
                        if (account.getCallUtils().sendSessionStatus180(account, _callObj, sendSessionMsg)) {
                            stateContext.setState(new PreEstablished());
                        }
                    }
                } else {//OutGoing Call
                    // For an outgoing call, the app is told the call is confirmed before any local
                    // SDP exists. The video and emergency flags are derived from the call type.
                    res2App.onCallConfirmed(_callObj.getCallId(), _callObj.getReceiverAddress(), _callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), _callObj.getOriginatorAddress(), false, _callObj.getCallType().equals(ICall.CallType.EMERGENCY_CALL), true, account);
                    // Video calls start no timer and request no offer here. Only the other call
                    // types are guarded by the media-request timeout.
                    if (!_callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        // The bundle records the session ID and onGetLocalSDPOfferFailure. This is
                        // the same response that respFromMediaTimeout handles by reporting an ICE
                        // gathering error and terminating the call.
                        Bundle bundle = new Bundle();
                        bundle.putString("mediaSessionID", _callObj.getMediaSessionID());
                        bundle.putSerializable("mediaResponse", MediaManager.MediaResponse.onGetLocalSDPOfferFailure);
                        // The timer is started before the offer is requested, so even a quick
                        // reply finds a running timer to stop in the onGetLocalSDPOfferSuccess
                        // case.
                        TimerManager timeoutManager = new TimerManager();
                        // 5000L is five seconds. The timer is keyed by account, call ID and
                        // MEDIA_REQUEST.
                        timeoutManager.startTimer(account, 5000L, 0, _callObj.getCallId(), ITimer.TYPE.MEDIA_REQUEST, bundle, SDKHandler.Module.CALL);
                        // The parameter mediaSessionID is the value just stored on the call
                        // object, so this is the same session.
                        MediaManager.getInstance().getLocalSDPOffer(account, mediaSessionID);
                    }
                }
                return true;
            case onGetLocalSDPOfferSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + offerSDP);
                // The stop is keyed only by account, call ID and MEDIA_REQUEST, not by the
                // TimerManager instance that started the timer.
                TimerManager timerManager = new TimerManager();
                timerManager.stopTimer(account, _callObj.getCallId(), ITimer.TYPE.MEDIA_REQUEST);
                _callObj.setOfferSDP(offerSDP);
                // An incoming call sends its offer and moves to PreCallActive. An outgoing call
                // uses a sender chosen by call type and moves to PreEstablished. A call type not
                // listed below sends nothing and keeps this state.
                if (_callObj.isIncomingCall()) {
                    Log.d(TAG, "Sending Offer to call from ==>> " + _callObj.getReceiverAddress());
                    if (account.getCallUtils().sendSessionStatusOfferSDP(account, _callObj, sendSessionMsg)) {
                        stateContext.setState(new PreCallActive());
                    }
                } else {
                    Log.d(TAG, "Making " + _callObj.getCallType().toString() + " to ==>> " + _callObj.getReceiverAddress());
                    switch (_callObj.getCallType()) {
                        case AUDIO_CALL:
                        case VIDEO_CALL:
                            if (account.getCallUtils().sendSessionStatusOfferSDP(account, _callObj, sendSessionMsg)) {
                                stateContext.setState(new PreEstablished());
                            }
                            break;
                        case EMERGENCY_CALL:
                            if (account.getCallUtils().sendSessionEmergencyOfferSDP(account, _callObj, sendSessionMsg)) {
                                stateContext.setState(new PreEstablished());
                            }
                            break;
                        case USSD_CALL:
                            if (account.getCallUtils().sendSessionUSSDOfferSDP(account, _callObj, sendSessionMsg)) {
                                stateContext.setState(new PreEstablished());
                            }
                            break;
                    }
                }
                return true;
            case onSessionEnded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                // Release happens only if the session end is sent successfully. Non-video calls
                // are then dropped from the call hash and the app gets the new size. Video calls
                // stay in the hash here, but the app still gets onCallEndConfirmed.
                if (account.getCallUtils().sendSessionEnd(account, _callObj, sendSessionMsg, false)) {
                    stateContext.setState(new CallReleased());
                    if (!_callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        CallUtils.removeCallObjFromHash(_callObj.getCallId());
                        res2App.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
                    }
                    res2App.onCallEndConfirmed(_callObj.getCallId(), true, _callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                }
                return true;
            case onLocalSdpOffer:
                // The offerSDP parameter carries whichever SDP the media layer produced. Here it
                // is a new local offer, sent as a handoff.
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + offerSDP);
                _callObj.setOfferSDP(offerSDP);
                Log.d(TAG, "Sending OFFER SDP to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusHandoffSDP(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(new PreEstablished());
                }
                return true;
            case onLocalSdpAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + offerSDP);
                // In this case the parameter holds the local answer, so it is stored as the answer
                // SDP, and a successful send moves the call to PreCallActive.
                _callObj.setAnswerSDP(offerSDP);
                Log.d(TAG, "Sending ANSWER SDP to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusAnswerSDP(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(new PreCallActive());
                }
                return true;
            case onLocalHoldOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + offerSDP);
                // Hold and unhold, whether local offers or answers to the remote side, all return
                // to the saved state after a successful send. If the send fails, the call stays
                // waiting in this state.
                _callObj.setOfferSDP(offerSDP);
                Log.d(TAG, "Sending HOLD to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusOfferHOLD(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(stateContext.getSavedState());
                }
                return true;
            case onLocalUnHoldOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + offerSDP);
                _callObj.setOfferSDP(offerSDP);
                Log.d(TAG, "Sending UNHOLD to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusOfferUNHOLD(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(stateContext.getSavedState());
                }
                return true;
            case onRemoteHoldAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + offerSDP);
                _callObj.setAnswerSDP(offerSDP);
                Log.d(TAG, "Sending HOLD answer to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusAnswerHOLD(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(stateContext.getSavedState());
                }
                return true;
            case onRemoteUnHoldAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + offerSDP);
                _callObj.setAnswerSDP(offerSDP);
                Log.d(TAG, "Sending UNHOLD answer to " + _callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusAnswerUNHOLD(account, _callObj, sendSessionMsg)) {
                    stateContext.setState(stateContext.getSavedState());
                }
                return true;
            case onIceConnected:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                // Once ICE connects, the same MEDIA_REQUEST timer started for outgoing calls is
                // stopped. The call returns to the saved state before the app is notified.
                TimerManager iceTimerManager = new TimerManager();
                iceTimerManager.stopTimer(account, _callObj.getCallId(), ITimer.TYPE.MEDIA_REQUEST);
                stateContext.setState(stateContext.getSavedState());
                // Outgoing calls get a video-specific or plain connected event, while incoming
                // calls get one event that carries a video flag.
                if (!_callObj.isIncomingCall()) {
                    if (_callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        res2App.onVideoCallConnected(_callObj.getCallId(), account);
                    } else {
                        res2App.onCallConnected(_callObj.getCallId(), account);
                    }
                } else {
                    res2App.onReceivedCallConnected(_callObj.getCallId(), account, _callObj.getCallType().equals(ICall.CallType.VIDEO_CALL));
                }
                return true;
            case onMediaFailure:
                // In this case offerSDP carries the error text rather than SDP.
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID + " :: error == " + offerSDP);
                _callObj.setMediaSessionID(mediaSessionID);
                // Only this exact text is treated as recoverable. If WaitingForTimeout is set, an
                // updated offer is built from the stored answer SDP, and a fresh instance replaces
                // this one, clearing the flag so a repeat failure is not retried unless the flag
                // is set again. If the flag is unset, the failure is ignored.
                if (offerSDP.equals("ICE connection failed.")) {
                    if (WaitingForTimeout) {
                        MediaManager.getInstance().getLocalUpdatedOffer(account, _callObj.getMediaSessionID(), _callObj.getAnswerSDP());
                        stateContext.setState(new WaitingForMediaResp());
                    }
                    return true;
                } else {
                    // Any other media failure text ends the call through the app listener.
                    res2App.terminateCall(account, _callObj.getCallId());
                    return true;
                }
        }
        return super.respFromMediaReceived(account, stateContext, res2App, sendSessionMsg, _callObj, mediaSessionID, offerSDP, mediaResponse);
    }

    /**
     * Statistics are passed to the app unchanged, and the state does not move.
     */
    @Override
    boolean callStatisticsReceived(Account account, StateContext stateContext, HandlerListener res2App,
                                   HttpConnListener sendSessionMsg, CallObject _callObj, QoECallStatsReport stats) {
        Log.d(TAG, "callStatisticsReceived :: callID ==>> " + _callObj.getCallId());
        res2App.onCallStatistics(_callObj.getCallId(), account, stats);
        return true;
    }

    @Override
    public boolean reportCallStatistics(Account account, StateContext stateContext, HandlerListener res2App, CallObject _callObj, QoECallStatsReport stats) {
        // The final report is composed into a single string from the account, the call and the
        // stats before it is handed to the app.
        String callStats = CallUtils.composeFinalCallStatisticsReport(account, _callObj, stats);
        res2App.onReportStatisticsOfCalling(_callObj.getCallId(), account, callStats);
        return true;
    }

    /**
     * Starts the SDP step named by the call's offer/answer role. It always returns true, including
     * for roles that match no case.
     */
    @Override
    boolean raiseMediaReq(Account account, StateContext stateContext, HandlerListener res2App,
                          HttpConnListener sendSessionMsg, CallObject _callObj) {
        Log.d(TAG, "raiseMediaReq :: mediaSessionID ==>> " + _callObj.getMediaSessionID() + " :: offerAnswer == " + _callObj.getOfferAnswer().toString());
        switch (_callObj.getOfferAnswer()) {
            case OFFER:
                MediaManager.getInstance().getLocalSDPOffer(account, _callObj.getMediaSessionID());
                break;
            case ANSWER:
                // A pending video upgrade takes the remote-upgrade path and skips the early-media
                // state change and the normal remote offer.
                if (_callObj.getStatus() != null && _callObj.getStatus().equals("VideoUpgrade")) {
                    MediaManager.getInstance().remoteUpgrade(account, _callObj.getMediaSessionID(), _callObj.getOfferSDP());
                    break;
                }
                if (Configuration.EARLY_MEDIA) {
                    // The state switches before the remote offer is applied, so the resulting
                    // media response is handled by PreEstablished rather than here.
                    stateContext.setState(new PreEstablished());
                }
                MediaManager.getInstance().setRemoteSDPOffer(account, _callObj.getMediaSessionID(), _callObj.getOfferSDP());
                break;
            case OFFER_ANSWER_DONE:
                // After negotiation is done, only a video call triggers the upgrade; other call
                // types do nothing.
                if (_callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                    MediaManager.getInstance().upgradeToVideo(account, _callObj.getMediaSessionID());
                }
                break;

        }
        return true;
    }

    @Override
    boolean AttachVideoUI(Account account, StateContext stateContext, HandlerListener res2App,
                          HttpConnListener sendSessionMsg, CallObject _callObj) {
        Log.d(TAG, "AttachVideoUI :: mediaSessionID ==>> " + _callObj.getMediaSessionID() + " :: callType == " + _callObj.getCallType().toString());
        // Nothing is attached here; the result is true only for video calls.
        return _callObj.getCallType().equals(ICall.CallType.VIDEO_CALL);
    }

    @Override
    boolean onLogin(Account account, StateContext stateContext, HandlerListener res2App, HttpConnListener sendSessionMsg, CallObject _callObj) {
        Log.d(TAG, "onLogin :: WaitingForTimeout ==>> " + WaitingForTimeout + " :: offerAnswer == " + _callObj.getOfferAnswer().toString());
        // While waiting for a timeout, a login triggers the same updated-offer retry as an ICE
        // failure, and moves to a fresh instance with the flag cleared.
        if (WaitingForTimeout) {
            MediaManager.getInstance().getLocalUpdatedOffer(account, _callObj.getMediaSessionID(), _callObj.getAnswerSDP());
            stateContext.setState(new WaitingForMediaResp());
            return true;
        } else {
            return super.onLogin(account, stateContext, res2App, sendSessionMsg, _callObj);
        }
    }

    @Override
    boolean onCameraEvent(Account account, StateContext state, HandlerListener res2App,
                          HttpConnListener sendSessionMsg, CallObject _callObj, MediaManager.CameraEvent enumCameraEvent) {
        Log.d(TAG, "onCameraEvent :: ==>> " + enumCameraEvent.toString() + " :: WaitingForCameraResp == " + WaitingForCameraResp);
        // While waiting on the camera, every event is consumed and returns true, but only
        // onCameraClosed restores the saved state and confirms to the app.
        if (WaitingForCameraResp) {
            switch (enumCameraEvent) {
                case onCameraClosed:
                    state.setState(state.getSavedState());
                    res2App.onCameraEventCnf(_callObj.getCallId(), true, account);
                    break;
            }
            return true;
        } else {
            return super.onCameraEvent(account, state, res2App, sendSessionMsg, _callObj, enumCameraEvent);
        }
    }

    @Override
    boolean respFromMediaTimeout(Account account, StateContext stateContext, HandlerListener res2App, HttpConnListener sendSessionMsg,
                                 CallObject _callObj, String mediaSessionID, String offerSDP, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + _callObj.getCallId() + " :: mediaResponse == " + mediaResponse.toString() + " :: WaitingForTimeout == " + WaitingForTimeout);
        // Both timeout kinds report a connectivity error with "408 Timeout" and then terminate the
        // call. Consumer accounts also get a reason header that includes the media IP extracted
        // from the call. Other responses go to the base class.
        switch (mediaResponse) {
            case onIceDisconnected:
                res2App.onCallConnectivityErrorEvent(_callObj.getCallId(), account, "dtlsFailure", "408 Timeout");
                if (account.getConfigUtils().isConsumer()) {
                    _callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[TIMEOUT ICE Failure][" + CallUtils.extractWRGMediaIP(account, _callObj) + "]");
                }
                res2App.terminateCall(account, _callObj.getCallId());
                return true;
            case onGetLocalSDPOfferFailure:
                res2App.onCallConnectivityErrorEvent(_callObj.getCallId(), account, "iceGatheringFailure", "408 Timeout");
                if (account.getConfigUtils().isConsumer()) {
                    _callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_STUN_ERROR;text=STUN Error[TIMEOUT STUN Failure][" + CallUtils.extractWRGMediaIP(account, _callObj) + "]");
                }
                res2App.terminateCall(account, _callObj.getCallId());
                return true;
        }
        return super.respFromMediaTimeout(account, stateContext, res2App, sendSessionMsg, _callObj, mediaSessionID, offerSDP, mediaResponse);
    }

    @Override
    public boolean endCall(Account account, StateContext state, HandlerListener res2App, CallObject _callObj) {
        Log.d(TAG, "endCall :: callID ==>> " + _callObj.getCallId());
        // The media session is ended first in both branches. A call with a resource URL then stays
        // in a fresh WaitingForMediaResp, where an onSessionEnded response sends the session end
        // and releases it. A call without one goes straight to CallReleased.
        MediaManager.getInstance().endMediaSession(account, _callObj.getMediaSessionID());
        if (!(_callObj.getResourceURL() == null)) {
            state.setState(new WaitingForMediaResp());
        } else {
            state.setState(new CallReleased());
        }
        return true;
    }

    @Override
    boolean muteCall(Account account, StateContext state, HandlerListener res2App, CallObject _callObj) {
        Log.d(TAG, "muteCall :: callID ==>> " + _callObj.getCallId());
        // Only the audio track is muted or unmuted, and the state does not change.
        MediaManager.getInstance().mute(account, _callObj.getMediaSessionID(), "audio");
        return true;
    }

    @Override
    boolean unMuteCall(Account account, StateContext state, HandlerListener res2App, CallObject _callObj) {
        Log.d(TAG, "unMuteCall :: callID ==>> " + _callObj.getCallId());
        MediaManager.getInstance().unMute(account, _callObj.getMediaSessionID(), "audio");
        return true;
    }

    @Override
    boolean resp2xxTimeout(Account account, StateContext state, HandlerListener res2App,
                           HttpConnListener sendSessionMsg, CallObject _callObj, ITimer.TYPE typeTimer) {
        Log.d(TAG, "resp2xxTimeout :: callID ==>> " + _callObj.getCallId());
        // Any timer type reaching this state terminates the call.
        res2App.terminateCall(account, _callObj.getCallId());
        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext state, HandlerListener res2App,
                                 CallObject _callObj, SessionStatusNotification SessionStatusNotification) {
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + _callObj.getCallId());
        _callObj.setStatus(SessionStatusNotification.getStatus());
        // A request error, when present, is formatted into the reason header; otherwise the
        // notification's plain reason is used. The media session is then ended and the call
        // released, with no app event sent from here.
        _callObj.setReasonHeader((SessionStatusNotification.getRequestError() != null) ? CallUtils.formReasonHeader(SessionStatusNotification.getRequestError()) : SessionStatusNotification.getReason());
        MediaManager.getInstance().endMediaSession(account, _callObj.getMediaSessionID());
        state.setState(new CallReleased());
        return true;
    }

    @Override
    boolean isCallWaitingForMediaResp() {
        Log.d(TAG, "This Call IS WaitingForMediaResp");
        // Always true for this state, so callers can ask whether a call is still waiting on media.
        return true;
    }

    void IsWaitingForCameraResp(boolean value) {
        WaitingForCameraResp = value;
    }

    void IsWaitingForTimeout(boolean value) {
        WaitingForTimeout = value;
    }

    @Override
    boolean rejectCall(Account account, StateContext stateContext, HandlerListener res2App, HttpConnListener sendSessionMsg, CallObject _callObj, int rejectCallCode) {
        // Sets a reason header for the reject code, records the call as rejected, sends the
        // reject, and ends the media session. Consumer accounts map 480, 409 and 486; other
        // accounts map 480, 603 and 486. Any other code leaves the existing reason header
        // unchanged.
        Log.d(TAG, "rejectCall :: callID ==>> " + _callObj.getCallId() + " :: reasonCode == " + rejectCallCode);
        try {
            if (account.getConfigUtils().isConsumer()) {
                if (rejectCallCode == 480) {
                    //Temporary Disconnection : Simultaneous call
                    _callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection");
                } else if (rejectCallCode == 409) {
                    //PNS turned off by user
                    _callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user");
                } else if (rejectCallCode == 486) {
                    //Normal User Rejection of the call
                    _callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call");
                }
            } else {
                if (rejectCallCode == 480) {
                    _callObj.setReasonHeader("SIP;cause=480;text='Temporary Disconnection'");
                } else if (rejectCallCode == 603) {
                    _callObj.setReasonHeader("SIP;cause=603;text='Declined'");
                } else if (rejectCallCode == 486) {
                    _callObj.setReasonHeader("SIP;cause=486;text='Busy'");
                }
            }
            // The call is recorded in the rejected-calls hash before the send, so it is kept even
            // if the reject fails to send.
            CallHandler.getRejectedCallsHash().put(_callObj.getCallId(), _callObj);

            TimerManager timerManager = new TimerManager();
            // 32000L keeps the rejected entry for 32 seconds, until the REMOVE_REJECTED_CALL timer
            // for this call ID fires.
            timerManager.startTimer(account, 32000L, 0, _callObj.getCallId(), ITimer.TYPE.REMOVE_REJECTED_CALL, null, SDKHandler.Module.CALL);

            // Only a successful send releases the call, removes it from the active call hash and
            // confirms the reject to the app.
            if (account.getCallUtils().sendSessionReject(account, _callObj, sendSessionMsg)) {
                //send response to the UI
                stateContext.setState(new CallReleased());
                CallUtils.removeCallObjFromHash(_callObj.getCallId());
                res2App.onCallRejectConfirmed(_callObj.getCallId(), true, account);
            }
            // The media session is ended whether or not the reject was sent.
            MediaManager.getInstance().endMediaSession(account, _callObj.getMediaSessionID());
            return true;
        } catch (Exception e) {
            // Any exception is logged and the method returns false. If the exception occurs before
            // the media session is ended, that step is skipped.
            Log.e(TAG, " SDKException !!! ", e);
        }
        return false;
    }
}
