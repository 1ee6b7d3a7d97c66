/*
 * Forwards each network check to the commons-SDK NetworkUtils for the context that
 * AsdkContextProvider supplies. getInstance is called again on every call, so nothing is held here
 * between calls.
 */
package com.valsaro.asdkcommons.ntp

import android.net.ConnectivityManager
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

/**
 * The network checks of [com.valsaro.commonssdk.network.NetworkUtils] for the SDK's context.
 */
internal object NetworkUtils {

    private fun network() = com.valsaro.commonssdk.network.NetworkUtils.getInstance(AsdkContextProvider.getContext())

    fun isNetworkAvailable(): Boolean = network().isNetworkAvailable

    fun registerNetworkCallback(callback: ConnectivityManager.NetworkCallback) = network().registerNetworkCallback(callback)

    fun unregisterNetworkCallback(callback: ConnectivityManager.NetworkCallback) = network().unregisterNetworkCallback(callback)
}
