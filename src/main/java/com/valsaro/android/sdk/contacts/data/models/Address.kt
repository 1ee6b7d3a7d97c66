/*
 * Holds a postal address as nine nullable strings that kotlinx.serialization can encode, and
 * renders it for logs by passing each field and a flag to LoggingMaskUtil.maskText.
 */
package com.valsaro.android.sdk.contacts.data.models

import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.serialization.Serializable

@Serializable
data class Address(
    val addressType: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val address3: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val zipCodeExtension: String? = null,
    val country: String? = null
) {
    /**
     * Passes true rather than the default false, so string templates and log calls on an Address
     * give the same text as toMaskedString(true).
     */
    override fun toString(): String {
        return toMaskedString(true)
    }

    /**
     * Builds a bracketed "name: value" list of all nine fields in declaration order, sending every
     * field through maskText with the same flag.
     */
    fun toMaskedString(dontMask: Boolean = false):String{
        return "[" +
                "addressType: ${LoggingMaskUtil.maskText(addressType,dontMask)}, " +
                "address1: ${LoggingMaskUtil.maskText(address1,dontMask)}, " +
                "address2: ${LoggingMaskUtil.maskText(address2,dontMask)}, " +
                "address3: ${LoggingMaskUtil.maskText(address3,dontMask)}, " +
                "city: ${LoggingMaskUtil.maskText(city,dontMask)}, " +
                "state: ${LoggingMaskUtil.maskText(state,dontMask)}, " +
                "zipCode: ${LoggingMaskUtil.maskText(zipCode,dontMask)}, " +
                "zipCodeExtension: ${LoggingMaskUtil.maskText(zipCodeExtension,dontMask)}, " +
                "country: ${LoggingMaskUtil.maskText(country,dontMask)}]"
    }

}
