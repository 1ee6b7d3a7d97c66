/*
 * Serializable URL address with an optional label, whose text form "[url: ..., label: ...]" comes
 * from running each nullable field through LoggingMaskUtil.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class UrlAddress (val url: String?, val label: String?){
    override fun toString(): String {
        // Unlike a bare toMaskedString() call, which defaults to false, toString passes dontMask
        // as true.
        return toMaskedString(true)
    }

    fun toMaskedString(dontMask: Boolean = false): String {
        val urlStr = "[url: ${LoggingMaskUtil.maskUrl(url, dontMask)}, "
        val labelString = "label: ${LoggingMaskUtil.maskText(label, dontMask)}]"
        return "$urlStr$labelString"
    }
}
