/*
 * Handles account configuration events while the account is in the configured state of the state
 * machine held by StateContext. Each override does one of three things: answers from data already
 * on the account, sends a request through the account's config utilities, or moves the context to
 * another state. Network changes and websocket closure fall back to Init, deletion goes to
 * Deleting, resource release goes to ReleaseResources, and failed session checks or node
 * reselection go to Recovering. Results of the requests sent here come back through
 * onHttpQuerySuccess and onHttpQueryError, which parse responses, persist the push token and
 * report outcomes to the HandlerListener. Several transitions set the new state before closing the
 * websocket, so the close is handled by that new state.
 */
package com.norlerel.sdk.config.configStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.config.configObjects.LineAttributes;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;

import org.json.JSONException;

/**
 * Indicates the valid state (Connected) for a Configuration lifecycle.
 */
class Configured extends ConfigStates {

    private final String TAG = Configured.class.getSimpleName();

    @Override
    public boolean onNetworkDisconnect(Account account, StateContext context,
                                       HttpConnListener httpConnListener, WebSocketManager websocketManager) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");

        // The socket is closed only if it reports being connected, but the state returns to Init
        // in every case, so a later connect restarts configuration from the beginning.
        if (websocketManager.isConnected()) {
            websocketManager.close();
        }

        context.setState(new Init());
        return true;
    }

    @Override
    boolean onNetworkConnect(Account account, StateContext context,
                             HttpConnListener httpConnListener, WebSocketManager websocketManager) {
        Log.d(TAG, "onNetworkConnect ==>> START");

        // A network connect is treated like a disconnect: any socket still open from before is
        // closed and the state goes back to Init.
        if (websocketManager.isConnected()) {
            websocketManager.close();
        }
        context.setState(new Init());

        return true;
    }

    ///////////////////////WEBSOCKET///////////////////////////
    @Override
    boolean onWebSocketClose(Account account, StateContext context, HandlerListener handlerListener,
                             HttpConnListener httpConnListener, WebSocketManager websocketManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");
        // The state changes before the listener hears that the session expired, so any call the
        // listener makes into the context from onSessionExpired reaches Init, not this state.
        context.setState(new Init());

        handlerListener.onSessionExpired(account);

        return true;
    }

    @Override
    public boolean onAccountDeletion(Account account, StateContext context, HttpConnListener httpConnListener) {
        Log.d(TAG, "onAccountDeletion ==>> START");

        // Deleting is installed before the socket is closed, so a close reported through
        // onWebSocketClose is handled by Deleting, which then sends the notification channel
        // deletion.
        context.setState(new Deleting());
        account.getWebSocketManager().close();

        return true;
    }

    @Override
    public boolean onReleaseResources(Account account, StateContext context, HttpConnListener httpConnListener) {
        Log.d(TAG, "onReleaseResources ==>> START");

        // Same order as deletion: ReleaseResources is installed first, then the socket is closed.
        context.setState(new ReleaseResources(account, true));
        account.getWebSocketManager().close();

        return true;
    }

    @Override
    public boolean setPushToken(Account account, StateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        Log.d(TAG, "setPushToken ==>> START");
        // Both the push token and the device UUID must be set; if either is null, nothing is sent
        // and false is returned.
        if (account.getPushToken() != null && account.getDeviceUUID() != null) {
            // Consumer and UCCAS accounts, or a token equal to the persisted one, are reported as
            // set with status 200 and no request is sent. This short-circuit is why the persisted
            // copy, written once the server accepts the token, matters.
            if ((account.getConfigUtils().isConsumer() || account.getConfigUtils().isUccas()) ||
                    (!TextUtils.isEmpty(Configuration.SDKPersist.pushToken)
                            && account.getPushToken().equals(Configuration.SDKPersist.pushToken))) {
                handlerListener.onSetPushToken("Push Token SET", true, HttpJsonObjectRequest.Request.UPDATE_PUSH_TOKEN, 200, account);
                return true;
            }

            // Otherwise the token is sent, and the reply arrives in onHttpQuerySuccess or
            // onHttpQueryError under UPDATE_PUSH_TOKEN; the return value is whatever
            // sendUpdatePushToken reports.
            return account.getConfigUtils().sendUpdatePushToken(account, httpConnListener);
        } else {
            Log.d(TAG, "setPushToken : ( PushToken || DeviceUUID ) ==>> NOT SET !!!");
            return false;
        }
    }

    @Override
    public boolean startPing(Account account, StateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        Log.d(TAG, "startPing");
        // Ping timing is left entirely to the websocket manager; this state makes no check on the
        // socket before starting or stopping it.
        account.getWebSocketManager().startPingTimer();
        return true;
    }

    @Override
    public boolean stopPing(Account account, StateContext context, HandlerListener handlerListener, HttpConnListener httpConnListener, Bundle bundle) {
        Log.d(TAG, "stopPing");
        account.getWebSocketManager().stopPingTimer();
        return true;
    }

    @Override
    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory,
                                      String response, int statusCode, StateContext context, HandlerListener handlerListener,
                                      HttpConnListener httpConnListener, WebSocketConnListener wsConnListener) {
        Log.d(TAG, "onHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString());

        // Only four request kinds are acted on; any other category falls to default and still
        // returns true.
        switch (requestCategory) {
            case REREG_SRV:
                try {
                    // A REREG_SRV parse failure returns false. A successful parse leaves the state
                    // unchanged and makes no listener callback.
                    account.getConfigUtils().parseRegSrvResponse(response, account);
                } catch (JSONException e) {
                    Log.e(TAG, "parseRegSrvResponse FAILED !!! ", e);
                    return false;
                }
                break;
            case IS_SESSION_AVAILABLE:
                // A successful session check is reported through onSessionNotAvailable with false.
                handlerListener.onSessionNotAvailable(false);
                break;
            case GET_LINE_INFO:
                try {
                    // Parsing fills the account's line infos, which the lines below read at index
                    // 0. The raw response is also stored so that getLineInfo can answer later
                    // calls without a new request.
                    account.getConfigUtils().parseLineInfo(response, account);

                    //set LineInfo
                    account.setLineInformation(response);

                    // For multi-ID accounts whose first line has attributes, the priority flag
                    // comes from an attribute named exactly "Priority" and is true only for the
                    // exact string "true"; a value of "TRUE" reports false. If no such attribute
                    // exists, onPriorityCalling is not called at all. Otherwise the parsed
                    // isPriority flag of the first line is used.
                    if (account.getConfigUtils().isMultiId() && account.getLineInfos().get(0).getLineAttributes() != null) {
                        for (LineAttributes lineAttribute : account.getLineInfos().get(0).getLineAttributes()) {
                            if (lineAttribute.getName().equals("Priority"))
                                handlerListener.onPriorityCalling(lineAttribute.getValue().equals("true") ? true : false, account);
                        }
                    } else {
                        handlerListener.onPriorityCalling(account.getLineInfos().get(0).isPriority(), account);
                    }

                    handlerListener.onLineInfoReceived("Line Info Received", response, true, requestCategory, statusCode, account);
                } catch (JSONException e) {
                    Log.e(TAG, "Line Info Parsing FAILED", e);
                    // A JSON parse error is reported as a failed line-info result and still
                    // returns true. Any other exception, for example from reading the first line,
                    // returns false with no callback.
                    handlerListener.onLineInfoReceived("Line Info Parsing FAILED", response, false, requestCategory, statusCode, account);
                } catch (Exception e) {
                    Log.e(TAG, " SDKException !!! ", e);
                    return false;
                }
                break;
            case UPDATE_PUSH_TOKEN:
                // The accepted token is written into the shared SDKPersist configuration, and the
                // whole object is serialized with Gson into the account's persisted data.
                // setPushToken compares new tokens against this saved value to skip resending the
                // same one.
                Configuration.SDKPersist.pushToken = account.getPushToken();
                account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
                handlerListener.onSetPushToken("Push Token SET", true, requestCategory, statusCode, account);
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

        switch (requestCategory) {
            case IS_SESSION_AVAILABLE:
                // A failed session check triggers a REREG_SRV request. The state moves to
                // Recovering only if that request was sent; otherwise it stays Configured with no
                // callback.
                if (account.getConfigUtils().sendReRegSRV(account, httpConnListener)) {
                    context.setState(new Recovering());
                }
                break;
            case GET_LINE_INFO:
                // Line-info and push-token failures report an empty or "fail" result with success
                // false, and the state does not change.
                handlerListener.onLineInfoReceived("fail", "", false, requestCategory, statusCode, account);
                break;
            case UPDATE_PUSH_TOKEN:
                handlerListener.onSetPushToken("fail", false, requestCategory, statusCode, account);
                break;
            default:
                //do nothing...
                break;
        }

        return true;
    }

    @Override
    boolean configureAccount(Account account, StateContext context,
                             HandlerListener handlerListener,
                             HttpConnListener httpConnListener,
                             boolean httpReq) {
        Log.d(TAG, "configureAccount : START");
        // With httpReq true, only consumer or UCCAS accounts send a session check, yet any
        // non-null account with both session and client IDs returns true. A null account or a
        // missing ID falls through to false. With httpReq false, nothing is sent and the listener
        // is told at once that the session is available, with status 0.
        if (httpReq) {
            if (account != null && account.getSessionId() != null && account.getClientId() != null) {
                try {
                    if (account.getConfigUtils().isConsumer() || account.getConfigUtils().isUccas()) {
                        account.getConfigUtils().sendIsSessionAvailable(account, httpConnListener);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " SDKException !!! ", e);
                    return false;
                }

                return true;
            }
        } else {
            //Already Configured
            handlerListener.onSessionAvailable("Already Configured", true, HttpJsonObjectRequest.Request.WEBSOCKET_OPEN, 0, account);
            return true;
        }

        return false;
    }

    @Override
    boolean configureForSSFailure(Account account, StateContext context,
                                  HandlerListener handlerListener,
                                  HttpConnListener httpConnListener) {
        Log.d(TAG, "configureForSSFailure : START");

        if (account != null && account.getSessionId() != null && account.getClientId() != null) {
            Log.d(TAG, "configureForSSFailure with : sessionID ==>> " + account.getSessionId() + " :: clientID == " + account.getClientId());
            try {
                // Recovering is set before the socket closes, so the recovering state handles the
                // close. False is returned only when the account or its IDs are missing or an
                // exception is thrown.
                context.setState(new Recovering());
                account.getWebSocketManager().close();
            } catch (Exception e) {
                Log.e(TAG, " SDKException !!! ", e);
                return false;
            }

            return true;
        }
        return false;
    }

    @Override
    boolean reselectNode(Account account, StateContext context,
                         HandlerListener handlerListener,
                         HttpConnListener httpConnListener) {
        Log.d(TAG, "reselectNode : START");

        try {
            // The gateway URL is reset to the persisted generic FQDN and the state is set to
            // Recovering before either branch runs.
            account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);
            context.setState(new Recovering());

            // If a socket exists and is not closed, a WEBSOCKET_CLOSE timer named onWebSocketClose
            // is started for WEBSOCKET_REQ_TIMEOUT_MS, the close is requested, and no request is
            // sent here. If there is no socket, or it is already closed, REREG_SRV is sent at
            // once.
            if (account.getWebSocketManager() != null && !account.getWebSocketManager().isClosed()) {
                //With Timer
                TimerManager timerManager = new TimerManager();
                timerManager.startTimer(account, Configuration.WEBSOCKET_REQ_TIMEOUT_MS, 0, "onWebSocketClose", ITimer.TYPE.WEBSOCKET_CLOSE, null, SDKHandler.Module.CONFIGURE);
                account.getWebSocketManager().close();
            } else {
                if (!account.getConfigUtils().sendReRegSRV(account, httpConnListener)) {
                    // The state returns to Init and false is returned if the request cannot be sent.
                    context.setState(new Init());
                    return false;
                }
                // When REREG_SRV was sent, the listener is told the session is not available, with
                // true.
                handlerListener.onSessionNotAvailable(true);
            }

        } catch (Exception e) {
            // Any exception, including one from the timer or the close, returns the state to Init
            // and returns false.
            context.setState(new Init());
            Log.e(TAG, "Something went horribly wrong " + e);
            return false;
        }

        return true;
    }

    @Override
    boolean getLineInfo(Account account, StateContext context,
                        HandlerListener handlerListener,
                        HttpConnListener httpConnListener) {
        Log.d(TAG, "getLineInfo ==>> START ");

        // Line info is requested only while none is stored. After a successful GET_LINE_INFO
        // stores the raw response, later calls replay it with status 200 and send nothing.
        if (account.getLineInformation() == null) {
            return account.getConfigUtils().sendGetLineInfo(account, httpConnListener);
        }

        //already received
        handlerListener.onLineInfoReceived("Line Info Received", account.getLineInformation(), true, HttpJsonObjectRequest.Request.GET_LINE_INFO, 200, account);
        return true;
    }

    @Override
    boolean refreshAccessToken(Account account, StateContext context,
                               HandlerListener handlerListener,
                               HttpConnListener httpConnListener) {

        Log.d(TAG, "refreshAccessToken ==>> START ");

        // The gateway is reset to the generic FQDN before the REREG_SRV request. When the send
        // succeeds, this instance is replaced by a fresh Configured. True is returned whether or
        // not the request went out.
        account.setGatewayUrl(Configuration.SDKPersist.genericFqdn);

        if (account.getConfigUtils().sendReRegSRV(account, httpConnListener)) {
            context.setState(new Configured());
        }

        return true;
    }

    @Override
    boolean isStateConfigured() {
        Log.d(TAG, "The State IS Configured");
        return true;
    }
}
