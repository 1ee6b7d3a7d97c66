/*
 * Mirrors the callback set of Android's ConnectivityManager.NetworkCallback, so a listener can
 * follow a network becoming available, degrading, lost or changing capabilities and link
 * properties.
 */
package com.norlerel.digits.digits3x.util

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

interface INetworkCallback {
    fun onAvailable(network: Network)
    fun onLosing(network: Network?, maxMsToLive: Int)
    fun onLost(network: Network?)
    fun onUnavailable()
    fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    )

    fun onLinkPropertiesChanged(
        network: Network,
        linkProperties: LinkProperties
    )
}
