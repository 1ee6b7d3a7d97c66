package com.valsaro.kahuna.logging.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * A push notification's EventData, written as JSON into log records.
 */
@Serializable
data class PNSLoggingEventData(val eventData: EventData) {
    fun toJson(): String = Json.encodeToString(this)
}
