/*
 * Drives a conference through media setup by reacting to media-module results, HTTP results,
 * session-status notifications, timeouts, login and camera events, and choosing the next state on
 * the shared ConfStateContext. In the usual flow, a created media session leads to a local SDP
 * offer, which is sent as an ad hoc conference offer. The HTTP reply rekeys the call object under
 * the server's session ID. A 200 to 202 session-status notification then moves the conference to
 * ConfEstablished. Failures end the media session and move to ConfReleased, or keep the conference
 * establishing through a fresh ConfMediaEstablishing. Each transition installs a new instance, so
 * the wait and retry flags start false unless a caller sets them through the setters before
 * installing the instance.
 */
package com.norlerel.sdk.call.confStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ICall.CallType;
import com.norlerel.sdk.api.interfaces.ITimer.TYPE;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.media.MediaManager.CameraEvent;
import com.norlerel.sdk.call.media.MediaManager.MediaResponse;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest.Request;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class implements all the conference states, when the
 * Conference is in CONF MEDIA-ESTABLISHING state
 *
 */
class ConfMediaEstablishing extends ConfStates
{

    private final String TAG = ConfMediaEstablishing.class.getSimpleName();
    /**
     * Set only through IsWaitingForCameraResp; while it is false, onCameraEvent ignores every
     * camera event.
     */
    private boolean WaitingForCameraResp = false;
    /**
     * Set through IsWaitingForRegister; when true, an ICE failure is deferred on a timer instead
     * of re-offered at once, and onLogin just installs a fresh instance.
     */
    private boolean WaitingForRegister = false;
    /**
     * Marked on the fresh instance installed when an ICE failure is deferred; tells onLogin to
     * stop the MEDIA_REQUEST timer and request the updated offer itself.
     */
    private boolean WaitingForTimeout = false;
    // Set once a failed SDP offer request has been retried on this instance.
    private boolean OfferRetried = false;

    /**
     * Dispatches a media-module result by kind, storing the session ID or SDP it carries on the
     * call object before the matching CallUtils sender is called with that object; returns true
     * for every response, handled or not.
     */
    @Override
    boolean respFromMediaReceived(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, String mediaSessionID, String SDPorReason, MediaResponse mediaResponse)
    {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObj.getCallId());
        switch (mediaResponse)
        {
            case onSessionCreated:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID);
                callObj.setMediaSessionID(mediaSessionID);
                // The merge is confirmed to the listener as soon as a media session exists, before
                // any offer is requested or sent.
                handlerListener.onMergeCallConfirmed(callObj.getCallId(), callObj.getConfParticipantURIs(), callObj.getOriginatorAddress(), true, account);

                //Request for SDP offer - After MediaSession Obj is created and session is created
                if (!callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                {
                    //If video conf, wait for camera event, then get sdp offer.
                    MediaManager.getInstance().getLocalSDPOffer(account, mediaSessionID);
                }
                break;

            case onSessionEnded:
                // The state moves to ConfReleased only if sending the session end reports success;
                // otherwise it is left unchanged.
                if (account.getCallUtils().sendSessionEnd(account, callObj, connListener, true))
                    StateContext.setState(new ConfReleased());

                break;

            case onGetLocalSDPOfferSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + SDPorReason);
                callObj.setOfferSDP(SDPorReason);

                Log.d(TAG, "Extending to " + callObj.getCallType().toString() + " on ==>> " + callObj.getCallIDtoExtend());
                // A successful send installs a new instance, so the wait flags and OfferRetried
                // all start false again.
                if (account.getCallUtils().sendAdhocConfOfferSDP(account, callObj, connListener))
                    StateContext.setState(new ConfMediaEstablishing());

                break;

            case onLocalHoldOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + SDPorReason);
                callObj.setOfferSDP(SDPorReason);

                Log.d(TAG, "Sending HOLD to " + callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusOfferHOLD(account, callObj, connListener))
                    StateContext.setState(callObj.getConfContext().getSavedState());
                break;

            case onLocalUnHoldOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + SDPorReason);
                callObj.setOfferSDP(SDPorReason);

                Log.d(TAG, "Sending UNHOLD to " + callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusOfferUNHOLD(account, callObj, connListener))
                    StateContext.setState(callObj.getConfContext().getSavedState());
                break;

            case onLocalSdpOffer:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + SDPorReason);
                // Unlike the plain offer success case, this response also carries the session ID,
                // so both are stored before the handoff SDP is sent.
                callObj.setMediaSessionID(mediaSessionID);
                callObj.setOfferSDP(SDPorReason);

                //Send SDP Offer
                Log.d(TAG, "Sending OFFER SDP to " + callObj.getReceiverAddress());
                if (account.getCallUtils().sendSessionStatusHandoffSDP(account, callObj, connListener))
                    StateContext.setState(new ConfMediaEstablishing());

                break;

            case onGetLocalSDPOfferFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: offerSDP ==>> " + SDPorReason);
                // The offer request is retried once, right away; a second failure ends media and
                // releases the conference, as the offer timeout does. The connectivity error is
                // reported to the listener on every failure.
                if (!OfferRetried) {
                    // The flag is set before the second request, so a further failure reaching
                    // this same instance takes the release branch.
                    OfferRetried = true;
                    MediaManager.getInstance().getLocalSDPOffer(account, callObj.getMediaSessionID());
                } else {
                    MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                    StateContext.setState(new ConfReleased());
                }
                // For consumer configurations the reason header is overwritten with a STUN error
                // text that embeds the media IP from CallUtils.extractWRGMediaIP; other
                // configurations keep their current header.
                if (account.getConfigUtils().isConsumer())
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_STUN_ERROR;text=STUN Error[STUN Failure]["+ CallUtils.extractWRGMediaIP(account, callObj) +"]");
                handlerListener.onCallConnectivityErrorEvent(callObj.getCallId(), account, "iceGatheringFailure", "");
                break;

            case onUpgradeSuccess:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                // The state changes before the listener is told, so any request the listener makes
                // in response is handled by ConfEstablished.
                StateContext.setState(new ConfEstablished());
                handlerListener.onCallUpgradeStatusChanged(callObj.getCallId(), true, account);
                break;

            case onUpgradeFailure:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString());
                StateContext.setState(new ConfEstablished());                       //Rollback to Established State
                callObj.setCallType(CallType.AUDIO_CONFERENCE);                     //Downgrade back to AUDIO_CONFERENCE
                // The media module is given the downgraded call type so its session matches the
                // call object again.
                MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());
                handlerListener.onCallUpgradeStatusChanged(callObj.getCallId(), false, account);
                break;

            case onMediaFailure:

                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: Media sessionID = " + mediaSessionID + " :: error == " + SDPorReason);
                callObj.setMediaSessionID(mediaSessionID);

                // Only the exact reason text "ICE connection failed." leads to ICE recovery; any
                // other reason ends the media session below.
                if(SDPorReason.equals("ICE connection failed.")){

                    // While registration is pending, recovery is deferred: a fresh instance marked
                    // WaitingForTimeout replaces this one, and a MEDIA_REQUEST timer carrying the
                    // media session ID and onMediaFailure is started; the new instance has
                    // WaitingForRegister false.
                    if(WaitingForRegister)
                    {
                        ConfMediaEstablishing state= new ConfMediaEstablishing();
                        state.IsWaitingForTimeout(true);
                        StateContext.setState(state);
                        Bundle b = new Bundle();
                        b.putString("mediaSessionID", callObj.getMediaSessionID());
                        b.putSerializable("mediaResponse", MediaResponse.onMediaFailure);
                        TimerManager timerManager = new TimerManager();
                        // Configuration.ICE_RENEG_TIME is in seconds and is multiplied by 1000L,
                        // so the product is a long in milliseconds; for example, a value of 10
                        // gives a 10000 ms timer.
                        timerManager.startTimer(account, Configuration.ICE_RENEG_TIME * 1000L, 0, callObj.getCallId(), TYPE.MEDIA_REQUEST, b, Module.CALL);
                    }
                    else
                    {
                        // With registration in place, the media module is asked at once for an
                        // updated offer based on the stored answer SDP, and a fresh instance
                        // clears the flags.
                        MediaManager.getInstance().getLocalUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                        StateContext.setState(new ConfMediaEstablishing());

                    }

                }
                else
                {
                    // Any other failure text ends the media session, yet the conference stays in a
                    // fresh establishing instance rather than being released.
                    MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                    StateContext.setState(new ConfMediaEstablishing());
                }
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Handles a successful HTTP response by request type; returns false only when JSON parsing
     * throws, and true otherwise, including for request types it does not handle.
     */
    @Override
    boolean onHttpQuerySuccess(Account account, ConfStateContext StateContext, Request request, String jsonObj, int httpCode, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj)
    {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObj.getCallId());
        switch (request)
        {

            case ADHOC_CONF_OFFERSDP:
                // A 303 on the conference offer is followed as a redirect: parse303Response fills
                // the call object, the call is rekeyed, and ConfEstablished is set only if the
                // redirect request is sent.
                if (httpCode == 303)
                {
                    try
                    {
                        CallUtils.parse303Response(jsonObj, account, callObj);

                        String callID = callObj.getCallId();
                        // The new call ID is taken from the resource URL; when that yields null,
                        // the call keeps its old ID and hash entry.
                        String sessionID = CallUtils.getCallIDfromURL(callObj.getResourceURL());
                        if (sessionID != null)
                        {
                            Log.d(TAG, "Conf sessionID :: ==>> " + sessionID);
                            callObj.setCallId(sessionID);
                            // The call object is moved from its old key to the server's session
                            // ID, so later lookups by the new ID find it.
                            CallUtils.removeCallObjFromHash(callID);
                            CallUtils.putCallObjIntoHash(callObj, sessionID);
                        }

                        // The media module gets the possibly changed call ID so its session stays
                        // keyed like the call object.
                        MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());

                        if (account.getCallUtils().sendSessionRedirectReq(account, callObj, connListener))
                            StateContext.setState(new ConfEstablished());

                    }
                    catch (JSONException e)
                    {
                        Log.v(TAG, "e.printStackTrace(): " + e.toString());
                        return false;
                    }
                }
                else
                {
                    try
                    {
                        // Any other success code carries a resource reference, which is parsed
                        // into the call object before the same rekeying.
                        account.getCallUtils().parseResourceReference(jsonObj, account, callObj);

                        String callID = callObj.getCallId();
                        String sessionID = CallUtils.getCallIDfromURL(callObj.getResourceURL());
                        if (sessionID != null)
                        {
                            Log.d(TAG, "Conf sessionID :: ==>> " + sessionID);
                            callObj.setCallId(sessionID);
                            CallUtils.removeCallObjFromHash(callID);
                            CallUtils.putCallObjIntoHash(callObj, sessionID);
                        }

                        MediaManager.getInstance().updateCallID(account, callObj.getCallId(), callObj.getMediaSessionID(), callObj.getCallType());

                        // State is not changed here; it changes when the SessionStatus 2xx is received.
                        TimerManager timerManager = new TimerManager();
                        // The 32000 ms (32 s) connected-status timer is keyed by the call's
                        // current ID, so it is started only after any rekeying above.
                        timerManager.startTimer(account, 32000L, 0, callObj.getCallId(), TYPE.CONNECTED_STATUS_NOTIFICATION, null, Module.CALL);

                        // The listener receives 100 as the conference status, together with
                        // whether this is a video conference.
                        handlerListener.onConfStatusChanged(callObj.getCallId(), 100, callObj.getCallType().equals(CallType.VIDEO_CONFERENCE), account);
                    }
                    catch (JSONException e)
                    {
                        Log.v(TAG, "e.printStackTrace(): " + e.toString());
                        return false;
                    }
                }
                break;


            case SESSION_RENEG_OFFERSDP:
                // The saved state is restored before parsing, so it is restored even when parsing
                // then fails and false is returned.
                StateContext.setState(StateContext.getSavedState());
                try
                {
                    JSONObject jsonObjPramsGen = new JSONObject(jsonObj);
                    // The body is parsed as a JSON object and checked for keys;
                    // receiverSessionStatus wins when both are present, and with neither, the
                    // answer SDP already on the call object is passed on unchanged.
                    if (jsonObjPramsGen.has("receiverSessionStatus"))
                        account.getCallUtils().parseReceiverSessionStatus(jsonObj, account, callObj);
                    else if (jsonObjPramsGen.has("vvoipSessionInformation"))
                        account.getCallUtils().parseVvoipSessionInformation(jsonObj, account, callObj);

                    Log.d(TAG, "SESSION_RENEG_OFFERSDP :: answerSDP ==>> " + callObj.getAnswerSDP());
                    MediaManager.getInstance().setRemoteUpdatedAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());

                }
                catch (JSONException e)
                {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;

            case ADHOC_CONF_UPGRADE_OFFERSDP:
                try
                {
                    // Here a substring test on the raw text is used instead, and
                    // vvoipSessionInformation is checked first, so its precedence is the reverse
                    // of the renegotiation case.
                    if (jsonObj.contains("vvoipSessionInformation"))
                        account.getCallUtils().parseVvoipSessionInformation(jsonObj, account, callObj);
                    else if (jsonObj.contains("receiverSessionStatus"))
                        account.getCallUtils().parseReceiverSessionStatus(jsonObj, account, callObj);

                    // The answer goes to setRemoteSDPAnswer rather than the updated-answer call
                    // used for renegotiation; the state is not changed here.
                    MediaManager.getInstance().setRemoteSDPAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());

                }
                catch (JSONException e)
                {
                    Log.e(TAG, "( parseReceiverSessionStatus || parseVvoipSessionInformation ) FAILED !!! ", e);
                    return false;
                }

                break;


            default:
                break;
        }
        return true;
    }


    /**
     * Handles media requests that timed out; returns true for every response kind.
     */
    @Override
    boolean respFromMediaTimeout(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, String mediaSessionID, String SDPorReason, MediaResponse mediaResponse)
    {
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + callObj.getCallId() + " :: mediaResponse ==>> " + mediaResponse.toString());
        switch (mediaResponse)
        {
            case onGetLocalSDPOfferFailure:
                // The listener is told first, with the detail 408 Timeout, before media is ended
                // and the conference released; unlike a non-timeout offer failure, there is no
                // retry.
                handlerListener.onCallConnectivityErrorEvent(callObj.getCallId(), account, "iceGatheringFailure", "408 Timeout");
                if (account.getConfigUtils().isConsumer())
                    callObj.setReasonHeader("mav.IPVoiceCall;cause=CC_WRC_STUN_ERROR;text=STUN Error[TIMEOUT STUN Failure]["+ CallUtils.extractWRGMediaIP(account, callObj) +"]");
                MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                StateContext.setState(new ConfReleased());
                break;

            case onMediaFailure:
                // A timed-out media failure ends the session and installs a fresh establishing
                // instance; control then continues into the empty default case.
                MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                StateContext.setState(new ConfMediaEstablishing());

            default:
                break;
        }
        return true;
    }

    /**
     * Returns false only if the 303 branch throws; every other path, including a failed error-body
     * parse, returns true.
     */
    @Override
    boolean onHttpQueryError(Account account, ConfStateContext StateContext, Request request, String jsonObj, int httpCode, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj)
    {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObj.getCallId());
        switch(request)
        {
            case ADHOC_CONF_OFFERSDP:
                // A 303 reported as an error is still followed as a redirect, but unlike the
                // success path, the call is not rekeyed and a fresh establishing instance is set
                // instead of ConfEstablished.
                if(httpCode == 303)
                {
                    try
                    {
                        CallUtils.parse303Response(jsonObj, account, callObj);

                        if (account.getCallUtils().sendSessionRedirectReq(account, callObj, connListener))
                            StateContext.setState(new ConfMediaEstablishing());

                    }
                    catch (Exception e)
                    {
                        Log.v(TAG, "e.printStackTrace(): " + e.toString());
                        return false;
                    }
                }
                else if((httpCode >= 400  &&  httpCode <= 600) && !TextUtils.isEmpty(jsonObj))
                {
                    try
                    {
                        RequestError reqError = account.getCallUtils().parseRequestError(jsonObj, account, callObj);
                        callObj.setReasonHeader(CallUtils.formReasonHeader(reqError));
                        // Only a service exception whose message id equals SVC3000, ignoring case,
                        // is reported to the UI as a subsystem failure.
                        if((reqError!=null) && (reqError.getServiceException()!=null) && (reqError.getServiceException().getMessageId().equalsIgnoreCase("SVC3000")))
                        {
                            //Indicate Server Failure to UI
                            handlerListener.onSubsystemFailure(account);
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse failures are logged and swallowed, so the conference stays as it
                        // is and true is returned.
                        Log.e(TAG, "parseRequestError FAILED !!! ", e);
                    }
                }
                else
                {
                    MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                    StateContext.setState(new ConfReleased());
                    handlerListener.onConfStatusChanged(callObj.getCallId(), httpCode, callObj.getCallType().equals(CallType.VIDEO_CONFERENCE), account);
                }

                break;

            case SESSION_RENEG_OFFERSDP:
                // A failed renegotiation ends media but keeps the conference in a fresh
                // establishing instance instead of releasing it.
                MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                StateContext.setState(new ConfMediaEstablishing());
                break;

            case ADD_PARTICIPANT_TO_ADHOC_CONF:
                // A failed add-participant request releases the conference and passes the HTTP
                // code on to the listener.
                MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
                StateContext.setState(new ConfReleased());
                handlerListener.onConfStatusChanged(callObj.getCallId(), httpCode, callObj.getCallType().equals(CallType.VIDEO_CONFERENCE), account);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Asks the media module for the next step according to the call's offer/answer role; roles
     * other than the three below do nothing.
     */
    @Override
    boolean raiseMediaReq(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj)
    {
        Log.d(TAG, "raiseMediaReq :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());
        switch (callObj.getOfferAnswer())
        {
            case OFFER:
                //Request for SDP offer - After MediaSession Obj is created and session is created
                MediaManager.getInstance().getLocalSDPOffer(account, callObj.getMediaSessionID());
                break;

            case ANSWER:
                // The status is null-checked before comparison; resp1xxReceived and
                // resp2xxReceived store it from notifications, which is how a VideoUpgrade status
                // reaches this check.
                if (callObj.getStatus()!=null && callObj.getStatus().equals("VideoUpgrade"))
                {
                    //Send SDP Answer after receiving upgrade request from server
                    MediaManager.getInstance().remoteUpgrade(account, callObj.getMediaSessionID(), callObj.getOfferSDP());
                }
                else
                {
                    //Initiating ICE - Raise request to media module,
                    MediaManager.getInstance().setRemoteSDPOffer(account, callObj.getMediaSessionID(), callObj.getOfferSDP());
                }
                break;

            case OFFER_ANSWER_DONE:
                //If valid in current context, raise a upgrade media request, to get Audio to audio-video (upgrade)
                if (callObj.getCallType().equals(CallType.VIDEO_CONFERENCE))
                {
                    // The state changes before the upgrade is requested, so the upgrade result is
                    // handled by ConfEstablished; an audio conference leaves the state as it is.
                    StateContext.setState(new ConfEstablished());
                    MediaManager.getInstance().upgradeToVideo(account, callObj.getMediaSessionID());
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    boolean AttachVideoUI(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj)
    {
        Log.d(TAG, "AttachVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callType == " + callObj.getCallType().toString());
        // Video UI may be attached only for a video conference, and the state is never changed
        // here.
        return ( callObj.getCallType().equals(CallType.VIDEO_CONFERENCE) );
    }

    @Override
    boolean onLogin(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj)
    {
        // WaitingForRegister is checked first, so it wins when both flags are set; with neither
        // set, a login changes nothing.
        Log.d(TAG, "onLogin :: WaitingForRegister ==>> " + WaitingForRegister + " :: WaitingForTimeout == " + WaitingForTimeout);
        if(WaitingForRegister)
        {
            // The fresh instance has WaitingForRegister false, so a later ICE failure is
            // re-offered at once instead of deferred.
            StateContext.setState(new ConfMediaEstablishing());
        }
        else if(WaitingForTimeout)
        {
            TimerManager timerManager = new TimerManager();
            // The deferred MEDIA_REQUEST timer is stopped before the offer is requested, so the
            // deferred failure is not replayed once recovery has started.
            timerManager.stopTimer(account, callObj.getCallId(), TYPE.MEDIA_REQUEST);
            MediaManager.getInstance().getLocalUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
            StateContext.setState(new ConfMediaEstablishing());
        }
        return true;
    }

    @Override
    boolean onCameraEvent(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, CameraEvent cameraEvent)
    {
        Log.d(TAG, "onCameraEvent :: ==>> " +cameraEvent.toString() +" :: WaitingForCameraResp == "+WaitingForCameraResp);
        // Only onCameraClosed acts, and only while WaitingForCameraResp is set: it restores the
        // saved state and confirms true to the listener.
        if(WaitingForCameraResp)
        {
            switch(cameraEvent)
            {
                case onCameraClosed:
                    StateContext.setState(StateContext.getSavedState());
                    handlerListener.onCameraEventCnf(callObj.getCallId(),true,account);
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    @Override
    boolean resp1xxReceived(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, SessionStatusNotification notification)
    {
        Log.d(TAG, "resp1xxReceived :: callID ==>> " + callObj.getCallId() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());
        // The status is stored so raiseMediaReq can react to it; a 1xx notification never changes
        // the state.
        callObj.setStatus(notification.getStatus());
        handlerListener.onConfStatusChanged(callObj.getCallId(), Integer.parseInt(notification.getResponseCode()), callObj.getCallType().equals(CallType.VIDEO_CONFERENCE), account);
        return true;
    }

    @Override
    public boolean resp2xxReceived(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, SessionStatusNotification notification)
    {
        Log.d(TAG, "resp2xxReceived :: callID ==>> " + callObj.getCallId() + " :: offerAnswer == " + callObj.getOfferAnswer().toString());
        callObj.setStatus(notification.getStatus());

        // Only the codes 200, 201 and 202 act here; any other code only updates the stored status.
        switch (notification.getResponseCode())
        {
            case "200":
            case "201":
            case "202":
                StateContext.setState(new ConfEstablished());

                // The call's role decides what the SDP means: as ANSWER it is the remote answer,
                // after OFFER_ANSWER_DONE it is a new remote offer, and any other role ignores it.
                if (notification.getSdp() != null)
                {
                    switch (callObj.getOfferAnswer())
                    {
                        case ANSWER:
                            callObj.setAnswerSDP(notification.getSdp());
                            MediaManager.getInstance().setRemoteSDPAnswer(account, callObj.getMediaSessionID(), callObj.getAnswerSDP());
                            break;

                        case OFFER_ANSWER_DONE:
                            callObj.setOfferSDP(notification.getSdp());
                            MediaManager.getInstance().setRemoteUpdatedOffer(account, callObj.getMediaSessionID(), callObj.getOfferSDP());
                            break;

                        default:
                            break;
                    }
                }

                //Start timer to get the participant status notification
                TimerManager timerManager = new TimerManager();
                // A 2500 ms (2.5 s) timer for the participant status notification starts before
                // the listener is told 200.
                timerManager.startTimer(account, 2500L, 0, callObj.getCallId(), TYPE.CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION, null, Module.CALL);
                handlerListener.onConfStatusChanged(callObj.getCallId(), 200, callObj.getCallType().equals(CallType.VIDEO_CONFERENCE), account);

                break;
        }
        return true;
    }

    @Override
    boolean resp2xxTimeout(Account account, ConfStateContext StateContext, HandlerListener handlerListener, HttpConnListener connListener, CallObject callObj, TYPE type)
    {
        Log.d(TAG, "resp2xxTimeout :: callID ==>> " + callObj.getCallId());
        // The timer type is not consulted; every such timeout ends media and releases the
        // conference.
        MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
        StateContext.setState(new ConfReleased());
        return true;
    }

    @Override
    public boolean endCall(Account account, ConfStateContext StateContext, HandlerListener handlerListener, CallObject callObj)
    {
        Log.d(TAG, "endCall :: callID ==>> " + callObj.getCallId());
        MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
        // With no resource URL yet, the conference is released at once; once a URL is known, a
        // fresh establishing instance is kept instead.
        if(callObj.getResourceURL() == null )
            StateContext.setState(new ConfReleased());
        else
            StateContext.setState(new ConfMediaEstablishing());
        return true;
    }

    @Override
    boolean resp3xxto6xxReceived(Account account, ConfStateContext StateContext, HandlerListener handlerListener, CallObject callObj, SessionStatusNotification notification)
    {
        Log.d(TAG, "resp3xxto6xxReceived :: callID ==>> " + callObj.getCallId());
        callObj.setStatus(notification.getStatus());
        // A parsed request error takes priority over the plain reason text when building the
        // reason header.
        callObj.setReasonHeader(notification.getRequestError() != null ? CallUtils.formReasonHeader(notification.getRequestError()) : notification.getReason());
        MediaManager.getInstance().endMediaSession(account, callObj.getMediaSessionID());
        StateContext.setState(new ConfReleased());
        return true;
    }

    /**
     * Lets callers test for this state without a type check; each call is also logged.
     */
    @Override boolean isConfMediaEstablishing()  { Log.d(TAG, "This Conference IS Establishing Media"); return true; }

    /**
     * The wait flags can be set only through these setters; since every transition installs a new
     * instance, callers set them on an instance before passing it to setState, as the ICE deferral
     * above does.
     */
    void IsWaitingForCameraResp(boolean isWaiting){ WaitingForCameraResp = isWaiting; }
    void IsWaitingForRegister(boolean isWaiting){ WaitingForRegister = isWaiting; }
    void IsWaitingForTimeout(boolean isWaiting) { WaitingForTimeout = isWaiting; }
}
