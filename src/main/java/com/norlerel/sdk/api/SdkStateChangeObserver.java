package com.norlerel.sdk.api;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISDKManager;

/**
 * A manager that SDKManager notifies, in subscription order, of network state changes, logins,
 * logouts and app foreground/background changes.
 */
public interface SdkStateChangeObserver {
    void setSDKStateChangeListener(ISDKManager sdkManager);

    void update(SDKManager.SDK_State state, Account account);

    void onLogin(SDKHandler.Module module, Account account);

    void onLogout(SDKHandler.Module module, Account account, boolean isReleaseResources);

    /** Only managers that act on app state changes override this. */
    default void onAppStateChange(SDKManager.App_State state, Account account) {
    }
}
