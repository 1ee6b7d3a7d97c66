/*
 * Converts UnregisterDeviceResponse to and from JSON through Moshi, handing baseError and body to
 * the adapters of their nested classes. Both fields are optional, so at this level fromJson does
 * not fail on a missing or null key. An empty JSON object yields an object with both fields null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnregisterDeviceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UnregisterDeviceResponse>() {
    private val options = JsonReader.Options.of("baseError", "body")
    private val baseErrorAdapter: JsonAdapter<UnregisterDeviceResponse.BaseError?> =
        moshi.adapter(UnregisterDeviceResponse.BaseError::class.java, emptySet(), "baseError")
    private val bodyAdapter: JsonAdapter<UnregisterDeviceResponse.Response?> =
        moshi.adapter(UnregisterDeviceResponse.Response::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): UnregisterDeviceResponse {
        var baseError: UnregisterDeviceResponse.BaseError? = null
        var body: UnregisterDeviceResponse.Response? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null stays null; a repeated key keeps the last value read.
                0 -> baseError = baseErrorAdapter.fromJson(reader)
                1 -> body = bodyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their whole values are skipped, keeping the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UnregisterDeviceResponse(baseError, body)
    }

    override fun toJson(writer: JsonWriter, value: UnregisterDeviceResponse?) {
        // Both keys are always passed to the writer, even when baseError or body is null; the
        // writer's settings decide how nulls appear.
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("baseError")
        baseErrorAdapter.toJson(writer, v.baseError)
        writer.name("body")
        bodyAdapter.toJson(writer, v.body)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(UnregisterDeviceResponse)")
    }
}
