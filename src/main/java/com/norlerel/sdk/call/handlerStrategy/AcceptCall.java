/*
 * Accepts an incoming call as a series of steps run through the shared static state in
 * StrategyHandler. The constructor registers the class, and start() stores the first step in
 * StrategyHandler.strategy and runs it. Consumer accounts pass a readiness check first, while
 * other accounts accept at once. Each step looks up the call object by ID in the CallUtils hash
 * rather than holding it, so a call removed between steps is seen as null.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;

public class AcceptCall {

    private final String TAG = AcceptCall.class.getSimpleName();
    private Account account = null;
    private String acceptCallID = null;
    private boolean asVideo = false;

    public AcceptCall(Account account, String acceptCallID, boolean asVideo) {
        Log.d(TAG, "AcceptCall() ==>> acceptCallID: " + acceptCallID + " asVideo: " + asVideo);
        StrategyHandler.setStrategy(AcceptCall.class);
        this.account = account;
        this.acceptCallID = acceptCallID;
        this.asVideo = asVideo;
    }

    public boolean start() {
        Log.d(TAG, "start() ==>> acceptCallID: " + acceptCallID + " asVideo: " + asVideo);
        if (account.getCallUtils().isConsumer()) {
            StrategyHandler.strategy = () -> checkSessionInvitationStatusAndAccept();
        } else {
            StrategyHandler.strategy = () -> acceptCall();
        }
        return StrategyHandler.strategy.execute();
    }

    // for consumer case, accept right away if the call is ready for accept,
    // otherwise leave acceptCall as the next strategy step
    private boolean checkSessionInvitationStatusAndAccept() {
        Log.d(TAG, "checkSessionInvitationStatusAndAccept() ==>> acceptCallID: " + acceptCallID + " asVideo: " + asVideo);
        CallObject callObj = CallUtils.getCallObjFromHash(acceptCallID);
        if (callObj != null) {
            // When the call is not ready, the accept is stored as the next step and true is
            // returned without accepting, so the accept waits for a later execute() of
            // StrategyHandler.strategy.
            if (!callObj.isReadyForAccept()) {
                StrategyHandler.strategy = () -> acceptCall();
                return true;
            } else {
                StrategyHandler.strategy = () -> acceptCall();
                return StrategyHandler.strategy.execute();
            }
        } else {
            Log.d(TAG, "checkSessionInvitationStatusAndAccept() ==>> Empty Call Object, unlockStrategy!");
            StrategyHandler.unlockStrategy();
            return false;
        }
    }

    private boolean acceptCall() {
        Log.d(TAG, "acceptCall() ==>> acceptCallID: " + acceptCallID + " asVideo: " + asVideo);
        // The strategy is unlocked before the lookup, so it is released even when the call object
        // is missing; in that case the listener gets no confirmation and false is returned.
        StrategyHandler.unlockStrategy();
        CallObject callObj = CallUtils.getCallObjFromHash(acceptCallID);
        if (callObj != null) {
            boolean isAccepted = callObj.getContext().acceptCall(account, StrategyHandler.listener, StrategyHandler.connListener, callObj, asVideo);
            StrategyHandler.listener.onCallAcceptConfirmed(callObj.getCallId(), isAccepted, callObj.getOriginatorAddress(), callObj.getCallType().equals(ICall.CallType.VIDEO_CALL),
                    callObj.getReceiverAddress(), account);
        }
        return false;
    }
}
