package com.valsaro.digits.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.valsaro.digits.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts of the older version: message/call list stamps ("Today", "Yesterday",
 * "Apr 23"), server date-times (ISO 8601) and durations.
 */
public class DateUtils {

    /** The DateFormat pattern of a clock time in the phone's 12/24 hour setting. */
    public static String getTimeAmPm(Context context) {
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
    }

    public static String formatTime(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(timeMillis));
    }

    public static String getFormattedTime(Context context, long timeMillis) {
        return DateFormat.format(getTimeAmPm(context), timeMillis).toString();
    }

    /** "Today", "Yesterday", "Apr 23" this year, else "Apr 23, 2014". */
    public static String getFormattedDateWithDay(Context context, long timeMillis) {
        if (Date.isDateToday(timeMillis)) {
            return context.getString(R.string.today);
        }
        if (Date.isDateYesterday(timeMillis)) {
            return context.getString(R.string.yesterday);
        }
        return getFormattedDate(context, timeMillis);
    }

    /** "Apr 23" within this year, else "Apr 23, 2014". */
    public static String getFormattedDate(Context context, long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return formatTime(sameYear ? "MMM dd" : "MMM dd, yyyy", timeMillis);
    }

    public static class Date {

        private static final String ISO_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        /** How far back a sync cursor is set, so items stored while the fetch ran are fetched again. */
        private static final long CURSOR_DELAY_MS = 60 * 1000L;

        private static SimpleDateFormat utc(String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        /** An Internet (RFC 3339) date-time; null when it doesn't parse. */
        public static java.util.Date parseInternetDateTime(String value) {
            return com.norlerel.digits.coresdk.notificationManager.parser.DateUtils.INSTANCE.parseInternetDateTime(value, false);
        }

        /** Milliseconds of an Internet date-time, 0 when it doesn't parse. */
        public static long getDateInMilliSecond(String value) {
            java.util.Date date = parseInternetDateTime(value);
            return date != null ? date.getTime() : 0;
        }

        /** Same as {@link #getDateInMilliSecond}: the offset in the text is honoured. */
        public static long getDateInMilliSecondTimezone(String value) {
            return getDateInMilliSecond(value);
        }

        public static long parseDate(String value) {
            return getDateInMilliSecond(value);
        }

        /** Now in UTC ISO 8601, the form the server's sync cursors take. */
        public static String getCurrentDate() {
            return utc(ISO_UTC).format(new java.util.Date());
        }

        /** A sync cursor set a little in the past (CURSOR_DELAY_MS). */
        public static String getCurrentDateWithDelayTime() {
            return utc(ISO_UTC).format(new java.util.Date(System.currentTimeMillis() - CURSOR_DELAY_MS));
        }

        /** Half-way between now and the expiry date-time, in the same ISO form; the input when it doesn't parse. */
        public static String getHalfExpiryDate(String expiry) {
            long expiryMs = getDateInMilliSecond(expiry);
            if (expiryMs == 0) {
                return expiry;
            }
            long now = System.currentTimeMillis();
            return utc(ISO_UTC).format(new java.util.Date(now + (expiryMs - now) / 2));
        }

        /** For file names: "20210304_050607". */
        public static String getDateTime(long timeMillis) {
            return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date(timeMillis));
        }

        /**
         * timeMillis written in the form of origTime (an Internet date-time keeping its zone
         * offset); UTC ISO when origTime is missing.
         */
        public static String getDateTimeInOrgTimeFormat(long timeMillis, String origTime) {
            if (origTime != null && origTime.length() >= 19 && !origTime.endsWith("Z")) {
                String offset = origTime.substring(19).replaceAll("^\\.[0-9]+", "");
                if (offset.matches("[+-][0-9]{2}:?[0-9]{2}")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
                    return format.format(new java.util.Date(timeMillis)) + offset;
                }
            }
            return utc(ISO_UTC).format(new java.util.Date(timeMillis));
        }

        /** Clock time of a message ("5:06 PM"). */
        public static String getTime(Context context, long timeMillis) {
            return getFormattedTime(context, timeMillis);
        }

        /** List stamp: the time today, "Yesterday", else the date. */
        public static String getListTimeStamp(Context context, long timeMillis) {
            if (isDateToday(timeMillis)) {
                return getFormattedTime(context, timeMillis);
            }
            if (isDateYesterday(timeMillis)) {
                return context.getString(R.string.yesterday);
            }
            return getFormattedDate(context, timeMillis);
        }

        /** Date and time of a voicemail ("Apr 23, 2014 5:06 PM"). */
        public static String getMessageTimeStamp(long timeMillis) {
            return formatTime("MMM dd, yyyy h:mm a", timeMillis);
        }

        public static boolean isSameDate(long first, long second) {
            Calendar a = Calendar.getInstance();
            a.setTimeInMillis(first);
            Calendar b = Calendar.getInstance();
            b.setTimeInMillis(second);
            return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
        }

        public static boolean isDateToday(long timeMillis) {
            return isSameDate(timeMillis, System.currentTimeMillis());
        }

        public static boolean isDateYesterday(long timeMillis) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            return isSameDate(timeMillis, yesterday.getTimeInMillis());
        }

        /** Seconds as "m:ss" ("1:05"). */
        public static String getDuration(int seconds) {
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        }

        /** Seconds as "m.ss" ("1.05"). */
        public static String getDurationInDotFormat(int seconds) {
            return String.format(Locale.US, "%d.%02d", seconds / 60, seconds % 60);
        }
    }
}
