/*
 * Puts a video call on hold from this side, or, when a SessionStatusNotification is supplied,
 * hands that notification to the call context's onHoldReceived. Either way the video UI is removed
 * first when needed. The constructor registers the class with StrategyHandler.setStrategy, start
 * chooses the first step, and later steps are chained through the static StrategyHandler.strategy.
 * A step that starts a UI removal stores the next step and returns true for a later execute;
 * otherwise the next step runs at once. With a notification the chain ends in onHoldReceived;
 * without one it ends in holdActiveCall, which reports onHoldConfirmed.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

/**
 * Class implements client Strategy for call HoldVideoCall operation
 */
public class HoldVideoCall {

    private final String TAG = HoldVideoCall.class.getSimpleName();

    /**
     * Member variables - account, activeCallID, sessionStatusNotification
     */
    private Account                 account                     = null;
    private String                  activeCallID                = null;
    /**
     * A non-null value sends the chain's last step to onHoldReceived; null sends it to
     * holdActiveCall.
     */
    private SessionStatusNotification sessionStatusNotification  = null;
    private SDKHandler              mHandler                    = SDKManager.getInstance().getHandlerThread();


    /**
     * Constructor which initializes the variables from higher layers
     */
    public HoldVideoCall(Account mAccount, String mActiveCallID, SessionStatusNotification mSessionStatusNotification) {
        Log.d(TAG, "activeCallID ==>> " + mActiveCallID + " :: sessionStatusNotification == " + mSessionStatusNotification);
        StrategyHandler.setStrategy(HoldVideoCall.class);
        account = mAccount;
        activeCallID = mActiveCallID;
        sessionStatusNotification = mSessionStatusNotification;
    }


    /**
     * Method to trigger the HoldVideoCall operation.
     */
    public boolean start() {
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // With Configuration.EARLY_MEDIA, a notification alone picks removeVideoOnHold; without
        // it, the call must also already read as held. For example, with EARLY_MEDIA off, a
        // notification present and the call still active, the test fails and the checks below
        // decide.
        if ((Configuration.EARLY_MEDIA) ? (sessionStatusNotification != null) :
                CallUtils.isCallHeld(activeCallObj) && (sessionStatusNotification != null)) {
            StrategyHandler.strategy = this::removeVideoOnHold;
        } else if (account.getCallUtils().isConsumer() && activeCallObj != null && !activeCallObj.isCameraOpen()) {
            //camera is not opened, hold directly
            StrategyHandler.strategy = this::holdActiveCall;
        } else {
            // Every remaining case, including a notification that failed the test above, removes
            // the video UI first.
            StrategyHandler.strategy = this::removeVideoUI;
        }
        return StrategyHandler.strategy.execute();
    }

    /*
    ================================================================================
        HANDLER METHODS FOR HOLD VIDEO CALL OPERATION
    ================================================================================
    */


    public boolean removeVideoUI() {
        Log.d(TAG, "==>> removeVideoUI");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // Only an active video call or video conference has its UI removed. Inside this branch,
        // VIDEO_CONFERENCE takes the conference context and VIDEO_CALL takes the plain one.
        if (CallUtils.isCallActive(activeCallObj) && (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                activeCallObj.getConfContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            else
                activeCallObj.getContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            // The next step waits for a later execute, and which one it is depends on whether a
            // notification came with this operation.
            if (sessionStatusNotification == null) {
                StrategyHandler.strategy = this::holdActiveCall;
            } else {
                StrategyHandler.strategy = this::onHoldReceived;
            }
            return true;
        } else {
            // Nothing to remove, so the matching next step runs now and its result is returned.
            if (sessionStatusNotification == null) {
                StrategyHandler.strategy = this::holdActiveCall;
            } else {
                StrategyHandler.strategy = this::onHoldReceived;
            }
            return StrategyHandler.strategy.execute();
        }
    }

    public boolean removeVideoOnHold() {
        Log.d(TAG, "==>> removeVideoOnHold");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // The same removal as in removeVideoUI, but the follow-up is always onHoldReceived.
        if (CallUtils.isCallActive(activeCallObj) && (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                activeCallObj.getConfContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            else
                activeCallObj.getContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            StrategyHandler.strategy = this::onHoldReceived;
            return true;
        } else if (!CallUtils.isCallActive(activeCallObj) && (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            Log.d(TAG, "==>> removeVideoOnHold isLocallyHeld: " + CallUtils.isCallHeldFromLocal(activeCallObj) +
                    ", isRemotelyHeld: " + CallUtils.isCallHeldByRemote(activeCallObj));
            // A video call already held from this side goes straight to onHoldReceived. Any other
            // inactive video call ends the operation with false.
            if (CallUtils.isCallHeldFromLocal(activeCallObj)) {
                StrategyHandler.strategy = this::onHoldReceived;
                return StrategyHandler.strategy.execute();
            } else {
                StrategyHandler.unlockStrategy();
                return false;
            }
        }
        // A call whose type is neither video call nor video conference reaches this line and
        // returns false without running another step.
        return false;
    }

    public boolean holdActiveCall() {
        Log.d(TAG, "==>> holdActiveCall");
        // Stays false unless holdCall is actually invoked, so a call that is not active is
        // reported as a failed hold.
        boolean status = false;
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        if (CallUtils.isCallActive(activeCallObj)) {
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                status = activeCallObj.getConfContext().holdCall(account, StrategyHandler.listener, activeCallObj);
            else
                status = activeCallObj.getContext().holdCall(account, StrategyHandler.listener, activeCallObj);
        } else {
            Log.d(TAG, "holdActiveCall() ==>> Not an Active call. Update status false with onHoldConfirmed.");
        }
        // Both branches end here: unlockStrategy runs first, then the listener receives
        // onHoldConfirmed with the hold result.
        StrategyHandler.unlockStrategy();
        StrategyHandler.listener.onHoldConfirmed(activeCallID, status, account);
        return status;
    }


    public boolean onHoldReceived() {
        Log.d(TAG, "==>> onHoldReceived");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // Hands the stored notification to the conference or plain call context. This is the last
        // step, so the strategy is unlocked and false returned.
        if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
            activeCallObj.getConfContext().onHoldReceived(account, StrategyHandler.listener,
                    StrategyHandler.connListener, activeCallObj, sessionStatusNotification);
        else
            activeCallObj.getContext().onHoldReceived(account, StrategyHandler.listener,
                    StrategyHandler.connListener, activeCallObj, sessionStatusNotification);
        StrategyHandler.unlockStrategy();
        return false;
    }

}
