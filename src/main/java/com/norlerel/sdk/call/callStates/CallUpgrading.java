/*
 * Handles events for a call that is switching from voice to video, as one state object in a state
 * pattern. Each override takes the account, the shared StateContext, listeners and the CallObject.
 * It updates the CallObject, drives MediaManager and moves the context on through setState. The
 * CallObject carries the flow between callbacks: its offer/answer role picks what raiseMediaReq
 * asks of media, and its status string ("VideoUpgrade" or "Connected") records whether a remote
 * upgrade was accepted. Completion returns to CallActive and reports through
 * onCallUpgradeStatusChanged, and a 3xx–6xx response releases the call. Events not overridden here
 * fall through to CallStates.
 */
package com.norlerel.sdk.call.callStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;

//Upgrading = Voice call is active and upgrading from voice to video
class CallUpgrading extends CallStates {
    private final String TAG = CallUpgrading.class.getSimpleName();
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * Dispatches a media-layer result, and every case handled here returns true. On SDP events the
     * clientReqID from media is stored as the media session ID, so later MediaManager calls
     * address the same session.
     */
    @Override
    boolean respFromMediaReceived(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, String clientReqID, String clientSDP, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObject.getCallId());
        switch (mediaResponse) {
            case onSetRemoteSDPAnswerSuccess:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString() +
                        " :: offerAnswer == " + callObject.getOfferAnswer().toString());
                callObject.setMediaSessionID(clientReqID);
                return true;
            case onSetRemoteSDPAnswerFailure:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString());
                // A failed remote answer cannot finish the renegotiation, so the whole call is
                // terminated through the listener and the call type is not touched.
                listener.terminateCall(account ,callObject.getCallId());
                return true;
            case onUpgradeSuccess:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString());
                // The state is switched back to CallActive before the listener is notified, so
                // code reacting to the callback no longer sees the call as upgrading.
                context.setState(new CallActive());
                listener.onCallUpgradeStatusChanged(callObject.getCallId(), true, account);
                return true;
            case onUpgradeFailure:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString());
                context.setState(new CallActive());
                //Revert back to Audio CallType;
                callObject.setCallType(ICall.CallType.AUDIO_CALL);
                MediaManager.getInstance().updateCallID(account, callObject.getCallId(), callObject.getMediaSessionID(), callObject.getCallType());
                listener.onCallUpgradeStatusChanged(callObject.getCallId(), false, account);
                return true;
            case onLocalSdpOffer:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + clientSDP);
                callObject.setMediaSessionID(clientReqID);
                callObject.setOfferSDP(clientSDP);
                // Sends the local offer to the server. A fresh CallUpgrading is installed only if
                // the send reports success; otherwise the context keeps its current state. The
                // reply arrives later under SESSION_UPGRADE_OFFERSDP in onHttpQuerySuccess or
                // onHttpQueryError.
                if (account.getCallUtils().sendSessionUpgradeOfferSDP(account, callObject, httpConnListener)) {
                    context.setState(new CallUpgrading());
                }
                return true;
            case onLocalSdpAnswer:
                Log.d(TAG , "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: answerSDP ==>> " + clientSDP);
                callObject.setMediaSessionID(clientReqID);
                callObject.setAnswerSDP(clientSDP);
                // Answer side of the same pattern: store the session ID and answer SDP, then send.
                // The HTTP result is handled under SESSION_UPGRADE_ANSWERSDP.
                if (account.getCallUtils().sendSessionUpgradeAnswerSDP(account, callObject, httpConnListener)) {
                    context.setState(new CallUpgrading());
                }
                return true;
            default:
                return super.respFromMediaReceived(account, context, listener, httpConnListener, callObject, clientReqID, clientSDP, mediaResponse);
        }
    }

    @Override
    public boolean endCall(Account account, StateContext context, HandlerListener listener, CallObject callObject) {
        Log.d(TAG , "endCall :: callID ==>> " + callObject.getCallId());
        // A hangup mid-upgrade ends the media session first and then waits in WaitingForMediaResp.
        // No listener is notified here.
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        context.setState(new WaitingForMediaResp());
        return true;
    }

    /**
     * Decides on a remote party's video upgrade. Accepting records status "VideoUpgrade", switches
     * the type to video, tells media the new type and then accepts using the stored offer SDP.
     * Declining records "Connected" and reports the refusal without touching media here. Both
     * status strings are read later by raiseMediaReq and the SESSION_UPGRADE_ANSWERSDP handlers.
     */
    @Override
    boolean allowUpgrade(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject, boolean isAllowUpgrade) {
        Log.d(TAG , "allowUpgrade :: callID ==>> " + callObject.getCallId() + ":: allowUpgrade ==>> "+ isAllowUpgrade);
        if (isAllowUpgrade) {
            callObject.setStatus("VideoUpgrade");
            callObject.setCallType(ICall.CallType.VIDEO_CALL);
            MediaManager.getInstance().updateCallID(account, callObject.getCallId(), callObject.getMediaSessionID(), callObject.getCallType());
            MediaManager.getInstance().remoteUpgradeAcceptDecline(account, callObject.getMediaSessionID(), callObject.getOfferSDP(),  true);
        } else {
            callObject.setStatus("Connected");
            listener.onCallUpgradeConfirmed(callObject.getCallId(), false, account);
        }
        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext context, HandlerListener listener, CallObject callObject, SessionStatusNotification sessionStatus) {
        Log.d(TAG , "resp3xxto6xxReceived :: callID ==>> " + callObject.getCallId());
        callObject.setStatus(sessionStatus.getStatus());
        // The reason header uses the formatted requestError when one is present, and otherwise the
        // notification's plain reason text.
        callObject.setReasonHeader(sessionStatus.getRequestError() != null ?
                CallUtils.formReasonHeader(sessionStatus.getRequestError()) : sessionStatus.getReason());
        // Media is ended before the move to CallReleased, so the session does not stay open after
        // the failure response.
        MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
        context.setState(new CallReleased());
        return true;
    }


    @Override
    boolean raiseMediaReq(Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG , "raiseMediaReq :: mediaSessionID ==>> " + callObject.getMediaSessionID() +
                " :: offerAnswer == " + callObject.getOfferAnswer().toString());
        // The offer/answer role picks the media request. OFFER asks for a local offer, which comes
        // back as onLocalSdpOffer. ANSWER checks the status: "VideoUpgrade" runs remoteUpgrade,
        // "Connected" declines through remoteUpgradeAcceptDecline(false), and any other status,
        // including null, just applies the remote offer. OFFER_ANSWER_DONE starts upgradeToVideo
        // only for a video call type.
        switch (callObject.getOfferAnswer()) {
            case OFFER:
                MediaManager.getInstance().getLocalSDPOffer(account, callObject.getMediaSessionID());
                break;
            case ANSWER:
                if (callObject.getStatus() != null && callObject.getStatus().equals("VideoUpgrade")) {
                    MediaManager.getInstance().remoteUpgrade(account, callObject.getMediaSessionID(), callObject.getOfferSDP());
                    break;
                }
                if (callObject.getStatus() != null && callObject.getStatus().equals("Connected")) {
                    MediaManager.getInstance().remoteUpgradeAcceptDecline(account, callObject.getMediaSessionID(), callObject.getOfferSDP(), false);
                    break;
                }
                MediaManager.getInstance().setRemoteSDPOffer(account, callObject.getMediaSessionID(), callObject.getOfferSDP());
                break;
            case OFFER_ANSWER_DONE:
                if (callObject.getCallType().equals(ICall.CallType.VIDEO_CALL))
                    MediaManager.getInstance().upgradeToVideo(account, callObject.getMediaSessionID());
                break;
        }
        return true;
    }

    @Override
    boolean AttachVideoUI (Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG , "AttachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID() + " :: callType == " + callObject.getCallType().toString());
        // Attach and reattach both set swapped feeds on MediaManager and always return true.
        MediaManager.getInstance().setSwappedFeeds(true);
        return true;
    }

    @Override
    boolean DetachVideoUI (Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG , "DetachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID() + " :: callType == " + callObject.getCallType().toString());
        // Returns true only while the call type is audio. While the type is video it returns
        // false.
        return callObject.getCallType().equals(ICall.CallType.AUDIO_CALL);
    }

    @Override
    boolean ReAttachVideoUI (Account account, StateContext context, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG , "ReAttachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID() + " :: callType == " + callObject.getCallType().toString());
        MediaManager.getInstance().setSwappedFeeds(true);
        return true;
    }

    @Override
    boolean onHttpQuerySuccess(Account account, StateContext context, HttpJsonObjectRequest.Request request, String reply, int httpStatusCode, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObject.getCallId());
        switch (request) {
            case SESSION_UPGRADE_OFFERSDP:
                try {
                    // The reply body is matched by substring to choose which parser fills the
                    // CallObject. The CallObject's answer SDP is then applied to media; if neither
                    // key appears, the answer SDP already stored is used as is.
                    if (reply.contains("vvoipSessionInformation"))
                    {
                        account.getCallUtils().parseVvoipSessionInformation(reply, account, callObject);
                    } else if (reply.contains("receiverSessionStatus"))
                    {
                        account.getCallUtils().parseReceiverSessionStatus(reply, account, callObject);
                    }
                    MediaManager.getInstance().setRemoteSDPAnswer(account, callObject.getMediaSessionID(), callObject.getAnswerSDP());

                } catch (JSONException je) {
                    // A parse failure returns false before setRemoteSDPAnswer, and the state stays
                    // unchanged.
                    Log.e(TAG, "( parseReceiverSessionStatus || parseVvoipSessionInformation ) FAILED !!! ", je);
                    return false;
                }
                break;
            case SESSION_UPGRADE_ANSWERSDP:
                // Once the answer is acknowledged the call returns to CallActive. The success
                // callback fires only when this side accepted a remote upgrade (status
                // "VideoUpgrade").
                context.setState(new CallActive());
                if (callObject.getStatus().equals("VideoUpgrade")) {
                    listener.onCallUpgradeStatusChanged(callObject.getCallId(), true, account);
                }
                break;
        }
        return true;
    }

    @Override
    boolean onHttpQueryError(Account account, StateContext context, HttpJsonObjectRequest.Request request, String reply, int httpStatusCode, HandlerListener listener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObject.getCallId());
        switch (request) {
            case SESSION_UPGRADE_OFFERSDP:
                //Revert back to Audio CallType;
                callObject.setCallType(ICall.CallType.AUDIO_CALL);
                MediaManager.getInstance().updateCallID(account, callObject.getCallId(), callObject.getMediaSessionID(), callObject.getCallType());
                context.setState(new CallActive());
                callObject.setMavVideo(null);
                listener.onCallUpgradeStatusChanged(callObject.getCallId(), false, account);
                break;
            case SESSION_UPGRADE_ANSWERSDP:
                // When the answer request fails the call returns to CallActive in every case. Only
                // an accepted upgrade ("VideoUpgrade") needs the audio revert and the failure
                // callback.
                context.setState(new CallActive());
                callObject.setMavVideo(null);
                if (callObject.getStatus().equals("VideoUpgrade")) {
                    //Revert back to Audio CallType;
                    callObject.setCallType(ICall.CallType.AUDIO_CALL);
                    MediaManager.getInstance().updateCallID(account, callObject.getCallId(), callObject.getMediaSessionID(), callObject.getCallType());
                    listener.onCallUpgradeStatusChanged(callObject.getCallId(), false, account);
                }
                break;
        }
        return true;
    }

    @Override
    boolean isCallUpgrading() {
        Log.d(TAG , "This Call IS Upgrading");
        return true;
    }

    @Override
    boolean muteCall(Account account, StateContext context, HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "muteCall :: callID ==>> " + callObject.getCallId());
        // Mute and unmute stay available mid-upgrade and act only on the "audio" track of the
        // current media session.
        MediaManager.getInstance().mute(account, callObject.getMediaSessionID(), "audio");
        return true;
    }

    @Override
    boolean unMuteCall(Account account, StateContext context, HandlerListener listener, CallObject callObject) {
        Log.d(TAG, "unMuteCall :: callID ==>> " + callObject.getCallId());
        MediaManager.getInstance().unMute(account, callObject.getMediaSessionID(), "audio");
        return true;
    }
}
