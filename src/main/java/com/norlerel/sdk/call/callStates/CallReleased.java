/*
 * Handles events for a call that has already been released: each overridden event reports some
 * part of the teardown to the listener and returns true, and any other event falls back to the
 * base warning-and-false default. Removal from the shared call hash depends on call type: a video
 * call is removed in raiseMediaReq, and an audio call is removed when its end is reported. A busy
 * release, whose reason header contains cause=17;, holds back that end report until a five-second
 * busy-tone timer fires and onTimerFired finishes the job. A media session created after release
 * is ended at once, and its end event, received or timed out, reports the call released.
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
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

class CallReleased extends CallStates {
    /**
     * This TAG hides the base class's private TAG, so only the methods overridden here log under
     * the CallReleased name; inherited defaults still log under the base name.
     */
    private final String TAG = CallReleased.class.getSimpleName();

    @Override
    boolean raiseMediaReq(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        // Only video calls are dropped from the hash here, and true is returned for audio calls
        // too; audio calls are removed later, in releaseCall or onTimerFired.
        if (callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
            CallUtils.removeCallObjFromHash(callObject.getCallId());
            // The listener gets the size read after removal, so a hash holding 2 calls is reported
            // as 1.
            handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
        }
        return true;
    }

    @Override
    boolean respFromMediaReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String mediaSessionId, String localSDP, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaReceived :: callID ==>> " + callObject.getCallId());
        switch (mediaResponse) {
            case onSessionCreated:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: " + "Media sessionID = " + mediaSessionId + " :: resp3xxTo6xxReceived before mediaSession was created");
                // The id is stored first because endMediaSession is passed the value read back
                // from the call object, not the argument.
                callObject.setMediaSessionID(mediaSessionId);
                // The call is already released, so end the media session that was just created
                MediaManager.getInstance().endMediaSession(account, callObject.getMediaSessionID());
                return true;
            case onSessionEnded:
                Log.d(TAG, "respFromMediaReceived ==>> " + mediaResponse.toString() + " :: " + "Media sessionID = " + mediaSessionId);
                // Ending the session is the last media step, so only now is the call reported
                // released; a timed-out session end does the same in respFromMediaTimeout.
                handlerListener.onCallReleased(callObject.getCallId(), account);
                return true;
            default:
                // Any other media response is refused by the base default, which logs it and
                // returns false.
                return super.respFromMediaReceived(account, stateContext, handlerListener, httpConnListener, callObject, mediaSessionId, localSDP, mediaResponse);
        }
    }

    @Override
    boolean callStatisticsReceived(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        Log.d(TAG, "callStatisticsReceived :: callID ==>> " + callObject.getCallId());
        // Statistics that arrive after release are still passed to the listener unchanged.
        handlerListener.onCallStatistics(callObject.getCallId(), account, qoECallStatsReport);
        return true;
    }

    @Override
    public boolean releaseCall(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject) {
        Log.d(TAG, "releaseCall :: callID ==>> " + callObject.getCallId());
        // isEmpty runs first, so a null reason header never reaches contains. The match needs the
        // literal cause=17; with its semicolon: a header holding cause=17;x matches, but one
        // ending in cause=17 does not.
        if (!TextUtils.isEmpty(callObject.getReasonHeader()) && callObject.getReasonHeader().contains("cause=17;")) {
            // Busy cause: start the busy tone timer and report 486 before ending the call
            TimerManager timerManager = new TimerManager();
            // The early return below skips removal and the end report, which onTimerFired performs
            // once this 5000 ms BUSY_TONE timer for the call id fires.
            timerManager.startTimer(account, 5000L, 0, callObject.getCallId(), ITimer.TYPE.BUSY_TONE, null, SDKHandler.Module.CALL);
            // The boolean tells the listener whether the busy call is a video call.
            handlerListener.onCallStatusChanged(callObject.getCallId(), 486, callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), account);
            return true;
        }
        // Audio calls leave the hash here; video calls were already removed in raiseMediaReq.
        if (!callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
            CallUtils.removeCallObjFromHash(callObject.getCallId());
            handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
        }
        // The reason header is passed as it is, so a non-busy cause reaches the listener
        // unchanged.
        handlerListener.onReceivedCallEnded(callObject.getCallId(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), callObject.getReasonHeader(), account);
        return true;
    }

    @Override
    public boolean reportCallStatistics(Account account, StateContext stateContext, HandlerListener handlerListener, CallObject callObject, QoECallStatsReport qoECallStatsReport) {
        // The listener receives the composed string, not the report object that
        // callStatisticsReceived forwards.
        String qoeStats = CallUtils.composeFinalCallStatisticsReport(account, callObject, qoECallStatsReport);
        handlerListener.onReportStatisticsOfCalling(callObject.getCallId(), account, qoeStats);
        return true;
    }

    @Override
    boolean respFromMediaTimeout(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, String mediaSessionId, String localSDP, MediaManager.MediaResponse mediaResponse) {
        Log.d(TAG, "respFromMediaTimeout :: callID ==>> " + callObject.getCallId() + " :: mediaResponse ==>> " + mediaResponse.toString());
        switch (mediaResponse) {
            case onSessionEnded: {
                // A timed-out session end is treated like a received one, so the call is still
                // reported released.
                handlerListener.onCallReleased(callObject.getCallId(), account);
                return true;
            }
            default:
                return super.respFromMediaTimeout(account, stateContext, handlerListener, httpConnListener, callObject, mediaSessionId, localSDP, mediaResponse);
        }
    }

    @Override
    boolean onTimerFired(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject, ITimer.TYPE type) {
        // The timer type is only logged; any timer that reaches this state ends the call the same
        // way.
        Log.d(TAG, "onTimerFired :: callID ==>> " + callObject.getCallId() + " :: timerType == " + type);
        // The reason is cleared before anything else, so the end report carries an empty reason
        // and a later releaseCall no longer matches the busy cause and does not start the busy
        // tone again.
        callObject.setReasonHeader("");
        if (!callObject.getCallType().equals(ICall.CallType.VIDEO_CALL)) {
            CallUtils.removeCallObjFromHash(callObject.getCallId());
            handlerListener.onCallHashSizeChanged(CallHandler.getCallObjectHash().size(), account);
        }
        handlerListener.onReceivedCallEnded(callObject.getCallId(), callObject.getCallType().equals(ICall.CallType.VIDEO_CALL), callObject.getReasonHeader(), account);
        return true;
    }

    @Override
    boolean isCallReleased() {
        Log.d(TAG, "This Call IS Released");
        // Overrides the base default, which returns false.
        return true;
    }

    @Override
    boolean DetachVideoUI(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, CallObject callObject) {
        Log.d(TAG, "DetachVideoUI :: mediaSessionID ==>> " + callObject.getMediaSessionID() + " :: callType == " + callObject.getCallType().toString());
        // The DETACH_VIDEO_UI timer is stopped for every call type, but only a video call returns
        // true.
        TimerManager timerManager = new TimerManager();
        timerManager.stopTimer(account, callObject.getCallId(), ITimer.TYPE.DETACH_VIDEO_UI);
        return callObject.getCallType().equals(ICall.CallType.VIDEO_CALL);
    }
}
