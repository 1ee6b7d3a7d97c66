/*
 * Handles configuration events while an account is being reconfigured. A device-config reply
 * refreshes the persisted gateway and message store URLs and then asks for the notification
 * channel. Session and channel replies open a WebSocket on an io thread and hand over to
 * WebSocketCreation. HTTP errors turn a suggested action string into a retry, a node reselection,
 * a recovery or a logout, and otherwise fall back to Init. Each handler gets the StateContext and
 * calls setState on it to choose the next state. True is returned where a follow-up was sent,
 * scheduled or posted.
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
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.ConfigHandler;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class Reconfiguring extends ConfigStates {
    private final String TAG = Reconfiguring.class.getSimpleName();
    /**
     * SDK handler thread, used below to post the logout and configureForSSFailure work items to
     * the CONFIGURE module queue.
     */
    private SDKHandler mHandler;

    /**
     * Every new instance sets ConfigHandler's reconfiguring flag, including the fresh instances
     * this class installs for itself after sending a channel request.
     */
    Reconfiguring() {
        mHandler = SDKManager.getInstance().getHandlerThread();
        ConfigHandler.setReconfiguring(true);
    }

    /**
     * Switches on the request category and returns true only when a follow-up request was sent or
     * a WebSocket open was scheduled; a parse failure, a failed send or any category not listed
     * returns false and leaves the state unchanged.
     */
    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String responseMessage, int serviceAffinity, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketConnListener webSocketConnListener) {
        Log.d(TAG, "onHttpQuerySuccess : START");

        switch (requestCategory) {
            case GET_DEVICE_CONFIG:

                try {
                    // The parsed result goes into the static Configuration.sdcConfig, so it is
                    // shared by everything that reads that field, not kept per account.
                    Configuration.sdcConfig = ConfigUtils.parseDeviceConfig(account, responseMessage);

                    if (!TextUtils.isEmpty(Configuration.WRG_IP)) {
                        Configuration.SDKPersist.genericFqdn = Configuration.HTTPS ? "https://" + Configuration.WRG_IP + ":8082" : "http://" + Configuration.WRG_IP + ":8082";
                    }

                    // The same override for the message store, on port 8081.
                    if (!TextUtils.isEmpty(Configuration.MSTORE_IP)) {
                        Configuration.SDKPersist.mStoreFqdn = Configuration.HTTPS ? "https://" + Configuration.MSTORE_IP + ":8081" : "http://" + Configuration.MSTORE_IP + ":8081";
                    }

                    // The gateway URL comes from nodeFqdn, not from the generic FQDN built above.
                    // The message store URL gets a trailing slash, and the whole SDKPersist is
                    // then re-serialized so that the persisted copy includes both overrides.
                    account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
                    account.setmStoreUrl(Configuration.SDKPersist.mStoreFqdn + "/");
                    account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));

                    Log.d(TAG, "WRG Generic FQDN ==>> " + Configuration.SDKPersist.genericFqdn + " :: MStore FQDN == " + Configuration.SDKPersist.mStoreFqdn + " :: SDC Config expiryDate == " + Configuration.sdcConfig.expiryDate);

                    handlerListener.onDeviceConfigReceived(Configuration.sdcConfig, true, account);

                    // The state is replaced with a fresh Reconfiguring only if the channel request
                    // was actually sent; otherwise execution falls to the break and the method
                    // returns false.
                    if (account.getConfigUtils().sendIsNotificationChannelAvailable(account, httpConnListener)) {
                        stateContext.setState(new Reconfiguring());
                        return true;
                    }

                } catch (Exception e) {
                    // A parse or send failure is only logged, and the method then returns false.
                    Log.e(TAG, "parseDeviceConfig FAILED !!! ", e);
                }

                break;

            case IS_SESSION_AVAILABLE:

                try {
                    account.getConfigUtils().parseIsSessionAvailableResponse(responseMessage, account);

                    // Consumer accounts open the WebSocket straight away from the channel data
                    // just parsed; other accounts first ask whether a notification channel is
                    // available.
                    if (account.getConfigUtils().isConsumer()) {
                        try {
                            // The URI is built on the calling thread, so a malformed channel URL
                            // returns false synchronously before any work is scheduled.
                            URI uri = new URI(account.getWebSocketInfo().getChannelData().getChannelURL());

                            // The callable runs on an io thread, so this method returns true
                            // before the socket exists and the switch to WebSocketCreation happens
                            // afterwards. Session and client IDs are always sent as headers; a
                            // bearer Authorization header is added only when SSO_LOGIN is set.
                            Observable.fromCallable(() -> {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("X-Session-ID", account.getSessionId());
                                headers.put("X-Client-ID", account.getClientId());
                                if (Configuration.SSO_LOGIN) {
                                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                                }
                                account.setWebSocketManager(new WebSocketManager(uri, webSocketConnListener, account, headers));
                                Log.d(TAG, "Starting WebSocket open ==>>> " + account.getWebSocketManager() + " url ==>>" + uri);
                                account.getWebSocketManager().connectWebSocket();
                                stateContext.setState(new WebSocketCreation());

                                // Starts a WEBSOCKET_CREATE_TIMEOUT timer of
                                // WEBSOCKET_REQ_TIMEOUT_MS for the CONFIGURE module, naming
                                // onWebSocketCreationTimeout. The channel-available branch below
                                // starts no such timer.
                                TimerManager timerManager = new TimerManager();
                                timerManager.startTimer(account, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0, "onWebSocketCreationTimeout", ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT, null, SDKHandler.Module.CONFIGURE);

                                return true;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                                // The callable can only yield true, so
                                // onSessionNotAvailable(false) runs on the main thread after every
                                // successful open. If the callable throws before setState, the
                                // error is only logged and the state stays Reconfiguring.
                                if (result)
                                    handlerListener.onSessionNotAvailable(false);

                            }, throwable -> Log.d(TAG, "IS_SESSION_AVAILABLE error opening websocket"));

                            return true;

                        } catch (URISyntaxException e) {
                            Log.v(TAG, "e.printStackTrace(): " + e.toString());
                            return false;
                        }
                    } else {
                        if (account.getConfigUtils().sendIsNotificationChannelAvailable(account, httpConnListener)) {
                            stateContext.setState(new Reconfiguring());
                            return true;
                        }
                    }

                } catch (JSONException e) {
                    // A malformed session response returns false and keeps the current state.
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, " SDKException !!! ", e);
                    return false;
                }

                break;

            case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                try {
                    // Parses the socket information, keeps the raw response as channelInformation
                    // and persists SDKPersist again before the WebSocket is opened, whatever the
                    // account type.
                    account.getConfigUtils().parseSocketInformation(responseMessage, account);

                    Configuration.SDKPersist.channelInformation = responseMessage;

                    account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));

                    Log.d(TAG, "onHttpQuerySuccess : account State ==>> ( GetNotificationURL || Reconfiguring )");

                        try {
                            URI uri = new URI(account.getWebSocketInfo().getChannelData().getChannelURL());

                            Observable.fromCallable(() -> {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("X-Session-ID", account.getSessionId());
                                headers.put("X-Client-ID", account.getClientId());
                                if (Configuration.SSO_LOGIN) {
                                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                                }
                                account.setWebSocketManager(new WebSocketManager(uri, webSocketConnListener, account, headers));
                                Log.d(TAG, "Starting WebSocket open ==>>> " + account.getWebSocketManager() + " url ==>>" + uri);
                                account.getWebSocketManager().connectWebSocket();
                                stateContext.setState(new WebSocketCreation());
                                return true;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                                if (result)
                                    handlerListener.onSessionNotAvailable(false);

                            }, throwable -> Log.d(TAG, "IS_NOTIFICATION_CHANNEL_AVAILABLE error opening websocket"));

                            return true;

                        } catch (URISyntaxException e) {
                            // Here a malformed URL is only logged; execution reaches the break and
                            // returns false.
                            Log.v(TAG, "e.printStackTrace(): " + e.toString());
                        }


                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, " SDKException !!! ", e);
                    return false;
                }
                break;
        }

        // Reached by categories that are not listed and by branches that break out.
        return false;
    }

    /**
     * Works out a suggested action from the server error or from local configuration and moves to
     * a matching state. Every path that does not end in a handled action resets to Init and
     * returns false.
     */
    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String responseMessage, int serviceAffinity, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketConnListener webSocketConnListener) {
        Log.d(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: responseMessage == " + responseMessage);

        // With no network the error is not examined: the gateway is reset to nodeFqdn, the state
        // goes to Init and the session is reported as expired.
        if (!SDKManager.isNetworkAvailable()) {
            account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
            stateContext.setState(new Init());
            handlerListener.onSessionExpired(account);
            return true;
        }
        RequestError requestError = null;
        LocalDeviceConfiguration.Error lDCError = null;
        String suggestedAction = "";

        try {
            // The local lookup is used when the body is empty or lacks "requestError". Otherwise
            // the server's suggested action wins, and the local lookup runs with the parsed error
            // only when that action is empty. If parseRequestError throws, suggestedAction stays
            // "" and lDCError stays null.
            if (TextUtils.isEmpty(responseMessage) || !responseMessage.contains("requestError")) {
                lDCError = account.getConfigUtils().LocalConfigLookup(requestCategory, serviceAffinity, null);
                suggestedAction = lDCError.getAction();
            } else {
                try {
                    requestError = account.getConfigUtils().parseRequestError(responseMessage, account);
                    suggestedAction = requestError.getServiceException().getSuggestedAction();

                    if (TextUtils.isEmpty(suggestedAction)) {
                        lDCError = account.getConfigUtils().LocalConfigLookup(requestCategory, serviceAffinity, requestError);
                        suggestedAction = lDCError.getAction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                }
            }

            Log.d(TAG, "suggestedAction ==>> " + suggestedAction);

            // Unknown or empty actions leave -1 and reach the default log. NORETRY gives 0 and
            // skips the switch. Both then end at the Init reset below.
            int serviceAction = -1;
            switch (suggestedAction) {
                case "RETRY":
                    serviceAction = 1;
                    break;
                case "RESELECT_NODE":
                    serviceAction = 2;
                    break;
                case "RESELECT_NODE_RETRY":
                    serviceAction = 3;
                    break;
                case "RECOVER":
                    serviceAction = 4;
                    break;
                case "LOGOUT":
                    serviceAction = 5;
                    break;
                case "NORETRY":
                    serviceAction = 0;
                    break;
            }

            if (serviceAction != 0) {
                switch (serviceAction) {
                    case 1:
                        // The current instance is saved so that StateContext.getSavedState returns
                        // it while Recovering is the current state.
                        stateContext.saveState(this);
                        Recovering recoveringAction1 = new Recovering();

                        // Without a local entry the defaults are 3 attempts, a delay of 3 and
                        // final action INFO_POPUP; for example, a server RETRY with no local
                        // lookup gives retryCount 3. A non-numeric attempt or delay string makes
                        // parseInt throw, which the outer catch turns into Init and false.
                        recoveringAction1.setRetryCount(Integer.parseInt(lDCError == null ? "3" : lDCError.getAttempt()));
                        recoveringAction1.setDelay_between_retry(Integer.parseInt(lDCError == null ? "3" : lDCError.getDelay_between_each_retry()));
                        recoveringAction1.setFinal_action(lDCError == null ? "INFO_POPUP" : lDCError.getFinal_action());
                        recoveringAction1.setRequestError(requestError);

                        stateContext.setState(recoveringAction1);

                        // The retry is issued after the switch to Recovering, so its reply is
                        // dispatched to Recovering.
                        ConfigurationManager.getInstance().retryReq(account, requestCategory);

                        return true;
                    case 2:
                        // Moves to Init before reselecting; if reselectNode reports failure,
                        // listeners get onSessionAvailable with "fail".
                        stateContext.setState(new Init());

                        if (!ConfigurationManager.getInstance().reselectNode(account, false)) {
                            handlerListener.onSessionAvailable("fail", false, requestCategory, serviceAffinity, account);
                        }
                        return true;
                    case 3:
                        stateContext.saveState(this);
                        Recovering recoveringAction3 = new Recovering();

                        recoveringAction3.setConfigReselectNodeRetryCount(Integer.parseInt(lDCError == null ? "3" : lDCError.getAttempt()), false);
                        // The failing category is recorded as the originator, but the request
                        // retried is RESELECT_NODE, not the one that failed.
                        recoveringAction3.setConfigReselectNodeRequestTypeOriginator(requestCategory);
                        recoveringAction3.setDelay_between_retry(Integer.parseInt(lDCError == null ? "3" : lDCError.getDelay_between_each_retry()));
                        recoveringAction3.setFinal_action(lDCError == null ? "INFO_POPUP" : lDCError.getFinal_action());
                        recoveringAction3.setRequestError(requestError);

                        stateContext.setState(recoveringAction3);

                        ConfigurationManager.getInstance().retryReq(account, HttpJsonObjectRequest.Request.RESELECT_NODE);

                        return true;
                    case 4:
                        // Non-consumer accounts resend according to the failing category; a failed
                        // send, or any category not listed, breaks out to the Init reset. Consumer
                        // accounts go to Init and post configureForSSFailure with an empty bundle.
                        if (!account.getConfigUtils().isConsumer()) {

                            switch (requestCategory) {

                                case IS_SESSION_AVAILABLE:
                                    if (account.getConfigUtils().sendReRegSRV(account, httpConnListener)) {
                                        stateContext.setState(new Recovering());
                                        return true;
                                    }
                                    break;
                                case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                                    if (account.getConfigUtils().sendGetNotificationChannelURL(account, httpConnListener)) {
                                        stateContext.setState(new Recovering());
                                        return true;
                                    }
                                    break;
                                case GET_DEVICE_CONFIG:
                                    stateContext.setState(new Recovering());
                                    // No request is sent here; recovery waits on the
                                    // access-token-expired callback.
                                    handlerListener.onAccessTokenExpired(account);
                                    return true;
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            stateContext.setState(new Init());
                            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "configureForSSFailure", bundle, account);
                            return true;
                        }
                        break;
                    case 5:
                        Bundle bundle = new Bundle();
                        // The reason is the service exception text when there is one, otherwise
                        // "". It is posted to the CONFIGURE queue together with error details, and
                        // this method does not change the state.
                        String reason = (requestError != null && requestError.getServiceException() != null) ? requestError.getServiceException().getText() : "";
                        bundle.putString("reason", reason);
                        bundle.putString("errorDetailsJson", ConfigUtils.generateAPIErrorJson("configureAccount-Logout", account, serviceAffinity, responseMessage, requestCategory.name()));
                        mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "logout", bundle, account);
                        return true;
                    default:
                        Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ", e);
        }

        // Reached by NORETRY, unknown actions, failed recovery sends and any exception caught
        // above.
        stateContext.setState(new Init());
        return false;
    }

    @Override
    public boolean onAccountDeletion(Account account, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.d(TAG, "onAccountDeletion ==>> START");
        // Deleting is set before the close, so events that arrive after the close are dispatched
        // to Deleting. With no open socket, the delete-channel request is sent directly instead.
        stateContext.setState(new Deleting());

        if (account.getWebSocketManager() != null && !account.getWebSocketManager().isClosed()) {
            account.getWebSocketManager().close();
        } else {
            account.getConfigUtils().sendDeleteNotificationChannel(account, httpConnListener);
        }

        return true;
    }

    @Override
    public boolean onReleaseResources(Account account, StateContext stateContext, HttpConnListener httpConnListener) {
        Log.d(TAG, "onReleaseResources ==>> START");

        // An open socket creates ReleaseResources(true), which waits for the close event before
        // cleaning up. Otherwise ReleaseResources(false) cleans up inside its constructor. The
        // state is set before close() so that the close event reaches the new state.
        if (account.getWebSocketManager() != null && !account.getWebSocketManager().isClosed()) {
            stateContext.setState(new ReleaseResources(account, true));
            account.getWebSocketManager().close();
        } else {
            stateContext.setState(new ReleaseResources(account, false));
        }

        return true;
    }

    @Override
    public boolean onNetworkDisconnect(Account account, StateContext stateContext, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");
        // Any network loss drops straight to Init, whatever the request in flight.
        stateContext.setState(new Init());

        return true;
    }

    @Override
    boolean isStateReconfiguring() {
        Log.d(TAG, "The State IS Reconfiguring");
        return true;
    }
}
