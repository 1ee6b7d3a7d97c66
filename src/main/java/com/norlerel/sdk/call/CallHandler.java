/*
 * Every request from CallManager and every web-socket, push, media, timer or network event arrives
 * as a method taking an account, a source and destination module, and a Bundle. Each method first
 * takes any ManagerListener from the bundle. It then resolves the call in the shared static call
 * map, by callID or mediaSessionID. An unknown call is reported at once as a failure through this
 * class's own HandlerListener method. A known call is handed to CallFSM or to a strategy. Results
 * come back through the HandlerListener methods, which forward to the stored listener and move any
 * locked strategy one step on.
 */
package com.norlerel.sdk.call;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.InboundMessageNotification;
import com.norlerel.sdk.call.callObject.ReceiverSessionStatus;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.UssdSessionEventNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.handlerStrategy.AcceptCall;
import com.norlerel.sdk.call.handlerStrategy.AddCall;
import com.norlerel.sdk.call.handlerStrategy.BlindCallTransfer;
import com.norlerel.sdk.call.handlerStrategy.EndAndAcceptCall;
import com.norlerel.sdk.call.handlerStrategy.HoldAndAcceptCall;
import com.norlerel.sdk.call.handlerStrategy.HoldVideoCall;
import com.norlerel.sdk.call.handlerStrategy.IStrategy;
import com.norlerel.sdk.call.handlerStrategy.IncomingCall;
import com.norlerel.sdk.call.handlerStrategy.RejectVideoCall;
import com.norlerel.sdk.call.handlerStrategy.StrategyHandler;
import com.norlerel.sdk.call.handlerStrategy.SwapCall;
import com.norlerel.sdk.call.handlerStrategy.UnholdHeldCall;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.listener.ManagerListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the CALL module on the config actor's thread. It keeps the calls by call id,
 * hands each event to the call's state machine through CallFSM, runs the multi-step operations
 * (hold and accept, swap, transfer, ...) through StrategyHandler, and forwards the state
 * machine's results to the ManagerListener that came with the requests (CallManager).
 */
public class CallHandler implements HandlerListener, HttpConnListener {

    private static final String TAG = CallHandler.class.getSimpleName();

    /**
     * Created lazily by getInstance. The constructor reads SDKManager's handler thread, so
     * SDKManager must be ready before the first call.
     */
    private static CallHandler mInstance = null;

    /**
     * Static and shared with CallUtils, which both reads and fills it. Keys are call ids, which
     * include conference ids chosen by the app and random UUIDs for IMRN queries. It is a plain
     * HashMap with no synchronisation of its own.
     */
    private static final Map<String, CallObject> callObjectHash = new HashMap<>();
    private static final Map<String, CallObject> rejectedCallsHash = new HashMap<>();

    /**
     * Used only by postUIConfirm, to queue video UI confirmations for the media module.
     */
    private final SDKHandler mHandler;
    private final CallFSM mCallFsm;
    private final StrategyHandler mStrategyHandler;
    /**
     * Replaced whenever a request bundle carries a ManagerListener under "listener", and null
     * until the first one arrives. Each forwarding method checks it for null, so results produced
     * before any listener was read are dropped.
     */
    private ManagerListener mCallListener = null;

    /**
     * Synchronized, so two threads cannot each build their own instance.
     */
    public static synchronized CallHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CallHandler();
        }
        return mInstance;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller are seen by this handler.
     */
    public static Map<String, CallObject> getCallObjectHash() {
        return callObjectHash;
    }

    /**
     * Calls rejected or released before they were established, kept so that late notifications
     * for them are not taken for new calls (CallUtils.isNewCall); each is dropped by its
     * REMOVE_REJECTED_CALL timer.
     */
    public static Map<String, CallObject> getRejectedCallsHash() {
        return rejectedCallsHash;
    }

    /**
     * CallFSM's SDKException is rethrown as IllegalStateException, so getInstance fails outright
     * instead of leaving a handler without a state machine.
     */
    private CallHandler() {
        mHandler = SDKManager.getInstance().getHandlerThread();
        CallFSM fsm;
        try {
            fsm = new CallFSM(this);
        } catch (SDKException e) {
            throw new IllegalStateException(e);
        }
        mCallFsm = fsm;
        // This handler is passed twice, as both listeners the StrategyHandler needs, so strategy
        // results come back through the same forwarding methods.
        mStrategyHandler = new StrategyHandler(this, this);
    }

    /**
     * Only a Parcelable that is a ManagerListener replaces the current listener. A missing bundle,
     * a missing key or another type keeps the previous one.
     */
    private void readListener(Bundle data) {
        if (data == null) {
            return;
        }
        Parcelable listener = data.getParcelable("listener");
        if (listener instanceof ManagerListener) {
            mCallListener = (ManagerListener) listener;
        }
    }

    private static boolean isConference(CallObject callObject) {
        return callObject.getCallType() == ICall.CallType.AUDIO_CONFERENCE
                || callObject.getCallType() == ICall.CallType.VIDEO_CONFERENCE;
    }

    /**
     * A VIDEO_CONFERENCE counts as both video and conference, so DTMF uses its conference context
     * and a hold of it skips HoldVideoCall.
     */
    private static boolean isVideo(CallObject callObject) {
        return callObject.getCallType() == ICall.CallType.VIDEO_CALL
                || callObject.getCallType() == ICall.CallType.VIDEO_CONFERENCE;
    }

    /**
     * The call an event names, by its call id, else by its media session id.
     */
    private static CallObject findCall(Bundle data) {
        if (data == null) {
            return null;
        }
        CallObject callObject = CallUtils.getCallObjFromHash(data.getString("callID"));
        if (callObject == null && data.getString("mediaSessionID") != null) {
            String mediaSessionID = data.getString("mediaSessionID");
            // First the media session id is tried as a map key. Then each call's stored media
            // session id is compared, and the first match in HashMap order is returned.
            callObject = CallUtils.getCallObjFromHash(mediaSessionID);
            if (callObject == null) {
                for (CallObject call : callObjectHash.values()) {
                    if (mediaSessionID.equals(call.getMediaSessionID())) {
                        return call;
                    }
                }
            }
        }
        return callObject;
    }

    /**
     * Installs the strategy even over one that still holds the lock (StrategyHandler.set only
     * clears a foreign lock on the first call) and runs its first step.
     */
    private boolean runStrategy(IStrategy strategy) {
        mStrategyHandler.set(strategy);
        if (!StrategyHandler.isStrategyLocked()) {
            mStrategyHandler.set(strategy);
        }
        // The boolean from the strategy's first step is returned, but every caller in this class
        // ignores it.
        return mStrategyHandler.execute();
    }

    /**
     * A running strategy waits for the result of its last step; each result moves it on.
     */
    private void advanceStrategy() {
        // Called by each HandlerListener result that can end a strategy step. When no strategy
        // holds the lock, results only reach the manager.
        if (StrategyHandler.isStrategyLocked()) {
            mStrategyHandler.execute();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Requests from CallManager
    // ---------------------------------------------------------------------------------------

    public void makeCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "makeCall :: src ==>> " + src.toString());
        readListener(data);
        // getSerializable returns null when callType is absent, and the cast then passes null on
        // to CallObject.
        ICall.CallType callType = (ICall.CallType) data.getSerializable("callType");
        // As in AddCall, the SDK names the call; the request's extra information goes to the state.
        String callId = CallUtils.generateCallID(data.getString("receiverAddress"));
        CallObject callObject = new CallObject(data.getString("receiverAddress"), data.getString("originatorAddress"),
                callId, callType, data.getString("displayName"));
        // The call is registered before the state machine runs, so lookups by this id during
        // makeCall already find it.
        CallUtils.putCallObjIntoHash(callObject, callId);
        // onCallHashSizeChanged only logs the new size.
        onCallHashSizeChanged(callObjectHash.size(), account);
        mCallFsm.makeCall(account, this, callObject, data.getString("additionalInfo"));
    }

    public void addCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "addCall :: src ==>> " + src.toString());
        readListener(data);
        // An activeCallID in the bundle is preferred. When it is missing or unknown, the call
        // CallUtils reports as active is used.
        CallObject activeCall = CallUtils.getCallObjFromHash(data.getString("activeCallID"));
        if (activeCall == null) {
            activeCall = CallUtils.getActiveCallObj();
        }
        if (activeCall == null) {
            // Nothing to hold: a plain new call.
            makeCall(account, src, dst, data);
            return;
        }
        ICall.CallType callType = (ICall.CallType) data.getSerializable("callType");
        // Unlike makeCall, no call object is registered here. The strategy receives only ids,
        // addresses and the call type.
        runStrategy(new AddCall(account, data.getString("originatorAddress"), data.getString("receiverAddress"),
                activeCall.getCallId(), data.getString("additionalInfo"), callType, data.getString("displayName"))::start);
    }

    public void endCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "endCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            // An unknown call is reported as a failed local end (status false, isLocal true). That
            // report also moves any locked strategy on through onCallEndConfirmed.
            onCallEndConfirmed(data.getString("callID"), false, true, account);
            return;
        }
        mCallFsm.endCall(account, this, callObject);
    }

    public void releaseCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "releaseCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        // An unknown call is ignored with no report to the manager, unlike endCall.
        if (callObject != null) {
            mCallFsm.releaseCall(account, this, callObject);
        }
    }

    public void acceptCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "acceptCall :: src ==>> " + src.toString());
        readListener(data);
        // No lookup is done here. AcceptCall receives the raw callID and the asVideo flag, which
        // Bundle.getBoolean gives as false when absent.
        runStrategy(new AcceptCall(account, data.getString("callID"), data.getBoolean("asVideo"))::start);
    }

    public void rejectCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "rejectCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        // getInt gives 0 when rejectReason is absent.
        int reason = data.getInt("rejectReason");
        if (callObject == null) {
            // The failure report also advances a locked strategy, through onCallRejectConfirmed.
            onCallRejectConfirmed(data.getString("callID"), false, account);
        } else if (isVideo(callObject)) {
            runStrategy(new RejectVideoCall(account, callObject.getCallId(), reason)::start);
        } else {
            mCallFsm.rejectCall(account, this, this, callObject, reason);
        }
    }

    public void holdCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "holdCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            // Reporting the failed hold also moves a locked strategy on, through onHoldConfirmed.
            onHoldConfirmed(data.getString("callID"), false, account);
            return;
        }
        // Hold goes directly to the state machine, while unhold below runs through the
        // UnholdHeldCall strategy.
        mCallFsm.holdCall(account, this, callObject);
    }

    public void unholdCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "unholdCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onUnHoldConfirmed(data.getString("callID"), false, account);
            return;
        }
        runStrategy(new UnholdHeldCall(account, callObject.getCallId())::start);
    }

    public void muteCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            // Mute and unmute write no log line, but otherwise follow the same lookup and failure
            // pattern as hold.
            onCallMuteConfirmed(data.getString("callID"), false, account);
            return;
        }
        mCallFsm.muteCall(account, this, callObject);
    }

    public void unMuteCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onCallUnMuteConfirmed(data.getString("callID"), false, account);
            return;
        }
        mCallFsm.unMuteCall(account, this, callObject);
    }

    /**
     * Swaps the active and the held call.
     */
    public void swapCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "swapCall :: src ==>> " + src.toString());
        readListener(data);
        // Both calls come from CallUtils' current state, not from the bundle, so the request's
        // callID is not used.
        CallObject activeCall = CallUtils.getActiveCallObj();
        CallObject heldCall = CallUtils.getHeldCallObj();
        if (activeCall == null || heldCall == null) {
            // The failure reports whichever of the two ids are known and null for the missing one.
            // onSwapConfirmed does not advance a strategy.
            onSwapConfirmed(heldCall == null ? null : heldCall.getCallId(), activeCall == null ? null : activeCall.getCallId(),
                    false, false, account);
            return;
        }
        runStrategy(new SwapCall(account, activeCall.getCallId(), heldCall.getCallId())::start);
    }

    /**
     * The incoming call (the one not active) is accepted once the active call is held.
     */
    public void holdAndAcceptCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "holdAndAcceptCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject activeCall = CallUtils.getActiveCallObj();
        if (activeCall == null) {
            // With no active call, the held call stands in, so a held call and a ringing call can
            // also be handled.
            activeCall = CallUtils.getHeldCallObj();
        }
        // getIncomingCall(null) excludes no call and may still find a ringing one. The null check
        // below then turns the request into a failure report.
        CallObject incomingCall = getIncomingCall(activeCall);
        if (activeCall == null || incomingCall == null) {
            onHoldAndAcceptConfirmed(activeCall == null ? null : activeCall.getCallId(),
                    incomingCall == null ? null : incomingCall.getCallId(), null, null, false, false, account, false);
            return;
        }
        runStrategy(new HoldAndAcceptCall(account, activeCall.getCallId(), incomingCall.getCallId(),
                incomingCall.getOriginatorAddress(), incomingCall.getReceiverAddress(), data.getBoolean("asVideo"))::start);
    }

    public void endAndAcceptCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "endAndAcceptCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject activeCall = CallUtils.getActiveCallObj();
        if (activeCall == null) {
            activeCall = CallUtils.getHeldCallObj();
        }
        CallObject incomingCall = getIncomingCall(activeCall);
        if (activeCall == null || incomingCall == null) {
            // Same failure shape as holdAndAcceptCall: the known ids, null remote URI and call
            // type, and false flags.
            onEndAndAcceptConfirmed(activeCall == null ? null : activeCall.getCallId(),
                    incomingCall == null ? null : incomingCall.getCallId(), null, null, false, false, account);
            return;
        }
        runStrategy(new EndAndAcceptCall(account, activeCall.getCallId(), incomingCall.getCallId(),
                incomingCall.getOriginatorAddress(), incomingCall.getReceiverAddress(), data.getBoolean("asVideo"))::start);
    }

    /**
     * The ringing incoming call other than the given one.
     */
    private static CallObject getIncomingCall(CallObject other) {
        // A call counts as ringing when it is flagged incoming and either has no context yet or
        // its context is pre-established or idle. With several such calls, HashMap order decides
        // which one is returned.
        for (CallObject call : callObjectHash.values()) {
            if (call != other && call.isIncomingCall()
                    && (call.getContext() == null || call.getContext().isCallPreEstablished() || call.getContext().isCallIdle())) {
                return call;
            }
        }
        return null;
    }

    public void blindCallTransfer(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "blindCallTransfer :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onBlindCallTransferConfirmed(data.getString("callID"), false, account);
            return;
        }
        // The target string is passed to BlindCallTransfer as it arrived.
        runStrategy(new BlindCallTransfer(account, callObject.getCallId(), data.getString("target"))::start);
    }

    /**
     * Transfers the active call to the party of the other (held) call.
     */
    public void consultCallTransfer(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "consultCallTransfer :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        // Here target is the call id of the other call and must be in the call map, unlike
        // blindCallTransfer, where it is an address.
        CallObject targetCall = CallUtils.getCallObjFromHash(data.getString("target"));
        if (callObject == null || targetCall == null) {
            onConsultCallTransferConfirmed(data.getString("callID"), false, account);
            return;
        }
        mCallFsm.consultCallTransfer(account, this, this, callObject, targetCall.getCallId());
    }

    public void cellularCallTransfer(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "cellularCallTransfer :: src ==>> " + src.toString());
        readListener(data);
        // Looks up the call like addCall: activeCallID first, then CallUtils' active call. A
        // failure is reported through onCMBlindCallTransferConfirmed.
        CallObject callObject = CallUtils.getCallObjFromHash(data.getString("activeCallID"));
        if (callObject == null) {
            callObject = CallUtils.getActiveCallObj();
        }
        if (callObject == null) {
            onCMBlindCallTransferConfirmed(data.getString("activeCallID"), false, account);
            return;
        }
        mCallFsm.blindCallTransferCM(account, this, this, callObject, data.getString("target"));
    }

    public void switchDevice(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "switchDevice :: src ==>> " + src.toString());
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onSwitchDeviceConfirmed(data.getString("callID"), false, account);
            return;
        }
        // CM_CALL calls use the CM variant of device switching, and every other call type uses the
        // regular one.
        if (callObject.getCallType() == ICall.CallType.CM_CALL) {
            mCallFsm.switchDeviceCM(account, this, this, callObject, data.getString("target"));
        } else {
            mCallFsm.switchDevice(account, this, this, callObject, data.getString("target"));
        }
    }

    /**
     * The IMRN query is a call object of its own in Idle; its seven parameters come in order.
     */
    public void getIMRN(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "getIMRN :: src ==>> " + src.toString());
        readListener(data);
        // A null list or one with fewer than two entries throws here. Index 0 fills the
        // constructor position where makeCall puts the receiver address, and index 1 fills the
        // originator's.
        ArrayList<String> params = data.getStringArrayList("params");
        // A random UUID is the call id, instead of CallUtils.generateCallID as in makeCall.
        String callId = UUID.randomUUID().toString();
        CallObject callObject = new CallObject(params.get(0), params.get(1), callId,
                (ICall.CallType) data.getSerializable("callType"), data.getString("displayName"));
        CallUtils.putCallObjIntoHash(callObject, callId);
        // The call is registered before the state machine starts the query. Unlike makeCall, no
        // hash size change is reported here.
        mCallFsm.getIMRN(account, this, this, callObject, params.toArray(new String[0]));
    }

    /**
     * A new conference object extends the given call and merges the other calls into it.
     */
    public void mergeCall(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "mergeCall :: src ==>> " + src.toString());
        readListener(data);
        CallObject callToExtend = findCall(data);
        ArrayList<String> participants = data.getStringArrayList("participants");
        String confId = data.getString("confID");
        // A missing call or an empty or null confID fails before anything is registered, so no
        // stray conference object stays in the map.
        if (callToExtend == null || TextUtils.isEmpty(confId)) {
            onMergeCallConfirmed(confId, participants, "No call to extend", false, account);
            return;
        }
        // Extending a video call gives a video conference; any other call gives an audio
        // conference.
        ICall.CallType confType = isVideo(callToExtend) ? ICall.CallType.VIDEO_CONFERENCE : ICall.CallType.AUDIO_CONFERENCE;
        CallObject confCall = new CallObject(participants == null ? new ArrayList<String>() : participants,
                data.getString("originatorAddress"), confId, callToExtend.getCallId(), confType);
        // The conference is stored under the app-chosen confID, so later requests can look it up
        // by that id.
        CallUtils.putCallObjIntoHash(confCall, confId);
        // Both the new conference object and the call it extends go to the state machine, along
        // with that call's media session id.
        mCallFsm.mergeCall(account, this, this, confCall, callToExtend, callToExtend.getMediaSessionID());
    }

    public void addParticipantToAdhocConf(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "addParticipantToAdhocConf :: src ==>> " + src.toString());
        readListener(data);
        // confID names the conference and callID (or mediaSessionID) the call being added; both
        // must be known.
        CallObject confCall = CallUtils.getCallObjFromHash(data.getString("confID"));
        CallObject callObject = findCall(data);
        if (confCall == null || callObject == null) {
            // The failure report lists only the one target that was requested.
            ArrayList<String> participants = new ArrayList<>();
            participants.add(data.getString("target"));
            onAddParticipantToAdhocConfCnf(data.getString("confID"), participants, "No conference", false, account);
            return;
        }
        mCallFsm.addParticipantToAdhocConf(account, this, this, confCall, callObject, data.getString("target"));
    }

    public void removeParticipantFromAdhocConf(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "removeParticipantFromAdhocConf :: src ==>> " + src.toString());
        readListener(data);
        // Here callID names the conference itself, found like any other call.
        CallObject confCall = findCall(data);
        if (confCall == null) {
            ArrayList<String> participants = new ArrayList<>();
            participants.add(data.getString("target"));
            onRemoveParticipantFromAdhocConfCnf(data.getString("callID"), participants, "No conference", false, account);
            return;
        }
        mCallFsm.removeParticipantFromAdhocConf(account, this, this, confCall, data.getString("target"));
    }

    public void upgradeToVideo(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onCallUpgradeConfirmed(data.getString("callID"), false, account);
            return;
        }
        mCallFsm.upgradeToVideo(account, this, this, callObject);
    }

    public void downgradeToAudio(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            onCallDowngradeConfirmed(data.getString("callID"), false, account);
            return;
        }
        mCallFsm.downgradeToAudio(account, this, this, callObject);
    }

    public void allowUpgrade(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        if (callObject == null) {
            // This failure report carries no account, since onAllowVideoUpgrade takes none.
            onAllowVideoUpgrade(data.getString("callID"), false);
            return;
        }
        // getBoolean gives false when "allow" is absent, so a missing flag counts as a refusal.
        mCallFsm.allowUpgrade(account, this, this, callObject, data.getBoolean("allow"));
    }

    public void dialDTMF(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        // A conference sends the digit through its conference context, and any other call through
        // its call context. Each returns whether the digit went out. No call, or a false result,
        // leads to a failure report. getChar gives 0 when "digit" is absent.
        boolean sent = callObject != null && (isConference(callObject)
                ? callObject.getConfContext().dialDTMF(account, this, this, callObject, data.getChar("digit"))
                : callObject.getContext().dialDTMF(account, this, this, callObject, data.getChar("digit")));
        if (!sent) {
            onDialDTMFConfirmed(data.getString("callID"), false, account);
        }
    }

    public void dialDTMFSequence(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        CallObject callObject = findCall(data);
        // Same routing as dialDTMF, with the whole digit string passed in one call.
        boolean sent = callObject != null && (isConference(callObject)
                ? callObject.getConfContext().dialDTMFSequence(account, this, this, callObject, data.getString("digits"))
                : callObject.getContext().dialDTMFSequence(account, this, this, callObject, data.getString("digits")));
        if (!sent) {
            onDialDTMFSequenceConfirmed(data.getString("callID"), false, account);
        }
    }

    public void AttachVideoUI(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // The three video UI methods do not read a listener from the bundle. Attach and reattach
        // ignore unknown calls silently.
        CallObject callObject = findCall(data);
        if (callObject != null) {
            mCallFsm.AttachVideoUI(account, this, this, callObject);
        }
    }

    public void ReAttachVideoUI(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        if (callObject != null) {
            // The source module is passed on with the reattach request.
            mCallFsm.ReAttachVideoUI(account, this, this, callObject, src);
        }
    }

    public void DetachVideoUI(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        if (callObject != null) {
            mCallFsm.DetachVideoUI(account, this, this, callObject);
        } else {
            // Only detach reports an unknown call. The report goes through onDetachUIConfirmed,
            // which also moves a locked strategy on.
            onDetachUIConfirmed(data.getString("callID"), false, account);
        }
    }

    /**
     * The feedback form goes to the call analytics service (when feedback is enabled); the
     * outcome is reported to the app.
     */
    public void submitFeedback(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        readListener(data);
        // The analytics instance is fetched with the app context and null. sent is whatever
        // submitFeedbackForm returns.
        boolean sent = CallStatAnalytics.getInstance(SDKManager.getAppContext(), null)
                .submitFeedbackForm(data.getString("feedback"), data.getString("callID"), null);
        if (mCallListener != null) {
            // The result text is "ok" or "Not ok", alongside the same boolean.
            mCallListener.onFeedbackFormSubmitResult(data.getString("callID"), sent ? "ok" : "Not ok", sent);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Events from the web socket, push, media, timers and the network
    // ---------------------------------------------------------------------------------------

    /**
     * A new incoming call gets its call object; IncomingCall decides, from the calls already
     * there, whether it rings or is rejected as busy.
     */
    public void onSessionInvitationNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onSessionInvitationNotification :: src ==>> " + src.toString());
        readListener(data);
        SessionInvitationNotification notification = data.getParcelable("sessionInvitationNotification");
        if (notification == null) {
            return;
        }
        String callId = CallUtils.getCallIDfromURL(notification.getCallObjectRef());
        // Drops invitations whose call id is already known. One example is the same invitation
        // arriving once by web socket and once by push through handlePNS.
        if (!CallUtils.isNewCall(callId)) {
            Log.w(TAG, "onSessionInvitationNotification :: call already known ==>> " + callId);
            return;
        }
        // Incoming calls only become VIDEO_CALL or AUDIO_CALL. Conference types never arise here.
        ICall.CallType callType = CallUtils.isIncomingCallVideo(notification) ? ICall.CallType.VIDEO_CALL : ICall.CallType.AUDIO_CALL;
        // Receiver first, then originator, in the same constructor order as makeCall. The
        // originator's name becomes the display name.
        CallObject callObject = new CallObject(notification.getReceiverAddress(), notification.getOriginatorAddress(),
                callId, callType, notification.getOriginatorName());
        callObject.setIncomingCall(true);
        CallUtils.putCallObjIntoHash(callObject, callId);
        onCallHashSizeChanged(callObjectHash.size(), account);
        // The call is registered and counted before the strategy runs, so IncomingCall can see it
        // among the existing calls.
        runStrategy(new IncomingCall(account, notification)::start);
    }

    /**
     * Hold, resume and video changes go to their own handlers (a hold of a video call through
     * HoldVideoCall); every other status goes by its response code.
     */
    public void onSessionStatusNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onSessionStatusNotification :: src ==>> " + src.toString());
        readListener(data);
        SessionStatusNotification notification = data.getParcelable("sessionStatusNotification");
        if (notification == null) {
            return;
        }
        // The call id is taken from the call object reference URL. Unknown calls are logged and
        // dropped.
        CallObject callObject = CallUtils.getCallObjFromHash(CallUtils.getCallIDfromURL(notification.getCallObjectRef()));
        if (callObject == null) {
            Log.w(TAG, "onSessionStatusNotification :: unknown call ==>> " + notification.getCallObjectRef());
            return;
        }
        // A null status is replaced by an empty string, because a switch on a null String throws a
        // NullPointerException.
        String status = notification.getStatus() == null ? "" : notification.getStatus();
        switch (status) {
            case "Hold":
                // Only a two-party video call is held through the HoldVideoCall strategy. Audio
                // calls and conferences go straight to the state machine.
                if (isVideo(callObject) && !isConference(callObject)) {
                    runStrategy(new HoldVideoCall(account, callObject.getCallId(), notification)::start);
                } else {
                    mCallFsm.onHoldReceived(account, this, this, callObject, notification);
                }
                return;
            case "Resume":
                mCallFsm.onUnHoldReceived(account, this, this, callObject, notification);
                return;
            case "VideoUpgrade":
                mCallFsm.onUpgradeReceived(account, this, this, callObject, notification);
                return;
            case "VideoDowngrade":
                mCallFsm.onDowngradeReceived(account, this, this, callObject, notification);
                return;
            default:
                break;
        }
        // A missing or non-numeric code leaves 0, and then the status text decides. Example: "180"
        // goes to the 1xx handler and "486" to the 3xx–6xx handler. Any code of 300 or more takes
        // that branch. With no code, status "Connected" in any case goes to the 2xx handler and
        // any other status to the 1xx handler.
        int responseCode = 0;
        try {
            responseCode = Integer.parseInt(notification.getResponseCode());
        } catch (NumberFormatException e) {
            Log.w(TAG, "onSessionStatusNotification :: no response code ==>> " + notification.getResponseCode());
        }
        if (responseCode >= 100 && responseCode < 200) {
            mCallFsm.resp1xxReceived(account, this, this, callObject, notification);
        } else if (responseCode >= 200 && responseCode < 300) {
            mCallFsm.resp2xxReceived(account, this, this, callObject, notification);
        } else if (responseCode >= 300) {
            mCallFsm.resp3xxto6xxReceived(account, this, callObject, notification);
        } else if ("Connected".equalsIgnoreCase(status)) {
            mCallFsm.resp2xxReceived(account, this, this, callObject, notification);
        } else {
            mCallFsm.resp1xxReceived(account, this, this, callObject, notification);
        }
    }

    /**
     * The receiver's session status is the answer to this side's last offer; it carries the same
     * fields as a session status notification and is handled as one.
     */
    public void onReceiverSessionStatus(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // No listener is read here. The rebuilt bundle below carries none either, so the current
        // manager listener stays.
        Log.i(TAG, "onReceiverSessionStatus :: src ==>> " + src.toString());
        ReceiverSessionStatus status = data.getParcelable("receiverSessionStatus");
        if (status == null) {
            return;
        }
        // Copies five fields into a fresh notification and passes it on, so hold, resume, video
        // and response-code routing are the same as for a session status notification.
        SessionStatusNotification notification = new SessionStatusNotification();
        notification.setCallObjectRef(status.getCallObjectRef());
        notification.setReceiverAddress(status.getReceiverAddress());
        notification.setResponseCode(status.getResponseCode());
        notification.setSdp(status.getSdp());
        notification.setStatus(status.getStatus());
        Bundle bundle = new Bundle();
        bundle.putParcelable("sessionStatusNotification", notification);
        onSessionStatusNotification(account, src, dst, bundle);
    }

    public void onVoipSessionTransferNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onVoipSessionTransferNotification :: src ==>> " + src.toString());
        // The bundle key is used as written, so the sender must store the notification under this
        // exact key.
        VoipSessionTransferNotification notification = data.getParcelable("vvoipSessionTransferNotification");
        if (notification == null) {
            return;
        }
        CallObject callObject = null;
        // Matches calls by resource URL. The loop does not stop at the first match, so with
        // several matches the last one in HashMap order is used.
        for (CallObject call : callObjectHash.values()) {
            if (notification.getResourceURL() != null && notification.getResourceURL().equals(call.getResourceURL())) {
                callObject = call;
            }
        }
        if (callObject == null) {
            // With no URL match, the call CallUtils reports as in transfer is used.
            callObject = CallUtils.getInTransferCallObj();
        }
        if (callObject != null) {
            mCallFsm.onVoipSessionTransferNotification(account, this, this, callObject, notification);
        }
    }

    public void onConferenceParticipantStatusNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "onConferenceParticipantStatusNotification :: src ==>> " + src.toString());
        ConferenceParticipantStatusNotification notification = data.getParcelable("conferenceParticipantStatusNotification");
        // Only the one conference CallUtils returns is used. The notification's own ids do not
        // pick the conference.
        CallObject confCall = CallUtils.getConferenceCallObj();
        if (notification != null && confCall != null) {
            mCallFsm.onConferenceParticipantStatusNotification(account, this, this, confCall, notification);
        }
    }

    public void onInboundMessageNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        InboundMessageNotification notification = data.getParcelable("inboundMessageNotification");
        if (notification != null && mCallListener != null) {
            // The timestamp is the local receive time in milliseconds, as a string.
            mCallListener.onInboundMessageNotification(notification.getSenderAddress(), notification.getMessage(),
                    String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The USSD session's answer is handed to the app and the USSD call is released.
     */
    public void onUssdSessionEventNotification(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        UssdSessionEventNotification notification = data.getParcelable("ussdSessionEventNotification");
        if (notification == null) {
            return;
        }
        if (mCallListener != null) {
            // The USSD blob and the whole notification's string form go to the manager before the
            // USSD call is released.
            mCallListener.onUSSDResponseRecieved(notification.getUssdBlob(), notification.toString());
        }
        // The USSD call is found in the call map, not through any id in the notification.
        CallObject ussdCall = CallUtils.getUSSDCallObjFromHash();
        if (ussdCall != null) {
            mCallFsm.releaseCall(account, this, ussdCall);
        }
    }

    public void onMediaResponse(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        MediaManager.MediaResponse mediaResponse = (MediaManager.MediaResponse) data.getSerializable("mediaResponse");
        Log.i(TAG, "onMediaResponse ==>> " + mediaResponse);
        if (callObject == null || mediaResponse == null) {
            return;
        }
        // When the bundle has an "sdp" key, the SDP is passed; otherwise the "reason" text is
        // passed, in the same argument.
        String details = data.containsKey("sdp") ? data.getString("sdp") : data.getString("reason");
        mCallFsm.respFromMediaReceived(account, this, this, callObject, data.getString("mediaSessionID"), details, mediaResponse);
    }

    public void onCallStatistics(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        QoECallStatsReport report = data.getParcelable("QoEJsonMediaReport");
        if (callObject != null && report != null) {
            mCallFsm.callStatisticsReceived(account, this, this, callObject, report);
        }
    }

    public void onCameraEvent(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        MediaManager.CameraEvent cameraEvent = (MediaManager.CameraEvent) data.getSerializable("cameraEvent");
        if (callObject != null && cameraEvent != null) {
            mCallFsm.onCameraEvent(account, this, this, callObject, cameraEvent);
        }
    }

    public void raiseMediaReq(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        if (callObject != null) {
            mCallFsm.raiseMediaReq(account, this, this, callObject);
        }
    }

    /**
     * Timers are keyed by call id. A rejected call's timer drops it; a media retry goes back to
     * the state with its media response; hold and status timers go to their handlers.
     */
    public void onTimerFired(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        String timerID = data.getString("timerID");
        ITimer.TYPE timerType = (ITimer.TYPE) data.getSerializable("timerType");
        Log.i(TAG, "onTimerFired ==>> " + timerType + " :: timerID == " + timerID);
        // Handled before the live-call lookup, so it works for calls that are no longer in
        // callObjectHash.
        if (timerType == ITimer.TYPE.REMOVE_REJECTED_CALL) {
            rejectedCallsHash.remove(timerID);
            return;
        }
        CallObject callObject = CallUtils.getCallObjFromHash(timerID);
        // Timers for calls that are already gone are ignored. So is a null type, since a switch on
        // a null enum would throw.
        if (callObject == null || timerType == null) {
            return;
        }
        // errorData carries the media response that timed out. Without it, a MEDIA_REQUEST timer
        // does nothing.
        Bundle errorData = data.getBundle("errorData");
        switch (timerType) {
            case MEDIA_REQUEST:
                MediaManager.MediaResponse mediaResponse = errorData == null ? null
                        : (MediaManager.MediaResponse) errorData.getSerializable("mediaResponse");
                if (mediaResponse != null) {
                    mCallFsm.respFromMediaTimeout(account, this, this, callObject, errorData.getString("mediaSessionID"),
                            errorData.getString("reason"), mediaResponse);
                }
                break;
            case HOLD_STATUS_NOTIFICATION:
                mCallFsm.onHoldTimeout(account, this, this, callObject, timerType);
                break;
            case CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION:
                mCallFsm.onConferenceParticipantStatusNotificationTimeout(account, this, this, callObject, timerType);
                break;
            // Three status-notification timeouts share the 2xx timeout handler, and the timer type
            // passed along tells them apart.
            case INPROGRESS_STATUS_NOTIFICATION:
            case PROCEEDING_STATUS_NOTIFICATION:
            case CONNECTED_STATUS_NOTIFICATION:
                mCallFsm.resp2xxTimeout(account, this, this, callObject, timerType);
                break;
            default:
                mCallFsm.onTimerFired(account, this, this, callObject, timerType);
                break;
        }
    }

    /**
     * A call push carries the session invitation; it is handled as if it came on the web socket.
     */
    public void handlePNS(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        Log.i(TAG, "handlePNS :: src ==>> " + src.toString());
        SessionInvitationNotification notification = data.getParcelable("sessionInvitationNotification");
        // A push without the invitation is ignored. With it, the original bundle goes on, so a
        // listener it carries is read too.
        if (notification != null) {
            onSessionInvitationNotification(account, src, dst, data);
        }
    }

    public void onNetworkConnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // Loops over a copy so that calls added or removed by the state machine during the loop do
        // not break the iteration.
        for (CallObject callObject : new ArrayList<>(callObjectHash.values())) {
            mCallFsm.onNetworkConnect(account, this, this, callObject);
        }
    }

    public void onNetworkDisconnect(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        for (CallObject callObject : new ArrayList<>(callObjectHash.values())) {
            mCallFsm.onNetworkDisconnect(account, this, this, callObject);
        }
    }

    public void onLogin(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // Each known call is given the login event through the state machine, over a copy of the
        // map as for the network events.
        for (CallObject callObject : new ArrayList<>(callObjectHash.values())) {
            mCallFsm.onLogin(account, this, this, callObject);
        }
    }

    /**
     * A logout ends every call and forgets them.
     */
    public void onLogout(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        // flushAllCalls runs first, while the maps still hold the calls it ends. Then both maps
        // are emptied and any strategy lock is released, so the next login starts with no calls
        // and no running strategy.
        CallUtils.flushAllCalls(account);
        callObjectHash.clear();
        rejectedCallsHash.clear();
        StrategyHandler.unlockStrategy();
    }

    // ---------------------------------------------------------------------------------------
    // HttpConnListener: the requests' results go back through the manager onto the queue.
    // ---------------------------------------------------------------------------------------

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String response, Account account) {
        // Results arrive here with the request's callID and are passed to the manager. They come
        // back through the Bundle overloads below.
        if (mCallListener != null) {
            mCallListener.onHttpQuerySuccess(request, httpStatusCode, callID, response, account);
        }
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String errorMsg, Account account, String errorEvent) {
        if (mCallListener != null) {
            mCallListener.onHttpQueryError(request, httpStatusCode, callID, errorMsg, account, errorEvent);
        }
    }

    /**
     * The queued form of the same result. The call is found by callID or mediaSessionID, and the
     * state machine gets the request category, message and code. getInt gives 0 when responseCode
     * is absent. Results for unknown calls are dropped.
     */
    public void onHttpQuerySuccess(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        HttpJsonObjectRequest.Request request = (HttpJsonObjectRequest.Request) data.getSerializable("requestCategory");
        if (callObject != null) {
            mCallFsm.onHttpQuerySuccess(account, request, data.getString("responseMessage"), data.getInt("responseCode"),
                    this, this, callObject);
        }
    }

    public void onHttpQueryError(Account account, SDKHandler.Module src, SDKHandler.Module dst, Bundle data) {
        CallObject callObject = findCall(data);
        // Same as the success path, plus the errorEvent text. Results for unknown calls are
        // dropped here as well.
        HttpJsonObjectRequest.Request request = (HttpJsonObjectRequest.Request) data.getSerializable("requestCategory");
        if (callObject != null) {
            mCallFsm.onHttpQueryError(account, request, data.getString("responseMessage"), data.getInt("responseCode"),
                    this, this, callObject, data.getString("errorEvent"));
        }
    }

    // ---------------------------------------------------------------------------------------
    // HandlerListener: results of the state machines, forwarded to the manager. Results that end
    // a step of a running strategy move it on.
    // ---------------------------------------------------------------------------------------

    @Override
    public void onCallConnected(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallConnected(callId, account);
        }
        // A connected call can be the result a strategy step waits for, so the strategy is moved
        // on after the manager is told.
        advanceStrategy();
    }

    @Override
    public void onCallConfirmed(String callId, String remoteUri, boolean status, String reason, boolean isVideo, boolean isVoiceCallPreferredWithCSFBPreference, boolean isWifiCall, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallConfirmed(callId, remoteUri, status, reason, isVideo, isVoiceCallPreferredWithCSFBPreference, isWifiCall, account);
        }
        advanceStrategy();
    }

    @Override
    public void onCallReleased(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallReleased(callId, account);
        }
        advanceStrategy();
    }

    @Override
    public void onReceivedNewCall(String callId, String remoteUri, String codec, String CallType, String remoteMediaStr, Account account) {
        // New-call notices only reach the manager and do not move a strategy on.
        if (mCallListener != null) {
            mCallListener.onReceivedNewCall(callId, remoteUri, codec, CallType, remoteMediaStr, account);
        }
    }

    @Override
    public void onReceivedNewVideoCall(String callId, String remoteUri, String codec, String CallType, String remoteMediaStr, Account account) {
        if (mCallListener != null) {
            mCallListener.onReceivedNewVideoCall(callId, remoteUri, codec, CallType, remoteMediaStr, account);
        }
    }

    @Override
    public void onCallStatusChanged(String callId, int statusCode, boolean isVT, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallStatusChanged(callId, statusCode, isVT, account);
        }
    }

    @Override
    public void onCallMuteConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallMuteConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCallUnMuteConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallUnMuteConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCameraEventCnf(String callId, boolean status, Account account) {
        // Camera confirmations are only logged, not forwarded to the manager.
        Log.d(TAG, "onCameraEventCnf ==>> " + callId + " :: " + status);
    }

    @Override
    public void onBlindCallTransferConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onBlindCallTransferConfirmed(callId, status, account);
        }
    }

    @Override
    public void onSwitchDeviceConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onSwitchDeviceConfirmed(callId, status, account);
        }
    }

    @Override
    public void onAttachUIConfirmed(String callId, boolean status, Account account) {
        // Attach and reattach confirmations go to the media module through postUIConfirm, not to
        // mCallListener.
        postUIConfirm("onAttachUIConfirmed", callId, status, account);
    }

    @Override
    public void onDetachUIConfirmed(String callId, boolean status, Account account) {
        postUIConfirm("onDetachUIConfirmed", callId, status, account);
        // Of the three UI confirmations, only the detach confirmation moves a strategy on.
        advanceStrategy();
    }

    @Override
    public void onReAttachUIConfirmed(String mCurrentVideoCallId, boolean status, Account account, SDKHandler.Module module) {
        // The module argument is not passed on with the confirmation.
        postUIConfirm("onReAttachUIConfirmed", mCurrentVideoCallId, status, account);
    }

    @Override
    public void onDialDTMFConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onDialDTMFConfirmed(callId, status, account);
        }
    }

    @Override
    public void onDialDTMFSequenceConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onDialDTMFSequenceConfirmed(callId, status, account);
        }
    }

    @Override
    public void onSubsystemFailure(Account account) {
        if (mCallListener != null) {
            mCallListener.onSubsystemFailure(account);
        }
    }

    @Override
    public void onCallUpgradeReceived(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeReceived(callId, account);
        }
    }

    @Override
    public void onCallDowngradeReceived(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeReceived(callId, account);
        }
    }

    @Override
    public void onCallTransferStatus(String callId, String status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferStatus(callId, status, account);
        }
        // A transfer status update can end a transfer strategy's step, so it advances the strategy
        // as well.
        advanceStrategy();
    }

    @Override
    public void onCallTransferredIndReceived(String callId, String remoteUri, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferredIndReceived(callId, remoteUri, account);
        }
    }

    @Override
    public void onCallAcceptConfirmed(String mEndCallIdFlow, boolean status, String type, boolean isVT, String codec, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallAcceptConfirmed(mEndCallIdFlow, status, type, isVT, codec, account);
        }
        // The accept result ends the last step of accept strategies such as AcceptCall, so the
        // strategy is moved on.
        advanceStrategy();
    }

    @Override
    public void onHoldConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onHoldConfirmed(callId, status, account);
        }
        advanceStrategy();
    }

    @Override
    public void onUnHoldConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onUnHoldConfirmed(callId, status, account);
        }
        advanceStrategy();
    }

    @Override
    public void onSwapConfirmed(String heldId, String activeCallId, boolean status, boolean isVT, Account accunt) {
        if (mCallListener != null) {
            mCallListener.onSwapConfirmed(heldId, activeCallId, status, isVT, accunt);
        }
    }

    @Override
    public void onCallRejectConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallRejectConfirmed(callId, status, account);
        }
        advanceStrategy();
    }

    @Override
    public void onCallUpgradeConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCallUpgradeStatusChanged(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeStatusChanged(callId, status, account);
        }
    }

    @Override
    public void onAllowVideoUpgrade(String callId, boolean status) {
        if (mCallListener != null) {
            mCallListener.onAllowVideoUpgrade(callId, status);
        }
    }

    @Override
    public void onHoldStatusChanged(String callId, String status, Account account) {
        if (mCallListener != null) {
            mCallListener.onHoldStatusChanged(callId, status, account);
        }
        // Hold and unhold status changes move a running strategy on, so multi-step operations that
        // wait on a hold can continue.
        advanceStrategy();
    }

    @Override
    public void onUnHoldStatusChanged(String callId, String callerId, boolean isVT, Account account) {
        if (mCallListener != null) {
            mCallListener.onUnHoldStatusChanged(callId, callerId, isVT, account);
        }
        advanceStrategy();
    }

    @Override
    public void onCallDowngradeConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCMSwitchDeviceConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCMSwitchDeviceConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCMBlindCallTransferConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCMBlindCallTransferConfirmed(callId, status, account);
        }
    }

    @Override
    public void onConsultCallTransferConfirmed(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onConsultCallTransferConfirmed(callId, status, account);
        }
    }

    @Override
    public void onCallDowngradeStatusChanged(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeStatusChanged(callId, status, account);
        }
        // The downgrade status advances a strategy, while the downgrade confirmation above does
        // not.
        advanceStrategy();
    }

    @Override
    public void onSwitchDeviceRequestStatus(String oldCallId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onSwitchDeviceRequestStatus(oldCallId, status, account);
        }
    }

    @Override
    public void onCallTransferRequestStatus(String refCallId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferRequestStatus(refCallId, status, account);
        }
    }

    @Override
    public void onCallTransferRemoteInfoUpdated(String refCallId, String remoteUri, String remoteContact, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferRemoteInfoUpdated(refCallId, remoteUri, remoteContact, account);
        }
    }

    @Override
    public void onCallingRequestFailedHttpEventDetails(String errString) {
        if (mCallListener != null) {
            mCallListener.onCallingRequestFailedHttpEventDetails(errString);
        }
    }

    @Override
    public void terminateCall(Account sdkAccount, String sessionId) {
        if (mCallListener != null) {
            mCallListener.terminateCall(sdkAccount, sessionId);
        }
    }

    @Override
    public void onCallHashSizeChanged(int size, Account account) {
        // Only logs the size; nothing is forwarded.
        Log.d(TAG, "onCallHashSizeChanged ==>> " + size);
    }

    @Override
    public void onReportStatisticsOfCalling(String callId, Account account, String stat) {
        if (mCallListener != null) {
            mCallListener.onReportStatisticsOfCalling(callId, account, stat);
        }
    }

    @Override
    public void onCallStatistics(String callId, Account account, QoECallStatsReport report) {
        if (mCallListener != null) {
            // The report is passed on as its string form through the manager's
            // onReportStatisticsOfCalling; a null report gives "null".
            mCallListener.onReportStatisticsOfCalling(callId, account, String.valueOf(report));
        }
    }

    @Override
    public void onReceivedCallEnded(String sessionId, boolean isLocal, String reason, Account account) {
        if (mCallListener != null) {
            mCallListener.onReceivedCallEnded(sessionId, isLocal, reason, account);
        }
    }

    @Override
    public void onReceivedCallConnected(String sessionId, Account account, boolean isEarlyMedia) {
        if (mCallListener != null) {
            mCallListener.onReceivedCallConnected(sessionId, account, isEarlyMedia);
        }
        // Connection of a received call can end a strategy step, so the strategy is moved on here
        // as well.
        advanceStrategy();
    }

    @Override
    public void onCallConnectivityErrorEvent(String sessionId, Account account, String errorCode, String reason) {
        if (mCallListener != null) {
            // Forwarded to the manager's onConnectivityEventError, the same target as
            // onConnectivityEventError below.
            mCallListener.onConnectivityEventError(sessionId, account, errorCode, reason);
        }
    }

    @Override
    public void onReceivedCallActive(String sessionId, boolean status) {
        if (mCallListener != null) {
            mCallListener.onReceivedCallActive(sessionId, status);
        }
    }

    @Override
    public void onConnectivityEventError(String sessionId, Account account, String errorCode, String reason) {
        if (mCallListener != null) {
            mCallListener.onConnectivityEventError(sessionId, account, errorCode, reason);
        }
    }

    @Override
    public void onAddCallConfirmed(String callId, String remoteUri, String remoteDisplayName, boolean status, String sessionId, boolean isOutgoingCall, boolean isMute, boolean isSPEAKERMuted, boolean isWifiCall, Account account) {
        if (mCallListener != null) {
            mCallListener.onAddCallConfirmed(callId, remoteUri, remoteDisplayName, status, sessionId, isOutgoingCall, isMute, isSPEAKERMuted, isWifiCall, account);
        }
    }

    @Override
    public void onAdhocConferenceConfirmed(String callId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            // Ad hoc conference results reach the manager through onMergeCallConfirmed, the same
            // callback as merge results.
            mCallListener.onMergeCallConfirmed(callId, participants, error, success, account);
        }
    }

    @Override
    public void onCallEndConfirmed(String callId, boolean status, boolean isLocal, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallEndConfirmed(callId, status, isLocal, account);
        }
        // Also reached from endCall's failure path, so a failed end still moves a waiting strategy
        // on.
        advanceStrategy();
    }

    @Override
    public void onVideoCallConnected(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onVideoCallConnected(callId, account);
        }
        advanceStrategy();
    }

    @Override
    public void onHoldAndAcceptConfirmed(String endCallIdFlow, String activeCallId, String remoteUri, String callType, boolean status, boolean isVideo, Account account, boolean isWifiCall) {
        if (mCallListener != null) {
            // The hold-and-accept result is only forwarded and does not advance a strategy.
            mCallListener.onHoldAndAcceptConfirmed(endCallIdFlow, activeCallId, remoteUri, callType, status, isVideo, account, isWifiCall);
        }
    }

    @Override
    public void onEndAndAcceptConfirmed(String endCallIdFlow, String activeCallId, String remoteUri, String callType, boolean status, boolean isVideo, Account account) {
        if (mCallListener != null) {
            mCallListener.onEndAndAcceptConfirmed(endCallIdFlow, activeCallId, remoteUri, callType, status, isVideo, account);
        }
    }

    @Override
    public void onUnHoldReceived(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onUnHoldReceived(callId, account);
        }
    }

    @Override
    public void onCallMediaReceived(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallMediaReceived(callId, account);
        }
    }

    @Override
    public void onHoldReceived(String callId, Account account) {
        if (mCallListener != null) {
            mCallListener.onHoldReceived(callId, account);
        }
    }

    @Override
    public void onCallReconnecting(String callId, boolean status, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallReconnecting(callId, status, account);
        }
    }

    @Override
    public void onAddParticipantToAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onAddParticipantToAdhocConfCnf(confId, participants, error, success, account);
        }
    }

    @Override
    public void onRemoveParticipantFromAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onRemoveParticipantFromAdhocConfCnf(confId, participants, error, success, account);
        }
    }

    @Override
    public void onMergeCallConfirmed(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onMergeCallConfirmed(confId, participants, error, success, account);
        }
    }

    @Override
    public void onConfStatusChanged(String confId, int statusCode, boolean isVT, Account account) {
        if (mCallListener != null) {
            // The manager callback takes no isVT, so that flag is not passed on.
            mCallListener.onConfStatusChanged(confId, statusCode, account);
        }
    }

    @Override
    public void onConferenceParticipantInfo(String confId, List<ConfParticipant> participants, Account account) {
        if (mCallListener != null) {
            mCallListener.onConferenceParticipantInfo(confId, participants, account);
        }
    }

    @Override
    public void onGetIMRNStatusChanged(String referId, String messageId, Account account) {
        if (mCallListener != null) {
            mCallListener.onGetIMRNStatusChanged(referId, messageId, account);
        }
    }

    @Override
    public void onGetIMRNConfirmed(String referId, String messageId, boolean result, boolean isStateSuccess, Account account) {
        if (mCallListener != null) {
            mCallListener.onGetIMRNConfirmed(referId, messageId, result, isStateSuccess, account);
        }
    }

    @Override
    public void onStoreSSNConfirmed(String callId, String ssn, Account account) {
        // SSN confirmations are only logged.
        Log.d(TAG, "onStoreSSNConfirmed ==>> " + callId + " :: " + ssn);
    }

    /**
     * Video UI confirmations go to MediaManager on the main thread (AppActor).
     */
    private void postUIConfirm(String event, String callID, boolean isSuccess, Account account) {
        // The bundle uses the "callID" and "isSuccess" keys, and MEDIA is named as the source and
        // APP as the destination. If the handler thread was null at construction, the confirmation
        // is dropped.
        Bundle bundle = new Bundle();
        bundle.putString("callID", callID);
        bundle.putBoolean("isSuccess", isSuccess);
        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.MEDIA, SDKHandler.Module.APP, event, bundle, account);
        }
    }
}
