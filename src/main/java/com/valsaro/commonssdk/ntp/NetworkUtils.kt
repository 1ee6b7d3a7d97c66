/*
 * Sorts the active network into a NetworkType using the connectivity manager of the network
 * package's NetworkUtils. That object is fetched on each call through the shared application
 * context. Availability is passed straight through from the same object.
 */
package com.valsaro.commonssdk.ntp

import android.net.NetworkCapabilities
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

/**
 * The kind of network the device is on now.
 */
object NetworkUtils {

    /** [networkType] is the name sent to the servers. */
    enum class NetworkType(val networkType: String) {
        WIFI("wifi"),
        MOBILE("mobile"),
        OTHER("other"),
        NONE("none")
    }

    private fun network() = com.valsaro.commonssdk.network.NetworkUtils.getInstance(AsdkContextProvider.getContext())

    @JvmStatic
    fun getNetworkType(): NetworkType {
        // A missing connectivity manager, no active network, or no capabilities for it all give
        // NONE.
        val manager = network().connectivityManager ?: return NetworkType.NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NetworkType.NONE
        return when {
            // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular transports
            // counts as WIFI. Any other transport, such as Ethernet, is OTHER.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    }

    @JvmStatic
    fun isMobileNetwork(): Boolean = getNetworkType() == NetworkType.MOBILE

    @JvmStatic
    fun isNetworkAvailable(): Boolean = network().isNetworkAvailable
}
