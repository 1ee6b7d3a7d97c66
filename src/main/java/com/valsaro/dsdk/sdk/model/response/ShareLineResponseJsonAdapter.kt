/*
 * Converts ShareLineResponse to and from JSON objects keyed language, state and error using Moshi.
 * fromJson accepts the keys in any order and requires language. It records in a bit mask which
 * optional keys appeared. It uses the plain constructor when both optional keys appeared, and
 * otherwise a cached default-argument constructor found by reflection. toJson writes all three
 * keys in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareLineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShareLineResponse>() {
    private val options = JsonReader.Options.of("language", "state", "error")
    private val languageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "language")
    /**
     * Also reads and writes error; a JSON null for state or error is kept as null rather than
     * rejected.
     */
    private val stateAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "state")

    @Volatile
    private var constructorRef: Constructor<ShareLineResponse>? = null

    override fun fromJson(reader: JsonReader): ShareLineResponse {
        var language: String? = null
        var state: String? = null
        var error: String? = null

        // Cleared bits mark optional parameters that were present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    language = languageAdapter.fromJson(reader)
                    // An explicit null fails here, while a missing language key fails later as a
                    // missing property.
                    if (language == null) throw Util.unexpectedNull("language", "language", reader)
                }
                1 -> {
                    state = stateAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    error = stateAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2 and 4 cleared is -7, which means state and error both appeared; with only
        // state present the mask is -3 and the else branch runs.
        return if (mask == -7) {
            ShareLineResponse(
                language ?: throw Util.missingProperty("language", "language", reader),
                state,
                error,
            )
        } else {
            // Looked up once and cached. In this default-argument constructor, each parameter
            // whose bit is still set in mask gets its declared default instead of the null passed
            // in.
            val constructor = constructorRef ?: ShareLineResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            constructor.newInstance(
                language ?: throw Util.missingProperty("language", "language", reader),
                state,
                error,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ShareLineResponse?) {
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("language")
        languageAdapter.toJson(writer, v.language)
        writer.name("state")
        stateAdapter.toJson(writer, v.state)
        writer.name("error")
        stateAdapter.toJson(writer, v.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(ShareLineResponse)")
    }
}
