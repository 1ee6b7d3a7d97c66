/*
 * Transfers an active or held call to another address without consultation, as StrategyHandler
 * steps. start() goes straight to transferCall, and holdActiveCall can hold the call first and
 * then chain into the same transfer. After a successful transfer request, the stored next step
 * either only unlocks the strategy for consumer configurations or ends the original call if it is
 * still in transfer. A failed request is reported and unlocks at once.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;

public class BlindCallTransfer {

    private final String TAG = BlindCallTransfer.class.getSimpleName();

    private String transferAddress    = null;
    private String activeCallID       = null;
    private Account account           = null;


    public BlindCallTransfer(Account account, String activeCallID, String transferAddress) {

        Log.d(TAG,"activeCallID ==>> " + activeCallID + " :: transferAddress == " + transferAddress);

        StrategyHandler.setStrategy(BlindCallTransfer.class);

        this.account            = account;
        this.transferAddress    = transferAddress;
        this.activeCallID       = activeCallID;
    }

    public boolean start() {
        StrategyHandler.strategy = () -> transferCall();
        return StrategyHandler.strategy.execute();
    }

    public boolean holdActiveCall() {
        Log.d(TAG,"==>> holdActiveCall");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // Returns true whether it holds, transfers or finds the call in neither state; only the
        // held case runs the transfer now.
        if(CallUtils.isCallActive(activeCallObject)) {
            if(activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                activeCallObject.getConfContext().holdCall(account, StrategyHandler.listener, activeCallObject);
            } else {
                activeCallObject.getContext().holdCall(account, StrategyHandler.listener, activeCallObject);
            }
            StrategyHandler.strategy = () -> transferCall();
        } else if(CallUtils.isCallHeld(activeCallObject)) {
            StrategyHandler.strategy = () -> transferCall();
            return StrategyHandler.strategy.execute();
        }
        return true;
    }

    public boolean transferCall() {
        Log.d(TAG,"==>> transferCall");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        if(CallUtils.isCallActive(activeCallObject) || CallUtils.isCallHeld(activeCallObject)) {
            // The transfer always goes through the plain call context, even for conference call
            // types.
            if (activeCallObject.getContext().blindCallTransfer(account, StrategyHandler.listener, StrategyHandler.connListener, activeCallObject, transferAddress)) {
                // The consumer check reads the account's config utilities, and its result picks
                // the step stored for the next execute().
                if(account.getConfigUtils().isConsumer()) {
                    StrategyHandler.strategy = () -> ignoreEndcall();
                } else {
                    StrategyHandler.strategy = () -> endCall();
                }
                StrategyHandler.listener.onBlindCallTransferConfirmed(activeCallObject.getCallId(), true,account);
            } else {
                StrategyHandler.listener.onBlindCallTransferConfirmed(activeCallObject.getCallId(), false,account);
                StrategyHandler.unlockStrategy();
            }
        } else {
            // A call that is neither active nor held releases the strategy without any listener
            // report.
            StrategyHandler.unlockStrategy();
        }
        return true;
    }

    public boolean endCall() {
        Log.d(TAG,"==>> endCall");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // This braceless if covers only the nested check, so unlockStrategy below runs in every
        // case, including a missing call object.
        if(activeCallObject != null )
            if(activeCallObject.getContext().isCallInTransfer() && activeCallObject.getStatus() != null && activeCallObject.getStatus().equalsIgnoreCase("InProgress")) {
                if(activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                    activeCallObject.getConfContext().endCall(account, StrategyHandler.listener, activeCallObject);
                } else {
                    activeCallObject.getContext().endCall(account, StrategyHandler.listener, activeCallObject);
                }
            }
        StrategyHandler.unlockStrategy();
        return false;
    }

    public boolean ignoreEndcall() {
        Log.d(TAG,"==>> ignoreEndcall");
        StrategyHandler.unlockStrategy();
        return false;
    }

}
