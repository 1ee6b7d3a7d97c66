/*
 * Wraps the ConnectivityManager taken from a Context and answers connectivity questions for the
 * SDK. getInstance creates one shared object lazily and keeps it in a static field, which
 * onDestroy clears so that the next getInstance builds a new one. The instance checks whether the
 * active network has a usable transport and registers or unregisters callbacks against one fixed
 * network request built in the constructor. Static helpers read this app's package info to test
 * the system flag. isDatEnriched parses the string returned by JsonUtils.getJwtToken and looks for
 * a network.msisdn entry.
 */
package com.valsaro.commonssdk.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to get network status
 */
public class NetworkUtils {

    /**
     * Shared by getInstance and onDestroy; while it is null, the next getInstance call creates a
     * fresh instance from whatever context it is given.
     */
    public static NetworkUtils sharedInstance;
    /**
     * Adding several transport types lets a network with any one of cellular, Wi-Fi or VPN match.
     * Ethernet is not in this request, although isNetworkAvailable does accept Ethernet.
     */
    public final NetworkRequest networkRequest;
    /**
     * isNetworkAvailable checks this for null before use and returns false when it is null.
     */
    public ConnectivityManager connectivityManager;

    public NetworkUtils(Context context) {
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .build();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The context is used
     * only on that first call; later calls ignore their argument and return the stored object.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new NetworkUtils(context);
        }
        return sharedInstance;
    }


    /**
     * Returns null, after logging, when the package manager cannot find this app's own package
     * name.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AsdkLog.e(e);
        }
        return info;
    }

    /**
     * Tests the FLAG_SYSTEM bit in the flags mask. Any flags value with that bit set gives true,
     * whatever other bits are set. A null package info or application info gives false.
     */
    public static boolean isApplicationSystem(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null != packageInfo) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (null != applicationInfo && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input returns false without decoding. Otherwise it returns true only when the
     * decoded text parses as an object whose "network" member is itself an object containing an
     * "msisdn" key; the key's value is not checked. A parse failure, or a "network" member that is
     * not an object, throws JSONException, which is logged and yields false.
     */
    public boolean isDatEnriched(String deviceAttestationToken) throws ASDKException {
        if (deviceAttestationToken != null && !deviceAttestationToken.isEmpty()) {
            JsonUtils jsonUtils = new JsonUtils();
            String dat = jsonUtils.getJwtToken(deviceAttestationToken);
            try {
                JSONObject jsonObj = new JSONObject(dat);
                if (jsonObj.has("network")) {
                    JSONObject networkObject = jsonObj.getJSONObject("network");
                    if (networkObject.has("msisdn")) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                AsdkLog.e(e);
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * On API 23 and later, a null capabilities object (for example when there is no active
     * network) returns false. Having one of the four transports is enough; internet validation is
     * not checked. Older APIs use the deprecated NetworkInfo connected state instead.
     */
    public boolean isNetworkAvailable() {
        AsdkLog.v("isNetworkAvailable");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (connectivityManager != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return false;
    }

    /**
     * Only drops the static reference. Callbacks registered through this object stay registered,
     * and existing holders can keep using it.
     */
    public void onDestroy() {
        sharedInstance = null;
    }

    public void registerNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        AsdkLog.v("registerNetworkCallback");
        // The callback fires for networks matching networkRequest, so Ethernet-only changes are
        // not reported.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        AsdkLog.v("unregisterNetworkCallback");
        try {
            // The platform throws IllegalArgumentException for a callback that is not currently
            // registered. Swallowing it makes a repeated or unmatched unregister a no-op.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
