package com.valsaro.digits.system;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.norlerel.sdk.api.interfaces.IMedia;
import com.valsaro.digits.domain.dataaccess.sdk.CallManager;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that links each Telecom framework Connection to its UCC session id. Every state change
 * from the call layer is looked up here by session id, and most public methods do nothing, or
 * return false or a failed connection, when DigitsCallUtils.useTelecomFramework() is false.
 */
public class DigitsCallConnectionManager {

    /*
     * Keeping a central map of linking between all Telecom FW connection objects and their
     * corresponding UCC session id.
     *
     * An outgoing connection can be created before a session id exists, so a dummy string is
     * used as its key. Once the session id from UCC is known, setNewOutgoingCallSessionId()
     * links it to the connection stored under the dummy key.
     */
    private static final String NEW_OUTGOING_CALL_SESSION_ID = "NEW_OUTGOING_CALL_SESSION_ID";

    // VisibleForTesting
    private Map<String /*sessionId*/, DigitsCallConnection> connectionMap = new ConcurrentHashMap<>(3, 0.75f, 3);

    private static DigitsCallConnectionManager sInstance;

    /**
     * When a presenter is set, reject, end, answer and audio-state events are handed to it. When
     * it is null, the same work is done here through broadcasts and direct calls.
     */
    private CallPresenter mCallPresenter;
    /**
     * Holds at most one incoming call that could not be given to Telecom for lack of CALL_PHONE
     * permission. A newer call replaces an older one.
     */
    private Pair<String, Bundle> incomingCallExtras = null;
    private static final String TAG = "DigitsCallConnectionManager";

    // Singleton class
    private DigitsCallConnectionManager() {
    }

    /**
     * The instance is created on the first call and shared by every later caller, so the
     * connection map and the pending incoming call are process-wide state.
     */
    public static DigitsCallConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new DigitsCallConnectionManager();
        }
        return sInstance;
    }

    public DigitsCallConnection getConnection(String sessionId) {
        return connectionMap.get(sessionId);
    }

    public int getNumberOfConnections() {
        return connectionMap.size();
    }

    /**
     * Returns 0 whenever the Telecom framework is not used, even if the map has entries.
     * ConcurrentHashMap never stores null values, so every entry is counted.
     */
    public int getNumberOfCallConnections() {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return 0;
        }

        FileLogUtils.d(TAG, "getNumberOfCallConnections()");

        int count = 0;

        for(Map.Entry<String, DigitsCallConnection> entry : connectionMap.entrySet()) {
            if (entry.getValue() instanceof DigitsCallConnection) {
                count++;
            }
        }
        return count;
    }

    public void printConnectionMapInfo() {
        if (connectionMap == null) {
            return;
        }

        FileLogUtils.d(TAG, "connectionMap: size=" + connectionMap.size());
        for(Map.Entry<String, DigitsCallConnection> entry : connectionMap.entrySet()) {
            FileLogUtils.d(TAG, "connectionMap: " + " key=" + entry.getKey() + ", " + entry.getValue());
        }
    }

    /**
     * Destroys and unlinks every connection and drops any pending incoming call. Removing through
     * the iterator is allowed because ConcurrentHashMap iterators are weakly consistent and never
     * throw ConcurrentModificationException.
     */
    public void destroyConnections() {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "destroyConnections()");
        for(Iterator<Map.Entry<String,DigitsCallConnection>> iterator = connectionMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String,DigitsCallConnection> entry = iterator.next();
            FileLogUtils.i(TAG, "destroyConnections sessionId : " + entry.getKey());
            entry.getValue().destroy();
            iterator.remove();
        }
        incomingCallExtras = null;
    }

    /**
     * Returns true only when an entry with an equal key was found, destroyed and removed. A null
     * sessionId matches nothing, because the map never holds null keys.
     */
    public boolean destroyCallConnection(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        FileLogUtils.i(TAG, "destroyCallConnection sessionId" + sessionId);
        for(Iterator<Map.Entry<String,DigitsCallConnection>> iterator = connectionMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String,DigitsCallConnection> entry = iterator.next();
            if (TextUtils.equals(entry.getKey(), sessionId)) {
                entry.getValue().destroy();
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public void endAllCalls(boolean isRemote) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "endAllCalls " + isRemote);
        for(Iterator<Map.Entry<String,DigitsCallConnection>> iterator = connectionMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String,DigitsCallConnection> entry = iterator.next();
            DigitsCallConnection dce = entry.getValue();
            FileLogUtils.d(TAG, "Removing call session " + entry.getKey());
            // The disconnect cause is set before destroy so that Telecom records why each call
            // ended.
            dce.setDisconnected(new DisconnectCause(isRemote ? DisconnectCause.REMOTE : DisconnectCause.LOCAL));
            dce.destroy();
            iterator.remove();
        }
    }

    /**********************************************************************************************
     * Incoming call Telecom FW methods
     *
     *********************************************************************************************/


    /**
     * Create incoming call connection request.
     * @param sessionId
     *
     * @param connectionRequest
     * @return Telecom FW Connection
     */
    public Connection createIncomingCallConnection(String sessionId,
            ConnectionRequest connectionRequest) {
        // Fails the request when Telecom is not used, the session id is empty, or the id is
        // already linked, so each session id maps to at most one connection.
        FileLogUtils.i(TAG, "createIncomingCallConnection() "
                + "sessionId=" + sessionId
                + ", connectionRequest=" + DigitsCallUtils.connectionRequestToString(connectionRequest));

        if (!DigitsCallUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        if (TextUtils.isEmpty(sessionId)) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        // Check that a connection doesn't already exist for this session id.
        DigitsCallConnection dcc = connectionMap.get(sessionId);
        if (dcc != null) {
            FileLogUtils.e(TAG, "createIncomingCallConnection() "
                    + "incoming connection already exists for sessionID=" + sessionId
                    + "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        DigitsCallConnection connection = new DigitsCallConnection(sessionId, connectionRequest.getExtras());
        connectionMap.put(sessionId, connection);

        return connection;
    }

    /**
     * Create outgoing call connection request.
     *
     * @param sessionId
     * @param connectionRequest
     * @return Telecom FW Connection
     */
    public Connection createOutgoingCallConnection(String sessionId,
            ConnectionRequest connectionRequest) {
        // sessionId may be the dummy NEW_OUTGOING_CALL_SESSION_ID key. While a dummy entry is
        // still waiting to be relinked, a second outgoing request with that key fails here.
        FileLogUtils.i(TAG, "createOutgoingCallConnection() "
                + ", connectionRequest=" + DigitsCallUtils.connectionRequestToString(connectionRequest));

        if (!DigitsCallUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        if (TextUtils.isEmpty(sessionId)) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        // Check that a connection doesn't already exist for this session id.
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            FileLogUtils.e(TAG, "createOutgoingCallConnection() "
                    + "outgoing connection already exists for sessionID=" + NEW_OUTGOING_CALL_SESSION_ID
                    + "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        connection = new DigitsCallConnection(sessionId, connectionRequest.getExtras());
        connectionMap.put(sessionId, connection);

            return connection;
    }

    /**
     * Set the session id for an outgoing call that has already been pre-created with a
     * dummy sessionId value.
     *
     * @param sessionId
     * @param intent
     * @return
     */
    public boolean setNewOutgoingCallSessionId(String sessionId, Intent intent) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        FileLogUtils.d(TAG, "setNewOutgoingCallSessionId() sessionId=" + sessionId
                + ", intent=" + intent);

        // The dummy entry is removed before the checks, so a false return leaves the connection no
        // longer in the map. Below Android P this method always returns false.
        DigitsCallConnection connection = connectionMap.remove(NEW_OUTGOING_CALL_SESSION_ID);
        if (TextUtils.isEmpty(sessionId) || connection == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

            FileLogUtils.e(TAG,"setNewOutgoingCallSessionId() new outgoing call connection is null");
            if (connection != null) {
                connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                connection.destroyConnection();
            }

            return false;
        } else {
            connectionMap.put(sessionId, connection);
            // The intent must be non-null on this path, since its extras are read without a check.
            connection.putExtras(intent.getExtras());
        }

        return true;
    }

    /**
     * Called when Telecom FW indicates an error was observed when attempting to create
     * the new outgoing call connection.
     *
     * @return true if we found a connection whose session id matches the dummy id used
     * for new outgoing calls, and we notify the connection that it should destroy.
     */
    public boolean onNewOutgoingCallStartError() {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        FileLogUtils.d(TAG, "onNewOutgoingCallStartError()");

        // Only the connection under the dummy key is affected; connections already linked to real
        // session ids are left alone.
        DigitsCallConnection connection = connectionMap.remove(NEW_OUTGOING_CALL_SESSION_ID);
        if (connection == null) {
            FileLogUtils.d(TAG, "setRejected() no connection found for sessionId=" + NEW_OUTGOING_CALL_SESSION_ID);
            return false;
        }

        // ERROR is set as the cause before the connection is destroyed, so Telecom sees a failed
        // call rather than a normal hang-up.
        connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
        //  If we failed to start the new call, our connection is not in use and the next time
        // Telecom FW attempts to place a call, we do not want this connection to cause it to
        // behave unpredictably.  Tell the connection to destroy.
        connection.destroyConnection();
        return true;
    }

    /**
     * Set the connection for the passed in session id to "dialing" state.
     *
     * @param sessionId
     */
    public void setDialing(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "setDialing() sessionId=" + sessionId);
        // sessionId must not be null here, because ConcurrentHashMap.get throws
        // NullPointerException on a null key. The same holds for setRinging, setCallEndedError and
        // setVideoState, which have no empty check.
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setDialing();
        } else {
            FileLogUtils.d(TAG,"setDialing() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Set the connection for the passed in session id to "ringing" state.
     *
     * @param sessionId
     */
    public void setRinging(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }


        FileLogUtils.d(TAG, "setRinging() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setRinging();
        } else {
            FileLogUtils.d(TAG, "setRinging() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Set the connection for the passed in session id to "active" state.
     *
     * @param sessionId
     */
    public void setActive(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        FileLogUtils.i(TAG, "setActive() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setActive();
        } else {
            FileLogUtils.d(TAG, "setActive() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Set the connection for the passed in session id to "disconnected" state.
     * This method will also updates the Telecom FW connection manager map to remove the
     * passed in connection.
     *
     * @param sessionId
     * @param isSendReject whether the reject request still has to be sent
     */
    public boolean setRejected(String sessionId, boolean isSendReject) {

        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        FileLogUtils.i(TAG, "setRejected() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            // REJECTED is set first so Telecom logs the call as declined. The map entry is then
            // removed by destroyCallConnection whether or not a reject request is sent.
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));

            if (isSendReject) {
                if (mCallPresenter != null) {
                    // The empty strings are passed as the second and third arguments of
                    // clickRejectCall.
                    mCallPresenter.clickRejectCall(sessionId,"","");
                } else {
                    // SIP 486 Busy Here, or 480 Temporarily Unavailable while already in a call
                    int code = 486;
                    // Without a presenter, the reject is broadcast directly, and audio focus,
                    // ringtone, timeout task and call notification are all cleaned up here.
                    if (UCCMainApp.getInstance().isDeviceModeIncall()) {
                        code = 480;
                    }
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCallRejectReqIntent(sessionId, code));
                    UCCMainApp.getInstance().abandonAudioFocus();
                    CallNotifier.getInstance().stopPlayingRingtone();

                    // stop call timeout task
                    UCCMainApp.getInstance().removeCallTimeoutTask(sessionId);
                    // stop call notification
                    NotificationMngr.getInstance().cancelCallNotification();
                }
            }
            return destroyCallConnection(sessionId);
        } else {
            FileLogUtils.d(TAG, "setRejected() no connection found for sessionId=" + sessionId);
        }
        return false;
    }

    /**
     * Set the connection for the passed in session id to "disconnected" state based on
     * a locally originated call event.
     *
     * @param sessionId  sessionId
     * @param isAckPending      whether the end call request still has to be sent
     */
    public boolean setCallEndedLocal(String sessionId, boolean isAckPending) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        FileLogUtils.d(TAG, "setCallEndedLocal() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        // The connection is unlinked before the end request goes out, so the return value only
        // reports the removal, not whether the request was sent.
        if (connection != null) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
            boolean retCb =  destroyCallConnection(sessionId);
            if (isAckPending){
                if (mCallPresenter != null) {
                    mCallPresenter.clickEndCall(sessionId);
                }
                else {
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getCallEndReqIntent(sessionId));
                    UCCMainApp.getInstance().abandonAudioFocus();
                    CallNotifier.getInstance().stopPlayingRingtone();

                    // stop call timeout task
                    UCCMainApp.getInstance().removeCallTimeoutTask(sessionId);
                    // stop call notification
                    NotificationMngr.getInstance().cancelCallNotification();
                }
            }
            return retCb;
        } else {
            FileLogUtils.d(TAG, "setCallEndedLocal() no connection found for sessionId=" + sessionId);
            return false;
        }
    }

    /**
     * Set the connection for the passed in session id to "disconnected" state based on
     * a remotely originated call event.
     *
     * @param sessionId
     */
    public boolean setCallEndedRemote(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return false;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }

        FileLogUtils.i(TAG, "setCallEndedRemote() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        // The call was ended by the far side, so only the local connection is disconnected and
        // unlinked; no end or reject request is sent.
        if (connection != null) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
            return destroyCallConnection(sessionId);
        } else {
            FileLogUtils.d(TAG, "setCallEndedRemote() no connection found for sessionId=" + sessionId);
            return false;
        }
    }

    /**
     * Set the connection for the passed in session id to "disconnected" state based on
     * another error case.
     *
     * @param sessionId
     */

    public void setCallEndedError(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setCallEndedError() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);

        if (connection == null) {
            FileLogUtils.d(TAG, "setCallEndedError() no connection found for sessionId=" + sessionId);
            return;
        }

        // Only destroyConnection() is called on the connection here; this method itself does not
        // remove the map entry, unlike the reject and end paths.
        connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
        connection.destroyConnection();
    }

    /**
     * Set the connection for the passed in session id to "hold" state.
     *
     * @param sessionId
     */
    public void setOnHold(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        FileLogUtils.i(TAG, "setOnHold() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setOnHold();
        } else {
            FileLogUtils.d(TAG, "setOnHold() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Set the connection for the passed in session id from hold to active state.
     */
    public void setUnHold(String sessionId) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        FileLogUtils.i(TAG, "unHold() sessionId=" + sessionId);
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            // Leaving hold is expressed to Telecom as becoming active again.
            connection.setActive();
        } else {
            FileLogUtils.d(TAG, "unHold() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Attempt to switch the audio route of all existing outgoing/incoming
     * DigitsCallConnection objects managed by Telecom FW on a pre-call screen or
     * in-call screen.  If there are no active calls we still need to send the
     * desired audio route to the App Core layer.  Examples for this are:
     * 1) user makes outgoing call, modifies a setting on the pre-call screen, but
     *    then cancels the call. The default audio output route will still need to
     *    be updated, even though this call was canceled before it was ever
     *    created in Telecom FW.
     * 2) Incoming calls that we run though AppCore handling, but never present to
     *    Telecom FW because the device is not registered or the user has DND enabled.
     * @param audioDeviceType
     */
    public void requestAudioRoute(IMedia.AUDIO_DEVICE_TYPE audioDeviceType) {

        FileLogUtils.d(TAG, "requestAudioRoute() nType=" + audioDeviceType);

        // The initial 0 is never used: every case assigns a route and the default case returns
        // early. A null audioDeviceType throws NullPointerException at the enum switch.
        int nRoute = 0;
        switch (audioDeviceType) {
            case AUDIO_EAR_PIECE:
                // With no presenter, the earpiece is assumed to be supported. With a presenter
                // that reports no earpiece, speaker is requested instead.
                if (mCallPresenter == null || mCallPresenter.isSupportEarPiece()) {
                    nRoute = CallAudioState.ROUTE_EARPIECE;
                } else {
                    FileLogUtils.d(TAG, "requestAudioRoute() modify earpiece to speaker");
                    nRoute = CallAudioState.ROUTE_SPEAKER;
                }
                break;
            case AUDIO_SPEAKER:
                nRoute = CallAudioState.ROUTE_SPEAKER;
                break;
            case AUDIO_BLUETOOTH:
                nRoute = CallAudioState.ROUTE_BLUETOOTH;
                break;
            case AUDIO_WIRED_HEADSET:
                nRoute = CallAudioState.ROUTE_WIRED_HEADSET;
                break;
            default:
                FileLogUtils.e(TAG, "requestAudioRoute() unknown IMedia.AUDIO_DEVICE_TYPE: " + audioDeviceType);
                return;
        }

        // Update all live Connections
        if (!connectionMap.isEmpty()) {
            for (Map.Entry<String, DigitsCallConnection> entry : connectionMap.entrySet()) {
                // Connection.setAudioRoute exists from API 26 (O). Below that, live connections
                // are left unchanged and no broadcast is sent either.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CallAudioState state = entry.getValue().getCallAudioState();
                    if (state != null) {
                        // The route is requested only when it differs from the current one. A
                        // connection with no known audio state is always sent the route.
                        if (state.getRoute() != nRoute) {
                            entry.getValue().setAudioRoute(nRoute);
                        }
                    } else {
                        entry.getValue().setAudioRoute(nRoute);
                    }
                }
            }
        }
        // If not Live Call, update UI
        else{
            // With no live connection the requested device is still broadcast, so that the default
            // output route follows the user's choice for the next call.
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getSetAudioOutputDeviceReqIntent(audioDeviceType));
        }
    }

    public void setVideoState(String sessionId, int videoState) {
        if (!DigitsCallUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "setVideoState() videoState=" + videoStateToString(videoState));
        DigitsCallConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setVideoState(videoState);
        } else {
            FileLogUtils.d(TAG,"setVideoState() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Only exact values match. A combined value, such as a state with the paused bit set, falls
     * through to the default text.
     */
    private static String videoStateToString(int videoState) {
        switch (videoState) {
            case VideoProfile.STATE_AUDIO_ONLY:
                return "STATE_AUDIO_ONLY";
            case VideoProfile.STATE_BIDIRECTIONAL:
                return "STATE_BIDIRECTIONAL";
            case VideoProfile.STATE_RX_ENABLED:
                return "STATE_RX_ENABLED";
            case VideoProfile.STATE_TX_ENABLED:
                return "STATE_TX_ENABLED";
            default:
                return "UNKNOWN video state: " + videoState;
        }
    }

    public void pauseVideo(String sessionId) {
        FileLogUtils.d(TAG, "setVideoPaused() NOT IMPLEMENTED");
    }

    public void unpauseVideo(String sessionId) {
        FileLogUtils.d(TAG, "unpauseVideo() NOT IMPLEMENTED");
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change this manager's state.
     */
    public Map<String, DigitsCallConnection> testGetConnectionMap() {
        return connectionMap;
    }


    public CallPresenter getCallPresenter() {
        return mCallPresenter;
    }

    public void setCallPresenter(CallPresenter callPresenter) {
        this.mCallPresenter = callPresenter;
    }

    public void answerCall(final String sessionId, final Bundle extras) {
        // Once a presenter exists the answer always goes through it. If no call info is found for
        // the session id, nothing happens.
        if (mCallPresenter != null) {
            CallDetailInfo callInfo = mCallPresenter.getCallInfo(sessionId);
            if (null != callInfo){
                boolean isVideo = callInfo.isVideo();
                // A video call answered without camera permission is accepted as audio-only rather
                // than failing.
                if (isVideo && UCCMainApp.getInstance().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    FileLogUtils.d(TAG, "No Camera permission and Video call accepted as Audio through BT");
                    mCallPresenter.clickAcceptCall(callInfo.getSessionId(),callInfo.getRemotePartyNumber(), false,callInfo.getLineId(),callInfo.getOriginatorName(),false);
                } else {
                    mCallPresenter.clickAcceptCall(callInfo.getSessionId(),callInfo.getRemotePartyNumber(), callInfo.isVideo(),callInfo.getLineId(),callInfo.getOriginatorName(),false);
                }
            }
            return;
        }

        // Without extras, or without the nested incoming-call bundle, the call cannot be shown, so
        // its connection is disconnected with ERROR and destroyed.
        if (extras == null) {
            FileLogUtils.e(TAG, "onAnswer() Bundle is null");
            DigitsCallConnection connection = connectionMap.get(sessionId);
            if (connection != null) {
                connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                connection.destroyConnection();
            }
            return;
        }

        Bundle extraBundle = extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS);
        if (extraBundle == null) {
            FileLogUtils.e(TAG, "onAnswer() incomingCallExtra is null");
            DigitsCallConnection connection = connectionMap.get(sessionId);
            if (connection != null) {
                connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                connection.destroyConnection();
            }
            return;
        }
        // The remote URI and video flag come from the outer bundle; the header, validation flag
        // and display name come from the nested EXTRA_INCOMING_CALL_EXTRAS bundle.
        String remoteUri = extras.getString("extra_remote_uri");
        Intent intent = new Intent(UCCMainApp.getInstance(), CallActivity.class);
        intent.setAction("InCallActions.ActionIncomingCallAcceptReq");
        intent.putExtra("extra_remote_uri",remoteUri);
        intent.putExtra("extra_session_id", sessionId);
        intent.putExtra("extra_is_video_call", extras.getBoolean("extra_is_video_call"));
        intent.putExtra("extra_lineinfo_paf_header", extraBundle.getString("extra_lineinfo_paf_header"));
        intent.putExtra("extra_tn_validation_passed", extraBundle.getBoolean("extra_tn_validation_passed"));
        intent.putExtra("extra_display_cnam", extraBundle.getString("extra_display_cnam"));
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UCCMainApp.getInstance().startActivity(intent);
    }

    public void toggleHold(String sessionId, boolean bSetHold){
        if (mCallPresenter == null) {
            return;
        }
        CallDetailInfo callInfo = mCallPresenter.getCallInfo(sessionId);
        if (callInfo == null) {
            return;
        }

        // Hold and unhold requests are only sent when the call's current hold state differs, so
        // repeated toggles to the same state do nothing.
        if (bSetHold) {
            if (!callInfo.isOnHold()) {
                mCallPresenter.uccCallHold(sessionId);
            }
        } else {
            if (callInfo.isOnHold()) {
                mCallPresenter.uccCallUnhold(sessionId);
            }
        }

    }


    /**
     * Place outgoing call
     * @param phoneNum number to call
     * @param extras extra parameters
     */


    public void placeCall(String phoneNum, Bundle extras) {
        FileLogUtils.d(TAG, "placeCall phoneNum " + phoneNum + "Extra:" + extras);
        if (!DigitsCallUtils.useTelecomFramework()) {
            FileLogUtils.i(TAG, "cannot place call for devices with this OS version" + Build.VERSION.SDK_INT);
            return;
        }
        TelephonyManager telephonyManager =
                (TelephonyManager) UCCMainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager is treated as voice capable. On devices that cannot place voice
        // calls, audio is routed to the SDK instead of going through Telecom.
        if ((telephonyManager != null) && !telephonyManager.isVoiceCapable()) {
            FileLogUtils.i(TAG, "Device is not voice capable");
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Calls.getAudioRouteToSDKIntent());
            return;
        }

        // TelecomManager.placeCall needs CALL_PHONE. Without it the call is dropped here and
        // nothing is broadcast.
        if (UCCMainApp.getInstance().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            FileLogUtils.i(TAG, "Phone permission not granted so cannot link call to Telecom FW");
            return;
        }

        // Example: "5551234" becomes the URI "tel:5551234".
        Uri addressUri =  Uri.fromParts(PhoneAccount.SCHEME_TEL, phoneNum, null);
        DigitsCallUtils.getTelecomManager().placeCall(addressUri, extras);
    }

    public boolean addNewIncomingCall(PhoneAccountHandle phoneAccount, Bundle extras, String sessionId) {
        FileLogUtils.d(TAG, "addNewIncomingCall " + phoneAccount);
        if (!DigitsCallUtils.useTelecomFramework()) {
            FileLogUtils.i(TAG,"cannot add new incomingCall for devices with this OS version" + Build.VERSION.SDK_INT);
            return false;
        }

        // Without CALL_PHONE, the session id and extras are kept so matchIncomingCall can report
        // the call to Telecom once the permission result is known.
        if (UCCMainApp.getInstance().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            FileLogUtils.i(TAG,"Phone permission not granted so cannot link MT call to Telecom FW");
            incomingCallExtras = new Pair<>(sessionId, extras);
            return false;
        } else {
            incomingCallExtras = null;
        }

        DigitsCallUtils.getTelecomManager().addNewIncomingCall(phoneAccount, extras);
        return true;
    }

    /**
     * Only the pending call with an equal session id is retried, and its extras are marked with
     * the grant result.
     */
    public void matchIncomingCall(String sessionId, boolean granted) {

        if (incomingCallExtras == null) {
            return;
        }

        if (TextUtils.equals(sessionId, incomingCallExtras.first)) {
            Bundle extras = incomingCallExtras.second;
            if (extras != null) {
                extras.putBoolean("extra_is_on_permission_grant", granted);
            }
            addNewIncomingCall(DigitsCallUtils.getPhoneAccountHandle(UCCMainApp.getInstance()), extras, sessionId);
            // The pending entry is cleared after this single retry, even if addNewIncomingCall
            // stored it again because permission is still missing.
            incomingCallExtras = null;
        }
    }

    /**
     * Called when changes occur to the call audio state.
     *
     * @param state The new call audio state.
     */
    public void onCallAudioStateChange(CallAudioState state) {
        FileLogUtils.i(TAG, "onCallAudioStateChange : " + state + ", callPresenter: " + mCallPresenter);
        // Without a presenter, speaker is only checked while the ringtone plays and exactly one
        // call exists, so a second ringing call leaves the route alone.
        if (mCallPresenter != null) {
            mCallPresenter.onCallAudioStateChanged(state);
        } else {
            FileLogUtils.d(TAG, "onCallAudioStateChange() ==>> Is Ringing State: " + CallNotifier.getInstance().isRingtonePlaying());
            if (CallNotifier.getInstance().isRingtonePlaying() && CallManager.getCallCount() == 1) {
                FileLogUtils.d(TAG, "onCallAudioStateChanged() ==>> checkAndEnableSpeaker()");
                CallNotifier.getInstance().checkAndEnableSpeaker();
            }
        }

    }

    /**
     * Method is used to get the current audio output route being used by Telecom FW for the
     * passed in call session id.
     *
     * @return the IMedia.AUDIO_DEVICE_TYPE being used for the audio output of the
     *         DigitsCallConnection associated with the passed in session id if
     *         Telecom FW currently knows about the call.  null otherwise.
     */
    public IMedia.AUDIO_DEVICE_TYPE getCurrentAudioRoute(String sessionId) {
        DigitsCallConnection dcc = getConnection(sessionId);
        if (dcc == null) {
            FileLogUtils.w(TAG, "getCurrentAudioRoute() "
                    + "No DigitsCallConnection found for sessionId=" + sessionId);
            return null;
        }

        CallAudioState callAudioState = dcc.getCallAudioState();
        if (callAudioState == null) {
            FileLogUtils.w(TAG, "getCurrentAudioRoute() "
                    + "DigitsCallConnection for sessionId=" + sessionId
                    + " does not directly know about its audio state");
            return null;
        }

        // This is the reverse of the mapping in requestAudioRoute. A route outside these four
        // gives null, as do an unknown session id and a missing audio state.
        switch (callAudioState.getRoute()) {
            case CallAudioState.ROUTE_BLUETOOTH:
                return IMedia.AUDIO_DEVICE_TYPE.AUDIO_BLUETOOTH;
            case CallAudioState.ROUTE_EARPIECE:
                return IMedia.AUDIO_DEVICE_TYPE.AUDIO_EAR_PIECE;
            case CallAudioState.ROUTE_SPEAKER:
                return IMedia.AUDIO_DEVICE_TYPE.AUDIO_SPEAKER;
            case CallAudioState.ROUTE_WIRED_HEADSET:
                return IMedia.AUDIO_DEVICE_TYPE.AUDIO_WIRED_HEADSET;
            default:
                FileLogUtils.e(TAG, "getCurrentAudioRoute() "
                        + "Unknown telecom FW audio route: " + callAudioState.getRoute()
                        + " for sessionId=" + sessionId);
                return null;
        }
    }

}
