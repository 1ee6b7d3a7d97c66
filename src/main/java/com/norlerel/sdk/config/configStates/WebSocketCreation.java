/*
 * Handles connection events while a WebSocket is being opened, as one state object in a state
 * machine held by a StateContext. Each handler logs, replaces the context's current state with a
 * new state object, and returns true. Open and network-loss events lead to Configured or Init, and
 * close also leads to Init. Deletion and resource release lead to Deleting or ReleaseResources and
 * then close the socket. The open and error handlers stop the WEBSOCKET_CREATE_TIMEOUT timer, and
 * the close and error handlers report through the HandlerListener.
 */
package com.norlerel.sdk.config.configStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.config.req.HttpJsonObjectRequest;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.logger.Log;

class WebSocketCreation extends ConfigStates {

    private final String TAG = WebSocketCreation.class.getSimpleName();

    /** {@inheritDoc} */
    @Override
    public boolean onWebSocketOpen(Account account, StateContext stateContext,
                                   HttpConnListener httpConnListener,
                                   WebSocketManager webSocketManager) {
        Log.d(TAG, "onWebSocketOpen :: Local IP ==>> " +
                account.getWebSocketManager().getLocalIP());

        /**
         * update the state to "Configured"
         */
        stateContext.setState(new Configured());
        // Stopping the creation timeout once the socket is open keeps it from firing after the
        // connection has succeeded; the timer is identified by the account, this name and the
        // timer type together.
        new TimerManager().stopTimer(account, "onWebSocketCreationTimeout",
                ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    boolean onWebSocketClose(Account account, StateContext stateContext,
                             HandlerListener handlerListener,
                             HttpConnListener httpConnListener,
                             WebSocketManager webSocketManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");
        /**
         * update the state to "Init"
         */
        stateContext.setState(new Init());

        /**
         * notifying listener
         */
        handlerListener.onSessionAvailable("fail", false, HttpJsonObjectRequest.Request.
                WEBSOCKET_OPEN, 0,account);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    boolean onWebSocketError(Account account, StateContext stateContext,
                             HandlerListener handlerListener,
                             HttpConnListener httpConnListener,
                             WebSocketManager webSocketManager) {
        Log.d(TAG, "onWebSocketError ==>> START");
        /**
         * notifying listener
         */
        handlerListener.onWebSocketError(account);
        new TimerManager().stopTimer(account, "onWebSocketCreationTimeout",
                ITimer.TYPE.WEBSOCKET_CREATE_TIMEOUT);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onAccountDeletion(Account account, StateContext stateContext,
                                     HttpConnListener httpConnListener) {
        Log.d(TAG, "onAccountDeletion ==>> START");
        /**
         * Change the state to "Deleting"
         */
        stateContext.setState(new Deleting());

        /**
         * WebSocket closing
         */
        account.getWebSocketManager().close();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onReleaseResources(Account account, StateContext stateContext,
                                      HttpConnListener httpConnListener) {
        Log.d(TAG, "onReleaseResources ==>> START");
        /**
         * Change the state to "ReleaseResources"
         */
        stateContext.setState(new ReleaseResources(account, true));

        /**
         * WebSocket closing
         */
        account.getWebSocketManager().close();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onNetworkDisconnect(Account account, StateContext stateContext,
                                       HttpConnListener httpConnListener,
                                       WebSocketManager webSocketManager) {
        Log.d(TAG, "onNetworkDisconnect ==>> START");
        /**
         * update the state to "Init"
         */
        stateContext.setState(new Init());
        return true;
    }

    /** {@inheritDoc} */
    @Override
    boolean isStateWebSocketCreation() {
        Log.d(TAG, "The State IS WebSocketCreation");
        // Answers the state query for this class, and the log line records each time it is asked.
        return true;
    }
}
