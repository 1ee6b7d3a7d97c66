/*
 * Converts PopTokenResponse to and from JSON with Moshi. The accessToken key is required and may
 * not be null, and any other key is skipped when reading. toJson writes the single field back out
 * as an object.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PopTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PopTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("accessToken")

    private val accessTokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "accessToken")



    /**
     * 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PopTokenResponse").append(')') }


    override fun fromJson(reader: JsonReader): PopTokenResponse {
        var accessToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null throws here, so the built object never holds a null
                    // token.
                    accessToken = this.accessTokenAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessToken", "accessToken", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing accessToken key is reported only after the whole object has been consumed.
        return PopTokenResponse(
            accessToken = accessToken ?: throw Util.missingProperty("accessToken", "accessToken", reader))
    }


    override fun toJson(writer: JsonWriter, value: PopTokenResponse?) {
        // Null values are rejected; wrap this adapter with nullSafe() to write them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessToken")
        this.accessTokenAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }
}
