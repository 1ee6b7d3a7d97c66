/*
 * Handles the reply to the notification channel request for one account and moves its StateContext
 * to the next state. A success reply is parsed and persisted, and then a WebSocket to the channel
 * URL is opened on an IO thread. An error reply is turned into a suggested action that selects a
 * retry, node reselection, recovery or a fall back to Init. The mStopped flag, guarded by this
 * object, lets the deletion, release and disconnect events cancel a WebSocket open that is still
 * queued, so a late callable cannot create a socket or overwrite their state.
 */
package com.norlerel.sdk.config.configStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * State Object class used while the notification channel URL is requested.
 *
 * onHttpQuerySuccess() : Parses the channel information, persists it and starts the
 * WebSocket connection through a new WebSocketManager object.
 *
 * onHttpQueryError() : Parses the error response to find the suggested action. If there is no
 * network connection, changes state to Init state object.
 */

class GetNotificationURL extends ConfigStates {

    private final String TAG = GetNotificationURL.class.getSimpleName();

    private SDKHandler mHandler;

    // Guarded by this object; set once the account is deleted, its resources are released or the
    // network drops.
    private boolean mStopped = false;

    GetNotificationURL(){
        // The handler is captured once at construction and is only used by the consumer branch of
        // RECOVER to queue a reconfiguration task.
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Returns true once the WebSocket open has been scheduled, not once it has connected; the
     * outcome of the connection is only logged.
     */
    @Override
    public boolean onHttpQuerySuccess(Account acct, HttpJsonObjectRequest.Request requestCategory, String response,
                                      int statusCode, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketConnListener webSocketListener) {
        Log.d(TAG, "onHttpQuerySuccess : Connecting WEB Socket");
        try {
            // Parsing comes first, so a JSONException here returns false before anything is
            // persisted.
            acct.getConfigUtils().parseSocketInformation(response, acct);
            // The raw reply is stored in the shared SDKPersist object, and the whole object is
            // then serialized with Gson into the account's persisted information.
            Configuration.SDKPersist.channelInformation = response;
            String value = new Gson().toJson(Configuration.SDKPersist, SDKPersist.class);
            acct.setPersistInformation(value);

            Log.d(TAG, "onHttpQuerySuccess : account State ==>> ( GetNotificationURL || Reconfiguring )");
            //This is the URL to which websocket should connect.
            try {
                // An unparsable channel URL returns false and schedules nothing.
                final URI url = new URI(acct.getWebSocketInfo().getChannelData().getChannelURL());
                Observable.fromCallable(() -> {
                  // Locking on this state object orders the callable against the three stop
                  // events, which set mStopped under the same lock. Either the socket is created
                  // first and the event then overrides the state, or the event comes first and the
                  // callable does nothing.
                  synchronized (GetNotificationURL.this) {
                    if (mStopped) {
                        return false;
                    }
                    // The session and client IDs always go in the headers; a bearer token is added
                    // only when SSO login is on.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("X-Session-ID", acct.getSessionId());
                    headers.put("X-Client-ID", acct.getClientId());
                    if(Configuration.SSO_LOGIN) {
                        headers.put("Authorization", "Bearer " + acct.getAccessToken());
                    }
                    acct.setWebSocketManager(new WebSocketManager(url, webSocketListener, acct, headers));
                    Log.d(TAG, "Starting WebSocket open ==>>> " + acct.getWebSocketManager() +
                            " url ==>>" + url);
                    acct.getWebSocketManager().connectWebSocket();
                    // WebSocketCreation is set only after connectWebSocket has been called, and
                    // still inside the lock.
                    con.setState(new WebSocketCreation());
                    return true;
                  }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        status -> {
                            if (status) {
                                Log.d(TAG, "websocket connect initiated");
                            }
                        },
                        error -> {
                            // Errors from the callable are only logged; the state is not changed
                            // here.
                            Log.d(TAG, "onHttpQuerySuccess error opening websocket");
                        });
            } catch (URISyntaxException e) {
                Log.e(TAG, "INVALID URI !!! ", e);
                return false;
            }
        } catch (JSONException e) {
            Log.e(TAG, "parseSocketInformation FAILED !!! ", e);
            return false;
        } catch (SDKException e) {
            Log.e(TAG, " SDKException !!! ", e);
            return false;
        }

        return true;
    }

    /**
     * Every path that does not return early ends with the state set to Init and a false return.
     */
    @Override
    public boolean onHttpQueryError(Account acct, HttpJsonObjectRequest.Request requestCategory, String response,
                                    int statusCode, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketConnListener webSocketListener) {
        String suggestedAction = "";

        Log.d(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString());

        // When the device is offline, the response is not examined. The gateway is reset to the
        // persisted node FQDN, the state returns to Init, the session is reported as expired, and
        // true is returned.
        if (!SDKManager.isNetworkAvailable()) {
            acct.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
            con.setState(new Init());
            hListener.onSessionExpired(acct);
            return true;
        }
        try {
            LocalDeviceConfiguration.Error error = null;
            RequestError requestError = null;

            // With an empty body, or a body without a requestError, the action comes from the
            // local config table. requestError is still null at this point.
            if (TextUtils.isEmpty(response) || !response.contains("requestError")) {
                error = acct.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                suggestedAction = error.getAction();
            } else {
                try {
                    acct.getConfigUtils();
                    requestError = ConfigUtils.parseRequestError(response, acct);
                    suggestedAction = requestError.getServiceException().getSuggestedAction();
                    // If the server's error gives no action, the local table is consulted, and the
                    // parsed requestError is passed along with it.
                    if (TextUtils.isEmpty(suggestedAction)) {
                        error = acct.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                        suggestedAction = error.getAction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                }
            }
            Log.d(TAG, "suggestedAction ==>> " + suggestedAction);
            switch (suggestedAction) {
                case "RETRY": {
                    // The current state is saved in the context before Recovering replaces it.
                    con.saveState(this);
                    Recovering recoveringState = new Recovering();
                    // When the action came from the server, error stays null, so the defaults are
                    // used: 3 attempts, a delay of 3 and the final action INFO_POPUP. A
                    // non-numeric attempt or delay string makes parseInt throw, and the outer
                    // catch then ends in Init.
                    recoveringState.setRetryCount(Integer.parseInt(error == null ? "3" : error.getAttempt()));
                    recoveringState.setDelay_between_retry(Integer.parseInt((error != null) ? error.getDelay_between_each_retry() : "3"));
                    recoveringState.setFinal_action((error != null) ? error.getFinal_action() : "INFO_POPUP");
                    recoveringState.setRequestError(requestError);
                    con.setState(recoveringState);
                    // The original request category is retried.
                    ConfigurationManager.getInstance().retryReq(acct, requestCategory);
                    return true;
                }
                case "RESELECT_NODE": {
                    con.setState(new Init());
                    // The state is already Init when reselectNode runs. If reselectNode returns
                    // false, onSessionAvailable is called with "fail".
                    if (!ConfigurationManager.getInstance().reselectNode(acct, false))
                        hListener.onSessionAvailable("fail", false, requestCategory, statusCode, acct);
                    return true;
                }
                case "RESELECT_NODE_RETRY": {
                    con.saveState(this);
                    Recovering recoveringState = new Recovering();
                    // The retry count and the originating request category are kept in static
                    // fields of Recovering, not on this instance.
                    Recovering.setConfigReselectNodeRetryCount(Integer.parseInt(error == null ? "3" : error.getAttempt()), false);
                    Recovering.setConfigReselectNodeRequestTypeOriginator(requestCategory);
                    recoveringState.setDelay_between_retry(Integer.parseInt((error != null) ? error.getDelay_between_each_retry() : "3"));
                    recoveringState.setFinal_action((error != null) ? error.getFinal_action() : "INFO_POPUP");
                    recoveringState.setRequestError(requestError);
                    con.setState(recoveringState);
                    // Unlike RETRY, this case retries a RESELECT_NODE request rather than the
                    // request that failed.
                    ConfigurationManager.getInstance().retryReq(acct, HttpJsonObjectRequest.Request.RESELECT_NODE);
                    return true;
                }
                case "RECOVER": {
                    // Non-consumer accounts resend the request matching the failed category. If
                    // that send fails, or the category is any other one, execution breaks out to
                    // Init and false.
                    if (!acct.getConfigUtils().isConsumer()) {
                        switch (requestCategory) {
                            case IS_NOTIFICATION_CHANNEL_AVAILABLE: {
                                if (acct.getConfigUtils().sendGetNotificationChannelURL(acct, httpListener)) {
                                    con.setState(new Recovering());
                                    return true;
                                }
                                break;
                            }
                            case IS_SESSION_AVAILABLE: {
                                if (acct.getConfigUtils().sendReRegSRV(acct, httpListener)) {
                                    con.setState(new Recovering());
                                    return true;
                                }
                                break;
                            }
                        }
                    } else {
                        // The state is set to Init before the task is queued, so the queued
                        // configureForSSFailure step finds the account in Init, whose handler
                        // re-registers restored accounts.
                        con.setState(new Init());
                        Bundle bundle = new Bundle();
                        mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "configureForSSFailure", bundle, acct);
                        return true;
                    }
                    break;
                }
                case "NORETRY": {
                    break;
                }
                default: {
                    Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                    break;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ", e);
        }
        // This point is reached for NORETRY, for unknown actions, for RECOVER when nothing could
        // be sent, and for any exception.
        con.setState(new Init());
        return false;

    }

    /**
     * Fetch state of the account.
     *
     * @return boolean returns state of the account.
     */
    @Override
    public boolean isStateGetNotificationURL() {
        Log.d(TAG, "The State IS GetNotificationURL");
        return true;
    }

    /**
     * Listener for Network Disconnect event.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */

    @Override
    public boolean onNetworkDisconnect(Account acct, StateContext con, HttpConnListener httpListener, WebSocketManager WSManager) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");
        // The flag and the Init state are set together under the lock, so a queued WebSocket
        // callable either sees the stop or has already finished.
        synchronized (this) {
            mStopped = true;
            con.setState(new Init());
        }
        return true;
    }

    /**
     * Listener for Account deletion event.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */

    @Override
    public boolean onAccountDeletion(Account acct, StateContext con, HttpConnListener httpListener) {
        Log.d(TAG, "onAccountDeletion ==>> START");
        synchronized (this) {
            mStopped = true;
            // With a live socket, deletion closes it. Otherwise the request to delete the
            // notification channel is sent directly.
            con.setState(new Deleting());
            if ((acct.getWebSocketManager() != null) && !acct.getWebSocketManager().isClosed()) {
                acct.getWebSocketManager().close();
            } else {
                acct.getConfigUtils().sendDeleteNotificationChannel(acct, httpListener);
            }
        }
        return true;
    }

    /**
     * Listener for releasing resources.
     *
     * @param acct Type Account: Account that was Logged in.
     * @param con  Type StateContext: maintain current state of Account
     * @return boolean : return true for successful, false for unsuccessful
     */

    @Override
    public boolean onReleaseResources(Account acct, StateContext con, HttpConnListener httpListener) {
        Log.d(TAG, "onReleaseResources ==>> START");
        synchronized (this) {
            // Only the flag is set under the lock. The open-socket check that follows chooses
            // between ReleaseResources(acct, true), used when a close is started, and
            // ReleaseResources(acct, false).
            mStopped = true;
        }
        if ((acct.getWebSocketManager() != null) && !acct.getWebSocketManager().isClosed()) {
            con.setState(new ReleaseResources(acct, true));
            acct.getWebSocketManager().close();
        } else {
            con.setState(new ReleaseResources(acct, false));
        }

        return true;
    }

}
