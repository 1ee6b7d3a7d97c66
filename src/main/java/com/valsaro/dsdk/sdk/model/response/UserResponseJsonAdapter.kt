/*
 * Converts a UserResponse to and from a JSON object with Moshi, mapping the JSON key "IAMEmail" to
 * iAMEmail and "userid" to userid. fromJson matches each key by its index in options, and toJson
 * writes both names in the same order. Both directions pass the two fields through one shared
 * nullable String adapter.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * GeneratedJsonAdapter for [UserResponse].
 */
class UserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserResponse>() {
    /**
     * The order of names here fixes the indexes that selectName returns: 0 for "IAMEmail" and 1
     * for "userid".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("IAMEmail", "userid")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "iAMEmail")
    override fun toString(): String = "GeneratedJsonAdapter(UserResponse)".let {
        return it
    }

    override fun fromJson(reader: JsonReader): UserResponse {
        reader.beginObject()
        var iAMEmail: String? = null
        var userid: String? = null
        while (reader.hasNext()) {
            // A key that is absent leaves its field null. If a key repeats, the last value wins.
            // Any name not in options returns -1, so extra keys are skipped rather than failing
            // the parse.
            when (reader.selectName(options)) {
                0 -> iAMEmail = nullableStringAdapter.fromJson(reader)
                1 -> userid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"userid":"u1","extra":5} gives UserResponse(iAMEmail = null, userid =
        // "u1").
        return UserResponse(iAMEmail = iAMEmail, userid = userid)
    }

    override fun toJson(writer: JsonWriter, value_: UserResponse?) {
        // A null value is rejected here rather than written as JSON null. Callers that need nulls
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IAMEmail")
        nullableStringAdapter.toJson(writer, value_.iAMEmail)
        writer.name("userid")
        nullableStringAdapter.toJson(writer, value_.userid)
        writer.endObject()
    }
}
