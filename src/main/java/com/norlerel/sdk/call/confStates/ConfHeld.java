/*
 * Handles a conference while it is held from this side: both held queries answer true, and unhold,
 * end, mute and the HTTP and media callbacks are driven from here. A successful offer-hold
 * response is parsed and the peer's answer SDP handed to MediaManager. The media layer's success
 * is reported as ok_locally_held, while a failed request or failed answer moves the context back
 * to ConfEstablished and reports Not ok. Unhold and end both pass the work to MediaManager and
 * park the context in ConfMediaEstablishing.
 */
package com.norlerel.sdk.call.confStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;

/**
 * A conference held from this side. It is entered (as the saved state) once the hold offer has
 * been sent; the peer's answer is applied here and the hold reported. Unhold asks media for an
 * unhold offer and returns to ConfEstablished once it is sent.
 **/
class ConfHeld extends ConfStates {

    private final String TAG = ConfHeld.class.getSimpleName();

    @Override
    boolean isConfHeld() {
        Log.d(TAG, "This Conference IS Held");
        return true;
    }

    @Override
    boolean isConfHeldFromLocal() {
        return true;
    }

    @Override
    boolean unholdCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "unholdCall :: callID ==>> " + confCallObject.getCallId());
        // ConfEstablished is saved before the media request, so the context has the state to
        // return to once the unhold offer is out; ConfMediaEstablishing receives the media replies
        // in between.
        context.saveState(new ConfEstablished());
        MediaManager.getInstance().localUnhold(ID, confCallObject.getMediaSessionID());
        context.setState(new ConfMediaEstablishing());
        return true;
    }

    @Override
    boolean endCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        Log.d(TAG, "endCall :: callID ==>> " + confCallObject.getCallId());
        MediaManager.getInstance().endMediaSession(ID, confCallObject.getMediaSessionID());
        // Unlike unholdCall, no state is saved here; only ConfMediaEstablishing is set after the
        // end of the media session is requested.
        context.setState(new ConfMediaEstablishing());
        return true;
    }

    @Override
    boolean onHttpQuerySuccess(Account ID, ConfStateContext context, HttpJsonObjectRequest.Request request, String response,
                               int statusCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + confCallObject.getCallId() + " :: request ==>> " + request);
        switch (request) {
            case SESSION_STATUS_OFFERHOLD:
                try {
                    // Parsing comes before getAnswerSDP is read below. On a JSONException the
                    // method returns false without calling MediaManager and without changing
                    // state.
                    ID.getCallUtils().parseReceiverSessionStatus(response, ID, confCallObject);
                    MediaManager.getInstance().localHoldSetAnswerFromPeer(ID, confCallObject.getMediaSessionID(),
                            confCallObject.getAnswerSDP());
                } catch (JSONException e) {
                    Log.e(TAG, "parseReceiverSessionStatus FAILED !!! ", e);
                    return false;
                }
                break;
            // Other successful requests are ignored here and still return true.
            default:
                break;
        }
        return true;
    }

    /**
     * A failed hold request puts the conference back to established.
     */
    @Override
    boolean onHttpQueryError(Account ID, ConfStateContext context, HttpJsonObjectRequest.Request request, String response,
                             int statusCode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject confCallObject) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + confCallObject.getCallId() + " :: request ==>> " + request);
        // Only an offer-hold failure changes anything; errors for other requests leave the
        // conference in this state and still return true.
        if (request == HttpJsonObjectRequest.Request.SESSION_STATUS_OFFERHOLD) {
            context.setState(new ConfEstablished());
            handlerListener.onHoldStatusChanged(confCallObject.getCallId(), "Not ok", ID);
        }
        return true;
    }

    @Override
    boolean respFromMediaReceived(Account ID, ConfStateContext context, HandlerListener handlerListener,
                                  HttpConnListener httpConnListener, CallObject confCallObject,
                                  String mediaSessionID, String description, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + confCallObject.getCallId() + " :: " + mediaResponse);
        switch (mediaResponse) {
            case onLocalHoldSetRemoteSDPAnswerSuccess:
                // The media session ID reported by the media layer replaces the stored one; the
                // context stays in ConfHeld.
                confCallObject.setMediaSessionID(mediaSessionID);
                handlerListener.onHoldStatusChanged(confCallObject.getCallId(), "ok_locally_held", ID);
                break;
            case onLocalHoldSetRemoteSDPAnswerFailure:
                // A failed answer undoes the hold: the state goes back to ConfEstablished and the
                // listener gets Not ok, the same outcome as a failed hold request.
                context.setState(new ConfEstablished());
                handlerListener.onHoldStatusChanged(confCallObject.getCallId(), "Not ok", ID);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    boolean muteCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        // Only the audio stream is muted through MediaManager, and the state is left unchanged, so
        // a held conference can still be muted or unmuted.
        MediaManager.getInstance().mute(ID, confCallObject.getMediaSessionID(), "audio");
        return true;
    }

    @Override
    boolean unMuteCall(Account ID, ConfStateContext context, HandlerListener handlerListener, CallObject confCallObject) {
        MediaManager.getInstance().unMute(ID, confCallObject.getMediaSessionID(), "audio");
        return true;
    }
}
