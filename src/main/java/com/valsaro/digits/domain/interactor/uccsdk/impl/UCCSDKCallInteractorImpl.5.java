package com.valsaro.digits.domain.interactor.uccsdk.impl;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.CallAudioState;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnection;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Bridges SDK call broadcasts to the per-session call map, the Telecom connection manager and the
 * presenter callback. At most one active, one held and one conference session id are tracked at a
 * time.
 */
public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {

    public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();

    private Context mContext;
    private UCCSDKCallInteractor.Callback mCallback;
    private String mActiveCallSessionId;
    private String mConfCallSessionId;
    private String mHeldCallSessionId;
    /**
     * Keyed by SDK session id. Most broadcast handlers look a session up here and skip their
     * updates when the entry is missing.
     */
    public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<>();
    private CallDetailInfo mConferenceCallInfo;
    private final Handler mHandler;
    /**
     * A call queued until registration succeeds. It is replayed once and then cleared, or dropped
     * on a registration error.
     */
    private QueuedCallData mCallData;
    private boolean videoCallUpgradeEnabled;
    private boolean isCallConnectedToBlueTooth;
    /**
     * Set only from audio output device confirmations. At most one of speakerEnabled and
     * isCallConnectedToBlueTooth is true, and both become false for any other device.
     */
    private boolean speakerEnabled;
    private String mHoldAndAcceptCallId;
    /**
     * The last confirmed output device. It is cleared once no calls remain, and again after it is
     * re-sent on an audio route update.
     */
    private IMedia.AUDIO_DEVICE_TYPE mCallAudioDeviceType;


    /*
     * Routes SDK broadcasts (call start, accept, hold, mute, conference and similar events)
     * to the call state map and the interactor callback.
     */
    public class CallInteractorImplBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("com.valsaro.digits.android.ActionCallStartCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_START_CNF");

                String remotePartyUri = intent.getStringExtra("extra_remote_party_uri");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);
                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String newCallSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isSecondCall = intent.getBooleanExtra("extra_is_second_call", false);
                boolean isEmergencyCall = intent.getBooleanExtra("extra_is_emergency_call", false);

                // This is the duplicate guard. A start confirmation that is not a second call, for
                // the same line and remote party as the current active call, is dropped before
                // anything is added to the map or placed in Telecom.
                if(!callDetailInfoMap.isEmpty()) {
                    if((!isSecondCall) && (!TextUtils.isEmpty(mActiveCallSessionId))) {
                        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                        if ((callDetailInfo!= null) &&
                                (TextUtils.equals(lineId, callDetailInfo.getLineId())) &&
                                (TextUtils.equals(remotePartyUri, callDetailInfo.getRemotePartyNumber()))) {
                            FileLogUtils.d(TAG, "Duplicate call return");
                            return;
                        }
                    }
                }
                // On success the entry is stored even for USSD and call-service numbers. Those
                // numbers skip Telecom, the session ids and the start callbacks below.
                if (wasRequestSuccessful) {

                    FileLogUtils.d(TAG, "call success");
                    FileLogUtils.d(TAG, "newCallSessionId:" + newCallSessionId);

                    CallDetailInfo callDetailInfo = new CallDetailInfo();
                    callDetailInfo.setIsVideo(isVideoCall);
                    setContactName(callDetailInfo, remotePartyUri, getContact(remotePartyUri));
                    callDetailInfo.setRemotePartyNumber(remotePartyUri);
                    callDetailInfo.setSessionId(newCallSessionId);
                    callDetailInfo.setLineId(getTrimmedLineId(lineId));
                    // Type 2 marks calls started from this side. Later branches use it to decide
                    // between stopping the ringback and stopping the ringtone.
                    callDetailInfo.setCallType(2);
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                    addNewReceivedCallInfo(callDetailInfo);

                    if (!(Utils.isUSSDNumber(remotePartyUri) || Utils.isCallServiceNumber(remotePartyUri))) {
                        Bundle extras = new Bundle();
                        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, DigitsCallUtils.getPhoneAccountHandle(mContext));
                        extras.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, DigitsCallUtils.getVideoState(isVideoCall));
                        if(isVideoCall) {
                            // A video call starts with the speakerphone on.
                            extras.putBoolean(TelecomManager.EXTRA_START_CALL_WITH_SPEAKERPHONE, true);
                        }
                        Bundle outgoingCallExtras = new Bundle();
                        // The session id travels with the Telecom call so the connection can be
                        // matched back to its map entry.
                        outgoingCallExtras.putString("extra_call_session_id", newCallSessionId);
                        outgoingCallExtras.putString("extra_remote_uri", callDetailInfo.getRemotePartyNumber());
                        outgoingCallExtras.putString("extra_display_name", callDetailInfo.getRemotePartyName());
                        extras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, outgoingCallExtras);
                        DigitsCallConnectionManager.getInstance().placeCall(remotePartyUri, extras);

                        // The order matters here. The old active id must be copied into
                        // mHeldCallSessionId before mActiveCallSessionId is overwritten, or the
                        // held call is lost.
                        if (isSecondCall) {
                            mHeldCallSessionId = mActiveCallSessionId;
                            mActiveCallSessionId = newCallSessionId;
                            if(mCallback != null)
                                mCallback.uccOnSecondCallStart(newCallSessionId, callDetailInfoMap.get(mActiveCallSessionId).getRemotePartyName(),
                                        callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).getRemotePartyName() : "");
                        } else {
                            mActiveCallSessionId = newCallSessionId;
                            if (mCallback != null)
                                mCallback.uccOnReceivedCallStartSuccess(remotePartyUri, newCallSessionId, isVideoCall, isEmergencyCall, lineId);
                        }
                    }
                } else {
                    // A failed start adds no map entry and leaves the session ids unchanged.
                    FileLogUtils.d(TAG, "call error: " + isSecondCall);
                    if(mCallback != null)
                        mCallback.uccOnReceivedCallStartError(isSecondCall);
                }

            }else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallAcceptCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_ACCEPT_CNF");

                boolean wasRequestSuccessful = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyuri = intent.getStringExtra("extra_remote_party_uri");
                String lineInfoId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideoCall = intent.getBooleanExtra("extra_is_video_call", false);

                // The timeout task and both tones are stopped whether or not the accept succeeded.
                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if(wasRequestSuccessful){
                    FileLogUtils.d(TAG, "clickAcceptCall success");

                    // With two calls the held party's name and line go to the callback. With one
                    // call the held name is null and the line comes from the intent.
                    if(isTwoCallsActive()){
                        mActiveCallSessionId = callSessionId;
                        if (mCallback != null)
                            mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId, isVideoCall,
                                    callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).
                                            getRemotePartyName() : null, callDetailInfoMap.get(mHeldCallSessionId) != null ? callDetailInfoMap.get(mHeldCallSessionId).
                                    getLineId() : null);
                    }else{
                        mActiveCallSessionId = callSessionId;
                        if(mCallback != null) {
                            mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId, isVideoCall, null,lineInfoId);
                        }
                    }
                }else {
                    FileLogUtils.d(TAG, "clickAcceptCall error");
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallEndAndAcceptCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_END_AND_ACCEPT_CNF");

                boolean isCallEnd = intent.getBooleanExtra("extra_call_end_request_successful", false);
                boolean isCallAccept = intent.getBooleanExtra("extra_call_accept_request_successful", false);
                String callEndSessionId = intent.getStringExtra("extra_call_end_session_id");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String remotePartyuri = intent.getStringExtra("extra_remote_party_uri");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                // The end result and the accept result are handled independently, so either can
                // succeed without the other.
                if(isCallEnd) {
                    removeCallAndTriggersync(callEndSessionId);
                }

                if(isCallAccept) {
                    mActiveCallSessionId = callSessionId;
                    // After end-and-accept only one call remains, so no session is held.
                    mHeldCallSessionId = null;
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    mCallback.uccOnAcceptCallResult(callDetailInfoMap.size(), remotePartyuri, callSessionId,
                            callDetailInfo != null ? callDetailInfo.isVideo() : false, null, lineId);
                }

                // Checks if Call to be ended is Digits Conference Call or Not
                if(!TextUtils.isEmpty(callEndSessionId) && callEndSessionId.equalsIgnoreCase(mConfCallSessionId)) {
                    FileLogUtils.i(TAG, "UCC_CALL_END_AND_ACCEPT_CNF End Call is Conference call");
                    if (mCallback != null) {
                        mCallback.onEndConferenceCall();
                    }

                    //Delete Conference Call Session ID
                    mConfCallSessionId = null;
                    mConferenceCallInfo = null;
                }

                if (mCallback != null) {
                    mCallback.onEndActiveAndAcceptIncoming(isCallEnd, isCallAccept);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldAndAcceptCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_AND_ACCEPT_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String holdSessionId = intent.getStringExtra("extra_held_call_session_id");
                String incomingSessionId = intent.getStringExtra("extra_call_session_id");
                String remoteUri = intent.getStringExtra("extra_remote_party_uri");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver callAccept: "+success
                        +", holdSessionId: "+holdSessionId+", incomingSessionId: "+incomingSessionId+", remoteUri: "+remoteUri
                        +", lineId: "+lineId+", isVideo: "+isVideo);

                UCCMainApp.getInstance().removeCallTimeoutTask(incomingSessionId);
                CallNotifier.getInstance().stopPlayingRingtone();
                CallNotifier.getInstance().stopPlayingRingback();

                if (success) {
                    FileLogUtils.d(TAG, "clickAcceptCall success");
                    mActiveCallSessionId = incomingSessionId;
                    mHeldCallSessionId = holdSessionId;
                    // The accepted call is marked not held and the previously active call is
                    // marked held.
                    updateHoldStatus(mActiveCallSessionId, false);
                    updateHoldStatus(mHeldCallSessionId, true);
                    if (mCallback != null)
                        mCallback.onHoldActiveAndAcceptIncoming(true, true);
                } else {
                    // When hold-and-accept fails the pending id is cleared, so a later held-status
                    // indication does not accept or reject the incoming call.
                    mHoldAndAcceptCallId ="";
                    if (mCallback != null)
                        mCallback.onHoldActiveAndAcceptIncoming(false, false);
                    FileLogUtils.d(TAG, "clickAcceptCall error");
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallRejectCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_REJECT_CNF");

                CallNotifier.getInstance().stopPlayingRingtone();

                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "RejectCall success");
                } else {
                    FileLogUtils.d(TAG, "RejectCall error");
                }

                // The entry is removed whether or not the reject succeeded.
                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                removeCallAndTriggersync(callSessionId);
                // With 0 calls left the UI is cleared. With 1 left that is the active call, that
                // call is reported. With 1 left but no active, held or conference id, the map is
                // cleared as well. Any other state sends no reject callback.
                if(callDetailInfoMap.size() == 0){
                    if(mCallback != null)
                        mCallback.uccOnRejectCallResult(0, null, null, null, false);
                }else if(callDetailInfoMap.size() == 1 && callDetailInfoMap.get(mActiveCallSessionId) != null){
                    if(mCallback != null) {
                        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        mCallback.uccOnRejectCallResult(1, callDetailInfo.getRemotePartyNumber(), mActiveCallSessionId, callDetailInfo.getLineId(), callDetailInfo.isVideo());
                    }
                } else if (callDetailInfoMap.size() == 1 && TextUtils.isEmpty(mActiveCallSessionId) && TextUtils.isEmpty(mConfCallSessionId) && TextUtils.isEmpty(mHeldCallSessionId)) {
                    FileLogUtils.e(TAG, "UCC_CALL_REJECT_CNF workaround to clear UI, we should not have entered in this block");
                    callDetailInfoMap.clear();
                    if(mCallback != null)
                        mCallback.uccOnRejectCallResult(0, null, null, null, false);
                }


            }else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallEndCnf")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_END_CNF");

                // Every pending message on mHandler is dropped when a call end is confirmed.
                mHandler.removeCallbacksAndMessages(null);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "callEnd success");
                } else {
                    FileLogUtils.d(TAG, "callEnd error");
                }
                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                removeCallData(callSessionId, false);

                // Once the last call is gone, the call-active flag is turned off and the
                // remembered audio device is forgotten, so the next call starts from the default
                // route.
                if(callDetailInfoMap.isEmpty()) {
                    UCCMainApp.getInstance().setIsCallActive(false);
                    mCallAudioDeviceType=null;
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallStatusInd")) {

                // A missing status code reads as 0. That lands in the default branch, so the call
                // is marked FAILED and removed.
                final int status = intent.getIntExtra("extra_call_status_code", 0);
                final String sessionID = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_STATUS_IND, callid: "+sessionID+" status: "+status);

                // Statuses for sessions not in the map are ignored, so a late indication cannot
                // act on a call that was already removed.
                if(!callDetailInfoMap.containsKey(sessionID)) {
                    FileLogUtils.i(TAG, "Ignoring CALL_STATUS_IND as we don't have the call id in the list callSessionId:"+sessionID);
                    return;
                }

                switch (status) {
                    // This value marks the call CONNECTING and records that the outgoing offer
                    // succeeded.
                    case 100:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.CONNECTING);
                        callDetailInfoMap.get(sessionID).setMoOfferSuccess(true);
                        break;
                    // This value only starts ringback. The stored call status is left unchanged.
                    case 183:
                        CallNotifier.getInstance().startPlayingRingback();
                        break;
                    case 180:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.RINGING);
                        UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                        break;
                    case 200:
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                        CallNotifier.getInstance().stopPlayingRingback();
                        break;
                    default:
                        // Any other value fails the call. Ringback is stopped for call type 2, the
                        // type set for calls started from this side, and the ringtone for every
                        // other type. The entry is then removed.
                        callDetailInfoMap.get(sessionID).setCallStatus(CallDetailInfo.CallStatus.FAILED);
                        if(callDetailInfoMap.get(sessionID).getCallType() == 2){
                            CallNotifier.getInstance().stopPlayingRingback();
                        } else {
                            CallNotifier.getInstance().stopPlayingRingtone();
                        }
                        removeCallData(sessionID, false);
                        if (mCallback != null)
                            mCallback.showCallFailedInd();
                        break;

                }

                // Only the active session's status is reported. After a failure removal the map
                // lookup is null, so no status goes out. The last argument is true while more than
                // one call exists.
                if(mCallback != null && sessionID.equals(mActiveCallSessionId) && callDetailInfoMap.get(mActiveCallSessionId) != null) {
                        mCallback.uccOnReceivedCallStatus(callDetailInfoMap.get(mActiveCallSessionId).getCallStatus().ordinal(), sessionID, getCallcount() > 1);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ConfCallStatusInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CONF_CALL_STATUS_IND");

                // The conference session becomes the active session. mConferenceCallInfo must
                // already have been created by the audio conference setup confirmation, because
                // setSessionId is called on it without a null check.
                mActiveCallSessionId = mConfCallSessionId = intent.getStringExtra("extra_call_session_id");
                mConferenceCallInfo.setSessionId(mConfCallSessionId);

                //Add Conference Call to Telecom Stack
                DigitsCallConnectionManager.getInstance().endAllCalls(true);
                //Place the conference call after a delay of 500 milliseconds
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        // This Handler is created on the receiver's thread and is separate from
                        // mHandler, so the removeCallbacksAndMessages(null) in the
                        // end-confirmation branch does not cancel the pending conference
                        // placement.
                        new Handler().postDelayed(() -> {

                    Bundle conferenceCallExtrasBundle = new Bundle();
                    conferenceCallExtrasBundle.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, DigitsCallUtils.getPhoneAccountHandle(mContext));
                    conferenceCallExtrasBundle.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, 0);

                    Bundle conferenceCallAttributesBundle = new Bundle();
                    conferenceCallAttributesBundle.putString("extra_call_session_id", mConfCallSessionId);
                    // The remote URI and name are left out when the conference session has no map
                    // entry.
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mConfCallSessionId);
                    if (callDetailInfo != null) {
                        conferenceCallAttributesBundle.putString("extra_remote_uri", callDetailInfo.getRemotePartyNumber());
                        conferenceCallAttributesBundle.putString("extra_display_name", callDetailInfo.getRemotePartyName());
                    }

                    conferenceCallExtrasBundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, conferenceCallAttributesBundle);

                    // For a conference the line id is passed as the first placeCall argument,
                    // where a single call passes the remote URI. It stays "" when no conference
                    // info exists.
                    String lineId = "";
                    if (mConferenceCallInfo != null) {
                        lineId = mConferenceCallInfo.getLineId();
                    }
                    DigitsCallConnectionManager.getInstance().placeCall(lineId, conferenceCallExtrasBundle);

                        },500L);
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.CallMediaActiveInd")){

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_MEDIA_IND");

                String sessionID = intent.getStringExtra("extra_call_session_id");
                // An indication without a session id is ignored, including the Telecom speaker
                // sync below.
                if (TextUtils.isEmpty(sessionID)) {
                    return;
                }
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionID);
                if(callDetailInfo!= null) {

                    // Ringback is stopped only for calls started from this side that are not yet
                    // CONNECTED.
                    if(callDetailInfo.getCallType() == 2  && callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED) {
                        CallNotifier.getInstance().stopPlayingRingback();
                    }

                    if (callDetailInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED) {
                        boolean isVideo = callDetailInfo.isVideo();
                        UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);

                        if (mCallback != null)
                            mCallback.uccOnReceivedCallMediaActive(isVideo);
                    }
                }

                if(DigitsCallUtils.useTelecomFramework()) {
                    // Need to send the audio state route of speaker to telecom manager as well
                    DigitsCallConnection connection = DigitsCallConnectionManager.getInstance().getConnection(sessionID);
                    CallAudioState audioState = null;
                    if(connection != null) {
                        audioState = connection.getCallAudioState();
                    }
                    // A speaker choice made before media was active is pushed to Telecom when the
                    // connection is still on the earpiece.
                    if (speakerEnabled && audioState != null && audioState.getRoute() == CallAudioState.ROUTE_EARPIECE) {
                        connection.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallActiveInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND : Audio Or Video");
                String sessionID = intent.getStringExtra("extra_call_session_id");
                // The video flag arrives as a string. Boolean.valueOf treats anything other than
                // "true" (any case) as audio. When the extra is absent, the stored flag is kept
                // and not overwritten.
                String inputIsVideoCall = intent.getStringExtra("extra_is_video_call");
                boolean isVideo = false;
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND :: callId: "+sessionID+", callType: "+inputIsVideoCall);
                if (inputIsVideoCall != null)
                    isVideo = Boolean.valueOf(inputIsVideoCall);

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionID);
                if (callDetailInfo != null) {
                    if(inputIsVideoCall == null) {
                        isVideo = callDetailInfo.isVideo();
                    }else {
                        callDetailInfo.setIsVideo(isVideo);
                    }
                    FileLogUtils.d(TAG, "CallInteractorImplBroadcastReceiver.CALL_ACTIVE_IND :: isVideo: "+isVideo);
                        // A start time of -1 means not yet set. A video call keeps any start time
                        // it has. An audio call gets a fresh start time unless it is already
                        // CONNECTED with a time, so a repeated active indication does not reset
                        // the call timer.
                        if (isVideo) {
                            if (callDetailInfo.getStartTime() == -1)
                                callDetailInfo.setStartTime(System.currentTimeMillis());
                        } else {
                            if ((callDetailInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED) || (callDetailInfo.getStartTime() == -1))
                                callDetailInfo.setStartTime(System.currentTimeMillis());
                        }
                    callDetailInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                }
                CallNotifier.getInstance().stopPlayingRingback();
                UCCMainApp.getInstance().updateProximitySensorMode(2, isVideo);

                if(mCallback != null) {
                    // Any active indication enables video upgrade, but only when a callback is
                    // registered.
                    videoCallUpgradeEnabled = true;
                    mCallback.onEnableVideoCallUpgrade();
                    if (isVideo)
                        mCallback.uccOnReceivedVideoCallActive();
                    else
                        mCallback.uccOnReceivedCallActive();
                }
                // The Telecom connection is marked active even when the session has no map entry.
                DigitsCallConnectionManager.getInstance().setActive(sessionID);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallEndedInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ENDED_IND");

                String callSessionId = intent.getStringExtra("extra_call_session_id");

                UCCMainApp.getInstance().removeCallTimeoutTask(callSessionId);
                CallNotifier.getInstance().stopPlayingRingback();
                CallNotifier.getInstance().stopPlayingRingtone();
                // Call-ended indications pass true to removeCallData; the end and reject
                // confirmations pass false.
                removeCallData(callSessionId, true);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallRejectedInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_REJECTED_IND");

                String sessionID = intent.getStringExtra("extra_call_session_id");

                CallNotifier.getInstance().stopPlayingRingback();
                removeCallData(sessionID, false);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUssdResponseInd")) {

                FileLogUtils.i(TAG, "UCCSDKManagerImplBroadcastReceiver.UCC_USSD_RESPONSE_IND");

                String ussdMessage = intent.getStringExtra("extra_ussd_code_response");
                String ussdSessionId = intent.getStringExtra("extra_call_session_id");
                if (mCallback != null)
                    mCallback.uccOnReceivedUssdResponse(ussdMessage, ussdSessionId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallHoldCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_HOLD_CNF");
                String sessionId = intent.getStringExtra("extra_call_session_id");
                if (intent.getBooleanExtra("extra_was_request_successful", false)) {
                    FileLogUtils.d(TAG, "HoldCall success");
                    // On hold failure the Telecom connection is unheld again and the in-progress
                    // flag is cleared, so the UI can retry.
                    updateHoldStatus(sessionId, true);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldSuccess();
                } else {
                    FileLogUtils.d(TAG, "HoldCall error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldFailure();
                    if(!TextUtils.isEmpty(sessionId)) {
                        DigitsCallConnectionManager.getInstance().setUnHold(sessionId);
                    }
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                    if (callDetailInfo != null) {
                        callDetailInfo.setHoldInProgress(false);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnHoldCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_UNHOLD_CNF");
                String sessionId = intent.getStringExtra("extra_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                if (success) {
                    FileLogUtils.d(TAG, "UnHoldCall success");
                    updateHoldStatus(sessionId, false);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallUnholdSuccess(callDetailInfo != null? callDetailInfo.isVideo() : false, callDetailInfo);

                    // The route after unhold has a fixed priority. Speaker comes first, then
                    // Bluetooth (only if a headset is connected and the call was on Bluetooth),
                    // then wired headset state 1, then earpiece.
                    if(isSpeakerEnabled()) {
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    }else if(isBluetoothHeadsetConnected() && isCallConnectedToBlueTooth){
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    }else if(HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1){
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
                    }else{
                        uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
                    }
                } else {
                    FileLogUtils.d(TAG, "UnHoldCall error");
                    if (mCallback != null) {
                        mCallback.uccOnReceivedCallUnholdFailure(callDetailInfo != null && callDetailInfo.isVideo(),
                                callDetailInfo);
                        // On unhold failure the Telecom connection is put back on hold only when a
                        // callback is registered.
                        if(!TextUtils.isEmpty(sessionId))
                          DigitsCallConnectionManager.getInstance().setOnHold(sessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallSwapCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_SWAP_CNF");
                String activeCallSessionId = intent.getStringExtra("extra_call_session_id");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                boolean isActiveOnHold = intent.getBooleanExtra("extra_is_holded_call", false);
                // When extras are missing, the newly active session reads as not held and the
                // other session reads as held.
                boolean isHeldOnHold = intent.getBooleanExtra("extra_is_held_session_on_hold", true);

                if (success) {
                    FileLogUtils.d(TAG, "Swap success : Hold Status ==> Active: "+isActiveOnHold+", Held: "+isHeldOnHold);
                    updateHoldStatus(activeCallSessionId, isActiveOnHold);
                    updateHoldStatus(heldCallSessionId, isHeldOnHold);
                    // The ids are swapped only on success. The callback is told on every outcome,
                    // with the video state of whichever call is now active.
                    mActiveCallSessionId = activeCallSessionId;
                    mHeldCallSessionId = heldCallSessionId;
                } else {
                    FileLogUtils.d(TAG, "HoldCall error");
                }
                if (mCallback != null)
                    mCallback.uccOnSwapResponse(success, isActiveCallVideo());

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallMuteCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_MUTE_CNF");
                // Mute and unmute apply only to the active session's entry.
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "call mute success");
                    if (callDetailInfo != null)
                        callDetailInfo.setOnMute(true);
                    if (mCallback != null)
                        mCallback.updateMic(true);
                } else {
                    FileLogUtils.d(TAG, "call mute error");
                    // A failed mute shows a toast and reports the mic as unmuted. A failed unmute
                    // reports it as muted.
                    Toast.makeText(mContext, mContext.getString(R.string.mute_error), Toast.LENGTH_SHORT).show();
                    if (mCallback != null)
                        mCallback.updateMic(false);
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallUnMuteCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_UNMUTE_CNF");
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);

                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "call unmute success");
                    if (callDetailInfo != null)
                        callDetailInfo.setOnMute(false);
                    if (mCallback != null)
                        mCallback.updateMic(false);
                } else {
                    FileLogUtils.d(TAG, "call unmute error");
                    if (mCallback != null)
                        mCallback.updateMic(true);
                    Toast.makeText(mContext, mContext.getString(R.string.unmute_error), Toast.LENGTH_SHORT).show();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionSetAudioOutputDeviceCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_SET_AUDIO_OUTPUT_DEVICE_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    int deviceValue = intent.getIntExtra("extra_audio_device_type", 3);
                    IMedia.AUDIO_DEVICE_TYPE nType = UCCServiceIntent.convertIntegerToWEBRTCAudioDeviceTypeIMedia(deviceValue);
                    FileLogUtils.d(TAG, "call Set Audio Device success. nType="+nType);
                    mCallAudioDeviceType = nType;
                    // Both flags are recomputed on every confirmation, so the previous device's
                    // flag is cleared.
                    isCallConnectedToBlueTooth = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                    speakerEnabled = (nType == IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);

                    if (mCallback != null) {
                        mCallback.uccSetAudioOutputDeviceCnf(nType);
                    }
                } else {
                    FileLogUtils.d(TAG, "call Set Audio Device error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoFlipCameraCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_FLIP_CAMERA_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "FlipCamera success");
                } else {
                    FileLogUtils.d(TAG, "FlipCamera error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallPauseCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_PAUSE_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "CallVideoPause success");
                } else {
                    FileLogUtils.d(TAG, "CallVideoPause error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionVideoCallResumeCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_VIDEO_CALL_RESUME_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                if (success) {
                    FileLogUtils.d(TAG, "CallVideoResume success");
                } else {
                    FileLogUtils.d(TAG, "CallVideoResume error");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallAddVideoCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_ADD_VIDEO_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (success) {
                    FileLogUtils.d(TAG, "CallAddVideo success");
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                    if (callDetailInfo != null)
                        callDetailInfo.setIsVideo(true);
                } else {
                    FileLogUtils.d(TAG, "CallAddVideo error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallVideoAddedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallRemoveVideoCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_REMOVE_VIDEO_CNF");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                if (success) {
                    FileLogUtils.d(TAG, "CallRemoveVideo success");
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                    if (callDetailInfo != null) {
                        FileLogUtils.d(TAG, "CallRemoveVideo success ==> isVideo: "+callDetailInfo.isVideo());
                        callDetailInfo.setIsVideo(false);
                    } else {
                        FileLogUtils.i(TAG, "CallRemoveVideo success ==> Call Detail Not Available!");
                    }
                } else {
                    FileLogUtils.d(TAG, "CallRemoveVideo error");
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallVideoDroppedFailure();
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " callTransferStatus : " + success);

                if(!success) {
                    if (mCallback != null)
                        mCallback.uccOnCallTransferStatus(callSessionId, "fail");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallHeldInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_HELD_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                CallDetailInfo holdInfo = callDetailInfoMap.get(callSessionId);
                if(holdInfo != null) {
                    // A remote hold sets both the general hold flag and the remote-hold flag.
                    holdInfo.setUserOrRemoteHold(true);
                    holdInfo.setRemoteHold(true);
                }
                if (mCallback != null)
                    mCallback.uccOnReceivedCallHeld();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallHeldStatusInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_HELD_STATUS_IND success? " + intent.getBooleanExtra("extra_was_request_successful", false));

                String callHeldSessionId = intent.getStringExtra("extra_held_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                String holdStatusMessage = intent.getStringExtra("extra_call_held_status");

                // A hold-and-accept is pending while its id equals the active session. The
                // held-status result then decides whether the incoming call is accepted (success)
                // or rejected (failure).
                if(!TextUtils.isEmpty(mHoldAndAcceptCallId) && TextUtils.equals(mActiveCallSessionId, mHoldAndAcceptCallId)) {
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    if (callDetailInfo != null) {
                        if(success){
                            uccCallAccept(callDetailInfo.getSessionId(), callDetailInfo.getRemotePartyNumber(), callDetailInfo.isVideo(), callDetailInfo.getLineId(), callDetailInfo.getOriginatorName());
                        } else {
                            uccCallReject(callDetailInfo.getSessionId(), callDetailInfo.getLineId());
                        }
                    }
                }
                CallDetailInfo holdInfo = callDetailInfoMap.get(callHeldSessionId);
                if(holdInfo != null) {
                    holdInfo.setHoldInProgress(false);
                }

                // The pending hold-and-accept id is cleared after every held status, so the accept
                // or reject above runs at most once per request.
                mHoldAndAcceptCallId = "";

                if (success) {
                    updateHoldStatus(callHeldSessionId, true);
                    if (mCallback != null)
                        mCallback.uccOnReceivedHoldStatus(holdStatusMessage);
                } else {
                    CallDetailInfo heldInfo = callDetailInfoMap.get(callHeldSessionId);

                    if (heldInfo != null) {
                        // On held-status failure the session is marked not held and the Telecom
                        // connection is unheld.
                        heldInfo.setOnHold(false);
                    }

                    if (mCallback != null)
                        mCallback.uccOnReceivedCallHoldFailure();
                    if(!TextUtils.isEmpty(callHeldSessionId)) {
                        DigitsCallConnectionManager.getInstance().setUnHold(callHeldSessionId);
                    }
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallUnHeldInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_UNHELD_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                CallDetailInfo heldInfo = callDetailInfoMap.get(callSessionId);
                if(heldInfo != null) {
                    heldInfo.setOnHold(false);
                    heldInfo.setUserOrRemoteHold(false);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedCallUnheld();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallUnHeldStatusInd")) {

                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                boolean success = intent.getBooleanExtra("extra_was_request_successful", false);
                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_UNHELD_STATUS_IND success? " + success);

                CallDetailInfo heldInfo = callDetailInfoMap.get(heldCallSessionId);
                if(heldInfo != null) {
                    // The stored hold flag becomes the opposite of the unhold result. The callback
                    // may receive null when the session is unknown.
                    heldInfo.setOnHold(!success);
                }


                if (mCallback != null)
                    mCallback.uccOnReceivedUnHoldStatus(heldInfo);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallAddedInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_ADDED_IND :: onHoldAndAcceptConfirmed");
                String heldCallSessionId = intent.getStringExtra("extra_held_call_session_id");
                String newCallSessionId = intent.getStringExtra("extra_call_session_id");
                FileLogUtils.i(TAG, "CALL_ADDED_IND : heldCallID: "+heldCallSessionId+" incomingCallID : "+newCallSessionId);

                CallDetailInfo heldInfo = callDetailInfoMap.get(heldCallSessionId);
                CallDetailInfo newInfo = callDetailInfoMap.get(newCallSessionId);

                boolean isHeldCallVideoType = heldInfo.isVideo();
                boolean isNewCallVideoType = newInfo.isVideo();

                FileLogUtils.i(TAG, "CALL_ADDED_IND : isHeldCallVideoType: "+isHeldCallVideoType
                        +" isNewCallVideoType : "+isNewCallVideoType);
                // The same start-time rule as for an active audio call: reset unless already
                // CONNECTED with a set time.
                if (newInfo.getStartTime() == -1 || (newInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED))
                    newInfo.setStartTime(System.currentTimeMillis());
                newInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);

                // A new video call gets the video-added callback. A new audio call next to a held
                // video call sends a broadcast to detach and drop the video UI. Two audio calls
                // mark the new call active, in this interactor and in Telecom.
                if(isNewCallVideoType) {

                    String remoteUri = newInfo.getRemotePartyNumber();
                    String lineId = newInfo.getLineId();

                    if (mCallback != null)
                        mCallback.uccOnReceivedVideoCallAdded(newCallSessionId, TextUtils.isEmpty(remoteUri) ? "" : remoteUri,
                                TextUtils.isEmpty(lineId) ? "" : lineId, false);
                } else if(isHeldCallVideoType) {
                    mContext.sendBroadcast(UCCServiceIntent.Calls.getVideoUiDetachAndDropIntent(heldCallSessionId, newCallSessionId));
                } else {
                    CallNotifier.getInstance().stopPlayingRingback();
                    UCCMainApp.getInstance().updateProximitySensorMode(2, false);
                    if (mCallback != null)
                        mCallback.uccOnReceivedCallActive();
                    DigitsCallConnectionManager.getInstance().setActive(newCallSessionId);

                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoDroppedInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_DROPPED_IND");
                String callSessionId = intent.getStringExtra("extra_call_session_id");

                String remotePartyUri = "";
                String lineId = "";

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callSessionId);
                if(callDetailInfo != null) {
                    remotePartyUri = callDetailInfo.getRemotePartyNumber();
                    lineId = callDetailInfo.getLineId();
                    callDetailInfoMap.get(callSessionId).setIsVideo(false);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedVideoCallDropped(callSessionId, remotePartyUri, lineId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoRemoteViewInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_REMOTE_VIEW_IND");
                if (mCallback != null)
                    mCallback.uccSetRemoteView();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoLocalViewInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_LOCAL_VIEW_IND");
                if (mCallback != null)
                    mCallback.uccSetLocalView();

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallVideoUpgradeInd")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.CALL_VIDEO_UPGRADE_IND");

                String sessionId = intent.getStringExtra("extra_call_session_id");
                boolean isVideoUpgradeRequest = intent.getBooleanExtra("extra_is_video_upgrade_request", false);

                String remotePartyUri = "";
                String lineId = "";

                CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
                if(callDetailInfo != null) {
                    remotePartyUri = callDetailInfo.getRemotePartyNumber();
                    lineId = callDetailInfo.getLineId();
                    callDetailInfoMap.get(sessionId).setIsVideo(true);
                }

                if (mCallback != null)
                    mCallback.uccOnReceivedCallVideoUpgradeInd(sessionId, remotePartyUri, lineId, isVideoUpgradeRequest);

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionCallSwitchDeviceCnf")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_SWITCH_DEVICE_CNF");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean switchDeviceStatus = intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " switchDeviceStatus : " + switchDeviceStatus);

                if (mCallback != null)
                    mCallback.uccOnSwitchDeviceStatus(callSessionId, switchDeviceStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionCallTransferStatus")) {

                FileLogUtils.i(TAG, "CallInteractorImplBroadcastReceiver.UCC_CALL_TRANSFER_STATUS");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String callTransferStatus = intent.getStringExtra("extra_call_status_code");

                FileLogUtils.i(TAG, "callSessionId : " + callSessionId + " callTransferStatus : " + callTransferStatus);

                if (mCallback != null)
                    mCallback.uccOnCallTransferStatus(callSessionId, callTransferStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionAudioConfSetUpCnf")) {

                // Conference setup needs getHeldCallInfo() to return an entry, since its start
                // time is read without a null check. The conference's elapsed time therefore
                // continues from the held call.
                ArrayList conferenceRemoteUriList = intent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                boolean isConfSuccess = intent.getBooleanExtra("extra_is_audio_conf_success", false);

                mConferenceCallInfo = new CallDetailInfo();
                mConferenceCallInfo.setSessionId(callSessionId);
                mConferenceCallInfo.setLineId(lineId);
                // The conference call takes over the start time of the held call
                mConferenceCallInfo.setStartTime(getHeldCallInfo().getStartTime());

                if (mCallback != null)
                    mCallback.uccOnDigitsAudioConferenceStart(conferenceRemoteUriList, callSessionId, lineId, isConfSuccess);

            }else if (intent.getAction().equals("com.valsaro.digits.android.ActionConfParticipantsUpdate")) {

                ArrayList conferenceRemoteUriList = intent.getParcelableArrayListExtra("extra_conf_remote_uri_list");
                if (mCallback != null)
                    mCallback.updateConferenceCallParticipant(conferenceRemoteUriList);
            }else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

                String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                Log.d(TAG, "ACTION_PHONE_STATE_CHANGED callState=" + callState);

                if (callState == null) {
                    return;
                }

                // Native phone state drives the calls. On idle, a held active call is resumed. On
                // offhook, a connected call that is not on hold is held, and a call still
                // CONNECTING is ended.
                if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if(!TextUtils.isEmpty(mActiveCallSessionId)) {
                        CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        if ((callInfo != null) && (callInfo.isOnHold())) {
                            uccCallUnhold();
                        }
                    }
                } else if (callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    if(!TextUtils.isEmpty(mActiveCallSessionId)) {
                        CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);
                        if (callInfo != null) {
                            if(callInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTED && !callInfo.isOnHold()) {
                                uccCallHold();
                            }else if(callInfo.getCallStatus() == CallDetailInfo.CallStatus.CONNECTING){
                                uccCallEnd(mActiveCallSessionId);
                            }
                        }
                    }
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionIMRNGetcnf")){

                FileLogUtils.i(TAG, "UCC_IMRN_GET_CNF");
                boolean isSucess = intent.getBooleanExtra("extra_imrn_cnf_status", false);
                if (mCallback != null) {
                    mCallback.uccOnIMRNReqCnf(isSucess);
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionIMRNRecvInd")){

                FileLogUtils.i(TAG, "UCC_IMRN_RECEIVED_IND");

                String imrnStatus = intent.getStringExtra("exra_imrn_status");
                // The indication is dropped while a cancel is set.
                if(UCCMainApp.getInstance().isImrnCancelSet())
                    return;

                if (mCallback != null)
                    mCallback.uccOnIMRNReqInd(imrnStatus);

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionConfSuccess")) {
                // A repeated merge-success indication is ignored once the conference is already
                // CONNECTED.
                if(mConferenceCallInfo != null && CallDetailInfo.CallStatus.CONNECTED == mConferenceCallInfo.getCallStatus())
                    return;

                FileLogUtils.i(TAG, "DIGITS_MERGE_CALL_SUCCESS");
                if (mConferenceCallInfo != null) {
                    mConferenceCallInfo.setCallStatus(CallDetailInfo.CallStatus.CONNECTED);
                }

                if (mCallback != null) {
                    mCallback.uccOnMergeCallSuccess();
                }
                DigitsCallConnectionManager.getInstance().setActive(mConfCallSessionId);

                AudioManager audioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

                // After a merge the audio mode is forced to MODE_IN_COMMUNICATION if it was left
                // in any other mode.
                if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    FileLogUtils.i(TAG, "Audio manager mode is not changed changing it explicitly here");
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
                // The phone speaker is on but the Telecom route is earpiece. If the user chose
                // speaker, speaker is requested again through Telecom; otherwise the phone speaker
                // is switched off so the two agree.
                if (audioManager.isSpeakerphoneOn()) {

                    DigitsCallConnection connection = DigitsCallConnectionManager.getInstance().getConnection(mConfCallSessionId);
                    if (connection != null && connection.getCallAudioState().getRoute() == CallAudioState.ROUTE_EARPIECE) {
                        FileLogUtils.i(TAG, "Speaker on but route is earpiece so switch off speaker");
                        if(speakerEnabled){
                            DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                        } else {
                            audioManager.setSpeakerphoneOn(false);
                        }
                    }
                } else {
                    if(speakerEnabled){
                        DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER);
                    }else if(isCallConnectedToBlueTooth){
                        // Above R the Bluetooth route goes to the SDK output device. Up to R it is
                        // requested through the Telecom connection manager.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                        }else {
                            DigitsCallConnectionManager.getInstance().requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH);
                        }
                    }

                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.DMAddParticipantConfCallStatus")){
                String callSessionId = intent.getStringExtra("extra_call_session_id");
                boolean isSuccess =intent.getBooleanExtra("extra_was_request_successful", false);

                FileLogUtils.i(TAG, "UCC_DM_CALL_ADD_PARTICIPANT_CONF_CALL_STATUS sessionId :"+callSessionId+" isSuccess:"+isSuccess);

                // A participant result counts only for the current conference session; any other
                // session reports false. callSessionId must be present, since equals is called on
                // it.
                if(callSessionId.equals(mConfCallSessionId)){
                    if(mCallback != null){
                        mCallback.uccOnAddPartcipantStatus(isSuccess);
                    }
                }else{
                    if(mCallback != null){
                        mCallback.uccOnAddPartcipantStatus(false);
                    }
                }
            } else if(intent.getAction().equals("com.valsaro.digits.android.IncomingCallNotification")){
              //open incoming call ui dialog second call

                String callSessionId = intent.getStringExtra("extra_call_session_id");
                String lineId = intent.getStringExtra("extra_lineinfo_paf_header");
                String remoteUri = intent.getStringExtra("extra_remote_uri");
                boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
                String contactName = intent.getStringExtra("extra_display_cnam");

                // The second-call notification needs both a remote URI and a session id; without
                // them nothing is shown.
                if(!TextUtils.isEmpty(remoteUri) && !TextUtils.isEmpty(callSessionId)) {
                    if (mCallback != null) {
                        mCallback.onIncomingCallInfoForSecondCall(callSessionId, remoteUri, isVideo, lineId, contactName);
                    }
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.IncomingCallNotification")){

                CallNotifier.getInstance().startPlayingRingback();
            } else if (TextUtils.equals(intent.getAction(), "com.valsaro.digits.android.updateAudioRoutetoSDK")) {

                FileLogUtils.i(TAG, "CALL_UPDATE_AUDIO_ROUTE_TO_SDK");
                // The remembered device is sent to the SDK once and then forgotten, so a second
                // route update sends nothing.
                if(mCallAudioDeviceType!=null)
                {
                    uccSetAudioOutputDevice(mCallAudioDeviceType);
                    mCallAudioDeviceType =null;
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ActionAppMoveToBackGround")){
                FileLogUtils.i(TAG, "APP_MOVE_TO_BACKGROUND");
                if (mCallback != null) mCallback.appMoveToBackGroundInd();

            } else if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard")){

                FileLogUtils.i(TAG, "UCC_REGISTER_SUCCESS_FOR_DASHBOARD");
                // The queued call is replayed once registration succeeds, and emergency numbers go
                // through handleEmergencyCall. Clearing it afterwards keeps the replay to one
                // time.
                if (mCallData != null) {
                    if (!TelephonyUtils.isEmergencyCallingNumber(mCallData.remoteUri))
                        uccCallStart(mCallData.remoteUri, mCallData.isVideo, mCallData.lineinfo, mCallData.secondCall);
                    else
                        handleEmergencyCall(mCallData.remoteUri, mCallData.isVideo, mCallData.lineinfo, mCallData.secondCall);
                    mCallData = null;
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd")){

                FileLogUtils.i(TAG, "UCC_RECEIVED_REGISTER_ERROR_IND");
                // The loop runs over a copy of the key set, so removeCallData may change the map
                // while the loop runs.
                HashSet<String> tempMap = new HashSet<>(callDetailInfoMap.keySet());
                for (String callId : tempMap) {
                    removeCallData(callId, false);
                }
                // A registration error drops the queued call, so it is never replayed.
                mCallData = null;

            } else if (intent.getAction().equals("com.valsaro.digits.android.IncomingCallRcv")) {

                FileLogUtils.i(TAG, "INCOMING_CALL_RCV");
                String callID = intent.getStringExtra("extra_call_session_id");
                intent.getBooleanExtra("extra_is_video_call", false);
                CallDetailInfo callDetailInfo = callDetailInfoMap.get(callID);
                if (callDetailInfo != null) {
                    FileLogUtils.d(TAG, "INCOMING_CALL_RCV ==>> setReadyForAccept()");
                    callDetailInfo.setReadyForAccept(true);
                    // The user accepted before the call was ready. The deferred hold-and-accept
                    // runs now, and its flag is cleared first so it runs only once.
                    if(callDetailInfo.isUserAcceptEvent()) {
                        FileLogUtils.d(TAG, "INCOMING_CALL_RCV ==>> processHoldAndAccept()");
                        callDetailInfo.setUserAcceptEvent(false);
                        processHoldAndAccept(callDetailInfo.getSessionId(), callDetailInfo.getLineId(),
                                callDetailInfo.getRemotePartyNumber(), callDetailInfo.isVideo(),
                                callDetailInfo.getOriginatorName());
                    }
                }

            }  else if (intent.getAction().equals("com.valsaro.digits.android.HandoffStatusInd")) {
                String handoffStatus = intent.getStringExtra("extra_call_handoff_request_successful");
                String callId = intent.getStringExtra("extra_call_session_id");
                if(!TextUtils.isEmpty(callId)) {
                    CallDetailInfo callDetailInfo = callDetailInfoMap.get(callId);
                    if (callDetailInfo != null) {

                        // A "trying" handoff turns the mic off and sets the handoff flag.
                        // "completed" acts only while that flag is set: it clears the flag,
                        // refreshes the video views and turns the mic back on. "failed" only turns
                        // the mic on and leaves the flag set.
                        if(TextUtils.equals(handoffStatus, "completed")) {
                            if(mCallback != null && callDetailInfo.isHandOffEnable()) {
                                callDetailInfo.setHandOffEnable(false);
                                mCallback.refreshVideoViews();
                                mCallback.enableMic(true);
                            }
                        } else if(TextUtils.equals(handoffStatus, "failed")) {
                            if(mCallback != null) {
                                mCallback.enableMic(true);
                            }
                        } else if(TextUtils.equals(handoffStatus, "trying")) {
                            callDetailInfo.setHandOffEnable(true);
                            if(mCallback != null) {
                                mCallback.enableMic(false);
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.valsaro.digits.android.ForceEndAllCalls")) {

                // The UI-only path clears local call state and every tone without ending calls.
                // Otherwise all current calls are force-ended.
                boolean fromUIOnly = intent.getBooleanExtra("extra_clear_callui", false);
                if(fromUIOnly) {
                    HashSet<String> tempMap = new HashSet<>(callDetailInfoMap.keySet());
                    for (String callId : tempMap) {
                        removeCallData(callId, false);
                    }
                    CallNotifier.getInstance().stopPlayingRingtone();
                    CallNotifier.getInstance().stopPlayingRingback();
                    CallNotifier.getInstance().stopPlayingCallWaitingTone();
                } else {
                    forceEndCurrentCalls();
                }

            } else if(intent.getAction().equals("com.valsaro.digits.android.ACTION_LINE_REMOVED")) {

                String lineID = intent.getStringExtra("extra_line_id");
                FileLogUtils.i(TAG, "UCC_ACTION_LINE_REMOVED : " + lineID);
                for (String sessionID : callDetailInfoMap.keySet()) {
                    CallDetailInfo info = callDetailInfoMap.get(sessionID);
                    // A call matches when PhoneNumberUtils.compare says its line equals the
                    // removed line. Ringing calls of type 1 are skipped and left to the main app.
                    // Emergency calls are never ended.
                    if (PhoneNumberUtils.compare(lineID, info.getLineId())
                            && (info.getCallStatus() != CallDetailInfo.CallStatus.RINGING || info.getCallType() != 1)) {
                        if(!TelephonyUtils.isEmergencyCallingNumber(info.getRemotePartyNumber()))
                            uccCallEnd(sessionID);
                       // The loop stops at the first matching call, whether or not it was ended,
                       // so at most one call per indication is handled here.
                       return;
                    }
                    FileLogUtils.i(TAG, "If call in Ringing state it will be handle by Main app");
                }
            }
        }
    }
}
