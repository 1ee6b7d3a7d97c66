/*
 * Describes one serializable logging event with required type, subtype, timestamps and recipient;
 * every other field is optional and defaults to null.
 */
package com.valsaro.kahuna.logging.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class EventData(
    val type: String,
    val subType: String,
    val endTime: String,
    val orgTime: String,
    val status: String? = null,
    val correlationId: String? = null,
    val sender: String? = null,
    val recipient: String,
    val callID: String? = null,
    val imdnID: String? = null,
    val convID: String? = null,
    val dir: String? = null,
    val notifType: String? = null
) {
    companion object {
        private const val PNS_DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ"
        /**
         * Locale.US keeps the output digits the same whatever the device locale is.
         */
        private val FORMATTER = SimpleDateFormat(PNS_DATE_FORMAT, Locale.US)
        /**
         * The single shared SimpleDateFormat is not thread-safe, so calls are serialized on it.
         * Epoch milliseconds are printed in the JVM default time zone with a numeric offset such
         * as +0000.
         */
        fun formatDate(date: Long): String = synchronized(FORMATTER) { FORMATTER.format(Date(date)) }
    }
}
