/*
 * Holds the current configuration state and an optional saved state. Each public request or event
 * method forwards to the current state, passing this context so that the state can install its
 * successor through setState or saveState. The current state is read once per call, so a change
 * made during a call takes effect from the next call on. The isState methods report which state is
 * current by asking the current state object.
 */
package com.norlerel.sdk.config.configStates;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.conn.listener.WebSocketConnListener;
import com.norlerel.sdk.logger.Log;

public class StateContext {

    private final String TAG = StateContext.class.getSimpleName();

    /**
     * Starts as Init from the constructor and is replaced only through setState.
     */
    private ConfigStates currentState;
    /**
     * Set by states that save themselves before moving on, and cleared or replaced through
     * setSavedState.
     */
    private ConfigStates savedState;

    public StateContext() {
        setState(new Init());
    }

    /**
     * Package-private, so only the state classes change the current state. newState must not be
     * null, because its class name is logged first.
     */
    void setState(ConfigStates newState) {
        Log.i(newState.getClass().getSimpleName(), "is the current Config State");
        this.currentState = newState;
    }

    /**
     * Records a state to return to without changing the current one; the same non-null rule
     * applies.
     */
    void saveState(ConfigStates newState) {
        Log.i(newState.getClass().getSimpleName(), "is the saved Config State");
        this.savedState = newState;
    }

    //Request
    public boolean configureAccount(Account account, HandlerListener handlerListener,  HttpConnListener httpConnListener, boolean isBulkConfig){
        // Overload without a WebSocket listener, forwarded to the matching overload on the current
        // state.
        return currentState.configureAccount(account, this, handlerListener, httpConnListener, isBulkConfig);
    }

    public boolean configureAccount(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketConnListener webSocketConnListener, boolean isBulkConfig){
        return currentState.configureAccount(account, this, handlerListener, httpConnListener, webSocketConnListener, isBulkConfig);
    }

    public boolean configureForSSFailure(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.configureForSSFailure(account, this, handlerListener, httpConnListener);
    }

    public boolean getDeviceConfig(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
       return currentState.getDeviceConfig(account, this, handlerListener, httpConnListener);
    }

    public boolean reselectNode(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.reselectNode(account, this, handlerListener, httpConnListener);
    }

    public boolean retryReq(Account account, HttpJsonObjectRequest.Request requestType, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.retryReq(account, this, requestType, handlerListener, httpConnListener);
    }

    public boolean onHttpQuerySuccess(Account account, HttpJsonObjectRequest.Request requestCategory, String response, int serviceAffinity, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketConnListener webSocketConnListener) {
        return currentState.onHttpQuerySuccess(account, requestCategory, response, serviceAffinity, this, handlerListener, httpConnListener, webSocketConnListener);
    }

    public boolean onHttpQueryError(Account account, HttpJsonObjectRequest.Request requestCategory, String errorMessage, int serviceAffinity, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketConnListener webSocketConnListener) {
        // The error text is forwarded as the state's responseMessage argument.
        return currentState.onHttpQueryError(account, requestCategory, errorMessage, serviceAffinity, this, handlerListener, httpConnListener, webSocketConnListener);
    }

    public boolean onWebSocketOpen(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        return currentState.onWebSocketOpen(account, this, httpConnListener, webSocketManager);
    }

    public boolean onWebSocketClose(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        return currentState.onWebSocketClose(account, this, handlerListener, httpConnListener, webSocketManager);
    }

    public boolean onWebSocketError(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        return currentState.onWebSocketError(account, this, handlerListener, httpConnListener, webSocketManager);
    }

    public boolean onNetworkConnect(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        return currentState.onNetworkConnect(account, this, httpConnListener, webSocketManager);
    }

    public boolean onNetworkDisconnect(Account account, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        return currentState.onNetworkDisconnect(account, this, httpConnListener, webSocketManager);
    }

    public boolean getLineInfo(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.getLineInfo(account, this, handlerListener, httpConnListener);
    }

    public boolean deconfigureAccount(Account account, HttpConnListener httpConnListener) {
        // Deconfiguring maps to onAccountDeletion on the current state.
        return currentState.onAccountDeletion(account, this, httpConnListener);
    }

    public boolean releaseResourcesOnly(Account account, HttpConnListener httpConnListener) {
        // Maps to onReleaseResources, which releases resources without the delete-channel request
        // used by deconfigureAccount.
        return currentState.onReleaseResources(account, this, httpConnListener);
    }

    public boolean setPushToken(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.setPushToken(account, this, handlerListener, httpConnListener);
    }

    public boolean onTimerFired(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener, Bundle data) {
        // The timer's Bundle is passed through unchanged for the current state to read.
        return currentState.onTimerFired(account, this, handlerListener, httpConnListener, data);
    }

    public boolean startPing(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.startPing(account, this, handlerListener, httpConnListener);
    }

    public boolean stopPing(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener, Bundle data) {
        return currentState.stopPing(account, this, handlerListener, httpConnListener, data);
    }

    public boolean refreshAccessToken(Account account, HandlerListener handlerListener, HttpConnListener httpConnListener) {
        return currentState.refreshAccessToken(account, this, handlerListener, httpConnListener);
    }


    //STATE METHODS
    public boolean isStateGetNotificationURL() { return currentState.isStateGetNotificationURL(); }
    public boolean isStateInit() { return currentState.isStateInit(); }
    public boolean isStateRegSRV() { return currentState.isStateRegSRV(); }
    public boolean isStateWebSocketCreation() { return currentState.isStateWebSocketCreation(); }
    public boolean isStateConfigured() { return currentState.isStateConfigured(); }
    public boolean isStateOffline() { return currentState.isStateOffline(); }
    public boolean isStateReconfiguring() { return currentState.isStateReconfiguring(); }
    public boolean isStateDeleting() { return currentState.isStateDeleting(); }
    public boolean isStateReleaseResources() { return currentState.isStateReleaseResources(); }

    public ConfigStates getSavedState() {
        // Falls back to the current state when nothing is saved; for example, after
        // setSavedState(null) this returns the current state.
        return savedState != null ? savedState : currentState;
    }

    public void setSavedState(ConfigStates savedState) {
        this.savedState = savedState;
    }
}
