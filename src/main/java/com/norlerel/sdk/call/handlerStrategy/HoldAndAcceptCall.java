/*
 * Holds the current call and then answers a waiting incoming call, as a chain of steps kept one at
 * a time in the static StrategyHandler.strategy. The constructor registers the class with
 * StrategyHandler.setStrategy and stores the IDs and options, and start picks the first step. A
 * step that starts an action on a call context stores the next step and returns true without
 * running it, so a later execute on StrategyHandler.strategy carries the chain on. A step that
 * finds nothing to do runs the next step at once. The end steps call unlockStrategy, and all but
 * fallbackStrategy report through listener.onHoldAndAcceptConfirmed.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

/**
 * Class implements client Strategy for HoldAndAcceptCall operation
 */
public class HoldAndAcceptCall {

    private final String TAG = HoldAndAcceptCall.class.getSimpleName();

    /**
     * Member variables - account, activeCallID, incomingCallID, remoteUri, lineId, asVideo
     */
    private Account     account             = null;
    /**
     * Each step looks the current call up again by this key through CallUtils.getCallObjFromHash,
     * so it reads the call as it stands when that step runs.
     */
    private String      activeCallID        = null;
    private String      incomingCallID      = null;
    private String      remoteUri           = null;
    private String      lineId              = null;
    /**
     * Handed to acceptCall to choose how the incoming call is answered, and echoed in every
     * onHoldAndAcceptConfirmed report.
     */
    private boolean     asVideo             = false;


    /**
     * Constructor which initializes the variables from higher layers
     */
    public HoldAndAcceptCall(Account mAccount, String mActiveCallID, String mIncomingCallId,
                             String mRemoteUri, String mLineId, boolean withVideo) {
        Log.d(TAG, "activeCallID ==>> " + mActiveCallID + " :: incomingCallID == " + mIncomingCallId +
                " :: asVideo == " + withVideo);
        // Registers this operation before any step runs; the steps below depend on
        // StrategyHandler's static strategy, listener and connListener fields.
        StrategyHandler.setStrategy(HoldAndAcceptCall.class);
        account = mAccount;
        activeCallID = mActiveCallID;
        incomingCallID = mIncomingCallId;
        remoteUri = mRemoteUri;
        lineId = mLineId;
        asVideo = withVideo;
    }


    /**
     * Method to trigger the HOLD_AND_ACCEPT operation.
     */

    public boolean start() {
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // Only a video call or video conference can need its video UI removed first, and with
        // Configuration.EARLY_MEDIA set even that is skipped and the hold starts at once. Every
        // other call type goes straight to holdActiveCall.
        if (activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL) || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
            StrategyHandler.strategy = (Configuration.EARLY_MEDIA) ? this::holdActiveCall : this::removeVideoUI;
        else
            StrategyHandler.strategy = this::holdActiveCall;
        // Runs only the first step; when it returns true, the next step waits in
        // StrategyHandler.strategy for a later execute.
        return StrategyHandler.strategy.execute();
    }

    /*
    ================================================================================
        HANDLER METHODS FOR HOLD AND ACCEPT OPERATION
    ================================================================================
    */



    public boolean removeVideoUI() {
        Log.d(TAG, "==>> removeVideoUI");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // Active call: remove its video UI through the conference context for either conference
        // type, or through the plain call context otherwise, then leave holdActiveCall pending.
        if (CallUtils.isCallActive(activeCallObj)) {
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                activeCallObj.getConfContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            else
                activeCallObj.getContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            StrategyHandler.strategy = this::holdActiveCall;
            return true;
        } else if (CallUtils.isCallHeld(activeCallObj)) {
            if (CallUtils.isCallHeldByRemote(activeCallObj)) {
                StrategyHandler.strategy = this::holdActiveCall;
            } else {
                StrategyHandler.strategy = this::acceptIncomingCall;
            }
            return StrategyHandler.strategy.execute();
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, false, false,
                    account, asVideo);
            return false;
        }
    }


    public boolean holdActiveCall() {
        Log.d(TAG, "==>> holdActiveCall");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // A call held by the remote side is still put on hold from this side before the incoming
        // call is answered. acceptIncomingCall is then left pending for the next execute.
        if (CallUtils.isCallActive(activeCallObj) || CallUtils.isCallHeldByRemote(activeCallObj)) {
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                activeCallObj.getConfContext().holdCall(account, StrategyHandler.listener, activeCallObj);
            else
                activeCallObj.getContext().holdCall(account, StrategyHandler.listener, activeCallObj);
            StrategyHandler.strategy = this::acceptIncomingCall;
            return true;
        } else if (CallUtils.isCallHeld(activeCallObj)) {
            if (CallUtils.isCallHeldByRemote(activeCallObj)) {
                StrategyHandler.strategy = this::holdActiveCall;
            } else {
                StrategyHandler.strategy = this::acceptIncomingCall;
            }
            return StrategyHandler.strategy.execute();
        } else {
            // No call in a state that can be held: unlock and report both flags false, the same
            // ending as in removeVideoUI.
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, false, false,
                    account, asVideo);
            return false;
        }
    }


    public boolean acceptIncomingCall() {
        Log.d(TAG, "==>> acceptIncomingCall");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        // Accepting goes ahead only once the active call reads as held. On this branch the first
        // flag is true and the second mirrors acceptCall's result; for example, a completed hold
        // with acceptCall returning false is reported as (true, false).
        if (CallUtils.isCallHeld(activeCallObj)) {
            CallObject incomingCallObj = CallUtils.getCallObjFromHash(incomingCallID);
            if (incomingCallObj != null) {
                if (incomingCallObj.getContext().acceptCall(account, StrategyHandler.listener, StrategyHandler.connListener,
                        incomingCallObj, asVideo)) {
                    StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, true, true,
                            account, asVideo);
                } else {
                    StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, true, false,
                            account, asVideo);
                }
                StrategyHandler.unlockStrategy();
                return true;
            }
            // The incoming call is no longer in the hash, so the hold stays in place but nothing
            // is answered.
            StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, true, false,
                    account, asVideo);
            StrategyHandler.unlockStrategy();
            return false;
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onHoldAndAcceptConfirmed(activeCallID, incomingCallID, remoteUri, lineId, false, false,
                    account, asVideo);
            return false;
        }
    }


    /**
     * Recovery step. If the incoming call has ended, a held active call is taken off hold again
     * through the matching context and the strategy is unlocked; if the incoming call is active,
     * it only unlocks. In any other state nothing is released, and the method returns false in
     * every case.
     */
    public boolean fallbackStrategy() {
        Log.d(TAG, "==>> fallbackStrategy");
        CallObject incomingCallObj = CallUtils.getCallObjFromHash(incomingCallID);
        if (CallUtils.isCallTerminated(incomingCallObj)) {
            CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
            if (CallUtils.isCallHeld(activeCallObj)) {
                if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                        || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                    activeCallObj.getConfContext().unholdCall(account, StrategyHandler.listener, activeCallObj);
                else
                    activeCallObj.getContext().unholdCall(account, StrategyHandler.listener, activeCallObj);
            }
            StrategyHandler.unlockStrategy();
        } else if (CallUtils.isCallActive(incomingCallObj)) {
            StrategyHandler.unlockStrategy();
        }
        return false;
    }

}
