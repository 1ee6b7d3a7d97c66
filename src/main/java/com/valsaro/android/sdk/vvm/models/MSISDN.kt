/*
 * Normalizes a line number to tel:+ and eleven digits on construction, and throws
 * IllegalArgumentException when it cannot.
 */
package com.valsaro.android.sdk.vvm.models

import com.valsaro.android.sdk.vvm.VoicemailSdk
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class MSISDN(var lineNumber: String) {

    init {
        // Length picks the prefix, so ten characters like 5551234567 become tel:+15551234567,
        // while lengths outside 10 to 12 reach validation unchanged.
        lineNumber = when (lineNumber.length) {
            10 -> "tel:+1${lineNumber}"
            11 -> "tel:+${lineNumber}"
            12 -> "tel:$lineNumber"
            else -> lineNumber
        }

        if (lineNumber.isBlank() || lineNumber.isEmpty()) {
            throw IllegalArgumentException("Can't be empty or blank")
        }

        if (!Regex("tel:\\+\\d{11}\$").matches(lineNumber)) {
            throw IllegalArgumentException(
                "Invalid format " +
                        LoggingMaskUtil.maskMsisdn(lineNumber, VoicemailSdk.isDebugBuild())
            )
        }
    }
}
