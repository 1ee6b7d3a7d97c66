/*
 * Stand-in for the maker's connection SDK (com.valsaro.pr.connectionsdk, no file in the tree). Nothing
 * starts a connection session, so there is no session context; callers then skip their work.
 */
package com.valsaro.pr.connectionsdk.sdk;

import android.content.Context;

public final class ConnectionSdk {

    private ConnectionSdk() {
    }

    public static Context getContext() {
        return null;
    }
}
