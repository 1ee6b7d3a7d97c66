/*
 * Converts between JSON objects and EditNameResponse.TmoLineProfile, whose one field givenName
 * must be a non-null JSON string. fromJson reads names until the object closes, stores givenName
 * when it matches index 0 of the Options table, and skips all others. The profile is built after
 * endObject, and a missing or null givenName raises a JsonDataException. toJson writes the object
 * back with that single name.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EditNameResponse_TmoLineProfileJsonAdapter(moshi: Moshi) : JsonAdapter<EditNameResponse.TmoLineProfile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("givenName")

    private val givenNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "givenName")

    /**
     * Capacity 53 matches the result: 21 prefix characters, 31 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("EditNameResponse.TmoLineProfile")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): EditNameResponse.TmoLineProfile {
        var givenName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once, with the reader's path in the
                    // error; an absent key is caught later at construction.
                    givenName = givenNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("givenName",
                            "givenName", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EditNameResponse.TmoLineProfile(givenName ?: throw Util.missingProperty("givenName", "givenName",
                reader))
    }

    override fun toJson(writer: JsonWriter, value_: EditNameResponse.TmoLineProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("givenName")
        givenNameAdapter.toJson(writer, value_.givenName)
        writer.endObject()
    }
}
