/*
 * Holds one serializable email entry. toString delegates to toMaskedString with dontMask set to
 * true, while direct calls to toMaskedString default it to false.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class EmailAddr(
        val email: String?,
        val type: String?,
        var label: String?,
        val pref: String?) {
    override fun toString(): String {
        return toMaskedString(true)
    }

    fun toMaskedString(dontMask: Boolean = false): String {
        // Only email and label pass through LoggingMaskUtil; type and pref are appended exactly as
        // stored.
        val s = "[email: " + LoggingMaskUtil.maskEmailAddress(email, dontMask) + ", " +
                "label: " + LoggingMaskUtil.maskText(label, dontMask) + ", " +
                "type: " + type + ", " +
                "pref: " + pref + "]"
        return s
    }

}
