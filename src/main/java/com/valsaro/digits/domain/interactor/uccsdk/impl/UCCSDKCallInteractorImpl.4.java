package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.apptentive.android.sdk.Apptentive;
import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.util.EmergencyMessagingUtils;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import java.util.ArrayList;
import java.util.HashMap;

public class UCCSDKCallInteractorImpl extends AbstractInteractor
        implements UCCSDKCallInteractor, HeadSetStateChange.HeadSetStateChangeListener {
    public static String TAG = UCCSDKCallInteractorImpl.class.getSimpleName();
    private Callback     mCallback;
    private Context mContext;
    private Activity mActivity;

    private CallInteractorImplBroadcastReceiver mCallIntentsReceiver = null;
    private String mActiveCallSessionId;
    private String mHeldCallSessionId;
    private String mConfCallSessionId;

    private CallDetailInfo mConferenceCallInfo;
    public HashMap<String, CallDetailInfo> callDetailInfoMap = new HashMap<>();
    private boolean    videoCallUpgradeEnabled;
    private String     mHoldAndAcceptCallId;
    private boolean    isConsultCallTransferSuccess;
    private ESSetupInteractor mESSetupInteractor;
    private ESSetupInteractor.ESListener mESListener;
    private QueuedCallData mCallData;
    private IMedia.AUDIO_DEVICE_TYPE mCallAudioDeviceType;


    private class QueuedCallData {
        String remoteUri;
        boolean isVideo;
        String lineinfo;
        boolean secondCall;
    }

    private void registerBroadcastReceiver() {
        mCallIntentsReceiver = new CallInteractorImplBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.digits.android.ActionCallStartCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallHoldCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallUnHoldCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallSwapCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallMuteCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallUnMuteCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallHoldAndAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallEndAndAcceptCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallRejectCnf");
        filter.addAction("com.valsaro.digits.android.ActionUssdResponseInd");
        filter.addAction("com.valsaro.digits.android.ActionCallEndCnf");
        filter.addAction("com.valsaro.digits.android.ActionSetAudioOutputDeviceCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoFlipCameraCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoCallPauseCnf");
        filter.addAction("com.valsaro.digits.android.ActionVideoCallResumeCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallAddVideoCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallRemoveVideoCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallTransferCnf");
        filter.addAction("com.valsaro.digits.android.ActionCallSwitchDeviceCnf");


        filter.addAction("com.valsaro.digits.android.IncomingCallInd");
        filter.addAction("com.valsaro.digits.android.CallStatusInd");
        filter.addAction("com.valsaro.digits.android.ConfCallStatusInd");
        filter.addAction("com.valsaro.digits.android.CallMediaActiveInd");
        filter.addAction("com.valsaro.digits.android.CallActiveInd");
        filter.addAction("com.valsaro.digits.android.CallEndedInd");
        filter.addAction("com.valsaro.digits.android.CallRejectedInd");
        filter.addAction("com.valsaro.digits.android.CallHeldInd");
        filter.addAction("com.valsaro.digits.android.CallHeldStatusInd");
        filter.addAction("com.valsaro.digits.android.CallUnHeldInd");
        filter.addAction("com.valsaro.digits.android.CallUnHeldStatusInd");
        filter.addAction("com.valsaro.digits.android.CallAddedInd");
        filter.addAction("com.valsaro.digits.android.CallVideoDroppedInd");
        filter.addAction("com.valsaro.digits.android.CallVideoRemoteViewInd");
        filter.addAction("com.valsaro.digits.android.CallVideoLocalViewInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallNotification");
        filter.addAction("com.valsaro.digits.android.ActionCallTransferStatus");
        filter.addAction("com.valsaro.digits.android.CallVideoUpgradeInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallNotification");
        filter.addAction("com.valsaro.digits.android.updateAudioRoutetoSDK");
        filter.addAction("com.valsaro.digits.android.ActionIMRNRecvInd");
        filter.addAction("com.valsaro.digits.android.ActionIMRNGetcnf");
        filter.addAction("com.valsaro.digits.android.DMAddParticipantConfCallStatus");
        filter.addAction("com.valsaro.digits.android.ActionAppMoveToBackGround");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        filter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        filter.addAction("com.valsaro.digits.android.IncomingCallRcv");
        filter.addAction("com.valsaro.digits.android.HandoffStatusInd");
        filter.addAction("com.valsaro.digits.android.ForceEndAllCalls");
        filter.addAction("com.valsaro.digits.android.ActionAudioConfSetUpCnf");
        filter.addAction("com.valsaro.digits.android.ActionConfParticipantsUpdate");
        filter.addAction("com.valsaro.digits.android.ActionConfSuccess");
        filter.addAction("com.valsaro.digits.android.ACTION_LINE_REMOVED");

        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mCallIntentsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mCallIntentsReceiver, filter);
        }
        // The ES listener is registered alongside the receiver, using the app-wide ES interactor.
        mESSetupInteractor = UCCMainApp.getInstance().getESIntertactor();
        mESSetupInteractor.registerListener(mESListener);

     }

    @Override
    public boolean isStaleSession() {
        // A session is stale when there are no tracked calls and no conference info. A null map
        // never counts as stale.
        if (callDetailInfoMap != null && callDetailInfoMap.isEmpty()
                && mConferenceCallInfo == null) {
            return true;
        }
        return false;
    }

    @Override
    public void handleEmergencyCall(final String remoteUri,final boolean isVideo, final String lineinfo,
                                    final boolean secondCall) {

        boolean isTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
        FileLogUtils.i(TAG, "handleEmergencyCall isTablet:" + isTablet);
        // On phones that route emergency numbers to native telephony, the call goes out as a
        // circuit-switched call. Tablets always take the SDK path. Nothing is dialled if no
        // Activity is set.
        if (ConnectivityUtils.isEmergencyNumberRoutingToNative(mContext) && !isTablet) {
            if (mActivity != null)
                TelephonyUtils.startEmergencyCSCall(mActivity, remoteUri);
        } else {
            // While the SDK is not registered, the request is kept in mCallData, and the callback
            // gets a start success with an empty session id.
            if (RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERED) {
                mCallData = new QueuedCallData();
                mCallData.remoteUri = remoteUri;
                mCallData.isVideo = isVideo;
                mCallData.lineinfo = lineinfo;
                mCallData.secondCall= secondCall;
                if (mCallback != null) {
                    mCallback.uccOnReceivedCallStartSuccess(remoteUri, "", isVideo, true, lineinfo);
                }
            } else {
                Line line = Lines.getInstance(mContext).getLineByLineId(lineinfo);
                // An unknown line id ends the attempt with an emergency start error.
                if (line == null) {
                    if (mCallback != null) {
                        mCallback.uccOnEmergencyCallStartError();
                    }
                    return;
                }
                // The emergency flag is set before navigating and before the location subscription
                // starts.
                UCCMainApp.getInstance().setIsEmergencyCall(true);
                if (mCallback != null) {
                    mCallback.uccOnNavigateToEmergencyCall();
                }

                // Success and failure both unsubscribe and then start the call. On failure the
                // PIDF-LO is empty, so the call is still placed.
                EmergencyMessagingUtils.getInstance().subscribeToPIDFLO(line.impu,
                        new EmergencyMessagingUtils.EmergencySubscriptionListener() {
                            @Override
                            public void onSubscriptionSuccess(String pidflo) {
                                FileLogUtils.d(TAG, "onSubscriptionSuccess() ==>> PIDFLO: " + pidflo + ", IsCallActive: " + UCCMainApp.getInstance().isEmergencyCallActive());
                                EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                                initEmergencyCall(remoteUri, isVideo, lineinfo, secondCall, pidflo);
                            }

                            @Override
                            public void onSubscriptionFailure() {
                                FileLogUtils.d(TAG, "onSubscriptionFailure() ==>> unSubscribeToPIDFLO! IsCallActive: " + UCCMainApp.getInstance().isEmergencyCallActive());
                                EmergencyMessagingUtils.getInstance().unSubscribeToPIDFLO();
                                initEmergencyCall(remoteUri, isVideo, lineinfo, secondCall, "");
                            }
                        });
            }
        }
    }

    private void initEmergencyCall(final String remoteUri, final boolean isVideo, final String lineinfo,
                                    final boolean secondCall, final String pidflo) {
        // The start request is sent only while the emergency call is still active, so a call ended
        // during the subscription is not started.
        if (UCCMainApp.getInstance().isEmergencyCallActive()) {
            String name = PersistenceManager.getInstance().getUserProfile().getFullName();
            mContext.sendBroadcast(UCCServiceIntent.Calls.getEmergencyCallStartReqIntent(remoteUri, isVideo, lineinfo, secondCall, pidflo, name));
    }
    }

    /**
     * Calls are keyed by session id, so a repeated id replaces the earlier entry.
     */
    protected void addNewReceivedCallInfo(CallDetailInfo callDetailInfo) {
        callDetailInfoMap.put(callDetailInfo.getSessionId(), callDetailInfo);
    }


    // Whether two calls are active. False for one call or three calls active;
    private boolean isTwoCallsActive() {
        FileLogUtils.d(TAG, "isTwoCallsActive() ==>> total calls: " + callDetailInfoMap.size());
        return callDetailInfoMap.size() == 2;
    }

    @Override
    public int getCallcount() {
        return callDetailInfoMap.size();
    }

    // Removes the ended call's data and updates the remaining call state
    private void removeCallData(String callSessionId, boolean isCallEnded) {

        if (isTwoCallsActive()) {
            FileLogUtils.d(TAG, "In removeCallData(), TwoCallsActive, mActiveCallSessionId is " + mActiveCallSessionId
                    + ", callSessionId is " + callSessionId);

            if (!TextUtils.isEmpty(callSessionId) && callSessionId.equals(mActiveCallSessionId)) {
                // If the ended active call was the conference, the conference state is cleared and
                // the listener is told first.
                if (TextUtils.equals(mConfCallSessionId, callSessionId)) {
                    if (mCallback != null) {
                        mCallback.onEndConferenceCall();
                    }
                    mConfCallSessionId = null;
                    mConferenceCallInfo = null;
                }

                // The held call becomes the active call, and there is no held call after this.
                mActiveCallSessionId = mHeldCallSessionId;
                mHeldCallSessionId = null;
                CallDetailInfo callInfo = callDetailInfoMap.get(mActiveCallSessionId);

                FileLogUtils.d(TAG, "In removeCallData() ==>> callInfo: " + callInfo
                        + " isOnHold: " + (callInfo != null && callInfo.isOnHold())
                        + ", isUserOrRemoteHold: " + (callInfo != null && callInfo.isUserOrRemoteHold()));

                // The remaining call is unheld automatically only if it was held by the system
                // (not by the user or the remote side), no other conference session is open, and
                // no consult transfer has just succeeded.
                if ((TextUtils.isEmpty(mConfCallSessionId) || (TextUtils.equals(mConfCallSessionId, mActiveCallSessionId)))
                        && callInfo != null
                        && callInfo.isOnHold()
                        && !callInfo.isUserOrRemoteHold()
                        && !isConsultCallTransferSuccess) {
                    // While a hold-and-accept is pending, the unhold is deferred by flagging the
                    // call instead of unholding now.
                    if (TextUtils.isEmpty(mHoldAndAcceptCallId)) {
                        uccCallUnhold();
                    } else {
                        // Delay unhold till we receive call answered status ind from our side
                        callInfo.setAutoUnHoldRequired(true);
                    }
                }

                if (callInfo != null) {
                    // Duration is in whole seconds, e.g. 125400 ms elapsed gives 125.
                    long callDuration = (System.currentTimeMillis() - callInfo.getStartTime()) / 1000;
                    if (mCallback != null) {
                        mCallback.uccOnEndActiveCall(callSessionId, callInfo.getRemotePartyName(),
                                callDuration);
                    }

                    // Video upgrade is offered only when the remaining call is not held by the
                    // user or the remote side.
                    if (callInfo.isUserOrRemoteHold()) {
                        videoCallUpgradeEnabled = false;
                    } else {
                        videoCallUpgradeEnabled = true;
                    }

                }


            } else if (!TextUtils.isEmpty(callSessionId) && callSessionId.equals(mHeldCallSessionId)) {
                // Ending the held call leaves the active call unchanged.
                mHeldCallSessionId = "";
                if (mCallback != null) {
                    mCallback.uccOnEndHeldCall();
                }
            } else { //end second incoming call
                CallDetailInfo callInfo = callDetailInfoMap.get(callSessionId);
                // Call type 1 is the value isIncomingCall treats as incoming. Ending that second
                // call returns the UI to the current active call.
                if (callInfo != null && callInfo.getCallType() == 1) {
                    CallDetailInfo mainCallInfo = callDetailInfoMap.get(mActiveCallSessionId);
                    if (mCallback != null && mainCallInfo != null) {
                        mCallback.uccOnEndSecondIncomingCall(
                                callDetailInfoMap.get(mActiveCallSessionId).getRemotePartyNumber(),
                                mActiveCallSessionId,
                                callDetailInfoMap.get(mActiveCallSessionId).getLineId(),
                                callDetailInfoMap.get(mActiveCallSessionId).isVideo());
                    }
                }

            }
        } else { // Only one call active
            if (TextUtils.isEmpty(mConfCallSessionId) || TextUtils.equals(callSessionId, mConfCallSessionId)) {
                mConfCallSessionId = null;
                FileLogUtils.d(TAG, "In removeCallData(), OneCallActive, mActiveCallSessionId is " + mActiveCallSessionId
                        + ", callSessionId is " + callSessionId);

                // && binds tighter than ||, so this is true when the ended call is the active one,
                // or when the active, conference and held ids are all empty.
                if (TextUtils.equals(callSessionId, mActiveCallSessionId)
                        || TextUtils.isEmpty(mActiveCallSessionId)
                        && TextUtils.isEmpty(mConfCallSessionId)
                        && TextUtils.isEmpty(mHeldCallSessionId)) {
                    if (mCallback != null) {

                        mCallback.uccOnEndCall();
                    } else {
                        // Without a callback, the context is treated as an Activity and closed. A
                        // failed cast or finish is caught and only logged.
                        try {
                            Activity activity = (Activity) mContext;
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                activity.finish();
                            }
                        } catch (Exception ex) {
                            FileLogUtils.d(TAG, "Unable to clear call screen" + ex.getMessage());
                        }
                    }
                    CallDetailInfo mainCallInfo = callDetailInfoMap.get(callSessionId);
                    if(mainCallInfo != null && !UCCMainApp.getInstance().isAppInBackground()){
                        // The event fires only for calls that are still in the map, while the app
                        // is in the foreground, with a start time other than -1, longer than 60 s
                        // (1000*60 = 60000 ms), and to a non-emergency number.
                        if(mainCallInfo.getStartTime()!=-1L && (System.currentTimeMillis()-mainCallInfo.getStartTime())>1000*60
                                && !TextUtils.isEmpty(mainCallInfo.getRemotePartyNumber()) && !TelephonyUtils.isEmergencyCallingNumber(mainCallInfo.getRemotePartyNumber()) ){
                            Apptentive.engage(mContext, "call_successful_event");
                        }
                    }

                }
            }
        }

        removeCallAndTriggersync(callSessionId);
        // A conference that outlives the ended call is put back into the map when nothing else is
        // left, so isStaleSession stays false and the conference is still tracked.
        if (!TextUtils.isEmpty(mConfCallSessionId)
                && !TextUtils.equals(callSessionId, mConfCallSessionId)
                && callDetailInfoMap.size() == 0) {
            callDetailInfoMap.put(mConferenceCallInfo.getSessionId(),
                    mConferenceCallInfo);
        }
        // Runs for every removal, whichever branch above was taken.
        UCCMainApp.getInstance().clearCallMarkedForDelete();
        DigitsCallConnectionManager.getInstance().setCallEndedLocal(callSessionId, false);
    }

    private void removeCallAndTriggersync(String callSessionId) {

        // The line lookup must happen before the map entry is removed below, because it needs the
        // call's line id.
        CallDetailInfo info = callDetailInfoMap.get(callSessionId);
        if (info != null) {
            Line line = Lines.getInstance(mContext).getLineByLineId(info.getLineId());
            if (line != null) {
                line.isCallActive = false;
                Lines.getInstance(mContext).updateLineCache(line);
                Intent intent = new Intent("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
                mContext.sendBroadcast(intent);
            }

            // Ending the conference session itself does not trigger a call log sync. Any other
            // call does.
            if (TextUtils.isEmpty(mConfCallSessionId)
                    || (!TextUtils.isEmpty(mConfCallSessionId)
                    && !TextUtils.equals(callSessionId, mConfCallSessionId))) {
                FileLogUtils.d(TAG, "Trigger delta sync for call logs");
                ArrayList<String> mImpuList = new ArrayList();
                // The identity is built from the line id, e.g. line id "15551234567" gives
                // "tel:+15551234567".
                mImpuList.add("tel:+" + info.getLineId());
                CallLogRepository.getInstance().deltaFetch(mContext, null, mImpuList);
            }
        }

        callDetailInfoMap.remove(callSessionId);

        // Once the last call is gone, the global call-active flag and the remembered audio device
        // are reset.
        if (callDetailInfoMap.isEmpty()) {
            UCCMainApp.getInstance().setIsCallActive(false);
            mCallAudioDeviceType = null;
        }
    }

    @Override
    public boolean isIncomingCall() {
        // Looks only at the current active session. It returns false when there is no active
        // session.
        CallDetailInfo callDetailInfo = callDetailInfoMap.get(mActiveCallSessionId);
        return callDetailInfo != null && callDetailInfo.getCallType() == 1;
    }

    /**
     * Set Consult Call Transfer Success
     * When consult call transferred successfully, don't send unhold
     * corresponding to first main call
     */
    @Override
    public void setConsultCallTransferSuccess() {
        // This flag is never reset here, so it suppresses the auto-unhold in removeCallData for
        // every later removal.
        isConsultCallTransferSuccess = true;
    }

    /**
     * Getter Setters for tests
     */
    Callback testGetCallback() {
        return mCallback;
    }

    void testSetActiveCallSessionId(String sessionId) {
        mActiveCallSessionId = sessionId;
    }

    void testSetHeldSessionId(String sessionId) {
        mHeldCallSessionId = sessionId;
    }

    void testSetConfCallSessionId(String sessionId) {
        mConfCallSessionId = sessionId;
    }

    void testAddConfCallSessionInfo(CallDetailInfo callDetailInfo) {
        mConferenceCallInfo = callDetailInfo;
    }

    @Override
    public void run() {

    }

}
