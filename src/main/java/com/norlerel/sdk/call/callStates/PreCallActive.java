/*
 * Drives one call through its pre-active phase, from the first offer/answer exchange until the
 * call becomes active, is released or is handed to WaitingForMediaResp. Each handler takes an
 * event (a media-layer result, a 1xx/2xx/3xx–6xx session status notification, a user action or an
 * HTTP result), updates the shared CallObject (offer/answer role, SDPs, CSeq, response code,
 * reason header, call type), drives MediaManager and reports to the HandlerListener. Transitions
 * are made by installing a new state object in the StateContext. When SDP serialization is
 * enabled, a notification whose CSeq is not above the stored one is treated as a retransmission
 * and ignored. When such a notification asks for an acknowledgement, a PRACK is sent instead of
 * storing its CSeq. The WaitingForAttachUI flag, set to true here only on the call-upgrade path,
 * holds back the outgoing answer SDP in onLocalSdpAnswer so that raiseMediaReq sends it instead.
 */
package com.norlerel.sdk.call.callStates;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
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
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.MavMediaImpl;

import org.json.JSONException;

/**
 * Overrides only the events this phase reacts to; media responses it does not recognise are passed
 * to the CallStates default handler.
 */
class PreCallActive extends CallStates{

    private final String TAG = PreCallActive.class.getSimpleName();
    /**
     * Starts false on every new instance, and each transition creates a new PreCallActive, so a
     * true value lasts only while that one instance stays the current state.
     */
    private boolean WaitingForAttachUI = false;
    /**
     * Handles responses received from the media layer
     */
    @Override
    boolean respFromMediaReceived(Account account, StateContext stateContext,
                                  HandlerListener listener, HttpConnListener httpConnListener,
                                  CallObject callObject, String sessionID, String response,
                                  MediaManager.MediaResponse respType) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObject.getCallId());
        switch (respType) {
            // The media layer has produced the local answer; the session ID and answer SDP are
            // stored on the call object before any signalling is sent.
            case onLocalSdpAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: answerSDP ==>> " + response);
                callObject.setMediaSessionID(sessionID);
                callObject.setAnswerSDP(response);
                // Incoming call: the response code is set to 200 before the session status is
                // sent, and the send result is returned directly without changing state.
                if (callObject.isIncomingCall()) {
                    callObject.setResponseCode(200);
                    return account.getCallUtils().sendSessionStatus(account, callObject, httpConnListener);
                } else {
                    // Outgoing call waiting for the video UI: nothing is sent here, and
                    // raiseMediaReq sends the answer once the UI is attached; true is returned in
                    // both branches.
                    if (!WaitingForAttachUI) {
                        if (account.getCallUtils().sendSessionStatusAnswerSDP(account, callObject, httpConnListener)) {
                            // A successful send installs a fresh PreCallActive, which also resets
                            // WaitingForAttachUI to false.
                            stateContext.setState(new PreCallActive());
                        }
                    }
                }
                return true;
            // Only the session ID is recorded; the state does not change and the call waits for
            // ICE connectivity or a 2xx to move on.
            case onSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: offerAnswer == "
                        + callObject.getOfferAnswer().toString());
                callObject.setMediaSessionID(sessionID);
                return true;
            // The remote answer could not be applied to the media session, so the whole call is
            // terminated through the listener.
            case onSetRemoteSDPAnswerFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString());
                listener.terminateCall(account, callObject.getCallId());
                return true;
            // The error is first reported to the listener as a DTLS failure, and the consumer-only
            // reason header (with the media IP appended) is set before terminateCall runs.
            case onMediaFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: Media sessionID = "
                        + sessionID + " :: error == " + response);
                callObject.setMediaSessionID(sessionID);
                listener.onCallConnectivityErrorEvent(callObject.getCallId(), account, "dtlsFailure", "");
                if (account.getConfigUtils().isConsumer()) {
                    callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[ICE Failure]" +
                            "[" + CallUtils.extractWRGMediaIP(account, callObject) + "]");
                }
                listener.terminateCall(account, callObject.getCallId());
                return true;
            // No state change happens on ICE connection. Outgoing calls get a separate callback
            // for video and audio, while incoming calls get one callback that carries a video
            // flag.
            case onIceConnected:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: offerAnswer == "
                        + callObject.getOfferAnswer().toString());

                callObject.setMediaSessionID(sessionID);

                if (!callObject.isIncomingCall()) {
                    if (callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        listener.onVideoCallConnected(callObject.getCallId(), account);
                    } else {
                        listener.onCallConnected(callObject.getCallId(), account);
                    }
                } else {
                    listener.onReceivedCallConnected(callObject.getCallId(), account, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL));
                }
                return true;
            // The call type is forced to audio before updateCallID, so the media manager is handed
            // the new audio type together with the current session ID.
            case onCallDowngraded:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: Media sessionID = "
                        + sessionID);
                callObject.setCallType(ICall.CallType.AUDIO_CALL);
                MediaManager.getInstance().updateCallID(account, callObject.getCallId(),
                        callObject.getMediaSessionID(), callObject.getCallType());
                listener.onCallDowngradeReceived(callObject.getCallId(), account);
                return true;
            // Only a successful reject send moves the call to CallReleased, removes it from the
            // call hash and confirms to the listener. On a failed send nothing changes, yet true
            // is still returned.
            case onSessionEnded:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: Media sessionID = "
                        + sessionID);
                if (account.getCallUtils().sendSessionReject(account, callObject, httpConnListener)) {
                    stateContext.setState(new CallReleased());
                    CallUtils.removeCallObjFromHash(callObject.getCallId());
                    listener.onCallRejectConfirmed(callObject.getCallId(), true, account);
                }
                return true;
            // A fresh state with WaitingForAttachUI set is installed before the call type becomes
            // video and the video source starts. This way, a local answer arriving afterwards is
            // held back until raiseMediaReq.
            case onCallUpgraded:
                Log.d(TAG, "respFromMediaReceived ==>> " + respType.toString() + " :: Media sessionID = "
                        + sessionID);
                PreCallActive pca = new PreCallActive();
                pca.IsWaitingForAttachUI(true);
                stateContext.setState(pca);
                callObject.setCallType(ICall.CallType.VIDEO_CALL);
                MavMediaImpl.getInstance().startVideoSource(callObject.getMediaSessionID(), null);
                MediaManager.getInstance().updateCallID(account, callObject.getCallId(),
                        callObject.getMediaSessionID(), callObject.getCallType());
                listener.onCallUpgradeStatusChanged(callObject.getCallId(), true, account);
                return true;
            // Any other media response is handled by the shared default in CallStates.
            default:
                return super.respFromMediaReceived(account, stateContext, listener, httpConnListener, callObject,
                        sessionID, response, respType);
        }
    }

    /**
     * Handles the Session Status notification received
     * Incoming Response codes
     * 1. 180 Ringing for Outgoing call
     * 2. 183 Session Progress for Outgoing call
     */
    @Override
    public boolean resp1xxReceived(Account account, StateContext stateContext, HandlerListener listener,
                                   HttpConnListener httpConnListener, CallObject callObject,
                                   SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp1xxReceived :: callID ==>> " + callObject.getCallId() + " :: offerAnswer == "
                + callObject.getOfferAnswer().toString());
        // Status and numeric response code are stored before any checks. Integer.parseInt throws
        // NumberFormatException if the code is not a decimal number.
        callObject.setStatus(sessionStatusNotification.getStatus());
        callObject.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        // The server correlator is replaced only when the notification carries a non-empty one, so
        // an earlier value survives notifications without it.
        if (!TextUtils.isEmpty(sessionStatusNotification.getServerCorrelator())) {
            callObject.setServerCorrelator(sessionStatusNotification.getServerCorrelator());
        }

        // Only 180 and 183 get SDP handling; any other 1xx code falls straight through to the
        // early-media block below.
        switch (sessionStatusNotification.getResponseCode()) {
            case "180":
                // Retransmission guard, active only with SDP serialization. For example, with a
                // stored CSeq of 3, an incoming CSeq of 3 returns at once without notifying
                // anyone, while CSeq 4 is processed.
                if(Configuration.SDP_SERIALIZATION_CAPABILITY) {
                    if(sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                        Log.d(TAG, "Retransmitted resp1xxReceived :: sessionStatusNotification CSeq ==>> "
                                + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                        return true;
                    }
                }
                // The offer/answer role decides how the SDP is applied. In ANSWER it is stored as
                // the answer and applied with setRemoteSDPAnswer. In OFFER_ANSWER_DONE it is
                // stored as an updated offer and applied with setRemoteUpdatedOffer.
                switch (callObject.getOfferAnswer()) {
                    case ANSWER:
                        // When the notification requires an acknowledgement, a PRACK is sent and
                        // the stored CSeq is left unchanged by this method. Otherwise the CSeq is
                        // recorded here, so a later copy with the same CSeq is caught by the guard
                        // above.
                        if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                        } else {
                            callObject.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            // With serialization off, any non-empty SDP is applied. With it on,
                            // the SDP is applied only when the notification carries an answer
                            // object. Boolean.parseBoolean turns only "true" (any case) into true,
                            // so a missing flag becomes false.
                            if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                                callObject.setAnswerSDP(sessionStatusNotification.getSdp());
                                if(sessionStatusNotification.getAnswer() != null) {
                                    callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                                }
                                MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(),
                                        callObject.getAnswerSDP());
                            }
                        }
                        break;
                    // An updated offer uses the same acknowledgement rule, but its SDP is applied
                    // only when an offer object is present under serialization.
                    case OFFER_ANSWER_DONE:
                        if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                        } else {
                            callObject.setCSeq(sessionStatusNotification.getCSeq());
                        }
                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                                callObject.setOfferSDP(sessionStatusNotification.getSdp());
                                if(sessionStatusNotification.getOffer() != null) {
                                    callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                                }
                                MediaManager.getInstance().setRemoteUpdatedOffer(account,
                                        callObject.getMediaSessionID(), callObject.getOfferSDP());
                            }
                        }
                        break;
                    // Other roles, such as OFFER, apply no SDP, yet 180 is still reported below.
                    default:
                        break;
                }
                // Every non-retransmitted 180 is reported as 180 to the listener, whatever the
                // role and the early-media setting.
                listener.onCallStatusChanged(callObject.getCallId(), 180,
                        callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            // 183 follows the same retransmission guard, acknowledgement rule and SDP handling as
            // 180, plus early-media muting.
            case "183":
                if(Configuration.SDP_SERIALIZATION_CAPABILITY) {
                    if(sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                        Log.d(TAG, "Retransmitted resp1xxReceived :: sessionStatusNotification CSeq ==>> "
                                + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                        return true;
                    }
                }
                switch (callObject.getOfferAnswer()) {
                    case ANSWER:
                        if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                        } else {
                            callObject.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                                callObject.setAnswerSDP(sessionStatusNotification.getSdp());

                                if(sessionStatusNotification.getAnswer() != null) {
                                    callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                                }
                                MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(),
                                        callObject.getAnswerSDP());
                                // With early media, an "Inactive" first direction mutes all
                                // streams after the answer is applied. Only the first element of
                                // the direction array is examined.
                                if(Configuration.EARLY_MEDIA && sessionStatusNotification.getEarlyMediaDirection() != null &&
                                        sessionStatusNotification.getEarlyMediaDirection()[0].equals("Inactive")) {
                                    MediaManager.getInstance().mute(account, callObject.getMediaSessionID(), "all");
                                }
                            }
                        }
                        break;
                    case OFFER_ANSWER_DONE:
                        if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                        } else {
                            callObject.setCSeq(sessionStatusNotification.getCSeq());
                        }
                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                                callObject.setOfferSDP(sessionStatusNotification.getSdp());
                                if(sessionStatusNotification.getOffer() != null) {
                                    callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                                }
                                MediaManager.getInstance().setRemoteUpdatedOffer(account,
                                        callObject.getMediaSessionID(), callObject.getOfferSDP());
                                // A "SendOnly" or "SendRecv" first direction unmutes all streams
                                // after the updated offer is applied, so the early media can be
                                // heard.
                                if(Configuration.EARLY_MEDIA && sessionStatusNotification.getEarlyMediaDirection() != null &&
                                        (sessionStatusNotification.getEarlyMediaDirection()[0].equals("SendOnly") ||
                                                sessionStatusNotification.getEarlyMediaDirection()[0].equals("SendRecv"))) {
                                    MediaManager.getInstance().unMute(account, callObject.getMediaSessionID(), "all");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Without early media, 183 is reported here; with early media, the block below
                // decides what the listener is told.
                if(!Configuration.EARLY_MEDIA) {
                    listener.onCallStatusChanged(callObject.getCallId(), 183,
                            callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                }
                break;
        }
        // This block runs for any 1xx code that was not returned early. No direction with 180
        // reports 183, as does "Inactive" with 180, while "SendOnly"/"SendRecv" report received
        // media for either code. For example, a 180 without direction gives the listener 180 first
        // and then 183.
        if(Configuration.EARLY_MEDIA) {
            if (sessionStatusNotification.getEarlyMediaDirection() == null) {
                if(sessionStatusNotification.getResponseCode().equals("180")) {
                    listener.onCallStatusChanged(callObject.getCallId(), 183,
                            callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                }
            } else {
                switch (sessionStatusNotification.getEarlyMediaDirection()[0]) {
                    case "Inactive":
                        if(sessionStatusNotification.getResponseCode().equals("180")) {
                            listener.onCallStatusChanged(callObject.getCallId(), 183,
                                    callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                        }
                        break;
                    case "SendOnly":
                    case "SendRecv":
                        listener.onCallMediaReceived(callObject.getCallId(), account);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Handles the Session Status notification received
     * Incoming Response codes 200, 201 and 202 for Outgoing call
     */
    @Override
    public boolean resp2xxReceived(Account account, StateContext stateContext, HandlerListener listener,
                                   HttpConnListener httpConnListener, CallObject callObject,
                                   SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp2xxReceived :: callID ==>> " + callObject.getCallId() + " :: offerAnswer == "
                + callObject.getOfferAnswer().toString());

        callObject.setStatus(sessionStatusNotification.getStatus());
        callObject.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        // Only 200, 201 and 202 count as success; any other 2xx code just updates status and
        // response code and returns true.
        boolean status = false;
        switch (sessionStatusNotification.getResponseCode()) {
            case "200":
            case "201":
            case "202":
                status = true;
                break;
        }
        if (status) {
            // A retransmitted 2xx re-installs this same instance, keeping its WaitingForAttachUI
            // value, and returns before any callback.
            if(Configuration.SDP_SERIALIZATION_CAPABILITY) {
                if(sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                    Log.d(TAG, "Retransmitted resp2xxReceived :: sessionStatusNotification CSeq ==>> "
                            + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                    stateContext.setState(this);
                    return true;
                }
            }
            // The allow-video-upgrade value reported here is the one held before this
            // notification, because the SDP handling below may overwrite it afterwards.
            listener.onAllowVideoUpgrade(callObject.getCallId(), callObject.isAllowVideoUpgrade());
            // The state becomes CallActive before the SDP is applied, so the remaining steps run
            // on this object after it has stopped being the current state.
            stateContext.setState(new CallActive());
            switch (callObject.getOfferAnswer()) {
                case ANSWER:
                    if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                        account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                    } else {
                        callObject.setCSeq(sessionStatusNotification.getCSeq());
                    }
                    if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                        if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                            callObject.setAnswerSDP(sessionStatusNotification.getSdp());

                            if(sessionStatusNotification.getAnswer() != null) {
                                    callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                            }
                            MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(),
                                    callObject.getAnswerSDP());
                        }
                    }
                    break;
                case OFFER_ANSWER_DONE:
                    if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                        account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                    } else {
                        callObject.setCSeq(sessionStatusNotification.getCSeq());
                    }
                    if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                        if(!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                            callObject.setOfferSDP(sessionStatusNotification.getSdp());
                            if(sessionStatusNotification.getOffer() != null) {
                                callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                            }
                            MediaManager.getInstance().setRemoteUpdatedOffer(account,
                                    callObject.getMediaSessionID(), callObject.getOfferSDP());
                        }
                    }
                    break;
                default:
                    break;
            }
            // With early media, all streams are unmuted because a 183 marked "Inactive" may have
            // muted them.
            if(Configuration.EARLY_MEDIA) {
                MediaManager.getInstance().unMute(account, callObject.getMediaSessionID(), "all");
            }
            // Feeds are reset to unswapped before 200 is reported, undoing any swap set by
            // ReAttachVideoUI.
            MediaManager.getInstance().setSwappedFeeds(false);
            listener.onCallStatusChanged(callObject.getCallId(), 200,
                    callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
        }
        return true;
    }

    /**
     * User accepted the call, start Local SDP operation
     */
    @Override
    boolean acceptCall(Account account, StateContext stateContext, HandlerListener listener,
                       HttpConnListener httpConnListener, CallObject callObject, boolean asVideo) {
        Log.d(TAG, "acceptCall :: callID ==>> " + callObject.getCallId() + " :: asVideo == " + asVideo
                + " :: offerAnswer == " + callObject.getOfferAnswer().toString());
        // Accepting as audio switches the call type and updates the media session accordingly.
        if (!asVideo) {
            callObject.setCallType(ICall.CallType.AUDIO_CALL);
            MediaManager.getInstance().updateCallID(account, callObject.getCallId(),
                    callObject.getMediaSessionID(), callObject.getCallType());
        }
        // SDP work happens here only for audio calls. A call still typed VIDEO_CALL, which
        // requires asVideo to be true, goes straight to WaitingForMediaResp.
        switch (callObject.getCallType()) {
            case AUDIO_CALL:
                switch (callObject.getOfferAnswer()) {
                    // This side makes the offer, so the media layer is asked to create the local
                    // SDP offer.
                    case OFFER:
                        MediaManager.getInstance().getLocalSDPOffer(account, callObject.getMediaSessionID());
                        break;
                    // The remote offer is applied only while no answer SDP exists yet, so a
                    // repeated accept does not apply it again.
                    case ANSWER:
                        if (TextUtils.isEmpty(callObject.getAnswerSDP())) {
                            MediaManager.getInstance().setRemoteSDPOffer(account, callObject.getMediaSessionID(),
                                    callObject.getOfferSDP());
                        }
                        break;
                    // With early media, the stored answer is blanked while a 200 "Connected"
                    // status is sent, then restored whatever the send result.
                    case OFFER_ANSWER_DONE:
                        Log.d(TAG, "Sending ANSWER SDP to " + callObject.getReceiverAddress());
                        if(Configuration.EARLY_MEDIA) {
                            String tempAnswer = callObject.getAnswerSDP();
                            callObject.setResponseCode(200);
                            callObject.setStatus("Connected");
                            callObject.setAnswerSDP("");
                            if (account.getCallUtils().sendSessionStatus(account, callObject, httpConnListener)) {
                                stateContext.setState(new PreCallActive());
                            }
                            callObject.setAnswerSDP(tempAnswer);
                        } else {
                            if (account.getCallUtils().sendSessionStatusAnswerSDP(account, callObject, httpConnListener)) {
                                stateContext.setState(new PreCallActive());
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // This runs last on every path, so the state after acceptCall is WaitingForMediaResp even
        // when a branch above installed a PreCallActive.
        stateContext.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * Sends the answer SDP once the state is waiting for the video UI to attach
     */
    @Override
    boolean raiseMediaReq(Account account, StateContext stateContext, HandlerListener listener,
                          HttpConnListener httpConnListener, CallObject callObject) {
        // Acts only when offer/answer is done and this instance is waiting for the video UI. A
        // successful send installs a fresh state, which clears the flag.
        Log.d(TAG, "raiseMediaReq :: mediaSessionID ==>> " + callObject.getMediaSessionID()
                + " :: offerAnswer == " + callObject.getOfferAnswer().toString());
        switch (callObject.getOfferAnswer()) {
            case OFFER_ANSWER_DONE: {
                if(WaitingForAttachUI) {
                    if(account.getCallUtils().sendSessionStatusAnswerSDP(account, callObject, httpConnListener)) {
                        stateContext.setState(new PreCallActive());
                    }
                }
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Reports whether the Video feed can be attached to UI (video calls only)
     */
    @Override
    boolean AttachVideoUI(Account account, StateContext stateContext, HandlerListener listener,
                          HttpConnListener httpConnListener, CallObject callObject) {
        // No side effects; true only for video calls, so an audio call reports that there is no
        // video to attach.
        Log.d(TAG, "AttachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID()
                + " :: callType == " + callObject.getCallType().toString());
        if(callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
            return true;
        }
        return false;
    }

    /**
     * Re-Attach the Video feed to UI, swapping feeds for outgoing calls
     */
    @Override
    boolean ReAttachVideoUI(Account account, StateContext stateContext, HandlerListener listener,
                          HttpConnListener httpConnListener, CallObject callObject) {
        // The swap flag is set before the call type is checked: outgoing calls get swapped feeds,
        // incoming calls unswapped. This happens even for an audio call, which then returns false.
        Log.d(TAG, "ReAttachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID()
                + " :: callType == " + callObject.getCallType().toString());
        if(callObject.isIncomingCall()) {
            MediaManager.getInstance().setSwappedFeeds(false);
        } else {
            MediaManager.getInstance().setSwappedFeeds(true);
        }
        if(callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
            return true;
        }
        return false;
    }

    /**
     * Handles the server response to downgrading the video call to an audio call.
     */
    @Override
    boolean onDowngradeReceived(Account account, StateContext stateContext, HandlerListener listener,
                                HttpConnListener httpConnListener, CallObject callObject,
                                SessionStatusNotification sessionStatusNotification) {
        // Only the status is stored from the notification here, not the response code. Non-success
        // codes change nothing else.
        Log.d(TAG, "onDowngradeReceived :: callID ==>> " + callObject.getCallId());
        callObject.setStatus(sessionStatusNotification.getStatus());

        boolean status = false;
        switch (sessionStatusNotification.getResponseCode()) {
            case "200":
            case "201":
            case "202":
                status = true;
                break;
        }
        // On success the state becomes CallActive first. The notification's SDP then replaces the
        // stored answer, the type becomes audio and updateCallID runs before the answer is
        // applied, and the listener is told last.
        if (status) {
            stateContext.setState(new CallActive());
            callObject.setAnswerSDP(sessionStatusNotification.getSdp());
            callObject.setCallType(ICall.CallType.AUDIO_CALL);
            MediaManager.getInstance().updateCallID(account, callObject.getCallId(),
                callObject.getMediaSessionID(), callObject.getCallType());
            MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(),
                    callObject.getAnswerSDP());
            listener.onCallDowngradeReceived(callObject.getCallId(), account);
        }
        return true;
    }

    /**
     * Sets the reason header for the reject code, keeps the call as rejected for a while
     * and ends the media session.
     */
    @Override
    boolean rejectCall(Account account, StateContext stateContext, HandlerListener listener,
                       HttpConnListener httpConnListener, CallObject callObject, int rejectReason) {
        // The reason header depends on the account kind. Consumer accounts map 486, 480 and 409,
        // others map 486, 480 and 603. Any other code leaves the existing reason header untouched.
        Log.d(TAG, "rejectCall :: callID ==>> " + callObject.getCallId() + " :: reasonCode == " + rejectReason);
        try {
            if (account.getConfigUtils().isConsumer()) {
                switch (rejectReason) {
                    case 486:  // Busy
                        callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call");
                        break;
                    case 480:  // Temp Unable
                        callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection");
                        break;
                    case 409:  // DND
                        callObject.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user");
                        break;
                }
            } else {
                switch (rejectReason) {
                    case 486:  // Busy
                        callObject.setReasonHeader("SIP;cause=486;text='Busy'");
                        break;
                    case 480:  // Temp Unable
                        callObject.setReasonHeader("SIP;cause=480;text='Temporary Disconnection'");
                        break;
                    case 603:  // Decline
                        callObject.setReasonHeader("SIP;cause=603;text='Declined'");
                        break;
                }
            }
            // The call is kept in the rejected-calls hash, and a 32000 ms (32 s)
            // REMOVE_REJECTED_CALL timer is started for it before the media session is ended. The
            // state is not changed here.
            CallHandler.getRejectedCallsHash().put(callObject.getCallId(), callObject);
            TimerManager timerManager = new TimerManager();
            timerManager.startTimer(account, 32000L, 0, callObject.getCallId(),
                    ITimer.TYPE.REMOVE_REJECTED_CALL, null, SDKHandler.Module.CALL);
            MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
            return true;
        } catch (Exception e) {
            Log.e(TAG, " SDKException !!! ", e);
            return false;
        }
    }

    /**
     * No 2xx response arrived in time, so terminate the call.
     */
    @Override
    boolean resp2xxTimeout(Account account, StateContext stateContext, HandlerListener listener,
                           HttpConnListener httpConnListener, CallObject callObject,
                           ITimer.TYPE timerType) {
        // The timer type is not checked; any 2xx timeout in this state terminates the call.
        Log.d(TAG, "resp2xxTimeout :: callID ==>> " + callObject.getCallId());
        listener.terminateCall(account, callObject.getCallId());
        return true;
    }

    /**
     * User ended the call, so end the media session
     */
    @Override
    public boolean endCall(Account account, StateContext stateContext, HandlerListener listener, CallObject callObject) {
        // Only the media session is ended here, with no signalling. Moving to WaitingForMediaResp
        // lets the media layer's session-end response be handled by that state.
        Log.d(TAG, "endCall :: callID ==>> " + callObject.getCallId());
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        stateContext.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * Reports whether the Video feed can be detached from UI (audio calls only)
     */
    @Override
    boolean DetachVideoUI(Account account, StateContext stateContext, HandlerListener listener,
                          HttpConnListener httpConnListener, CallObject callObject) {
        // No side effects; true only for audio calls, the opposite of AttachVideoUI.
        Log.d(TAG, "DetachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID()
                + " :: callType == " + callObject.getCallType().toString());
        if(callObject.getCallType().equals(ICall.CallType.AUDIO_CALL)) {
            return true;
        }
        return false;
    }

    /**
     * Successful response is received for any HTTP query
     */
    @Override
    boolean onHttpQuerySuccess(Account account, StateContext stateContext,
                               HttpJsonObjectRequest.Request httpReqType, String response, int code,
                               HandlerListener listener,
                               HttpConnListener httpConnListener,
                               CallObject callObject) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObject.getCallId());
        switch (httpReqType) {
            // A PRACK response is parsed into the call object; a JSON error returns false and
            // leaves the state unchanged.
            case SESSION_STATUS_PRACK:
                try {
                    account.getCallUtils().parseReceiverSessionAck(response, account, callObject);
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionAck FAILED !!! ", e);
                    return false;
                }
                break;
            // Only HTTP 201 counts as success; the IMRN is taken from the parsed location header.
            // Every GETIMRN outcome, including a parse failure, releases the call and notifies
            // onCallReleased.
            case GETIMRN:
                if (code == 201) {
                    try {
                        account.getCallUtils().parseGetIMRNResponseHeaders(response, account, callObject);
                        callObject.setImrnNumber(CallUtils.getIMRNfromLocation(callObject.getLocation()));
                        listener.onGetIMRNStatusChanged(callObject.getImrnNumber(), "ok", account);
                    } catch (JSONException e) {
                        Log.e(TAG, "parseGetIMRNResponseHeaders FAILED !!! ", e);
                        listener.onGetIMRNStatusChanged(null, "Not ok", account);
                    }
                } else {
                    listener.onGetIMRNStatusChanged(null, "Not ok", account);
                }
                stateContext.setState(new CallReleased());
                listener.onCallReleased(callObject.getCallId(), account);
                break;
            // Outgoing calls do nothing here. For incoming calls, a call marked for downgrade
            // starts a 4000 ms DOWNGRADE_VIDEO_CALL_TO_AUDIO timer before the call becomes active.
            case SESSION_STATUS_ANSWERSDP:
                if (callObject.isIncomingCall()) {
                    if(callObject.isCallMarkForDowngrade()) {
                        TimerManager timerManager = new TimerManager();
                        timerManager.startTimer(account, 4000L, 0, callObject.getCallId(),
                                ITimer.TYPE.DOWNGRADE_VIDEO_CALL_TO_AUDIO, null, SDKHandler.Module.CALL);
                    }
                    stateContext.setState(new CallActive());
                    listener.onReceivedCallActive(callObject.getCallId(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL));
                }
                break;
            // The parsed response fills in the answer SDP, which is then applied to the media
            // session. Only incoming calls become active here; outgoing calls stay in this state.
            // Other request types are ignored and return true.
            case SESSION_STATUS_OFFERSDP:
                try {
                    account.getCallUtils().parseReceiverSessionStatus(response, account, callObject);
                    MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(), callObject.getAnswerSDP());
                    if (callObject.isIncomingCall()) {
                        stateContext.setState(new CallActive());
                        listener.onReceivedCallActive(callObject.getCallId(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Error response is received for any HTTP query
     */
    @Override
    boolean onHttpQueryError(Account account, StateContext stateContext,
                             HttpJsonObjectRequest.Request httpReqType, String response, int code,
                             HandlerListener listener,
                             HttpConnListener httpConnListener,
                             CallObject callObject) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObject.getCallId());
        // Only a failed answer-SDP send (call terminated) and a failed IMRN query (reported, then
        // released) are acted on; other request errors are ignored.
        switch (httpReqType) {
            case SESSION_STATUS_ANSWERSDP:
                listener.terminateCall(account, callObject.getCallId());
                break;
            case GETIMRN:
                listener.onGetIMRNStatusChanged(null, "Not ok", account);
                stateContext.setState(new CallReleased());
                listener.onCallReleased(callObject.getCallId(), account);
                break;
        }
        return true;
    }

    /**
     * Session is rejected
     */
    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext stateContext,
                                 HandlerListener listener,
                                 CallObject callObject,
                                 SessionStatusNotification sessionStatusNotification) {
        // The reason header comes from the structured request error when present, and otherwise
        // from the notification's plain reason text.
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + callObject.getCallId());
        callObject.setStatus(sessionStatusNotification.getStatus());
        if (sessionStatusNotification.getRequestError() != null) {
            callObject.setReasonHeader(
                    CallUtils.formReasonHeader(sessionStatusNotification.getRequestError()));
        } else {
            callObject.setReasonHeader(
                    sessionStatusNotification.getReason());
        }
        // The media session is ended and the call released without any listener callback from this
        // method.
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        stateContext.setState(new CallReleased());
        return true;
    }

    /**
     * User is trying to send DTMF digits to remote party
     */
    @Override
    boolean dialDTMF(Account account, StateContext stateContext, HandlerListener listener,
                     HttpConnListener httpConnListener, CallObject callObject, char dtmfDigit) {
        // DTMF is only allowed once offer/answer is done; in any other role false is returned and
        // the digit is not stored.
        Log.d(TAG, "dialDTMF :: callID ==>> " + callObject.getCallId() + " :: digit == " + dtmfDigit);
        if(callObject.getOfferAnswer() == CallObject.OfferAnswer.OFFER_ANSWER_DONE) {
            callObject.setDtmfDigit(dtmfDigit);
            // With the in-band option, the digit becomes a one-character string sent through the
            // media session. Otherwise it goes by signalling, and the send result is returned.
            if (Configuration.ENABLE_RFC2833_DTMF) {
                String dtmfDigits = Character.toString(dtmfDigit);
                if (dtmfDigits.length() > 0) {
                    Log.d(TAG, "dialDTMF :: dtmfDigits == " + dtmfDigits);
                    MediaManager.getInstance().sendRfc2833Dtmf(callObject.getMediaSessionID(), dtmfDigits);
                    return true;
                }
                return false;
            } else {
                return account.getCallUtils().sendSessionDTMF(account, callObject, httpConnListener);
            }
        }
        return false;
    }

    /**
     * Identifies this state as the pre-active phase to callers that query the current state.
     */
    @Override
    boolean isCallPreActive() {
        Log.d(TAG, "This Call IS PreActive" );
        return true;
    }

    /**
     * Lets the upgrade path mark a fresh instance as waiting for the video UI before it becomes
     * the current state.
     */
    void IsWaitingForAttachUI(boolean value) {
        this.WaitingForAttachUI = value;
    }
}
