package com.valsaro.commonssdk.utils

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * What the SDK tells its servers about the device.
 */
object DeviceUtils {

    private const val DEVICE_ID_URN = "urn:gsma:imei:"

    /** The app's version name, empty when unknown. */
    @JvmStatic
    val appVersion: String
        get() = try {
            val context = AsdkContextProvider.getContext()
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            AsdkLog.e(e)
            ""
        }

    /**
     * The device id sent in the x-device-id header: "urn:gsma:imei:" and the Android id, in
     * Base64 without line breaks.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceIdEncrypted(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return Base64.encodeToString((DEVICE_ID_URN + androidId).toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
    }

    @JvmStatic
    fun getDeviceIdEncrypted(): String = getDeviceIdEncrypted(AsdkContextProvider.getContext())

    /** The device part of a request body. */
    @JvmStatic
    fun buildDeviceJson(context: Context): JSONObject = JSONObject().apply {
        put("device_id", getDeviceIdEncrypted(context))
        put("os", "Android")
        put("os_version", Build.VERSION.RELEASE)
        put("model", Build.MODEL)
        put("manufacturer", Build.MANUFACTURER)
        put("sdk_version", RunTimeVariables.getInstance().sdkVersion)
    }

    @JvmStatic
    fun isPushNotificationEnabled(context: Context): Boolean =
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()

    @JvmStatic
    fun isPushNotificationEnabled(): Boolean = isPushNotificationEnabled(AsdkContextProvider.getContext())

    /** Whether this app holds carrier privileges on the current SIM. */
    @JvmStatic
    fun hasCarrierPrivileges(): Boolean {
        val telephonyManager = AsdkContextProvider.getContext()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return false
        return telephonyManager.hasCarrierPrivileges()
    }
}
