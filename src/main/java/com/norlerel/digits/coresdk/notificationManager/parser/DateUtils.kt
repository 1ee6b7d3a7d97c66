/*
 * Reads and formats date-time strings for notification parsing, using a new SimpleDateFormat on
 * each call so no formatter state is shared. parseInternetDateTime picks a pattern from the
 * string's final characters and from isVMDate, which adds milliseconds.
 * getDateTimeInMilliSecondsFromPST tries a textual pattern, then a plain pattern in US/Pacific,
 * both through parseDateTime. The remaining helpers compare calendar days or format milliseconds.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.norlerel.digits.coresdk.SdkLog
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {


    val TAG: String = "DateUtils"

    /**
     * Parses a date time given in Internet format.
     *
     * @param dateTimeData      Date time in String.
     * @param isVMDate boolean is voice message dateTime?
     * @return Date time value
     */
    fun parseInternetDateTime(
        dateTimeData: String?,
        isVMDate: Boolean
    ): Date? {
        var date: Date? = null
        if (null != dateTimeData) {
            // Strings shorter than 10 characters return null before any character is indexed,
            // which also keeps the length - 6 lookup below at index 4 or more.
            if (dateTimeData.length < 10) {
                return null
            }
            var sdf: SimpleDateFormat?
            var dateTimeData = dateTimeData
            // Three shapes are handled: a trailing literal Z is read as GMT; a sign six characters
            // from the end marks an offset such as +05:30; anything else is tried with the offset
            // pattern unchanged.
            if (dateTimeData[dateTimeData.length - 1] == 'Z') {
                sdf = if (!isVMDate) {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        Locale.ENGLISH
                    )
                } else {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        Locale.ENGLISH
                    )
                }
                // Because the Z in the pattern is a quoted literal, it carries no offset, so GMT
                // must be set here or the time would be read in the device zone.
                sdf.timeZone = TimeZone.getTimeZone("GMT")
            } else if (dateTimeData[dateTimeData.length - 6] == '+'
                || dateTimeData[dateTimeData.length - 6] == '-'
            ) {
                if (dateTimeData[dateTimeData.length - 3] == ':') {
                    val stringBuilder = StringBuilder(dateTimeData)
                    // Dropping the colon turns ...:00+05:30 into ...:00+0530, the form the
                    // unquoted Z pattern letter accepts.
                    stringBuilder.deleteCharAt(dateTimeData.length - 3)
                    dateTimeData = stringBuilder.toString()
                }
                sdf = if (!isVMDate) {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.ENGLISH
                    )
                } else {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                        Locale.ENGLISH
                    )
                }
            } else {
                sdf = if (!isVMDate) {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ssZ",
                        Locale.ENGLISH
                    )
                } else {
                    SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
                        Locale.ENGLISH
                    )
                }
            }
            try {
                // A ParseException is logged and leaves date as null, so callers get null for
                // unparseable text as well as for null or short input.
                date = sdf?.parse(dateTimeData)
            } catch (e: ParseException) {
                SdkLog.e(TAG,"parseInternetDateTime : ${e.message} ")
            }
        }
        return date
    }

    /**
     * Determine if two dates fall on the same day
     *
     * @param dateTimeMillis1 long
     * @param dateTimeMillis2 long
     * @return boolean
     */
    fun isSameDate(dateTimeMillis1: Long, dateTimeMillis2: Long): Boolean {
        // Both calendars use the device's default zone, so the same two instants can count as one
        // day on one device and two days on another.
        val d1 = Calendar.getInstance()
        d1.timeInMillis = dateTimeMillis1
        val d2 = Calendar.getInstance()
        d2.timeInMillis = dateTimeMillis2
        return isSameDate(d1, d2)
    }

    /**
     * Determine if two dates fall on the same day
     *
     * @param d1 Calendar
     * @param d2 Calendar
     * @return boolean
     */
    fun isSameDate(d1: Calendar, d2: Calendar): Boolean {
        // DATE is the day of the month, so all three of day, month and year must match.
        return d1.get(Calendar.DATE) == d2.get(Calendar.DATE) && d1.get(Calendar.MONTH) == d2.get(Calendar.MONTH) && d1.get(
            Calendar.YEAR
        ) == d2.get(Calendar.YEAR)
    }

    /**
     * Formats the date using the current locale, or returns an empty string when no time is given
     *
     * @param timeInMillis
     * @return String
     */
    fun getDate(timeInMillis: Long?): String {
        if (timeInMillis == null) {
            return ""
        }
        // The default locale is used here, so digit characters can vary with device settings.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Calendar.getInstance()
        date.timeInMillis = timeInMillis
        return dateFormat.format(date.time)
    }

    /**
     * Formats the given time in ISO 8601 format
     *
     * @return String
     */
    fun getInternetDateTime(timeInMillis: Long?): String {
        // No locale is given, so the default one applies, and GMT is set because the trailing Z is
        // only a literal.
        val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("GMT")
        // The Long is passed as a Number, which DateFormat formats as epoch milliseconds.
        return df.format(timeInMillis)
    }

    /**
     * Convert the dateTime to milliseconds
     *
     * @param dateTime String
     * @return Long
     */
    fun getDateTimeInMilliSecondsFromPST(dateTime: String?): Long? {
        // Null or empty input returns 0, not null.
        var timeInMilliSeconds: Long? = 0L
        if (dateTime != null && dateTime.isNotEmpty()) {
            val timeZone = Calendar.getInstance().timeZone
            val date = try {
                // The textual pattern carries its own numeric offset, so the device zone is only a
                // default; if the fallback parse also fails, its ParseException reaches the
                // caller.
                parseDateTime(
                    "EEE MMM dd yyyy HH:mm:ss Z",
                    dateTime,
                    timeZone
                )
            } catch (e: ParseException) {
                parseDateTime("yyyy-MM-dd HH:mm:ss", dateTime, TimeZone.getTimeZone("US/Pacific"))
            }
            timeInMilliSeconds = date?.time
        }
        return timeInMilliSeconds
    }

    /**
     * English is fixed so day and month names parse the same on every device; a null zone leaves
     * the formatter's default zone in place.
     */
    @Throws(ParseException::class)
    private fun parseDateTime(
        timePattern: String,
        dateTimeStr: String,
        timeZone: TimeZone?
    ): Date {
        val formatter = SimpleDateFormat(timePattern, Locale.ENGLISH)
        if (timeZone != null) {
            formatter.timeZone = timeZone
        }
        return formatter.parse(dateTimeStr)
    }
}
