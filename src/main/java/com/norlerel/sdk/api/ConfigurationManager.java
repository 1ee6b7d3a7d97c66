/*
 * Turns app requests and asynchronous SDK events into queued work for the CONFIGURE module, and
 * sends the results back to the app. Configure, deconfigure, line-info, push-token, token-refresh
 * and release requests are each packed into a Bundle that holds this instance under "listener" and
 * posted to the shared SDK handler. HTTP replies, WebSocket callbacks, network-state changes,
 * login/logout and foreground/background changes are posted the same way. The on...Success/Error
 * and notification methods forward results to the one static IConfListener, and some of them also
 * trigger SDKManager login/logout or subscriptions. Instance, listener and handler are static and
 * shared, so a null handler or account makes a posting method drop its request silently.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IConfigure;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.api.listener.IConfListener;
import com.norlerel.sdk.config.configObjects.SDCConfig;
import com.norlerel.sdk.config.configStates.Recovering;
import com.norlerel.sdk.config.listener.ManagerListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.conn.utils.SocketMessageParser;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogWRGRequestResponseInfo;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Serves as the request facade, the receiver of configuration results, the WebSocket callback
 * target and the SDK state observer, so one instance both starts work and hears its outcome.
 */
public class ConfigurationManager implements IConfigure, ManagerListener, WebSocketConnListener, SdkStateChangeObserver {

    private static final String TAG = ConfigurationManager.class.getSimpleName();
    /**
     * Created lazily by getInstance or setListener, whichever runs first, and then reused for the
     * life of the process.
     */
    private static ConfigurationManager mInstance = null;
    /**
     * The only app callback, shared by all accounts; while it is null, results are logged but not
     * delivered, and handlePNS and handleWebSocketEvent throw.
     */
    private static IConfListener mConfListener = null;
    /**
     * Taken from SDKManager on the first call that finds it null; every posting method checks it
     * and skips the post while it is still null.
     */
    private static SDKHandler mHandler = null;

    /**
     * Private so the instance can only come from the static accessors; registers itself with the
     * SDK manager as a subscriber.
     */
    private ConfigurationManager(SDKManager sdkMgr) {
        sdkMgr.subscribe(this);
    }

    /**
     * The handler is looked up apart from instance creation, so a handler that was unavailable on
     * the first call is picked up on a later one.
     */
    public static synchronized ConfigurationManager getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigurationManager(SDKManager.getInstance());
        }
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mInstance;
    }

    /**
     * Creates the instance too, so the app can register its listener before ever calling
     * getInstance; a second call replaces the earlier listener rather than adding one.
     */
    public static synchronized void setListener(IConfListener listener) {
        if (mInstance == null) {
            mInstance = new ConfigurationManager(SDKManager.getInstance());
        }
        mConfListener = listener;
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
    }

    @Override
    public void setSDKStateChangeListener (ISDKManager sdkMgr) {
    }

    public int describeContents () {
        return 0;
    }

    public void writeToParcel (Parcel dest, int flags) {
    }

    /**
     * Puts this instance in the bundle both as "listener" and as "WebSocketConnListener", so the
     * queued configure step can report HTTP and socket events back here. The reConfigure flag
     * travels as "forceRegistrationSessionCheck".
     */
    public void configureAccount(Account account, boolean reConfigure) throws SDKException {
        Log.i(TAG, "configureAccount ==>> START");
        Log.i(TAG, "configureAccount ==>> START account.getChannelInformation(): "+account.getChannelInformation());
        Log.i(TAG, "configureAccount ==>> START account.getWebSocketInfo().getResourceURL(): "+account.getWebSocketInfo().getResourceURL());
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putBoolean("forceRegistrationSessionCheck", reConfigure);
        eventBundle.putParcelable("WebSocketConnListener", this);
        // A missing handler or account drops the request with no error sent to the app.
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "configureAccount", eventBundle, account);
        }
    }

    /**
     * Queues a line-info fetch addressed from APP to CONFIGURE; nothing is posted when the handler
     * or account is null.
     */
    public void getLineInfo(Account account) {
        Log.i(TAG, "getLineInfo ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "getLineInfo", eventBundle, account);
        }
    }

    /**
     * Unlike the app-facing requests, this one is posted with CONFIGURE as its source, and the
     * account is not checked, so a null account is still queued.
     */
    public void getDeviceConfig(Account account) {
        Log.i(TAG, "getDeviceConfig ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE,
                    "getDeviceConfig", eventBundle, account);
        }
    }

    /**
     * Queues the deconfigure step; its outcome comes back through onDeConfigureSuccess or
     * onDeConfigureError, which log out locally.
     */
    public void deconfigureAccount(Account account) {
        Log.i(TAG, "deconfigureAccount ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "deconfigureAccount", eventBundle, account);
        }
    }

    /**
     * The device fields are written onto the account before posting, because the queued step
     * receives only the account plus a bundle that holds just the listener.
     */
    @Override
    public void setPushToken(Account account, String pnsToken, String deviceUUID, String deviceName, String osType, String osVersion) {
        Log.i(TAG,"setPushToken :: pushToken ==>> "+pnsToken+" :: deviceUUID == "+deviceUUID+
                " :: deviceName == "+deviceName + " :: osType == " + osType + " :: osVersion == " + osVersion);

        if (account == null) {
            Log.i(TAG,"setPushToken :: account is null!!! ");
            return;
        }

        account.setPushToken(pnsToken);
        account.setDeviceUUID(deviceUUID);
        account.setDeviceName(deviceName);
        // The service name is fixed here, whatever the caller passes.
        account.setServiceName("wrg");
        account.setOsType(osType);
        account.setOsVersion(osVersion);

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);

        // The account check repeats the early return above, so at this point only the handler can
        // stop the post.
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "setPushToken", eventBundle, account);
        }
    }

    /**
     * The refresh token is stored under the key "accessToken"; the queued step reads it by that
     * key.
     */
    public void refreshAccessToken(Account account, String refreshToken) {
        Log.i(TAG, "refreshAccessToken ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putString("accessToken", refreshToken);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "refreshAccessToken", eventBundle, account);
        }
    }

    /**
     * Takes effect at once instead of being queued, and sets a static setting in the
     * request/response logger rather than anything on an account.
     */
    public void configureQoEReporting(boolean enable, boolean payloadUpload) {
        Log.i(TAG, "configureQoEReporting ==>> START");
        LogWRGRequestResponseInfo.setIsPayloadUploadEnabled(enable, payloadUpload);
    }

    /**
     * Queues "releaseResourcesOnly" for the account; it is dropped when the handler or account is
     * null.
     */
    @Override
    public void releaseResourcesOnly(Account account) {
        Log.i(TAG, "releaseResourcesOnly ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                    "releaseResourcesOnly", eventBundle, account);
        }
    }

    /**
     * Re-posts the HTTP reply to the queue so the reply is processed by the CONFIGURE handler
     * rather than inside the request callback; body, request category and status code travel in
     * the bundle.
     */
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request type, String data, int respCode, Account account) {
        Log.v(TAG, "onHttpQuerySuccess ==>> START");
        if ((mHandler != null) && (account != null)) {
            Bundle eventBundle = new Bundle();
            eventBundle.putParcelable("listener", this);
            eventBundle.putString("responseMessage", data);
            eventBundle.putSerializable("requestCategory", type);
            eventBundle.putInt("responseCode", respCode);
            eventBundle.putParcelable("WebSocketConnListener", this);
            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE,
                    "onHttpQuerySuccess", eventBundle, account);
        }
    }

    /**
     * Unlike the success path, no WebSocketConnListener is added here.
     */
    public void onHttpQueryError(HttpJsonObjectRequest.Request type, String data, int respCode, Account account, String errorDetailsJson) {
        Log.v(TAG, "onHttpQueryError ==>> START");
        if ((mHandler != null) && (account != null)) {
            Bundle eventBundle = new Bundle();
            eventBundle.putParcelable("listener", this);
            eventBundle.putString("responseMessage", data);
            eventBundle.putSerializable("requestCategory", type);
            eventBundle.putInt("responseCode", respCode);
            // Null or empty error details leave the key out entirely, so the consumer sees an
            // absent key rather than an empty string.
            if (!TextUtils.isEmpty(errorDetailsJson)) {
                eventBundle.putString("requestResponseData", errorDetailsJson);
            }
            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE,
                    "onHttpQueryError", eventBundle, account);
        }
    }

    /**
     * Posted with WEBSOCKET as its source so the handler can tell socket events from app requests;
     * the bundle carries the account's socket manager.
     */
    public void onOpen(Account account, ServerHandshake handshakedata) {
        Log.i(TAG, "WebSocket open ==>> " +  account.getWebSocketManager() + " :: httpStatusCode == " + handshakedata.getHttpStatus() + " :: httpStatusMessage == " + handshakedata.getHttpStatusMessage());

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putParcelable("WebSocket", account.getWebSocketManager());
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.CONFIGURE,
                    "onWebSocketOpen", eventBundle, account);
        }
    }

    /**
     * Parsed at once on the calling thread; incoming messages are not queued the way open, close
     * and error events are.
     */
    public void onMessage(Account account, String message) {
        SocketMessageParser.parseWebSocketMessage(account, message);
    }

    /**
     * The reason and the remote flag are passed on, while the close code is only logged.
     */
    public void onClose(Account account, int code, String reason, boolean remote) {
        Log.e(TAG, "WebSocket closed ==>> " + account.getWebSocketManager() + " :: code == " + code + " :: reason == " + reason + " :: remote == " + remote);

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putParcelable("WebSocket", account.getWebSocketManager());
        eventBundle.putString("reason", reason);
        eventBundle.putBoolean("remote", remote);
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.CONFIGURE,
                    "onWebSocketClose", eventBundle, account);
        }
    }

    /**
     * The exception is only logged; the queued error event carries just the listener and the
     * socket manager.
     */
    public void onError(Account account, Exception ex) {
        Log.w(TAG, "WebSocket Error ==>> " + account.getWebSocketManager(), ex);

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putParcelable("WebSocket", account.getWebSocketManager());
        if ((mHandler != null) && (account != null)) {
            mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.CONFIGURE,
                    "onWebSocketError", eventBundle, account);
        }
    }

    /**
     * Only a data string exactly equal to "Configured" triggers SDKManager.onLogin; any other
     * value only notifies the app. The request type goes out as its enum ordinal, so reordering
     * that enum changes the numbers the app receives.
     */
    public void onConfigurationSuccess(HttpJsonObjectRequest.Request type, String data, boolean forcedConfig, Account account) {
        Log.i(TAG, "onConfigurationSuccess :: Telling UI ==>> "+data);
        if (data.equals("Configured")) {
            SDKManager.getInstance().onLogin(SDKHandler.Module.CONFIGURE, account);
        }
        if (mConfListener != null) {
            // Informs the configuration success to UI apps.
            mConfListener.onConfigureSuccess(type.ordinal(), forcedConfig, account);
        }
    }

    /**
     * Reports the failure only; no login, logout or other local state change happens here.
     */
    public void onConfigurationError(HttpJsonObjectRequest.Request type, int code, String msg, boolean forcedConfig, Account account) {
        Log.e(TAG, "onConfigurationError :: Telling UI ==>> "+msg);
        if (mConfListener != null) {
            // Informs all the Configuration failures / errors to UI apps.
            mConfListener.onConfigureError(type.ordinal(), code, forcedConfig, msg);
        }
    }

    /**
     * Local logout runs before the app is told, with isReleaseResources false, so the app hears of
     * success only after logout has been started.
     */
    public void onDeConfigureSuccess(HttpJsonObjectRequest.Request type, String data, Account account) {
        Log.i(TAG, "onDeConfigureSuccess :: Telling UI ==>> "+data);
        SDKManager.getInstance().onLogout(SDKHandler.Module.CONFIGURE, account, false);

        if (mConfListener != null) {
            mConfListener.onDeConfigureSuccess(type.ordinal(), data, account);
        }
    }

    /**
     * Any message other than the exact string "NoConnectionError" still causes a local logout, and
     * the app's error callback receives no account.
     */
    public void onDeConfigureError(HttpJsonObjectRequest.Request type, int code, String msg, Account account) {
        Log.w(TAG, "onDeConfigureError :: Telling UI ==>> "+msg);

        // The local logout is skipped when the error is due to no connectivity.
        if (!msg.equals("NoConnectionError")) {
            SDKManager.getInstance().onLogout(SDKHandler.Module.CONFIGURE, account, false);
        }

        if (mConfListener != null) {
            mConfListener.onDeConfigureError(type.ordinal(), code, msg);
        }
    }

    /**
     * The app is notified in both branches, before any subscription starts. Only a non-forced
     * fetch subscribes: non-consumer accounts subscribe to everything, while consumer accounts
     * subscribe only to the CapabilitySource module.
     */
    public void onFetchLineInfoSucess(HttpJsonObjectRequest.Request type, String data, String userId, boolean forcedConfig, Account account) {
        Log.i(TAG, "onFetchLineInfoSucess :: Telling UI ==>> "+data);
        if (!forcedConfig) {
            // Informs the Lineinfo response to UI apps, then subscribes.
            if (mConfListener != null) {
                mConfListener.onFetchLineInfoSuccess(type.ordinal(), forcedConfig, userId, account);
            }

            if (!account.getConfigUtils().isConsumer()) {
                SubscriptionManager.getInstance().subscribeAll(account);
            } else {
                SubscriptionManager.getInstance().subscribeModule(account, ISubscribe.Module.CapabilitySource);
            }
        } else {
            // Informs the Lineinfo response to UI apps.
            if (mConfListener != null) {
                mConfListener.onFetchLineInfoSuccess(type.ordinal(), forcedConfig, userId, account);
            }
        }
    }

    /**
     * Forwards the failure unchanged, with the request type as its ordinal; the account is not
     * passed on.
     */
    public void onFetchLineInfoError(HttpJsonObjectRequest.Request type, int code, String data, boolean forcedConfig, Account account) {
        Log.e(TAG, "onFetchLineInfoError :: Telling UI ==>> "+data);
        if (mConfListener != null) {
            // Informs the Lineinfo failure to UI apps.
            mConfListener.onFetchLineInfoFailure(type.ordinal(), code, forcedConfig, data);
        }
    }

    /**
     * The push-token success and error callbacks only pass results to the app and change no local
     * state.
     */
    public void onSetPushTokenSuccess(HttpJsonObjectRequest.Request type, String data, boolean forcedConfig, Account account) {
        Log.i(TAG, "onSetPushTokenSuccess :: Telling UI ==>> "+data);
        if (mConfListener != null) {
            // Informs the push token success to UI apps.
            mConfListener.onSetPushTokenSuccess(type.ordinal(), forcedConfig, account);
        }
    }

    public void onSetPushTokenError(HttpJsonObjectRequest.Request type, int code, String data, boolean forcedConfig, Account account) {
        Log.e(TAG, "onSetPushTokenError :: Telling UI ==>> "+data);
        if (mConfListener != null) {
            // Informs the push token failure to UI apps.
            mConfListener.onSetPushTokenError(type.ordinal(), code, forcedConfig, account, data);
        }
    }

    /**
     * This and the following notification methods forward directly on the calling thread, without
     * the queue, and do nothing when no listener is registered.
     */
    public void onSessionNotAvailable(boolean notAvailable) {
        Log.i(TAG, "Telling UI ==>> onSessionNotAvailable ["+notAvailable+"]");
        if (mConfListener != null) {
            mConfListener.onSessionNotAvailable(notAvailable);
        }
    }

    public void onSessionExpired() {
        Log.i(TAG, "Telling UI ==>> onSessionExpired");
        if (mConfListener != null) {
            mConfListener.onSessionExpired();
        }
    }

    public void onReportConfigurationAPIErrorDetails(String errorDetails) {
        Log.i(TAG, "Telling UI ==>> onReportConfigurationAPIErrorDetails");
        if (mConfListener != null) {
            mConfListener.onReportConfigurationAPIErrorDetails(errorDetails);
        }
    }
    public void onConfigurationRequestFailedHttpEventDetails(String errorDetails) {
        Log.i(TAG, "Telling UI ==>> onConfigurationRequestFailedHttpEventDetails");
        if (mConfListener != null) {
            mConfListener.onConfigurationRequestFailedHttpEventDetails(errorDetails);
        }
    }

    /**
     * fromCache is passed through unchanged, so the app can tell a cached device config from a
     * fresh one.
     */
    public void onDeviceConfigReceived(SDCConfig response, boolean fromCache, Account account) {
        Log.i(TAG, "Telling UI ==>> onDeviceConfigReceived");

        if (mConfListener != null) {
            mConfListener.onDeviceConfigReceived(response, fromCache, account);
        }
    }

    /**
     * Only forwards to the app; no SDK logout is started here.
     */
    public void logout(String reason, String msg, Account account) {
        Log.i(TAG, "Telling UI ==>> logout");

        if (mConfListener != null) {
            mConfListener.logout(reason, msg, account);
        }

    }

    public void onPriorityCalling(boolean enable, Account account) {
        Log.i(TAG, "Telling UI ==>> onPriorityCalling ["+enable+"]");

        if (mConfListener != null) {
            mConfListener.onPriorityCalling(enable, account);
        }
    }

    public void onAccessTokenExpired(Account account) {
        Log.i(TAG, "Telling UI ==>> onAccessTokenExpired");
        if (mConfListener != null) {
            mConfListener.onAccessTokenExpired(account);
        }
    }

    /**
     * Reported to the app as a generic connectivity error with the fixed type "webSocketError" and
     * empty details; the account is not passed.
     */
    public void onWebSocketError(Account account) {
        Log.i(TAG, "Telling UI ==>> onConnectivityEventError");
        if (mConfListener != null) {
            mConfListener.onConnectivityEventError("webSocketError", "");
        }
    }

    /**
     * Only NO_NETWORK and CONNECTED are posted, as disconnect and connect events; any other state
     * is logged and ignored.
     */
    @Override
    public void update(SDKManager.SDK_State state, Account account) {
        Log.i(TAG, "update :: onNetworkStateChangedTo ==>>" + state.toString());
        if (mHandler != null && account != null) {
            Bundle eventBundle = new Bundle();
            eventBundle.putParcelable("listener", this);
            eventBundle.putParcelable("WebSocket", account.getWebSocketManager());

            if (state == SDKManager.SDK_State.NO_NETWORK) {
                mHandler.postToQueue(SDKHandler.Module.NETWORK, SDKHandler.Module.CONFIGURE,
                        "onNetworkDisconnect", eventBundle, account);
            } else if (state == SDKManager.SDK_State.CONNECTED) {
                mHandler.postToQueue(SDKHandler.Module.NETWORK, SDKHandler.Module.CONFIGURE,
                        "onNetworkConnect", eventBundle, account);
            }
        }
    }


    /**
     * The caller's module becomes the event source, so the handler can tell who started the login.
     */
    @Override
    public void onLogin(SDKHandler.Module module, Account account) {
        Log.i(TAG, "onLogin");

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        if (mHandler != null && account != null) {
            mHandler.postToQueue(module, SDKHandler.Module.CONFIGURE,
                    "onLogin", eventBundle, account);
        }
    }

    /**
     * isReleaseResources is passed on so the queued step can decide whether to free the account's
     * resources as well.
     */
    @Override
    public void onLogout(SDKHandler.Module module, Account account, boolean isReleaseResources) {
        Log.i(TAG, "onLogout");

        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);
        eventBundle.putBoolean("isReleaseResources", isReleaseResources);
        if (mHandler != null && account != null) {
            mHandler.postToQueue(module, SDKHandler.Module.CONFIGURE,
                    "onLogout", eventBundle, account);
        }
    }

    /**
     * The bundle is built before the switch but is used only by the FOREGROUND branch.
     */
    @Override
    public void onAppStateChange(SDKManager.App_State state, Account account) {
        Log.i(TAG, "onAppStateChange ==>> " + state.toString());
        Bundle eventBundle = new Bundle();
        eventBundle.putParcelable("listener", this);

        switch (state) {
            case FOREGROUND:
                if (mHandler != null && account != null) {
                    // Cancel the stop-ping timer scheduled when the app went to background.
                    TimerManager tm = new TimerManager();
                    // Cancels the pending stop-ping timer first, so a background timer that has
                    // not fired yet cannot stop the ping after the app returns.
                    tm.stopTimer(account, "stopPing", ITimer.TYPE.STOP_PING);

                    mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.CONFIGURE,
                            "startPing", eventBundle, account);
                }
                break;
            case BACKGROUND:
                if (mHandler != null && account != null) {
                    // Battery Optimization
                    // Schedule stopping the ping after the configured number of minutes in background.

                    TimerManager tm = new TimerManager();
                    // Delay is BATTERY_OPTIMIZATION minutes in milliseconds, computed as a long by
                    // the 60L; for example, a value of 5 gives 5 × 60 × 1000 = 300000 ms. The
                    // timer uses the same account, name and type that the FOREGROUND branch stops.
                    tm.startTimer(account, (Configuration.BATTERY_OPTIMIZATION * 60L * 1000L), 0, "stopPing", ITimer.TYPE.STOP_PING, null, SDKHandler.Module.CONFIGURE);
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Unlike most methods here, this one throws when no app listener is registered; with a
     * listener present, a null handler or account still drops the event silently.
     */
    public void handlePNS(Account account, String data, PushNotificationMgr.PNS_Type type) {
        Log.i(TAG,"handlePNS ==>> START");
        if (mConfListener != null) {
            Bundle eventBundle = new Bundle();
            eventBundle.putString("pnsData", data);
            eventBundle.putParcelable("listener", this);
            eventBundle.putSerializable("pnsType", type);
            if (mHandler != null && account != null) {
                mHandler.postToQueue(SDKHandler.Module.PNS, SDKHandler.Module.CONFIGURE,
                        "handlePNS", eventBundle, account);
            }
        }  else {
            throw new SDKException("Application should register its listener with ConfigurationManager first");
        }
    }

    /**
     * Adds the listener to the caller's own bundle, and the id becomes the event name, so the
     * caller chooses which queued handler runs.
     */
    public void handleWebSocketEvent(Account account, String id, Bundle data) {
        Log.i(TAG,id+" ==>> START");
        if (mConfListener != null) {
            data.putParcelable("listener", this);
            if (mHandler != null && account != null) {
                mHandler.postToQueue(SDKHandler.Module.WEBSOCKET, SDKHandler.Module.CONFIGURE,
                        id, data, account);
            }
        }  else {
            throw new SDKException("Application should register its listener with ConfigurationManager first");
        }
    }

    /**
     * Draws on a retry budget kept in Recovering, not in this instance. A reset sets it to 3, and
     * each call with a positive count uses one and returns true: after a reset, three calls return
     * true and the fourth returns false until the next reset.
     */
    public boolean reselectNode(Account account, boolean resetRetryCount) {
        if (resetRetryCount) {
            Recovering.setConfigReselectNodeRetryCount(3, true);
        }
        if (Recovering.getConfigReselectNodeRetryCount() > 0) {
            Recovering.decreaseConfigReselectNodeRetryCount();
            Log.i(TAG, "reselectNode ==>> START");
            Bundle eventBundle = new Bundle();
            eventBundle.putParcelable("listener", this);
            if (mHandler != null && account != null) {
                mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE,
                        "reselectNode", eventBundle, account);
            }
            return true;
        }

        return false;
    }

    /**
     * The request category tells the queued step which request to send again.
     */
    public void retryReq(Account account, HttpJsonObjectRequest.Request requestCategory) {
        Log.i(TAG, "retryReq ==>> START");
        Bundle eventBundle = new Bundle();
        eventBundle.putSerializable("requestCategory", requestCategory);
        eventBundle.putParcelable("listener", this);
        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE,
                    "retryReq", eventBundle, account);
        }
    }

    /**
     * Shows a long toast using the application context taken from SDKManager; the text comes from
     * the "toastText" key.
     */
    public void showToast(Account account, SDKHandler.Module module, SDKHandler.Module destModule, Bundle params) {
        Log.d(TAG,"Telling UI ==>> showToast");
        String text = params.getString("toastText");
        Toast.makeText(SDKManager.getAppContext(), text, Toast.LENGTH_LONG).show();
        // Report the error details to UI apps once all retries have failed.
        if ((account.getConfigUtils().isConsumer()) && (params.getBoolean("failedAfterRetry", false))) {
            String errorDetailsJson = params.getString("errorDetailsJson");
            Log.i(TAG,"Telling UI ==>> onReportConfigurationAPIErrorDetails : failedAfterRetry.");
            if (mConfListener != null) {
                mConfListener.onReportConfigurationAPIErrorDetails(errorDetailsJson);
            }
        }
    }
}
