/*
 * Converts between JSON objects and EditNameResponse, handing the nested tmoLineProfile value to
 * the adapter Moshi supplies for EditNameResponse.TmoLineProfile. fromJson matches the object's
 * names against a one-entry Options table and skips every other name. It builds the response only
 * after endObject, so a null or absent tmoLineProfile ends in a JsonDataException. toJson rejects
 * a null value and writes that single field.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EditNameResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EditNameResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tmoLineProfile")

    private val tmoLineProfileAdapter: JsonAdapter<EditNameResponse.TmoLineProfile> =
            moshi.adapter(EditNameResponse.TmoLineProfile::class.java, emptySet(), "tmoLineProfile")

    /**
     * Capacity 38 equals the output length: 21 characters for the prefix, 16 for the type name and
     * 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("EditNameResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): EditNameResponse {
        var tmoLineProfile: EditNameResponse.TmoLineProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tmoLineProfile =
                            tmoLineProfileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmoLineProfile",
                                    "tmoLineProfile", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so the loop resumes at
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EditNameResponse(tmoLineProfile ?: throw Util.missingProperty("tmoLineProfile", "tmoLineProfile",
                reader))
    }

    override fun toJson(writer: JsonWriter, value_: EditNameResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tmoLineProfile")
        tmoLineProfileAdapter.toJson(writer, value_.tmoLineProfile)
        writer.endObject()
    }
}
