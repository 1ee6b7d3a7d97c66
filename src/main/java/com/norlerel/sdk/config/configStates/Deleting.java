/*
 * Handles events while an account is being deconfigured. The websocket close triggers deletion of
 * the notification channel; when SSO login is on, deletion of the SDC token follows. The last
 * successful deletion returns the state to Init and reports onSessionDestroyed. Further deletion
 * or release requests are ignored in this state. HTTP errors are mapped to a suggested action,
 * taken from a RequestError in the response or from a local lookup by request category and status
 * code. That action decides between ending, retrying through Recovering, or failing.
 */
package com.norlerel.sdk.config.configStates;

import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.ConfigUtils;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

/**
 * Indicates the deconfiguring state of a Configuration lifecycle.
 */
class Deleting extends ConfigStates {

    private final String TAG = Deleting.class.getSimpleName();

    @Override
    boolean onWebSocketClose(Account account, StateContext context, HandlerListener handlerListener,
                             HttpConnListener httpConnListener, WebSocketManager websocketManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");

        // The socket manager is disconnected, then the channel deletion is sent. If the send
        // succeeds, the state is reset to a fresh Deleting, and the outcome arrives in
        // onHttpQuerySuccess or onHttpQueryError.
        account.getWebSocketManager().disconnectWebSocket();

        if (account.getConfigUtils().sendDeleteNotificationChannel(account, httpConnListener))
            context.setState(new Deleting());

        return true;
    }

    @Override
    public boolean onAccountDeletion(Account account, StateContext context, HttpConnListener httpConnListener) {
        // Repeated deletion or release requests are acknowledged with true and do nothing, so
        // deconfiguration is never started twice from this state.
        Log.d(TAG, "onAccountDeletion ==>> Already deconfiguring");
        return true;
    }

    @Override
    public boolean onReleaseResources(Account account, StateContext context, HttpConnListener httpConnListener) {
        Log.d(TAG, "onReleaseResources ==>> Already deconfiguring");
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                      String response, int statusCode, StateContext context, HandlerListener handlerListener,
                                      HttpConnListener httpConnListener, WebSocketConnListener wsConnListener) {
        Log.d(TAG, "onHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString());

        switch (requestCategory) {
            case DELETE_NOTIFICATION_CHANNEL:
                // The SDC token is deleted only under SSO login, and the session is reported
                // destroyed after the last deletion succeeds. If the SDC deletion cannot be sent,
                // the state stays Deleting and no callback is made.
                if (Configuration.SSO_LOGIN) {
                    if (account.getConfigUtils().sendDeleteSDCToken(account, httpConnListener))
                        context.setState(new Deleting());
                } else {
                    context.setState(new Init());
                    handlerListener.onSessionDestroyed("DeConfigured", true, requestCategory, statusCode, account);
                }
                break;
            case DELETE_SDC_TOKEN:
                context.setState(new Init());
                handlerListener.onSessionDestroyed("DeConfigured", true, requestCategory, statusCode, account);
                break;
            default:
                //do nothing...
                break;
        }

        return true;
    }

    @Override
    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String response,
                                    int statusCode, StateContext context, HandlerListener handlerListener,
                                    HttpConnListener httpConnListener, WebSocketConnListener wsConnListener) {
        Log.d(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString());

        // Without a network, deletion ends at once: the state goes to Init and the destruction is
        // reported as failed with NoConnectionError, with no retry.
        if (!SDKManager.isNetworkAvailable()) {
            context.setState(new Init());
            handlerListener.onSessionDestroyed("NoConnectionError", false, requestCategory, statusCode, account);
            return true;
        }

        try {

            RequestError requestError = null;
            LocalDeviceConfiguration.Error localErrorCode = null;
            String suggestedAction = "";

            //if the response carries a RequestError object parse it, else do a local lookup
            if (!TextUtils.isEmpty(response) && response.contains("requestError")) {
                // A suggested action carried in the parsed RequestError takes priority. If it is
                // empty, the local table is consulted, passing the RequestError along. If parsing
                // or the lookup throws, the action stays unset and the code falls through to a
                // failed result.
                try {
                    requestError = ConfigUtils.parseRequestError(response, account);
                    suggestedAction = requestError.getServiceException().getSuggestedAction();

                    if (TextUtils.isEmpty(suggestedAction)) {
                        localErrorCode = account.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, requestError);
                        suggestedAction = localErrorCode.getAction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRequestError FAILED !!! ", e);
                }
            } else {
                //do the local config lookup for the error
                localErrorCode = account.getConfigUtils().LocalConfigLookup(requestCategory, statusCode, null);
                suggestedAction = localErrorCode.getAction();
            }

            Log.d(TAG, "suggestedAction ==>> " + suggestedAction);
            // NORETRY counts as a completed deconfiguration, reported with success true. RECOVER,
            // RESELECT_NODE and unknown actions all fall through to Init with a failed
            // onSessionDestroyed.
            switch (suggestedAction) {
                case "NORETRY":
                    context.setState(new Init());
                    handlerListener.onSessionDestroyed("DeConfigured", true, requestCategory, statusCode, account);
                    return true;
                case "RECOVER":
                case "RESELECT_NODE":
                    break;
                case "RETRY":
                    // RETRY saves this state in the context, then installs a Recovering configured
                    // with attempts, delay and final action from the local entry. When the action
                    // came straight from the server's RequestError, localErrorCode is null and the
                    // defaults are 3 attempts, a delay of 3 and INFO_POPUP. A non-numeric attempt
                    // or delay value makes parseInt throw, which ends in the failed result below.
                    context.saveState(this);
                    Recovering recovering = new Recovering();
                    recovering.setRetryCount(Integer.parseInt(localErrorCode == null ? "3" : localErrorCode.getAttempt()));
                    recovering.setDelay_between_retry(Integer.parseInt(localErrorCode == null ? "3" : localErrorCode.getDelay_between_each_retry()));
                    recovering.setFinal_action(localErrorCode == null ? "INFO_POPUP" : localErrorCode.getFinal_action());
                    recovering.setRequestError(requestError);

                    context.setState(recovering);
                    // The Recovering state is installed before the request is retried through
                    // ConfigurationManager.
                    ConfigurationManager.getInstance().retryReq(account, requestCategory);
                    return true;
                default:
                    Log.w(TAG, "NO SUGGESTED ACTION !!! ");
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "SOMETHING WENT HORRIBLY WRONG ==>> ", e);
        }

        // Reached for unhandled actions and after any exception: the state returns to Init and the
        // failure is reported as "fail" with success false.
        context.setState(new Init());
        handlerListener.onSessionDestroyed("fail", false, requestCategory, statusCode, account);
        return true;
    }


    @Override
    boolean isStateDeleting() {
        Log.d(TAG, "The State IS Deleting");
        return true;
    }
}
