/*
 * Rejects a call with a code supplied by the caller, first removing its video UI when the camera
 * is open. The constructor registers the class with StrategyHandler.setStrategy, and start reads
 * the static MavMediaImpl.cameraState to pick removeVideoUI or rejectVideoCall. The UI removal
 * stores rejectVideoCall in StrategyHandler.strategy and returns true, so a later execute performs
 * the rejection. rejectVideoCall ends the operation by calling StrategyHandler.unlockStrategy.
 */
package com.norlerel.sdk.call.handlerStrategy;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.MavMediaImpl;

/**
 * Class implements client Strategy for call RejectVideoCall operation
 */
public class RejectVideoCall {

    private final String TAG = RejectVideoCall.class.getSimpleName();

    /**
     * Member variables - account, rejectCallID, rejectCode
     */
    private Account  account        = null;
    private String   rejectCallID   = null;
    /**
     * Passed unchanged to rejectCall; it holds -1 only until the constructor sets it.
     */
    private int      rejectCode     = -1;
    private SDKHandler  mHandler    = SDKManager.getInstance().getHandlerThread();


    /**
     * Constructor which initializes the variables from higher layers
     */
    public RejectVideoCall(Account mAccount, String mRejectCallId, int mRejectCode) {
        Log.d(TAG, "rejectCallID ==>> " + mRejectCallId + " reject code:" + mRejectCode);
        StrategyHandler.setStrategy(RejectVideoCall.class);
        account = mAccount;
        rejectCallID = mRejectCallId;
        rejectCode = mRejectCode;
    }

    /**
     * Method to trigger the RejectVideoCall operation.
     */
    public boolean start() {
        // The choice rests on the global camera state, not on the call's type; removeVideoUI then
        // checks the type itself.
        StrategyHandler.strategy = (MavMediaImpl.cameraState.equals(MavMediaImpl.CameraState.CAMERA_OPEN)) ? this::removeVideoUI : this::rejectVideoCall;
        return StrategyHandler.strategy.execute();
    }

    /*
    ================================================================================
        HANDLER METHODS FOR REJECT VIDEO CALL OPERATION
    ================================================================================
    */

    public boolean removeVideoUI() {
        Log.d(TAG, "==>> removeVideoUI");
        CallObject rejectCallObj = CallUtils.getCallObjFromHash(rejectCallID);
        // A missing or non-video call skips the removal and is rejected at once. A
        // VIDEO_CONFERENCE uses the conference context and a VIDEO_CALL the plain one.
        if (rejectCallObj != null && (rejectCallObj.getCallType().equals(ICall.CallType.VIDEO_CALL)
                || rejectCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))) {
            if (rejectCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || rejectCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                rejectCallObj.getConfContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, rejectCallObj);
            else
                rejectCallObj.getContext().RemoveVideoUI(account, StrategyHandler.listener,
                        StrategyHandler.connListener, rejectCallObj);
            // The rejection waits for a later execute of StrategyHandler.strategy.
            StrategyHandler.strategy = this::rejectVideoCall;
            return true;
        } else {
            StrategyHandler.strategy = this::rejectVideoCall;
            return StrategyHandler.strategy.execute();
        }
    }


    public boolean rejectVideoCall() {
        Log.d(TAG, "==>> rejectVideoCall");
        CallObject rejectCallObj = CallUtils.getCallObjFromHash(rejectCallID);
        // A call no longer in the hash is not rejected, but the strategy is still unlocked and
        // false returned.
        if (rejectCallObj != null) {
            if (rejectCallObj.getCallType().equals(ICall.CallType.AUDIO_CONFERENCE)
                    || rejectCallObj.getCallType().equals(ICall.CallType.VIDEO_CONFERENCE))
                rejectCallObj.getConfContext().rejectCall(account, StrategyHandler.listener,
                        StrategyHandler.connListener, rejectCallObj, rejectCode);
            else
                rejectCallObj.getContext().rejectCall(account, StrategyHandler.listener,
                        StrategyHandler.connListener, rejectCallObj, rejectCode);
        }
        StrategyHandler.unlockStrategy();
        return false;
    }

}
