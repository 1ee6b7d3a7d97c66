/*
 * Tracks which kinds of network the system reports as up, and passes the system's default-network
 * callbacks on to in-app listeners. The class registers itself with the ConnectivityManager on the
 * first register call that finds it unregistered. After that, each system callback first updates
 * this class's per-transport flags and remembered Network objects, then forwards the event to the
 * listeners in the registry. A caller can ask for an immediate status when it registers; if no
 * connectivity is seen at that moment, the answer is held back for one second and checked again.
 * isInternetConnectivityAvailable reads the flags kept by the callbacks instead of querying the
 * system.
 */
package com.norlerel.digits.digits3x.util

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.norlerel.digits.digits3x.logging.AppLog
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Singleton
class NetworkCallbackManager @Inject constructor(
    private val connectivityUtils: ConnectivityUtils,
    private val connectivityMgr: ConnectivityManager?
) : ConnectivityManager.NetworkCallback() {

    companion object {
        private const val TAG = "NetworkCallbackManager"
    }

    /**
     * Set in onAvailable and cleared in onLost for the matching transport;
     * isInternetConnectivityAvailable combines them with OR.
     */
    private var mobileDataAvailable = false
    private var wifiAvailable = false
    private var vpnAvailable = false
    /**
     * Last Network seen as available for each transport, kept so the isWifi, isMobileData and
     * isVpn checks can match by handle when capabilities cannot be read.
     */
    private var mobileDataNetwork : Network? = null
    private var wifiNetwork : Network? = null
    private var vpnNetwork : Network? = null
    /**
     * Becomes true only after the system registration succeeds, so a failed attempt is tried again
     * by the next register call.
     */
    private var isRegistered = false
    private var listeners: CallbackRegistry<INetworkCallback> = CallbackRegistry()
    /**
     * Holds the most recent delayed recheck started by register.
     */
    private var job: Job? = null

    /**
     * The listener is added before the system registration, so the listener is already in the
     * registry when the system starts calling back.
     */
    fun register(callback:INetworkCallback, isAutoCallBack: Boolean){
        AppLog.d(TAG, "register() == isRegistered: $isRegistered")
        listeners.register(callback)
        if(!isRegistered) {
            registerDefaultNetworkCallback()
        }
        if(isAutoCallBack) {
            // When connectivity is present now, only this callback (not the other listeners) gets
            // onAvailable with the active network; a null active network means nothing is
            // reported.
            if (connectivityUtils.isInternetConnectivityAvailable()) {
                val activeNetwork: Network? = connectivityUtils.getActiveNetwork()
                activeNetwork?.let {
                    callback.onAvailable(it)
                }
            } else {
                // Re-check connectivity after a short delay before reporting loss
                job = GlobalScope.launch(Dispatchers.Main) {
                    // The one-second wait gives a connection that is still coming up a chance to
                    // appear before a loss is reported.
                    delay(1000)
                    // Reporting is skipped if this exact callback was unregistered during the
                    // wait.
                    var stillRegistered = false
                    listeners.forEach { if (it == callback) stillRegistered = true }
                    if (!stillRegistered) return@launch
                    if(connectivityUtils.isInternetConnectivityAvailable()) {
                        val activeNetwork: Network? = connectivityUtils.getActiveNetwork()
                        activeNetwork?.let {
                            callback.onAvailable(it)
                        }
                    } else{
                        // Null is passed because this loss is inferred from a status query, not
                        // from a system event about a specific network.
                        callback.onLost(null)
                    }

                }

            }
        }
    }

    /**
     * Only removes the listener; the system registration stays and isRegistered remains true even
     * when no listeners are left.
     */
    fun unregister(callback: INetworkCallback){
        AppLog.d(TAG, "unregister() callback=$callback, isRegistered=$isRegistered")
        listeners.unregister(callback)
    }

    /**
     * The network is recorded under the first transport check that matches; listeners are notified
     * whether or not it was classified.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        AppLog.d(TAG, "onAvailable() network=$network")
        when {
            isWifi(network) -> {
                AppLog.d(TAG, "onAvailable() wifi")
                wifiNetwork = network
                wifiAvailable = true
            }
            isMobileData(network) -> {
                AppLog.d(TAG, "onAvailable() mobile data")
                mobileDataNetwork = network
                mobileDataAvailable = true
            }
            isVpn(network) -> {
                AppLog.d(TAG, "onAvailable() VPN")
                vpnNetwork = network
                vpnAvailable = true
            }
            else -> AppLog.e(TAG, "onAvailable() unknown network:  $network, networkCapabilities=${connectivityMgr?.getNetworkCapabilities(network)}")
        }
        listeners.forEach{ it.onAvailable(network) }
    }

    /**
     * Passed straight through; no flag changes until onLost arrives.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
        AppLog.d(TAG, "onLosing() network=$network, maxMsToLive=$maxMsToLive")
        listeners.forEach{ it.onLosing(network, maxMsToLive) }
    }

    /**
     * Only the flag is cleared and the remembered Network is kept. For example, if Wi-Fi handle
     * 100 is lost and its capabilities can no longer be read, isWifi falls back to comparing
     * handle 100, still matches, and wifiAvailable becomes false.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        AppLog.d(TAG, "onLost() network=$network")
        when {
            isWifi(network) -> {
                AppLog.d(TAG, "onLost() wifi")
                wifiAvailable = false
            }
            isMobileData(network) -> {
                AppLog.d(TAG, "onLost() mobile data")
                mobileDataAvailable = false
            }
            isVpn(network) -> {
                AppLog.d(TAG, "onLost() VPN")
                vpnAvailable = false
            }
            else -> AppLog.e(TAG, "onLost() unknown network:  $network, networkCapabilities=${connectivityMgr?.getNetworkCapabilities(network)}")
        }
        listeners.forEach{ it.onLost(network) }
    }

    /**
     * No per-transport flag changes here; the event is only forwarded.
     */
    override fun onUnavailable() {
        super.onUnavailable()
        AppLog.d(TAG, "onUnavailable()")
        listeners.forEach{ it.onUnavailable() }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        listeners.forEach{ it.onCapabilitiesChanged(network, networkCapabilities) }
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties)
        listeners.forEach{ it.onLinkPropertiesChanged(network, linkProperties) }
    }

    /**
     * SecurityException covers a missing network-state permission, and RuntimeException covers
     * other refusals, such as too many registered callbacks. With a null manager nothing happens
     * and isRegistered stays false.
     */
    private fun registerDefaultNetworkCallback() {
        AppLog.d(TAG, "registerDefaultNetworkCallback() sdk version: ${Build.VERSION.SDK_INT}")
        connectivityMgr?.let {
            try {
                it.registerDefaultNetworkCallback(this)
                isRegistered = true
            } catch (e: SecurityException) {
                AppLog.e(TAG, "SecurityException: ", e)
                isRegistered = false
            } catch (e: RuntimeException) {
                AppLog.e(TAG, "RuntimeException: " + e.cause, e)
                isRegistered = false
            }
        }
    }

    /**
     * Resets isRegistered only on success; any failure is logged and leaves the flag as it was.
     */
    private fun unregisterDefaultNetworkCallback() {
        AppLog.d(TAG, "unregisterDefaultNetworkCallback()")
        connectivityMgr?.let {
            try {
                it.unregisterNetworkCallback(this)
                isRegistered = false
            } catch (e: Exception){
                AppLog.e(TAG, "unregisterDefaultNetworkCallback() ", e)
            }
        }
    }

    /**
     * Asks ConnectivityUtils directly, unlike isInternetConnectivityAvailable, which uses the
     * cached flags.
     */
    fun isWifiConnected() : Boolean{
        return connectivityUtils.isWifiConnected()
    }


    /**
     * Example: Wi-Fi lost, VPN flag false, mobile flag true but airplane mode on gives false.
     */
    fun isInternetConnectivityAvailable():Boolean{
        return isWiFiAvailable() || isMobileDataAvailable() || isVpnAvailable()
    }

    private fun isWiFiAvailable():Boolean{
        return wifiAvailable
    }

    private fun isMobileDataAvailable():Boolean{
        // Airplane mode overrides a stale mobile flag that onLost has not yet cleared.
        return mobileDataAvailable && !connectivityUtils.isAirplaneModeOn()
    }

    private fun isVpnAvailable():Boolean{
        return vpnAvailable
    }

    /**
     * Live capabilities are used when readable, and a VPN transport also counts as Wi-Fi here; the
     * handle comparison is used only when capabilities are null.
     */
    private fun isWifi(network: Network) : Boolean{
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(network)
        return networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } ?: ( // fallback, compare network handles
            wifiNetwork?.networkHandle == network.networkHandle
        )
    }

    /**
     * Ethernet counts as mobile data here, so an Ethernet connection sets mobileDataAvailable and
     * is subject to the airplane-mode check.
     */
    private fun isMobileData(network: Network) : Boolean{
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(network)
        return networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } ?: ( // fallback, compare network handles
            mobileDataNetwork?.networkHandle == network.networkHandle
        )
    }

    /**
     * Same handle fallback as isWifi, using the remembered VPN network.
     */
    private fun isVpn(network: Network) : Boolean{
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(network)
        return networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        } ?: ( // fallback, compare network handles
            vpnNetwork?.networkHandle == network.networkHandle
        )
    }
}
