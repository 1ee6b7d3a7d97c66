/*
 * Drives an account's configuration state machine while it recovers from failed configuration
 * requests. Each HTTP failure either schedules a delayed retry or, once the retry budget is spent,
 * acts on a final action taken from the server error or from the local device configuration.
 * Retries run through retryReq and onHttpQueryError, which start a
 * DELAY_BETWEEN_RETRY_DURING_RECOVERY timer carrying the request category; onTimerFired then
 * resends that request and counts down retryCount. Successful responses continue the chain from
 * device config to registration to the notification channel URL, and finally to a WebSocket open
 * under WebSocketCreation. A static node-reselect retry budget is shared by every instance, and a
 * Recovering built for RESELECT_NODE_RETRY hands a later device-config success back to the state
 * saved on the context.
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
import java.util.UUID;

import org.json.JSONException;

/**
 * Each instance carries its own retry state. Transitions that want a fresh budget build a new
 * Recovering, while those that keep counting pass this.
 */
public class Recovering extends ConfigStates {

    private final String TAG = Recovering.class.getSimpleName();
    /**
     * Retries still allowed for the failing request. Zero means the next error acts on
     * final_action instead of scheduling another timer. onTimerFired lowers it by one for each
     * request it resends.
     */
    private int retryCount = 0;
    /**
     * Wait in seconds before a retry. It is converted to milliseconds when the timer starts and
     * doubled after each device-config resend.
     */
    private int delay_between_retry = 0;
    /**
     * Action taken when retries run out. Empty means it has not been chosen yet, so
     * onHttpQueryError resolves it from the error response or the local configuration.
     */
    private String final_action = "";
    /**
     * Parsed server error, kept so a later final action can use its variable or text and pass it
     * to the local configuration lookup.
     */
    private RequestError requestError = null;
    /**
     * True once this instance chose final_action itself. A non-empty final_action with this flag
     * false marks an instance set up through the setters, which makes a device-config success go
     * back to the saved state.
     */
    private boolean finalActionResolvedHere = false;
    /**
     * Handler captured at construction and used to post the toast, logout and
     * configureForSSFailure messages.
     */
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();
    /**
     * Shared by all instances and kept across state changes, so the node-reselect budget survives
     * the fresh Recovering objects created on each transition.
     */
    private static int configReselectNodeRetryCount = 0;
    private static HttpJsonObjectRequest.Request configReselectNodeRequestTypeOriginator = HttpJsonObjectRequest.Request.INVALID;

    /**
     * Creating the state flags the handler as recovering and not reconfiguring. An
     * IS_SESSION_AVAILABLE success later sets reconfiguring back on.
     */
    Recovering() {
        ConfigHandler.setRecovering(true);
        ConfigHandler.setReconfiguring(false);
    }

    /**
     * Default setup overwrites the budget; any other call can only lower it. Example: with the
     * budget at 5, a non-default count of 3 leaves 3, while a count of 7 leaves 5.
     */
    public static void setConfigReselectNodeRetryCount(int count, boolean isDefaultSetup) {
        Log.d("Recovering", "START setConfigReselectNodeRetryCount configReselectNodeRetryCount: " + configReselectNodeRetryCount + " count: " + count + " isDefaultSetup: " + isDefaultSetup);
        if(isDefaultSetup) {
            configReselectNodeRetryCount = count;
        } else {
            if(count < configReselectNodeRetryCount) {
                configReselectNodeRetryCount = count;
            }
        }
        Log.d("Recovering", "END configReselectNodeRetryCount: " + configReselectNodeRetryCount);
    }

    public static int getConfigReselectNodeRetryCount() {
        Log.d("Recovering", "getConfigReselectNodeRetryCount configReselectNodeRetryCount: " + configReselectNodeRetryCount);
        return configReselectNodeRetryCount;
    }

    /**
     * Clamped at zero so repeated decrements never leave a negative budget. retryReq and the
     * RESELECT_NODE_RETRY branch test it with greater than zero.
     */
    public static void decreaseConfigReselectNodeRetryCount() {
        configReselectNodeRetryCount--;
        if(configReselectNodeRetryCount < 0) {
            configReselectNodeRetryCount = 0;
        }
        Log.d("Recovering", "decreaseConfigReselectNodeRetryCount configReselectNodeRetryCount: " + configReselectNodeRetryCount);
    }

    public static void setConfigReselectNodeRequestTypeOriginator(HttpJsonObjectRequest.Request configReselectNodeRequestTypeOriginator) {
        Recovering.configReselectNodeRequestTypeOriginator = configReselectNodeRequestTypeOriginator;
    }

    /**
     * Stops the close timer before re-registration starts. Only when the REREG_SRV request is sent
     * does a new Recovering with reset counters replace this one, and only then is the listener
     * told the session is not available. A failed send leaves the state unchanged.
     */
    @Override
    boolean onWebSocketClose(Account account, StateContext context, HandlerListener handlerListener, HttpConnListener connListener, WebSocketManager socketManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");
        TimerManager timerManager = new TimerManager();
        timerManager.stopTimer(account, "onWebSocketClose", ITimer.TYPE.WEBSOCKET_CLOSE);
        if (account.getConfigUtils().sendReRegSRV(account, connListener)) {
            context.setState(new Recovering());
            handlerListener.onSessionNotAvailable(true);
        }
        return true;
    }

    /**
     * Schedules the resend instead of sending it now. The timer bundle carries requestCategory,
     * which onTimerFired reads back to pick the request. RESELECT_NODE is scheduled even when
     * retryCount is 0, as long as the shared budget is positive; otherwise a zero retryCount
     * schedules nothing.
     */
    @Override
    boolean retryReq(Account account, StateContext context, HttpJsonObjectRequest.Request requestCategory, HandlerListener listener, HttpConnListener connListener) {
        Log.d(TAG, "retryReq :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
        if (retryCount != 0 || (requestCategory == HttpJsonObjectRequest.Request.RESELECT_NODE && configReselectNodeRetryCount > 0)) {
            Bundle data = new Bundle();
            data.putSerializable("requestCategory", requestCategory);
            TimerManager timerManager = new TimerManager();
            // The delay is in seconds, so multiplying by 1000L gives milliseconds in long
            // arithmetic: 3 becomes 3000. A random UUID names each timer, so repeated retries
            // never share an id.
            timerManager.startTimer(account, delay_between_retry * 1000L, 0, UUID.randomUUID().toString(), ITimer.TYPE.DELAY_BETWEEN_RETRY_DURING_RECOVERY, data, SDKHandler.Module.CONFIGURE);
        }
        return true;
    }

    /**
     * Advances the configuration chain for each successful request category. True means the
     * response was handled; false means parsing or setup failed, and for device config,
     * registration and socket info that also drops back to Init. Categories without a case fall
     * through to the final return true.
     */
    @Override
    boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String jResponse, int responseCode, StateContext context, HandlerListener listener, HttpConnListener connListener, WebSocketConnListener socketConnListener) {
        Log.d(TAG, "onHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
        switch (requestCategory) {
            case IS_SESSION_AVAILABLE:
                try {
                    // Set before parsing, so it stays set even if parsing throws.
                    ConfigHandler.setReconfiguring(true);
                    account.getConfigUtils().parseIsSessionAvailableResponse(jResponse, account);
                    // Non-consumer accounts check the notification channel and move to
                    // Reconfiguring only if that request went out. Consumer accounts open the
                    // WebSocket directly.
                    if (!account.getConfigUtils().isConsumer()) {
                        if(account.getConfigUtils().sendIsNotificationChannelAvailable(account, connListener )) {
                            context.setState(new Reconfiguring());
                        }
                        return true;
                    }

                        try {
                            // The URI is built on the calling thread, so a malformed channel URL
                            // returns false here instead of failing inside the background task.
                            final URI WSuri = new URI(account.getWebSocketInfo().getChannelData().getChannelURL());

                            // The WebSocket is built and connected on an io thread, and the switch
                            // to WebSocketCreation and the creation timeout timer run there too.
                            // Only the status callback is observed on the main thread. An
                            // exception inside the callable reaches the error consumer, which only
                            // logs it.
                            Observable.fromCallable(() -> {
                                Map<String, String> headers = new HashMap<>();

                                headers.put("X-Session-ID", account.getSessionId());
                                headers.put("X-Client-ID", account.getClientId());
                                // The Bearer token header is added only in SSO login mode; the
                                // session and client ids are always sent.
                                if(Configuration.SSO_LOGIN) {
                                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                                }
                                account.setWebSocketManager(new WebSocketManager(WSuri, socketConnListener, account, headers));
                                Log.d(TAG, "Starting WebSocket open ==>>> " + account.getWebSocketManager() + " url ==>>" + WSuri);
                                account.getWebSocketManager().connectWebSocket();
                                context.setState(new WebSocketCreation());
                                TimerManager timerManager = new TimerManager();
                                // Arms a WEBSOCKET_CREATE_TIMEOUT timer of
                                // WEBSOCKET_REQ_TIMEOUT_MS after the state has already become
                                // WebSocketCreation.
                                timerManager.startTimer(account, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0, "onWebSocketCreationTimeout", ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT, null, SDKHandler.Module.CONFIGURE);
                                return true;
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(status -> {
                                        if(status) {
                                            // Reports the session as available (false) once the
                                            // socket setup task has completed.
                                            listener.onSessionNotAvailable(false);
                                        }
                                    }, err -> Log.d(TAG, "IS_SESSION_AVAILABLE error opening websocket"));
                        } catch (URISyntaxException e) {
                            Log.v(TAG, "e.printStackTrace(): " + e.toString());
                            return false;
                        }
                        return true;
                } catch (JSONException e) {
                    Log.v(TAG, "e.printStackTrace(): " + e.toString());
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, " SDKException !!! ", e);
                    return false;
                }
            case GET_DEVICE_CONFIG:
                try {
                    // A final_action set from outside this state means it was made to retry on
                    // behalf of a saved state. The response is handed back to that state, so it
                    // can continue its own flow.
                    if (!TextUtils.isEmpty(final_action) && !finalActionResolvedHere) {
                        // The saved state becomes current first, so context.onHttpQuerySuccess
                        // dispatches the response to it rather than back here.
                        context.setState(context.getSavedState());
                        return context.onHttpQuerySuccess(account, requestCategory, jResponse, responseCode, listener, connListener, socketConnListener);
                    }
                    // The parsed config goes into the static Configuration field, which every
                    // account reads.
                    Configuration.sdcConfig = ConfigUtils.parseDeviceConfig(account, jResponse);
                    if (!TextUtils.isEmpty(Configuration.WRG_IP)) {
                        Configuration.SDKPersist.genericFqdn =
                                (Configuration.HTTPS) ? "https://" + Configuration.WRG_IP + ":8082" : "http://" + Configuration.WRG_IP + ":8082";
                    }
                    if (!TextUtils.isEmpty(Configuration.MSTORE_IP)) {
                        Configuration.SDKPersist.mStoreFqdn =
                                (Configuration.HTTPS) ? "https://" + Configuration.MSTORE_IP + ":8081" : "http://" + Configuration.MSTORE_IP + ":8081";
                    }
                    account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
                    // The mStore URL gets a trailing slash; the gateway URL does not.
                    account.setmStoreUrl(Configuration.SDKPersist.mStoreFqdn + "/");
                    // The whole persisted block is serialized with Gson after the FQDNs are
                    // updated, so the stored copy matches the new URLs.
                    account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
                    Log.d(TAG, "WRG Generic FQDN ==>> " + Configuration.SDKPersist.genericFqdn + " :: MStore FQDN == " + Configuration.SDKPersist.mStoreFqdn + " :: SDC Config expiryDate == " + Configuration.sdcConfig.expiryDate);
                    listener.onDeviceConfigReceived(Configuration.sdcConfig, true, account);
                    // Registration follows device config. The state is kept only when that request
                    // went out.
                    if (account.getConfigUtils().sendRegSRVQuery(account, connListener)) {
                        context.setState(this);
                    }
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "parseDeviceConfig FAILED !!! ", e);
                    // Any failure in this case, including from the listener or the send, abandons
                    // recovery and restarts from Init.
                    context.setState(new Init());
                    return false;
                }
            case REG_SRV:
            case REREG_SRV:
                try {
                    // REG_SRV and REREG_SRV share parsing. Both lead to the notification channel
                    // URL request, the one onTimerFired resends under SOCKET_INFO.
                    account.getConfigUtils().parseRegSrvResponse(jResponse, account);
                    if (account.getConfigUtils().sendGetNotificationChannelURL( account, connListener)) {
                        context.setState(this);
                    }
                    return true;
                } catch (JSONException e) {
                    Log.e(TAG, "parseRegSrvResponse FAILED !!! ", e);
                    // Only JSONException is caught here; other exceptions propagate to the caller.
                    context.setState(new Init());
                    return false;
                }
            case SOCKET_INFO:
                try {
                    account.getConfigUtils().parseSocketInformation(jResponse, account);
                    // The raw channel response is stored in the persisted block, so it is saved
                    // with the account.
                    Configuration.SDKPersist.channelInformation = jResponse;
                    account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
                    Log.d(TAG, "onHttpQuerySuccess : account State ==>> ( " + "Recovering" + " )");

                        // Same WebSocket startup as for IS_SESSION_AVAILABLE, except that a bad
                        // URI is only logged and the method still returns true, and a successful
                        // start is only logged.
                        try {
                            final URI WSuri = new URI(account.getWebSocketInfo().getChannelData().getChannelURL());

                            Observable.fromCallable(() -> {
                                Map<String, String> headers = new HashMap<>();

                                headers.put("X-Session-ID", account.getSessionId());
                                headers.put("X-Client-ID", account.getClientId());
                                if(Configuration.SSO_LOGIN) {
                                    headers.put("Authorization", "Bearer " + account.getAccessToken());
                                }
                                account.setWebSocketManager(new WebSocketManager(WSuri, socketConnListener, account, headers));
                                Log.d(TAG, "Starting WebSocket open ==>>> " + account.getWebSocketManager() + " url ==>>" + WSuri);
                                account.getWebSocketManager().connectWebSocket();
                                context.setState(new WebSocketCreation());
                                TimerManager timerManager = new TimerManager();
                                timerManager.startTimer(account, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0, "onWebSocketCreationTimeout", ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT, null, SDKHandler.Module.CONFIGURE);
                                return true;
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(status -> {
                                        if(status) {
                                            Log.d(TAG, "SOCKET_INFO websocket connect initiated");
                                        }
                                    }, err -> Log.d(TAG, "SOCKET_INFO error opening websocket"));
                        } catch (URISyntaxException e) {
                            Log.e(TAG, "INVALID URI !!! ", e);
                        }
                } catch (Exception e) {
                    Log.e(TAG, " Exception !!! ", e);
                    // Any other failure while parsing socket info resets to Init and reports
                    // failure.
                    context.setState(new Init());
                    return false;
                }
                return true;
            case DELETE_NOTIFICATION_CHANNEL:
                // With SSO, the SDC token is deleted next and Deleting takes over once that
                // request is sent. Without SSO, channel deletion is the last step, so the state
                // resets and the session is reported destroyed.
                if(Configuration.SSO_LOGIN) {
                    if (account.getConfigUtils().sendDeleteSDCToken(account, connListener)) {
                        context.setState(new Deleting());
                    }
                    return true;
                } else {
                    context.setState(new Init());
                    listener.onSessionDestroyed("DeConfigured", true, requestCategory, responseCode, account );
                    return true;
                }
            case DELETE_SDC_TOKEN:
                // Token deletion ends the teardown: reset to Init and report success.
                context.setState(new Init());
                listener.onSessionDestroyed("DeConfigured", true, requestCategory, responseCode, account );
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * Chooses between scheduling another retry and acting on the final action. Any path that
     * breaks out of the final-action switch, throws, or meets an unknown action ends in the
     * teardown at the bottom: gateway reset to the node FQDN, state Init, and a destroyed or
     * expired callback.
     */
    @Override
    boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String jResponse, int responseCode, StateContext context, HandlerListener listener, HttpConnListener connListener, WebSocketConnListener socketConnListener) {
        Log.d(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
        // Without a network no retry is tried. The account falls back to the node FQDN and Init;
        // delete requests report NoConnectionError and the others report an expired session.
        if(!SDKManager.isNetworkAvailable()) {
            account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
            context.setState(new Init());
            if(requestCategory.equals(HttpJsonObjectRequest.Request.DELETE_NOTIFICATION_CHANNEL) || requestCategory.equals(HttpJsonObjectRequest.Request.DELETE_SDC_TOKEN)) {
                listener.onSessionDestroyed("NoConnectionError", false, requestCategory, responseCode, account);
            } else {
                listener.onSessionExpired(account);
            }
            return true;
        }
        try {
            String text = "";
            if (retryCount == 0) {
                // Retries exhausted: act on the final action (from the server error or the local config)
                try {
                    LocalDeviceConfiguration.Error error = null;
                    // final_action is resolved at most once per instance. After a RETRY refill it
                    // already holds the configured action and is used as is.
                    if (TextUtils.isEmpty(final_action)) {
                        // Set before the lookup, so a GET_DEVICE_CONFIG success in this instance
                        // is handled here rather than passed to the saved state.
                        finalActionResolvedHere = true;
                        // A response without a requestError body falls back to local configuration
                        // keyed by category, response code and the kept error. A server error
                        // supplies its suggested action, with local config as fallback when that
                        // is empty. If parsing throws, final_action stays empty and the switch
                        // falls to default.
                        if (TextUtils.isEmpty(jResponse) || !jResponse.contains("requestError")) {
                            final_action = account.getConfigUtils().LocalConfigLookup(requestCategory, responseCode, requestError).getAction();
                        } else {
                            try {
                                requestError = account.getConfigUtils().parseRequestError(jResponse, account);
                                final_action = requestError.getServiceException().getSuggestedAction();
                                if(TextUtils.isEmpty(final_action)) {
                                    final_action = account.getConfigUtils().LocalConfigLookup(requestCategory, responseCode, requestError).getAction();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "parseRequestError FAILED !!! ", e);
                            }
                        }
                        Log.d(TAG, "Do Final Action ==>> " + final_action);
                    }
                    // A null final_action makes the String switch throw NullPointerException,
                    // which the catch below logs before the teardown runs.
                    switch (final_action) {
                        case "INFO_POPUP":
                            // Toast text prefers the server exception's variable; otherwise it
                            // reads, for example, GET_DEVICE_CONFIG failed after retry.
                            String toastText2 = (requestError != null && requestError.getServiceException() != null) ? requestError.getServiceException().getVariable() : requestCategory.toString() + " failed after retry";
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("toastText", toastText2);
                            if(account.getConfigUtils().isConsumer()) {
                                bundle2.putString("errorDetailsJson",
                                        ConfigUtils.generateAPIErrorJson("configureAccount-InfoPopup", account, responseCode, jResponse,
                                                requestCategory.name()));
                                bundle2.putBoolean("failedAfterRetry", true);
                            }
                            mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.APP, "showToast", bundle2, account);
                            // This is a break, not a return: after the toast is posted the method
                            // continues to the teardown at the bottom.
                            break;
                        case "NO_POPUP":
                            context.setState(new Init());
                            Log.d(TAG, "Should stop RETRY here! ");
                            // Reports failure with the INVALID category and a zero code rather
                            // than the failing request and its code.
                            listener.onSessionAvailable("fail", false, HttpJsonObjectRequest.Request.INVALID, 0,  account);
                            return true;
                        case "RESELECT_NODE":
                            context.setState(new Init());
                            // Failure is reported only when reselectNode returns false.
                            if (!ConfigurationManager.getInstance().reselectNode(account, false)) {
                                listener.onSessionAvailable("fail", false, requestCategory, responseCode, account);
                            }
                            return true;
                        case "RESELECT_NODE_RETRY":
                        {
                            Log.d(TAG, "RESELECT_NODE_RETRY configReselectNodeRetryCount ==>> " + configReselectNodeRetryCount);
                            // While the shared budget is positive, this state is saved and a new
                            // Recovering takes over. Its retryCount equals the budget, its delay
                            // comes from the config (default 3 s) and its final action from the
                            // config (default INFO_POPUP). Because that action is set through the
                            // setters, its resolved flag stays false, so a device-config success
                            // there is handed back to the saved state.
                            if(configReselectNodeRetryCount > 0) {
                                context.saveState(this);
                                LocalDeviceConfiguration.Error configError = account.getConfigUtils().LocalConfigLookup(requestCategory, responseCode, requestError);
                                Recovering state = new Recovering();
                                state.setRetryCount(configReselectNodeRetryCount);
                                state.setDelay_between_retry(Integer.parseInt(configError != null ? configError.getDelay_between_each_retry() : "3"));
                                state.setFinal_action(configError != null ? configError.getFinal_action() : "INFO_POPUP");
                                state.setRequestError(requestError);
                                context.setState(state);
                                // Asked for after setState, so the retry runs with the new state
                                // already current.
                                ConfigurationManager.getInstance().retryReq(account, HttpJsonObjectRequest.Request.RESELECT_NODE);
                            } else {
                                context.setState(new Init());
                                listener.onSessionAvailable("fail", false, HttpJsonObjectRequest.Request.INVALID, 0,  account);
                            }
                        }
                            return true;
                        // Refills this instance's retry budget from the local configuration entry
                        // for the error, defaulting to 3 attempts, a 3 s delay and INFO_POPUP.
                        // Example: attempt 3 allows three timed resends, and the error after the
                        // third finds retryCount 0 and runs the configured final action. A
                        // non-numeric attempt or delay makes parseInt throw, which ends in the
                        // teardown.
                        case "RETRY": {
                            error = null;
                            try {
                                // The error body is parsed again so the lookup uses the latest
                                // server error. A parse failure leaves error null, and the
                                // defaults apply.
                                if (!TextUtils.isEmpty(jResponse) && jResponse.contains("requestError")) {
                                    requestError = account.getConfigUtils().parseRequestError(jResponse, account);
                                    error = account.getConfigUtils().LocalConfigLookup(requestCategory, responseCode, requestError);
                                } else {
                                    error = account.getConfigUtils().LocalConfigLookup(requestCategory, responseCode, null);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "parseRequestError FAILED !!! ", e);
                            }

                            retryCount = Integer.parseInt((error != null ? error.getAttempt() : "3"));
                            delay_between_retry = Integer.parseInt((error != null ? error.getDelay_between_each_retry() : "3"));
                            final_action = (error != null ? error.getFinal_action() : "INFO_POPUP");
                            setRequestError(requestError);
                            context.setState(this);
                            ConfigurationManager.getInstance().retryReq(account, requestCategory);
                            return true;
                        }
                        case "RECOVER": {
                            // Non-consumer accounts rerun the step that matches the failed
                            // request. If that send fails, or the category has no case, control
                            // breaks out to the teardown. Consumer accounts reset to Init and post
                            // configureForSSFailure to the configure module.
                            if (!account.getConfigUtils().isConsumer()) {
                                switch (requestCategory) {
                                    case IS_SESSION_AVAILABLE:
                                        if (account.getConfigUtils().sendReRegSRV(account, connListener)) {
                                            context.setState(new Recovering());
                                            return true;
                                        }
                                        break;

                                    case GET_DEVICE_CONFIG:
                                        context.setState(new Recovering());
                                        // A device-config failure here leads to the
                                        // access-token-expired callback, with a fresh Recovering
                                        // set before the listener is told.
                                        listener.onAccessTokenExpired(account);
                                        return true;

                                    case REREG_SRV:
                                        if (account.getConfigUtils().getDeviceConfig(account, connListener)) {
                                            context.setState(new Recovering());
                                            return true;
                                        }
                                        break;

                                    case DELETE_NOTIFICATION_CHANNEL:
                                        if (account.getConfigUtils().sendDeleteSDCToken(account, connListener)) {
                                            context.setState(new Deleting());
                                            return true;
                                        }
                                        break;

                                    case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                                        if (account.getConfigUtils().sendGetNotificationChannelURL(account, connListener)) {
                                            context.setState(new Recovering());
                                            return true;
                                        }
                                        break;
                                }
                            } else {
                                context.setState(new Init());

                                Bundle bundle = new Bundle();
                                mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "configureForSSFailure", bundle, account);
                                return true;
                            }
                        }
                            break;

                        case "LOGOUT": {
                            // Restores the saved state and resets the gateway to the node FQDN
                            // before reporting. A non-consumer account whose server text is
                            // exactly Invalid access token gets the access-token-expired callback
                            // instead; every other case posts a logout with the reason and the
                            // error JSON.
                            context.setState(context.getSavedState());
                            account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
                            if (requestError != null && requestError.getServiceException() != null) {
                                text = requestError.getServiceException().getText();
                            }
                            if (!account.getConfigUtils().isConsumer() && !TextUtils.isEmpty(text)) {
                                if(text.equals("Invalid access token")) {
                                    listener.onAccessTokenExpired(account );
                                    return true;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("reason", text);
                            bundle.putString("errorDetailsJson",
                                    ConfigUtils.generateAPIErrorJson("configureAccount-Logout", account, responseCode, jResponse,
                                            requestCategory.name()));
                            mHandler.postToQueue( SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "logout", bundle, account );
                        }
                            return true;

                        case "NORETRY":
                            // Only DELETE_SDC_TOKEN finishes the teardown here. For any other
                            // category the state is left as it is and no callback is made.
                            if (requestCategory.equals(HttpJsonObjectRequest.Request.DELETE_SDC_TOKEN)) {
                                context.setState(new Init());
                                listener.onSessionDestroyed("DeConfigured", true, requestCategory, responseCode, account);
                            }
                            return true;

                        default:
                            // An unknown or empty action breaks out to the teardown below.
                            Log.w(TAG, "NO FINAL ACTION !!! ");
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ",  e );
                }
            } else {
                // Retries remain, so the same request is scheduled again after delay_between_retry
                // seconds. retryCount is lowered only when onTimerFired actually resends it.
                TimerManager timerManager = new TimerManager();
                Bundle data = new Bundle();
                data.putSerializable("requestCategory", requestCategory);
                timerManager.startTimer(account, delay_between_retry * 1000L, 0, UUID.randomUUID().toString(), ITimer.TYPE.DELAY_BETWEEN_RETRY_DURING_RECOVERY, data, SDKHandler.Module.CONFIGURE);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ", e);
        }
        // Shared teardown for actions that break out and for caught exceptions: node FQDN, Init,
        // then destroyed for delete requests or expired for the rest.
        account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
        context.setState(new Init());
        if(requestCategory.equals(HttpJsonObjectRequest.Request.DELETE_NOTIFICATION_CHANNEL) || requestCategory.equals(HttpJsonObjectRequest.Request.DELETE_SDC_TOKEN)) {
            listener.onSessionDestroyed("fail", false, requestCategory, responseCode, account);
        } else {
            listener.onSessionExpired(account);
        }
        return true;
    }

    /**
     * Resends the request named in the timer bundle written by retryReq or onHttpQueryError.
     * retryCount drops by one, and this state is set again, only when the send succeeds.
     * Categories without a case send nothing.
     */
    @Override
    public boolean onTimerFired(Account account, StateContext context, HandlerListener listener, HttpConnListener connListener, Bundle timerData) {
        HttpJsonObjectRequest.Request requestCategory = (HttpJsonObjectRequest.Request) timerData.getSerializable("requestCategory");
        Log.d(TAG, "onTimerFired :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
        switch (requestCategory) {
            case IS_SESSION_AVAILABLE:
                if (account.getConfigUtils().sendIsSessionAvailable(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case GET_DEVICE_CONFIG:
                if (account.getConfigUtils().getDeviceConfig(account, connListener)) {
                    retryCount--;
                    // Device config backs off exponentially: a 3 s delay becomes 6 s for the next
                    // retry, then 12 s.
                    setDelay_between_retry(delay_between_retry * 2);
                    context.setState(this);
                }
                break;

            case REREG_SRV:
                if (account.getConfigUtils().sendReRegSRV(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case SOCKET_INFO:
                if (account.getConfigUtils().sendGetNotificationChannelURL(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case DELETE_NOTIFICATION_CHANNEL:
                if (account.getConfigUtils().sendDeleteNotificationChannel(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case DELETE_SDC_TOKEN:
                if (account.getConfigUtils().sendDeleteSDCToken(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case IS_NOTIFICATION_CHANNEL_AVAILABLE:
                if (account.getConfigUtils().sendIsNotificationChannelAvailable(account, connListener)) {
                    retryCount--;
                    context.setState(this);
                }
                break;

            case RESELECT_NODE:
                // Node reselection does not count down retryCount or the shared budget here. The
                // state resets to Init before ConfigurationManager reselects.
                context.setState(new Init());
                ConfigurationManager.getInstance().reselectNode(account, false);
                break;
        }
        return true;
    }

    /**
     * Moves to Deleting first. An open WebSocket is closed; otherwise the notification channel
     * delete request is sent directly.
     */
    @Override
    public boolean onAccountDeletion(Account account, StateContext context, HttpConnListener connListener) {
        Log.d(TAG, "onAccountDeletion ==>> START");
        context.setState(new Deleting());
        if(account.getWebSocketManager() != null && !account.getWebSocketManager().isClosed()) {
            account.getWebSocketManager().close();
        } else {
            account.getConfigUtils().sendDeleteNotificationChannel(account, connListener);
        }
        return true;
    }

    /**
     * The ReleaseResources flag records whether a WebSocket was still open. The state is set
     * before close is called, so ReleaseResources is current when the socket starts closing.
     */
    @Override
    public boolean onReleaseResources(Account account, StateContext context, HttpConnListener connListener) {
        Log.d(TAG, "onReleaseResources ==>> START");
        if(account.getWebSocketManager() != null && !account.getWebSocketManager().isClosed()) {
            context.setState(new ReleaseResources(account, true));
            account.getWebSocketManager().close();
        } else {
            context.setState(new ReleaseResources(account, false));
        }
        return true;
    }

    /**
     * Points the account back to the generic gateway FQDN and re-registers. The state is kept only
     * when the REREG_SRV request was sent.
     */
    @Override
    boolean refreshAccessToken(Account account, StateContext context, HandlerListener listener, HttpConnListener connListener) {
        Log.d(TAG, "refreshAccessToken ==>> START ");
        account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
        if (account.getConfigUtils().sendReRegSRV(account, connListener) ) {
            context.setState(this);
        }
        return true;
    }

    /**
     * Used by the RESELECT_NODE_RETRY branch to set up the new instance before it becomes current.
     */
    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Setting a non-empty action here, while finalActionResolvedHere stays false, sends a later
     * GET_DEVICE_CONFIG success to the saved state.
     */
    void setFinal_action(String final_action) {
        this.final_action = final_action;
    }

    /**
     * Also used by onTimerFired to double the device-config delay.
     */
    void setDelay_between_retry(int delay_between_retry) {
        this.delay_between_retry = delay_between_retry;
    }

    /**
     * Keeps the server error that supplies the toast and logout text for this instance.
     */
    void setRequestError(RequestError requestError) {
        this.requestError = requestError;
    }
}
