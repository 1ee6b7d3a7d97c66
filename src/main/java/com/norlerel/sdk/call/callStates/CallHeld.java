/*
 * Handles every call event while a call is on hold, and tracks whether the local side, the remote
 * side or both have put it on hold. Most handlers first record the new hold flags by saving a
 * state on the call's context (this instance, or a fresh CallActive when no hold remains). They
 * then ask MediaManager for a media change and switch the context to WaitingForMediaResp, or they
 * pass the event to the CallStates base class. Media responses and HTTP session-status replies
 * report hold and unhold outcomes to the HandlerListener, with a status string built from the two
 * flags. Incoming session-status notifications are checked for retransmission by CSeq, and for
 * holds also by SDP session version, before any offer/answer work runs.
 */
package com.norlerel.sdk.call.callStates;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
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

import org.json.JSONException;

/**
 * Several handlers pass this same instance to saveState, so the hold flags below stay with the
 * state object the context keeps while media work is in progress.
 */
class CallHeld extends CallStates {
    /**
     * Both flags start false. Together they pick the status string sent to listeners: both true
     * gives "ok", only localHold gives "ok_locally_held", and every other mix, including both
     * false, gives "ok_remotely_held".
     */
    private boolean localHold = false, remoteHold = false;
    private final String TAG = CallHeld.class.getSimpleName();

    /**
     * Sets only the flag. Nothing here checks that at least one of the two flags is still true
     * afterwards.
     */
    void IsLocalHold(boolean value) {
        this.localHold = value;
    }

    void IsRemoteHold(boolean value) {
        this.remoteHold = value;
    }

    /**
     * Returns true without reading either flag, because being in this state is itself the held
     * condition. The by-remote and from-local queries below return the separate flags.
     */
    boolean isCallHeld() {
        Log.d(TAG, "This Call IS held");
        return true;
    }

    boolean isCallHeldByRemote() {
        Log.d(TAG, "This Call is held by Remote Party");
        return this.remoteHold;
    }

    boolean isCallHeldFromLocal() {
        Log.d(TAG, "This Call is held by Local Party");
        return this.localHold;
    }


    /**
     * A local hold request is handled here only when the remote side already holds the call. In
     * every other case the base class decides what a hold in this state means.
     */
    boolean holdCall(Account account, StateContext context,
                            HandlerListener listener, CallObject callObject) {

        Log.d(TAG, "holdCall :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold);
        // Example: the peer holds the call and the user then presses hold. localHold becomes true,
        // so both flags are set, this instance is saved, MediaManager applies the local hold, and
        // the context waits for the media result.
        if(remoteHold == true) {
            IsLocalHold(true);
            // The save must come before setState on the next lines, because setState replaces the
            // current state and the saved instance is then the only holder of the updated flags.
            callObject.getContext().saveState(this);
            MediaManager.getInstance().localHold(account, callObject.getMediaSessionID());
            context.setState(new WaitingForMediaResp());
            return true;
        }

        return super.holdCall(account, context, listener, callObject);
    }

    /**
     * Unholding is split three ways on the flags. Both held keeps this state with only the remote
     * hold left. Only the local hold resumes to CallActive. The remaining case, or a qualifying
     * consumer user-event hold, goes to the base class.
     */
    public boolean unholdCall(Account account, StateContext context,
                              HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "unholdCall :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold + " :: isUserEventHold == " + callObject.isUserEventHold() + " :: isUserEventUnHold == " + callObject.isUserEventUnHold());
        // Example: localHold and remoteHold are both true. Clearing localHold leaves remoteHold
        // true, so this same instance is saved and the call stays held by the peer after the media
        // unhold.
        if (localHold && remoteHold) {
            IsLocalHold(false);
            callObject.getContext().saveState(this);
        } else if (localHold) {
            // On consumer accounts, a hold that came from a user event and has not yet been undone
            // by a user unhold event goes to the base class, so the media unhold below is skipped.
            if (account.getCallUtils().isConsumer() && callObject.isUserEventHold() && !callObject.isUserEventUnHold()) {
                return super.unholdCall(account, context, listener, callObject);
            }
            callObject.getContext().saveState(new CallActive());
        } else {
            // This branch covers remoteHold alone and the case where neither flag is set. With no
            // local hold to undo, the base class handles the request.
            return super.unholdCall(account, context, listener, callObject);
        }
        // Only the first two branches reach this point. The media unhold runs after the state to
        // resume has been saved, and the outcome comes back through respFromMediaReceived.
        MediaManager.getInstance().localUnhold(account, callObject.getMediaSessionID());
        context.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * The media session is ended whatever the hold flags are. Nothing is saved first, so the
     * context moves to WaitingForMediaResp with whatever saved state it already had.
     */
    public boolean endCall(Account account,
                           StateContext context, HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "endCall :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold);
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        context.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * Muting acts only on the audio track and leaves the state unchanged, because no media
     * response is awaited before the call can continue.
     */
    boolean muteCall(Account account, StateContext context,
                     HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "muteCall :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        MediaManager.getInstance().mute(account, callObject.getMediaSessionID(), "audio");
        return true;
    }

    boolean unMuteCall(Account account, StateContext context,
                       HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "unMuteCall :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        MediaManager.getInstance().unMute(account, callObject.getMediaSessionID(), "audio");
        return true;
    }

    /**
     * Handles MediaManager results while the call is held. Only the default case returns early
     * through the base class. Every other case falls through to the optional session-status send
     * after the switch and then returns true.
     */
    boolean respFromMediaReceived(Account account, StateContext context,
                                  HandlerListener listener, HttpConnListener httpListener, CallObject callObject,
                                  String mediaSessionID,
                                  String curSDP, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        String holdStatus = "ok";
        // Only the onLocalSdpAnswer case sets this, so the answer SDP is sent once, after the
        // switch, and only for that response.
        boolean btoSendSessionStatus = false;
        switch (mediaResponse) {
            case onLocalHoldSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                callObject.setMediaSessionID(mediaSessionID);
                // For non-consumer accounts with music on hold enabled, the listener is not told
                // here. A 2500 ms HOLD_STATUS_NOTIFICATION timer keyed by the call ID is started
                // instead. Consumer accounts, or setups with the feature off, report the status at
                // once below.
                if (!account.getCallUtils().isConsumer() && Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
                    TimerManager timerMgr = new TimerManager();
                    timerMgr.startTimer(account, 2500L, 0,
                            callObject.getCallId(), ITimer.TYPE.HOLD_STATUS_NOTIFICATION, null, SDKHandler.Module.CALL);
                } else {
                    String callID = callObject.getCallId();
                    // Example: localHold is true and remoteHold is false, so the listener receives
                    // "ok_locally_held". If only remoteHold is true it receives
                    // "ok_remotely_held".
                    if (localHold && remoteHold) holdStatus = "ok";
                    else if (localHold) holdStatus = "ok_locally_held";
                    else holdStatus = "ok_remotely_held";
                    listener.onHoldStatusChanged(callID, holdStatus, account);
                }
                break;
            case onLocalHoldSetRemoteSDPAnswerFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                // A failed local hold moves the context to a fresh CallActive, so this instance
                // and its hold flags are dropped, and the listener is told "Not ok".
                context.setState(new CallActive());
                listener.onHoldStatusChanged(callObject.getCallId(), "Not ok", account);
                break;
            case onLocalUnHoldSetRemoteSDPAnswerSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                // The media session ID is refreshed before the unhold is reported. The status
                // string is built from the flags as they were left by unholdCall, which may still
                // show a remote hold.
                callObject.setMediaSessionID(mediaSessionID);
                String callID = callObject.getCallId();
                if (localHold && remoteHold) holdStatus = "ok";
                else if (localHold) holdStatus = "ok_locally_held";
                else holdStatus = "ok_remotely_held";
                // The boolean argument is true only when the call type equals CallType.VIDEO_CALL,
                // so the listener can restore video after the unhold.
                listener.onUnHoldStatusChanged(callID, holdStatus, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            case onLocalUnHoldSetRemoteSDPAnswerFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                // An unhold that fails keeps the call held in this instance, with localHold
                // set again and remoteHold kept as it was.
                IsLocalHold(true);
                // This is the same instance with localHold set again, not the CallActive that
                // unholdCall may have saved, so the failed unhold leaves the call held.
                context.setState(this);
                listener.onUnHoldStatusChanged(callObject.getCallId(),
                        "Not ok", callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            case onIceConnected:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerAnswer == " +
                        callObject.getOfferAnswer().toString());
                // ICE connecting only refreshes the media session ID and cancels the pending media
                // request timer. The state is not changed.
                callObject.setMediaSessionID(mediaSessionID);
                TimerManager timerMgr = new TimerManager();
                //Cancel media request timeout
                timerMgr.stopTimer(account, callObject.getCallId(), ITimer.TYPE.MEDIA_REQUEST);
                break;
            case onConfStarted:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                // Conference start is always reported with the fixed code 200, together with
                // whether the call is video.
                listener.onConfStatusChanged(callObject.getCallId(), 200, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            case onLocalSdpAnswer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + curSDP);
                // Update the media session ID before sending the updated answer SDP
                callObject.setMediaSessionID(mediaSessionID);
                // The answer SDP is stored on the call object here, and the session-status send
                // after the switch runs on that same call object.
                callObject.setAnswerSDP(curSDP);
                btoSendSessionStatus = true;
                break;
            case onLocalSdpOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> "+curSDP);
                // Handoff offer path. The offer SDP is stored and this instance is saved. The
                // context moves to PreEstablished only if sendSessionStatusHandoffSDP returns
                // true; otherwise the current state stays as it was.
                callObject.setOfferSDP(curSDP);
                context.saveState(this);
                //Send Session Status
                Log.d(TAG, "Sending OFFER SDP to " + callObject.getReceiverAddress());
                if(account.getCallUtils().sendSessionStatusHandoffSDP(account, callObject, httpListener))
                    context.setState(new PreEstablished());
                break;
            default:
                // Any other media response is handled as the base class would handle it.
                return super.respFromMediaReceived(account, context,
                        listener, httpListener, callObject, mediaSessionID, curSDP, mediaResponse);
        }
        // The context is set back to this instance only when sendSessionStatus reports success.
        // After a failed send the state is left untouched.
        if (btoSendSessionStatus) {
            //Send Session Status
            if (account.getCallUtils().sendSessionStatus(account, callObject, httpListener))
                context.setState(this);
        }
        return true;
    }

    /**
     * Only an ICE-disconnect timeout is handled here, by asking the listener to terminate the
     * call. No state change is made here, and other timeouts go to the base class.
     */
    boolean respFromMediaTimeout(Account account, StateContext context,
                                 HandlerListener listener, HttpConnListener httpListener, CallObject callObject,
                                 String mediaSessionID,
                                 String curSDP, MediaManager.MediaResponse mediaResponse) {

        Log.d(TAG, "respFromMediaTimeout :: callID ==>> "+callObject.getCallId()+" :: mediaResponse == "+mediaResponse.toString()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        switch (mediaResponse) {
            case onIceDisconnected:
                listener.terminateCall(account, callObject.getCallId());
                break;
            default:
                return super.respFromMediaTimeout(account, context,
                        listener, httpListener, callObject, mediaSessionID, curSDP, mediaResponse);
        }
        return true;
    }

    /**
     * Reports the hold status only once offer/answer is complete, using the same flag-to-string
     * rule as elsewhere. The timerType argument is not read, and the state is left as it is.
     */
    boolean onHoldTimeout(Account account,
                                 StateContext context,
                                 HandlerListener listener,
                                 HttpConnListener httpConnListener,
                                 CallObject callObject, ITimer.TYPE timerType) {

        Log.d(TAG, "onHoldTimeout :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        if (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) {
            String holdStatus;
            if (localHold && remoteHold)
                holdStatus = "ok";
            else if (localHold)
                holdStatus = "ok_locally_held";
            else holdStatus = "ok_remotely_held";
            listener.onHoldStatusChanged(callObject.getCallId(), holdStatus, account);
        }
        return true;
    }

    boolean onLogin(Account account,
                    StateContext context,
                    HandlerListener listener,
                    HttpConnListener httpListener,
                    CallObject callObject) {

        Log.d(TAG, "onLogin :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        // Cancels any pending media request timer for the call before a new offer is requested, so
        // that timer cannot fire for the earlier request.
        TimerManager timerMgr = new TimerManager();
        //Cancel media request timers
        timerMgr.stopTimer(account, callObject.getCallId(), ITimer.TYPE.MEDIA_REQUEST);

        // When offer/answer is complete, a fresh local offer is built from the stored offer SDP,
        // and this instance is saved so the hold flags are kept while the context waits for media.
        if (callObject.getOfferAnswer().equals(CallObject.OfferAnswer.OFFER_ANSWER_DONE)) {
            MediaManager.getInstance().getLocalUpdatedOffer(account, callObject.getMediaSessionID(),
                    callObject.getOfferSDP());
            context.saveState(this);
            context.setState(new WaitingForMediaResp());
        }
        return true;
    }

    // In this state, we are either responding to or requesting for Hold.
    public boolean resp2xxReceived(Account account, StateContext context,
                            HandlerListener listener, HttpConnListener httpConnListener,
                            CallObject callObject, SessionStatusNotification sessionStatusNotification) {

        Log.d(TAG, "resp2xxReceived :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        // Integer.parseInt throws NumberFormatException on a null or non-numeric response code,
        // before any of the checks below. Status, response code and the attended-transfer flag are
        // set even for a notification that is then dropped as a retransmission.
        callObject.setStatus(sessionStatusNotification.getStatus());
        callObject.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));
        callObject.setAttendedTransferUnHold(sessionStatusNotification.isAttendedTransferUnHold());

        // With SDP serialization on, a CSeq not above the stored one marks a retransmission.
        // Example: stored CSeq 5, incoming 5 or 4 returns at once; incoming 6 carries on.
        if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
            if (sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                Log.d(TAG, "Retransmitted resp2xxReceived :: sessionStatusNotification CSeq ==>> "
                        + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                return true;
            }
        }

        // In OFFER_ANSWER_DONE the incoming SDP is taken as a new offer. In ANSWER it is taken as
        // the answer to an offer this side sent. Every other phase does nothing.
        switch (callObject.getOfferAnswer()) {
            case OFFER_ANSWER_DONE:
                // When the peer asks for a serialization acknowledgement, a PRACK is sent.
                // Otherwise the incoming CSeq is stored directly, which the retransmission check
                // above compares against next time.
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                // The SDP is used only if it is non-empty. With serialization on it also needs an
                // offer object; with serialization off any non-empty SDP qualifies.
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getOffer() != null)) {
                    callObject.setOfferSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getOffer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                    if (sessionStatusNotification.getOffer() != null && sessionStatusNotification.getOffer().getMediaIndicator() != null) {
                        // Only the first media indicator's direction is read. Directions other
                        // than "SendRecv" and "RecvOnly" fall out of the switch with no action.
                        switch (sessionStatusNotification.getOffer().getMediaIndicator()[0].getDirection()) {
                            case "SendRecv":
                                // SendRecv lifts the remote hold. If both sides held, remoteHold
                                // is cleared and this instance saved. If only the remote side
                                // held, CallActive is saved. With only a local hold, the saved
                                // state is left alone.
                                if (localHold && remoteHold) {
                                    IsRemoteHold(false);
                                    callObject.getContext().saveState(this);
                                } else if (remoteHold)
                                    callObject.getContext().saveState(new CallActive());
                                MediaManager.getInstance().remotePeerUnhold(account,
                                        callObject.getMediaSessionID(),
                                        sessionStatusNotification.getSdp());
                                context.setState(new WaitingForMediaResp());
                                listener.onUnHoldReceived(callObject.getCallId(), account);
                                break;
                            case "RecvOnly":
                                // RecvOnly sets the call status to "Hold" and applies the offer
                                // through setRemoteUpdatedOffer. The context stays in this state,
                                // and the listener is told new media was received.
                                callObject.setStatus("Hold");
                                MediaManager.getInstance().setRemoteUpdatedOffer(account,
                                        callObject.getMediaSessionID(),
                                        callObject.getOfferSDP());
                                listener.onCallMediaReceived(callObject.getCallId(), account);
                                break;
                        }
                    }
                } else {
                    // There is no usable SDP. An attended-transfer unhold does a local unhold with
                    // CallActive saved and returns early. Otherwise a new local offer is requested
                    // from the stored answer SDP and this instance is saved.
                    if (sessionStatusNotification.isAttendedTransferUnHold()) {
                        MediaManager.getInstance().localUnhold(account, callObject.getMediaSessionID());
                        context.saveState(new CallActive());
                        context.setState(new WaitingForMediaResp());
                        return true;
                    }
                    MediaManager.getInstance().getLocalUpdatedOffer(account, callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                    context.saveState(this);
                    context.setState(new WaitingForMediaResp());
                }
                break;
            case ANSWER:
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                // In the ANSWER phase a qualifying SDP replaces the stored answer SDP and is
                // applied as the remote updated answer. The hold flags and the state are not
                // changed.
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getAnswer() != null)) {
                    callObject.setAnswerSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getAnswer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                    MediaManager.getInstance().setRemoteUpdatedAnswer(account, callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                }
                break;
            default:
                break;
        }
        return true;
    }

    boolean onHoldReceived(Account account, StateContext context,
                           HandlerListener listener, HttpConnListener httpConnListener,
                           CallObject callObject,
                           SessionStatusNotification sessionStatusNotification) {

        Log.d(TAG, "onHoldReceived :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        callObject.setStatus(sessionStatusNotification.getStatus());
        // As in resp2xxReceived, a bad response code throws here, and status and code are already
        // updated before the retransmission checks.
        callObject.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
            if (sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                Log.d(TAG, "Retransmitted onHoldReceived :: sessionStatusNotification CSeq ==>> "
                        + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                return true;
            }
        }

        // The version check runs only when both versions are positive; a zero on either side skips
        // it. Example: stored 3, incoming 3 is dropped; incoming 4 is accepted and stored as the
        // new offer version.
        if(Configuration.SDP_SESSION_VERSION_CHECK) {
            if (sessionStatusNotification.getSdpSessionVersion() > 0L && callObject.getOfferSdpSessionVersion() > 0L) {
                if (sessionStatusNotification.getSdpSessionVersion() <= callObject.getOfferSdpSessionVersion()) {
                    Log.d(TAG, "Retransmitted onHoldReceived :: sessionStatusNotification SDP sessionVersion ==>> "
                            + sessionStatusNotification.getSdpSessionVersion()
                            + " :: callObj getOfferSdpSessionVersion == " + callObject.getOfferSdpSessionVersion());
                    return true;
                } else {
                    callObject.setOfferSdpSessionVersion(sessionStatusNotification.getSdpSessionVersion());
                }
            }
        }

        // The PRACK-or-CSeq step and the SDP gate work the same way as in resp2xxReceived. Only
        // what is done with a qualifying offer differs.
        switch (callObject.getOfferAnswer()) {
            case OFFER_ANSWER_DONE:
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getOffer() != null)) {
                    // If the call is already locally held, remoteHold is added and this instance
                    // saved. If it is already remotely held, this instance is saved unchanged.
                    // With neither flag set nothing is saved, although the remote hold is still
                    // applied to media below.
                    if (localHold) {
                        IsRemoteHold(true);
                        callObject.getContext().saveState(this);
                    } else if (remoteHold)
                        callObject.getContext().saveState(this);
                    callObject.setOfferSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getOffer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                    MediaManager.getInstance().remotePeerHeld(account,
                            callObject.getMediaSessionID(),
                            sessionStatusNotification.getSdp());
                    context.setState(new WaitingForMediaResp());
                    // The listener learns of the new media after the media request has been issued
                    // and the context is already waiting for its response.
                    listener.onCallMediaReceived(callObject.getCallId(), account);
                } else {
                    // A consumer account (checked through getConfigUtils here), a diversion
                    // address and a status of "Hold" together start a local unhold. The call is
                    // flagged as an attended-transfer unhold and CallActive is saved.
                    if(account.getConfigUtils().isConsumer() && sessionStatusNotification.getDiversionAddress() != null
                            && TextUtils.equals(sessionStatusNotification.getStatus(), "Hold")) {
                        Log.d(TAG, "onHoldReceived :: trigger ACT for cDIGITS ");
                        callObject.setAttendedTransferUnHold(true);
                        MediaManager.getInstance().localUnhold(account, callObject.getMediaSessionID());
                        context.saveState(new CallActive());
                        context.setState(new WaitingForMediaResp());
                        return true;
                    }
                    // Without a usable offer, this side builds a new local offer from the stored
                    // answer SDP, and this instance is saved so the hold flags are kept.
                    MediaManager.getInstance().getLocalUpdatedOffer(account,
                            callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                    context.saveState(this);
                    context.setState(new WaitingForMediaResp());
                }
                break;
            case ANSWER:
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getAnswer() != null)) {
                    callObject.setAnswerSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getAnswer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                    MediaManager.getInstance().setRemoteUpdatedAnswer(account, callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                }
                break;
            default:
                break;
        }

        return true;
    }

    boolean onUnHoldReceived(Account account, StateContext context,
                             HandlerListener listener, HttpConnListener httpConnListener,
                             CallObject callObject,
                             SessionStatusNotification sessionStatusNotification) {

        Log.d(TAG, "onUnHoldReceived :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        callObject.setStatus(sessionStatusNotification.getStatus());
        // The response code parse and the CSeq check behave as in the other notification handlers.
        // Unlike onHoldReceived, no SDP session-version check is made.
        callObject.setResponseCode(Integer.parseInt(sessionStatusNotification.getResponseCode()));

        if (Configuration.SDP_SERIALIZATION_CAPABILITY) {
            if (sessionStatusNotification.getCSeq() <= callObject.getCSeq()) {
                Log.d(TAG, "Retransmitted onUnHoldReceived :: sessionStatusNotification CSeq ==>> "
                        + sessionStatusNotification.getCSeq() + " :: callObj CSeq == " + callObject.getCSeq());
                return true;
            }
        }

        switch (callObject.getOfferAnswer()) {
            case OFFER_ANSWER_DONE:
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getOffer() != null)) {
                    // Both held: remoteHold is cleared and this instance stays. Only remote:
                    // CallActive is saved. With no remote hold recorded, the base class handles
                    // the event before any SDP is stored.
                    if(localHold && remoteHold) {
                        IsRemoteHold(false);
                        callObject.getContext().saveState(this);
                    } else if (remoteHold)
                        callObject.getContext().saveState(new CallActive());
                    else return super.onUnHoldReceived(account, context,
                            listener, httpConnListener, callObject, sessionStatusNotification);
                    callObject.setOfferSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getOffer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getOffer().getAllowVideoUpgrade()));
                    // The peer's SDP is passed to remotePeerUnhold, and the listener is told of
                    // the unhold while the context waits for the media result.
                    MediaManager.getInstance().remotePeerUnhold(account,
                            callObject.getMediaSessionID(),
                            sessionStatusNotification.getSdp());
                    context.setState(new WaitingForMediaResp());
                    listener.onUnHoldReceived(callObject.getCallId(), account);
                } else {
                    // Without a usable offer, a new local offer is built from the stored answer
                    // SDP, as in the other notification handlers.
                    MediaManager.getInstance().getLocalUpdatedOffer(account,
                            callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                    context.saveState(this);
                    context.setState(new WaitingForMediaResp());
                }
                break;
            case ANSWER:
                if(Configuration.SDP_SERIALIZATION_CAPABILITY && sessionStatusNotification.getSdpNegotiationSerializationAckRequired() != null &&
                        sessionStatusNotification.getSdpNegotiationSerializationAckRequired().equals("true"))
                    account.getCallUtils().sendSessionStatusPrack(account, callObject, httpConnListener, sessionStatusNotification);
                else
                    callObject.setCSeq(sessionStatusNotification.getCSeq());
                if (!TextUtils.isEmpty(sessionStatusNotification.getSdp()) && (!Configuration.SDP_SERIALIZATION_CAPABILITY ||
                        sessionStatusNotification.getAnswer() != null)) {
                    callObject.setAnswerSDP(sessionStatusNotification.getSdp());
                    if(sessionStatusNotification.getAnswer() != null)
                        callObject.setAllowVideoUpgrade(Boolean.parseBoolean(sessionStatusNotification.getAnswer().getAllowVideoUpgrade()));
                    MediaManager.getInstance().setRemoteUpdatedAnswer(account, callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                }
                break;
            default:
                break;
        }


        return true;
    }

    boolean onUpgradeReceived(Account account, StateContext context,
                              HandlerListener listener, HttpConnListener httpConnListener,
                              CallObject callObject,
                              SessionStatusNotification sessionStatusNotification) {
        // With music on hold enabled, a peer upgrade is handled as an unhold, so the hold flags
        // change as in onUnHoldReceived. Otherwise the base class handles it.
        if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
            return onUnHoldReceived(account, context, listener, httpConnListener,
                    callObject, sessionStatusNotification);
        } else {
            return super.onUpgradeReceived(account, context,
                    listener, httpConnListener, callObject, sessionStatusNotification);
        }
    }

    boolean onDowngradeReceived(Account account, StateContext context,
                                HandlerListener listener, HttpConnListener httpConnListener,
                                CallObject callObject,
                                SessionStatusNotification sessionStatusNotification) {
        // With music on hold enabled, a peer downgrade is handled as a hold, including both
        // retransmission checks of onHoldReceived. Otherwise the base class handles it.
        if (Configuration.IS_MUSIC_ON_HOLD_ENABLED) {
            return onHoldReceived(account, context, listener, httpConnListener,
                    callObject, sessionStatusNotification);
        } else {
            return super.onDowngradeReceived(account, context,
                    listener, httpConnListener, callObject, sessionStatusNotification);
        }
    }

    // Restores the local/remote video feed arrangement; returns whether this is a video call.
    boolean ReAttachVideoUI(Account account, StateContext context,
                                   HandlerListener listener, HttpConnListener httpConnListener,
                                   CallObject callObject) {

        Log.d(TAG, "ReAttachVideoUI :: mediaSessionID ==>> " +
                callObject.getMediaSessionID() + " :: callType == " + callObject.getCallType().toString());

        // Feeds are swapped only when both views exist and the local view is not in
        // picture-in-picture. Example: both available and local in PiP gives false, so the feeds
        // are not swapped.
        MediaManager.getInstance().setSwappedFeeds(callObject.getMavVideo().isBothViewAvailable() &&
                !callObject.getMavVideo().isLocalViewInPip());

        return callObject.getCallType().equals(ICall.CallType.VIDEO_CALL);
    }

    public boolean blindCallTransfer(Account account, StateContext context,
                                     HandlerListener listener, HttpConnListener httpConnListener,
                                     CallObject callObject, String transferTo) {
        Log.d(TAG, "blindCallTransfer :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        // Stores the target and the "Unattended" type, then saves this instance so the hold flags
        // are kept on the context. The context moves to CallInTransfer only if the blind transfer
        // request is sent.
        callObject.setTransferAddress(transferTo);
        callObject.setTransferType("Unattended");
        callObject.getContext().saveState(this);
        if (account.getCallUtils().sendSessionTransferBlind(account, callObject, httpConnListener))
            context.setState(new CallInTransfer());
        return true;
    }

    public boolean consultCallTransfer(Account account, StateContext context,
                                       HandlerListener listener, HttpConnListener httpConnListener,
                                       CallObject callObject, String transferTo) {
        Log.d(TAG, "consultCallTransfer :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        callObject.setTransferAddress(transferTo);
        // Same steps as a blind transfer, but with the "Attended" type and the attended transfer
        // request. A failed send leaves the context in its current state.
        callObject.setTransferType("Attended");
        callObject.getContext().saveState(this);
        if (account.getCallUtils().sendSessionTransferAttended(account, callObject, httpConnListener))
            context.setState(new CallInTransfer());
        return true;
    }

    public boolean switchDevice(Account account, StateContext context,
                                HandlerListener listener, HttpConnListener httpConnListener,
                                CallObject callObject, String targetInstanceId) {
        Log.d(TAG, "switchDevice :: callID ==>> "+callObject.getCallId()+" :: localHold == "+localHold+" :: remoteHold == "+remoteHold);
        // Stores the target device instance ID instead of a transfer address, with type "Push".
        // The context moves to CallInTransfer only when the switch request is sent.
        callObject.setInstanceID(targetInstanceId);
        callObject.setTransferType("Push");
        callObject.getContext().saveState(this);
        if (account.getCallUtils().sendSessionTransferSwitch(account, callObject, httpConnListener))
            context.setState(new CallInTransfer());
        return true;
    }

    boolean resp3xxto6xxReceived(Account account, StateContext context,
                                 HandlerListener listener,
                                 CallObject callObject,
                                 SessionStatusNotification sessionStatusNotification) {
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold);

        // Any 3xx to 6xx response ends the media session and moves the context to CallReleased,
        // whatever the hold flags. The reason header comes from the request error when present,
        // otherwise from the plain reason.
        callObject.setStatus(sessionStatusNotification.getStatus());
        if(sessionStatusNotification.getRequestError() != null) {
            callObject.setReasonHeader(CallUtils.formReasonHeader(sessionStatusNotification.getRequestError()));
        } else {
            callObject.setReasonHeader(sessionStatusNotification.getReason());
        }
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        context.setState(new CallReleased());

        return true;
    }

    boolean onHttpQuerySuccess(Account account, StateContext context,
                               HttpJsonObjectRequest.Request httpReqMethod,
                               String response, int statusCode,
                               HandlerListener handlerListener,
                               HttpConnListener httpConnListener, CallObject callObject) {

        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold);
        // Handles replies to session-status requests sent while held. Offer replies are parsed and
        // their answer SDP is handed to media. Answer replies only report the status. A JSON parse
        // failure returns false before any media call.
        String holdStatus = "ok";
        switch (httpReqMethod) {
            case SESSION_STATUS_OFFERHOLD:
                try {
                    // The answer SDP passed to localHoldSetAnswerFromPeer is read from the call
                    // object after the peer's reply has been parsed into it.
                    account.getCallUtils().parseReceiverSessionStatus(response, account, callObject);
                    MediaManager.getInstance().localHoldSetAnswerFromPeer(account,
                            callObject.getMediaSessionID(),
                            callObject.getAnswerSDP());
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            case SESSION_STATUS_ANSWERHOLD:
            case SESSION_STATUS_ANSWERSDP:
                // Hold and plain SDP answers both report a hold status built from the flags.
                // Example: both flags set gives "ok".
                String callID = callObject.getCallId();
                if (localHold && remoteHold) holdStatus = "ok";
                else if (localHold) holdStatus = "ok_locally_held";
                else holdStatus = "ok_remotely_held";
                handlerListener.onHoldStatusChanged(callID, holdStatus, account);
                break;
            case SESSION_STATUS_OFFERSDP:
                try {
                    // After the answer is applied, only incoming calls move to CallActive.
                    // Outgoing calls keep their current state.
                    account.getCallUtils().parseReceiverSessionStatus(response, account, callObject);
                    MediaManager.getInstance().setRemoteSDPAnswer(account,
                            callObject.getMediaSessionID(), callObject.getAnswerSDP());
                    if (callObject.isIncomingCall()) {
                        context.setState(new CallActive());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            case SESSION_STATUS_OFFERUNHOLD:
                try {
                    // Same parse-then-apply order as the hold offer, but the answer goes to
                    // localUnholdSetAnswerFromPeer.
                    account.getCallUtils().parseReceiverSessionStatus(response, account, callObject);
                    MediaManager.getInstance().localUnholdSetAnswerFromPeer(account,
                            callObject.getMediaSessionID(), callObject.getAnswerSDP());
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            case SESSION_STATUS_ANSWERUNHOLD:
                callID = callObject.getCallId();
                if (localHold && remoteHold) holdStatus = "ok";
                else if (localHold) holdStatus = "ok_locally_held";
                else holdStatus = "ok_remotely_held";
                // Unhold answers are reported through onUnHoldStatusChanged with the flag-derived
                // string and whether the call is video.
                handlerListener.onUnHoldStatusChanged(callID, holdStatus, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            case SESSION_STATUS_PRACK:
                try {
                    // A PRACK reply is parsed with the acknowledgement parser. No media call or
                    // listener callback follows.
                    account.getCallUtils().parseReceiverSessionAck(response, account, callObject);
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionAck FAILED !!! ", e);
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    boolean onHttpQueryError(Account account, StateContext context,
                             HttpJsonObjectRequest.Request httpReqMethod,
                             String response, int statusCode,
                             HandlerListener handlerListener,
                             HttpConnListener httpConnListener, CallObject callObject) {

        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObject.getCallId() + " :: localHold == " + localHold + " :: remoteHold == " + remoteHold);
        // Failures of hold-related requests and of unhold requests both ask the listener to
        // terminate the call before reporting "Not ok". A PRACK failure and any other request type
        // change nothing, and true is returned in every case.
        switch (httpReqMethod) {
            case SESSION_STATUS_ANSWERHOLD:
            case SESSION_STATUS_OFFERHOLD:
            case SESSION_STATUS_ANSWERSDP:
                //terminate the call when the hold request fails
                handlerListener.terminateCall(account, callObject.getCallId());
                handlerListener.onHoldStatusChanged(callObject.getCallId(), "Not ok", account);
                break;
            case SESSION_STATUS_ANSWERUNHOLD:
            case SESSION_STATUS_OFFERUNHOLD:
                //terminate the call when the unhold request fails
                handlerListener.terminateCall(account, callObject.getCallId());
                handlerListener.onUnHoldStatusChanged(callObject.getCallId(), "Not ok",
                        callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
                break;
            case SESSION_STATUS_PRACK:
                //Do nothing..
                break;
            default:
                break;
        }
        return true;
    }

}
