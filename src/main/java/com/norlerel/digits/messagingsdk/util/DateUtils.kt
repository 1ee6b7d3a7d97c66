/*
 * Date helpers that turn timestamp strings into epoch milliseconds or Date objects and format the
 * current time as a GMT string. Parse failures are handled differently in each method, as noted on
 * each one.
 */
package com.norlerel.digits.messagingsdk.util

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    private const val TAG = "DateUtils"

    @RequiresApi(Build.VERSION_CODES.O)
    fun getDateTimeInMilliSeconds(dateTime: String?): Long {
        if (dateTime.isNullOrEmpty()) {
            return 0
        }

        val localDateTime = OffsetDateTime.parse(dateTime)
        val date = Date.from(localDateTime.toInstant())

        return date.time
    }

    @SuppressLint("SimpleDateFormat")
    fun parseDateTime(timePattern: String, dateTimeStr: String): Date {
        val formatter = SimpleDateFormat(timePattern, Locale.ENGLISH)
        return formatter.parse(dateTimeStr)
    }

    @SuppressLint("SimpleDateFormat")
    fun getGMT(): String {
        try {
            val timeZone = TimeZone.getTimeZone("GMT")
            val calendar = java.util.Calendar.getInstance(timeZone)
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            simpleDateFormat.timeZone = timeZone
            return simpleDateFormat.format(calendar.time)
        }
        catch (e: Exception) {
            MsgSdkLog.e(TAG, "getGMT(), e.printStackTrace(): $e")
        }
        return ""
    }

    @SuppressLint("SimpleDateFormat")
    fun parseDateTime(dateTime: String?): Date? {
        var date:Date? = null
        // Null or shorter than 10 characters gives null without trying to parse.
        if( dateTime != null && dateTime.length >= 10 ) {
            // A trailing Z is matched as a literal and the time is read as GMT. Otherwise the Z
            // pattern expects a numeric offset such as +0100. Text with fractional seconds matches
            // neither pattern.
            val simpleDateFormat = if (dateTime.endsWith('Z')) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).also {
                    it.timeZone = TimeZone.getTimeZone("GMT")
                }
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
            }

            try {
                date = simpleDateFormat.parse(dateTime)
            } catch (e: ParseException) {
                MsgSdkLog.e(TAG, "parseDateTime()$e")
            }
        }
        return date
    }

}
