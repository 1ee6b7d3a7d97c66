package com.norlerel.digits.syncsdk.util

import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Formats and ids used by the message-store sync requests and results.
 */
object SyncUtils {
    private const val TEL_URI_PREFIX = "tel:+"
    private val DATE_TIME_MS_TZ: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    /**
     * Epoch milliseconds as ISO-8601 with milliseconds and the device's offset,
     * e.g. "2024-05-01T10:00:00.000+02:00".
     */
    fun getDateTimeMsTZ(timeInMillis: Long): String =
        Instant.ofEpochMilli(timeInMillis).atZone(ZoneId.systemDefault()).format(DATE_TIME_MS_TZ)

    /** A bare line number as a tel URI: "15550000001" gives "tel:+15550000001". */
    fun formatLineIdToTelUri(lineId: String): String = TEL_URI_PREFIX + lineId

    /** Voicemail keys its lines as tel URIs too. */
    fun getVoicemailLineWithPrefix(lineId: String): String = TEL_URI_PREFIX + lineId

    /**
     * A sync thread id starts with the line it belongs to, up to the first '_':
     * "15550000001_T1" gives "15550000001". An id without '_' is returned whole.
     */
    fun getLineIdFromSyncThreadId(syncThreadId: String): String =
        syncThreadId.substringBefore('_')

    /**
     * The ids of the stored participants whose number is one of participants, sorted and
     * comma-separated ("3,7"); null when none matches.
     */
    fun getRecipientIds(
        participants: List<String>,
        participantsEntityList: List<ParticipantsEntity>
    ): String? = participantsEntityList
        .filter { it.recipientNumber in participants }
        .map { it.id }
        .distinct()
        .sorted()
        .joinToString(",")
        .ifEmpty { null }
}
