/*
 * Forwards an account's configuration, HTTP, WebSocket, network, timer and ping events to the
 * state object returned by account.getContext(), which does the actual work. For the calls whose
 * state method returns a boolean, false means the state did not handle the event, and this class
 * then reports a failure to the shared listener. That report is tagged with a request kind and,
 * for session-level failures, id 0. Events whose state method returns nothing are passed on with
 * no fallback. refreshAccessToken queues itself for a later retry instead of reporting.
 */
package com.norlerel.sdk.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.configStates.Recovering;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;

public class ConfigFSM {
    private final String TAG = ConfigFSM.class.getSimpleName();
    /**
     * Static, so every ConfigFSM instance reports to the listener passed to the most recent
     * constructor call.
     */
    private static HandlerListener m_ConfigListener;

    /**
     * A null listener is rejected, so the constructor only ever stores a non-null value in
     * m_ConfigListener.
     */
    public ConfigFSM(HandlerListener listener) throws SDKException {
        if (listener == null)
            throw new SDKException("listener cant be null");

        m_ConfigListener = listener;
    }

    public void configureAccount(Account account, HandlerListener listener, HttpConnListener httpConnListener, boolean isProvisional) {
        Log.d(TAG, "configureAccount");
        // Resets Recovering's node-reselect retry count to 3, with the flag true, before each
        // configuration attempt so that earlier retries are not carried over.
        Recovering.setConfigReselectNodeRetryCount(3,true);
        // A false return from the current state is reported as a session failure tagged INVALID
        // with request id 0.
        if(!account.getContext().configureAccount(account,listener,httpConnListener,isProvisional)){
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.INVALID,0,account);
        }
    }

    /**
     * Same as the overload above, but also hands the WebSocket listener to the state.
     */
    public void configureAccount(Account account, HandlerListener listener, HttpConnListener httpConnListener, WebSocketConnListener wsConnListener, boolean isProvisional) {
        Log.d(TAG, "configureAccount");
        Recovering.setConfigReselectNodeRetryCount(3,true);
        if(!account.getContext().configureAccount(account,listener,httpConnListener,wsConnListener,isProvisional)){
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.INVALID,0,account);
        }
    }

    public void configureForSSFailure(Account account, HandlerListener hListener, HttpConnListener httpConnListener) {
        Log.d(TAG, "configureForSSFailure");
        // If the state rejects this, the gateway URL is reset to the persisted node FQDN before
        // the Recovering check below.
        if(!account.getContext().configureForSSFailure(account,hListener,httpConnListener)){
            //Recovering state is handled here
            account.setGatewayUrl(Configuration.SDKPersist.nodeFqdn);
            // When the saved state is already Recovering, the failure is not reported, because the
            // log treats recovery as already in progress.
            if(account.getContext().getSavedState() instanceof Recovering){
                Log.d(TAG, "configureForSSFailure fails due to already Recovering in process");
                return;
            }
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.INVALID,0,account);
        }
    }
    
    public void getDeviceConfig(Account account, HandlerListener hListener, HttpConnListener httpConnListener) {
        Log.d(TAG, "getDeviceConfig");
        if(!account.getContext().getDeviceConfig(account,hListener,httpConnListener)){
            // Unlike the other session failures, this one is tagged GET_DEVICE_CONFIG, so the
            // listener can tell which request failed.
            m_ConfigListener.onSessionAvailable("fail",false, HttpJsonObjectRequest.Request.GET_DEVICE_CONFIG,0,account);
        }
    }

    public void reselectNode(Account account, HandlerListener hListener, HttpConnListener HttpConnListener) {
        Log.d(TAG, "reselectNode");
        if(!account.getContext().reselectNode(account,hListener,HttpConnListener)){
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.INVALID,0,account);
        }
    }

    public void retryReq(Account account, HttpJsonObjectRequest.Request retryRequest, HandlerListener listener, HttpConnListener httpConnListener) {
        Log.d(TAG, "retryReq");
        // A rejected retry is reported as INVALID, not as the request that was being retried.
        if(!account.getContext().retryReq(account,retryRequest,listener,httpConnListener)){
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.INVALID,0,account);
        }
    }

    public void onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request resource, String response, int requestID, HandlerListener _handler, HttpConnListener httpConnListener, WebSocketConnListener wsConnListener) {
        Log.d(TAG, "onHttpQuerySuccess");
        // HTTP results are reported through onHttpResponse with the original resource and
        // requestID, rather than the id 0 used for session failures.
        if(!account.getContext().onHttpQuerySuccess(account,resource,response,requestID,_handler,httpConnListener,wsConnListener)){
            m_ConfigListener.onHttpResponse("fail",false,resource,requestID,account);
        }
    }

    public void onHttpQueryError(Account account, HttpJsonObjectRequest.Request resource, String errResponse, int requestID, HandlerListener _handler, HttpConnListener _http, WebSocketConnListener ws, String errorMessage) {
        Log.d(TAG, "onHttpQueryError ");
        if(!account.getContext().onHttpQueryError(account,resource,errResponse,requestID,_handler,_http,ws)){
            // Consumer accounts get the status "failed"; all others get "fail".
            m_ConfigListener.onHttpResponse(account.getConfigUtils().isConsumer()==true?"failed":"fail",false,resource,requestID,account);
        }
        // The error details are forwarded whether or not the state handled the error; a null or
        // empty message is skipped.
        if(!TextUtils.isEmpty(errorMessage)){
            m_ConfigListener.onConfigurationRequestFailedHttpEventDetails(errorMessage);
        }
    }

    public void onWebSocketOpen(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketMgr) {
        Log.d(TAG, "onWebSocketOpen");
        // The only path here that reports success: "Configured" with true when the state accepts
        // the opened socket.
        if(account.getContext().onWebSocketOpen(account,httpConnListener,webSocketMgr)){
            m_ConfigListener.onSessionAvailable("Configured",true,HttpJsonObjectRequest.Request.WEBSOCKET_OPEN,0,account);
        }else{
            m_ConfigListener.onSessionAvailable("fail",false,HttpJsonObjectRequest.Request.WEBSOCKET_OPEN,0,account);
        }
    }

    public void onWebSocketClose(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketMgr) {
        Log.d(TAG, "onWebSocketClose");
        // The static listener itself is passed in so the state can report close handling on its
        // own; no result is checked here.
        account.getContext().onWebSocketClose(account,m_ConfigListener,httpConnListener,webSocketMgr);
    }

    public void onWebSocketError(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketMgr) {
        Log.d(TAG, "onWebSocketError");
        // As with close, error handling and any reporting are left to the state.
        account.getContext().onWebSocketError(account,m_ConfigListener,httpConnListener,webSocketMgr);
    }
    
    public void onNetworkConnect(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketMgr) {
        Log.d(TAG, "onNetworkConnect");
        // Network changes are delegated with no failure fallback.
        account.getContext().onNetworkConnect(account,httpConnListener,webSocketMgr);
    }
    
    public void onNetworkDisconnect(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketMgr) {
        Log.d(TAG, "onNetworkDisconnect");
        account.getContext().onNetworkDisconnect(account,httpConnListener,webSocketMgr);
    }

    public void getLineInfo(Account account, HttpConnListener httpConnListener) {
        Log.d(TAG, "getLineInfo");
        // On rejection, the listener receives null line info along with GET_LINE_INFO.
        if(!account.getContext().getLineInfo(account,m_ConfigListener,httpConnListener)){
            m_ConfigListener.onLineInfoReceived("fail",null,false,HttpJsonObjectRequest.Request.GET_LINE_INFO,0,account);
        }
    }

    public void deconfigureAccount(Account account, HttpConnListener httpConnListener) {
        Log.d(TAG, "deconfigureAccount");
        if(!account.getContext().deconfigureAccount(account,httpConnListener)){
            // A rejected deconfigure is reported through onSessionDestroyed, tagged
            // DELETE_NOTIFICATION_CHANNEL.
            m_ConfigListener.onSessionDestroyed("fail",false,HttpJsonObjectRequest.Request.DELETE_NOTIFICATION_CHANNEL,0,account);
        }
    }

    public void releaseResourcesOnly(Account account, HttpConnListener httpConnListener) {
        Log.d(TAG, "releaseResourcesOnly");
        // Delegated without a result check, so nothing is reported if the state ignores it.
        account.getContext().releaseResourcesOnly(account,httpConnListener);
    }

    public void setPushToken(Account account, HandlerListener listener, HttpConnListener httpConnListener) {
        Log.d(TAG, "setPushToken");
        if(!account.getContext().setPushToken(account,listener,httpConnListener)){
            // Failure is reported through onSetPushToken, tagged UPDATE_PUSH_TOKEN.
            m_ConfigListener.onSetPushToken("fail",false,HttpJsonObjectRequest.Request.UPDATE_PUSH_TOKEN,0,account);
        }
    }

    public void onTimerFired(Account account, HandlerListener listener, HttpConnListener httpConnListener, Bundle bundle) {
        Log.d(TAG, "onTimerFired");
        // The timer's Bundle is passed to the state unchanged; no fallback.
        account.getContext().onTimerFired(account,listener,httpConnListener,bundle);
    }

    public void startPing(Account account, HandlerListener listener, HttpConnListener httpConnListener) {
        Log.d(TAG, "startPing");
        // Ping start and stop are delegated with no result check.
        account.getContext().startPing(account,listener,httpConnListener);
    }

    public void stopPing(Account account, HandlerListener listener, HttpConnListener httpConnListener, Bundle bundle) {
        Log.d(TAG, "stopPing");
        account.getContext().stopPing(account,listener,httpConnListener,bundle);
    }

    public void refreshAccessToken(Account account, HandlerListener listener, HttpConnListener httpConnListener) {
        Log.d(TAG, "refreshAccessToken");
        // No failure is reported here. The queued lambda calls this same method again with the
        // same arguments, so a state that still refuses will queue it once more.
        if(!account.getContext().refreshAccessToken(account,listener,httpConnListener)){
            // current state can't handle it; queue the call to run again later
            ConfigHandler.queuedEvents.add(() -> this.refreshAccessToken(account,listener,httpConnListener));
        }
    }
}
