package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.norlerel.sdk.api.interfaces.IMedia.AUDIO_DEVICE_TYPE;
import com.valsaro.digits.R;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.BluetoothService;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UCCSDKCallInteractorImpl extends AbstractInteractor implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {
    public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();
    private Context mContext;
    private String mActiveCallSessionId;
    private String mHeldCallSessionId;
    private String mConfCallSessionId;
    private CallDetailInfo mConferenceCallInfo;
    private BluetoothService mBluetoothService = null;
    private LocalBluetoothReceiver mLocalBluetoothReceiver = null;
    private boolean isCallConnectedToBlueTooth = false;
    private boolean speakerEnabled;
    private final Handler mHandler;
    private UCCSDKCallInteractor.Callback mCallback;
    public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<>();
    private QueuedCallData mCallData;


    @Override
    public void uccCallEnd(String sessionId) {
        // With no call, conference or session tracked there is nothing to end, so no end request
        // is sent and only the queued call data is cleared.
        if (callDetailInfoMap.isEmpty()
                && mConferenceCallInfo == null
                && TextUtils.isEmpty(mConfCallSessionId)
                && TextUtils.isEmpty(mActiveCallSessionId)
                && TextUtils.isEmpty(mHeldCallSessionId)) {
            removeCallData("", false);
            mCallData = null;
            return;
        }

        // An empty session id means the active call. If that is also empty, the request goes out
        // with that empty id.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = mActiveCallSessionId;
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(sessionId));

        // The call is marked in the connection manager before the confirmation arrives, so state
        // is already set when the end confirmation comes back.
        DigitsCallConnectionManager.getInstance().setCallEndedLocal(sessionId, false);

        //Timer for capturing CallEndCnf Timer expiry.
        mHandler.postDelayed(createCallEndCnfTimeoutRunnable(sessionId), 2000);
        mCallData = null;
    }

    /**
     * The session id is captured now, so the timeout reports the call that was ended even if the
     * active session changes within the 2000 ms.
     */
    private Runnable createCallEndCnfTimeoutRunnable(final String sessionId) {
        return new Runnable() {
            @Override
            public void run() {
                mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndCnfIntent(sessionId, true));
            }
        };
    }


    @Override
    public void uccSetAudioOutputDevice(IMedia.AUDIO_DEVICE_TYPE nType) {
        FileLogUtils.d(TAG, "uccSetAudioOutputDevice() nType=" + nType);
        // nType must not be null; equals is called on it.
        if (nType.equals(AUDIO_DEVICE_TYPE.AUDIO_SPEAKER)) {
            UCCMainApp.getInstance().updateProximitySensorMode(2, true);
            speakerEnabled = true;
        } else {
            if (!TextUtils.isEmpty(mActiveCallSessionId)) {
                CallDetailInfo activeCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
                // Proximity stays on for a non-speaker route only while the active call is not yet
                // CONNECTED and has call type 1, or when the active call is video.
                boolean isEnableProximitySensor = activeCallInfo != null
                        && activeCallInfo.getCallStatus() != CallDetailInfo.CallStatus.CONNECTED
                        && activeCallInfo.getCallType() == 1;

                boolean isActiveCallVideo = isActiveCallVideo();

                UCCMainApp.getInstance().updateProximitySensorMode(2, isActiveCallVideo || isEnableProximitySensor);
            }
            speakerEnabled = false;
        }

        // Reset on every route change, so the flag shows whether the last requested route was
        // Bluetooth.
        isCallConnectedToBlueTooth = IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH.equals(nType);

        // Under Telecom, the route is requested once for each tracked session that has a
        // connection. The broadcast is used only when none has one, which includes an empty map.
        if (DigitsCallUtils.useTelecomFramework()) {
            boolean isAudioRouteRequested = false;
            Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
            for (String sessionId : activeCallSessionIds) {
                if (DigitsCallConnectionManager.getInstance().getConnection(sessionId) != null) {
                    // The swap to the wired headset persists in nType for later sessions in the
                    // loop. isCallConnectedToBlueTooth was already set from the original value.
                    if (nType == AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE && HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
                        //Earpiece is replaced by the wired headset when one is plugged in.
                        nType = AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
                    }
                    DigitsCallUtils.requestAudioRoute(nType);
                    isAudioRouteRequested = true;
                }
            }

            if (!isAudioRouteRequested) {
                mContext.sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(nType));
            }

        } else {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(nType));
        }
    }

    @Override
    public void uccFlipCamera() {
        // This and the following video and DTMF requests always target the active session. If none
        // is set, a null id is sent.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getVideoFlipCameraReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallVideoPause() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoPauseReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallVideoResume() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallVideoResumeReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallAddVideo() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallADDVideoReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallRemoveVideo() {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallRemoveVideoReqIntent(mActiveCallSessionId));
    }

    @Override
    public void uccCallDTMF(char key) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallDTMFReqIntent(mActiveCallSessionId, key));
    }

    /**
     * <b>Swap Call</b>
     * <p/>Swaps the active call and the held call.
     */
    @Override
    public void uccSwapCall() {
        // Both the active and the held session must have entries in callDetailInfoMap. A missing
        // one throws a NullPointerException here.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwapReqIntent(
                mActiveCallSessionId, false, mHeldCallSessionId, callDetailInfoMap.get(mActiveCallSessionId).isOnHold(),
                callDetailInfoMap.get(mActiveCallSessionId).isRemoteHold(), callDetailInfoMap.get(mHeldCallSessionId).isOnHold(),
                callDetailInfoMap.get(mHeldCallSessionId).isRemoteHold()));
    }

    /**
     * <b>Blind Transfer</b>
     * Transfers the active call, or the held call if requested, to the given number.
     */
    @Override
    public void uccCallBlindTransfer(String strRemoteNumber, boolean isSendToHeld) {
        // The held session is used only when isSendToHeld is true. Otherwise the active session is
        // used.
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallBlindTransferReqOption(
                (!isSendToHeld ? mActiveCallSessionId : mHeldCallSessionId), strRemoteNumber));
    }

    /**
     * <b>Consult Transfer</b>
     * Transfers between the held call and the active call.
     */
    @Override
    public void uccCallConsultTransfer(String strRemoteNumber) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallConsultTransferReqOption(
                mHeldCallSessionId, mActiveCallSessionId));
    }

    /**
     * <b>Switch Device</b>
     * Switches the active call to the given endpoint.
     */
    @Override
    public void uccCallSwitchDevice(String strRemoteEndpointId) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getCallSwitchDeviceReqIntent(
                mActiveCallSessionId, strRemoteEndpointId));
    }

    /**
     * <b>IMRN Generation (separate flow)</b>
     * <p/>Requests an IMRN for the remote URI on the given line.
     */
    @Override
    public void startGetIMRN(String mLineInfo, String strRemoteUri, boolean isVideo) {
        FileLogUtils.i(TAG, "startGetIMRN mLineInfo:" + mLineInfo + " strRemoteUri:" + strRemoteUri + " video:" + isVideo);
        String msisdnValue = PersistenceManager.getInstance().getMSISDNValue();
        // A missing MSISDN is sent as an empty string, so the request never carries null.
        if (msisdnValue == null) {
            msisdnValue = "";
        }

        mContext.sendBroadcast(UCCServiceIntent.IMRN.getIMRNReqIntent(strRemoteUri, mLineInfo, msisdnValue,
                "", "", "", isVideo));
        FileLogUtils.i(TAG, "startGetIMRN Broadcast triggered");
    }

    /**
     * <b>Upgrade call to meeting call</b>
     */
    @Override
    public void uccUpgradeToMeeting() {
        // Merging needs two calls. The toast is shown and nothing is sent otherwise.
        if (!isTwoCallsActive()) {
            Toast.makeText(mContext, "Please Add a call to merge", Toast.LENGTH_SHORT).show();
            return;
        }

        // A conference already exists, so only the active call is added to it. If the active call
        // has no entry, nothing is cached or sent.
        if (isConferenceActive()) {
            CallDetailInfo activeCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
            ArrayList<String> confRemoteParticipantList = new ArrayList<>();
            if (activeCallInfo != null) {
                confRemoteParticipantList.add(activeCallInfo.getRemotePartyNumber());

                ConferenceParticipant conferenceParticipant = new ConferenceParticipant(activeCallInfo.getRemotePartyName(),
                        activeCallInfo.getRemotePartyNumber());
                conferenceParticipant.setStartTime(activeCallInfo.getStartTime());
                // The participant is cached before the add request is broadcast, so it is already
                // known when the result arrives.
                if (mCallback != null) {
                    mCallback.uccAddParticipantToCache(conferenceParticipant);
                }
                mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallAddParticipantIntent(confRemoteParticipantList,
                        mConfCallSessionId, mActiveCallSessionId, activeCallInfo.getLineId()));
            }
        } else {
            // With no conference yet, every tracked call must be on the same line. The first
            // non-empty line id is kept, and each later one is compared to it.
            String mActiveLineId = null;
            ArrayList<ConferenceParticipant> confRemoteList = new ArrayList<>();
            ArrayList<String> sessionIdList = new ArrayList<>();
            for (CallDetailInfo callInfo : callDetailInfoMap.values()) {
                confRemoteList.add(new ConferenceParticipant(callInfo.getRemotePartyName(), callInfo.getRemotePartyNumber()));
                sessionIdList.add(callInfo.getSessionId());

                FileLogUtils.i(TAG, "uccUpgradeToMeeting Call Line ID:" + callInfo.getLineId());
                FileLogUtils.i(TAG, "uccUpgradeToMeeting 1st Call Line ID:" + mActiveLineId);

                // PhoneNumberUtils.compare ignores formatting, so "555-1234" and "5551234" count
                // as the same line. A call with an empty line id is never rejected.
                if (TextUtils.isEmpty(mActiveLineId) || PhoneNumberUtils.compare(mActiveLineId, callInfo.getLineId())) {
                    mActiveLineId = callInfo.getLineId();
                } else {
                    // One call on a different line aborts the whole merge. The merge text is
                    // cleared, and no conference is started.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.cannot_merge_call_on_diff_line), Toast.LENGTH_SHORT).show();
                    if (mCallback != null) {
                        mCallback.clearMergeCallText();
                    }
                    return;
                }
            }

            // The conference is started through CallActivity with every tracked call as a
            // participant and the line shared by all of them.
            Intent intent = new Intent(mContext, CallActivity.class);
            intent.setAction("InCallActions.ActionInitiateConference");
            intent.putParcelableArrayListExtra("extra_conf_remote_uri_list", confRemoteList);
            intent.putExtra("extra_call_session_id", mActiveCallSessionId);
            intent.putExtra("extra_lineinfo_paf_header", mActiveLineId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void clickStartAudioConfCall(ArrayList<ConferenceParticipant> participantList, String isInConference, String line) {
        // Default route priority is a wired headset (state 1), then a connected Bluetooth headset,
        // then the earpiece.
        AUDIO_DEVICE_TYPE defaultAudioRoute;
        if (HeadSetStateChange.getInstance(mContext).getHeadSetState() == 1) {
            defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
        } else {

            if (isBluetoothHeadsetConnected()) {
                defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;

                /***
                 * By default Bluetooth route for audio conference
                 * */
                isCallConnectedToBlueTooth = true;
            } else {
                defaultAudioRoute = AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            }
        }
        mContext.sendBroadcast(UCCServiceIntent.Calls.getAudioConfStartIntent(participantList,
                defaultAudioRoute,
                isInConference,
                line));
    }

    @Override
    public boolean isCallerVerified(String sessionId) {
        if (callDetailInfoMap == null) {
            return false;
        }

        CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
        return callDetailInfo != null && callDetailInfo.isCallVerified();
    }

    /**
     * This method is used for setting onHold of a Call.
     *
     * @param isOnHold Set true if need to put user global Hold false otherwise
     */
    @Override
    public void setUserOrRemoteHold(boolean isOnHold) {
        // The hold flag applies only to the active call. It does nothing if that call has no
        // entry.
        if (callDetailInfoMap == null) return;
        CallDetailInfo tmpCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
        if (tmpCallInfo != null) {
            tmpCallInfo.setUserOrRemoteHold(isOnHold);
        }
    }

    @Override
    public Contact getContact(String number) {
        return ContactSearch.getContactFromNumber(number);
    }

    private void setContactName(CallDetailInfo callDetailInfo, String number, Contact contact) {
        // The name falls back to the raw number when there is no contact or the contact's name is
        // empty. The local-contact flag records which one was used.
        if (contact == null || TextUtils.isEmpty(contact.getName())) {
            callDetailInfo.setRemotePartyName(number);
            callDetailInfo.setLocalContact(false);
        } else {
            callDetailInfo.setRemotePartyName(contact.getName());
            callDetailInfo.setLocalContact(true);
        }
    }

    /***
     * Update HeadSet State Changed
     *
     * @param iHeadsetPresent : 0 - > false and 1 -> true
     * @param iHasMicrophone : 0 - > false and 1 -> true
     * @param iDeviceName : headset name
     */
    @Override
    public void updateHeadSetStateChangeInfo(int iHeadsetPresent, int iHasMicrophone, String iDeviceName) {
        FileLogUtils.d(TAG, "updateHeadSetStateChangeInfo() ==>> Is Ringing State: " + CallNotifier.getInstance().isRingtonePlaying());

        // While a single call is ringing, the speaker decision is left to CallNotifier instead of
        // rerouting audio.
        if (CallNotifier.getInstance().isRingtonePlaying() && getCallcount() == 1 && getRingingCallInfo() != null) {

            FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> checkAndEnableSpeaker()");

            CallNotifier.getInstance().checkAndEnableSpeaker();
        } else {
            FileLogUtils.i(TAG, "updateHeadSetStateChangeInfo() ==>> state: " + iHeadsetPresent
                    + ", microPhone: " + iHasMicrophone + ", headsetName: " + iDeviceName);
            if (iHeadsetPresent == 1) {
                uccSetAudioOutputDevice(AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET);
            } else if (!isBluetoothConnected()) {
                uccSetAudioOutputDevice(AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE);
            }
        }
    }

    public boolean isBluetoothSupported() {
        // Unlike isBluetoothEnabled, this does not fetch the service. It returns false until the
        // service has been obtained.
        if (mBluetoothService != null && mBluetoothService.isBluetoothSupported()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isBluetoothEnabled() {
        if (mBluetoothService == null) {
            mBluetoothService = BluetoothService.getInstance();
        }
        return mBluetoothService != null && mBluetoothService.isBluetoothEnabled();
    }

    public boolean isBluetoothHeadsetConnected() {
        boolean isBluetoothConnected = false;
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        // No default adapter means no Bluetooth hardware, and the method reports false.
        if (bAdapter != null) {
            // A connection on either the A2DP or the HEADSET profile counts as a connected
            // headset.
            isBluetoothConnected = (bAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
            if (!isBluetoothConnected) {
                isBluetoothConnected = (bAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
            }
        }
        FileLogUtils.i(TAG, "isBluetoothHeadsetConnected :" + isBluetoothConnected);
        return isBluetoothConnected;
    }

    @Override
    public String getBluetoothHeadsetName() {
        if (mBluetoothService == null) {
            mBluetoothService = BluetoothService.getInstance();
        }
        // Returns an empty name, never null, when the service is unavailable.
        return mBluetoothService != null ? mBluetoothService.getBluetoothHeadsetName() : "";
    }

    @Override
    public boolean isActiveCallVideo() {
        if (mActiveCallSessionId != null && callDetailInfoMap != null) {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
            if (callDetailInfo != null) {
                return callDetailInfo.isVideo();
            }
        }
        return false;
    }

    @Override
    public void forceEndCurrentCalls() {
        // Unlike uccCallEnd, no end timeout is posted and nothing is marked in the connection
        // manager. Every tracked session is ended.
        Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
        for (String sessionId : activeCallSessionIds) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(sessionId));
        }

        // The conference session is ended separately, because it is sent on its own after the
        // tracked sessions.
        if (!TextUtils.isEmpty(mConfCallSessionId)) {
            mContext.sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(mConfCallSessionId));
        }
        mCallData = null;
    }

    /**
     * <b>Add participants on the fly</b>
     */
    @Override
    public void uccAudioConfAddParticipant(ArrayList<String> confRemoteList) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallAddParticipantIntent(confRemoteList,
                mConfCallSessionId, mActiveCallSessionId, getActiveLine()));
    }

    /**
     * <b>Remove participants on the fly</b>
     */
    @Override
    public void uccAudioConfRemoveParticipant(String remoteParticipant) {
        mContext.sendBroadcast(UCCServiceIntent.Calls.getConfCallRemoveParticipantIntent(remoteParticipant,
                mConfCallSessionId, mActiveCallSessionId, getActiveLine()));
    }

    @Override
    public Map<String, String> getAllCallsStartTime() {
        // The result is keyed by remote number. Two calls to the same number collapse into one
        // entry, and the surviving start time depends on HashMap order.
        Map<String, String> participantStartTime = new HashMap<>();
        Set<String> activeCallSessionIds = callDetailInfoMap.keySet();
        for (String sessionId : activeCallSessionIds) {
            CallDetailInfo callDetailInfo = callDetailInfoMap.get(sessionId);
            participantStartTime.put(callDetailInfo.getRemotePartyNumber(), String.valueOf(callDetailInfo.getStartTime()));
        }

        return participantStartTime;
    }

    private void registerLocalBluetoothReciever() {
        // The new receiver replaces the field. Unregistering must use the current field value, or
        // an earlier registration stays active.
        mLocalBluetoothReceiver = new LocalBluetoothReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BluetoothService.ActionDeviceConnectionChanged");
        intentFilter.addAction("BluetoothService.ActionScoAudioConnectionChanged");
        mContext.registerReceiver(mLocalBluetoothReceiver, intentFilter);
    }

}
