/*
 * Serializable social media link pairing a nullable URL and label, which renders as text by
 * passing each field through LoggingMaskUtil with a dontMask flag.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class SocialMediaLink(
    val url: String?,
    val label: String?
) {
    override fun toString(): String {
        // Passes dontMask as true, whereas a bare toMaskedString() call uses false.
        return toMaskedString(true)
    }

    fun toMaskedString(dontMask: Boolean = false): String {
        val urlStr = "[url: ${LoggingMaskUtil.maskUrl(url, dontMask)}, "
        val labelString = "label: ${LoggingMaskUtil.maskText(label, dontMask)}]"
        return "$urlStr$labelString"
    }
}
