/*
 * Answers network and telephony questions for the app from the system connectivity and telephony
 * services, and opens an SMS composer. Each network check reads the capabilities of the active
 * network, and isInternetConnectivityAvailable combines them. The emergency checks decide whether
 * the device's own telephony can carry an emergency call or message. They walk through airplane
 * mode, service state, cell info and network operator in turn, limited by which location and
 * phone-state permissions are granted.
 */
package com.norlerel.digits.digits3x.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.ServiceState
import android.telephony.TelephonyManager

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.permission.PermissionUtils
import com.norlerel.digits.settingssdk.util.PersistenceManager

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * A null connectivity manager makes every network check return false and getActiveNetwork return
 * null.
 */
class ConnectivityUtils @Inject constructor(
    @ApplicationContext private val context: Context,
    private val connectivityMgr: ConnectivityManager?,
    private val persistenceManager: PersistenceManager
) {

    companion object {
        private const val TAG = "ConnectivityUtils"
    }

    /**
     * Ethernet counts here as well as cellular. Either one is reported false while airplane mode
     * is on, and the result is also false when there is no active network.
     */
    fun isMobileDataConnected(): Boolean {
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(connectivityMgr.activeNetwork)
        if (networkCapabilities != null) {
            val isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            AppLog.d(TAG, "isMobileDataConnected() isAirplaneModeOn() == ${isAirplaneModeOn()}")
            val isCellularAndNotInAirplaneMode = isCellular && !isAirplaneModeOn()
            AppLog.d(TAG, "isMobileDataConnected() $isCellularAndNotInAirplaneMode")
            return isCellularAndNotInAirplaneMode
        }
        AppLog.d(TAG, "isMobileDataConnected(): false")
        return false
    }

    fun isWifiConnected(): Boolean {
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(connectivityMgr.activeNetwork)
        if (networkCapabilities != null) {
            // VPN transport counts as Wi-Fi here, but only when the network also declares internet
            // capability.
            val isWifi =  networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            val isWifiWithInternet =
                if (isWifi) networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) else isWifi
            AppLog.d(TAG, "isWifiConnected() $isWifiWithInternet")
            return isWifiWithInternet
        }
        AppLog.d(TAG, "isWifiConnected(): false")
        return false
    }

    fun isVPNConnected(): Boolean {
        val networkCapabilities = connectivityMgr?.getNetworkCapabilities(connectivityMgr.activeNetwork)
        if (networkCapabilities != null) {
            // Unlike the Wi-Fi check, no internet capability is required.
            val isVPN = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            AppLog.d(TAG, "isVPNConnected() $isVPN")
            return isVPN
        }
        AppLog.d(TAG, "isVPNConnected(): false")
        return false
    }

    /**
     * Checks run in order and stop at the first true; a VPN network without internet capability
     * still counts through the last check.
     */
    fun isInternetConnectivityAvailable(): Boolean =
        isMobileDataConnected() || isWifiConnected() || isVPNConnected()

    /**
     * An unset airplane-mode setting reads as 0, meaning off.
     */
    fun isAirplaneModeOn(): Boolean = Settings.Global.getInt(
        context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0
    ) != 0

    fun getActiveNetwork() = connectivityMgr?.activeNetwork

    /**
     * Checks go from cheapest to most specific: no telephony gives false, airplane mode gives
     * true, and then a known service state decides when phone-state and coarse-location
     * permissions are held. Otherwise, fine-location permission makes the presence of any cell
     * info the answer, and only without that permission does a non-blank network operator give
     * true.
     */
    fun canRouteEmergencyCallToNative(): Boolean {

        AppLog.d(TAG, "canRouteEmergencyCallToNative()")

        if (!Utils.hasTelephony(context)) {
            AppLog.d(TAG, "canRouteEmergencyCallToNative() Device does not support voice calls. Returning false")
            return false
        }

        if(isAirplaneModeOn()) {
            AppLog.d(TAG, "canRouteEmergencyCallToNative() Airplane mode is on. Returning true")
            return true
        }

        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) &&
                PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AppLog.d(TAG, "canRouteEmergencyCallToNative() SDK_INT = ${Build.VERSION.SDK_INT}, " +
                    "App has permissions READ_PHONE_STATE and ACCESS_COARSE_LOCATION, " +
                    "serviceState = ${serviceStateToString(tm.serviceState)}")
            // An unknown service state falls through to the next checks
            tm.serviceState?.state?.let { state ->
                return when (state) {
                    // The return inside let leaves the whole method, so a known state that is not
                    // listed, such as out of service, ends the check with false.
                    ServiceState.STATE_IN_SERVICE,
                    ServiceState.STATE_POWER_OFF,            // if in airplane mode then also true
                    ServiceState.STATE_EMERGENCY_ONLY -> true
                    else -> false
                }
            }
        }

        // Also reached when phone-state or coarse-location permission is missing; its answer is
        // final, so the operator fallback runs only without fine location.
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLog.d(TAG, "canRouteEmergencyCallToNative() App has permission ACCESS_FINE_LOCATION, " +
                    "allCellInfo.size = ${tm.allCellInfo?.size ?: 0}")
            return tm.allCellInfo != null && tm.allCellInfo.size > 0
        }

        // Fall back to the network operator
        AppLog.d(TAG, "canRouteEmergencyCallToNative() networkOperator=${tm.networkOperator}")
        if (tm.networkOperator != null && !tm.networkOperator.isBlank()) {
            AppLog.d(TAG, "canRouteEmergencyCallToNative() networkOperator is not blank. Returning true")
            return true
        }
        AppLog.d(TAG, "canRouteEmergencyCallToNative() Returning false")
        return false
    }

    /**
     * Used only to make log messages readable.
     */
    private fun serviceStateToString(serviceState: ServiceState?): String {
        return when (serviceState?.state) {
            null -> "null"
            ServiceState.STATE_EMERGENCY_ONLY -> "STATE_EMERGENCY_ONLY"
            ServiceState.STATE_IN_SERVICE -> "STATE_IN_SERVICE"
            ServiceState.STATE_POWER_OFF -> "STATE_POWER_OFF"
            ServiceState.STATE_OUT_OF_SERVICE -> "STATE_OUT_OF_SERVICE"
            ServiceState.UNKNOWN_ID -> "UNKNOWN_ID"
            else -> "unknown"
        }
    }

    /**
     * Any SIM state other than absent, including unknown, passes; the call check is skipped when
     * the SIM is absent.
     */
    fun checkSimSupportAndRouteEmergencyMessageToNative(): Boolean {
        AppLog.d(TAG, "checkSimSupportAndRouteEmergencyMessageToNative)")
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return (tm.simState != TelephonyManager.SIM_STATE_ABSENT) && canRouteEmergencyCallToNative()
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity; if no
     * app handles sms: intents, startActivity throws ActivityNotFoundException to the caller.
     */
    fun sendSMS(phoneNumber: String) {
        AppLog.d(TAG, "sendSMS )")
        val sendIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", phoneNumber, null))
        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(sendIntent)
    }
}
