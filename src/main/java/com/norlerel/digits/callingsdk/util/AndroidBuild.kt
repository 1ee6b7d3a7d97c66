package com.norlerel.digits.callingsdk.util

import android.os.Build

/**
 * Helper around the [android.os.Build] object
 */
object AndroidBuild {

    /**
     * @return The user-visible SDK version of the framework.
     */
    val versionSdkInt: Int
        get() = Build.VERSION.SDK_INT

    /**
     * @return The manufacturer of this device.
     */
    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * @return The end-user-visible name for the end product.
     */
    val model: String
        get() = Build.MODEL
}
