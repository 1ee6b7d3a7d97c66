/*
 * Bridges the app's call service and the calling SDK. App requests such as dial, accept, hold,
 * swap, transfer, conference and DTMF become SDK calls, and SDK listener callbacks become
 * broadcast intents for the rest of the app. An outgoing call starts under a temporary ID chosen
 * by the app; the first status callback after a successful start binds it to the SDK's actual ID
 * in two maps, so requests translate temporary to actual and broadcasts translate actual back to
 * temporary. Multi-step operations keep pending state in maps between a request and its callback:
 * a swap holds one call, waits for the hold status, unholds the other, then reports, and
 * hold-and-accept waits for the hold confirmation before reporting the accept. Single DTMF digits
 * go through a per-call LinkedRequest queue, so each digit is sent only after the previous one is
 * confirmed.
 */
package com.valsaro.digits.domain.dataaccess.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.LinearLayout;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.norlerel.sdk.api.listener.ICallListener;
import com.norlerel.sdk.call.CallUtils;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.media.MediaManager;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LinkedRequest;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallManager implements ICallListener, LinkedRequest.LinkedRequestInterface {
    
    private static final String TAG = CallManager.class.getSimpleName();
    /**
     * Hold-status strings reported by the SDK. onHoldStatusChanged counts both, as well as "ok",
     * as held, compared without regard to case, while onUnHoldStatusChanged matches
     * REMOTELY_HELD_STATUS with exact case.
     */
    public static final String LOCALLY_HELD_STATUS = "ok_locally_held";
    public static final String REMOTELY_HELD_STATUS = "ok_remotely_held";
    private Context mContext;
    /**
     * Temporary ID of the most recent successfully started outgoing call that is not yet bound to
     * an SDK ID. Only one can be pending: a second confirmation that arrives before any status
     * callback replaces the first.
     */
    private String mLastOutgoingCallID;
    /**
     * Temporary ID to SDK ID. The entry is added in onCallStatusChanged and removed in uccCallEnd
     * or onReceivedCallEnded.
     */
    private HashMap<String, String> mOutgoingTempCallIdMapping;
    /**
     * Reverse of the map above, SDK ID to temporary ID. It is kept until the end is confirmed, so
     * end broadcasts can still carry the temporary ID after uccCallEnd has dropped the forward
     * entry.
     */
    private HashMap<String, String> mOutgoingActualCallIdMapping;
    /**
     * Swap in progress: the key is the call whose hold or unhold status is awaited, and the value
     * is the other call of the swap. Keys are app-side IDs, because the status callbacks look them
     * up through getTempCallSessionId.
     */
    private HashMap<String, String> mSwapCallSessionMapping;
    /**
     * Saved held and remotely-held flags of a swap's other call, keyed by that call's ID, to be
     * fed back into the next swap step.
     */
    private HashMap<String, Pair<Boolean,Boolean>> mSwapCallStatusMapping;
    /**
     * Hold-and-accept in progress, keyed by the call being held; the pair is the line ID and the
     * incoming call's ID.
     */
    private HashMap<String, Pair<String,String>> mHoldAndAcceptCallMapping;
    /**
     * Incoming call of a hold-and-accept, keyed by its ID; the pair is the remote URI and the
     * video flag. Each entry is written together with one in the map above, and both are removed
     * together in onHoldConfirmed.
     */
    private HashMap<String, Pair<String,Boolean>> mAcceptCallMapping;
    /**
     * Per-call queue for single DTMF digits; it calls back onLinkedRequestProcess to send each
     * one.
     */
    private LinkedRequest linkedRequest;
    /**
     * Step of the swap state machine in the eight-argument uccCallSwap: Init holds the active
     * call, Hold unholds the other call, UnHold reports the result.
     */
    public enum SwapState {
        Init,
        Hold,
        UnHold
    };



    public CallManager() {
        FileLogUtils.d(TAG, "==>> CallManager()");
        mContext = UCCMainApp.getInstance();
        mLastOutgoingCallID = null;
        mOutgoingTempCallIdMapping = new HashMap<>();
        mOutgoingActualCallIdMapping = new HashMap<>();
        mSwapCallSessionMapping = new HashMap<>();
        mSwapCallStatusMapping = new HashMap<>();
        mHoldAndAcceptCallMapping = new HashMap<>();
        mAcceptCallMapping = new HashMap<>();
        // Static registration: from here on every call callback from the SDK is delivered to this
        // instance. The LinkedRequest is created just after it.
        com.norlerel.sdk.api.CallManager.setListener(this);
        linkedRequest = new LinkedRequest(this);
    }

    /**
     * Fetched fresh for every SDK request instead of being cached, with both name arguments null.
     */
    private Account getAccount() {
        return AuthManager.getInstance().getAccount(null,null,mContext);
    }



    /**
     * Gets actual call session ID for a temporary call session ID.
     * If no actual call session ID is found, a temporary call session ID is returned.
     *
     * @param tempCallSessionId temporary call session ID
     * @return actual call session ID for the supplied temporary call session ID
     */
    private String getActualCallSessionId(String tempCallSessionId) {
        // Applied to an SDK ID that is not a temporary key, this returns the ID unchanged. That is
        // why callbacks can pass SDK IDs through it, as onDialDTMFConfirmed does.
        String actualCallSessionId = mOutgoingTempCallIdMapping.get(tempCallSessionId);
        if (actualCallSessionId != null) {
            return actualCallSessionId;
        } else
            return tempCallSessionId;
    }

    /**
     * Gets temporary session ID for an actual call session ID.
     * If no temporary call session ID is found, an actual call session ID is returned.
     *
     * @param actualCallSessionId actual call session ID
     * @return temporary call session ID for the supplied actual call session ID
     */
    private String getTempCallSessionId(String actualCallSessionId) {
        // SDK callbacks report SDK IDs, and this turns them into the ID the app knows. Example:
        // with the mapping sdk-9 → tmp-1, callId sdk-9 yields tmp-1, while an ID that was never
        // mapped comes back as is.
        String tempCallSessionId = mOutgoingActualCallIdMapping.get(actualCallSessionId);
        if (tempCallSessionId != null) {
            return tempCallSessionId;
        } else
            return actualCallSessionId;
    }


    /**
     * Places a new outgoing call, or with secondCall an added call beside an existing one, under
     * the temporary ID in strCallId. The SDK reports success through onCallConfirmed or
     * onAddCallConfirmed. strRemoteName is only logged.
     */
    public void uccCallStart(final String strRemoteName, final String strRemoteNumber, final StringBuffer strCallId, final boolean isVideoCall, final IMedia.AUDIO_DEVICE_TYPE deviceType, final String lineInfo, final boolean secondCall) {


        FileLogUtils.i(TAG, "uccCallStart() remoteUri:" + strRemoteNumber + " isVideo:" + isVideoCall + " deviceType:" + deviceType + " lineinfo:" + lineInfo + " strCallId:" + strCallId + " secondCall:" + secondCall);

        // Percent-encodes every character except letters, digits, Uri.encode's own unreserved set
        // and the listed ones. So '+' and '@' pass through, while a space becomes %20 and '#'
        // becomes %23. '%' is allowed, so already encoded sequences are not encoded twice.
        String remoteUri = Uri.encode(strRemoteNumber, "@&=*+-_.,:!?()/~'%");
        String remoteName;
        String lineID = lineInfo;

        // The originator is the line's IMPU, else its phone number; lineInfo is used as is when
        // the line is unknown or both are empty. The display name is the line's name, else that
        // chosen ID.
        Line line = Lines.getInstance(mContext).getLineByLineId(lineID);
        if (line != null) {
            if (!TextUtils.isEmpty(line.impu))
                lineID = line.impu;
            else if (!TextUtils.isEmpty(line.phone))
                lineID = line.phone;
        }

        remoteName = lineID;
        if (line != null && line.name != null)
            remoteName = line.name;

        ICall.CallType type = isVideoCall ? ICall.CallType.VIDEO_CALL : ICall.CallType.AUDIO_CALL;

        String callId = strCallId.toString();
        if (secondCall) {
            com.norlerel.sdk.api.CallManager.getInstance().addCall(getAccount(), remoteUri, lineID, callId, type, remoteName);
        } else {
            com.norlerel.sdk.api.CallManager.getInstance().makeCall(getAccount(), remoteUri, lineID, callId, type, remoteName);
        }

        // Under the telecom framework audio routing is left to the connection; otherwise the
        // output device and audio mode are set right after the call request.
        if(!DigitsCallUtils.useTelecomFramework()){
            uccSetAudioOutputDevice(deviceType);
            MediaManager.getInstance().setAudioMode(true, false);
        }
    }

    /**
     * Works like uccCallStart but always places an emergency call. The number is passed without
     * URI encoding, flowData takes the place uccCallStart gives the call ID, and no audio routing
     * is done. strRemoteName and callerPhoneNumber are only logged.
     */
    public void uccSetupEmergencyCall(final String strRemoteNumber, final String strRemoteName, final boolean isVideoCall, final String lineInfo, final boolean secondCall, final String flowData, final String callerPhoneNumber) {
        FileLogUtils.i(TAG, "uccSetupEmergencyCall() remoteUri:" + strRemoteNumber + " strCallId:" + strRemoteName + " isVideo:" + isVideoCall + " lineinfo:" + lineInfo + " secondCall:" + secondCall + " pidflo:" + flowData + " originatorName:" + callerPhoneNumber);

        String remoteUri = strRemoteNumber;
        String lineID = lineInfo;

        String remoteName;

        Line line = Lines.getInstance(mContext).getLineByLineId(lineID);
        if (line != null) {
            if (!TextUtils.isEmpty(line.impu))
                lineID = line.impu;
            else if (!TextUtils.isEmpty(line.phone))
                lineID = line.phone;
        }
        remoteName = lineID;
        if (line != null && line.name != null)
            remoteName = line.name;

        if (secondCall) {
            com.norlerel.sdk.api.CallManager.getInstance().addCall(getAccount(), remoteUri, lineID, flowData, ICall.CallType.EMERGENCY_CALL, remoteName);
        } else {
            com.norlerel.sdk.api.CallManager.getInstance().makeCall(getAccount(), remoteUri, lineID, flowData, ICall.CallType.EMERGENCY_CALL, remoteName);
        }
    }

    /**
     * For a first call, a success confirmation is broadcast before the SDK accept is even
     * requested; onCallAcceptConfirmed broadcasts again with the real outcome. mCallSessionId is
     * passed without translation.
     */
    public void uccCallAccept(final String mCallSessionId, final String remoteUri, final String lineId, final boolean isVideoCall, final boolean isSecondCall, final IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i(TAG, "uccCallAccept() mCallSessionId:" + mCallSessionId + " remoteUri:" + remoteUri + " lineId:" + lineId + " isVideo:" + isVideoCall + " isSecondCall:" + isSecondCall + " devicetype:" + nType);

        String mLineIMPU;

        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);

        if (line != null) {
            mLineIMPU = line.impu;
        }

        if(!isSecondCall)
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallAcceptCnfIntent(mCallSessionId, remoteUri, isVideoCall, true, lineId));
        com.norlerel.sdk.api.CallManager.getInstance().acceptCall(getAccount(), mCallSessionId, isVideoCall);
        /* Check if connection exists and accordingly set audio mode*/
        Object connection=null;
        // connection stays null when the framework is off or has no connection for this call, and
        // audio is then routed directly, as in uccCallStart.
        if(DigitsCallUtils.useTelecomFramework())
            connection = DigitsCallConnectionManager.getInstance().getConnection(mCallSessionId);
        //if connection==null we are not using Framework, else using framework we need to set route via connection
        if(connection==null){
            uccSetAudioOutputDevice(nType);
            MediaManager.getInstance().setAudioMode(true, false);
        }else{
            DigitsCallConnectionManager.getInstance().requestAudioRoute(nType);
        }
    }

    /**
     * Sets the SDK media output and broadcasts a success confirmation at once, without waiting for
     * any result.
     */
    public void uccSetAudioOutputDevice(final IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i(TAG, "uccSetAudioOutputDevice() device type:" + nType);
        MediaManager.getInstance().setAudioDevice(nType);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceCnfIntent(true, nType));
    }

    /**
     * Ends the call by its SDK ID and, if the SDK call object still exists, marks it with
     * postEndCallRequest. Only the forward mapping is dropped here; the reverse one stays until
     * onCallEndConfirmed or onReceivedCallEnded, so their broadcasts still map back to
     * mCallSessionId.
     */
    public void uccCallEnd(String mCallSessionId, boolean postEndCallRequest) {
        FileLogUtils.i(TAG, "uccCallEnd() mCallSessionId:" + mCallSessionId+"postEndCallRequest : " + postEndCallRequest);
        com.norlerel.sdk.api.CallManager.getInstance().endCall(getAccount(), getActualCallSessionId(mCallSessionId));
        CallObject callObj = CallUtils.getCallObjFromHash(getActualCallSessionId(mCallSessionId));
        if(callObj != null){
            callObj.setPostCallEndRequest(postEndCallRequest);
        }
        mOutgoingTempCallIdMapping.remove(mCallSessionId);
    }

    /**
     * Hold, unhold, mute and unmute each pass the call's SDK ID. Results arrive in the matching
     * hold, unhold and mute callbacks. isVideoCall is only logged.
     */
    public void uccCallHold(String mCallSessionId, boolean isVideoCall) {
        FileLogUtils.i(TAG, "uccCallHold() mCallSessionId:" + mCallSessionId + " isVideo:" + isVideoCall);
        com.norlerel.sdk.api.CallManager.getInstance().holdCall(getAccount(), getActualCallSessionId(mCallSessionId));
    }

    public void uccCallUnhold(String mCallSessionId) {
        FileLogUtils.i(TAG, "uccCallUnhold() mCallSessionId:" + mCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().unholdCall(getAccount(), getActualCallSessionId(mCallSessionId));
    }


    public void uccCallMute(String mCallSessionId) {
        FileLogUtils.i(TAG, "uccCallMute() mCallSessionId:" + mCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().muteCall(getAccount(), getActualCallSessionId(mCallSessionId));
    }

    public void uccCallUnmute(String mCallSessionId) {
        FileLogUtils.i(TAG, "uccCallUnmute() mCallSessionId:" + mCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().unMuteCall(getAccount(), getActualCallSessionId(mCallSessionId));
    }


    /**
     * The ID is passed as given, without temporary-to-SDK translation, as in uccCallAccept;
     * nRespCode is the response code sent with the rejection.
     */
    public void uccCallReject(String mCallSessionId, int nRespCode) {
        FileLogUtils.i(TAG, "uccCallReject() mCallSessionId:" + mCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().rejectCall(getAccount(), mCallSessionId, nRespCode);
    }

    // Call is End and accept Second call start
    public void uccCallEndAndAccept(String endCallSessionId, String incomingCallSessionId, final String remoteUri, final String lineId, final boolean isVideoCall, final IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.i(TAG, "uccCallEndAndAccept() endSessionId:" + endCallSessionId + " incomingSessionId:" + incomingCallSessionId + " remoteUri:" + remoteUri + " lineId:" + lineId + " isVideo:" + isVideoCall + " nType:" + nType);
        // One SDK request ends the current call and accepts the waiting one; no IDs are passed,
        // and the outcome arrives in onEndAndAcceptConfirmed. endCallSessionId, remoteUri and
        // lineId are only logged, and unlike uccCallAccept the audio mode is not set.
        com.norlerel.sdk.api.CallManager.getInstance().endAndAcceptCall(getAccount(), isVideoCall);
        Object connection=null;
        if(DigitsCallUtils.useTelecomFramework())
            connection = DigitsCallConnectionManager.getInstance().getConnection(incomingCallSessionId);
        //if connection==null we are not using Framework
        if(connection==null){
            uccSetAudioOutputDevice(nType);
        }else{
            DigitsCallConnectionManager.getInstance().requestAudioRoute(nType);
        }
    }

    // Two call status
    public void uccCallHoldAndAccept(String mCallSessionId, String mSecondCallSessionId, final String remoteUri, final String lineId, final boolean isVideoCall, final IMedia.AUDIO_DEVICE_TYPE nType, boolean isRemoteHeld) {
        FileLogUtils.i(TAG, "uccCallHoldAndAccept() holdSessionId:" + mCallSessionId + " incomingSessionId:" + mSecondCallSessionId + " remoteUri:" + remoteUri + " lineId" + lineId + " isVideo:" + isVideoCall + " isHeld:" + isRemoteHeld);

        // Nothing is accepted here; the call is only held. When onHoldConfirmed finds this entry
        // under the held call's app-side ID, it broadcasts the accept and hold-and-accept
        // confirmations. Entries are keyed by mCallSessionId as given, so it must be the ID the
        // app knows. isRemoteHeld is only logged.
        mHoldAndAcceptCallMapping.put(mCallSessionId, new Pair<>(lineId, mSecondCallSessionId));
        mAcceptCallMapping.put(mSecondCallSessionId, new Pair<>(remoteUri, isVideoCall));

        // uccCallHold translates again; an SDK ID that is not a key of the temporary map passes
        // through unchanged.
        uccCallHold(getActualCallSessionId(mCallSessionId), isVideoCall);
    }

    /**
     * The SDK does the swap in one request; the IDs and flags are only logged, and the result
     * arrives in onSwapConfirmed.
     */
    public void uccCallSwap(String mCallSessionId, String mSecondCallSessionId, boolean isVideoCall, boolean isHeld) {
        FileLogUtils.i(TAG, "uccCallSwap() activeSessionId:" + mCallSessionId + "heldSessionId:" + mSecondCallSessionId + " releasedevice:" + isVideoCall + " callOnHold:" + isHeld);

        com.norlerel.sdk.api.CallManager.getInstance().swapCall(getAccount());
    }

    /**
     * Runs a swap step by step through hold and unhold callbacks. Example: A active, B held,
     * called with Init. A→B and B's flags (true,false) are saved, and A is held.
     * onHoldStatusChanged(A, "ok") re-enters at Hold with A held; B is on hold, so B→A and A's
     * flags are saved and B is unheld. onUnHoldStatusChanged(B, "ok") re-enters at UnHold with B
     * not held, so success is true and the confirmation names B first, as the new active call.
     */
    public void uccCallSwap(String mCallSessionId, String mSecondCallSessionId, boolean isVideoCall, boolean isActiveCallOnHold, boolean isActiveCallRemoteHold, boolean isHeldCallOnHold, boolean isHeldCallRemoteHold, SwapState swapState) {
        FileLogUtils.i(TAG, "uccCallSwap() activeSessionId: " + mCallSessionId + " heldSessionId: " + mSecondCallSessionId + " releasedevice: " + isVideoCall + " activeCallOnHold:" + isActiveCallOnHold
                + " isActiveCallRemoteHold:" + isActiveCallRemoteHold + " heldCallOnHold:" + isHeldCallOnHold + " isHeldCallRemoteHold:" + isHeldCallRemoteHold + " swapState:" + swapState);

        switch (swapState) {
            case Init:
                //Hold Active Call if it is not held 
                if (isActiveCallOnHold) {
                    // The active call is already held, so no request is needed and the next step
                    // runs at once with the same flags.
                    uccCallSwap(mCallSessionId, mSecondCallSessionId, isVideoCall, isActiveCallOnHold, isActiveCallRemoteHold, isHeldCallOnHold, isHeldCallRemoteHold, SwapState.Hold);
                } else {
                    // The mapping and flags must be stored before the hold request, because the
                    // hold status callback reads and removes them.
                    mSwapCallSessionMapping.put(mCallSessionId, mSecondCallSessionId);
                    mSwapCallStatusMapping.put(mSecondCallSessionId, new Pair<>(isHeldCallOnHold, isHeldCallRemoteHold));
                    uccCallHold(mCallSessionId, isVideoCall);
                }
                break;
            case Hold:
                // Just Unhold Second Call (which is saved already)
                FileLogUtils.d(TAG, "uccCallSwap(): Hold Active Call: " + (isActiveCallOnHold ? "SUCCESS!" : "FAILURE!")
                        + " RemoteHold: " + isActiveCallRemoteHold);

                // Both calls must be held to go on to the unhold. Otherwise the flags go straight
                // to the UnHold report, where a failed hold gives success false.
                if (isActiveCallOnHold && isHeldCallOnHold) {
                    // Now stored under the other call, because onUnHoldStatusChanged waits for
                    // that call's unhold status.
                    mSwapCallSessionMapping.put(mSecondCallSessionId, mCallSessionId);
                    mSwapCallStatusMapping.put(mCallSessionId, new Pair<>(isActiveCallOnHold, isActiveCallRemoteHold));
                    uccCallUnhold(mSecondCallSessionId);
                } else {
                    uccCallSwap(mCallSessionId, mSecondCallSessionId, isVideoCall, isActiveCallOnHold, isActiveCallRemoteHold, isHeldCallOnHold, isHeldCallRemoteHold, SwapState.UnHold);
                }
                break;
            case UnHold:
                // Success needs the first call held and the second either no longer held or held
                // only from the remote side. Example: active held and second unheld gives true;
                // active not held gives false whatever the second call does.
                boolean success = (isActiveCallOnHold && !isHeldCallOnHold) ||
                        (isActiveCallOnHold && isHeldCallRemoteHold);
                FileLogUtils.d(TAG, "uccCallSwap(): " + success + ", UnHold Held Call: " + (isHeldCallOnHold ? "FAILURE!" : "SUCCESS!") + " HeldCallRemoteHold: " + isHeldCallRemoteHold);
                // The IDs are reported in reverse order, the formerly held call first, both
                // translated to app-side IDs.
                mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwapCnfIntent(getTempCallSessionId(mSecondCallSessionId), getTempCallSessionId(mCallSessionId),
                        success, isHeldCallOnHold, isActiveCallOnHold));
                break;
            default:
                FileLogUtils.d(TAG, "uccCallSwap(): InValid SwapState: " + swapState);
                break;
        }
    }

    /**
     * The result is reported through onBlindCallTransferConfirmed.
     */
    public void uccCallBlindTransferReq(String mCallSessionId, String strURI) {
        FileLogUtils.i(TAG, "uccCallBlindTransferReq() uri: " + strURI + " mCallSessionId:" + mCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().blindCallTransfer(getAccount(), getActualCallSessionId(mCallSessionId), strURI);
    }

    /**
     * Both calls are translated to SDK IDs; the confirmation arrives in
     * onConsultCallTransferConfirmed.
     */
    public void uccCallConsultTransferReq(String mActiveCallSessionId, String mHeldCallSessionId) {
        FileLogUtils.i(TAG, "uccCallConsultTransferReq() activeCallSessionId " + mActiveCallSessionId + " mHeldCallSessionId " + mHeldCallSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().consultCallTransfer(getAccount(), getActualCallSessionId(mActiveCallSessionId), getActualCallSessionId(mHeldCallSessionId));
    }

    /**
     * Moves the call to the device named by mInstanceId; onSwitchDeviceConfirmed and
     * onSwitchDeviceRequestStatus report back.
     */
    public void uccSwitchDeviceReq(final String mCallSessionId, final String mInstanceId) {
        FileLogUtils.i(TAG, "uccSwitchDevice() mCallSessionId " + mCallSessionId + " instanceId " + mInstanceId);
        com.norlerel.sdk.api.CallManager.getInstance().switchDevice(getAccount(), getActualCallSessionId(mCallSessionId), mInstanceId);
    }

    /**
     * Only each participant's URI is sent. The conference is created under confCallID by extending
     * the call callIDToExtend, and onMergeCallConfirmed reports the result.
     */
    public void uccAudioConfStart(final ArrayList<ConferenceParticipant> conferenceParticipants, final String callIDToExtend, final StringBuffer confCallID, final String lineID) {
        FileLogUtils.i(TAG, "uccAudioConfStart() conferenceParticipants: " + conferenceParticipants + " lineID : " + lineID);
        ArrayList<String> participants = new ArrayList<>();
        for (ConferenceParticipant confParticipant : conferenceParticipants) {
            participants.add(confParticipant.getUri());
        }
        FileLogUtils.d(TAG, "uccAudioConfStart(): conferenceParticipants: " + participants + " originatorAddress:" + lineID + " confCallID: " + confCallID.toString()
                + " callIDToExtend: " + getActualCallSessionId(callIDToExtend));

        com.norlerel.sdk.api.CallManager.getInstance().mergeCall(getAccount(), participants, lineID, confCallID.toString(), getActualCallSessionId(callIDToExtend));
    }

    /**
     * Sends one SDK request per participant, all for the same conference ID, so an empty list
     * sends nothing. sessionId is translated but conferenceSessionID is not, and lineInfo is only
     * logged.
     */
    public void uccAudioConfAddParticipant(ArrayList<String> participant, String conferenceSessionID, String sessionId, String lineInfo) {
        FileLogUtils.i(TAG, "uccAudioConfAddParticipant() conferenceSessionID:" + conferenceSessionID + " sessionId:" + sessionId + " lineInfo : " + lineInfo);
        for (String p : participant) {
            FileLogUtils.i(TAG, "uccAudioConfAddParticipant() add participant:" + p);
            com.norlerel.sdk.api.CallManager.getInstance().addParticipantToConf(getAccount(), p, conferenceSessionID, getActualCallSessionId(sessionId));
        }
    }

    /**
     * Here the conference ID is the one translated; sessionId and lineInfo are only logged.
     */
    public void uccAudioConfRemoveParticipant(final String participant, final String conferenceSessionID, final String sessionId, final String lineInfo) {
        FileLogUtils.i(TAG, "uccAudioConfRemoveParticipant() remove participant:" + participant + " conferenceSessionID:" + conferenceSessionID + " sessionId:" + sessionId + " lineInfo : " + lineInfo);
        com.norlerel.sdk.api.CallManager.getInstance().removeParticipantFromConf(getAccount(), participant, getActualCallSessionId(conferenceSessionID));
    }

    /**
     * The SDK receives callerPhoneNum before callerPhoneNumber, the reverse of this method's
     * parameter order.
     */
    public void uccCMCallTransfer(String callerPhoneNumber, String callerPhoneNum, String ePrimaryCellPhoneNum) {
        FileLogUtils.i(TAG, "uccCMCallTranfer cgpn:" + callerPhoneNumber + " cdpn:" + callerPhoneNum + " remoteparty:" + ePrimaryCellPhoneNum);
        com.norlerel.sdk.api.CallManager.getInstance().cellularCallTransfer(getAccount(), callerPhoneNum, callerPhoneNumber, ePrimaryCellPhoneNum);
    }

    /**
     * lineID is turned into a +1 number: "+15551234567" stays as is, "15551234567" gains "+",
     * "5551234567" gains "+1", and null stays null. The display name comes from the line matching
     * cdPn, else cdPn itself. Results arrive in onGetIMRNConfirmed and onGetIMRNStatusChanged.
     */
    public void uccGetImrn(final String cgPn, final String cdPn, final String lineID, final String latitude, final String longitude, final String radius, boolean isVideoCall) {
        FileLogUtils.i(TAG, "uccGetImrn => CgPn: " + cgPn + " CdPn: " + cdPn + " Line: " + lineID + " lat: " + latitude + " long: " + longitude + " radius: " + radius);
        String line = null;
        if (lineID != null) {
            if (!lineID.startsWith("+1")) {
                if (lineID.startsWith("1"))
                    line = "+" + lineID;
                else
                    line = "+1" + lineID;
            } else {
                line = lineID;
            }
        }
        ICall.CallType type = isVideoCall ? ICall.CallType.VIDEO_CALL : ICall.CallType.AUDIO_CALL;
        String lineName;

        Line numberLine = Lines.getInstance(mContext).getLineByLineId(cdPn);
        if (numberLine != null && numberLine.name != null) {
            lineName = numberLine.name;
        } else {
            lineName = cdPn;
        }
        com.norlerel.sdk.api.CallManager.getInstance().getIMRN(getAccount(), cdPn, cgPn, line, latitude, longitude, radius, "<cl:country>US</cl:country>", type, lineName);
    }

    /**
     * Digits are sent one at a time: each one waits in the call's queue until onDialDTMFConfirmed
     * arrives for the previous one.
     */
    public void uccCallDtmfReq(String mCallSessionId, char digit) {
        FileLogUtils.i(TAG, "uccCallDtmfReq : sessionId : " + mCallSessionId + ", digit: " + digit);
        String actualCallSessionId = getActualCallSessionId(mCallSessionId);
        // Queue the digit so that DTMF requests of a call are processed one after another
        linkedRequest.addToLinkedRequest(actualCallSessionId, Arrays.asList(new Serializable[]{digit, actualCallSessionId}), LinkedRequest.Request.Dtmf);
    }

    /**
     * The whole string goes in one SDK request, outside the digit queue; its result is only logged
     * in onDialDTMFSequenceConfirmed.
     */
    public void uccCallDtmfReq(String mCallSessionId, String digits) {
        FileLogUtils.i(TAG, "uccCallDtmfReq : sessionId : " + mCallSessionId + ", digits: " + digits);
        com.norlerel.sdk.api.CallManager.getInstance().dialDTMFSequence(getAccount(), getActualCallSessionId(mCallSessionId), digits);
    }

    /**
     * The code is used both as the remote address and as the call ID of a USSD call; the response
     * arrives in onUSSDResponseRecieved.
     */
    public void uccUssdCodeReq(String ussdCode, String lineInfo) {
        Line line = Lines.getInstance(mContext).getLineByLineId(lineInfo);
        String lineName = line != null && line.name != null ? line.name : lineInfo;
        FileLogUtils.i(TAG, "uccUssdCodeReq() code:" + ussdCode + " lineInfo:" + lineInfo);
        com.norlerel.sdk.api.CallManager.getInstance().makeCall(getAccount(), ussdCode, lineInfo, ussdCode, ICall.CallType.USSD_CALL, lineName);
    }

    /**
     * Ends the SDK's CM call for the account; no call ID is passed.
     */
    public void endCMCall() {
        FileLogUtils.i(TAG, "endCMCall()");
        com.norlerel.sdk.api.CallManager.getInstance().endCMCall(getAccount());
    }

    /**
     * Views come from the media manager; AttachVideoUI binds them to a call.
     */
    public static LinearLayout getLocalView() {
        return MediaManager.getInstance().getLocalView();
    }

    public static LinearLayout getRemoteView() {
        return  MediaManager.getInstance().getRemoteView();
    }

    /**
     * Attaches the local and remote views to the call's SDK ID; uccDetachAndDropVideo undoes this.
     */
    public void AttachVideoUI(LinearLayout localView, LinearLayout remoteView, String mCallSessionId) {
        FileLogUtils.i(TAG, "AttachVideoUI() ");
        MediaManager.getInstance().AttachVideoUI(mContext, localView, remoteView, getActualCallSessionId(mCallSessionId));
    }

    public void uccFlipCamera(String mCallSessionId){
        MediaManager.getInstance().flipCamera(getActualCallSessionId(mCallSessionId));
    }

    /**
     * The result arrives in onCallDowngradeConfirmed, which detaches the video on success.
     */
    public void uccCallDowngrade(String callSessionId) {
        FileLogUtils.i(TAG, "uccCallDowngrade() ");
        com.norlerel.sdk.api.CallManager.getInstance().downgradeToAudio(getAccount(), getActualCallSessionId(callSessionId));
    }

    /**
     * Answers an upgrade request reported by onCallUpgradeReceived with isAccepted.
     */
    public void uccAllowUpgrade(boolean isAccepted, String callSessionId) {
        FileLogUtils.i(TAG, "handleAllowCallUpgrade callSessionId :" + callSessionId);
        com.norlerel.sdk.api.CallManager.getInstance().allowUpgrade(getAccount(), getActualCallSessionId(callSessionId), isAccepted);
    }

    /**
     * A success confirmation is broadcast right after the request, with the app-side ID. A failed
     * upgrade shows up in onCallUpgradeConfirmed, which drops the video.
     */
    public void uccCallUpgrade(String callSessionId) {
        FileLogUtils.i(TAG, "uccCallAddVideo() ");
        com.norlerel.sdk.api.CallManager.getInstance().upgradeToVideo(getAccount(), getActualCallSessionId(callSessionId));
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoCnfIntent(callSessionId, true));
    }

    /**
     * The two arguments act separately, and either may be null: the first detaches the video views
     * by SDK ID, the second broadcasts a video-dropped indication by app-side ID. Callbacks pass
     * the SDK ID to both. For example, onCallDowngradeStatusChanged passes only the second and so
     * detaches nothing, while onReceivedCallEnded passes only the first.
     */
    public void uccDetachAndDropVideo(String mCallSessionId, String tempmCallSessionId) {
        FileLogUtils.i(TAG, "uccDetachAndDropVideo(" + mCallSessionId + ", " + tempmCallSessionId + ") : "
                        + "uccDetachAndDropVideo(" + getActualCallSessionId(mCallSessionId) + ", " + getTempCallSessionId(tempmCallSessionId) + ")");
        if (mCallSessionId != null) {
            MediaManager.getInstance().DetachVideoUI(getActualCallSessionId(mCallSessionId));
        }

        if (tempmCallSessionId != null) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoDroppedIndIntent(getTempCallSessionId(tempmCallSessionId)));
        }
    }

    /**
     * The ID is looked up in the SDK's call table as given, with no temporary-to-SDK translation.
     */
    public static boolean isCallIdPresent(String mCallSessionId) {
        CallObject callObj = (CallObject) CallUtils.getCallObjFromHash(mCallSessionId);
        if (callObj == null)
            return false;
        else
            return true;
    }

    /**
     * The count is kept by the SDK, not by the maps here.
     */
    public static int getCallCount() {
        return CallUtils.getCallCount();
    }


    /**
     * The start confirmation carries the temporary ID and the numbers taken from the URIs. On
     * failure nothing becomes pending, so no mapping is ever made for that call.
     */
    @Override
    public void onCallConfirmed(String callId, String callerURI, boolean isVideo, String lineId, boolean secondCall, boolean isEmergencyCall, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallConfirmed. isSuccess:" + isSuccess + " tempCallID:" + callId + " remoteUri:" + callerURI + " lineId:" + lineId + " isVideo:" + isVideo + " secondCall:" + secondCall + " isEmergencyCall:" + isEmergencyCall);
        // callId here is the temporary ID. On success it stays pending until the next status
        // callback binds it to the actual ID.
        if (isSuccess)
            mLastOutgoingCallID = callId;
        String remoteNumber = Utils.Number.extractOnlyNumberFromUri(callerURI);
        String lineID = Utils.Number.extractOnlyNumberFromUri(lineId);
        FileLogUtils.i(TAG, "onCallConfirmed remoteUri:"+remoteNumber+" lineId:"+lineID);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumber, isVideo, isSuccess, callId, lineID, secondCall, isEmergencyCall));
    }

    /**
     * Binding happens on the first status of 100 or more with a non-empty ID, while a temporary ID
     * is pending and not yet mapped. Example: with tmp-1 pending, status 180 for sdk-9 maps
     * tmp-1↔sdk-9, clears the pending ID and broadcasts 180 for tmp-1. Every status is broadcast,
     * and 200 also sends an active indication.
     */
    @Override
    public void onCallStatusChanged(String callId, int statusCode) {
        FileLogUtils.i(TAG, "onCallStatusChanged callID:" + callId + " statusCode:" + statusCode);

        if (statusCode >= 100 && !TextUtils.isEmpty(callId)) {
            if (!TextUtils.isEmpty(mLastOutgoingCallID) && mOutgoingTempCallIdMapping.get(mLastOutgoingCallID) == null) {
                FileLogUtils.i(TAG, "onCallStatusChanged Adding call mapping: temp-callID:" + mLastOutgoingCallID + " actual-callID:" + callId);
                mOutgoingTempCallIdMapping.put(mLastOutgoingCallID, callId);
                mOutgoingActualCallIdMapping.put(callId, mLastOutgoingCallID);
                mLastOutgoingCallID = null;
            }
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallStatusCodeIndIntent(getTempCallSessionId(callId), statusCode));
        if (statusCode == 200) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallActiveIndIntent(getTempCallSessionId(callId), null));
        }
    }

    /**
     * All three connected callbacks report the handoff as completed for the app-side ID;
     * onCallReconnecting reports it as trying.
     */
    @Override
    public void onCallConnected(String callId) {
        FileLogUtils.i(TAG, "onCallConnected callID:" + callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getHandoffStatusIndIntent("completed", getTempCallSessionId(callId)));
    }

    @Override
    public void onVideoCallConnected(String callId) {
        FileLogUtils.i(TAG, "onVideoCallConnected strCallId:" + callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getHandoffStatusIndIntent("completed", getTempCallSessionId(callId)));
    }

    @Override
    public void onReceivedCallConnected(String callId, boolean isVideo) {
        FileLogUtils.i(TAG, "onReceivedCallConnected callID:" + callId + ", isVideo: " + isVideo);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getHandoffStatusIndIntent("completed", getTempCallSessionId(callId)));
    }

    @Override
    public void onCallReconnecting(String callId, boolean isVideo) {
        FileLogUtils.i(TAG, "onCallReconnecting callID:" + callId + " isVideo:" + isVideo);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getHandoffStatusIndIntent("trying", getTempCallSessionId(callId)));
    }

    @Override
    public void onCallMediaReceived(String callId) {
        FileLogUtils.i(TAG, "onCallMediaReceived callID:" + callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallMediaActiveIndIntent(getTempCallSessionId(callId)));
    }

    /**
     * Both addresses are reduced to bare numbers. The receiver is then formatted to E.164 for the
     * US and its '+' removed to find the line. Example: receiver 5551234567 → +15551234567 →
     * 15551234567. If formatting returns null, the unformatted number is used.
     */
    @Override
    public void onEarlyReceivedNewCall(String callerURI, String callerName, String callId, String receiverName, String tnValidationStatus) {
        FileLogUtils.i(TAG, "onEarlyReceivedNewCall remoteUri:" + callerURI + " remoteName:" + callerName + " callID:" + callId + " receivername:" + receiverName + " verificationStatus:" + tnValidationStatus);
        String remoteUri = Utils.Number.extractNumberFromUriWithDomain(callerURI);
        String receiver = Utils.Number.extractNumberFromUriWithDomain(receiverName);

        remoteUri = Utils.Number.extractOnlyNumberFromUri(remoteUri);
        receiver = Utils.Number.extractOnlyNumberFromUri(receiver);

        FileLogUtils.d(TAG, "onEarlyReceivedNewCall() ==>> remoteUri:" + remoteUri + " receiverName: " + receiver);

        String formattedNumber = PhoneNumberUtils.formatNumberToE164(receiver, "US");
        String plusRemovedNumber = formattedNumber != null ? formattedNumber.replaceAll("\\+", "") : receiver;

        FileLogUtils.d(TAG, "onEarlyReceivedNewCall() ==>> receiverName: " + plusRemovedNumber + " formattedNumber: " + formattedNumber);

        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(plusRemovedNumber);

        // When the line is found and its dndState is 0, the call is rejected with code 409 through
        // a broadcast request, and no incoming-call indication is sent.
        if (line != null && line.dndState == 0) {
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(callId,409));
            return;
        }

        // canVerify is true only for the exact status "TN-Validation-Passed"; null or empty gives
        // false.
        boolean canVerify = false;
        if (!TextUtils.isEmpty(tnValidationStatus)) {
            canVerify = TextUtils.equals(tnValidationStatus, "TN-Validation-Passed");
        }

        // The call ID is passed without translation; the video flag is false here and true in the
        // video variant.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri,callId, false, plusRemovedNumber, canVerify, callerName, false));
    }

    /**
     * Unlike the early callback, only the ID and the video flag are broadcast.
     */
    @Override
    public void onReceivedNewCall(String callerURI, String callerName, String callId, String receiverName, String tnValidationStatus) {
        FileLogUtils.i(TAG, "onReceivedNewCall remoteUri:" + callerURI + " remoteName:" + callerName + " callID:" + callId + " receiverName:" + receiverName + " verificationStatus:" + tnValidationStatus);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getIncomingCallRcvIntent(getTempCallSessionId(callId),false));
    }

    /**
     * Same steps as onEarlyReceivedNewCall, with the video flag set in the indication.
     */
    @Override
    public void onEarlyReceivedNewVideoCall(String callerURI, String callerName, String callId, String receiverName, String tnValidationStatus) {
        FileLogUtils.i(TAG, "onEarlyReceivedNewVideoCall remoteUri:" + callerURI + " remoteName:" + callerName + " callID:" + callId + " receivername: " + receiverName + " verificationStatus:" + tnValidationStatus);
        String remoteUri =  Utils.Number.extractNumberFromUriWithDomain(callerURI);
        String receiver =  Utils.Number.extractNumberFromUriWithDomain(receiverName);

        remoteUri = Utils.Number.extractOnlyNumberFromUri(remoteUri);
        receiver = Utils.Number.extractOnlyNumberFromUri(receiver);

        FileLogUtils.d(TAG, "onEarlyReceivedNewVideoCall() ==>> remoteUri:" + remoteUri + " receiverName: " + receiver);

        String formattedNumber = PhoneNumberUtils.formatNumberToE164(receiver, "US");
        String plusRemovedNumber = formattedNumber != null ? formattedNumber.replaceAll("\\+", "") : receiver;

        FileLogUtils.d(TAG, "onEarlyReceivedNewVideoCall() ==>> receiverName: " + plusRemovedNumber + " formattedNumber: " + formattedNumber);

        Line line = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(plusRemovedNumber);

        if (line != null && line.dndState == 0) {
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(callId,409));
            return;
        }

        boolean canVerify = false;
        if (!TextUtils.isEmpty(tnValidationStatus)) {
            canVerify = TextUtils.equals(tnValidationStatus, "TN-Validation-Passed");
        }

        mContext.sendBroadcast(UCCServiceIntent.Calls.getIncomingCallIndIntent(remoteUri,callId, true, plusRemovedNumber, canVerify, callerName, false));
    }

    @Override
    public void onReceivedNewVideoCall(String remoteUri, String remoteName, String callId, String receiverName, String tnValidationStatus) {
        FileLogUtils.i(TAG, "onReceivedNewVideoCall remoteUri:" + remoteUri + " remoteName:" + remoteName + " callID:" + callId + " receiverName: " + receiverName + " verificationStatus:" + tnValidationStatus);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getIncomingCallRcvIntent(getTempCallSessionId(callId), true));
    }

    /**
     * The temporary ID is looked up before both maps are cleared, so the ended indication still
     * names the call as the app knows it. Pending DTMF digits for the SDK ID are discarded and the
     * call notification is cancelled.
     */
    @Override
    public void onReceivedCallEnded(String callId, boolean isVideoCall, String errorMessage) {
        FileLogUtils.i(TAG, "onReceivedCallEnded callID:" + callId + " isVideo:" + isVideoCall + " reason:" + errorMessage);
        linkedRequest.clearLinkedRequestQueue(callId);
        String tempCallSessionId = getTempCallSessionId(callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndedIndIntent(tempCallSessionId));
        if (isVideoCall) {
            uccDetachAndDropVideo(callId, null);
        }
        NotificationMngr.getInstance().cancelCallNotification();
        mOutgoingActualCallIdMapping.remove(callId);
        mOutgoingTempCallIdMapping.remove(tempCallSessionId);
    }

    /**
     * Statistics and the error callbacks that follow are only logged.
     */
    @Override
    public void onReportStatisticsOfCalling(String callId, String callStats) {
        FileLogUtils.i(TAG, "onReportStatisticsOfCalling callID:"+callId+" callStatsJson:"+callStats);
    }

    @Override
    public void onConnectivityEventError(String callId, String errorMessage) {
        FileLogUtils.i(TAG, "onConnectivityEventError event:"+callId+" eventErrorCode:"+errorMessage);
    }

    @Override
    public void onReportCallsAPIErrorDetails(final String errorJson) {
        FileLogUtils.i(TAG, "Callback received onReportCallsAPIErrorDetails(): errorDetailsJson: "+ errorJson);
    }

    @Override
    public void onCallingRequestFailedHttpEventDetails(final String callId) {
        FileLogUtils.i(TAG, "Callback received onCallingRequestFailedHttpEventDetails(): httpEventJson: "+ callId);
    }

    /**
     * The confirmation uses the SDK's callId without translation. On failure an ended indication
     * follows after 500 ms. new Handler() binds to the calling thread's Looper, so this callback
     * must run on a thread that has one.
     */
    @Override
    public void onCallAcceptConfirmed(String callId, boolean isSuccess, String callerURI, boolean isVideo, String lineId) {
        FileLogUtils.i(TAG, "onCallAcceptConfirmed callID:" + callId + " isSuccess:" + isSuccess + " remoteUri:" + callerURI + " isVideo:" + isVideo + " lineId:" + lineId);
        String remoteNumber = Utils.Number.extractOnlyNumberFromUri(callerURI);
        String lineID = Utils.Number.extractOnlyNumberFromUri(lineId);
        FileLogUtils.i(TAG, "onCallAcceptConfirmed remoteUri:"+remoteNumber+" lineId:"+lineID);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallAcceptCnfIntent(callId, remoteNumber, isVideo, isSuccess, lineID));
        if (!isSuccess){
            final String mCallId = callId;
            new Handler().postDelayed(() -> mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndedIndIntent(mCallId)),500);
        }
    }

    /**
     * Passes callId without translation and the video flag as a string, where onCallStatusChanged
     * passes null.
     */
    @Override
    public void onReceivedCallActive(String callId, boolean isVideo) {
        FileLogUtils.i(TAG, "onReceivedCallActive callID:" + callId + " isVideo:" + isVideo);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallActiveIndIntent(callId, String.valueOf(isVideo)));
    }

    @Override
    public void onCallRejectConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallRejectConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRejectCnfIntent(getTempCallSessionId(callId), isSuccess));
    }

    /**
     * Clears the DTMF queue and, for video, the views. It then broadcasts using the reverse map
     * before removing that map's entry; the forward entry was already dropped in uccCallEnd.
     */
    @Override
    public void onCallEndConfirmed(String callId, boolean isSuccess, boolean isVideo) {
        FileLogUtils.i(TAG, "onCallEndConfirmed callID:" + callId + " isVideo:" + isVideo + " isSuccess:" + isSuccess);
        linkedRequest.clearLinkedRequestQueue(callId);
        if (isVideo) {
            uccDetachAndDropVideo(callId, null);
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(getTempCallSessionId(callId), isSuccess));
        mOutgoingActualCallIdMapping.remove(callId);
    }

    /**
     * If a hold-and-accept is pending for this call, the hold result becomes two confirmations:
     * the accept for the incoming call and the combined hold-and-accept, both carrying the hold's
     * isSuccess. Otherwise a plain hold confirmation is sent. Both entries are removed here, so
     * each hold-and-accept is reported once.
     */
    @Override
    public void onHoldConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onHoldConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        String tempCallSessionId = getTempCallSessionId(callId);

        Pair<String, String> mHoldAndAcceptPair = mHoldAndAcceptCallMapping.remove(tempCallSessionId);
        if (mHoldAndAcceptPair != null) {
            Pair<String, Boolean> mAcceptPair = mAcceptCallMapping.remove(mHoldAndAcceptPair.second);
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallAcceptCnfIntent(mHoldAndAcceptPair.second, mAcceptPair.first, mAcceptPair.second, isSuccess, mHoldAndAcceptPair.first));
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHoldAndAcceptCnfIntent(tempCallSessionId, mHoldAndAcceptPair.second, mAcceptPair.first, mAcceptPair.second, isSuccess, mHoldAndAcceptPair.first));
        } else {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHoldCnfIntent(tempCallSessionId, isSuccess));
        }
    }

    /**
     * Held means "ok", locally held or remotely held, in any case; null or any other text counts
     * as not held. When a swap waits on this call, the next step runs with this call as the active
     * one, its remote-hold flag false, and the other call's saved flags.
     */
    @Override
    public void onHoldStatusChanged(String callId, String errorMessage) {
        FileLogUtils.i(TAG, "onHoldStatusChanged callID:" + callId + " status:" + errorMessage);
        boolean isHeld = errorMessage != null && (errorMessage.equalsIgnoreCase("ok")
                || errorMessage.equalsIgnoreCase(LOCALLY_HELD_STATUS)
                || errorMessage.equalsIgnoreCase(REMOTELY_HELD_STATUS));
        String tempCallSessionId = getTempCallSessionId(callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHeldStatusIndIntent(tempCallSessionId, isHeld, errorMessage));
        String mSecondCallSessionId = mSwapCallSessionMapping.remove(tempCallSessionId);
        if (mSecondCallSessionId != null) {
            Pair<Boolean, Boolean> mSwapCallStatus = mSwapCallStatusMapping.remove(mSecondCallSessionId);
            uccCallSwap(tempCallSessionId, mSecondCallSessionId, false, isHeld, false, mSwapCallStatus.first, mSwapCallStatus.second, SwapState.Hold);
        }
    }

    /**
     * Sends a plain confirmation only; swaps advance on onUnHoldStatusChanged instead.
     */
    @Override
    public void onUnHoldConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onUnHoldConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        String tempCallSessionId = getTempCallSessionId(callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldCnfIntent(tempCallSessionId, isSuccess));
    }

    /**
     * Unheld means "ok" in any case. A remotely-held status is matched with exact case and
     * suppresses the unheld indication, yet a waiting swap still advances. Here the mapped value
     * is the swap's first call, so it is passed as the active call with its saved flags, and this
     * call as the second, counted as held when not unheld.
     */
    @Override
    public void onUnHoldStatusChanged(String callId, String errorMessage) {
        FileLogUtils.i(TAG, "onUnHoldStatusChanged callID:" + callId + " status:" + errorMessage);
        boolean isUnheld = errorMessage != null && (errorMessage.equalsIgnoreCase("ok"));
        String tempCallSessionId = getTempCallSessionId(callId);
        boolean isRemotelyHeld = TextUtils.equals(errorMessage, REMOTELY_HELD_STATUS);
        if (!isRemotelyHeld) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnHeldStatusIndIntent(isUnheld, tempCallSessionId));
        }

        String mSecondCallSessionId = mSwapCallSessionMapping.remove(tempCallSessionId);
        if (mSecondCallSessionId != null) {
            Pair<Boolean, Boolean> mSwapCallStatus = mSwapCallStatusMapping.remove(mSecondCallSessionId);
            uccCallSwap(mSecondCallSessionId, tempCallSessionId, false, mSwapCallStatus.first, mSwapCallStatus.second, !isUnheld, isRemotelyHeld, SwapState.UnHold);
        }
    }

    /**
     * Mute results carry only the outcome; the call ID is not forwarded.
     */
    @Override
    public void onCallMuteConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallMuteConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallMuteCnfIntent(isSuccess));
    }

    @Override
    public void onCallUnMuteConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallUnMuteConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteCnfIntent(isSuccess));
    }

    /**
     * Hold and unhold received for the call are forwarded with the app-side ID.
     */
    @Override
    public void onHoldReceived(String callId) {
        FileLogUtils.i(TAG, "onHoldReceived callID:" + callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHeldIndIntent(getTempCallSessionId(callId)));
    }

    @Override
    public void onUnHoldReceived(String callId) {
        FileLogUtils.i(TAG, "onUnHoldReceived callID:" + callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnHeldIndIntent(getTempCallSessionId(callId)));
    }

    /**
     * Only logged; the app's hold-and-accept confirmation comes from onHoldConfirmed.
     */
    @Override
    public void onHoldAndAcceptConfirmed(String heldCallID, String incomingCallID, String remoteUri, String lineId, boolean isHoldSuccess, boolean isAcceptSuccess) {

        boolean success = (isHoldSuccess && isAcceptSuccess) ? true : false;
        FileLogUtils.i(TAG, "onHoldAndAcceptConfirmed : heldCallID: " + heldCallID + " incomingCallID : " + incomingCallID +
                " remoteUri : " + remoteUri + " lineId : " + lineId + " isHoldSuccess : " + isHoldSuccess + " isAcceptSuccess : " + isAcceptSuccess + " success : " + success);
    }

    /**
     * The ended call's ID is translated, but the incoming call's ID goes into the confirmation
     * untranslated. An active indication for the incoming call follows only when both the end and
     * the accept succeeded.
     */
    @Override
    public void onEndAndAcceptConfirmed(String endCallID, String incomingCallID, String remoteUri, String lineId, boolean isEndSuccess, boolean isAcceptSuccess) {
        FileLogUtils.i(TAG, "onEndAndAcceptConfirmed : endCallID: " + endCallID + " incomingCallID : " + incomingCallID +
                " remoteUri : " + remoteUri + " lineId : " + lineId + " isEndSuccess : " + isEndSuccess + " isAcceptSuccess : " + isAcceptSuccess);
        String remoteNumber = Utils.Number.extractOnlyNumberFromUri(remoteUri);
        String lineID = Utils.Number.extractOnlyNumberFromUri(lineId);
        FileLogUtils.i(TAG, "onEndAndAcceptConfirmed remoteUri:"+remoteNumber+" lineId:"+lineID);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndAndAcceptCnfIntent(getTempCallSessionId(endCallID), incomingCallID, remoteNumber, isEndSuccess, isAcceptSuccess, lineID));
        if (isEndSuccess && isAcceptSuccess) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallActiveIndIntent(getTempCallSessionId(incomingCallID), null));
        }
    }


    /**
     * Result of the single-request uccCallSwap; success is reported only when both the hold and
     * the unhold succeeded.
     */
    @Override
    public void onSwapConfirmed(String activeCallID, String secondCallID, boolean isHoldSuccess, boolean isUnHoldSuccess) {
        FileLogUtils.i(TAG, "onSwapConfirmed : activeCallID: " + activeCallID + " heldCallID: " + secondCallID +
                " isHoldSuccess: " + isHoldSuccess + " isUnHoldSuccess: " + isUnHoldSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwapCnfIntent(
                getTempCallSessionId(activeCallID), getTempCallSessionId(secondCallID), (isHoldSuccess && isUnHoldSuccess) ? true : false));

    }

    @Override
    public void onAddCallConfirmed(String callId, String addCallID, String remoteUri, boolean isVideo, String lineId, boolean secondCall, boolean isEmergencyCall, boolean isHoldSuccess, boolean isSuccess) {
        FileLogUtils.i(TAG, "onAddCallConfirmed. isAddCallSuccess:" + isSuccess + " tempCallID:" + callId + " remoteUri:" + remoteUri + " lineId:" + lineId + " isVideo:" + isVideo + " secondCall:" + secondCall + " isEmergencyCall:" + isEmergencyCall + " isHoldSuccess:" + isHoldSuccess + " heldCallID:" + addCallID);
        // Like onCallConfirmed, leaves the new call's temporary ID pending for the next status
        // callback when the call was added.
        if (isSuccess)
            mLastOutgoingCallID = callId;

        String remoteNumber = Utils.Number.extractOnlyNumberFromUri(remoteUri);
        String lineID = Utils.Number.extractOnlyNumberFromUri(lineId);
        FileLogUtils.i(TAG, "onAddCallConfirmed remoteUri:" + remoteNumber + " lineId:" + lineID);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(remoteNumber, isVideo, isSuccess, callId, lineID, secondCall, isEmergencyCall));

    }


    /**
     * Blind and consult transfer confirmations share one intent, keyed by the app-side ID.
     */
    @Override
    public void onBlindCallTransferConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onBlindCallTransferConfirmed : callID: " + callId + " isSuccess : " + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(getTempCallSessionId(callId), isSuccess));
    }

    /**
     * For CM transfers and CM device switches, only failures are broadcast, as a transfer status
     * of false.
     */
    @Override
    public void onCMBlindCallTransferConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCMBlindCallTransferConfirmed : callID: " + callId + " isSuccess : " + isSuccess);
        if (!isSuccess) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCMCallTransferStatusIntent(false));
        }
    }

    @Override
    public void onConsultCallTransferConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onConsultCallTransferConfirmed : heldCallID: " + callId + " isSuccess : " + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallTransferCnfIntent(getTempCallSessionId(callId), isSuccess));
    }

    /**
     * Only failures are broadcast, as status "fail"; onSwitchDeviceRequestStatus reports its
     * failures the same way.
     */
    @Override
    public void onCallTransferRequestStatus(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallTransferRequestStatus : callID: " + callId + " isSuccess: " + isSuccess);

        if (!isSuccess) {
            // Send call transfer failure status
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallTransferStatusIntent(getTempCallSessionId(callId), "fail"));
        }
    }

    @Override
    public void onSwitchDeviceRequestStatus(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onSwitchDeviceRequestStatus : callID: " + callId + " isSuccess: " + isSuccess);
        if (!isSuccess)
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallTransferStatusIntent(getTempCallSessionId(callId), "fail"));
    }

    @Override
    public void onSwitchDeviceConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onSwitchDeviceConfirmed : callID: " + callId + " isSuccess : " + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwitchDeviceCnfIntent(getTempCallSessionId(callId), isSuccess));
    }

    @Override
    public void onCMSwitchDeviceConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCMSwitchDeviceConfirmed : callID: " + callId + " isSuccess : " + isSuccess);
        if (!isSuccess) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCMCallTransferStatusIntent(false));
        }
    }

    @Override
    public void onCallTransferStatus(String callId, String status) {
        FileLogUtils.i(TAG, "onCallTransferStatus : callID: " + callId + " status : " + status);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallTransferStatusIntent(getTempCallSessionId(callId), status));
    }

    /**
     * Any status other than "fail" counts as success.
     */
    @Override
    public void onCMCallTransferStatus(String callId, String status) {
        FileLogUtils.i(TAG, "onCMCallTransferStatus : callID: " + callId + " status : " + status);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCMCallTransferStatusIntent(!status.equals("fail")));
    }

    @Override
    public void onGetIMRNConfirmed(String cdPn, String cgPn, boolean isSuccess, boolean isVideo) {
        FileLogUtils.i(TAG, "onGetIMRNConfirmed => CgPn: " + cgPn + " CdPn: " + cdPn + " isSuccess: " + isSuccess + " isVideo: " + isVideo);
        mContext.sendBroadcast(UCCServiceIntent.IMRN.getIMRNCnfIntent(cgPn, cdPn, isSuccess, isVideo));
    }

    @Override
    public void onGetIMRNStatusChanged(String imrn, String status) {
        FileLogUtils.i(TAG, "onGetIMRNStatusChanged => Imrn: " + imrn + " Status: " + status);
        mContext.sendBroadcast(UCCServiceIntent.IMRN.getIMRNReceivedRespInd(imrn, status));
    }

    @Override
    public void onMergeCallConfirmed(String confCallID, ArrayList<String> conferenceParticipants, String lineID, boolean isSuccess) {

        FileLogUtils.i(TAG, "onMergeCallConfirmed : callId: " + confCallID + " status : " + isSuccess + " conferenceParticipants: " + conferenceParticipants);

        ArrayList<ConferenceParticipant> participants = new ArrayList<>();
        for (String p : conferenceParticipants) {
            lineID = Utils.Number.extractOnlyNumberFromUri(lineID);
            String originator = lineID;
            String participant = Utils.Number.extractOnlyNumberFromUri(p);
            FileLogUtils.d(TAG, "onMergeCallConfirmed : participant : " + participant + " originatorAddress : " + originator);
            if (PhoneNumberUtils.compare(originator, participant))
                continue;
            ConferenceParticipant cp = new ConferenceParticipant(participant, participant);
            participants.add(cp);
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getUccAudioConfStartCnfIntent(participants, getTempCallSessionId(confCallID), lineID, isSuccess));
    }


    /**
     * Only status 200 is forwarded; other conference statuses are only logged.
     */
    @Override
    public void onConfStatusChanged(String callId, int statusCode) {
        FileLogUtils.i(TAG, "onConfStatusChanged callID:" + callId + " statusCode:" + statusCode);
        if (statusCode == 200) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallStatusCodeIndIntent(getTempCallSessionId(callId), statusCode));
        }
    }

    /**
     * Lists of two or fewer entries are ignored. The entries kept are those in status Connected or
     * Hold that are not the originator, each stored by bare number with its resource URL as URI.
     * Example: an originator plus two connected entries gives three entries and two kept, so merge
     * success is broadcast before the participant update.
     */
    @Override
    public void onConferenceParticipantInfo(String lineID, List<ConfParticipant> participantInfoList) {
        FileLogUtils.i(TAG, "onConferenceParticipantInfo callID: " + lineID + " participantInfoList: " + participantInfoList);
        int confState = participantInfoList.size();
        if (confState <= 2)
            return;
        ArrayList<ConferenceParticipant> participantList = new ArrayList<>();

        for (ConfParticipant confParticipant : participantInfoList) {
            FileLogUtils.i(TAG, "onConferenceParticipantInfo ConfParticipant status : " + confParticipant.status + ", Address: " + confParticipant.address + ", Resource URL: " + confParticipant.resourceURL + ", Originator: " + confParticipant.isOriginator);
            if ((TextUtils.equals(confParticipant.status, "Connected")
                    || TextUtils.equals(confParticipant.status, "Hold")) && !Boolean.valueOf(confParticipant.isOriginator)) {

                ConferenceParticipant participant = new ConferenceParticipant(Utils.Number.extractOnlyNumberFromUri(confParticipant.address));
                participant.setIsInvited(true);
                participant.setUri(confParticipant.resourceURL);
                participant.setStatus(confParticipant.status);
                participantList.add(participant);
                FileLogUtils.i(TAG, "onConferenceParticipantInfo ConfParticipant status : " + participant.getStatus() + ", Address: " + participant.getId() + ", Resource URL: " + participant.getUri());
            }
        }
        FileLogUtils.i(TAG, "onConferenceParticipantInfo participantList: " + participantList);

        // If Participant Size = 1 ==> Participants = (Original N1, Original N2, N3)
        if (participantInfoList.size() == 3 && participantList.size() >= 1) {
            FileLogUtils.d(TAG, "MergeSuccess ==> Participants Size: " + participantList.size());
            mContext.sendBroadcast(UCCServiceIntent.Calls.getMergeSuccessIntent());
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getUccConfParticipantUpdateIntent(participantList));
    }

    /**
     * Success broadcasts an upgrade indication with false, where onCallUpgradeReceived uses true;
     * failure detaches the views and reports the video dropped. onCallUpgradeStatusChanged does
     * the same.
     */
    @Override
    public void onCallUpgradeConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallUpgradeConfirmed callID: "+ callId+ " isSuccess "+isSuccess);
        if (isSuccess) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoUpgradeIndIntent(getTempCallSessionId(callId), false));
        } else {
            uccDetachAndDropVideo(callId, callId);
        }
    }

    @Override
    public void onCallUpgradeStatusChanged(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallUpgradeStatusChanged callID: "+ callId+ " isSuccess "+isSuccess);
        if (isSuccess) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoUpgradeIndIntent(getTempCallSessionId(callId), false));
        } else {
            uccDetachAndDropVideo(callId, callId);
        }
    }

    /**
     * Sends the confirmation first, then on success detaches the views and reports the drop.
     */
    @Override
    public void onCallDowngradeConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallDowngradeConfirmed callID:" + callId + " isSuccess:" + isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoCnfIntent(getTempCallSessionId(callId), isSuccess));
        if (isSuccess) {
            uccDetachAndDropVideo(callId, callId);
        }
    }

    /**
     * Only the drop is reported; the views are not detached here.
     */
    @Override
    public void onCallDowngradeStatusChanged(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onCallDowngradeStatusChanged callID:" + callId + " isSuccess " + isSuccess);
        if (isSuccess) {
            uccDetachAndDropVideo(null, callId);
        }
    }

    @Override
    public void onCallUpgradeReceived(String callId) {
        FileLogUtils.i(TAG, "onCallUpgradeReceived callID: "+ callId);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoUpgradeIndIntent(getTempCallSessionId(callId), true));
    }

    /**
     * A received downgrade needs no answer: the views are detached and the drop is reported at
     * once.
     */
    @Override
    public void onCallDowngradeReceived(String callId) {
        FileLogUtils.i(TAG, "onCallDowngradeReceived callID:" + callId);
        uccDetachAndDropVideo(callId, callId);
    }

    /* Unused callbacks, which make no impact on framework */
    @Override
    public void onCallTransferRemoteInfoUpdated(String callId, String remoteUri, String remoteName) {

    }
    @Override
    public void onFeedbackFormSubmitResult(String formId, String result, boolean isSuccess) {

    }

    /**
     * The queue key is passed through getActualCallSessionId. An SDK ID that is not a temporary
     * key stays the same, matching the key used when the digit was queued.
     */
    @Override
    public void onDialDTMFConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onDialDTMFConfirmed() callID: "+ callId+ " isSuccess: "+isSuccess+", "+this);
        // A digit that fails is dropped and not retried, so later digits are still sent. The queue
        // for the call is cleared when the call ends.
        if(!isSuccess) {
            FileLogUtils.i(TAG, "onDialDTMFConfirmed() digit failed, dropping it. callID: " + callId);
        }
        /*
            If DTMF request is processed then remove the request from Linked Request queue
         */
        linkedRequest.removeAndProcessFromLinkedRequest(getActualCallSessionId(callId));
    }

    @Override
    public void onDialDTMFSequenceConfirmed(String callId, boolean isSuccess) {
        FileLogUtils.i(TAG, "onDialDTMFSequenceConfirmed() callID: "+ callId+ " isSuccess: "+isSuccess+", "+this);
    }

    /**
     * An empty message is ignored. Only the sender and line numbers are forwarded, not the text,
     * and each is reduced only when not empty.
     */
    @Override
    public void onInboundMessageNotification(String destinationAddress, String message, String senderAddress) {
        FileLogUtils.i(TAG, "onInboundMessageNotification destinationAddress: "+destinationAddress+", message: "+message+", senderAddress: "+senderAddress);
        if (!TextUtils.isEmpty(message)) {
            String originator = senderAddress;
            String lineId = destinationAddress;
            if (!TextUtils.isEmpty(originator)) originator = Utils.Number.extractOnlyNumberFromUri(originator);
            if(!TextUtils.isEmpty(lineId)) lineId = Utils.Number.extractOnlyNumberFromUri(lineId);
            mContext.sendBroadcast(UCCServiceIntent.IMRN.getIMRNNatvieLineMsgNotInd(originator, lineId));
        }
    }

    @Override
    public void onAllowVideoUpgrade(String callId, boolean allow) {
        FileLogUtils.i(TAG, "onAllowVideoUpgrade callID: "+callId+", allow: "+allow);
    }

    /**
     * Removal results are only logged, while add results are broadcast with the app-side ID.
     */
    @Override
    public void onRemoveParticipantFromAdhocConfCnf(String callId, ArrayList<String> conferenceParticipants, String participant, boolean isSuccess) {
        FileLogUtils.i(TAG, "onRemoveParticipantFromAdhocConfCnf callID: "+callId+", conferenceParticipants: "+conferenceParticipants+", participant: "+participant+", isSuccess: "+isSuccess);
    }

    @Override
    public void onAddParticipantToAdhocConfCnf(String callId, ArrayList<String> conferenceParticipants, String participant, boolean isSuccess) {
        FileLogUtils.i(TAG, "onAddParticipantToAdhocConfCnf callID: "+callId+", conferenceParticipants: "+conferenceParticipants+", participant: "+participant+", isSuccess: "+isSuccess);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getAddParticipantConfCallStatusIntent(isSuccess, getTempCallSessionId(callId)));
    }

    /**
     * The response uses the SDK's ID without translation.
     */
    @Override
    public void onUSSDResponseRecieved(String callId, String data) {
        FileLogUtils.i(TAG, "onUSSDResponseRecieved callID: "+callId+" ussdResponseData:"+data);
        mContext.sendBroadcast(UCCServiceIntent.Calls.getUssdResponseReceivedInd(data, callId));
    }


    /**
     * LinkedRequest calls this for the head of a call's queue. elements holds the digit, then the
     * SDK ID, as built by uccCallDtmfReq; only the digit is used, with id as the call. Other
     * request types are ignored.
     */
    @Override
    public void onLinkedRequestProcess(String id, List elements, LinkedRequest.Request request) {
        FileLogUtils.i(TAG, "onLinkedRequestProcess() : Id : "+id+", elements: "+elements+", request: "+request+ ", "+this);
        if(elements.isEmpty()) return;
        switch (request) {
            case Dtmf:
                /*
                    Send DTMF request to the SDK
                 */
                Character dtmf = (Character) elements.get(0);
                com.norlerel.sdk.api.CallManager.getInstance().dialDTMF(getAccount(), id, dtmf);
                break;
            default:
                break;
        }
    }

    /**
     * Queue errors and completion are only logged.
     */
    @Override
    public void onLinkedRequestError(String id, String error) {
        FileLogUtils.i(TAG, "onLinkedRequestError : Id : "+id+", error: "+error+ ", "+this);
    }

    @Override
    public void onLinkedRequestFinish(String id, String message) {
        FileLogUtils.i(TAG, "onLinkedRequestFinish : Id : "+id+", message: "+message);
    }



    /**
     * Only logs; the listener registration and the maps are left as they are.
     */
    public void destroy() {
        FileLogUtils.d(TAG, "destroy");
    }

    /*
     * Test APIs
     */
    public Map<String, String> testGetSwapSessionMap() {
        // The test accessors return the live maps, so changes a test makes to them affect this
        // object.
        return mSwapCallSessionMapping;
    }
    public Map<String, Pair<Boolean, Boolean>> testGetSwapStatusMap() {
        return mSwapCallStatusMapping;
    }
    public Map<String, Pair<String,String>> testGetHoldAndAcceptMap() {
        return mHoldAndAcceptCallMapping;
    }
    public Map<String, Pair<String,Boolean>> testGetAcceptMap() {
        return mAcceptCallMapping;
    }

    /**
     * Parcelable methods: no special contents are reported, and writeToParcel writes nothing.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
