/*
 * Handles a call while it moves from video to audio, as one state in a state machine where each
 * handler may replace the current state through the StateContext. In one path, raiseMediaReq asks
 * media to drop video, and the local offer comes back through respFromMediaReceived and is sent
 * over HTTP. The HTTP response's answer is handed to media, and its success returns the call to
 * CallActive. In the other path, the peer's offer goes to media, the resulting answer is sent, and
 * the call returns to CallActive whether that request succeeds or fails. Ending the call or a 3xx
 * to 6xx response leaves this state.
 */
package com.norlerel.sdk.call.callStates;

import com.norlerel.sdk.account.Account;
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

class CallDowngrading extends CallStates{

    private final String TAG=CallDowngrading.class.getSimpleName();

    @Override
    boolean respFromMediaReceived(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject, String mediaSessionID, String sdp, MediaManager.MediaResponse response) {

        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObject.getCallId());

        switch (response)
        {
            case onLocalSdpOffer:
                Log.d(TAG,"respFromMediaReceived ==>> "+response.toString()+" :: offerSDP ==>> "+sdp);
                callObject.setMediaSessionID(mediaSessionID);
                callObject.setOfferSDP(sdp);
                // A fresh CallDowngrading is set only when the send reports success; otherwise the
                // current state object is kept. True is returned either way.
                if (account.getCallUtils().sendSessionDowngradeOfferSDP(account,callObject,notificationsToHttpConn))
                    ctx.setState(new CallDowngrading());
                return true;
            case onLocalSdpAnswer:
                Log.d(TAG,"respFromMediaReceived ==>> "+response.toString()+" :: answerSDP ==>> "+sdp);
                callObject.setMediaSessionID(mediaSessionID);
                callObject.setAnswerSDP(sdp);
                if (account.getCallUtils().sendSessionDowngradeAnswerSDP(account,callObject,notificationsToHttpConn))
                    ctx.setState(new CallDowngrading());
                return true;
            case onSetRemoteSDPAnswerSuccess:
                Log.d(TAG,"respFromMediaReceived ==>> "+response.toString()+" :: offerAnswer == "+callObject.getOfferAnswer().toString());
                callObject.setMediaSessionID(mediaSessionID);
                // Clears the downgrade mark before leaving, so the call is not flagged for
                // downgrade once it is CallActive.
                callObject.setCallMarkForDowngrade(false);
                ctx.setState(new CallActive());
                anotificationsToApp.onCallDowngradeStatusChanged(callObject.getCallId(),true,account);
                return true;
            case onSetRemoteSDPAnswerFailure:
                Log.d(TAG,"respFromMediaReceived ==>> "+response.toString());
                // A failed remote answer ends the whole call rather than keeping the video
                // session.
                anotificationsToApp.terminateCall(account,callObject.getCallId());
                return true;
        }

        return super.respFromMediaReceived(account, ctx, anotificationsToApp, notificationsToHttpConn, callObject, mediaSessionID, sdp, response);
    }

    @Override
    public boolean endCall(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject) {
        Log.d(TAG,"endCall :: callID ==>> "+callObject.getCallId());
        // Ends the media session and moves to WaitingForMediaResp without notifying the app here.
        MediaManager.getInstance().endMediaSession(account,callObject.getMediaSessionID());
        ctx.setState(new WaitingForMediaResp());
        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject, SessionStatusNotification nResp) {
        Log.d(TAG,"resp3xxto6xxReceived :: callID ==>> "+callObject.getCallId());
        callObject.setStatus(nResp.getStatus());
        // With a request error set, the header comes from formReasonHeader and nResp.getReason()
        // is ignored; with none it is the plain reason, which may be null.
        String reason=nResp.getRequestError()!=null?CallUtils.formReasonHeader(nResp.getRequestError()):nResp.getReason();
        callObject.setReasonHeader(reason);
        MediaManager.getInstance().endMediaSession(account,callObject.getMediaSessionID());
        ctx.setState(new CallReleased());
        return true;
    }

    /**
     * With negotiation done and the call type already AUDIO_CALL, it asks media to drop video. On
     * the answering side, with status VideoDowngrade, it hands the stored offer SDP to media. It
     * returns false even when a request was made.
     */
    @Override
    boolean raiseMediaReq(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject)
    {
        Log.d(TAG,"raiseMediaReq :: mediaSessionID ==>> "+callObject.getMediaSessionID()+" :: offerAnswer == "+callObject.getOfferAnswer().toString());
        switch (callObject.getOfferAnswer())
        {
            case OFFER_ANSWER_DONE:
                if(callObject.getCallType().equals(ICall.CallType.AUDIO_CALL))
                    MediaManager.getInstance().downgradeToAudio(account, callObject.getMediaSessionID());
                break;
            case ANSWER:
                if(callObject.getStatus()!=null && callObject.getStatus().equals("VideoDowngrade"))
                    MediaManager.getInstance().remoteDowngrade(account,callObject.getMediaSessionID(),callObject.getOfferSDP());
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    boolean DetachVideoUI(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject) {
        Log.d(TAG,"DetachVideoUI :: mediaSessionID ==>> "+callObject.getMediaSessionID() +" :: callType == "+callObject.getCallType().toString());
        // Returns true only when the call type is AUDIO_CALL; every other type gives false.
        return callObject.getCallType().equals(ICall.CallType.AUDIO_CALL);
    }

    @Override
    boolean onHttpQuerySuccess(Account account, StateContext ctx, HttpJsonObjectRequest.Request eRequestCategory, String strResponse, int resID, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject) {
        Log.d(TAG,"onHttpQuerySuccess :: callID ==>> "+callObject.getCallId());
        switch (eRequestCategory) {
            case SESSION_DOWNGRADE_OFFERSDP:
                try {
                    // The format is chosen by substring, and vvoipSessionInformation is checked
                    // first, so a body holding both keys is parsed only as session information.
                    // With neither key, nothing is parsed and the answer SDP already on the call
                    // is used.
                    if (strResponse.contains("vvoipSessionInformation"))
                        account.getCallUtils().parseVvoipSessionInformation(strResponse,account,callObject);
                    else if(strResponse.contains("receiverSessionStatus"))
                        account.getCallUtils().parseReceiverSessionStatus(strResponse,account,callObject);

                    // Media gets whatever answer SDP the call holds after parsing; its success or
                    // failure is handled in respFromMediaReceived.
                    MediaManager.getInstance().setRemoteSDPAnswer(account,callObject.getMediaSessionID(),callObject.getAnswerSDP());
                } catch (JSONException e) {
                    Log.e(TAG, "( parseReceiverSessionStatus || parseVvoipSessionInformation ) FAILED !!! ", e);
                    // A parse failure returns false without changing state or notifying the app.
                    return false;
                }
                break;
            case SESSION_DOWNGRADE_ANSWERSDP:
                // The answer was accepted, so the call returns to CallActive and the video object
                // is cleared; the app is told only for a VideoDowngrade status.
                ctx.setState(new CallActive());
                callObject.setMavVideo(null);
                if (callObject.getStatus().equals("VideoDowngrade")) {//Video Downgrade
                    anotificationsToApp.onCallDowngradeStatusChanged(callObject.getCallId(),true,account);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    boolean onHttpQueryError(Account account, StateContext ctx, HttpJsonObjectRequest.Request eRequestCategory, String strErrResponse, int errorCode, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject)
    {
        Log.d(TAG,"onHttpQueryError :: callID ==>> "+callObject.getCallId());
        switch(eRequestCategory)
        {
            // A failed offer terminates the call, then still clears video and reports the
            // downgrade as failed.
            case SESSION_DOWNGRADE_OFFERSDP:
                anotificationsToApp.terminateCall(account,callObject.getCallId());
                callObject.setMavVideo(null);
                anotificationsToApp.onCallDowngradeStatusChanged(callObject.getCallId(),false,account);
                break;
            // A failed answer keeps the call up: it returns to CallActive and reports failure only
            // for a VideoDowngrade status.
            case SESSION_DOWNGRADE_ANSWERSDP:
                ctx.setState(new CallActive());
                callObject.setMavVideo(null);
                if(callObject.getStatus().equals("VideoDowngrade")) {
                    anotificationsToApp.onCallDowngradeStatusChanged(callObject.getCallId(),false,account);
                }
                break;
            default:
                break;
        }//end of switch
        return true;
    }

    @Override
    boolean isCallDowngrading()
    {
        Log.d(TAG, "This Call IS Downgrading");
        return true;
    }

    @Override
    boolean muteCall(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject) {
        Log.d(TAG,"muteCall :: callID ==>> "+callObject.getCallId());
        // Mutes only the audio track; the downgrade state stays in place.
        MediaManager.getInstance().mute(account,callObject.getMediaSessionID(),"audio");
        return true;
    }

    @Override
    boolean unMuteCall(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject) {
        Log.d(TAG,"unMuteCall :: callID ==>> "+callObject.getCallId());
        MediaManager.getInstance().unMute(account,callObject.getMediaSessionID(),"audio");
        return true;
    }

}
