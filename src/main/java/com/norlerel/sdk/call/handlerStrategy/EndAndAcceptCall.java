/*
 * Ends the current call and then answers a waiting incoming call, in two StrategyHandler steps.
 * endActiveCall sends the end request and stores acceptIncomingCall as the next step.
 * acceptIncomingCall checks that the first call is gone, accepts the second and reports through
 * onEndAndAcceptConfirmed. If the current call is neither active nor held, the strategy unlocks
 * with no listener report.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;

public class EndAndAcceptCall {

    private final String TAG = EndAndAcceptCall.class.getSimpleName();
    private Account account = null;

    private String activeCallID = null;
    private String incomingCallID = null;
    private String remoteUri = null;                         //for callback
    private String lineId = null;                            //for callback
    private boolean asVideo = false;

    public EndAndAcceptCall(Account account, String activeCallID, String incomingCallID, String remoteUri, String lineId, boolean asVideo) {
        Log.d(TAG,"activeCallID ==>> " + activeCallID + " :: incomingCallID ==>> "+ incomingCallID);
        StrategyHandler.setStrategy(EndAndAcceptCall.class);
        this.account            = account;
        this.activeCallID       = activeCallID;
        this.incomingCallID     = incomingCallID;
        this.remoteUri          = remoteUri;
        this.lineId             = lineId;
        this.asVideo            = asVideo;
    }

    public boolean start() {
        StrategyHandler.strategy = () -> endActiveCall();
        return StrategyHandler.strategy.execute();
    }

    public boolean endActiveCall() {
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // if the active call is active or held, end it and set next strategy
        if (CallUtils.isCallActive(activeCallObject) || CallUtils.isCallHeld(activeCallObject)) {
            // Conference types end through the conference context, and other types through the
            // plain call context.
            if(activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                activeCallObject.getConfContext().endCall(account, StrategyHandler.listener, activeCallObject);
            } else {
                activeCallObject.getContext().endCall(account, StrategyHandler.listener, activeCallObject);
            }
            StrategyHandler.strategy = () -> acceptIncomingCall();
            return true;
        } else {
            StrategyHandler.unlockStrategy();
            return false;
        }
    }

    public boolean acceptIncomingCall() {
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // continue once the active call is gone, or is a released video call
        boolean canContinue = (activeCallObject == null || (activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CALL) && activeCallObject.getContext().isCallReleased()));
        // For example, a non-video call still in the hash blocks the accept even after release,
        // because only a VIDEO_CALL's released flag counts; any other type must first be removed
        // from the hash.
        if(canContinue) {
            CallObject incomingCallObject = CallUtils.getCallObjFromHash(incomingCallID);
            if (incomingCallObject != null) {
                // The incoming call is accepted with the caller's asVideo choice; the report's two
                // flags are (true, isAccepted) here and (false, false) when the incoming call
                // object is missing.
                boolean isAccepted = incomingCallObject.getContext().acceptCall(account, StrategyHandler.listener, StrategyHandler.connListener, incomingCallObject, asVideo);
                if (isAccepted) {
                    StrategyHandler.listener.onEndAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, true, true, account);
                } else {
                    StrategyHandler.listener.onEndAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, true, false, account);
                }
            } else {
                StrategyHandler.listener.onEndAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, false, false, account);
            }
            // Here the listener is told before unlocking; in the blocked branch below, the
            // strategy unlocks first and then reports (false, false).
            StrategyHandler.unlockStrategy();
            // Returns true whenever the accept stage was reached, even if the accept itself
            // failed.
            return true;
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onEndAndAcceptConfirmed(activeCallID,incomingCallID,remoteUri,lineId,false,false,account);
            return false;
        }
    }
}
