/*
 * Wraps a line number and throws IllegalArgumentException unless it is tel:+ followed by exactly
 * eleven digits.
 */
package com.valsaro.android.sdk.contacts.data.models

data class MSISDN(val lineNumber: String) {
    init {
        require(lineNumber.isNotBlank() && lineNumber.isNotEmpty()) {
            "Can't be empty or blank"
        }

        val regExpPattern = Regex("tel:\\+\\d{11}$");
        require(regExpPattern.matches(lineNumber)) {
            "Invalid format"
        }
    }
}
