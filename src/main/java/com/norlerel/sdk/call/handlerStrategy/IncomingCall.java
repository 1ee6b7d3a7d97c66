/*
 * Decides how to handle a new incoming call from the number of call objects registered when it
 * arrives. The constructor derives the incoming call ID from the notification's call object
 * reference and records CallHandler.getCallObjectHash().size() once, and start switches on that
 * count. A lone call goes straight to its context's onSessionInvitationNotification. With one
 * other call, the invitation is passed on as well, with the video UI removed first for an active
 * video call under Configuration.EARLY_MEDIA, unless no active, held or qualifying released call
 * is found, in which case it is rejected with code 486. Any other count rejects it. Steps are
 * chained through StrategyHandler.strategy.
 */
package com.norlerel.sdk.call.handlerStrategy;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

/**
 * Class implements Strategy for receiving Incoming Call
 */
public class IncomingCall {

    private final String TAG = IncomingCall.class.getSimpleName();

    /**
     * Member variables - account, activeCallID, incomingCallID, callObjHashSize, sessionInvitationNotification
     */
    private Account                     account                         = null;
    private String                      activeCallID                    = null;
    private String                      incomingCallID                  = null;
    /**
     * The count is taken in the constructor and includes the incoming call itself, since the steps
     * fetch that call from the same hash. So 1 means no other call and 2 means exactly one other
     * call.
     */
    private int                         callObjHashSize                 = 0;
    private SessionInvitationNotification sessionInvitationNotification   = null;


    /**
     * Constructor which initializes the variables from higher layers
     */
    public IncomingCall(Account mAccount, SessionInvitationNotification mSessionInvitationNotification) {
        Log.d(TAG, "Incoming callID ==>> " + CallUtils.getCallIDfromURL(mSessionInvitationNotification.getCallObjectRef()));
        StrategyHandler.setStrategy(IncomingCall.class);
        account = mAccount;
        incomingCallID = CallUtils.getCallIDfromURL(mSessionInvitationNotification.getCallObjectRef());
        callObjHashSize = CallHandler.getCallObjectHash().size();
        sessionInvitationNotification = mSessionInvitationNotification;
    }


    /**
     * Method to trigger the INCOMING_CALL operation.
     */
    public boolean start() {
        Log.d(TAG, "start() ==>> callObjHashSize: " + callObjHashSize);
        switch (callObjHashSize) {
            case 1: //New incoming call
                StrategyHandler.strategy = this::onSessionInvitationNotification;
                break;
            case 2: //Incoming call while a call is already in progress.
                CallObject incomingCallObj  = CallUtils.getCallObjFromHash(incomingCallID);
                if (CallUtils.getActiveCallObj() != null) {
                    CallObject activeCallObj    = CallUtils.getActiveCallObj();
                    // Set only on this branch; removeVideoUI reads it back to find the other call.
                    activeCallID = activeCallObj.getCallId();
                    // An active video call or video conference has its video UI removed before the
                    // invitation is passed on, but only with Configuration.EARLY_MEDIA; otherwise
                    // the invitation goes straight through.
                    StrategyHandler.strategy = Configuration.EARLY_MEDIA ? ((activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                            || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) ? this::removeVideoUI :
                            this::onSessionInvitationNotification) : this::onSessionInvitationNotification;
                } else {
                    CallObject heldCallObj = CallUtils.getHeldCallObj();
                    if (heldCallObj != null) {
                        // With no active call but a held one, the new call is still passed on.
                        StrategyHandler.strategy = this::onSessionInvitationNotification;
                    } else {
                        CallObject releaseCallObj = CallUtils.getReleasedCallObj();
                        // TextUtils.isEmpty screens out both null and empty reason headers before
                        // the cause=17; match. This branch returns true without running the step,
                        // leaving onSessionInvitationNotification pending in
                        // StrategyHandler.strategy.
                        if (releaseCallObj != null && !TextUtils.isEmpty(releaseCallObj.getReasonHeader())
                                && releaseCallObj.getReasonHeader().contains("cause=17;")) {
                            StrategyHandler.strategy = this::onSessionInvitationNotification;
                            return true;
                        } else if((releaseCallObj != null) && (
                                releaseCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                                        || releaseCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
                            // A released video call or video conference also lets the new call
                            // through.
                            Log.d(TAG, "start() ==>> Released Call Obj: " + releaseCallObj);
                            StrategyHandler.strategy = this::onSessionInvitationNotification;
                        } else {
                            // No active, held or matching released call: unlock, reject the new
                            // call with 486, and flush all calls when
                            // CallUtils.getConnectingCallObj finds no connecting call for this
                            // account.
                            StrategyHandler.unlockStrategy();
                            incomingCallObj.getContext().rejectCall(account, StrategyHandler.listener,
                                    StrategyHandler.connListener, incomingCallObj, 486);
                            if (CallUtils.getConnectingCallObj(account) == null) {
                                CallUtils.flushAllCalls(account);
                            }
                        }
                    }
                }
                break;
            default:
                //Incoming call while two or more calls are ongoing.
                StrategyHandler.unlockStrategy();
                incomingCallObj  = CallUtils.getCallObjFromHash(incomingCallID);
                incomingCallObj.getContext().rejectCall(account, StrategyHandler.listener,
                        StrategyHandler.connListener, incomingCallObj, 486);
                break;
        }
        // Runs the step chosen above and returns its result; the cause=17; branch has already
        // returned before this point.
        return StrategyHandler.strategy.execute();
    }

    /*
    ================================================================================
        HANDLER METHODS FOR CALL OPERATION
    ================================================================================
    */

    public boolean removeVideoUI() {
        Log.d(TAG, "==>> removeVideoUI");
        CallObject activeCallObj = CallUtils.getCallObjFromHash(activeCallID);
        CallObject incomingCallObj = CallUtils.getCallObjFromHash(incomingCallID);
        // The other call is still active: remove its video UI through the matching context and
        // leave onSessionInvitationNotification pending for a later execute.
        if (CallUtils.isCallActive(activeCallObj)) {
            Log.d(TAG, "==>> removeVideoUI : Call Obj Active: " + activeCallObj);
            if (activeCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                activeCallObj.getConfContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            else
                activeCallObj.getContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, activeCallObj);
            StrategyHandler.strategy = this::onSessionInvitationNotification;
            return true;
        } else if (CallUtils.isCallTerminated(activeCallObj) && activeCallObj != null && (
                activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                        || activeCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            // The other video call has ended: the strategy is released without passing on or
            // rejecting the incoming call.
            Log.d(TAG, "==>> removeVideoUI : Call Obj terminated: " + activeCallObj);
            StrategyHandler.unlockStrategy();
            return false;
        } else {
            // Any other state, for example the other call now held, rejects the incoming call with
            // 486.
            incomingCallObj.getContext().rejectCall(account, StrategyHandler.listener,
                    StrategyHandler.connListener, incomingCallObj, 486);
            StrategyHandler.unlockStrategy();
            return false;
        }
    }


    public boolean onSessionInvitationNotification() {
        Log.d(TAG, "==>> onSessionInvitationNotification");
        CallObject incomingCallObj = CallUtils.getCallObjFromHash(incomingCallID);
        // Final step: the incoming call's context handles the stored invitation, then the strategy
        // is released.
        incomingCallObj.getContext().onSessionInvitationNotification(account, StrategyHandler.listener,
                incomingCallObj, sessionInvitationNotification);
        StrategyHandler.unlockStrategy();
        return false;
    }
}
