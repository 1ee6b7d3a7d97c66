/*
 * Releases an account's resources by calling SDKManager.onLogout for the CONFIGURE module. This
 * happens at construction when no socket is open, or otherwise when the WebSocket close event
 * arrives, which also disconnects the socket and returns the state to Init.
 */
package com.norlerel.sdk.config.configStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.config.listener.HandlerListener;
import com.norlerel.sdk.config.listener.HttpConnListener;
import com.norlerel.sdk.conn.WebSocketManager;
import com.norlerel.sdk.logger.Log;

public class ReleaseResources extends ConfigStates {
    private final String TAG = ReleaseResources.class.getSimpleName();

    /**
     * True defers cleanup to onWebSocketClose; false cleans up at once, with the state left as
     * ReleaseResources.
     */
    ReleaseResources(Account account, boolean isAccountResourceOpen) {
        if (!isAccountResourceOpen) {
            cleanupResources(account);
        }
    }

    @Override
    boolean onWebSocketClose(Account account, StateContext stateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, WebSocketManager webSocketManager) {
        Log.d(TAG, "onWebSocketClose ==>> START");

        // Runs on the close event, so each account is cleaned up once whichever constructor flag
        // was used.
        account.getWebSocketManager().disconnectWebSocket();

        cleanupResources(account);
        stateContext.setState(new Init());

        return true;
    }

    @Override
    boolean isStateReleaseResources() {
        Log.d(TAG, "The State IS ReleaseResources");
        return true;
    }

    private void cleanupResources(Account account) {
        SDKManager.getInstance().onLogout(SDKHandler.Module.CONFIGURE, account, true);
    }
}
