/*
 * All state is static: getInstance builds the one instance, subscribes it to SDK state changes and
 * caches the handler, and every request, state change and HTTP result then becomes a Bundle passed
 * through post. post puts the manager itself into the bundle under "listener" and drops the event
 * when the handler or account is null. Results take one of two paths. Five are queued again
 * through postToApp and come back through a four-argument overload of the same name that reads the
 * bundle. The rest call mCallListener at once. Either way a result is dropped silently while no
 * listener is set, so setListener must run before calls are made.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ICall;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.listener.ICallListener;
import com.norlerel.sdk.call.CallHandler;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConfParticipant;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.listener.ManagerListener;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.utils.SocketMessageParser;
import com.norlerel.sdk.logger.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that turns the app's call requests and the SDK's call events into events on the
 * SDKHandler queue, addressed to the CALL module. Results come back through the ManagerListener
 * methods and go to the registered ICallListener; the few that the app must see on its main
 * thread go through the APP queue (AppActor) first.
 */
public class CallManager implements ICall, ManagerListener, SdkStateChangeObserver {

    /**
     * Log tag "CallManager", taken from the class name.
     */
    private static final String TAG = CallManager.class.getSimpleName();

    /**
     * Created only in getInstance and shared by every caller in the process.
     */
    private static CallManager mInstance = null;
    /**
     * Static and single: a later setListener replaces the earlier listener, and null turns off
     * delivery to the app.
     */
    private static ICallListener mCallListener = null;
    /**
     * Fetched from SDKManager in getInstance; while it is null, post and postToApp drop every
     * event.
     */
    private static SDKHandler mHandler = null;

    /**
     * Subscribing here means state changes reach update from the moment the singleton exists.
     */
    private CallManager(SDKManager sdkMgr) {
        sdkMgr.subscribe(this);
    }

    /**
     * synchronized so two threads cannot build two instances. The handler is asked for on each
     * call until it is non-null, so one that was not ready at the first call is picked up later.
     */
    public static synchronized CallManager getInstance() {
        if (mInstance == null) {
            mInstance = new CallManager(SDKManager.getInstance());
        }
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mInstance;
    }

    /**
     * Calls getInstance first so that the singleton exists, and is subscribed, before any result
     * can be looked up for the listener.
     */
    public static void setListener(ICallListener listener) {
        getInstance();
        mCallListener = listener;
    }

    /**
     * Part of the Parcelable contract that lets post store this object in each bundle; 0 means the
     * parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * src names the queue the event comes from, and CALL is always the destination. The bundle is
     * changed in place by the "listener" entry, and an event whose handler or account is null is
     * dropped with no log.
     */
    private void post(SDKHandler.Module src, String event, Bundle eventBundle, Account account) {
        eventBundle.putParcelable("listener", this);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(src, SDKHandler.Module.CALL, event, eventBundle, account);
        }
    }

    /**
     * For requests whose only data is the call id, always sent from APP.
     */
    private void postCall(String event, Account account, String callId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        post(SDKHandler.Module.APP, event, eventBundle, account);
    }

    /**
     * The call's remote and local addresses, type and display name, and its extra information
     * (the location body of an emergency call, the code of a USSD request). The SDK names the
     * call itself (CallUtils.generateCallID) and reports that id back.
     */
    private static Bundle callBundle(String remoteUri, String localUri, String callInfo, CallType callType, String displayName) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("receiverAddress", remoteUri);
        eventBundle.putString("originatorAddress", localUri);
        eventBundle.putSerializable("callType", callType);
        eventBundle.putString("displayName", displayName);
        eventBundle.putString("additionalInfo", callInfo);
        return eventBundle;
    }

    @Override
    public void makeCall(Account account, String remoteUri, String localUri, String callInfo, CallType callType, String displayName) {
        // Logged before posting, so the line appears even when post drops the event.
        Log.i(TAG, "makeCall ==>> " + callType);
        post(SDKHandler.Module.APP, "makeCall", callBundle(remoteUri, localUri, callInfo, callType, displayName), account);
    }

    @Override
    public void addCall(Account account, String remoteUri, String localUri, String callInfo, CallType callType, String displayName) {
        Log.i(TAG, "addCall ==>> " + callType);
        post(SDKHandler.Module.APP, "addCall", callBundle(remoteUri, localUri, callInfo, callType, displayName), account);
    }

    @Override
    public void acceptCall(Account account, String callId, boolean asVideo) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        // asVideo tells whether the incoming call is answered with video or audio only.
        eventBundle.putBoolean("asVideo", asVideo);
        post(SDKHandler.Module.APP, "acceptCall", eventBundle, account);
    }

    @Override
    public void rejectCall(Account account, String callId, int reason) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        // The reason is passed on as a plain int under "rejectReason".
        eventBundle.putInt("rejectReason", reason);
        post(SDKHandler.Module.APP, "rejectCall", eventBundle, account);
    }

    @Override
    public void endCall(Account account, String callId) {
        postCall("endCall", account, callId);
    }

    @Override
    public void endAndAcceptCall(Account account, boolean asVideo) {
        // No call id is sent; only asVideo and the account go with this request.
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean("asVideo", asVideo);
        post(SDKHandler.Module.APP, "endAndAcceptCall", eventBundle, account);
    }

    @Override
    public void holdAndAcceptCall(Account account, boolean asVideo) {
        Bundle eventBundle = new Bundle();
        eventBundle.putBoolean("asVideo", asVideo);
        post(SDKHandler.Module.APP, "holdAndAcceptCall", eventBundle, account);
    }

    @Override
    public void muteCall(Account account, String callId) {
        postCall("muteCall", account, callId);
    }

    @Override
    public void unMuteCall(Account account, String callId) {
        postCall("unMuteCall", account, callId);
    }

    @Override
    public void releaseCall(Account account, String callId) {
        postCall("releaseCall", account, callId);
    }

    @Override
    public void holdCall(Account account, String callId) {
        postCall("holdCall", account, callId);
    }

    @Override
    public void holdCallInactive(Account account, String callId) {
        postCall("holdCall", account, callId);
    }

    @Override
    public void unholdCall(Account account, String callId) {
        postCall("unholdCall", account, callId);
    }

    /**
     * A conference with the given id, made from the call to extend, with these participants.
     */
    @Override
    public void mergeCall(Account account, ArrayList<String> participants, String localUri, String confId, String callIdToExtend) {
        Bundle eventBundle = new Bundle();
        eventBundle.putStringArrayList("participants", participants);
        eventBundle.putString("originatorAddress", localUri);
        eventBundle.putString("confID", confId);
        eventBundle.putString("callID", callIdToExtend);
        post(SDKHandler.Module.APP, "mergeCall", eventBundle, account);
    }

    @Override
    public void swapCall(Account account) {
        // The bundle is empty here, but post still adds the "listener" entry.
        post(SDKHandler.Module.APP, "swapCall", new Bundle(), account);
    }

    @Override
    public void addParticipantToConf(Account account, String participant, String confId, String callId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("target", participant);
        eventBundle.putString("confID", confId);
        eventBundle.putString("callID", callId);
        post(SDKHandler.Module.APP, "addParticipantToConf", eventBundle, account);
    }

    @Override
    public void removeParticipantFromConf(Account account, String participant, String confId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("target", participant);
        eventBundle.putString("callID", confId);
        post(SDKHandler.Module.APP, "removeParticipantFromConf", eventBundle, account);
    }

    @Override
    public void dialDTMF(Account account, String callId, char digit) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        // One DTMF digit as a char; dialDTMFSequence below sends a whole string instead.
        eventBundle.putChar("digit", digit);
        post(SDKHandler.Module.APP, "dialDTMF", eventBundle, account);
    }

    @Override
    public void dialDTMFSequence(Account account, String callId, String digits) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        eventBundle.putString("digits", digits);
        post(SDKHandler.Module.APP, "dialDTMFSequence", eventBundle, account);
    }

    @Override
    public void allowUpgrade(Account account, String callId, boolean allowUpgrade) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        eventBundle.putBoolean("allow", allowUpgrade);
        post(SDKHandler.Module.APP, "allowUpgrade", eventBundle, account);
    }

    @Override
    public void upgradeToVideo(Account account, String callId) {
        postCall("upgradeToVideo", account, callId);
    }

    @Override
    public void downgradeToAudio(Account account, String callId) {
        postCall("downgradeToAudio", account, callId);
    }

    /**
     * Ends the call that was moved to the cellular network, if there is one.
     */
    @Override
    public void endCMCall(Account account) {
        // Iterates a copy of the values, so calls added to or removed from the map meanwhile do
        // not affect this loop. Each CM_CALL gets its own "endCall" event, and with none nothing
        // is posted.
        for (CallObject callObject : new ArrayList<>(CallHandler.getCallObjectHash().values())) {
            if (callObject.getCallType() == CallType.CM_CALL) {
                postCall("endCall", account, callObject.getCallId());
            }
        }
    }

    @Override
    public void submitFeedback(Account account, String callId, String feedback) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        eventBundle.putString("feedback", feedback);
        post(SDKHandler.Module.APP, "submitFeedback", eventBundle, account);
    }

    /**
     * The seven IMRN parameters go in the order Idle.getIMRN reads them.
     */
    @Override
    public void getIMRN(Account account, String callingPartyNumber, String calledPartyNumber, String nativeLine, String latitude, String longitude, String radius, String civicAddress,
                        CallType callType, String displayName) {
        Bundle eventBundle = new Bundle();
        // Arrays.asList is fixed-size, so it is copied into the ArrayList that putStringArrayList
        // needs. Null arguments stay as null entries, so the later values keep their positions.
        eventBundle.putStringArrayList("params", new ArrayList<>(Arrays.asList(callingPartyNumber, calledPartyNumber, nativeLine, latitude, longitude, radius, civicAddress)));
        eventBundle.putSerializable("callType", callType);
        eventBundle.putString("displayName", displayName);
        post(SDKHandler.Module.APP, "getIMRN", eventBundle, account);
    }

    /**
     * Transfers the active call to the party of the held call.
     */
    @Override
    public void consultCallTransfer(Account account, String activeCallId, String heldCallId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", activeCallId);
        // target carries the held call's id, not an address.
        eventBundle.putString("target", heldCallId);
        post(SDKHandler.Module.APP, "consultCallTransfer", eventBundle, account);
    }

    @Override
    public void blindCallTransfer(Account account, String callId, String target) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        eventBundle.putString("target", target);
        post(SDKHandler.Module.APP, "blindCallTransfer", eventBundle, account);
    }

    /**
     * Moves the active call to the cellular number (the last argument).
     */
    @Override
    public void cellularCallTransfer(Account account, String sourceAddr, String destAddr, String cellularNumber) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("originatorAddress", sourceAddr);
        eventBundle.putString("receiverAddress", destAddr);
        eventBundle.putString("target", cellularNumber);
        post(SDKHandler.Module.APP, "cellularCallTransfer", eventBundle, account);
    }

    @Override
    public void switchDevice(Account account, String callId, String transferTargetId) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("callID", callId);
        eventBundle.putString("target", transferTargetId);
        post(SDKHandler.Module.APP, "switchDevice", eventBundle, account);
    }

    /**
     * The bundle is changed in place; a participant list ("notificationList") is a conference
     * participant status notification.
     */
    public void handleWebSocketEvent(Account account, String id, Bundle data) {
        Log.i(TAG, id + " ==>> START");
        // The id becomes the event name, sent from the WEBSOCKET queue; "notificationList" is
        // renamed, and any other id passes through unchanged.
        post(SDKHandler.Module.WEBSOCKET, "notificationList".equals(id) ? "conferenceParticipantStatusNotification" : id,
                data, account);
    }

    /**
     * A call push carries the session invitation.
     */
    public void handlePNS(Account account, String data) {
        Log.i(TAG, "handlePNS ==>> START");
        try {
            // Data that is not a JSON object throws here and ends in the catch below, so nothing
            // is posted.
            JSONObject pns = new JSONObject(data);
            // When the push wraps the invitation under this key, only that inner object is parsed;
            // otherwise the whole payload is parsed.
            JSONObject invitation = pns.optJSONObject("sessionInvitationNotification");
            SessionInvitationNotification notification = SocketMessageParser.parseSessionInvitationNotification(
                    invitation != null ? invitation.toString() : data);
            Bundle eventBundle = new Bundle();
            // Both the raw payload and the parsed notification go on, so the handler receives both
            // forms.
            eventBundle.putString("pnsData", data);
            eventBundle.putParcelable("sessionInvitationNotification", notification);
            post(SDKHandler.Module.PNS, "handlePNS", eventBundle, account);
        } catch (Exception e) {
            // Any failure, parsing included, is logged and the push is dropped.
            Log.e(TAG, "handlePNS :: invalid notification ==>> " + e.toString());
        }
    }

    @Override
    public void setSDKStateChangeListener(ISDKManager sdkManager) {
    }

    @Override
    public void update(SDKManager.SDK_State state, Account account) {
        // Only these two states produce events, both from the NETWORK queue; every other state is
        // ignored.
        if (state == SDKManager.SDK_State.NO_NETWORK) {
            post(SDKHandler.Module.NETWORK, "onNetworkDisconnect", new Bundle(), account);
        } else if (state == SDKManager.SDK_State.CONNECTED) {
            post(SDKHandler.Module.NETWORK, "onNetworkConnect", new Bundle(), account);
        }
    }

    @Override
    public void onLogin(SDKHandler.Module module, Account account) {
        // The caller's module is the source; the event itself is empty apart from the listener
        // entry.
        post(module, "onLogin", new Bundle(), account);
    }

    @Override
    public void onLogout(SDKHandler.Module module, Account account, boolean isReleaseResources) {
        post(module, "onLogout", new Bundle(), account);
    }

    // ---------------------------------------------------------------------------------------
    // Results the app gets on its main thread: queued to APP, handed on by AppActor.
    // ---------------------------------------------------------------------------------------

    private void postToApp(String event, Bundle bundle, Account account) {
        // Sent from CALL to APP. Unlike post, no "listener" entry is added, so the bundle holds
        // only the keys set by the caller.
        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.CALL, SDKHandler.Module.APP, event, bundle, account);
        }
    }

    @Override
    public void onReceivedCallConnected(String sessionId, Account account, boolean isEarlyMedia) {
        // The keys written here must match those read in the four-argument overload below, which
        // runs when the APP queue delivers the event.
        Bundle bundle = new Bundle();
        bundle.putString("callID", sessionId);
        bundle.putBoolean("isEarlyMedia", isEarlyMedia);
        postToApp("onReceivedCallConnected", bundle, account);
    }

    /**
     * Called back with the queued bundle; a listener cleared between queueing and delivery means
     * the result is dropped.
     */
    public void onReceivedCallConnected(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        if (mCallListener != null) {
            mCallListener.onReceivedCallConnected(data.getString("callID"), data.getBoolean("isEarlyMedia"));
        }
    }

    @Override
    public void onCallStatusChanged(String sessionId, int responseCode, boolean isVideoCall, Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("callID", sessionId);
        bundle.putInt("responseCode", responseCode);
        postToApp("onCallStatusChanged", bundle, account);
    }

    public void onCallStatusChanged(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        if (mCallListener != null) {
            mCallListener.onCallStatusChanged(data.getString("callID"), data.getInt("responseCode"));
        }
    }

    @Override
    public void onConfStatusChanged(String confId, int responseCode, Account account) {
        Bundle bundle = new Bundle();
        // The conference id travels under the "callID" key, and its overload below reads it back
        // from the same key.
        bundle.putString("callID", confId);
        bundle.putInt("responseCode", responseCode);
        postToApp("onConfStatusChanged", bundle, account);
    }

    /**
     * Reads the conference id from "callID", the key it was queued under above.
     */
    public void onConfStatusChanged(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        if (mCallListener != null) {
            mCallListener.onConfStatusChanged(data.getString("callID"), data.getInt("responseCode"));
        }
    }

    @Override
    public void onCallUpgradeStatusChanged(String sessionID, boolean success, Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("callID", sessionID);
        bundle.putBoolean("isSuccess", success);
        postToApp("onCallUpgradeStatusChanged", bundle, account);
    }

    /**
     * Reads "isSuccess", the key written by the queuing overload above.
     */
    public void onCallUpgradeStatusChanged(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeStatusChanged(data.getString("callID"), data.getBoolean("isSuccess"));
        }
    }

    @Override
    public void onVideoCallConnected(String sessionId, Account account) {
        Bundle bundle = new Bundle();
        bundle.putString("callID", sessionId);
        postToApp("onVideoCallConnected", bundle, account);
    }

    /**
     * Receives only the call id; the queued bundle carries nothing else.
     */
    public void onVideoCallConnected(Account account, SDKHandler.Module src, SDKHandler.Module dest, Bundle data) {
        if (mCallListener != null) {
            mCallListener.onVideoCallConnected(data.getString("callID"));
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP results go back onto the CALL queue.
    // ---------------------------------------------------------------------------------------

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String response, Account account) {
        Bundle bundle = new Bundle();
        // The request category goes with the result, so the CALL handler can tell which HTTP
        // request this answers.
        bundle.putSerializable("requestCategory", request);
        bundle.putInt("responseCode", httpStatusCode);
        bundle.putString("callID", callID);
        bundle.putString("responseMessage", response);
        // Source and destination are both CALL, so the result is handled on the SDK's own queue
        // rather than sent to the app.
        post(SDKHandler.Module.CALL, "onHttpQuerySuccess", bundle, account);
    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request request, int httpStatusCode, String callID, String errorMsg, Account account, String errorEvent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("requestCategory", request);
        bundle.putInt("responseCode", httpStatusCode);
        bundle.putString("callID", callID);
        bundle.putString("responseMessage", errorMsg);
        // The error path carries errorEvent as well as the fields of a success.
        bundle.putString("errorEvent", errorEvent);
        post(SDKHandler.Module.CALL, "onHttpQueryError", bundle, account);
    }

    @Override
    public void terminateCall(Account sdkAccount, String sessionId) {
        // Sends the same "endCall" event that an app request would send.
        endCall(sdkAccount, sessionId);
    }

    @Override
    public void onCallReleased(String sessionId, Account account) {
        // Only logged; the app hears nothing from this callback.
        Log.i(TAG, "onCallReleased ==>> " + sessionId);
    }

    @Override
    public void onSubsystemFailure(Account sdkAccount) {
        // Only logged; no event is queued and the listener is not called.
        Log.w(TAG, "onSubsystemFailure");
    }

    @Override
    public void onCallTransferredIndReceived(String referId, String callerId, Account sdkAccount) {
        Log.i(TAG, "onCallTransferredIndReceived ==>> " + referId + " :: " + callerId);
    }

    // ---------------------------------------------------------------------------------------
    // The other results go straight to the app's listener.
    // ---------------------------------------------------------------------------------------

    @Override
    public void onReceivedNewCall(String sessionId, String remoteUri, String userImageUrl, String callType, String requestID, Account sdkAccount) {
        // From here on, results call the listener directly on the thread that invokes this method;
        // nothing is queued, and the account is not passed on.
        if (mCallListener != null) {
            mCallListener.onReceivedNewCall(sessionId, remoteUri, userImageUrl, callType, requestID);
        }
    }

    @Override
    public void onReceivedNewVideoCall(String sessionId, String remoteUri, String userImageUrl, String callType, String requestID, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onReceivedNewVideoCall(sessionId, remoteUri, userImageUrl, callType, requestID);
        }
    }

    @Override
    public void onCallConnected(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallConnected(sessionId);
        }
    }

    @Override
    public void onEarlyReceivedNewCall(String sessionId, String remoteUri, String userImageUrl, String contentType, String requestID, Account sdkAccount) {
        // contentType is handed on in the same place that onReceivedNewCall uses for callType.
        if (mCallListener != null) {
            mCallListener.onEarlyReceivedNewCall(sessionId, remoteUri, userImageUrl, contentType, requestID);
        }
    }

    @Override
    public void onEarlyReceivedNewVideoCall(String sessionId, String remoteUri, String userImageUrl, String contentType, String contentUrl, Account sdkAccount) {
        // contentUrl is handed on in the place that the non-early forms use for requestID.
        if (mCallListener != null) {
            mCallListener.onEarlyReceivedNewVideoCall(sessionId, remoteUri, userImageUrl, contentType, contentUrl);
        }
    }

    @Override
    public void onCallUpgradeReceived(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeReceived(sessionId);
        }
    }

    @Override
    public void onCallDowngradeReceived(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeReceived(sessionId);
        }
    }

    @Override
    public void onCallConfirmed(String sessionId, String status, boolean success, String remoteUri, boolean isVideoCall, boolean isWifiCall, boolean isEnteredByUser, Account account) {
        // Every argument except the account reaches the listener, in the same order.
        if (mCallListener != null) {
            mCallListener.onCallConfirmed(sessionId, status, success, remoteUri, isVideoCall, isWifiCall, isEnteredByUser);
        }
    }

    @Override
    public void onCallMuteConfirmed(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallMuteConfirmed(sessionId, success);
        }
    }

    @Override
    public void onCallUnMuteConfirmed(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallUnMuteConfirmed(sessionId, success);
        }
    }

    @Override
    public void onBlindCallTransferConfirmed(String sessionId, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onBlindCallTransferConfirmed(sessionId, success);
        }
    }

    @Override
    public void onSwitchDeviceConfirmed(String sessionId, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onSwitchDeviceConfirmed(sessionId, success);
        }
    }

    @Override
    public void onDialDTMFConfirmed(String sessionId, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onDialDTMFConfirmed(sessionId, success);
        }
    }

    @Override
    public void onDialDTMFSequenceConfirmed(String sessionId, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onDialDTMFSequenceConfirmed(sessionId, success);
        }
    }

    @Override
    public void onHoldConfirmed(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onHoldConfirmed(sessionId, success);
        }
    }

    @Override
    public void onUnHoldConfirmed(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onUnHoldConfirmed(sessionId, success);
        }
    }

    @Override
    public void onHoldReceived(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onHoldReceived(sessionId);
        }
    }

    @Override
    public void onUnHoldReceived(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onUnHoldReceived(sessionId);
        }
    }

    @Override
    public void onCallMediaReceived(String sessionId, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallMediaReceived(sessionId);
        }
    }

    @Override
    public void onCallReconnecting(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallReconnecting(sessionId, success);
        }
    }

    @Override
    public void onSwapConfirmed(String sessionId, String callerId, boolean success, boolean isVideoCall, Account accunt) {
        // The caller id is handed on with the swap result, so the listener can tell which party is
        // now active.
        if (mCallListener != null) {
            mCallListener.onSwapConfirmed(sessionId, callerId, success, isVideoCall);
        }
    }

    @Override
    public void onCallAcceptConfirmed(String sessionId, boolean success, String type, boolean isVideoCall, String codec, Account sdkAccount) {
        if (mCallListener != null) {
            // The codec string is handed on as given, next to the accept result.
            mCallListener.onCallAcceptConfirmed(sessionId, success, type, isVideoCall, codec);
        }
    }

    @Override
    public void onCallRejectConfirmed(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallRejectConfirmed(sessionID, success);
        }
    }

    @Override
    public void onCallUpgradeConfirmed(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallUpgradeConfirmed(sessionID, success);
        }
    }

    @Override
    public void onAllowVideoUpgrade(String sessionID, boolean success) {
        // This callback has no account, and the listener gets the result as given.
        if (mCallListener != null) {
            mCallListener.onAllowVideoUpgrade(sessionID, success);
        }
    }

    @Override
    public void onHoldStatusChanged(String sessionID, String success, Account account) {
        // Here success is a String, handed on unchanged.
        if (mCallListener != null) {
            mCallListener.onHoldStatusChanged(sessionID, success);
        }
    }

    @Override
    public void onUnHoldStatusChanged(String sessionID, String success, boolean isVideoCall, Account account) {
        if (mCallListener != null) {
            mCallListener.onUnHoldStatusChanged(sessionID, success);
        }
    }

    @Override
    public void onCallDowngradeConfirmed(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeConfirmed(sessionID, success);
        }
    }

    @Override
    public void onCMSwitchDeviceConfirmed(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCMSwitchDeviceConfirmed(sessionID, success);
        }
    }

    @Override
    public void onCMBlindCallTransferConfirmed(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCMBlindCallTransferConfirmed(sessionID, success);
        }
    }

    @Override
    public void onConsultCallTransferConfirmed(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onConsultCallTransferConfirmed(sessionId, success);
        }
    }

    @Override
    public void onCallDowngradeStatusChanged(String sessionId, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onCallDowngradeStatusChanged(sessionId, success);
        }
    }

    @Override
    public void onReceivedCallEnded(String sessionID, boolean isLocalEnded, String localReason, Account sdkAccount) {
        if (mCallListener != null) {
            // localReason goes to the listener with isLocalEnded, so it can tell who ended the
            // call.
            mCallListener.onReceivedCallEnded(sessionID, isLocalEnded, localReason);
        }
    }

    @Override
    public void onReceivedCallActive(String sessionID, boolean success) {
        if (mCallListener != null) {
            mCallListener.onReceivedCallActive(sessionID, success);
        }
    }

    @Override
    public void onConnectivityEventError(String sessionID, Account sdkAccount, String errorCode, String errorReason) {
        if (mCallListener != null) {
            // Only the call id and errorReason reach the listener.
            mCallListener.onConnectivityEventError(sessionID, errorReason);
        }
    }

    @Override
    public void onCallTransferStatus(String sessionID, String success, Account sdkAccount) {
        if (mCallListener != null) {
            // The status arrives as a String and is handed on unchanged.
            mCallListener.onCallTransferStatus(sessionID, success);
        }
    }

    @Override
    public void onAddCallConfirmed(String sessionId, String status, String remoteUri, boolean isOutGoingCall, String type, boolean isVideoCall, boolean isWifiCall, boolean isEnteredByUser, boolean isSpeakerMuted, Account sdkAccount) {
        if (mCallListener != null) {
            // Every argument except the account reaches the listener, in the same order.
            mCallListener.onAddCallConfirmed(sessionId, status, remoteUri, isOutGoingCall, type, isVideoCall, isWifiCall, isEnteredByUser, isSpeakerMuted);
        }
    }

    @Override
    public void onCallEndConfirmed(String sessionId, boolean success, boolean isEndedByUser, Account account) {
        if (mCallListener != null) {
            // isEndedByUser goes along with the result, so the listener can tell a user hang-up
            // from other endings.
            mCallListener.onCallEndConfirmed(sessionId, success, isEndedByUser);
        }
    }

    @Override
    public void onSwitchDeviceRequestStatus(String sessionID, boolean success, Account sdkAccount) {
        if (mCallListener != null) {
            mCallListener.onSwitchDeviceRequestStatus(sessionID, success);
        }
    }

    @Override
    public void onCallTransferRequestStatus(String sessionId, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferRequestStatus(sessionId, success);
        }
    }

    @Override
    public void onCallTransferRemoteInfoUpdated(String sessionId, String remoteUri, String userImage, Account account) {
        if (mCallListener != null) {
            mCallListener.onCallTransferRemoteInfoUpdated(sessionId, remoteUri, userImage);
        }
    }

    @Override
    public void onCallingRequestFailedHttpEventDetails(String errString) {
        if (mCallListener != null) {
            // Carries only the error text, with no call id or account.
            mCallListener.onCallingRequestFailedHttpEventDetails(errString);
        }
    }

    @Override
    public void onInboundMessageNotification(String phoneNumber, String body, String timeStamp) {
        if (mCallListener != null) {
            // An inbound message is reported through the call listener, with its number, body and
            // timestamp as strings.
            mCallListener.onInboundMessageNotification(phoneNumber, body, timeStamp);
        }
    }

    @Override
    public void onUSSDResponseRecieved(String response, String raw) {
        if (mCallListener != null) {
            // Passes on both the parsed response and the raw text as received.
            mCallListener.onUSSDResponseRecieved(response, raw);
        }
    }

    @Override
    public void onReportStatisticsOfCalling(String callId, Account account, String stat) {
        if (mCallListener != null) {
            // The statistics string is handed on as given for the call id.
            mCallListener.onReportStatisticsOfCalling(callId, stat);
        }
    }

    @Override
    public void onAddParticipantToAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            // The participant list is handed on as received, along with error and success.
            mCallListener.onAddParticipantToAdhocConfCnf(confId, participants, error, success);
        }
    }

    @Override
    public void onRemoveParticipantFromAdhocConfCnf(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            mCallListener.onRemoveParticipantFromAdhocConfCnf(confId, participants, error, success);
        }
    }

    @Override
    public void onMergeCallConfirmed(String confId, ArrayList<String> participants, String error, boolean success, Account account) {
        if (mCallListener != null) {
            // The merge result carries the conference id and its participants, as the other
            // conference results do.
            mCallListener.onMergeCallConfirmed(confId, participants, error, success);
        }
    }

    @Override
    public void onConferenceParticipantInfo(String confId, List<ConfParticipant> participants, Account account) {
        if (mCallListener != null) {
            // Participant details arrive as ConfParticipant objects and are handed on as given.
            mCallListener.onConferenceParticipantInfo(confId, participants);
        }
    }

    @Override
    public void onHoldAndAcceptConfirmed(String holdcallid, String acceptcallid, String remoteUri, String userImageUrl, boolean status, boolean isVideoCall, Account account, boolean isWifiCall) {
        if (mCallListener != null) {
            // Both call ids go to the listener: the call put on hold and the call accepted.
            mCallListener.onHoldAndAcceptConfirmed(holdcallid, acceptcallid, remoteUri, userImageUrl, status, isVideoCall);
        }
    }

    @Override
    public void onEndAndAcceptConfirmed(String holdcallid, String acceptcallid, String remoteUri, String userImageUrl, boolean status, boolean isVideoCall, Account account) {
        if (mCallListener != null) {
            // As with hold-and-accept, the first id is the call being ended and the second the
            // call accepted.
            mCallListener.onEndAndAcceptConfirmed(holdcallid, acceptcallid, remoteUri, userImageUrl, status, isVideoCall);
        }
    }

    @Override
    public void onGetIMRNConfirmed(String messageId, String reason, boolean isFinalResponse, boolean isCancelled, Account account) {
        if (mCallListener != null) {
            // isFinalResponse and isCancelled go along, so the listener can tell a last answer
            // from an interim one.
            mCallListener.onGetIMRNConfirmed(messageId, reason, isFinalResponse, isCancelled);
        }
    }

    @Override
    public void onGetIMRNStatusChanged(String messageId, String reason, Account account) {
        if (mCallListener != null) {
            // An interim status of the IMRN request, with its message id and reason.
            mCallListener.onGetIMRNStatusChanged(messageId, reason);
        }
    }

    @Override
    public void onFeedbackFormSubmitResult(String message, String reason, boolean isSuccess) {
        if (mCallListener != null) {
            // The result of submitFeedback, handed on with its message, reason and success flag.
            mCallListener.onFeedbackFormSubmitResult(message, reason, isSuccess);
        }
    }
}
