/*
 * Converts EditLineNameRequest to and from a one-property JSON object; with no defaulted
 * parameters, fromJson needs no mask and calls the constructor directly.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EditLineNameRequestJsonAdapter(moshi: Moshi) : JsonAdapter<EditLineNameRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("givenName")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "givenName")

    override fun fromJson(reader: JsonReader): EditLineNameRequest {
        reader.beginObject()
        var givenName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                        // Unknown names are skipped along with their values, and the loop then
                        // checks hasNext again.
                        reader.skipValue()
                }
                // A JSON null throws Moshi's unexpected-null error; a repeated givenName key
                // overwrites the earlier value.
                0 -> givenName = stringAdapter.fromJson(reader) ?:
                 throw Util.unexpectedNull("givenName",
                            "givenName", reader)
            }
        }
        reader.endObject()
        // An absent givenName throws the missing-property error instead of building a request.
        return EditLineNameRequest(givenName ?: throw Util.missingProperty("givenName",
                "givenName", reader))
    }

    override fun toJson(writer: JsonWriter, value: EditLineNameRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("givenName")
        stringAdapter.toJson(writer, value.givenName)
        writer.endObject()
    }

    /**
     * Capacity 41 matches the length of the string built below.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("EditLineNameRequest").append(')')
    }
}
