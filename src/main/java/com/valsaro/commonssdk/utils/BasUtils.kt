package com.valsaro.commonssdk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.os.Build
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider

/**
 * What biometrics the device offers for biometric sign-in.
 */
object BasUtils {

    enum class BiometryType {
        FingerPrint,
        FaceId
    }

    /** The device has a fingerprint or face sensor. */
    @JvmStatic
    fun isBioCapabale(context: Context): Boolean = hasFingerprint(context) || hasFace(context)

    @JvmStatic
    fun isBioCapabale(): Boolean = isBioCapabale(AsdkContextProvider.getContext())

    /** A biometric is enrolled and can be used now. */
    @JvmStatic
    fun isBioEnrolled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        val manager = context.getSystemService(BiometricManager::class.java) ?: return false
        return manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    }

    @JvmStatic
    fun isBioEnrolled(): Boolean = isBioEnrolled(AsdkContextProvider.getContext())

    @JvmStatic
    fun isBiometricAvailable(): Boolean = isBioCapabale() && isBioEnrolled()

    /** The sensor to offer: the fingerprint when there is one, else the face. */
    @JvmStatic
    fun getBiometricTypePreferred(context: Context): BiometryType =
        if (hasFingerprint(context) || !hasFace(context)) BiometryType.FingerPrint else BiometryType.FaceId

    @JvmStatic
    fun getBiometricTypePreferred(): BiometryType = getBiometricTypePreferred(AsdkContextProvider.getContext())

    @JvmStatic
    fun getPreferredBioMetricType(context: Context): String = getBiometricTypePreferred(context).name

    /** The name of the sensor to offer, as sent to the servers. */
    @JvmStatic
    fun getBioMetricType(context: Context): String = getBiometricTypePreferred(context).toString()

    @JvmStatic
    fun getBioMetricType(): String = getBioMetricType(AsdkContextProvider.getContext())

    private fun hasFingerprint(context: Context) =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)

    private fun hasFace(context: Context) =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
}
