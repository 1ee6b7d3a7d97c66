/*
 * Listener contract for connectivity events that NetworkCallbackManager forwards from the system
 * network callback; onLost may also arrive from a delayed recheck, with a null network.
 */
package com.valsaro.digits.common.network;

import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

public interface INetworkCallback {
    void onAvailable(Network network);
    void onLosing(@NonNull Network network, int maxMsToLive);
    void onLost(Network network);
    void onUnavailable();
    void onLinkPropertiesChanged(@NonNull Network network,
                                              @NonNull LinkProperties linkProperties);
    void onCapabilitiesChanged(@NonNull Network network,
                                 @NonNull NetworkCapabilities networkCapabilities);
}
