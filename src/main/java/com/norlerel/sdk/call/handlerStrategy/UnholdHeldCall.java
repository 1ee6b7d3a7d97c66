/*
 * Unholds one held call in a single stage run through the shared StrategyHandler.strategy. When
 * the given call is not held, it instead re-attaches the video UI of the call that is currently
 * active, if that call is a video call or video conference. A successful re-attach is reported
 * through HandlerListener.onReAttachUIConfirmed. Every path ends by unlocking StrategyHandler, so
 * no follow-up stage or reply check is queued.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;

/**
 * UnholdHeldCall provides Implementation of Unholding Held Call.
 */
public class UnholdHeldCall {
    private final String TAG = UnholdHeldCall.class.getSimpleName();
    private Account account = null;

    private String heldCallID = null;
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * UnholdHeldCall Constructor. Creates a UnholdHeldCall instance.
     *
     * @param account    - Instance of Account.
     * @param heldCallID - Value of held call id.
     */
    public UnholdHeldCall(Account account, String heldCallID) {
        Log.d(TAG, "heldCallID ==>> " + heldCallID);
        // Marks UnholdHeldCall as the strategy owner until the unlock at the end of unholdHeldCall
        // resets it.
        StrategyHandler.setStrategy(UnholdHeldCall.class);
        this.account = account;
        this.heldCallID = heldCallID;
    }

    /**
     * A public Start method to Unhold Held call.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean start() {
        // The only stage is stored and run at once, directly rather than through
        // StrategyHandler.execute; since it unlocks on exit, start returns false even when the
        // unhold request was sent.
        StrategyHandler.strategy = () -> {
            return unholdHeldCall();
        };

        return StrategyHandler.strategy.execute();
    }

    /**
     * A public Method to Unhold Held Call.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean unholdHeldCall() {
        Log.d(TAG, "==>> unholdHeldCall");

        CallObject callObjFromHash = CallUtils.getCallObjFromHash(heldCallID);

        if (CallUtils.isCallHeld(callObjFromHash)) {
            if (callObjFromHash.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObjFromHash.getCallType()
                    .equals(ICall.CallType.VIDEO_CONFERENCE)) {
                // The result of unholdCall is not checked; conference types go through the
                // conference context and other calls through the plain call context.
                callObjFromHash.getConfContext().unholdCall(account, StrategyHandler.listener, callObjFromHash);
            } else {
                callObjFromHash.getContext().unholdCall(account, StrategyHandler.listener, callObjFromHash);
            }
        } else {
            // When the given call is not held, the target of the video re-attach is the currently
            // active call, not heldCallID.
            CallObject activeCallObj = CallUtils.getActiveCallObj();
            if (CallUtils.isCallActive(activeCallObj)) {
                // Audio calls and audio conferences get no re-attach, and the listener hears back
                // only when ReAttachVideoUI returns true, with success set to true.
                if (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                    if (activeCallObj.getConfContext()
                            .ReAttachVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener,
                                    activeCallObj)) {

                        StrategyHandler.listener
                                .onReAttachUIConfirmed(activeCallObj.getCallId(), true, account,
                                        SDKHandler.Module.CALL);
                    }
                } else if (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)) {

                    if (activeCallObj.getContext()
                            .ReAttachVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener,
                                    activeCallObj)) {
                        StrategyHandler.listener
                                .onReAttachUIConfirmed(activeCallObj.getCallId(), true, account,
                                        SDKHandler.Module.CALL);
                    }
                }
            }
        }

        // Reached on every path, so each run of this class releases the lock and restores the
        // default strategy.
        StrategyHandler.unlockStrategy();
        return false;
    }
}
