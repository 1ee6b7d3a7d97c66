package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import java.util.HashMap;

/**
 * Keeps per-session call details in callDetailInfoMap, keyed by session id, and tracks the active,
 * held and conference session ids. User actions become broadcasts through mContext, so mContext
 * must be set before any request method runs.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener{

    public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();

    private UCCSDKCallInteractor.Callback mCallback;

    /**
     * Its size is reported to callbacks as the number of calls.
     */
    public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<String, CallDetailInfo>();

    private boolean videoCallUpgradeEnabled;

    private String mHeldCallSessionId;

    private String mHoldAndAcceptCallId;

    private String mConfCallSessionId;

    //Audio state

    private IMedia.AUDIO_DEVICE_TYPE mCallAudioDeviceType;

    private Context mContext;

    private String mActiveCallSessionId;

    private boolean speakerEnabled;
    private boolean isCallConnectedToBlueTooth;

    @Override
    public void uccCallUnhold() {
        FileLogUtils.d(TAG, "uccCallUnhold() ==>> mActiveCallSessionId: "+mActiveCallSessionId);
        // Unholds the active session. If no call is active, a null id is passed on.
        uccCallUnhold(mActiveCallSessionId);
    }

    @Override
    public void uccCallHold(String sessionId) {
        // The local hold is marked as in progress only. setOnHold is left to updateHoldStatus once
        // the result arrives. For an unknown session only the broadcast and the connection manager
        // are updated.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallHoldReqIntent(sessionId, false));
        DigitsCallConnectionManager.getInstance().setOnHold(sessionId);
        CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
        if (callInfo != null) {
            callInfo.setHoldInProgress(true);
        }
    }

    @Override
    public void uccCallUnhold(String sessionId) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnHoldReqIntent(sessionId));
        DigitsCallConnectionManager.getInstance().setUnHold(sessionId);
    }

    @Override
    public void updateHoldStatus(String sessionId, boolean onHold) {
        CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
        if (callInfo != null) {
            callInfo.setOnHold(onHold);
        }
    }

    @Override
    public boolean isConferenceCallOnHold() {
        boolean isConferenceOnHold = false;
        if (mConfCallSessionId != null) {
            FileLogUtils.i(TAG, "isConferenceCallOnHold() isOnHold="+isOnHold(mConfCallSessionId)+", mConfCallSessionId:"+mConfCallSessionId+" mHeldCallSessionId:"+mHeldCallSessionId);
            // Either condition is enough: the conference is the held session, or its entry is
            // flagged on hold.
            if (mConfCallSessionId.equals(mHeldCallSessionId) || isOnHold(mConfCallSessionId)) {
                isConferenceOnHold = true;
            }
        }
        return isConferenceOnHold;
    }

    @Override
    public long getConferenceCallStartTime() {
        if (mConfCallSessionId != null) {
            FileLogUtils.i(TAG, "getConferenceCallStartTime mConfCallSessionId:"+mConfCallSessionId+" mHeldCallSessionId:"+mHeldCallSessionId);
            CallDetailInfo info = callDetailInfoMap.get(mConfCallSessionId);
            if(info != null) {
                return info.getStartTime();
            }
        }
        // Returns 0 when there is no conference or it has no entry.
        return 0L;
    }


    private boolean isOnHold(String sessionId) {
        if (sessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(sessionId);
            if(callInfo != null) {
                return callInfo.isOnHold();
            }
        }
        return false;
    }

    @Override
    public Boolean isHolded() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isOnHold();
            }
        }
        return false;
    }

    @Override
    public boolean isRemoteHold() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isRemoteHold();
            }
        }
        return false;
    }

    @Override
    public void  uccCallMute() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallMuteReqIntent(mActiveCallSessionId));
        // On one device model, when audio is on the earpiece path (no Bluetooth, speaker off), the
        // route is switched to the speaker and then back, so the earpiece stays the final route.
        if (Build.MODEL.equalsIgnoreCase("Pixel 2 XL")
                && !isBluetoothHeadsetConnected() && !isSpeakerEnabled()) {
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
        }
    }

    @Override
    public void uccCallUnmute() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallUnMuteReqIntent(mActiveCallSessionId));
        // Same route toggle as in uccCallMute, under the same conditions.
        if (Build.MODEL.equalsIgnoreCase("Pixel 2 XL")
                && !isBluetoothHeadsetConnected() && !isSpeakerEnabled()) {
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
        }
    }

    @Override
    public void uccCallShowVideoView() {
        // The video view is requested only when the active call is not on hold. With no active
        // entry, isHolded() is false and the request is still sent.
        if(!isHolded()){
            mContext.sendBroadcast(UCCServiceIntent.Calls.getShowVideoViewIntent(mActiveCallSessionId));
        }
    }

    @Override
    public boolean isMuted() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if(callInfo != null) {
                return callInfo.isOnMute();
            }
        }
        return false;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    public boolean isVideoCallEnabled() {
        return videoCallUpgradeEnabled;
    }

    @Override
    public void updateSpeakerEnabledState(boolean enabledState) {
        this.speakerEnabled = enabledState;
    }

    // Call Methods
    @Override
    public void uccIncomingCall(String sessionId, String strRemoteNumber, boolean isVideoCall,
            String lineId, boolean callerVerified, String originatorName) {
        FileLogUtils.d(TAG, "uccIncomingCall() sessionId="+sessionId+", strRemoteNumber="+strRemoteNumber+", isVideoCall="+isVideoCall+
        ", lineId="+lineId+", callerVerified="+callerVerified+", OriginatorName="+originatorName);
        // An incoming call whose id is not present is reported as stale instead of being processed.
        if (!Utils.isCallIdPresent(sessionId) && mCallback != null) {
            // A null session id gives a null lookup from the HashMap rather than an error.
            String callSessionId = TextUtils.isEmpty(mActiveCallSessionId) ? mHeldCallSessionId : mActiveCallSessionId;
            mCallback.uccOnIncomingStaleCallResult(callDetailInfoMap.size(),
                    callDetailInfoMap.size() >= 1 ? callDetailInfoMap.get(callSessionId) : null);
            return;
        }

        CallDetailInfo callDetailInfo = new CallDetailInfo();
        callDetailInfo.setIsVideo(isVideoCall);
        callDetailInfo.setCallType(1);
        setContactName(callDetailInfo, strRemoteNumber, getContact(strRemoteNumber));
        callDetailInfo.setRemotePartyNumber(strRemoteNumber);
        callDetailInfo.setSessionId(sessionId);
        callDetailInfo.setLineId(getTrimmedLineId(lineId));
        callDetailInfo.setCallVerified(callerVerified);
        callDetailInfo.setOriginatorName(originatorName);
        callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.RINGING);

        addNewReceivedCallInfo(callDetailInfo);

        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceTypeForCall(isVideoCall);
        // Both flags are overwritten for every incoming call, so they follow the newest call's
        // route.
        isCallConnectedToBlueTooth = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
        speakerEnabled = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;

        // The route is cached only under the telecom framework. Otherwise the previous cached
        // value is kept for later calls.
        if(DigitsCallUtils.useTelecomFramework()){
            mCallAudioDeviceType = audioDeviceType;
        }

        FileLogUtils.d(TAG, "uccIncomingCall() ==>> crossCheckSpeaker()");
        CallNotifier.getInstance().crossCheckSpeaker();

        if(null != mCallback) {
            // The count includes the new call, so one existing call plus this one reports 2.
            mCallback.uccOnIncomingCallResult(callDetailInfoMap.size(), strRemoteNumber, sessionId,
                    isVideoCall, lineId, originatorName);
        }

    }

    /**
     * Route precedence: the active call's route (the telecom current route, then the cached
     * mCallAudioDeviceType), then a wired headset (state 1), then Bluetooth, then the earpiece for
     * voice calls on devices that support it, then the speaker. For example, a video call with no
     * active call and no headset gets the speaker.
     */
    private IMedia.AUDIO_DEVICE_TYPE getAudioDeviceTypeForCall(boolean isVideoCall) {
        // We consider the audio route set by the call in progress(active call) for incoming calls
        // as precedence before checking for the wired headset, BT headset and hardware or software video setting.
        IMedia.AUDIO_DEVICE_TYPE audioType = null;
        if (!TextUtils.isEmpty(mActiveCallSessionId)) {
            if (DigitsCallUtils.useTelecomFramework()) {
                audioType = DigitsCallConnectionManager.getInstance().getCurrentAudioRoute(mActiveCallSessionId);
                if (audioType == null) {
                    audioType = mCallAudioDeviceType;
                }
            } else {
                audioType = mCallAudioDeviceType;
            }
        }

        if (audioType == null){
            if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
            } else if (isBluetoothHeadsetConnected()) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
            } else if (!isVideoCall && Utils.isSupportEarPiece()) {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            } else {
                audioType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
            }
        }
        return audioType;
    }

    @Override
    public void uccCallAccept(String mCallSessionId, String strRemoteNumber, boolean isVideoCall,
            String lineId, String originatorName) {
        FileLogUtils.d(TAG, "uccCallAccept() mCallSessionId="+mCallSessionId+", strRemoteNumber="+strRemoteNumber+", isVideo="+isVideoCall
                + ", lineId=" + lineId + ", originatorName=" + originatorName);

        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceTypeForCall(isVideoCall);
        isCallConnectedToBlueTooth = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
        speakerEnabled = audioDeviceType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;

        // An entry already created by uccIncomingCall is kept as it is. A repeated accept does not
        // overwrite it.
        if (!callDetailInfoMap.containsKey(mCallSessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideoCall);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, strRemoteNumber, getContact(strRemoteNumber));
            callDetailInfo.setRemotePartyNumber(strRemoteNumber);
            callDetailInfo.setSessionId(mCallSessionId);
            callDetailInfo.setLineId(getTrimmedLineId(lineId));
            callDetailInfo.setOriginatorName(originatorName);
            callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.RINGING);
            addNewReceivedCallInfo(callDetailInfo);
        }

        // isTwoCallsActive() is evaluated after any new entry has been added.
        mContext.sendBroadcast(
            UCCServiceIntent.Calls.getCallAcceptReqIntent(
                mCallSessionId,
                strRemoteNumber,
                lineId,
                isVideoCall,
                isTwoCallsActive(),
                audioDeviceType
        ));

    }

    @Override
    public void uccEndActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri,
                                              boolean isVideo) {
        FileLogUtils.d(TAG, "uccEndActiveAndAcceptIncoming() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo);

        // A new entry here gets no call status or originator name. An existing entry only has its
        // video flag updated.
        if (!callDetailInfoMap.containsKey(sessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideo);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, remoteUri, getContact(remoteUri));
            callDetailInfo.setRemotePartyNumber(remoteUri);
            callDetailInfo.setSessionId(sessionId);
            callDetailInfo.setLineId(lineId);
            addNewReceivedCallInfo(callDetailInfo);
        } else {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            if(callDetailInfo!=null) {
                callDetailInfo.setIsVideo(isVideo);
            }

        }
        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        if(callDetailInfo != null) {
            // Clears any pending user accept recorded by uccHoldActiveAndAcceptIncoming for this
            // session.
            callDetailInfo.setUserAcceptEvent(false);
        }
        // This can set isCallConnectedToBlueTooth to true but never clears it.
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceType(isVideo);
        FileLogUtils.d(TAG, "uccEndActiveAndAcceptIncoming() ==>> Accepted Call isVideo: "+
                isVideo + ", AudioDeviceType: "+audioDeviceType);

        // Any route that is not a headset is reset: video calls or devices without an earpiece go
        // to the speaker, otherwise the earpiece. A voice call with the speaker already on still
        // ends up on the earpiece here on devices that have one.
        if (audioDeviceType != IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET &&
                audioDeviceType != IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH) {
            if (isVideo || !Utils.isSupportEarPiece()) {
                audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
            } else {
                audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            }
        }

        // The current active session is ended. The session ids are not changed here.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndAndAcceptReqIntent(mActiveCallSessionId,
                sessionId, remoteUri, lineId, isVideo, audioDeviceType));
    }

    private IMedia.AUDIO_DEVICE_TYPE getAudioDeviceType(boolean isVideo) {
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType;
        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
            audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
        } else if (isBluetoothHeadsetConnected()) {
            audioDeviceType = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
            isCallConnectedToBlueTooth = true;
        } else {
            // Without a headset, video calls or an already-enabled speaker keep the speaker.
            // Otherwise the earpiece is used.
            audioDeviceType = (isVideo || speakerEnabled) ?
                IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER : IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
        }
        return audioDeviceType;
    }

    @Override
    public void uccHoldActiveAndAcceptIncoming(String sessionId, String lineId, String remoteUri, boolean isVideo, String originatorName) {
        FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo+", originator: "+originatorName);

        if (!callDetailInfoMap.containsKey(sessionId)) {
            CallDetailInfo callDetailInfo = new CallDetailInfo();
            callDetailInfo.setIsVideo(isVideo);
            callDetailInfo.setCallType(1);

            setContactName(callDetailInfo, remoteUri, getContact(remoteUri));
            callDetailInfo.setRemotePartyNumber(remoteUri);
            callDetailInfo.setSessionId(sessionId);
            callDetailInfo.setLineId(lineId);
            callDetailInfo.setOriginatorName(originatorName);
            addNewReceivedCallInfo(callDetailInfo);
        } else {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            if(callDetailInfo!=null) {
                callDetailInfo.setIsVideo(isVideo);
            }
        }

        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        // If the incoming call is not ready to be accepted, only the user's accept is recorded and
        // the hold-and-accept is deferred. Otherwise it runs now.
        if(callDetailInfo != null && !callDetailInfo.isReadyForAccept()) {
            FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> setUserAcceptEvent()");
            callDetailInfo.setUserAcceptEvent(true);
        } else {
            FileLogUtils.d(TAG, "uccHoldActiveAndAcceptIncoming() ==>> processHoldAndAccept()");
            processHoldAndAccept(sessionId, lineId, remoteUri, isVideo, originatorName);
        }
    }

    private void processHoldAndAccept(String sessionId, String lineId, String remoteUri, boolean isVideo, String originatorName) {
        FileLogUtils.d(TAG, "processHoldAndAccept() ==>> sessionId: "+sessionId+", lineId: "+lineId+", remoteUri: "+remoteUri+", isVideo: "+isVideo+", originator: "+originatorName);
        IMedia.AUDIO_DEVICE_TYPE audioDeviceType = getAudioDeviceType(isVideo);
        // If the active call is already on hold, move it to held, make the incoming session active and accept it directly.
        if(isHolded()) {
            mHeldCallSessionId = mActiveCallSessionId;
            mActiveCallSessionId = sessionId;

            // This runs after the id swap, so the route lookup and isTwoCallsActive() see the new
            // active session.
            uccCallAccept(sessionId, remoteUri, isVideo, lineId, originatorName);
        } else {
            // Records the incoming session for the pending combined hold-and-accept request.
            mHoldAndAcceptCallId = sessionId;
            mContext.sendBroadcast(
                    UCCServiceIntent.Calls.getCallHoldAndAcceptReqIntent(
                            mActiveCallSessionId,
                            sessionId,
                            remoteUri,
                            lineId,
                            isVideo,
                            audioDeviceType,
                            isHolded()
                    ));
        }
    }

    @Override
    public void uccCallReject(String sessionId, String lineId) {
        // The line is marked inactive, and the line-end broadcast is sent, only when lineId
        // matches a known line.
        Line line = Lines.getInstance(mContext).getLineByLineId(lineId);
        if(line != null) {
            line.isCallActive = false;
            Lines.getInstance(mContext).updateLineCache(line);
            Intent intent = new Intent("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
            mContext.sendBroadcast(intent);
        }

        // 480 is used while the device is in a call, 486 otherwise.
        int errorCode = UCCMainApp.getInstance().isDeviceModeIncall() ? 480 : 486;
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(sessionId, errorCode));

        // Audio focus is released and the connection manager is told of the rejection whether or
        // not the line was found.
        UCCMainApp.getInstance().abandonAudioFocus();
        DigitsCallConnectionManager.getInstance().setRejected(sessionId, false);
    }

}
