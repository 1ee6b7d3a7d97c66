/*
 * Acts as the process-wide singleton that starts and stops the SDK, tracks its network and app
 * states, and answers network questions for the rest of the SDK. init stores the application
 * Context in a static field that the static network helpers read, so init must run before those
 * helpers. getInstance must run before subscribe, because getInstance creates the observer list.
 * networkStateChange and appStateChange store the new value and then call each subscribed observer
 * in subscription order. The static helpers query ConnectivityManager, TelephonyManager and the
 * device's network interfaces to build MavSDKNetworkInfo records and the PANI header text,
 * preferring Wi-Fi over mobile data.
 */
package com.norlerel.sdk.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyLog;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.conn.MavSDKHurlStack;
import com.norlerel.sdk.conn.MavSDKNetworkInfo;
import com.norlerel.sdk.conn.utils.ConnectivityUtils;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.logger.LogManager;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SDKManager implements ISDKManager {

    private static final String TAG = SDKManager.class.getSimpleName();
    /**
     * Returned by getWifiMacAddress when there is no wlan0 interface, when it has no hardware
     * address, or when listing the interfaces throws.
     */
    private static final String WIFI_MAC_ADDRESS_DEFAULT = "00e0ed2237e7";
    /**
     * Used as the cell id in getMobileDataNetworkInfo when a GSM phone reports no cell location.
     */
    private static final String LTE_CELL_ID_DEFAULT = "fffffffffffffffff";
    /**
     * Observers told of state, login and logout changes. The list is created only in getInstance,
     * so subscribe and the notify methods need getInstance to have run first.
     */
    private static List<SdkStateChangeObserver> managers;
    private static SDKManager mInstance = null;
    /**
     * Application Context set by init. It is static, so every static helper below that uses it
     * needs init to have run.
     */
    private static Context mContext = null;
    /**
     * Created once by init and then reused. deInit quits the actor loopers but keeps this
     * reference, so a later init does not build a new SDKHandler.
     */
    private SDKHandler mHandlerThread = null;
    /**
     * Null until controlTracing builds one.
     */
    private LogManager mLogManager = null;

    /**
     * SDK connectivity states, starting at INIT.
     */
    public enum SDK_State {
        INIT, NO_NETWORK, NETWORK_AVAILABLE, CONNECTED
    }

    /**
     * App visibility, as reported through appStateChange.
     */
    public enum App_State {
        FOREGROUND, BACKGROUND
    }

    /**
     * Starts at INIT and changes only through networkStateChange.
     */
    private SDK_State mCurrentSdkState = SDK_State.INIT;
    /**
     * Assumed to be FOREGROUND until appStateChange reports otherwise.
     */
    private App_State mCurrentAppState = App_State.FOREGROUND;

    public static synchronized Context getAppContext() {
        return mContext;
    }

    /**
     * Lazily builds the single instance and, at the same time, the observer list. The method is
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized SDKManager getInstance() {
        if (null == mInstance) {
            mInstance = new SDKManager();
            managers = new ArrayList<>();
        }

        return mInstance;
    }

    /**
     * Stores the Context and fills the version fields only when Configuration has none yet: a
     * nonzero VERSION_CODE or a nonempty VERSION_NAME already set is kept. DEBUG_BUILD is
     * overwritten on every call. A repeated init keeps the existing SDKHandler, and Volley's debug
     * logging is switched off.
     */
    @Override
    public void init(Context context, int versionCode, String versionName, boolean debugBuild) {
        mContext = context;
        if (Configuration.VERSION_CODE == 0) {
            Configuration.VERSION_CODE = versionCode;
        }
        if (android.text.TextUtils.isEmpty(Configuration.VERSION_NAME)) {
            Configuration.VERSION_NAME = versionName;
        }
        Configuration.DEBUG_BUILD = debugBuild;
        if (mHandlerThread == null) {
            mHandlerThread = new SDKHandler();
        }
        VolleyLog.DEBUG = false;
    }

    /**
     * Builds a new LogManager from these settings on every call and replaces the current one. The
     * sizes are passed through unchanged.
     */
    @Override
    public void controlTracing(boolean enableAndroidPipeLog, String logFilePath,
                               int fileSize, int maxBackupSize, boolean debugLogOn) {
        mLogManager = setLoggerConfigurable(enableAndroidPipeLog, logFilePath, fileSize, maxBackupSize, debugLogOn);
    }

    /**
     * Calls quitSafely on the Looper of each actor thread that exists and is alive, so messages
     * already due are handled before the thread stops. Null or dead actors are skipped.
     */
    @Override
    public void deInit() {
        if (null != mHandlerThread) {
            if (null != mHandlerThread.getConfigActor() && mHandlerThread.getConfigActor().isAlive()) {
                mHandlerThread.getConfigActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getCallActor() && mHandlerThread.getCallActor().isAlive()) {
                mHandlerThread.getCallActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getRegActor() && mHandlerThread.getRegActor().isAlive()) {
                mHandlerThread.getRegActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getMsgActor() && mHandlerThread.getMsgActor().isAlive()) {
                mHandlerThread.getMsgActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getTimerActor() && mHandlerThread.getTimerActor().isAlive()) {
                mHandlerThread.getTimerActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getLogActor() && mHandlerThread.getLogActor().isAlive()) {
                mHandlerThread.getLogActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getMediaActor() && mHandlerThread.getMediaActor().isAlive()) {
                mHandlerThread.getMediaActor().getLooper().quitSafely();
            }
            if (null != mHandlerThread.getPRXActor() && mHandlerThread.getPRXActor().isAlive()) {
                mHandlerThread.getPRXActor().getLooper().quitSafely();
            }
        }
    }

    /**
     * Adds an observer once. A second subscribe of an instance that contains already finds, by
     * equals, is ignored.
     */
    public void subscribe(SdkStateChangeObserver instance) {
        if (managers.contains(instance)) {
            // Already exists
        } else {
            managers.add(instance);
        }
    }

    public SDK_State getState() {
        return mCurrentSdkState;
    }

    public App_State getAppState() {
        return mCurrentAppState;
    }

    /**
     * Stores the state before notifying, so an observer that calls getState during update sees the
     * new value.
     */
    public void networkStateChange(SDK_State state, Account account) {
        this.mCurrentSdkState = state;
        notifyManagers(state, account);
    }

    /**
     * Stores the app state before notifying, so observers reading getAppState see the new value.
     */
    public void appStateChange(App_State state, Account account) {
        this.mCurrentAppState = state;
        onAppStateChange(state, account);
    }

    /**
     * Unlike the state notifiers, this loop catches no exception. One failing observer stops the
     * loop, and the exception reaches the caller.
     */
    public void onLogout(SDKHandler.Module module, Account account, boolean isLogout) {
        for (SdkStateChangeObserver observer : managers) {
            observer.onLogout(module, account, isLogout);
        }
    }

    /**
     * As in onLogout, an exception from an observer stops the loop and propagates.
     */
    public void onLogin(SDKHandler.Module module, Account account) {
        for (SdkStateChangeObserver observer : managers) {
            observer.onLogin(module, account);
        }
    }

    /**
     * The try wraps the whole loop. An exception from one observer is logged, and the observers
     * after it are not called for this change.
     */
    private void notifyManagers(SDK_State state, Account account) {
        try {
            for (SdkStateChangeObserver observer : managers) {
                observer.update(state, account);
            }
        } catch (Exception e) {
            Log.w(TAG, "notifyManagers :: Something went wrong == ", e);
        }
    }

    /**
     * Same pattern as notifyManagers: one throwing observer ends the loop for this change.
     */
    private void onAppStateChange(App_State state, Account account) {
        try {
            for (SdkStateChangeObserver observer : managers) {
                observer.onAppStateChange(state, account);
            }
        } catch (Exception e) {
            Log.w(TAG, "onAppStateChange :: SDK not initialized == ", e);
        }
    }

    /**
     * Lists each address on interfaces that are up and not loopback, skipping loopback, link-local
     * and wildcard addresses. Each address is probed with isReachable, which can block for up to
     * one second, so the call's time grows with the number of addresses. If the enumeration
     * throws, the entries gathered so far are returned.
     */
    public static ArrayList<MavSDKNetworkInfo> getNetworkInterfaces() {
        ArrayList<MavSDKNetworkInfo> mavSDKNetworkInfoList = new ArrayList<>();
        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                 enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress()) {
                        continue;
                    }
                    final MavSDKNetworkInfo mavSDKNetworkInfo = new MavSDKNetworkInfo();
                    mavSDKNetworkInfo.networkType = networkInterface.getName();
                    mavSDKNetworkInfo.networkAddress = address.getHostAddress();
                    if (address instanceof Inet6Address) {
                        mavSDKNetworkInfo.ipType = "IPv6";
                        // If address is ipv6 and contains character % remove that

                        if (!android.text.TextUtils.isEmpty(mavSDKNetworkInfo.networkAddress) &&
                                mavSDKNetworkInfo.networkAddress.contains("%")) {
                            // Strips the numeric zone suffix. For example, host address
                            // "2001:db8::1%3" with scope id 3 becomes "2001:db8::1"; a zero scope
                            // id leaves the text unchanged.
                            int scopeId = ((Inet6Address) address).getScopeId();
                            if (scopeId != 0) {
                                mavSDKNetworkInfo.networkAddress =
                                        mavSDKNetworkInfo.networkAddress.replace("%" + scopeId, "");
                            }
                        }
                    } else {
                        mavSDKNetworkInfo.ipType = "IPv4";
                    }

                    // A failed probe is recorded as not connected instead of dropping the address,
                    // so the entry is still listed.
                    try {
                        // Check with indicative 1 sec timeout
                        mavSDKNetworkInfo.isConnected = address.isReachable(1000);
                    } catch (IOException e) {
                        Log.w(TAG, "getNetworkInterfaces Address not reachable :: " +
                                "networkAddress == " + mavSDKNetworkInfo.networkAddress +
                                " :: networkType == " + mavSDKNetworkInfo.networkType +
                                " :: ipType == " + mavSDKNetworkInfo.ipType +
                                " :: isConnected == " + mavSDKNetworkInfo.isConnected, e);
                        // Not reachable over this interface
                        mavSDKNetworkInfo.isConnected = false;
                    }

                    mavSDKNetworkInfoList.add(mavSDKNetworkInfo);

                    Log.d(TAG, "NetworkInterface[" + mavSDKNetworkInfoList.size() + "]" +
                            " :: networkAddress == " + mavSDKNetworkInfo.networkAddress +
                            " :: networkType == " + mavSDKNetworkInfo.networkType +
                            " :: ipType == " + mavSDKNetworkInfo.ipType +
                            " :: isConnected == " + mavSDKNetworkInfo.isConnected);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetworkInterfaces :: Something went wrong ", e);
        }

        return mavSDKNetworkInfoList;
    }

    /**
     * True only when an active network reports connected and a ping of
     * Configuration.ICMP_PING_HOST succeeds, using https or http according to Configuration.HTTPS.
     * The && chain short-circuits, so no ping is sent without a connected network. Any exception,
     * including one from a null Context before init, yields false.
     */
    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            final ConnectivityManager connectivityManager =
                    ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            boolean isNetworkAvailable = (
                    (activeNetworkInfo != null) &&
                            activeNetworkInfo.isConnected() &&
                            MavSDKHurlStack.pingHost(((Configuration.HTTPS) ?
                                    "https://" : "http://") +
                                    Configuration.ICMP_PING_HOST));

            if (isNetworkAvailable) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception ex) {
            Log.w(TAG, "isNetworkAvailable :: Something went wrong == ", ex);
        }

        return result;
    }

    /**
     * Classifies the active network. It returns "CMWIFI" for Wi-Fi transport when a SIM also has
     * mobile data enabled, and "CMONLY" for cellular transport. Otherwise it returns "WIFIONLY",
     * which is also the answer when there is no active network or no capabilities. Nothing here
     * catches exceptions, so init must have set the Context.
     */
    public static String getCurrentNetworkString() {
        String result = "WIFIONLY";

        // GET ACTIVE NETWORK
        final ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();

        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities == null) {
                return result;
            }
            Log.v(TAG, "NetworkCapabilities == " + networkCapabilities.toString());
            // Checked first, so Wi-Fi with mobile data enabled wins over the plain cellular case.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                    isMobileNetworkAvailable(mContext)) {
                result = "CMWIFI";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                result = "CMONLY";
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                // Wifi is already set as default
            }
        }

        return result;
    }

    /**
     * Walks the active subscriptions and decides on the first one whose per-subscription
     * TelephonyManager reports a nonempty operator. It returns true only if the global
     * Settings.Secure "mobile_data" value is 1, with a missing value counting as 0. Below API 24
     * the first subscription returns false. No subscriptions, or an exception such as a missing
     * permission, also give false.
     */
    private static boolean isMobileNetworkAvailable(Context context) {
        boolean result = false;
        try {
            // Get active subscription information
            SubscriptionManager subscriptionManager = (SubscriptionManager)
                    context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            List<SubscriptionInfo> subscriptionInfoList =
                    subscriptionManager.getActiveSubscriptionInfoList();

            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if ((null != subscriptionInfoList) && (subscriptionInfoList.size() > 0)) {
                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        TelephonyManager tm2 =
                                tm.createForSubscriptionId(subscriptionInfo.getSubscriptionId());
                        if ((null != tm2) && !android.text.TextUtils.isEmpty(tm2.getNetworkOperator())) {
                            int mobileEnableFlag =
                                    Settings.Secure.getInt(context.getContentResolver(),
                                            "mobile_data", 0);
                            return mobileEnableFlag == 1;
                        }
                    } else {
                        // Per-subscription TelephonyManager needs API 24
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isMobileNetworkAvailable :: Something went wrong == ", e);
        }

        return result;
    }

    /**
     * Queries both networks on every call and prefers Wi-Fi over mobile data. When neither is
     * connected it returns a fresh, unconnected MavSDKNetworkInfo rather than null.
     */
    public static MavSDKNetworkInfo getMavSDKNetworkInfo() {
        MavSDKNetworkInfo result;
        final MavSDKNetworkInfo mobileDataNetworkInfo = getMobileDataNetworkInfo(mContext);
        final MavSDKNetworkInfo wifiNetworkInfo = getWifiNetworkInfo(mContext);
        if (wifiNetworkInfo.isConnected) {
            result = wifiNetworkInfo;
        } else if (mobileDataNetworkInfo.isConnected) {
            result = mobileDataNetworkInfo;
        } else {
            result = new MavSDKNetworkInfo();
        }

        return result;
    }

    /**
     * On Wi-Fi the header is the Wi-Fi prefix followed by the hex MAC, for example "IEEE-802.11;
     * i-wlan-node-id=" plus "021a3b4c5d6e". Otherwise it takes the mobile-data path, which can
     * return null.
     */
    public static String getPANIHeader() {
        String panii = null;
        MavSDKNetworkInfo wifiInfo = getWifiNetworkInfo(mContext);
        if (wifiInfo != null && wifiInfo.isConnected) {
            Log.i(TAG, "getPANIHeader Wifi connected");
            panii = wifiInfo.networkType + wifiInfo.networkAddress;
        } else {
            Log.i(TAG, "getPANIHeader mobile network connected");
            panii = getPANIHeaderMobileData();
        }
        return panii;
    }

    /**
     * Builds the header only when the active network is connected mobile data and a
     * TelephonyManager exists. In every other case it returns null.
     */
    public static String getPANIHeaderMobileData() {
        String paniiValue = null;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo() : null;

        if (activeNetwork != null &&
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE &&
                activeNetwork.isConnected()) {

            TelephonyManager telephony =
                    (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                Log.i(TAG, "getPANIHeaderMobile mobile data connected.");
                paniiValue = getPANIHeaderMobileData(telephony);
            }
        }
        return paniiValue;
    }

    /**
     * Takes the first registered cell from getAllCellInfo, which is read only when coarse location
     * permission is granted. ConnectivityUtils turns that cell and the network operator into a
     * string that must parse as a decimal long, using the Android 11 variant from API level R on.
     * The number is rewritten in hex: "4096" becomes "1000", giving "3GPP-E-UTRAN;
     * utran-cell-id-3gpp=1000". No permission, no registered cell, an empty result or a
     * non-numeric one all return null.
     */
    private static String getPANIHeaderMobileData(TelephonyManager telephony) {
        String plmnCellId = null;
        List<CellInfo> info = null;
        if (ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            info = telephony.getAllCellInfo();
        }

        if (info != null && info.size() > 0) {
            Log.i(TAG, "[getPANIHeader] " + info);
            for (CellInfo infoObject : info) {
                if (infoObject.isRegistered()) {
                    // Use this object now.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                        plmnCellId =
                                ConnectivityUtils.getPANIHeaderAndroid11(infoObject,
                                        telephony.getNetworkOperator());
                    } else {
                        plmnCellId =
                                ConnectivityUtils.getPANIHeader(infoObject,
                                        telephony.getNetworkOperator());
                    }
                    // Only the first registered cell is used; later cells are not examined.
                    break;
                }
            }
        }

        Log.i(TAG, "getPANIHeader PLMN & CellId: " + plmnCellId);
        if (!android.text.TextUtils.isEmpty(plmnCellId)) {
            try {
                //
                // Convert CellId into Hex value
                //
                String cellID = Long.toHexString(Long.valueOf(Long.parseLong(plmnCellId)));
                Log.i(TAG, "getPANIHeader PLMN& CellId [Hex encoded]: " + cellID);

                String paniiValue = "3GPP-E-UTRAN; utran-cell-id-3gpp=" + cellID;
                return paniiValue;
            } catch (Exception e) {
                Log.e(TAG, "getPANIHeader exception " + e);
            }
        }

        return null;
    }

    /**
     * Marks the info connected whenever the active network is connected mobile data, even if the
     * cell id cannot be read. On GSM the address is the cell id, or LTE_CELL_ID_DEFAULT when there
     * is no location. On CDMA it is the base station id, or null without a location. Other phone
     * types, or a missing coarse location permission, leave it null. An exception inside the try
     * keeps whatever was filled in so far; the first getSystemService call sits outside the try
     * and needs a non-null Context.
     */
    public static MavSDKNetworkInfo getMobileDataNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        MavSDKNetworkInfo networkInfo = new MavSDKNetworkInfo();

        try {
            NetworkInfo activeNetwork =
                    connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            if (activeNetwork != null &&
                    activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE &&
                    activeNetwork.isConnected()) {
                networkInfo.isConnected = true;
                // As with the Wi-Fi record, the header prefix is kept in networkType, with the
                // cell id in networkAddress.
                networkInfo.networkType = "3GPP-E-UTRAN; utran-cell-id-3gpp=";

                TelephonyManager telephony =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephony != null) {
                    boolean hasPermission;
                    if (ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        hasPermission = true;
                    } else {
                        hasPermission = false;
                    }

                    if (hasPermission) {
                        int phoneType = telephony.getPhoneType();
                        switch (phoneType) {
                            case TelephonyManager.PHONE_TYPE_GSM:
                                GsmCellLocation gsmCellLocation =
                                        (GsmCellLocation) telephony.getCellLocation();
                                if (gsmCellLocation != null) {
                                    // return cell id
                                    networkInfo.networkAddress =
                                            String.valueOf(gsmCellLocation.getCid());
                                } else {
                                    // use default cell id
                                    networkInfo.networkAddress = LTE_CELL_ID_DEFAULT;
                                }
                                break;

                            case TelephonyManager.PHONE_TYPE_CDMA:
                                CdmaCellLocation cdmaCellLocation =
                                        (CdmaCellLocation) telephony.getCellLocation();
                                if (cdmaCellLocation != null) {
                                    // return cell id
                                    networkInfo.networkAddress =
                                            String.valueOf(cdmaCellLocation.getBaseStationId());
                                }
                                break;

                            case TelephonyManager.PHONE_TYPE_NONE:
                            case TelephonyManager.PHONE_TYPE_SIP:
                                Log.w(TAG, "getMobileDataNetworkInfo :: " +
                                        "phoneType == " + phoneType);
                                break;

                            default:
                                break;
                        }
                    }
                }
            } else {
                networkInfo.isConnected = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "getMobileDataNetworkInfo :: Something went wrong == ", e);
        }

        return networkInfo;
    }

    /**
     * Scans every NetworkInfo and returns on the first Wi-Fi entry that is connected or still
     * connecting, so a connecting network counts as connected here. That record gets the Wi-Fi
     * header prefix and the wlan0 MAC. With no match, the result is an unconnected record with a
     * null type and address.
     */
    public static MavSDKNetworkInfo getWifiNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        MavSDKNetworkInfo sdkNetworkInfo = new MavSDKNetworkInfo();

        NetworkInfo[] allNetworkInfo =
                (connectivityManager != null) ?
                        connectivityManager.getAllNetworkInfo() : new NetworkInfo[0];

        boolean result = false;

        if (allNetworkInfo != null) {
            for (NetworkInfo networkInfo : allNetworkInfo) {
                if ((networkInfo != null) &&
                        (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) &&
                        networkInfo.isConnectedOrConnecting()) {
                    sdkNetworkInfo.isConnected = true;
                    result = true;

                    sdkNetworkInfo.networkType = "IEEE-802.11; i-wlan-node-id=";
                    sdkNetworkInfo.networkAddress = getWifiMacAddress();
                    return sdkNetworkInfo;
                }
            }
        }

        if (!result) {
            sdkNetworkInfo.isConnected = false;
        }

        return sdkNetworkInfo;
    }

    /**
     * Get Wi-Fi connected network interface mac address.
     *
     * @return mac address
     */
    public static String getWifiMacAddress() {
        // Writes each hardware-address byte as two lowercase hex digits with no separators, so
        // bytes 0x02, 0x1A, 0x3B give "021a3b". Only the interface named wlan0, in any case, is
        // read. A missing address or any exception leaves the default.
        String result = WIFI_MAC_ADDRESS_DEFAULT;

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return result;
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02x", b));
                    }

                    result = res1.toString();
                    break;
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Null until init has run.
     */
    public SDKHandler getHandlerThread() {
        return mHandlerThread;
    }

    private LogManager setLogger(int debugFlag) {
        return new LogManager(debugFlag);
    }

    private LogManager setLoggerConfigurable(boolean enableAndroidPipeLog, String logFilePath,
                                             int maxFileSize, int maxBackupFileSize,
                                             boolean enableLogOverConsole) {
        return new LogManager(enableAndroidPipeLog, logFilePath, maxFileSize,
                maxBackupFileSize, enableLogOverConsole);
    }

    /**
     * Null until controlTracing has run.
     */
    public LogManager getLogger() {
        return mLogManager;
    }

}
