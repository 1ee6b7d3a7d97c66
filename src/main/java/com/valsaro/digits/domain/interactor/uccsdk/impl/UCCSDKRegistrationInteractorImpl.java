/*
 * Sends registration commands for the calling SDK to a service as broadcasts that only this app's
 * package can receive, and passes the service's reply broadcasts on to a Callback. The constructor
 * registers a non-exported receiver for eight reply actions at once, and releaseInteractor
 * unregisters it, so each instance must be released once when it is no longer needed. Most
 * commands go out through sendAppBroadcast. createSDK instead calls the SDK manager directly, and
 * digitsConnect starts a service. The receiver maps each reply action to one Callback method and
 * reads any missing extras as their defaults.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.uccsdk.UCCSDKRegistrationInteractor;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

public class UCCSDKRegistrationInteractorImpl extends AbstractInteractor implements UCCSDKRegistrationInteractor {
    public static String TAG = "RegInteractorImpl";

    /**
     * Registered in the constructor and unregistered in releaseInteractor. The same instance is
     * needed for both calls, so this field must not be replaced in between.
     */
    private UCCSDKRegistrationInteractorBroadcastReceiver mRegistrationIntentsReceiver;
    private Callback mCallback;
    private Context mContext;

    /**
     * The receiver is registered before the constructor returns, so Callback methods can fire as
     * soon as the object exists. The context passed here must stay valid until releaseInteractor
     * is called.
     */
    public UCCSDKRegistrationInteractorImpl(Executor threadExecutor,
                                            MainThread mainThread,
                                            Callback callback,
                                            Context ctx) {
        super(threadExecutor, mainThread);
        mCallback = callback;
        mContext = ctx;
        registerBroadcastReceiver();
    }

    @Override
    public void run() {
    }

    @Override
    public void createSDK(Context ctx, String sessionFilePath) {
        // A direct synchronous call into the SDK manager with the caller's context, not a
        // broadcast like the other commands.
        UCCSDKManagerImpl.UCCCreateSDK(ctx, sessionFilePath);
    }

    @Override
    public void initializeSDK(String strTurnServerIP, int port) {
        FileLogUtils.i("RegistrationInterImpl", "initializeSDK: strTurnServerIP:" + strTurnServerIP + " port: " + port);
        // Builds an initialize request carrying the TURN server address and port, then sends it as
        // a broadcast restricted to this app.
        sendAppBroadcast(UCCServiceIntent.Registration.getInitializeSDKReqIntent(strTurnServerIP, port));
    }

    @Override
    public void Register(String did, String fid, String pwd, String uri, String sipIP, String Xwrgauth) {
        sendAppBroadcast(UCCServiceIntent.Registration.getRegisterReqIntent(did, fid, pwd, uri, sipIP, Xwrgauth));
    }

    @Override
    public void Register(String did, String fid, String pwd, String uri, String sipIP) {
        sendAppBroadcast(UCCServiceIntent.Registration.getRegisterViaSessionReqIntent(did, fid, pwd, uri, sipIP));
    }

    @Override
    public void Register(String token, String sessionId, String instance) {
        sendAppBroadcast(UCCServiceIntent.Registration.getDigitsRegisterReqIntent(sessionId, ""));
    }

    @Override
    public void digitsConnect(String strSipFQDN, String xwrgAuth) {
        FileLogUtils.d(TAG, "digitsConnect fqdn: " + strSipFQDN);
        // Delivered by starting a service through Utils.startService with mContext, rather than by
        // broadcast.
        Utils.startService(mContext, UCCServiceIntent.Registration.getDigitsConnectServiceIntent(strSipFQDN, xwrgAuth));
    }


    @Override
    public void ReRegister(String sessionid, String Xwrgauth) {
        sendAppBroadcast(UCCServiceIntent.Registration.getReRegisterReqIntent(sessionid, Xwrgauth));
    }


    @Override
    public void uccFinalize() {
        sendAppBroadcast(UCCServiceIntent.Registration.getFinalizeReqIntent());
    }

    @Override
    public void uccUnRegister() {
    }

    @Override
    public void InvalidateWRGCode() {
        sendAppBroadcast(UCCServiceIntent.Registration.getInvalidateWRGCodeReqIntent());

    }

    /**
     * setPackage limits delivery to receivers in this app's own package. The intent passed in is
     * changed in place before it is sent.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void registerBroadcastReceiver() {
        mRegistrationIntentsReceiver = new UCCSDKRegistrationInteractorBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedSessionExpiredInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackConnectionStatusInd");
        intentFilter.addAction("com.valsaro.digits.android.Callbackwrgerror");
        intentFilter.addAction("com.valsaro.digits.android.ActionUCCRegisterCnf");

        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only replies sent from
        // within this app reach the callbacks.
        ContextCompat.registerReceiver(mContext, mRegistrationIntentsReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void releaseInteractor() {
        FileLogUtils.i("RegistrationInterImpl", "releaseInteractor()");
        // Android throws IllegalArgumentException if the receiver is not currently registered, so
        // this must run exactly once for each instance.
        mContext.unregisterReceiver(mRegistrationIntentsReceiver);
    }

    public class UCCSDKRegistrationInteractorBroadcastReceiver
            extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each action string matches at most one branch, and actions outside this chain are
            // ignored.
            if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd")) {

                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_SUCCESS_IND");

                String did = intent.getStringExtra("extra_user_did");
                String fid = intent.getStringExtra("extra_user_fid");
                String sessionId = intent.getStringExtra("extra_session_id");
                String clientId = intent.getStringExtra("extra_register_client_id");
                mCallback.OnUCCRegisterSuccess(did, fid, sessionId, clientId);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd")) {

                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_RE_REGISTER_SUCCESS_IND");

                String sessionId = intent.getStringExtra("extra_session_id");
                // Only the session id is forwarded. The other three Callback arguments are always
                // null on this path.
                mCallback.OnUCCReceivedReRegisterSuccess(sessionId, null, null, null);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd")) {

                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_UN_REGISTER_SUCCESS_IND");

                // If the extra is missing, the result is read as false and reported as an
                // unsuccessful unregister.
                boolean result = intent.getBooleanExtra("extra_was_request_successful", false);
                mCallback.OnUCCReceivedUnRegisterSuccess(result);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd")) {

                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_REGISTER_ERROR_IND");

                // If the response-code extra is missing, it defaults to 0. The header value is
                // null when extra_share_data is absent.
                int regRespcode = intent.getIntExtra("extra_reg_response_code", 0);
                String headerValue = intent.getStringExtra("extra_share_data");
                mCallback.OnUCCReceivedRegisterError(regRespcode, headerValue);

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedSessionExpiredInd")) {

                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_SESSION_EXPIRED_IND");

                mCallback.OnUCCReceivedSessionExpired();

            } else if (intent.getAction().equals("com.valsaro.digits.android.ActionUCCRegisterCnf")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_REGISTER_CNF");
                boolean result = intent.getBooleanExtra("extra_was_request_successful", false);
                // A confirmation is reported only when it signals failure, as a register error
                // with code 0 and an empty header. Successful confirmations are ignored here,
                // since success arrives through CallbackReceivedRegisterSuccessInd.
                if (!result) {
                    mCallback.OnUCCReceivedRegisterError(0, "");
                }

            } else if (intent.getAction().equals("com.valsaro.digits.android.CallbackConnectionStatusInd")) {
                FileLogUtils.i(TAG, "UCCSDKRegistrationInteractorBroadcastReceiver.UCC_RECEIVED_CONNECTION_STATUS_IND");
                boolean result = intent.getBooleanExtra("extra_was_request_successful", false);
                String headerValue = intent.getStringExtra("extra_share_data");
                // A missing result extra counts as a failed connection.
                mCallback.onUccReceivedConnectionResponse(result, headerValue);

            } else if (intent.getAction().equals("com.valsaro.digits.android.Callbackwrgerror")) {
                String error = intent.getStringExtra("extra_reg_error_code");
                FileLogUtils.i(TAG, "UCC_RECEIVED_WRG_ERROR error :" + error);
                // An error on this action is reported through the connection-response callback
                // with result false, and the error code string is passed in the header-value slot.
                mCallback.onUccReceivedConnectionResponse(false, error);
            }
        }
    }

}
