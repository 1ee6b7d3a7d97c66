/*
 * Connects the Android telecom framework to the app's call handling: the system calls this
 * ConnectionService to create incoming and outgoing connections, or to report that it could not
 * create them. Creation checks the request extras, extracts the session id and hands the request
 * to the connection manager singleton. If the result is the app's own connection type, it then
 * sets the address, and for outgoing calls the display name. When the system refuses a connection,
 * the failure callbacks log telecom state and fall back to app-level handling. For a refused
 * incoming call, the app plays the ringtone itself and shows either its notification or its call
 * screen. For a refused outgoing call, it routes audio back to the SDK and updates that session's
 * flag in the manager.
 */
package com.valsaro.digits.services;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.norlerel.sdk.call.media.MediaManager;
import com.valsaro.digits.system.CallNotifier;
import com.valsaro.digits.system.DigitsCallConnection;
import com.valsaro.digits.system.DigitsCallConnectionManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

public class DigitsCallConnectionService extends ConnectionService {
    private static final String TAG = DigitsCallConnectionService.class.getName();

    /**
     * Null or empty extras produce a failed connection with an ERROR cause before the manager is
     * touched, because the session id is read from those extras.
     */
    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
            ConnectionRequest request) {
        Bundle extras = request.getExtras();
        if (extras == null) {
            FileLogUtils.e(TAG,"onCreateIncomingConnection() connectionRequest extras is null! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        if (extras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() connectionRequest extras is empty! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        // The session id is read from the top-level extras only; unlike the outgoing path, there
        // is no fallback to a nested bundle.
        String sessionID = DigitsCallUtils.getSessionId(extras);
        Connection connection = DigitsCallConnectionManager.getInstance().
                createIncomingCallConnection(sessionID, request);
        FileLogUtils.d(TAG, "onCreateIncomingConnection" + " PhoneAccountHandle:" + connectionManagerPhoneAccount +
                " ConnectionRequest: " + DigitsCallUtils.connectionRequestToString(request)
                + "Connection" + connection);
        // Only the app's own connection type gets an address set; any other Connection the manager
        // returns is passed through unchanged.
        if (connection instanceof DigitsCallConnection) {
            // Uses the standard incoming-address extra; when it is absent, setAddress is not
            // called.
            Uri incomingCallAddress = extras.getParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS);
            FileLogUtils.d(TAG, "Digits call connection uri " + incomingCallAddress);
            if (incomingCallAddress != null) {
                connection.setAddress(incomingCallAddress, TelecomManager.PRESENTATION_ALLOWED);
            }
        }
        return connection;
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
            ConnectionRequest request) {
        Bundle extras = request.getExtras();
        if (extras == null) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is null! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        if (extras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is empty! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        // The session id may sit in the top-level extras or in the nested outgoing-call extras
        // bundle; the nested bundle is tried only when the first lookup gives null or empty.
        String sessionId = DigitsCallUtils.getSessionId(extras);
        if(TextUtils.isEmpty(sessionId))
            sessionId = DigitsCallUtils.getSessionId(extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS));
        Connection connection = DigitsCallConnectionManager.getInstance().
                createOutgoingCallConnection(sessionId, request);
        if (connection instanceof DigitsCallConnection) {
            // The remote uri and display name come from the top-level extras, not the nested
            // bundle. A missing value is only logged, and the connection is still returned.
            String remoteUri = extras.getString("extra_remote_uri");
            if (!TextUtils.isEmpty(remoteUri)) {
                connection.setAddress(Uri.parse(remoteUri), TelecomManager.PRESENTATION_ALLOWED);
            } else {
                FileLogUtils.e(TAG, "onCreateOutgoingConnection() remoteUri is null or empty");
            }
            String callerDisplayName = extras.getString("extra_display_name");
            if (!TextUtils.isEmpty(callerDisplayName)) {
                connection.setCallerDisplayName(callerDisplayName, TelecomManager.PRESENTATION_ALLOWED);
            } else {
                FileLogUtils.e(TAG, "onCreateOutgoingConnection() callerDisplayName is null or empty");
            }
        }
        FileLogUtils.d(TAG, "onCreateOutgoingConnection" + " PhoneAccountHandle:" + connectionManagerPhoneAccount +
                " ConnectionRequest: " + DigitsCallUtils.connectionRequestToString(request)
                + "Connection" + connection);
        return connection;
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
            ConnectionRequest request) {
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
        FileLogUtils.d(TAG, "onCreateIncomingConnectionFailed" + " PhoneAccountHandle:" + connectionManagerPhoneAccount +
                " ConnectionRequest: " + DigitsCallUtils.connectionRequestToString(request));
        Bundle extras = request.getExtras();
        // The telecom state queries below need READ_PHONE_STATE, so they run only when it is
        // granted. Any exception is caught and logged, since these queries only feed the log.
        boolean hasPhoneStatePerm = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null && hasPhoneStatePerm) {
            try {
                FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isInCall()=" + telecomManager.isInCall());
                FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall());
                PhoneAccountHandle digitsPhoneAccountHandle = DigitsCallUtils.getPhoneAccountHandle(this);
                FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" + telecomManager.isIncomingCallPermitted(digitsPhoneAccountHandle));
                FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" + telecomManager.isOutgoingCallPermitted(digitsPhoneAccountHandle));
            }catch(Exception e){
                FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() cannot fetch telecom data");
            }
        }
        // Registered before the extras checks, so it runs on every failure, including one with no
        // usable extras.
        CallNotifier.getInstance().registerVolumeChangeListenerOnConnectionFailure();
        if (extras == null) {
            FileLogUtils.e(TAG,"onCreateIncomingConnectionFailed() connectionRequest extras is null! Returning failed connection");
            return;
        }
        // Call details come from the nested incoming-call extras bundle, while the session id
        // still comes from the top-level extras. Missing booleans read as false.
        Bundle incomingCallExtras = extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
        if(incomingCallExtras == null) return;
        String callerURI = incomingCallExtras.getString("extra_remote_uri");
        String sessionId = DigitsCallUtils.getSessionId(extras);
        boolean isVideo = incomingCallExtras.getBoolean("extra_is_video_call");
        String OriginatorName = incomingCallExtras.getString("extra_display_cnam");
        String PafHeaderlineId = incomingCallExtras.getString("extra_lineinfo_paf_header");
        boolean tnValidationPassed = incomingCallExtras.getBoolean("extra_tn_validation_passed");
        // The ringtone starts before the choice between notification and call screen, so it plays
        // on both paths.
        CallNotifier.getInstance().startPlayingRingtone(PafHeaderlineId,isVideo);

        // On Android P and later, with the app in the background, the call is announced by a
        // notification plus a broadcast. In the foreground, or on older versions, the call screen
        // is opened directly.
        if (UCCMainApp.getInstance().isAppInBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationMngr.getInstance().notifyIncomingCall(callerURI, sessionId, isVideo, PafHeaderlineId, tnValidationPassed, OriginatorName);
            sendBroadcast(UCCServiceIntent.Calls.getIncomingCallNotifIntent(callerURI, sessionId, isVideo, PafHeaderlineId, OriginatorName));
        } else {
            UCCMainApp.getInstance().showCallScreen(callerURI, sessionId, PafHeaderlineId, isVideo, tnValidationPassed,OriginatorName);
        }
        // Audio routing and the reset of the rejected flag happen only when a session id was
        // found; for example, an empty id leaves the manager's state for that call untouched.
        if (!TextUtils.isEmpty(sessionId)) {
            sendBroadcast(UCCServiceIntent.Calls.getAudioRouteToSDKIntent());
            DigitsCallConnectionManager.getInstance().setRejected(sessionId, false);
        }
    }

    /**
     * Unlike the incoming case, the telecom manager is checked before the permission. Audio is
     * sent back to the SDK and the audio mode is set before the extras check, so both happen even
     * when extras are null.
     */
    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
            ConnectionRequest request) {
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request);
        FileLogUtils.e(TAG,"onCreateOutgoingConnectionFailed" + " PhoneAccountHandle:" + connectionManagerPhoneAccount  + " ConnectionRequest: " + DigitsCallUtils.connectionRequestToString(request));
        Bundle extras = request.getExtras();
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            try {
                    boolean hasPhoneStatePerm = (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    if (hasPhoneStatePerm) {
                        FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInCall()=" + telecomManager.isInCall());
                        FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall());
                        PhoneAccountHandle digitsPhoneAccountHandle = DigitsCallUtils.getPhoneAccountHandle(this);
                        FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" + telecomManager.isIncomingCallPermitted(digitsPhoneAccountHandle));
                        FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" + telecomManager.isOutgoingCallPermitted(digitsPhoneAccountHandle));
                    }
                }catch(Exception e){
                FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() cannot fetch telecom data");
            }
        }
        sendBroadcast(UCCServiceIntent.Calls.getAudioRouteToSDKIntent());
        MediaManager.getInstance().setAudioMode(true,false);
        if(extras == null) {
            FileLogUtils.e(TAG,"onCreateIncomingConnectionFailed() connectionRequest extras is null! Returning failed connection");
            return;
        }
        // Here the session id is taken only from the nested outgoing-call extras, not from the
        // top-level bundle as onCreateOutgoingConnection tries first. When an id is found, that
        // session's local-end flag is cleared in the manager.
        String sessionId = DigitsCallUtils.getSessionId(extras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS));
        if (!TextUtils.isEmpty(sessionId)) {
            DigitsCallConnectionManager.getInstance().setCallEndedLocal(sessionId, false);
        }
    }
}
