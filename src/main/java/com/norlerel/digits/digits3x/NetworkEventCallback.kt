/*
 * Bridges network callbacks into a producer's channel: available and lost networks are sent with
 * trySend, so the callback never suspends. A failed send, as on a full or closed channel, is
 * logged as an error; the other callbacks do nothing.
 */
package com.norlerel.digits.digits3x

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.INetworkCallback

import kotlinx.coroutines.channels.ProducerScope

class NetworkEventCallback(
    private val application: BaseApplication,
    private val scope: ProducerScope<Network>
) : INetworkCallback {

    override fun onAvailable(network: Network) {
        AppLog.d(application.TAG, "onAvailable() network=$network")
        // Availability and loss share this channel, so a collector receives a Network without
        // knowing which event sent it.
        val result = scope.trySend(network)
        if (result.isSuccess.not()) {
            AppLog.e(
                application.TAG,
                "onAvailable() trySend(network) failed"
            )
        }
    }

    override fun onUnavailable() {
    }

    override fun onLost(network: Network?) {
        AppLog.d(application.TAG, "onLost() network=$network")
        // A null network returns here without sending; the debug log above has already run.
        val result = scope.trySend(network ?: return)
        if (result.isSuccess.not()) {
            AppLog.e(
                application.TAG,
                "onLost() trySend(network) failed"
            )
        }
    }

    override fun onLosing(network: Network?, maxMsToLive: Int) {
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
    }
}
