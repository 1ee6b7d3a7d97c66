/*
 * Fetches the access point configuration by passing the system Wi-Fi manager to a reflection
 * helper, returning its nullable result.
 */
package com.valsaro.pr.androidcommon.system

import android.content.Context
import android.net.wifi.WifiConfiguration

import com.valsaro.pr.androidcommon.system.reflection.TmoCommonReflection

object TmoWifiManager {
    /**
     * Static, so Java callers skip INSTANCE.
     */
    @JvmStatic
    @Deprecated("android.net.wifi.WifiConfiguration is deprecated")
    fun getWifiApConfiguration(context: Context): WifiConfiguration? =
        TmoCommonReflection.getWifiApConfiguration(SystemService.getWiFiManager(context))
}
