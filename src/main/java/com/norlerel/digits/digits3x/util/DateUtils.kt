/*
 * Formats timestamps, durations and date strings for message lists, call logs, voicemail and vCard
 * export, using the device locale and, for some clock times, the device 12/24-hour setting. The
 * relative labels follow one pattern: compare the date with a Calendar for now, then move that
 * Calendar back one day to test for yesterday, and otherwise show the month and day, adding the
 * year where needed. The Today and Yesterday labels are read from string resources through
 * App.applicationContext, so that context must be available before these methods run. Every call
 * builds new SimpleDateFormat instances rather than sharing one.
 */
package com.norlerel.digits.digits3x.util

import android.text.format.DateFormat
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtils {
    private const val TAG = "DateUtils"
    const val DATE_FORMAT_1 = "MMM dd, yyyy" // Apr 23, 2014
    const val DATE_FORMAT_2 = "MM/dd/yyyy" // 04/23/2014
    const val DATE_FORMAT_3 = "dd MMM" // 23 Apr x-apple-omit-year=1604
    const val DATE_FORMAT_4 = "yyyyMMdd" // 20140423
    const val DATE_FORMAT_5 = "MM-dd-yyyy" // 04-23-2014
    /**
     * Parses stamps with milliseconds and a zone offset; XXX accepts either Z or a ±hh:mm offset
     * such as -05:00.
     */
    private const val VOICEMAIL_DATE_FORMATTER = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    const val MINUTE_MILLIS = 60000L

    fun getFormattedTime(timeMillis: Long): String? {
        return try {
            formatTime(
                getDefaultTimeFormat(), timeMillis
            )
        } catch (e: Exception) {
            // On any formatting failure the current time is shown instead, so the caller always
            // gets a clock string rather than null or an error.
            formatTime(getDefaultTimeFormat(), System.currentTimeMillis())
        }
    }

    private const val TIME_FORMAT = "h:mm a" // 4:35 pm
    private const val VOICEMAIL_DATE_FORMAT = "MMM dd yyyy hh:mm a"
    private const val MSG_TIME_FORMAT = "h:mm:ss a"

    /**
     * Uses a 12-hour pattern with seconds whatever the device setting; only the fallback branch
     * honours the 24-hour preference.
     */
    fun getMessageFormattedTime(timeMillis: Long): String? {
        return try {
            formatTime(
                MSG_TIME_FORMAT, timeMillis
            )
        } catch (e: Exception) {
            formatTime(getDefaultTimeFormat(), System.currentTimeMillis())
        }
    }

    fun getFormattedTime(calendar: Calendar): String? {
        return try {
            formatTime(
                getDefaultTimeFormat(), calendar
            )
        } catch (e: Exception) {
            formatTime(getDefaultTimeFormat(), System.currentTimeMillis())
        }
    }

    fun getConversationTime(messageTime: Int): String? {
        return getConversationTime(messageTime.toLong())
    }

    fun getConversationTime(messageTime: Long): String? {
        // Zero means there is no timestamp and gives an empty string. Today's messages show only
        // the time, and older ones show Yesterday or a date with the year always included.
        if (messageTime == 0L) return ""
        return if (isToday(messageTime)) getFormattedTime(messageTime) else getFormattedDateWithDay(messageTime, true)
    }

    /**
     * Both calendars use the default time zone, so "today" means the device's local day.
     */
    private fun isToday(time: Long): Boolean {
        val cal = Calendar.getInstance()
        cal.timeInMillis = time 
        val now = Calendar.getInstance() // Date object of today
        return isSameDate(cal, now)
    }

    fun formatTime(pattern: String, timeInMillis: Long): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(timeInMillis)
    }

    fun formatTime(pattern: String, calendar: Calendar): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }

    private fun getDefaultTimeFormat(): String {
        // Follows the device setting: an afternoon time shows as 16:35 in 24-hour mode and as 4:35
        // PM otherwise.
        return if (DateFormat.is24HourFormat(App.applicationContext)) "HH:mm" else TIME_FORMAT
    }

    fun getFormattedDateWithDay(timeInMillis: Long, forceDisplayYear: Boolean = false): String? {
        val msgDate = Calendar.getInstance()
        msgDate.timeInMillis = timeInMillis
        return getFormattedDateWithDay(msgDate, forceDisplayYear)
    }

    fun getFormattedDateWithDay(
        msgDate: Calendar,
        forceDisplayYear: Boolean = false
    ): String? { // Apr 23, 2014 , Today, Yesterday, Apr 23
        val applicationContext = App.applicationContext
        var formattedDate: String? = null
        val cal = Calendar.getInstance() // Date object of today
        // Year of today and of given time are same - either Today,Yesterday ,or date
        if (isSameDate(msgDate, cal)) { // Today
            formattedDate = applicationContext.resources.getString(R.string.today)
        } else {
            // The year is captured before cal is moved back a day. On the first day of a year, the
            // shifted calendar would fall in the previous year and make last year's dates look
            // like the current year.
            val sameYear: Boolean = isSameYear(msgDate, cal) // can say Apr 23
            cal.add(Calendar.DATE, -1) // last completed Yesterday
            if (isSameDate(msgDate, cal)) { // Yesterday
                formattedDate = applicationContext.resources.getString(R.string.message_date_yesterday)
            } else {
                // Dates in the current year drop the year unless forceDisplayYear is set; dates
                // from other years always include it.
                formattedDate = if (sameYear && !forceDisplayYear) {
                    // can say Apr 23
                    formatTime(
                        "MMM dd",
                        msgDate
                    )
                } else {
                    // Apr 23, 2014
                    formatTime(
                        "MMM dd, yyyy",
                        msgDate
                    )
                }
            }
        }
        return formattedDate
    }

    fun getCallLogFormat(timeInMillis: Long): String? {
        val applicationContext = App.applicationContext
        var formattedDate: String? = null
        val msgDate = Calendar.getInstance()
        msgDate.timeInMillis = timeInMillis
        val cal = Calendar.getInstance() // Date object of today
        // return time only
        if (isSameDate(msgDate, cal)) { // Today
            // Today's entries show a zero-padded 12-hour time such as 09:05 AM, regardless of the
            // device 24-hour setting.
            formattedDate = formatTime("hh:mm a", timeInMillis)
        } else {
            val sameYear: Boolean = isSameYear(msgDate, cal) // can say Apr 23
            cal.add(Calendar.DATE, -1) // last completed Yesterday
            if (isSameDate(msgDate, cal)) { // Yesterday
                formattedDate = applicationContext.resources.getString(R.string.message_date_yesterday)
            } else {
                formattedDate = if (sameYear) { // can say Apr 23
                    formatTime("MMM dd", timeInMillis)
                } else { // Apr 23, 2014
                    formatTime("MMM dd, yyyy", timeInMillis)
                }
            }
        }
        return formattedDate
    }

    fun getCallLogDetailHeaderFormat(
        time: Long,
        dateFormat: String = DATE_FORMAT_1
    ): String? { // Apr 23, 2014
        // Today
        // Yesterday
        val applicationContext = App.applicationContext
        val msgDate = Calendar.getInstance()
        msgDate.timeInMillis = time
        var formattedDateStr: String? = null
        val cal = Calendar.getInstance() // Date object of today
        if (isSameDate(msgDate, cal)) { // Today
            formattedDateStr = applicationContext.resources.getString(R.string.today)
        } else {
            val sameYear: Boolean = isSameYear(msgDate, cal)
            cal.add(Calendar.DATE, -1) // last completed Yesterday
            if (isSameDate(msgDate, cal)) { // Yesterday
                formattedDateStr = applicationContext.resources.getString(R.string.message_date_yesterday)
            } else {
                // Older dates use the caller's pattern; the default DATE_FORMAT_1 gives the month
                // abbreviation, the day and the year.
                val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
                formattedDateStr = simpleDateFormat.format(time)
            }
        }
        return formattedDateStr
    }

    fun getCallLogDetailFormat(timeInMillis: Long): String? {
        return formatTime("hh:mm a", timeInMillis)
    }

    fun isSameDate(d1: Calendar, d2: Calendar): Boolean {
        // Compares calendar fields, not elapsed time. A time of 23:59 and a time of 00:01 the next
        // day are therefore different dates, even though only two minutes apart.
        return if (d1[Calendar.DAY_OF_YEAR] == d2[Calendar.DAY_OF_YEAR] && d1[Calendar.YEAR] == d2[Calendar.YEAR]) {
            true
        } else {
            false
        }
    }

    private fun isSameYear(d1: Calendar, d2: Calendar): Boolean {
        return if (d1[Calendar.YEAR] == d2[Calendar.YEAR]) {
            true
        } else {
            false
        }
    }

    fun getVmDate(date: String): String? {
        val dateTime: Long
        val parser = SimpleDateFormat(VOICEMAIL_DATE_FORMATTER)
        var vmDate: String? = ""
        try {
            // A ParseException is caught below and leaves vmDate as the empty string.
            dateTime = parser.parse(date).time
            val cal = Calendar.getInstance() // Date object of today
            val msgDate = Calendar.getInstance()
            msgDate.setTimeInMillis(dateTime)
            // Today shows the time only, other days the date
            if (isSameDate(msgDate, cal)) {
                // Today shows only the 12-hour time, such as 4:35 PM. Other days go to
                // getFormattedDateWithDay, which can still yield Yesterday.
                vmDate = formatTime(TIME_FORMAT, dateTime)
            } else {
                vmDate = getFormattedDateWithDay(dateTime, false)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return vmDate
    }

    fun formatTime(timeMillis: Long): CharSequence? {
        return try {
            // Example: 754000 ms is 12 minutes, and 754 − 720 = 34 seconds, giving 12:34. Seconds
            // under 10 gain a leading zero, so 3725000 ms gives 62:05.
            val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(timeMillis)
            val seconds: Long =
                TimeUnit.MILLISECONDS.toSeconds(timeMillis) - TimeUnit.MINUTES.toSeconds(minutes)
            String.format(
                "%s:%s",
                if (minutes == 0L) "0" else if (minutes <= 9) "0$minutes" else minutes,
                if (seconds <= 9) "0$seconds" else seconds
            )
        } catch (e: Exception) {
            AppLog.e("Error", "errorMessage : " + e.message)
            ""
        }
    }

    fun formatTimeSec(timeSeconds: Long): CharSequence? {
        // Example: 3725 s gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, so the output is
        // 01:02:05. Under an hour, 125 s gives 02:05.
        val hrs = timeSeconds / 3600
        val min = timeSeconds % 3600 / 60
        val sec = timeSeconds % 60
        return if (hrs > 0) {
            String.format("%02d:%02d:%02d", hrs, min, sec)
        } else {
            String.format("%02d:%02d", min, sec)
        }
    }

    /**
     * Get duration.
     *
     * @param durationInSeconds duration in seconds
     * @return formatted duration
     */
    fun getDuration(durationInSeconds: Long): CharSequence? {
        // Unlike formatTimeSec, this never splits out hours, so 3725 s becomes 62:05.
        if (durationInSeconds == 0L) return "00:00"
        val minutes: Int = durationInSeconds.toInt() / 60
        val seconds: Int = durationInSeconds.toInt() % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    fun getVoicemailFormatedDate(data: String): String? {
        var date = ""
        val originalFormat = SimpleDateFormat(VOICEMAIL_DATE_FORMATTER)
        try {
            // Converts the raw offset-based voicemail stamp into VOICEMAIL_DATE_FORMAT text; any
            // failure leaves the empty string.
            val parsed = originalFormat.parse(data)
            date = SimpleDateFormat(VOICEMAIL_DATE_FORMAT).format(parsed)
        } catch (e: Exception) {
            AppLog.d(TAG, "Error formatting date")
        }
        return date
    }

    fun getVoicemailFormatedTime(data: String): String? {
        var time = ""
        val originalFormat = SimpleDateFormat(VOICEMAIL_DATE_FORMAT)
        try {
            // Expects text in VOICEMAIL_DATE_FORMAT, which is what getVoicemailFormatedDate
            // produces, not the raw stamp. Only the 12-hour time is kept.
            val parsed = originalFormat.parse(data)
            time = SimpleDateFormat(TIME_FORMAT).format(parsed)
        } catch (e: Exception) {
            AppLog.d(TAG, "Error formatting date")
        }
        return time
    }

    fun getVoicemailFormatedInternalDate(data: String): String? {
        val originalFormat = SimpleDateFormat(VOICEMAIL_DATE_FORMAT)
        try {
            val parsed = originalFormat.parse(data)
            // Parses the display form again and reuses the call-log header rules, so the result is
            // Today, Yesterday or a DATE_FORMAT_1 date. Any failure returns an empty string.
            return getCallLogDetailHeaderFormat(parsed.time)
        } catch (e: Exception) {
            AppLog.d(TAG, "Error formatting date")
        }
        return ""
    }

    fun formatDateForVCard(from: String, formatTo: String): String? {
        AppLog.d(
            TAG,
            "formatDateForVCard() from=$from, formatTo=$formatTo"
        )
        var parsed: Date? = null
        var formatted: String? = ""
        // Try with DATE_FORMAT_1
        try {
            // The patterns are tried in order and the first one that parses wins; if all three
            // fail, the initial empty string is returned.
            parsed = SimpleDateFormat(DATE_FORMAT_1, Locale.getDefault()).parse(from) // Apr 23, 2014
            formatted = SimpleDateFormat(formatTo, Locale.getDefault()).format(parsed)
        } catch (e: Exception) {
            // Try with DATE_FORMAT_5
            try {
                parsed = SimpleDateFormat(DATE_FORMAT_5, Locale.getDefault()).parse(from) // MM-dd-yyyy
                formatted = SimpleDateFormat(formatTo, Locale.getDefault()).format(parsed)
            } catch (e1: Exception) {
                try {
                    parsed = SimpleDateFormat(DATE_FORMAT_3, Locale.getDefault()).parse(from)
                    // A day-and-month input carries no year of its own. Here only MM and dd come
                    // from the parsed value, the digits in the pattern are written out as literal
                    // text, and the whole value is prefixed with the X-APPLE-OMIT-YEAR marker.
                    formatted =
                        "X-APPLE-OMIT-YEAR=1604:" + SimpleDateFormat("1604-MM-dd", Locale.getDefault()).format(parsed)
                    // format = 1604-MM-dd. X-APPLE-OMIT-YEAR=1604:1604-06-17
                } catch (e2: Exception) {
                    AppLog.e(
                        TAG,
                        "formatDateForVCard() Error formatting date: form=$from, formatTo=$formatTo"
                    )
                }
            }
        }
        AppLog.d(
            TAG,
            "formatDateForVCard() from=" + from + ", formatTo=" + formatTo + ", formatted dateStr=" + formatted
        )
        return formatted
    }

    fun getDateTimeInMilliSeconds(dateTime: String?): Long {
        // Null or empty input yields 0. Anything else must be ISO-8601 text with an offset,
        // because OffsetDateTime.parse throws a DateTimeParseException otherwise and it is not
        // caught here.
        if (dateTime == null || dateTime.isEmpty())
            return 0
        return OffsetDateTime.parse(dateTime).toInstant().toEpochMilli()

    }
}
