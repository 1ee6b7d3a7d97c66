/*
 * Handles conference and call events once a conference has been released, mostly by taking the
 * call object out of the shared call index, telling the handler listener, and stopping leftover
 * work. Video conferences and other call types leave the index at different points: a video
 * conference when a media request is raised, and any other type when the call is released or when
 * the SESSION_END HTTP request completes. After each removal the listener is given the new index
 * size. Success and error replies to SESSION_END are handled the same way.
 */
package com.norlerel.sdk.call.confStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

/**
 * Instances keep no per-call state beyond the log tag; all call data arrives through the
 * CallObject argument of each handler.
 */
class ConfReleased extends ConfStates {
	private final String TAG = ConfReleased.class.getSimpleName();

	@Override
	boolean raiseMediaReq(Account account, ConfStateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        // Video conference objects are removed from the call index here
        if (callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // Removal comes before the size notification, so the listener receives the size after
            // this call is gone.
            CallUtils.removeCallObjFromHash(callObj.getCallId());
            handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
        }
        // Returns true for every call type, including the types for which nothing is done.
        return true;
	}

	@Override
	boolean respFromMediaReceived(
			Account account,
			ConfStateContext context,
			HandlerListener handlerListener,
			HttpConnListener httpConnListener,
			CallObject callObj,
			String mediaSessionID,
			String ErrMsg,
			MediaManager.MediaResponse mediaResp) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObj.getCallId());
        switch (mediaResp) {
            case onSessionEnded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResp.toString() + " :: Media sessionID = " + mediaSessionID);
                // The id of the ending media session is stored on the call object before the
                // listener is told the call is released, so a listener reading the call object at
                // that point sees this id.
                callObj.setMediaSessionID(mediaSessionID);
                handlerListener.onCallReleased(callObj.getCallId(), account);
                break;
            default:
                break;
        }
        // Returns false on every path, including onSessionEnded, unlike the other handlers in this
        // state.
        return false;
	}

 	@Override
	boolean callStatisticsReceived(Account account, ConfStateContext context, HandlerListener handlerListener,
            HttpConnListener httpConnListener, CallObject callObj, QoECallStatsReport callStatsReport) {
        Log.d(TAG, "callStatisticsReceived :: callID ==>> " + callObj.getCallId());
        // The statistics report is forwarded unchanged, together with the call id.
        handlerListener.onCallStatistics(callObj.getCallId(), account, callStatsReport);
        return true;
 	}

    @Override
    public boolean releaseCall(Account account, ConfStateContext context, HandlerListener handlerListener, CallObject callObj) {
        Log.d(TAG, "releaseCall :: callID ==>> " + callObj.getCallId());
        // Video conference objects stay in the call index
        if (!callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)){
            CallUtils.removeCallObjFromHash(callObj.getCallId());
            handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
        }
        // The listener is told the call ended for every call type; the boolean tells it whether
        // the call was a video conference, the case in which the object was left in the index.
        handlerListener.onReceivedCallEnded(callObj.getCallId(), callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE),
                callObj.getReasonHeader(), account);

        return true;
    }

    @Override
    public boolean reportCallStatistics(Account account, ConfStateContext context, HandlerListener handlerListener, CallObject callObj, QoECallStatsReport callStatsReport) {
        Log.d(TAG, "reportCallStatistics :: callID ==>> " + callObj.getCallId());
        // The listener receives the composed report string, not the raw statistics object.
        String request = CallUtils.composeFinalCallStatisticsReport(account, callObj, callStatsReport );
        handlerListener.onReportStatisticsOfCalling(callObj.getCallId(), account, request);
        return true;
    }
	
	@Override
	boolean onHttpQuerySuccess(
			Account account,
			ConfStateContext context,
			HttpJsonObjectRequest.Request requestType,
			String response,
			int statuscode,
			HandlerListener handlerListener,
			HttpConnListener httpConnListener,
			CallObject callObj) {
        Log.d(TAG, "onHttpQuerySuccess :: callID ==>> " + callObj.getCallId());
        // Only SESSION_END is acted on; any other request type falls through and still returns
        // true.
        switch (requestType) {
            case SESSION_END:
                    if (!callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)){
                        CallUtils.removeCallObjFromHash(callObj.getCallId());
                        handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
                    }
                // The second argument is true here and in onHttpQueryError alike, so a failed
                // SESSION_END is also confirmed to the listener as an ended call.
                handlerListener.onCallEndConfirmed(callObj.getCallId(), true, callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), account);
                break;
            default:
                break;
        }
		return true;
	}

	@Override
	boolean isConfReleased() {
		// Logs on every query, so repeated polling of the released state adds a log line each
		// time.
		Log.d(TAG, "This Conference IS Released");
		return true;
	}

    @Override
    boolean DetachVideoUI(Account sipUserAccount, ConfStateContext layerContext, HandlerListener handlerListener,
            HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "DetachVideoUI :: mediaSessionID ==>> " + callObj.getMediaSessionID() + " :: callType == "+callObj.getCallType().toString());
        // A new TimerManager is created just to stop the DETACH_VIDEO_UI timer keyed by account
        // and call id; the timer is stopped for every call type, but true is returned only for a
        // video conference.
        new TimerManager().stopTimer(sipUserAccount, callObj.getCallId(), ITimer.TYPE.DETACH_VIDEO_UI);
        return callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE);
    }

    @Override
    boolean onHttpQueryError(Account account, ConfStateContext context, HttpJsonObjectRequest.Request requestType, String response,
            int statuscode, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObj) {
        Log.d(TAG, "onHttpQueryError :: callID ==>> " + callObj.getCallId());
        switch (requestType) {
            case SESSION_END:
                if (!callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)){
                    CallUtils.removeCallObjFromHash(callObj.getCallId());
                    handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
                }
                handlerListener.onCallEndConfirmed(callObj.getCallId(), true, callObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE), account);
                break;
            default:
                break;
        }
        return true;
    }
}
