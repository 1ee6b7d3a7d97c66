/*
 * Swaps two calls as a chain of stages, where each stage stores the next one in the shared static
 * StrategyHandler.strategy, so repeated runs of that strategy advance it one stage at a time.
 * start runs the first stage at once: it removes the video UI when needed, then unholds the held
 * call and holds the active one. verifyFirstResponse and the two verify...Resp methods then check
 * call states from CallUtils until both outcomes are known or a call has ended. The last stage
 * unlocks StrategyHandler and reports through HandlerListener.onSwapConfirmed. Because the
 * strategy is static, a second instance's stages replace those of the first.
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
 * SwapCall provides Implementation for holding Active call and unholding Held call.
 */
public class SwapCall {
    private final String TAG = SwapCall.class.getSimpleName();
    private Account account = null;

    /**
     * IDs given at construction; every stage looks the calls up again by these IDs instead of
     * keeping call objects.
     */
    private String activeCallID = null;
    private String heldCallID = null;
    /**
     * IDs passed to onSwapConfirmed, read from CallUtils' current active and held calls when each
     * side of the swap is confirmed; a side that ended instead leaves its ID null.
     */
    private String tempActiveCallID = null;
    private String tempHeldCallID = null;

    /**
     * Outcome of each side, carried from verifyFirstResponse into the later verify stage and
     * passed to the listener.
     */
    private boolean isHoldSuccess = false;
    private boolean isUnHoldSuccess = false;

    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * SwapCall Constructor. Creates a SwapCall instance.
     *
     * @param account      - Instance of Account.
     * @param activeCallID - Value of active call Id.
     * @param heldCallID   - Value of held call id.
     */
    public SwapCall(Account account, String activeCallID, String heldCallID) {
        Log.d(TAG, "activeCallID ==>> " + activeCallID + " :: heldCallID ==>> " + heldCallID);
        // Marks SwapCall as the owner of the shared strategy until unlockStrategy resets it to
        // StrategyHandler.class.
        StrategyHandler.setStrategy(SwapCall.class);
        this.account = account;
        this.activeCallID = activeCallID;
        this.heldCallID = heldCallID;
    }

    /**
     * A public method to Start Swapping call.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean start() {
        // A video call or video conference first gets its video UI removed, and the swap itself
        // waits for the next stage; a missing call object or any other call type goes straight to
        // the swap.
        CallObject callObjFromHash = CallUtils.getCallObjFromHash(activeCallID);
        if (callObjFromHash != null && (callObjFromHash.getCallType().equals(ICall.CallType.VIDEO_CALL) || callObjFromHash
                .getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            StrategyHandler.strategy = () -> {
                return removeVideoUI();
            };
        } else {
            StrategyHandler.strategy = () -> {
                // The && short-circuits, so if unholding fails (it has already unlocked), the
                // active call is not put on hold.
                return unholdHeldCall() && holdActiveCall();
            };
        }

        // The first stage runs here directly rather than through StrategyHandler.execute, so it
        // does not depend on the lock state.
        return StrategyHandler.strategy.execute();
    }

    /**
     * A public method to remove video UI.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean removeVideoUI() {

        Log.d(TAG, "==>> removeVideoUI");
        // Conference types use the conference context and other calls the plain call context; the
        // hold and unhold stages split the same way.
        CallObject callObjFromHash = CallUtils.getCallObjFromHash(activeCallID);
        if (callObjFromHash.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObjFromHash.getCallType()
                .equals(ICall.CallType.VIDEO_CONFERENCE)) {
            callObjFromHash.getConfContext()
                    .RemoveVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener, callObjFromHash);
        } else {
            callObjFromHash.getContext()
                    .RemoveVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener, callObjFromHash);
        }

        // The result of RemoveVideoUI is not checked; the swap is queued for the next run and this
        // stage reports true.
        StrategyHandler.strategy = () -> {
            return unholdHeldCall() && holdActiveCall();
        };

        return true;
    }

    /**
     * A public method to hold Active call.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean holdActiveCall() {
        Log.d(TAG, "==>> holdActiveCall");

        CallObject callObjFromHash = CallUtils.getCallObjFromHash(activeCallID);

        // If the active call is not in an active state, no request is sent and true is returned,
        // leaving whichever next stage unholdHeldCall set.
        if (CallUtils.isCallActive(callObjFromHash)) {
            if (callObjFromHash.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObjFromHash.getCallType()
                    .equals(ICall.CallType.VIDEO_CONFERENCE)) {
                if (!callObjFromHash.getConfContext()
                            .holdCall(account, StrategyHandler.listener, callObjFromHash)) {
                    // A rejected hold request ends the swap by resetting the shared strategy and
                    // releasing the lock.
                    StrategyHandler.unlockStrategy();
                    return false;
                } else {
                    // Once the request is sent, the next stage checks the replies; unholdHeldCall
                    // sets this same stage, so running both leaves a single pending check.
                    StrategyHandler.strategy = () -> {
                        return verifyFirstResponse();
                    };
                }
        } else {
                if (!callObjFromHash.getContext()
                        .holdCall(account, StrategyHandler.listener, callObjFromHash)) {
                    StrategyHandler.unlockStrategy();
                    return false;
                } else {
                    StrategyHandler.strategy = () -> {
                        return verifyFirstResponse();
                    };
                }
            }
        }
        return true;
    }

    /**
     * A public method to unhold Held Call.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean unholdHeldCall() {
        Log.d(TAG, "==>> unholdHeldCall");

        CallObject callObjFromHash = CallUtils.getCallObjFromHash(heldCallID);

        // Only a call that is currently held is unheld; otherwise true is returned so that
        // holdActiveCall still runs.
        if (CallUtils.isCallHeld(callObjFromHash)) {
            if (callObjFromHash.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || callObjFromHash.getCallType()
                    .equals(ICall.CallType.VIDEO_CONFERENCE)) {
                if (!callObjFromHash.getConfContext().unholdCall(account, StrategyHandler.listener, callObjFromHash)) {
                    StrategyHandler.unlockStrategy();
                    return false;
                } else {
                    StrategyHandler.strategy = () -> {
                        return verifyFirstResponse();
                    };
                }
            } else {
                if (!callObjFromHash.getContext().unholdCall(account, StrategyHandler.listener, callObjFromHash)) {
                    StrategyHandler.unlockStrategy();
                    return false;
                } else {
                    StrategyHandler.strategy = () -> {
                        return verifyFirstResponse();
                    };
                }
            }
        }
        return true;
    }

    /**
     * A public method to Verify hold/unhold first response.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean verifyFirstResponse() {
        Log.d(TAG, "==>> verifyFirstResponse");

        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        CallObject heldCallObj = CallUtils.getCallObjFromHash(heldCallID);

        // Both sides are checked together because either reply may arrive first.
        isHoldSuccess = CallUtils.isCallHeld(activeCallObj);
        isUnHoldSuccess = CallUtils.isCallActive(heldCallObj);

        // Example: if the held call is now active but the other call is not yet held, the new
        // active ID is recorded and the next stage waits only for the hold; the mirror case waits
        // only for the unhold.
        if (isUnHoldSuccess) {
            tempActiveCallID = CallUtils.getActiveCallObj().getCallId();
            StrategyHandler.strategy = () -> {
                return verifyholdActiveCallResp();
            };
        } else if (isHoldSuccess) {
            tempHeldCallID = CallUtils.getHeldCallObj().getCallId();
            StrategyHandler.strategy = () -> {
                return verifyunholdHeldCallResp();
            };
        } else {
            // Neither side is confirmed yet: if one call ended, the next stage waits on the other
            // side alone and false is returned; if neither ended, the strategy is left unchanged
            // and the same check runs again on the next execute.
            if (CallUtils.isCallTerminated(heldCallObj)) {
                StrategyHandler.strategy = () -> {
                    return verifyholdActiveCallResp();
                };
                return false;
            } else if (CallUtils.isCallTerminated(activeCallObj)) {
                StrategyHandler.strategy = () -> {
                    return verifyunholdHeldCallResp();
                };
                return false;
            }
        }

        return true;
    }

    /**
     * A public method to Verify hold active call response.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean verifyholdActiveCallResp() {
        Log.d(TAG, "==>> verifyholdActiveCallResp");

        // Until the active call is held or has ended, this stage stays set and runs again on later
        // executes; it returns false in every case.
        CallObject callObjFromHash = CallUtils.getCallObjFromHash(activeCallID);
        isHoldSuccess = CallUtils.isCallHeld(callObjFromHash);

        if (isHoldSuccess) {
            tempHeldCallID = CallUtils.getHeldCallObj().getCallId();
            // Unlocking before the callback means a strategy that the listener sets from inside
            // the callback is not reset afterwards by unlockStrategy.
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onSwapConfirmed(tempActiveCallID, tempHeldCallID, isHoldSuccess, isUnHoldSuccess,
                    account);
        } else if (CallUtils.isCallTerminated(callObjFromHash)) {
            // An active call that ended also finishes the swap, which is then reported with
            // isHoldSuccess false.
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onSwapConfirmed(tempActiveCallID, tempHeldCallID, isHoldSuccess, isUnHoldSuccess,
                    account);
        }

        return false;
    }

    /**
     * A public method to Verify unhold held call response.
     *
     * @return boolean - true on success, false on failure.
     */
    public boolean verifyunholdHeldCallResp() {
        Log.d(TAG, "==>> verifyunholdHeldCallResp");

        // Mirror of verifyholdActiveCallResp for the unhold side: it waits until the held call is
        // active or has ended.
        CallObject callObjFromHash = CallUtils.getCallObjFromHash(heldCallID);
        isUnHoldSuccess = CallUtils.isCallActive(callObjFromHash);

        if (isUnHoldSuccess) {
            tempActiveCallID = CallUtils.getActiveCallObj().getCallId();
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onSwapConfirmed(tempActiveCallID, tempHeldCallID, isHoldSuccess, isUnHoldSuccess,
                    account);
        } else if (CallUtils.isCallTerminated(callObjFromHash)) {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onSwapConfirmed(tempActiveCallID, tempHeldCallID, isHoldSuccess, isUnHoldSuccess,
                    account);
        }

        return false;
    }
}
