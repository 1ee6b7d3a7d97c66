/*
 * Handles the events that reach a call between setup and an established session: provisional and
 * final session-status notifications, media engine callbacks and timeouts, results of HTTP
 * requests the call sent, and user actions such as accept, reject, end and mute. Each handler
 * reads and updates the shared CallObject, drives the MediaManager singleton, reports progress
 * through HandlerListener, and may replace the current state in StateContext with PreCallActive,
 * CallActive, WaitingForMediaResp, CallReleased or a saved state. Incoming and outgoing calls take
 * different paths, chosen by callObj.isIncomingCall(), and the call's offer/answer role decides
 * how a received SDP is applied. The Configuration flags SDP_SERIALIZATION_CAPABILITY,
 * SDP_SESSION_VERSION_CHECK and EARLY_MEDIA turn duplicate detection and early-media handling on
 * or off. Most handlers return true once the event is taken, and the other return values are noted
 * where they occur.
 */
package com.norlerel.sdk.call.callStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A state object for one call; StateContext holds whichever state is current. When a handler calls
 * setState, the rest of that handler still runs on this instance even though it is no longer the
 * current state.
 */
class PreEstablished extends CallStates {

    private final String TAG = PreEstablished.class.getSimpleName();
    /**
     * Handler thread from the SDK manager. Only RemoveVideoUI uses it, to post a message to the
     * application module.
     */
    private SDKHandler mHandler;

    /**
     * Runs on every transition into this state, because transitions build a new instance, for
     * example the new PreEstablished() after an outgoing answer SDP is sent.
     */
    PreEstablished() {
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Processes 180 and 183 provisional notifications. It records status and code, drops
     * retransmissions, applies any SDP according to the offer/answer role, sends a PRACK when one
     * is asked for, and reports progress to the application. Every path returns true, including
     * dropped retransmissions.
     */
    @Override
    public boolean resp1xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp1xxReceived :: callID ==>> " + callObj.getCallId() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());

        // Status and code are stored before the retransmission checks below, so a dropped
        // duplicate still overwrites them. A response code that is not numeric makes
        // Integer.parseInt throw NumberFormatException before any switch runs.
        callObj.setStatus(sessionStatusNotification.getStatus());
        callObj.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        // Codes other than "180" and "183" match no case and go straight to the early-media block
        // after the switch.
        switch (sessionStatusNotification.getResponseCode()) {
            case "180":
                // Duplicate detection only works with SDP serialization on. Example: with a stored
                // CSeq of 3, an incoming CSeq of 3 or 2 returns at once, while 4 is processed.
                if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
                    /* if CSeq received is less than or equals to current stored CSeq, this indicates Retransmission received */
                    if (sessionStatusNotification.getCSeq() <= callObj.getCSeq()) {
                        Log.d(TAG, "Retransmitted resp1xxReceived :: sessionStatusNotification CSeq ==>> " + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObj.getCSeq());
                        return true;
                    }
                }

                // Only ANSWER and OFFER_ANSWER_DONE act on the SDP and CSeq; any other role skips
                // both and goes on to the status report.
                switch (callObj.getOfferAnswer()) {
                    case ANSWER:
                        // When the peer asks for an acknowledgement with the exact string "true",
                        // a PRACK is sent, and if the send succeeds the call moves to
                        // PreCallActive. This method does not store the CSeq in this branch.
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            // Storing the CSeq here makes a later notification with the same or a
                            // lower CSeq count as a retransmission in the check above.
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        // TextUtils.isEmpty treats null and "" alike, so a notification without an
                        // SDP changes no media. With serialization on, the SDP is used only if an
                        // answer object came with it; with serialization off, any non-empty SDP is
                        // used.
                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for answer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                                callObj.setAnswerSDP(sessionStatusNotification.getSdp());
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case; null or any other text clears the upgrade flag.
                                if (sessionStatusNotification.getAnswer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                                // Hands the stored answer to the media engine under this call's
                                // media session id.
                                MediaManager.getInstance().setRemoteSDPAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                            }
                        }
                        break;

                    // Same handshake as ANSWER, but the SDP is kept as the remote offer and passed
                    // on as an updated offer instead of an answer.
                    case OFFER_ANSWER_DONE:
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for offer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                                callObj.setOfferSDP(sessionStatusNotification.getSdp());
                                if (sessionStatusNotification.getOffer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                                MediaManager.getInstance().setRemoteUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getOfferSDP());
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Runs for every non-duplicate 180, even after a PRACK moved the state. The third
                // argument is true only for VIDEO_CALL.
                handlerListener.onCallStatusChanged(callObj.getCallId(), 180, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);

                break;

            // A 183 goes through two separate duplicate filters, CSeq first and then the SDP
            // session version, and either one can drop it.
            case "183":
                if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
                    /* if CSeq received is less than or equals to current stored CSeq, this indicates Retransmission received */
                    if (sessionStatusNotification.getCSeq() <= callObj.getCSeq()) {
                        Log.d(TAG, "Retransmitted resp1xxReceived :: sessionStatusNotification CSeq ==>> " + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObj.getCSeq());
                        return true;
                    }
                }
                // A version of 0 or less in the notification skips the check, and a stored version
                // of 0 means none was seen yet. Example: stored 5, incoming 5 returns; incoming 6
                // stores 6 and goes on. The new version is stored before any SDP is applied.
                if (Configuration.SDP_SESSION_VERSION_CHECK) {
                    /* if SDPSessionVersion received is less than or equals to current stored SDPSessionVersion, this indicates Retransmission received */
                    if (sessionStatusNotification.getSdpSessionVersion() > 0) {
                        if (callObj.getOfferSdpSessionVersion() > 0 && sessionStatusNotification.getSdpSessionVersion() <= callObj.getOfferSdpSessionVersion()) {
                            Log.d(TAG, "Retransmitted resp1xxReceived :: sessionStatusNotification SDP sessionVersion ==>> " + sessionStatusNotification.getSdpSessionVersion() + " :: callObj getOfferSdpSessionVersion == " + callObj.getOfferSdpSessionVersion());
                            return true;
                        } else {
                            callObj.setOfferSdpSessionVersion(sessionStatusNotification.getSdpSessionVersion());
                        }
                    }
                }

                // Role handling matches the 180 case, with early-media muting added for outgoing
                // calls.
                switch (callObj.getOfferAnswer()) {
                    case ANSWER:
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for answer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                                callObj.setAnswerSDP(sessionStatusNotification.getSdp());
                                if (sessionStatusNotification.getAnswer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                                MediaManager.getInstance().setRemoteSDPAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());

                                /*
                                only MO Call,
                                -> if Early Media is supported, set early media direction
                                 */
                                if (!callObj.isIncomingCall() && Configuration.EARLY_MEDIA) {
                                    /* early media direction Inactive: mute media */
                                    if (sessionStatusNotification.getEarlyMediaDirection() != null && sessionStatusNotification.getEarlyMediaDirection()[0].equals("Inactive")) {
                                        MediaManager.getInstance().mute(account, callObj.getMediaSessionID(), "all");
                                    }
                                }
                            }
                        }
                        break;

                    // In this role early media can only unmute; "Inactive" does nothing here.
                    case OFFER_ANSWER_DONE:
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for offer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                                callObj.setOfferSDP(sessionStatusNotification.getSdp());
                                if (sessionStatusNotification.getOffer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                                MediaManager.getInstance().setRemoteUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getOfferSDP());

                                /*
                                only MO Call,
                                -> if Early Media is supported, set early media direction
                                 */
                                if (!callObj.isIncomingCall() && Configuration.EARLY_MEDIA) {
                                    /* early media direction SendOnly / SendRecv: unmute media */
                                    if (sessionStatusNotification.getEarlyMediaDirection() != null && (sessionStatusNotification.getEarlyMediaDirection()[0].equals("SendOnly") || sessionStatusNotification.getEarlyMediaDirection()[0].equals("SendRecv"))) {
                                        MediaManager.getInstance().unMute(account, callObj.getMediaSessionID(), "all");
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }

                // With early media off, an outgoing call reports 183 here. With it on, the block
                // after the switch reports instead. Incoming calls get no 183 report from this
                // method.
                if (!callObj.isIncomingCall() && !Configuration.EARLY_MEDIA) {
                    handlerListener.onCallStatusChanged(callObj.getCallId(), 183, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                }
                break;
        }

        /*
        only MO Call & Early Media Enabled, check response code to trigger notification,
        while app is being alerted
         */
        if (!callObj.isIncomingCall() && Configuration.EARLY_MEDIA) {
            if (sessionStatusNotification.getEarlyMediaDirection() == null) {
                if (sessionStatusNotification.getResponseCode().equals("180")) {
                    handlerListener.onCallStatusChanged(callObj.getCallId(), 183, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                }
            } else {
                switch (sessionStatusNotification.getEarlyMediaDirection()[0]) {
                    case "SendOnly":
                    case "SendRecv":
                        /* pass it to application to start playing media */
                        handlerListener.onCallMediaReceived(callObj.getCallId(), account);
                        break;
                    case "Inactive":
                        if (sessionStatusNotification.getResponseCode().equals("180")) {
                            handlerListener.onCallStatusChanged(callObj.getCallId(), 183, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                        }
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Processes 200, 201 and 202 final responses, which finish setup. Other codes only update
     * status and code. Every path returns true.
     */
    @Override
    public boolean resp2xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp2xxReceived :: callID ==>> " + callObj.getCallId() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());

        // Like the 1xx handler, status and code are recorded before the duplicate check, and a
        // non-numeric code throws from parseInt.
        callObj.setStatus(sessionStatusNotification.getStatus());
        callObj.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        switch (sessionStatusNotification.getResponseCode()) {
            case "200":
            case "201":
            case "202":
                if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
                    /* if CSeq received is less than or equals to current stored CSeq, this indicates Retransmission received */
                    if (sessionStatusNotification.getCSeq() <= callObj.getCSeq()) {
                        Log.d(TAG, "Retransmitted resp2xxReceived :: sessionStatusNotification CSeq ==>> " + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObj.getCSeq());
                        // A duplicate keeps this same instance as the current state, so nothing
                        // changes.
                        stateContext.setState(this);
                        return true;
                    }
                }

                // Reports the upgrade flag as it stood before this response's SDP is read below,
                // so the value comes from earlier notifications or the default.
                handlerListener.onAllowVideoUpgrade(callObj.getCallId(), callObj.isAllowVideoUpgrade());
                // CallActive is set before the SDP is handled, so a successful PRACK in the switch
                // below replaces it with PreCallActive.
                stateContext.setState(new CallActive());
                switch (callObj.getOfferAnswer()) {
                    case ANSWER:
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for answer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getAnswer() != null) {
                                callObj.setAnswerSDP(sessionStatusNotification.getSdp());
                                if (sessionStatusNotification.getAnswer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                                MediaManager.getInstance().setRemoteSDPAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                            }
                        }
                        break;

                    case OFFER_ANSWER_DONE:
                        if (Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null && sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true")) {
                            if (account.getCallUtils().sendSessionStatusPrack(account, callObj, httpConnListener, sessionStatusNotification)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            callObj.setCSeq(sessionStatusNotification.getCSeq());
                        }

                        if (!TextUtils.isEmpty(sessionStatusNotification.getSdp())) {
                            /* check for offer in case of SDP Serialization */
                            if (!Configuration.SDP_SERIALIZATION_CAPABILITY || sessionStatusNotification.getOffer() != null) {
                                callObj.setOfferSDP(sessionStatusNotification.getSdp());
                                if (sessionStatusNotification.getOffer() != null)
                                    callObj.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                                MediaManager.getInstance().setRemoteUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getOfferSDP());
                            }
                        }
                        break;

                    default:
                        break;
                }

                /*
                only MO Call,
                -> if Early Media is supported, check media status,
                if media is muted unMute media Call Sound
                 */
                if (!callObj.isIncomingCall() && Configuration.EARLY_MEDIA) {
                    if (CallUtils.isCallMute(callObj)) {
                        Log.d(TAG, "resp2xxReceived :: EARLY_MEDIA ==>> " + callObj.getCallId());
                        MediaManager.getInstance().unMute(account, callObj.getMediaSessionID(), "all");
                    }
                }

                // The downgrade mark is set by acceptCall when a video call is taken as audio, and
                // by the onCallDowngraded media event. Here it is cleared, the type is forced to
                // audio, the media layer is told, and the application is notified before the 200
                // status report.
                if (callObj.isCallMarkForDowngrade()) {
                    callObj.setCallMarkForDowngrade(false);
                    callObj.setCallType(ICall.CallType.AUDIO_CALL);
                    MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());
                    handlerListener.onCallDowngradeReceived(callObj.getCallId(), account);
                }

                // After a downgrade above, the video argument is false.
                handlerListener.onCallStatusChanged(callObj.getCallId(), 200, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
        }

        return true;
    }

    /**
     * Dispatches media engine callbacks for this call; types not listed go to the base class.
     * Returns true except where a path returns a send result.
     */
    @Override
    boolean respFromMediaReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, String mediaSessionID, String data, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObj.getCallId());

        switch (mediaResponse) {
            case onLocalSdpAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + data);

                // The media session id is refreshed from every callback that carries one, so later
                // media calls use the newest id.
                callObj.setMediaSessionID(mediaSessionID);
                callObj.setAnswerSDP(data);

                // An incoming call whose status is already "Proceeding" sends its answer SDP right
                // away and returns whether the send worked. Otherwise the call is offered with a
                // 183 when early media is on, or with a 180.
                if (callObj.isIncomingCall()) {
                    /* call already in Proceeding status: send the local answer SDP right away */
                    if (!TextUtils.isEmpty(callObj.getStatus()) && callObj.getStatus().equals("Proceeding")) {
                        return account.getCallUtils().sendSessionStatusAnswerSDP(account, callObj, httpConnListener);
                    } else {
                        // The 183 "InProgress" send does not notify the application; that happens
                        // when the HTTP request succeeds, in onHttpQuerySuccess under
                        // SESSION_STATUS_183.
                        if (Configuration.EARLY_MEDIA) {
                            callObj.setResponseCode(183);
                            callObj.setStatus("InProgress");
                            account.getCallUtils().sendSessionStatus(account, callObj, httpConnListener);
                            // A hash size of 1 means this is the only tracked call; only then is
                            // recording paused, and only for audio calls.
                            if (callObj.getCallType().equals(ICall.CallType.AUDIO_CALL) && CallHandler.getCallObjectHash().size() == 1) {
                                MediaManager.getInstance().mtPauseRecording(account, callObj.getMediaSessionID(), "all");
                            }
                        } else {
                            // The application is notified only if the 180 send succeeds, with the
                            // audio or video callback chosen by call type.
                            if (account.getCallUtils().sendSessionStatus180(account, callObj, httpConnListener)) {
                                if (callObj.getCallType().equals(ICall.CallType.AUDIO_CALL)) {
                                    handlerListener.onReceivedNewCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                                } else {
                                    handlerListener.onReceivedNewVideoCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                                }
                            }
                        }
                    }
                } else {
                    /* MO Call: send the local answer SDP through HTTP */
                    if (account.getCallUtils().sendSessionStatusAnswerSDP(account, callObj, httpConnListener)) {
                        stateContext.setState(new PreEstablished());
                    }
                }
                break;

            case onSessionEnded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);

                // Only an incoming call that was marked 400 by an earlier remote-offer failure,
                // and whose 4xx send succeeds, is released and removed from the call hash. For any
                // other call only the session id changes.
                callObj.setMediaSessionID(mediaSessionID);
                /*
                MT Call marked with 400 Bad Request: send it to remote party,
                then release the call and remove it
                 */
                if (callObj.isIncomingCall() && callObj.getResponseCode() == 400 && account.getCallUtils().sendSessionStatus4xx(account, callObj, httpConnListener)) {
                    stateContext.setState(new CallReleased());
                    CallUtils.removeCallObjFromHash(callObj.getCallId());
                }
                break;

            case onSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());

                callObj.setMediaSessionID(mediaSessionID);
                break;

            case onIceConnected:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());

                callObj.setMediaSessionID(mediaSessionID);
                // ICE connected ends the wait for media, so the MEDIA_REQUEST timer for this call
                // id is stopped. The state itself stays the same.
                new TimerManager().stopTimer(account, callObj.getCallId(), ITimer.TYPE.MEDIA_REQUEST);

                // Outgoing calls report through onVideoCallConnected or onCallConnected by type;
                // incoming calls use one callback with a video flag.
                if (!callObj.isIncomingCall()) {
                    if (callObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
                        handlerListener.onVideoCallConnected(callObj.getCallId(), account);
                    } else {
                        handlerListener.onCallConnected(callObj.getCallId(), account);
                    }
                } else {
                    handlerListener.onReceivedCallConnected(callObj.getCallId(), account, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL));
                }
                break;

            case onSetRemoteSDPAnswerFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());

                // The call is ended through the listener rather than by changing state here.
                handlerListener.terminateCall(account, callObj.getCallId());
                break;

            case onSetRemoteSDPOfferFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());

                // Only incoming calls react. They are marked 400 "Bad Request" and their media
                // session is ended, which leads to the onSessionEnded case above sending the 4xx.
                // Outgoing calls ignore this event.
                if (callObj.isIncomingCall()) {
                    callObj.setResponseCode(400);
                    callObj.setStatus("Bad Request");
                    MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                }
                break;

            case onGetLocalSDPOfferSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + data);

                // The offer is stored for every call, but only incoming calls send a 180 and, if
                // that send succeeds, report the new call with onReceivedNewCall.
                callObj.setOfferSDP(data);
                if (callObj.isIncomingCall()) {
                    if (account.getCallUtils().sendSessionStatus180(account, callObj, httpConnListener)) {
                        handlerListener.onReceivedNewCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                    }
                }
                break;

            case onMediaFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID + " :: error == " + data);

                callObj.setMediaSessionID(mediaSessionID);
                // The error event goes to the application before the call is ended.
                handlerListener.onCallConnectivityErrorEvent(callObj.getCallId(), account, "dtlsFailure", "");
                // With consumer configuration, the reason header, which includes the media address
                // taken from the call, is set before terminateCall so the call object already
                // holds it when termination runs.
                if (account.getConfigUtils().isConsumer()) {
                    /* Terminate call by sending DTLS cause explicitly */
                    String destinationAddress = CallUtils.extractWRGMediaIP(account, callObj);
                    final String reasonText = "mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[ICE Failure][" + destinationAddress + "]";
                    callObj.setReasonHeader(reasonText);
                }
                handlerListener.terminateCall(account, callObj.getCallId());
                break;

            case onCallDowngraded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);

                // Marks the call so the next 2xx clears the mark and reports the downgrade; the
                // media layer is told about the audio type right away.
                callObj.setCallMarkForDowngrade(true);
                callObj.setCallType(ICall.CallType.AUDIO_CALL);
                MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());
                break;

            case onCallUpgraded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);

                // The reverse of a downgrade: any pending downgrade mark is cleared, so the next
                // 2xx reports no downgrade.
                callObj.setCallMarkForDowngrade(false);
                callObj.setCallType(ICall.CallType.VIDEO_CALL);
                MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());
                break;

            default:
                return super.respFromMediaReceived(account, stateContext, handlerListener, httpConnListener, callObj, mediaSessionID, data, mediaResponse);
        }

        return true;
    }

    @Override
    boolean muteCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObj) {
        Log.d(TAG, "muteCall :: callID ==>> " + callObj.getCallId());

        MediaManager.getInstance().mute(account, callObj.getMediaSessionID(), "audio");

        return true;
    }

    @Override
    boolean unMuteCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObj) {
        Log.d(TAG, "unMuteCall :: callID ==>> " + callObj.getCallId());

        MediaManager.getInstance().unMute(account, callObj.getMediaSessionID(), "audio");

        return true;
    }

    @Override
    boolean onHttpQuerySuccess(Account account, StateContext stateContext, HttpJsonObjectRequest.Request httpRequest, String response, int statusCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObj.getCallId());

        switch (httpRequest) {
            case SESSION_STATUS_180:
                // Without early media, a successful 180 ends this state and the application is
                // told of the new call. With early media, the state stays and only the upgrade
                // flag is reported.
                if (!Configuration.EARLY_MEDIA) {
                    stateContext.setState(new PreCallActive());

                    if (callObj.getCallType().equals(ICall.CallType.AUDIO_CALL)) {
                        handlerListener.onReceivedNewCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                    } else {
                        handlerListener.onReceivedNewVideoCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                    }
                } else {
                    handlerListener.onAllowVideoUpgrade(callObj.getCallId(), callObj.isAllowVideoUpgrade());
                }
                break;

            case SESSION_STATUS_183:
                // Follows the early-media 183 with a 180. Only if that send succeeds is all media
                // muted locally, until acceptCall unmutes it, and the new call reported by type.
                if (account.getCallUtils().sendSessionStatus180(account, callObj, httpConnListener)) {

                    Log.d(TAG, "onHttpQuerySuccess SESSION_STATUS_183 :: callObjHashSize ==>> " + CallHandler.getCallObjectHash().size());

                    /* local mute until the call is accepted */
                    MediaManager.getInstance().mute(account, callObj.getMediaSessionID(), "all");

                    if (callObj.getCallType().equals(ICall.CallType.AUDIO_CALL)) {
                        handlerListener.onReceivedNewCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                    } else {
                        handlerListener.onReceivedNewVideoCall(callObj.getOriginatorAddress(), callObj.getOriginatorName(), callObj.getCallId(), callObj.getReceiverAddress(), callObj.getVerificationStatus(), account);
                    }
                }
                break;

            case SESSION_STATUS_OFFERSDP:
            case SESSION_EMERGENCY_OFFERSDP:
                // Declared in the switch block, so the USSD case below also uses this variable.
                String oldSessionID;

                try {
                    // Parsing fills the call object, including the resource URL read next. A
                    // JSONException skips the id change, the timer and the 100 report, and returns
                    // false.
                    account.getCallUtils().parseVvoipSessionInformation(response, account, callObj);

                    oldSessionID = callObj.getCallId();
                    // If a new id is found, the hash entry is moved from the old id to the new
                    // one. Example: old id "a" and new id "b" leave the call only under "b". If no
                    // id is found, the id stays as it was.
                    String newSessionID = CallUtils.getCallIDfromURL(callObj.getResourceURL());
                    if (newSessionID != null) {
                        Log.d(TAG, "sessionID :: ==>> " + newSessionID);
                        /* update sessionID now */
                        callObj.setCallId(newSessionID);
                        CallUtils.removeCallObjFromHash(oldSessionID);
                        CallUtils.putCallObjIntoHash(callObj, newSessionID);
                    }

                    // The media layer is given the current id, so its entry follows any rename
                    // above.
                    MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());

                    // Starts a 128-second CONNECTED_STATUS_NOTIFICATION timer, keyed by the id as
                    // updated above.
                    new TimerManager().startTimer(account,
                            128000L, 0,
                            callObj.getCallId(),
                            ITimer.TYPE.CONNECTED_STATUS_NOTIFICATION, null, SDKHandler.Module.CALL);

                    handlerListener.onCallStatusChanged(callObj.getCallId(), 100, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                } catch (JSONException e) {
                    Log.e(TAG, "parseVvoipSessionInformation FAILED !!! ", e);
                    return false;
                }
                break;

            case SESSION_USSD_OFFERSDP:
                try {
                    // Same flow as the offer case, but parsed as USSD session information and with
                    // no connected-status timer.
                    account.getCallUtils().parseUSSDSessionInformation(response, account, callObj);

                    oldSessionID = callObj.getCallId();
                    String newSessionID = CallUtils.getCallIDfromURL(callObj.getResourceURL());
                    if (newSessionID != null) {
                        Log.d(TAG, "sessionID :: ==>> " + newSessionID);
                        /* update sessionID now */
                        callObj.setCallId(newSessionID);
                        CallUtils.removeCallObjFromHash(oldSessionID);
                        CallUtils.putCallObjIntoHash(callObj, newSessionID);
                    }

                    MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());

                    handlerListener.onCallStatusChanged(callObj.getCallId(), 100, callObj.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                } catch (JSONException e) {
                    Log.e(TAG, "parseUSSDSessionInformation FAILED !!! ", e);
                    return false;
                }
                break;

            case SESSION_RENEG_OFFERSDP:
                // The saved state, stored for example by RemoveVideoUI, is restored before
                // parsing, so it stays restored even if parsing fails and false is returned.
                stateContext.setState(stateContext.getSavedState());

                try {
                    //check which session is received in answer
                    JSONObject jsonResponse = new JSONObject(response);

                    // The parser is chosen by which top-level key the body has. With neither key
                    // nothing is parsed, and the answer SDP already on the call is passed on.
                    if (jsonResponse.has("receiverSessionStatus")) {
                        account.getCallUtils().parseReceiverSessionStatus(response, account, callObj);
                    } else if (jsonResponse.has("vvoipSessionInformation")) {
                        // Session Information received
                        account.getCallUtils().parseVvoipSessionInformation(response, account, callObj);
                    }

                    // Update Offer Answer with received answerSDP
                    Log.d(TAG, "SESSION_RENEG_OFFERSDP :: answerSDP ==>> " + callObj.getAnswerSDP());
                    MediaManager.getInstance().setRemoteUpdatedAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    boolean onHttpQueryError(Account account, StateContext stateContext, HttpJsonObjectRequest.Request httpRequest, String response, int statusCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObj.getCallId());

        // Reacts to failed HTTP requests. Returns true on every path.
        switch (httpRequest) {
            case SESSION_STATUS_180:
            case SESSION_STATUS_183:
                // A failed 180 or 183 send ends the call.
                handlerListener.terminateCall(account, callObj.getCallId());
                break;

            case SESSION_STATUS_OFFERSDP:
            case SESSION_EMERGENCY_OFFERSDP:
            case SESSION_USSD_OFFERSDP:
                // Only status codes from 400 to 600 with a non-empty body are parsed for a reason
                // header; anything else goes straight to termination. A message id of "SVC3000" in
                // any letter case also reconfigures the account.
                if (statusCode >= 400 && statusCode <= 600) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            RequestError requestError = account.getCallUtils().parseRequestError(response, account, callObj);
                            callObj.setReasonHeader(CallUtils.formReasonHeader(requestError));
                            if (requestError != null && requestError.getServiceException() != null) {
                                if (requestError.getServiceException().getMessageId().equalsIgnoreCase("SVC3000")) {
                                    ConfigurationManager.getInstance().configureAccount(account, true);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parseRequestError FAILED !!! ", e);
                        }
                    }
                }
                handlerListener.terminateCall(account, callObj.getCallId());
                break;

            case SESSION_RENEG_OFFERSDP:

                // With consumer configuration, the reason header is set first, and it is kept even
                // on the wait-for-timeout path.
                if (account.getConfigUtils().isConsumer()) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DELAYED_RAT_CHANGE;text=Delayed Network Recovery");
                }

                // Status 0 with "NoConnectionError" in the body does not end the call. It waits in
                // WaitingForMediaResp for a timeout; any other error ends it now.
                if (statusCode == 0 && response.contains("NoConnectionError")) {
                    // SDK HTTP No Connection Error received: wait for timeout
                    WaitingForMediaResp waitingForMediaResp = new WaitingForMediaResp();
                    waitingForMediaResp.IsWaitingForTimeout(true);
                    stateContext.setState(waitingForMediaResp);
                } else {
                    handlerListener.terminateCall(account, callObj.getCallId());
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObj, SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + callObj.getCallId());

        callObj.setStatus(sessionStatusNotification.getStatus());
        callObj.setReasonHeader(sessionStatusNotification.getRequestError() != null ? CallUtils.formReasonHeader(sessionStatusNotification.getRequestError()) : sessionStatusNotification.getReason());
        MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());

        stateContext.setState(new CallReleased());
        return true;
    }

    @Override
    boolean resp2xxTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, ITimer.TYPE type) {
        Log.d(TAG, "resp2xxTimeout :: callID ==>> " + callObj.getCallId());

        handlerListener.terminateCall(account, callObj.getCallId());
        return true;
    }

    @Override
    public boolean endCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObj) {
        Log.d(TAG, "endCall :: callID ==>> " + callObj.getCallId());

        MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());

        if (callObj.getResourceURL() == null) {
            stateContext.setState(new CallReleased());
        } else {
            stateContext.setState(new WaitingForMediaResp());
        }
        return true;
    }

    @Override
    boolean rejectCall(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, int reason) {
        Log.d(TAG, "rejectCall :: callID ==>> " + callObj.getCallId() + " :: reasonCode == " + reason);

        // Reason header depends on the SIP reason code and on consumer / provider config
        try {
            // Consumer configuration maps 480, 409 and 486, and other configurations map 480, 603
            // and 486. Any other code leaves the reason header unchanged; for example 603 under
            // consumer configuration sets nothing.
            if (account.getConfigUtils().isConsumer()) {
                if (reason == 480) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_SIMULTANEOUS_CALL;text=Temporary Disconnection");
                } else if (reason == 409) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_DND_ENABLED;text=PNS turned off by user");
                } else if (reason == 486) {
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call");
                }
            } else {
                if (reason == 480) {
                    callObj.setReasonHeader("SIP;cause=480;text='Temporary Disconnection'");
                } else if (reason == 603) {
                    callObj.setReasonHeader("SIP;cause=603;text='Declined'");
                } else if (reason == 486) {
                    callObj.setReasonHeader("SIP;cause=486;text='Busy'");
                }
            }

            // The rejected call is stored under its id, and a 32-second REMOVE_REJECTED_CALL timer
            // with the same id is started.
            CallHandler.getRejectedCallsHash().put(callObj.getCallId(), callObj);
            // start timer to remove the rejected call
            new TimerManager().startTimer(account, 32000L, 0, callObj.getCallId(), ITimer.TYPE.REMOVE_REJECTED_CALL, null, SDKHandler.Module.CALL);
            MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
            stateContext.setState(new PreCallActive());

        } catch (Exception e) {
            Log.e(TAG, " SDKException !!! ", e);
            return false;
        }

        return true;
    }

    @Override
    boolean acceptCall(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, boolean defaultCall) {
        Log.d(TAG, "acceptCall :: callID ==>> " + callObj.getCallId() + " :: asVideo == " + defaultCall + " :: offerAnswer == " + callObj.getOfferAnswer().toString());

        if (!defaultCall) {
            if (callObj.getCallType() == ICall.CallType.VIDEO_CALL) {
                callObj.setCallMarkForDowngrade(true);
            }
            callObj.setCallType(ICall.CallType.AUDIO_CALL);
            MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());
        }
        /* if Early Media is Supported, Media should be unmuted */
        if (Configuration.EARLY_MEDIA) {
            MediaManager.getInstance().unMute(account, callObj.getMediaSessionID(), "all");
        }

        // Because of the forced audio type above, a video call accepted as audio takes the
        // AUDIO_CALL branch.
        switch (callObj.getCallType()) {
            case AUDIO_CALL:
                switch (callObj.getOfferAnswer()) {
                    case ANSWER:
                        /* no answer SDP yet: send offer SDP, otherwise wait for media */
                        if (TextUtils.isEmpty(callObj.getAnswerSDP())) {
                            Log.d(TAG, "Sending Offer to call from ==>> " + callObj.getReceiverAddress());
                            if (account.getCallUtils().sendSessionStatusOfferSDP(account, callObj, httpConnListener)) {
                                stateContext.setState(new PreCallActive());
                            }
                        } else {
                            stateContext.setState(new WaitingForMediaResp());
                        }
                        break;

                    case OFFER_ANSWER_DONE:
                        Log.d(TAG, "Sending ANSWER SDP to " + callObj.getReceiverAddress());
                        if (Configuration.EARLY_MEDIA) {
                            /*
                            Special case is involved when early media is active,
                            at that time, media for call is active hence Session Status
                            should be sent instead of ANS2OFF resp
                            */
                            String ansSDP = callObj.getAnswerSDP();
                            callObj.setResponseCode(200);
                            callObj.setStatus("Connected");

                            callObj.setAnswerSDP("");
                            if (account.getCallUtils().sendSessionStatus(account, callObj, httpConnListener)) {
                                stateContext.setState(new PreCallActive());
                            }
                            callObj.setAnswerSDP(ansSDP);
                        } else {
                            if (account.getCallUtils().sendSessionStatusAnswerSDP(account, callObj, httpConnListener)) {
                                stateContext.setState(new PreCallActive());
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            case VIDEO_CALL:
                // Video calls do not check the offer/answer role; only EARLY_MEDIA picks between
                // sending a session status and sending the answer SDP.
                if (Configuration.EARLY_MEDIA) {
                    /*
                    Special case is involved when early media is active,
                    at that time, media for call is active hence Session Status
                    should be sent instead of ANS2OFF resp
                    */
                    String ansSDP = callObj.getAnswerSDP();
                    callObj.setResponseCode(200);
                    callObj.setStatus("Connected");

                    callObj.setAnswerSDP("");
                    if (account.getCallUtils().sendSessionStatus(account, callObj, httpConnListener)) {
                        stateContext.setState(new PreCallActive());
                    }
                    callObj.setAnswerSDP(ansSDP);
                } else {
                    if (account.getCallUtils().sendSessionStatusAnswerSDP(account, callObj, httpConnListener)) {
                        stateContext.setState(new PreCallActive());
                    }
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    boolean ReAttachVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "ReAttachVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callType == " + callObj.getCallType().toString());

        MediaManager.getInstance().setSwappedFeeds(true);

        return callObj.getCallType().equals(ICall.CallType.VIDEO_CALL);
    }

    @Override
    boolean RemoveVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "RemoveVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callID == " + callObj.getCallId());

        stateContext.setSavedState(this);

        WaitingForMediaResp waitingForMediaResp = new WaitingForMediaResp();
        waitingForMediaResp.IsWaitingForCameraResp(true);
        stateContext.setState(waitingForMediaResp);

        Bundle bundle = new Bundle();
        bundle.putString("callID", callObj.getCallId());
        mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.APP, "RemoveVideoUI", bundle, account);
        return true;
    }

    @Override
    boolean respFromMediaTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj, String sessionID, String message, MediaManager.MediaResponse mediaResp) {
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + callObj.getCallId() + " :: mediaResponse == " + mediaResp.toString());

        switch (mediaResp) {
            case onIceDisconnected:
                /* report connectivity error and terminate call with dtls failure */
                handlerListener.onCallConnectivityErrorEvent(callObj.getCallId(), account, "dtlsFailure", "");
                if (account.getConfigUtils().isConsumer()) {
                    /* Terminate call by sending DTLS cause explicitly */
                    String destinationAddress = CallUtils.extractWRGMediaIP(account, callObj);
                    // Same flow as the onMediaFailure case, except that the reason text marks a
                    // timeout.
                    final String reasonText = "mav.IPVoiceCall;cause=CC_WRC_DTLS_ERROR;text=DTLS Handshake Error[TIMEOUT ICE Failure][" + destinationAddress + "]";
                    callObj.setReasonHeader(reasonText);
                }
                handlerListener.terminateCall(account, callObj.getCallId());
                break;

            default:
                return super.respFromMediaTimeout(account, stateContext, handlerListener, httpConnListener, callObj, sessionID, message, mediaResp);
        }
        return true;
    }

    @Override
    boolean isCallPreEstablished() {
        Log.d(TAG, "This Call IS PreEstablished");

        return true;
    }
}
