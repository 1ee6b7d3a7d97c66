/*
 * Converts UserListInBanResponse to and from a JSON object whose only recognized key is
 * extendedLines. fromJson skips every other key and hands the extendedLines value to a list
 * adapter built for List<ExtendedLinesResponse>. toJson writes that one key.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserListInBanResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserListInBanResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("extendedLines")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi resolves the adapter for
     * ExtendedLinesResponse items rather than treating them as untyped values.
     */
    private val nullableListOfExtendedLinesResponseAdapter: JsonAdapter<List<ExtendedLinesResponse>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ExtendedLinesResponse::class.java
            ),
            emptySet(),
            "extendedLines"
        )

    override fun toString(): String {
        return StringBuilder(43).append("GeneratedJsonAdapter(").append("UserListInBanResponse")
            .append(')').toString()
    }

    /**
     * No presence mask is needed here, because the constructor parameter has no default: a missing
     * key leaves extendedLines null and the primary constructor is called, and if the key repeats,
     * the last value wins.
     */
    override fun fromJson(reader: JsonReader): UserListInBanResponse {
        reader.beginObject()
        var extendedLines: List<ExtendedLinesResponse>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> extendedLines = nullableListOfExtendedLinesResponseAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserListInBanResponse(extendedLines)
    }

    override fun toJson(writer: JsonWriter, value_: UserListInBanResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("extendedLines")
        nullableListOfExtendedLinesResponseAdapter.toJson(writer, value_.extendedLines)
        writer.endObject()
    }
}
