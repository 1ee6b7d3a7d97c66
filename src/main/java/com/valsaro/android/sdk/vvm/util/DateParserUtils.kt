package com.valsaro.android.sdk.vvm.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

internal object DateParserUtils {

    /**
     * The default locale is captured once, when the object is first used.
     */
    @SuppressLint("ConstantLocale")
    private var expiryFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * The trailing 'Z' is matched as a literal, and the time is read in UTC.
     * Unparseable input returns false (not expired). A time equal to now is not expired.
     */
    fun isExpired(expiryDate: String): Boolean {
        try {
            val currentDateTime = Date()
            val date = expiryFormat.parse(expiryDate)
            if (date?.before(currentDateTime) == true) return true
            return false
        } catch (e: Exception) {
        }
        return false
    }
}
