/*
 * Adds a second outgoing call while one is in progress, through steps kept in
 * StrategyHandler.strategy. The steps remove the active call's video UI if needed, hold the active
 * call, place the new call, then check its response. A step that sends a request stores the next
 * step and returns true, while a step that finds the active call already in the needed state runs
 * the next step at once. A step that finds the active call in any other state unlocks the strategy
 * and reports onAddCallConfirmed. newCallID stays null until makeNewCall sets it, and
 * fallbackStrategy may replace it.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;

public class AddCall {

    private final String TAG = AddCall.class.getSimpleName();

    private String receiverAddress    = null;
    private String originatorAddress  = null;
    private String callInfo           = null;
    private String activeCallID       = null;
    /**
     * Set in makeNewCall or fallbackStrategy; any failure report sent before makeNewCall ran
     * carries null here.
     */
    private String newCallID          = null;
    private Account account           = null;
    private ICall.CallType callType;
    private String displayName        = null;
    private SDKHandler mHandler       = SDKManager.getInstance().getHandlerThread();

    public AddCall(Account account, String originatorAddress, String receiverAddress, String activeCallID, String callInfo, ICall.CallType callType, String displayName) {

        Log.d(TAG,"activeCallID ==>> " + activeCallID + " :: originatorAddress == " + originatorAddress + " :: receiverAddress == " + receiverAddress +" :: callType == " + callType.toString());

        StrategyHandler.setStrategy(AddCall.class);

        this.account            = account;
        this.receiverAddress    = receiverAddress;
        this.originatorAddress  = originatorAddress;
        this.callInfo           = callInfo;
        this.activeCallID       = activeCallID;
        this.callType           = callType;
        this.displayName        = displayName;
    }

    public boolean start() {
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // Only VIDEO_CALL and VIDEO_CONFERENCE go through removeVideoUI; every other type starts
        // at holdActiveCall.
        if(activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CALL) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
            // remove video strategy and continue holdCall strategy.
            StrategyHandler.strategy = () -> removeVideoUI();
        }else{
            // no video involved, directly continue with holdCall strategy.
            StrategyHandler.strategy = () -> holdActiveCall();
        }
        return StrategyHandler.strategy.execute();
    }

    public boolean removeVideoUI() {
        Log.d(TAG,"==>> removeVideoUI");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        if(CallUtils.isCallActive(activeCallObject)) {
            // Conference types are driven through their conference context and other calls through
            // the plain call context; the holds and unholds below split the same way.
            if(activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                activeCallObject.getConfContext().RemoveVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener, activeCallObject);
            } else {
                activeCallObject.getContext().RemoveVideoUI(account, StrategyHandler.listener, StrategyHandler.connListener, activeCallObject);
            }
            // After the video UI request, the hold is not run now but waits for the next
            // execute().
            StrategyHandler.strategy = () -> holdActiveCall();
            return true;
        } else if(CallUtils.isCallHeld(activeCallObject)) {
            // A call held only locally skips the hold and goes straight to placing the new call; a
            // remote hold still needs a local hold first.
            if(CallUtils.isCallHeldByRemote(activeCallObject)) {
                StrategyHandler.strategy = () -> holdActiveCall();
            } else {
                StrategyHandler.strategy = () -> makeNewCall();
            }
            return StrategyHandler.strategy.execute();
        } else {
            StrategyHandler.unlockStrategy();
            // Failure report: the last two flags are false because no new call was attempted, and
            // newCallID is still null.
            StrategyHandler.listener.onAddCallConfirmed(newCallID, activeCallID, receiverAddress, callType.equals(ICall.CallType.VIDEO_CALL), originatorAddress, true, callType.equals(ICall.CallType.EMERGENCY_CALL), false, false,account);
            return false;
        }
    }

    public boolean holdActiveCall() {
        Log.d(TAG,"==>> holdActiveCall");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // A call held by the remote side counts as holdable here, so it is held locally before the
        // new call is placed.
        if(CallUtils.isCallActive(activeCallObject) || CallUtils.isCallHeldByRemote(activeCallObject)) {
                if (activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                    activeCallObject.getConfContext().holdCall(account, StrategyHandler.listener, activeCallObject);
                } else {
                    activeCallObject.getContext().holdCall(account, StrategyHandler.listener, activeCallObject);
                }
            StrategyHandler.strategy = () -> makeNewCall();
            return true;
        } else if(CallUtils.isCallHeld(activeCallObject)) {
            if(CallUtils.isCallHeldByRemote(activeCallObject)) {
                StrategyHandler.strategy = () -> holdActiveCall();
            } else {
                StrategyHandler.strategy = () -> makeNewCall();
            }
            return StrategyHandler.strategy.execute();
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onAddCallConfirmed(newCallID, activeCallID, receiverAddress, callType.equals(ICall.CallType.VIDEO_CALL), originatorAddress, true, callType.equals(ICall.CallType.EMERGENCY_CALL), false, false,account);
            return false;
        }
    }

    public boolean makeNewCall() {
        Log.d(TAG,"==>> makeNewCall");
        CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
        // The new call is placed only once the active call is held; for example, if the call is
        // still active after the hold request, the strategy unlocks and reports failure.
        if(CallUtils.isCallHeld(activeCallObject)) {
            newCallID = CallUtils.generateCallID(receiverAddress);
            CallObject newCallObj = new CallObject(receiverAddress, originatorAddress, newCallID, callType, displayName);
            // The new call object is stored in the hash under its generated ID before makeCall, so
            // verifyMakeCallResp and fallbackStrategy can find it by newCallID.
            CallUtils.putCallObjIntoHash(newCallObj, newCallID);
            newCallObj.getContext().makeCall(account, StrategyHandler.listener, newCallObj, callInfo);
            StrategyHandler.strategy = () -> verifyMakeCallResp();
            return true;
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onAddCallConfirmed(newCallID, activeCallID, receiverAddress, callType.equals(ICall.CallType.VIDEO_CALL), originatorAddress, true, callType.equals(ICall.CallType.EMERGENCY_CALL), false, false,account);
            return false;
        }
    }

    public boolean verifyMakeCallResp() {
        Log.d(TAG,"==>> verifyMakeCallResp");
        CallObject newCallObject = CallUtils.getCallObjFromHash(newCallID);
        // Success means the new call's context is waiting for a media response; the report then
        // ends with true, true, and with true, false otherwise.
        if(newCallObject != null && newCallObject.getContext().isCallWaitingForMediaResp()) {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onAddCallConfirmed(newCallID, activeCallID, receiverAddress, callType.equals(ICall.CallType.VIDEO_CALL), originatorAddress, true, callType.equals(ICall.CallType.EMERGENCY_CALL), true, true,account);
            return true;
        } else {
            StrategyHandler.unlockStrategy();
            StrategyHandler.listener.onAddCallConfirmed(newCallID, activeCallID, receiverAddress, callType.equals(ICall.CallType.VIDEO_CALL), originatorAddress, true, callType.equals(ICall.CallType.EMERGENCY_CALL), true, false,account);
            return false;
        }
    }

    public boolean fallbackStrategy() {
        Log.d(TAG,"==>> fallbackStrategy");

        CallObject newCallObject = CallUtils.getCallObjFromHash(newCallID);

        // If the new call never reached the hash but a pre-established call object exists, its ID
        // becomes newCallID and the strategy stays locked.
        if(newCallObject == null && CallUtils.getPreEstablishedCallObj() != null) {
            newCallID = CallUtils.getPreEstablishedCallObj().getCallId();
        } else if(CallUtils.isCallTerminated(newCallObject)) {
            CallObject activeCallObject = CallUtils.getCallObjFromHash(activeCallID);
            if(CallUtils.isCallHeld(activeCallObject)) {
                    if (activeCallObject.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE) || activeCallObject.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE)) {
                        activeCallObject.getConfContext().unholdCall(account, StrategyHandler.listener, activeCallObject);
                    } else {
                        activeCallObject.getContext().unholdCall(account, StrategyHandler.listener, activeCallObject);
                    }
            }
            StrategyHandler.unlockStrategy();
        } else if(CallUtils.isCallActive(newCallObject)) {
            StrategyHandler.unlockStrategy();
        }
        return false;
    }
}
