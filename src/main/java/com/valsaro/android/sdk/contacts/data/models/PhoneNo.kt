/*
 * Serializable phone-number entry whose string form routes number and label through
 * LoggingMaskUtil, while type and pref appear as given.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class PhoneNo(
    val number: String?,
    val type: String?,
    val label: String?,
    val pref: String?,
) {
    /**
     * Passes true, unlike toMaskedString's default of false, so the two renderings can differ.
     */
    override fun toString(): String {
        return toMaskedString(true)
    }

    fun toMaskedString(dontMask: Boolean = false): String {
        var base = "[number: " + LoggingMaskUtil.maskMsisdn(number, dontMask) + ", "
        base += "label: " + LoggingMaskUtil.maskText(label, dontMask) + ", "
        base += "type: $type" + ", "
        base += "pref: $pref]"
        return base
    }
}
