/*
 * Handles a call while a transfer or device switch is pending, as one state in a state machine
 * driven through the StateContext. The context holds a saved state, which is where a failed
 * transfer returns. Successful hold and unhold results received here only replace that saved state
 * through saveState, so the call stays in CallInTransfer. For the CM variants, a successful
 * request starts a VOIP_SESSION_TRANSFER_NOTIFICATION timer. A final transfer notification or that
 * timer's expiry then decides the outcome: success keeps this state, while failure or expiry
 * restores the saved state and reports fail. Ending the call or a 3xx to 6xx response leaves the
 * transfer.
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
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;

class CallInTransfer extends CallStates {

    private final String TAG = CallInTransfer.class.getSimpleName();

    @Override
    boolean onTimerFired(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject, ITimer.TYPE timerType) {

        Log.d(TAG,"onTimerFired :: callID ==>> "+callObject.getCallId()+" :: timerType == "+timerType);

        switch(timerType) {
            case VOIP_SESSION_TRANSFER_NOTIFICATION:
                // Only the transfer timer matters here: its expiry restores the saved state and
                // reports fail. Any other timer type is ignored, yet true is still returned.
                ctx.setState(ctx.getSavedState());
                anotificationsToApp.onCallTransferStatus(callObject.getCallId(), "fail",account);
                break;

            default:
                break;
        }

        return true;

    }

    @Override
    public boolean onVoipSessionTransferNotification(Account account,StateContext ctx,HandlerListener notificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject, VoipSessionTransferNotification voipSessionTransferNotification) {

        Log.d(TAG,"onVoipSessionTransferNotification :: callID ==>> "+callObject.getCallId());

        // The raw transfer status is stored on the call before branching, for every value
        // including unknown ones.
        callObject.setStatus(voipSessionTransferNotification.getTransferStatus());
        String transferStatus = voipSessionTransferNotification.getTransferStatus();

        switch(transferStatus){
            case "InProgress":
                // Notify the app that the transfer is in progress.
                notificationsToApp.onCallTransferStatus(callObject.getCallId(),"inprogress",account);
                break;
            case "Successful":
                //Stop Timer
                TimerManager timerManager = new TimerManager();
                // Stops the transfer timer with the same account, call id and type it was started
                // with, so a later expiry cannot report fail; the current state stays
                // CallInTransfer.
                timerManager.stopTimer(account, callObject.getCallId(), ITimer.TYPE.VOIP_SESSION_TRANSFER_NOTIFICATION);
                //Notify notificationsToApp about call transfer success
                notificationsToApp.onCallTransferStatus(callObject.getCallId(),"ok",account);
                break;
            // A status of Failed, or any value other than InProgress and Successful, stops the
            // timer, restores the saved state and reports fail. Matching is case-sensitive, so a
            // status of inprogress also lands here.
            default:
                //Stop Timer
                timerManager = new TimerManager();
                timerManager.stopTimer(account, callObject.getCallId(), ITimer.TYPE.VOIP_SESSION_TRANSFER_NOTIFICATION);
                // Restore the saved state and notify notificationsToApp regarding call transfer failure.
                ctx.setState(ctx.getSavedState());
                notificationsToApp.onCallTransferStatus(callObject.getCallId(),"fail",account);

        }

        return true;
    }

    @Override
    boolean onHttpQuerySuccess(Account account, StateContext ctx, HttpJsonObjectRequest.Request eRequestCategory, String strResponse, int resID, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject) {

        Log.d(TAG,"onHttpQuerySuccess :: callID ==>> "+callObject.getCallId()+" :: requestCategory ==>> "+eRequestCategory.toString());

        switch(eRequestCategory)
        {
            case SESSION_STATUS_TRANSFER_BLIND_CM:
                //Start Timer
                TimerManager timerManager = new TimerManager();
                // Starts the transfer timer with the 60000L value. If no final transfer
                // notification stops it first, onTimerFired restores the saved state and reports
                // fail.
                timerManager.startTimer(account,60000L,0, callObject.getCallId(), ITimer.TYPE.VOIP_SESSION_TRANSFER_NOTIFICATION,null, SDKHandler.Module.CALL);
                //Notify app regarding CM transfer request status
                anotificationsToApp.onCMBlindCallTransferConfirmed(callObject.getCallId(),true,account);
                break;
            case SESSION_STATUS_TRANSFER_SWITCH_CM:
                //Start Timer
                timerManager = new TimerManager();
                timerManager.startTimer(account,60000L,0, callObject.getCallId(), ITimer.TYPE.VOIP_SESSION_TRANSFER_NOTIFICATION,null, SDKHandler.Module.CALL);
                //Notify app regarding CM switch device request status
                anotificationsToApp.onCMSwitchDeviceConfirmed(callObject.getCallId(),true,account);
                break;
            // Plain transfer and switch requests only report the request result and start no
            // timer, so only a transfer notification settles them.
            case SESSION_STATUS_TRANSFER_BLIND:
            case SESSION_STATUS_TRANSFER_ATTENDED:
                //Notify app regarding transfer request status
                anotificationsToApp.onCallTransferRequestStatus(callObject.getCallId(),true,account);
                break;
            case SESSION_STATUS_TRANSFER_SWITCH:
                //Notify app regarding switch device request status
                anotificationsToApp.onSwitchDeviceRequestStatus(callObject.getCallId(),true,account);
                break;
            case SESSION_STATUS_OFFERUNHOLD:
                // Unhold succeeded while the transfer is pending, so CallActive becomes the saved
                // state and a later transfer failure returns to an active call.
                ctx.saveState(new CallActive());
                try {
                    // Parsing comes first because media is given the answer SDP the call holds
                    // afterwards. A JSON failure returns false with CallActive already saved and
                    // no app notification.
                    account.getCallUtils().parseReceiverSessionStatus(strResponse,account,callObject);
                    MediaManager.getInstance().localUnholdSetAnswerFromPeer(account, callObject.getMediaSessionID(), callObject.getAnswerSDP());
                    anotificationsToApp.onUnHoldStatusChanged(callObject.getCallId(),"ok",callObject.getCallType().equals(ICall.CallType.VIDEO_CALL),account);
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            case SESSION_STATUS_ANSWERUNHOLD:
                ctx.saveState(new CallActive());
                anotificationsToApp.onUnHoldStatusChanged(callObject.getCallId(),"ok",callObject.getCallType().equals(ICall.CallType.VIDEO_CALL),account);
                break;
            case SESSION_STATUS_OFFERHOLD:
                // Same as the unhold case, but CallHeld becomes the saved state for a later
                // transfer failure to return to.
                ctx.saveState(new CallHeld());
                try {
                    account.getCallUtils().parseReceiverSessionStatus(strResponse,account,callObject);
                    MediaManager.getInstance().localHoldSetAnswerFromPeer(account, callObject.getMediaSessionID(), callObject.getAnswerSDP());
                    anotificationsToApp.onHoldStatusChanged(callObject.getCallId(),"ok",account);
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            case SESSION_STATUS_ANSWERHOLD:
                Log.d(TAG, "parseReceiverSessionStatus :: " + "SESSION_STATUS_ANSWERHOLD : isLocalHold: " + callObject.isUserEventHold());
                // The saved CallHeld gets IsLocalHold from isUserEventHold and IsRemoteHold(true)
                // before being stored; no SDP is parsed for this request.
                CallHeld callHeld = new CallHeld();
                callHeld.IsLocalHold(callObject.isUserEventHold());
                callHeld.IsRemoteHold(true);
                ctx.saveState(callHeld);
                anotificationsToApp.onHoldStatusChanged(callObject.getCallId(),"ok",account);
                break;
        }//end of switch

        return true;
    }

    @Override
    boolean onHttpQueryError(Account account, StateContext ctx, HttpJsonObjectRequest.Request eRequestCategory, String strErrResponse, int errorCode, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject)
    {
        Log.d(TAG,"onHttpQueryError :: callID ==>> "+callObject.getCallId()+" :: requestCategory ==>> "+eRequestCategory.toString());

        switch(eRequestCategory)
        {
            // CM and plain transfer and switch failures all restore the saved state.
            case SESSION_STATUS_TRANSFER_BLIND_CM:
                ctx.setState(ctx.getSavedState());
                anotificationsToApp.onCMBlindCallTransferConfirmed(callObject.getCallId(),false,account);
                break;
            case SESSION_STATUS_TRANSFER_SWITCH_CM:
                ctx.setState(ctx.getSavedState());
                anotificationsToApp.onCMSwitchDeviceConfirmed(callObject.getCallId(),false,account);
                break;
            case SESSION_STATUS_TRANSFER_BLIND:
            case SESSION_STATUS_TRANSFER_ATTENDED:
                ctx.setState(ctx.getSavedState());
                anotificationsToApp.onCallTransferRequestStatus(callObject.getCallId(),false,account);
                break;
            case SESSION_STATUS_TRANSFER_SWITCH:
                ctx.setState(ctx.getSavedState());
                anotificationsToApp.onSwitchDeviceRequestStatus(callObject.getCallId(),false,account);
                break;
            // Unlike the success path, failed hold and unhold replace the current state directly
            // and so leave CallInTransfer: a failed unhold goes to CallHeld, a failed hold to
            // CallActive.
            case SESSION_STATUS_ANSWERUNHOLD:
            case SESSION_STATUS_OFFERUNHOLD:
                ctx.setState(new CallHeld());
                anotificationsToApp.onUnHoldStatusChanged(callObject.getCallId(),"Not ok",callObject.getCallType().equals(ICall.CallType.VIDEO_CALL),account);
                break;
            case SESSION_STATUS_OFFERHOLD:
            case SESSION_STATUS_ANSWERHOLD:
                ctx.setState(new CallActive());
                anotificationsToApp.onHoldStatusChanged(callObject.getCallId(),"Not ok",account);
                break;
            default:
                break;
        }//end of switch
        return true;
    }

    @Override
    public boolean unholdCall(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject) {
        Log.d(TAG,"unholdCall :: callID ==>> "+callObject.getCallId());
        // Saving this state replaces the saved state the transfer would fall back to; the call
        // then waits in WaitingForMediaResp for the media result.
        callObject.getContext().saveState(this);
        MediaManager.getInstance().localUnhold(account,callObject.getMediaSessionID());
        ctx.setState(new WaitingForMediaResp());
        return true;
    }

    @Override
    boolean onHoldReceived(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject, SessionStatusNotification nResp) {

        Log.d(TAG,"onHoldReceived :: callID ==>> "+callObject.getCallId());

        // TextUtils.isEmpty treats null and empty alike, so a hold notification without SDP
        // changes nothing and notifies no one, yet true is returned.
        if(!TextUtils.isEmpty(nResp.getSdp())) {
            callObject.getContext().saveState(this);
            callObject.setStatus(nResp.getStatus());
            MediaManager.getInstance().remotePeerHeld(account,callObject.getMediaSessionID(),nResp.getSdp());
            ctx.setState(new WaitingForMediaResp());
            anotificationsToApp.onHoldReceived(callObject.getCallId(),account);
        }

        return true;
    }

    @Override
    boolean onUnHoldReceived(Account account, StateContext ctx, HandlerListener anotificationsToApp, HttpConnListener notificationsToHttpConn, CallObject callObject, SessionStatusNotification nResp) {

        Log.d(TAG,"onUnHoldReceived :: callID ==>> "+callObject.getCallId());

        // Unlike onHoldReceived, there is no SDP check; the notification's SDP goes to media as
        // given.
        callObject.getContext().saveState(this);
        callObject.setStatus(nResp.getStatus());
        MediaManager.getInstance().remotePeerUnhold(account,callObject.getMediaSessionID(),nResp.getSdp());
        ctx.setState(new WaitingForMediaResp());
        anotificationsToApp.onUnHoldReceived(callObject.getCallId(),account);

        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, StateContext ctx, HandlerListener anotificationsToApp, CallObject callObject, SessionStatusNotification nResp) {
        Log.d(TAG,"resp3xxto6xxReceived :: callID ==>> "+callObject.getCallId());
        callObject.setStatus(nResp.getStatus());
        // The reason header comes from the request error when present, otherwise from the plain
        // reason.
        String reason=nResp.getRequestError()!=null?CallUtils.formReasonHeader(nResp.getRequestError()):nResp.getReason();
        callObject.setReasonHeader(reason);
        MediaManager.getInstance().endMediaSession(account,callObject.getMediaSessionID());
        ctx.setState(new CallReleased());
        return true;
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
    boolean isCallInTransfer()
    {
        Log.d(TAG, "This Call IS InTransfer");
        return true;
    }

}
