/*
 * Notifies the application of a network availability change for every Network emitted, whichever
 * network it is.
 */
package com.norlerel.digits.digits3x

import android.net.Network

import kotlinx.coroutines.flow.FlowCollector

class NetworkAvailabilityCollector(
    private val application: BaseApplication
) : FlowCollector<Network> {

    override suspend fun emit(value: Network) {
        application.onNetworkAvailabilityChanged()
    }
}
