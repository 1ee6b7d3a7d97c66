/*
 * Answers connectivity questions from the NetworkCapabilities of the active network, using a
 * ConnectivityManager that initialize must store first; until then the capability checks find no
 * manager and return false or -1. Mobile data counts cellular or ethernet, Wi-Fi counts Wi-Fi or
 * VPN and on newer releases also needs a validated internet connection, and
 * isInternetConnectivityAvailable is true when any of the three transport checks is. Airplane mode
 * is read from global settings, and the bearer method reports cellular or Wi-Fi transport.
 */
package com.valsaro.digits.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valsaro.digits.system.UCCMainApp;

@SuppressWarnings("deprecation")
public class ConnectivityUtils {
    private static final String TAG = "ConnectivityUtils";
    /**
     * Shared by all static methods; null until initialize runs, and replaced whenever initialize
     * is called again.
     */
    static ConnectivityManager mConnMgr;
    public static final String MOBILE_NETWORK_INFO = "3GPP-E-UTRAN;utran-cell-id-3gpp=fffffffffffffffff";
    public static final String WIFI_NETWORK_INFO = "IEEE-802.11;i-wlan-node-id=00e0ed2237e7";

    /**
     * The context only supplies the system service; call this before any of the network checks, or
     * they report no connection.
     */
    public static void initialize(final Context context) {
        mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return mConnMgr;
    }

    public static boolean isMobileDataConnected() {
        NetworkCapabilities networkCapabilities = null;
        boolean isMobileData = false;

        if (null != getConnectivityManager()) {
            networkCapabilities = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
        }

        if (null == networkCapabilities) {
            FileLogUtils.d(TAG, "isMobileDataConnected: no active network found");
        } else {
            // Ethernet is also reported as mobile data, so a wired device returns true here.
            isMobileData = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            if (!isMobileData) {
                isMobileData = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
        }
        FileLogUtils.i(TAG, "isMobileDataConnected type: " + isMobileData);
        return isMobileData;
    }

    public static boolean isWifiConnected() {
        NetworkCapabilities networkCapabilities = null;
        boolean isWifi = false;
        if (null != getConnectivityManager()) {
            networkCapabilities = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
        }

        if (null == networkCapabilities) {
            FileLogUtils.d(TAG, "isWifiConnected: no active network found");
        } else {
            // A VPN counts as Wi-Fi here, so the same active network can make both this and
            // isVPNConnected return true.
            isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            if (!isWifi) {
                isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
            // SDK_INT greater than M means API 24 and up; there a Wi-Fi or VPN network lacking
            // either the internet or the validated capability returns false.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && isWifi) {
                isWifi = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        FileLogUtils.i(TAG, "isWifiConnected type: " + isWifi);
        return isWifi;
    }

    public static boolean isVPNConnected() {
        NetworkCapabilities networkCapabilities = null;
        boolean isVpn = false;

        if (null != getConnectivityManager()) {
            networkCapabilities = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
        }
        if (null == networkCapabilities) {
            FileLogUtils.d(TAG, "isVPNConnected: no active network found");
        } else {
            isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        FileLogUtils.i(TAG, "isVPNConnected type: " + isVpn);
        return isVpn;
    }

    public static boolean isInternetConnectivityAvailable() {
        // Evaluated left to right with short-circuiting, so once one check is true the later
        // checks and their log lines are skipped.
        if (isMobileDataConnected() || isWifiConnected() || isVPNConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isAirplaneModeOn() {
        // A missing setting defaults to 0, which reads as off.
        return Settings.Global.getInt(UCCMainApp.getInstance().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * This api is to check if emergency calls need to route thru native FW path or not
     *
     * @return
     * @param context
     */
    public static boolean isEmergencyNumberRoutingToNative(Context context) {
        // Starts true and becomes false only when no TelephonyManager is available; nothing else
        // about the device is checked.
        boolean ret = true;
        TelephonyManager telMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMan == null) {
            ret = false;
            FileLogUtils.d(TAG, "isEmergencyNumberRoutingToNative: no telMan - " + ret);
            return ret;
        }

        FileLogUtils.d(TAG, "isEmergencyNumberRoutingToNative: " + ret);
        return ret;
    }

    public static int getCurrentNetworkBearer() {
		// Stays -1 when there is no active network or its transport is neither cellular nor Wi-Fi,
		// e.g. ethernet only.
		int nwCapID = -1;
        NetworkCapabilities networkCapabilities = null;
        if (null != getConnectivityManager()) {
            networkCapabilities = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
        }

        if (null != networkCapabilities) {
            // Cellular is tested first, so a network reporting both transports returns
            // TRANSPORT_CELLULAR.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                nwCapID = NetworkCapabilities.TRANSPORT_CELLULAR;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                nwCapID = NetworkCapabilities.TRANSPORT_WIFI;
            }
        }
        return nwCapID;
    }
}
