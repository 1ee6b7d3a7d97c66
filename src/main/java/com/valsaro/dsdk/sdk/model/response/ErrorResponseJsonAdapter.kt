/*
 * Converts between JSON objects and ErrorResponse, reading all three fields through one String
 * adapter from Moshi. fromJson maps each name to an index in the Options table, keeps the last
 * value seen for a repeated name, and skips unknown names. It checks for missing fields only after
 * endObject. toJson writes code, reason and explanation in that order and refuses a null value.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
    /**
     * Indexes 0, 1 and 2 returned by selectName follow the order here and the when branches below;
     * reordering one requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "reason", "explanation")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "code")

    /**
     * 35 is 21 + 13 + 1 characters, the exact output length.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ErrorResponse {
        var code: String? = null
        var reason: String? = null
        var explanation: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> {
                    reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason", reader)
                }
                2 -> {
                    explanation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explanation",
                            "explanation", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so {"code":"x"} fails on reason first and names it
        // as the missing property.
        return ErrorResponse(
                code ?: throw Util.missingProperty("code", "code", reader),
                reason ?: throw Util.missingProperty("reason", "reason", reader),
                explanation ?: throw Util.missingProperty("explanation", "explanation", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("explanation")
        stringAdapter.toJson(writer, value_.explanation)
        writer.endObject()
    }
}
