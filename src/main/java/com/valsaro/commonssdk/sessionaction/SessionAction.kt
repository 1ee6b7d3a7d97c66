package com.valsaro.commonssdk.sessionaction

import org.json.JSONObject
import java.io.Serializable

/**
 * One step of a session, recorded for the REM report: named values such as "actionName" or
 * "apiRoute", and timestamps such as "apiStartTime".
 */
class SessionAction private constructor(
    val extraActions: Map<String, String>,
    val timestamps: Map<String, Long>
) : Serializable {
    fun isEmpty(): Boolean = extraActions.isEmpty() && timestamps.isEmpty()

    /** The values and timestamps as one JSON object. */
    fun toJson(): JSONObject = JSONObject().apply {
        extraActions.forEach { (key, value) -> put(key, value) }
        timestamps.forEach { (key, value) -> put(key, value) }
    }

    override fun toString(): String = toJson().toString()

    class Builder {
        private val extraActions = LinkedHashMap<String, String>()
        private val timestamps = LinkedHashMap<String, Long>()

        fun addExtraAction(key: String, value: String?): Builder = apply {
            if (value != null) extraActions[key] = value
        }

        fun addExtraAction(vararg actions: Pair<String, String?>): Builder = apply {
            actions.forEach { (key, value) -> addExtraAction(key, value) }
        }

        fun addTimestamp(key: String, time: Long): Builder = apply {
            timestamps[key] = time
        }

        fun isAvailable(key: String): Boolean = extraActions.containsKey(key) || timestamps.containsKey(key)

        fun build(): SessionAction = SessionAction(LinkedHashMap(extraActions), LinkedHashMap(timestamps))
    }
}
