/*
 * Keeps an incoming call alive as a foreground service and handles it through accept, reject or
 * stop requests that arrive as start intents. An incoming-call intent puts the service in the
 * foreground with the incoming-call notification. If no client is bound, that intent also builds a
 * call interactor and a CallDetailInfo holding the call's details, and later accept and reject
 * intents read that shared state. A client that binds through LocalBinder can install its own
 * interactor, switch the ongoing-call foreground state with goForeground, and clear the
 * interactor. While a client is bound, the service never stops itself.
 */
package com.valsaro.digits.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKCallInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKCallInteractorImpl;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

public class CallService extends Service {

    private static final String TAG = CallService.class.getSimpleName();

    /**
     * Created by an incoming-call intent when nothing is bound, or set by a bound client; while it
     * is null, accept and reject requests only stop the service.
     */
    private UCCSDKCallInteractor mCallInteractor = null;
    private CallDetailInfo mCallInfo = null;
    /**
     * True between onBind/onRebind and onUnbind; while true, incoming-call intents don't rebuild
     * the interactor or call record, and the service won't stop itself.
     */
    private boolean mCallActivityBound = false;
    /**
     * Holds the last value passed to goForeground and is reported by isForeground; the
     * startForeground done for an incoming-call intent does not change it.
     */
    private boolean mForeground;

    /**
     * Returned to binding clients so they can call this service's methods directly on the service
     * object.
     */
    public class LocalBinder extends Binder {
        public CallService getCallServiceInstance() {
            return CallService.this;
        }
    }

    /**
     * Each branch is chosen by the intent action, and every path returns START_NOT_STICKY, so the
     * system does not recreate the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.valsaro.digits.android.IncomingCallInd".equals(intent.getAction())) {
            String strRemoteUri = intent.getStringExtra("extra_remote_uri");
            String strSessionId = intent.getStringExtra("extra_call_session_id");
            boolean isVideo = intent.getBooleanExtra("extra_is_video_call", false);
            String PafHeaderlineId = intent.getStringExtra("extra_lineinfo_paf_header");
            String OriginatorName = intent.getStringExtra("extra_display_cnam");
            boolean tnValidationPassed = intent.getBooleanExtra("extra_tn_validation_passed", false);
            FileLogUtils.d(TAG, " Incoming call indication strRemoteUri: " + strRemoteUri + " strSessionID : " + strSessionId + "isVideo : " + isVideo + " OriginatorName: " + OriginatorName + " tnValidationPassed:" + tnValidationPassed);
                // Runs for every incoming-call intent, whether or not a client is bound, so the
                // incoming-call notification is always posted as the foreground notification.
                startForeground(3,
                        NotificationMngr.getInstance().getIncomingCallNotification(strRemoteUri, strSessionId, isVideo, PafHeaderlineId, tnValidationPassed, OriginatorName, false));
            // When a client is already bound, the existing interactor and call record are left as
            // they are.
            if (!mCallActivityBound) {
                ThreadExecutor executor = ThreadExecutor.getInstance();
                MainThreadImpl mainThread = MainThreadImpl.getInstance();
                mCallInteractor = new UCCSDKCallInteractorImpl(executor, mainThread, null, this);
                mCallInfo = new CallDetailInfo();
                mCallInfo.setIsVideo(isVideo);
                // 1 = incoming call
                mCallInfo.setCallType(1);
                mCallInfo.setRemotePartyNumber(strRemoteUri);
                mCallInfo.setSessionId(strSessionId);
                mCallInfo.setLineId(PafHeaderlineId);
                mCallInfo.setOriginatorName(OriginatorName);
            }
        } else if (TextUtils.equals("InCallActions.ActionIncomingCallAcceptReq", intent.getAction())) {
            // With no interactor there is no call to act on, so the request only ends the service,
            // and only if no client is bound.
            if (mCallInteractor == null) {
                stopServiceForNotificationCancel();
                return START_NOT_STICKY;
            }
            String strSessionID = intent.getStringExtra("extra_session_id");
            FileLogUtils.d(TAG, "INCOMING_CALL_ACCEPT_REQ " + strSessionID);
            // The accept is forwarded only when the request's session id matches the stored call;
            // for example, a request for session B while session A is stored is ignored. The
            // notification still switches to the ongoing style in either case.
            if (mCallInfo != null && mCallInteractor != null && TextUtils.equals(mCallInfo.getSessionId(), strSessionID)) {
                mCallInteractor.uccCallAccept(strSessionID, mCallInfo.getRemotePartyNumber(), mCallInfo.isVideo(), mCallInfo.getLineId(), mCallInfo.getOriginatorName());
            }
            NotificationMngr.getInstance().updateIncomingToOngoingCallNotification();
        } else if (TextUtils.equals("InCallActions.ActionRejectInvitationReq", intent.getAction())) {
            if (mCallInteractor == null) {
                stopServiceForNotificationCancel();
                return START_NOT_STICKY;
            }
            String strSessionID = intent.getStringExtra("extra_session_id");
            FileLogUtils.d(TAG, "REJECT_INVITATION_REQ " + strSessionID);
            NotificationMngr.getInstance().cancelCallNotification();
            // The reject code defaults to 486 and becomes 480 when the app reports the device is
            // in call mode. The reject itself goes out as a broadcast, not through the interactor.
            int rejectCode = 486;
            if (UCCMainApp.getInstance().isDeviceModeIncall()) {
                rejectCode = 480;
            }
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(strSessionID, rejectCode));
            stopServiceForNotificationCancel();
        } else if (TextUtils.equals("com.valsaro.digits.services.ActionStopCallService", intent.getAction())) {
            stopServiceForNotificationCancel();
        }
        return START_NOT_STICKY;
    }

    /**
     * Removes the foreground notification and stops the service only when no client is bound;
     * otherwise it does nothing.
     */
    private void stopServiceForNotificationCancel() {
        if (!mCallActivityBound) {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mCallActivityBound = true;
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mCallActivityBound = false;
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again, and onRebind restores the bound flag.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        mCallActivityBound = true;
    }

    /**
     * Called by a bound client to reflect whether a call is active. When the app is restricted in
     * the background, the ongoing-call notification is only shown or dismissed. Otherwise, the
     * service enters or leaves the foreground with that notification.
     */
    public void goForeground(boolean isCallActive) {
        mForeground = isCallActive;
        if(isCallActive) {
            if(UCCMainApp.getInstance().isAppRestrictedInBg()){
                FileLogUtils.d(TAG, "App restricted in background showing notificaction");
                NotificationMngr.getInstance().showInCallNotification();
            }else {
                this.startForeground(NotificationMngr.ONGOING_CALL_NOTIFICATION, NotificationMngr.getInstance().getInCallNotification(false));
            }

        }else {
            if(UCCMainApp.getInstance().isAppRestrictedInBg()) {
                NotificationMngr.getInstance().dismissOngoingCallNotification();
            }else {
                this.stopForeground(true);
            }
        }
    }

    public boolean isForeground(){
        return mForeground;
    }

    @Override
    public void onDestroy() {
        // Callback removal and connection teardown run only while an interactor exists, so calling
        // clearCallInteractor before destroy skips them.
        if (mCallInteractor != null) {
            mCallInteractor.removeCallback(null);
            //unregister call connections
            DigitsCallConnectionManager.getInstance().destroyConnections();
        }
        super.onDestroy();
        FileLogUtils.d(TAG, "Call service destroyed");
    }

    public void setCallInteractor(UCCSDKCallInteractor interactor) {
        mCallInteractor = interactor;
    }

    public UCCSDKCallInteractor getCallInteractor() {
        return mCallInteractor;
    }

    /**
     * Unregisters the interactor's receivers before dropping it, and does nothing when it is
     * already null. Afterwards, accept and reject intents just stop the service.
     */
    public void clearCallInteractor() {
        if (mCallInteractor != null) {
            mCallInteractor.unregisterAllReceivers();
            mCallInteractor = null;
        }
    }
}
