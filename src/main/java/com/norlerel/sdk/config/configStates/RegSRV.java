/*
 * Runs the first step of a new configuration against two kinds of HTTP reply. A device
 * configuration reply is parsed into the static Configuration, the gateway and message store URLs
 * are rebuilt on the account, and the reg_srv query is sent while the state stays RegSRV. A
 * reg_srv reply is parsed and the notification channel is requested, which moves the state to
 * GetNotificationURL. Errors, lost networks and failed parsing send the context back to Init,
 * except where a retry hands control to Recovering or a consumer recovery is queued.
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
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;

/**
 * First step of a new configuration: the device configuration (multi-ID with SSO) and then the
 * reg_srv query are in flight.
 *
 * onHttpQuerySuccess() : a device configuration is stored and the reg_srv query sent; a reg_srv
 * response is parsed and the notification channel is requested (state GetNotificationURL).
 *
 * onHttpQueryError() : without a network goes back to Init and reports the session expired;
 * otherwise the suggested action of the error (server's, else the local table's) is taken.
 */
class RegSRV extends ConfigStates {

    private final String TAG = RegSRV.class.getSimpleName();

    /**
     * Taken from SDKManager when the state is built; only the RECOVER branch uses it, to queue a
     * reconfiguration.
     */
    private SDKHandler mHandler;

    RegSRV() {
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    @Override
    public boolean onHttpQuerySuccess(Account acct, HttpJsonObjectRequest.Request requestCategory, String response,
                                      int statusCode, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketConnListener webSocketListener) {
        Log.d(TAG, "onHttpQuerySuccess :: requestCategory ==>> " + requestCategory);
        switch (requestCategory) {
            case GET_DEVICE_CONFIG:
                try {
                    // The parsed device configuration is kept in static Configuration, so it is
                    // shared beyond this account, and the same object is passed to the listener
                    // below.
                    Configuration.sdcConfig = ConfigUtils.parseDeviceConfig(acct, response);
                    if (!TextUtils.isEmpty(Configuration.WRG_IP)) {
                        Configuration.SDKPersist.genericFqdn =
                                (Configuration.HTTPS) ? "https://" + Configuration.WRG_IP + ":8082" : "http://" + Configuration.WRG_IP + ":8082";
                    }
                    // Built the same way as the gateway FQDN, but with port 8081.
                    if (!TextUtils.isEmpty(Configuration.MSTORE_IP)) {
                        Configuration.SDKPersist.mStoreFqdn =
                                (Configuration.HTTPS) ? "https://" + Configuration.MSTORE_IP + ":8081" : "http://" + Configuration.MSTORE_IP + ":8081";
                    }
                    acct.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
                    // Only the message store URL gets a trailing "/"; the gateway URL is stored as
                    // built.
                    acct.setmStoreUrl(Configuration.SDKPersist.mStoreFqdn + "/");
                    // The account keeps a JSON copy of SDKPersist, including the FQDNs just set,
                    // so this runs after both are updated.
                    acct.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
                    // The listener hears of the configuration before the reg_srv query goes out;
                    // whatever sendRegSRVQuery returns becomes this method's result.
                    hListener.onDeviceConfigReceived(Configuration.sdcConfig, false, acct);
                    // The state stays RegSRV for the reg_srv reply.
                    return acct.getConfigUtils().sendRegSRVQuery(acct, httpListener);
                } catch (Exception e) {
                    // This catch also covers exceptions from the listener and from sending the
                    // query, not only from parsing.
                    Log.e(TAG, "parseDeviceConfig FAILED !!! ", e);
                    con.setState(new Init());
                    return false;
                }
            case REG_SRV:
                try {
                    // Reaching Init from here has two causes: a JSON failure, or a false result
                    // from sendGetNotificationChannelURL.
                    acct.getConfigUtils().parseRegSrvResponse(response, acct);
                    if (acct.getConfigUtils().sendGetNotificationChannelURL(acct, httpListener)) {
                        con.setState(new GetNotificationURL());
                        return true;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "parseRegSrvResponse FAILED !!! ", e);
                }
                con.setState(new Init());
                return false;
            default:
                // An unexpected request type leaves the state unchanged and reports false.
                Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess " + requestCategory);
                return false;
        }
    }

    @Override
    public boolean onHttpQueryError(Account acct, HttpJsonObjectRequest.Request requestCategory, String response,
                                    int statusCode, StateContext con, HandlerListener hListener, HttpConnListener httpListener, WebSocketConnListener webSocketListener) {
        // Each branch below assigns this; if an exception is thrown first, the outer catch still
        // ends in Init.
        String suggestedAction = "";

        Log.d(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString());

        // Without a network the error is not examined; the state goes back to Init, the session is
        // reported expired, and true is returned.
        if (!SDKManager.isNetworkAvailable()) {
            con.setState(new Init());
            hListener.onSessionExpired(acct);
            return true;
        }
        try {
            LocalDeviceConfiguration.Error error = null;
            RequestError requestError = null;

            // A body that is empty or lacks "requestError" is looked up in the local table by
            // request type and status code, with requestError still null.
            if (TextUtils.isEmpty(response) || !response.contains("requestError")) {
                error = acct.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                suggestedAction = error.getAction();
            } else {
                try {
                    // The server's own suggested action wins; the local table is used only when it
                    // is empty or the body cannot be parsed.
                    requestError = ConfigUtils.parseRequestError(response, acct);
                    suggestedAction = requestError.getServiceException().getSuggestedAction();
                    if (TextUtils.isEmpty(suggestedAction)) {
                        error = acct.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                        suggestedAction = error.getAction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                    error = acct.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                    suggestedAction = error.getAction();
                }
            }
            Log.d(TAG, "suggestedAction ==>> " + suggestedAction);
            // Only RETRY, and RECOVER for consumer accounts, return early; every other action,
            // e.g. LOGOUT or RESELECT_NODE_RETRY from the local table, falls through to Init and
            // false.
            switch (suggestedAction) {
                case "RETRY": {
                    // RegSRV is saved in the context before Recovering becomes the current state.
                    con.saveState(this);
                    Recovering recoveringState = new Recovering();
                    // With no local entry, because the server supplied the action, the values are
                    // 3 attempts, delay 3 and INFO_POPUP, the same as the table's Default entry. A
                    // non-numeric attempt string makes parseInt throw, which ends in Init.
                    recoveringState.setRetryCount(Integer.parseInt(error == null ? "3" : error.getAttempt()));
                    recoveringState.setDelay_between_retry(Integer.parseInt((error != null) ? error.getDelay_between_each_retry() : "3"));
                    recoveringState.setFinal_action((error != null) ? error.getFinal_action() : "INFO_POPUP");
                    recoveringState.setRequestError(requestError);
                    con.setState(recoveringState);
                    // The state is switched before the retry is issued, so Recovering is already
                    // current when the request is re-sent.
                    ConfigurationManager.getInstance().retryReq(acct, requestCategory);
                    return true;
                }
                case "RECOVER": {
                    // RECOVER is acted on only for consumer accounts: Init is set and
                    // "configureForSSFailure" is posted to the CONFIGURE module with an empty
                    // Bundle. Other accounts break out to Init and false.
                    if (acct.getConfigUtils().isConsumer()) {
                        con.setState(new Init());
                        mHandler.postToQueue(SDKHandler.Module.CONFIGURE, SDKHandler.Module.CONFIGURE, "configureForSSFailure", new Bundle(), acct);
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
        // Shared exit for NORETRY, unknown actions, non-consumer RECOVER and any exception.
        con.setState(new Init());
        return false;
    }

    @Override
    boolean isStateRegSRV() {
        Log.d(TAG, "The State IS RegSRV");
        return true;
    }

    /**
     * A network disconnect during this step always returns the context to Init and reports it
     * handled.
     */
    @Override
    public boolean onNetworkDisconnect(Account acct, StateContext con, HttpConnListener httpListener, com.norlerel.sdk.conn.WebSocketManager WSManager) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");
        con.setState(new Init());
        return true;
    }
}
