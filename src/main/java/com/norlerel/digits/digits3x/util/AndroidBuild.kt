/*
 * Wraps the platform Build values for SDK level, manufacturer and model, which are read afresh on
 * each access.
 */
package com.norlerel.digits.digits3x.util

import android.os.Build

object AndroidBuild {

    val versionSdkInt: Int
        get() = Build.VERSION.SDK_INT

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

}
