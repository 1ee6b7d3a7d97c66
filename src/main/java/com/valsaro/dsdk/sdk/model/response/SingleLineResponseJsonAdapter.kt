/*
 * Converts SingleLineResponse to and from JSON through Moshi, handing each field to its own
 * adapter, including a List<PermittedUser> adapter built from a parameterized type. fromJson reads
 * the keys in any order, skips unknown ones and constructs the object only after endObject.
 * isEnableDeviceLine and permittedUsers must both be present and non-null, while name may be null
 * or missing.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SingleLineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SingleLineResponse>() {
    private val options = JsonReader.Options.of("name", "isEnableDeviceLine", "permittedUsers")
    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val isEnableDeviceLineAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isEnableDeviceLine")
    /**
     * The parameterized type makes Moshi resolve an adapter for the PermittedUser elements rather
     * than for a raw List.
     */
    private val permittedUsersAdapter: JsonAdapter<List<com.valsaro.dsdk.sdk.model.response.PermittedUser>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, com.valsaro.dsdk.sdk.model.response.PermittedUser::class.java), emptySet(), "permittedUsers")

    override fun fromJson(reader: JsonReader): SingleLineResponse {
        var name: String? = null
        var isEnableDeviceLine: Boolean? = null
        var permittedUsers: List<com.valsaro.dsdk.sdk.model.response.PermittedUser>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // name may be null or missing; a repeated key overwrites the earlier value, as it
                // does for every field here.
                0 -> name = nameAdapter.fromJson(reader)
                // A JSON null throws unexpectedNull here, which is a different error from the
                // missingProperty thrown below when the key is absent altogether.
                1 -> isEnableDeviceLine = isEnableDeviceLineAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isEnableDeviceLine",
                    "isEnableDeviceLine",
                    reader,
                )
                2 -> permittedUsers = permittedUsersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "permittedUsers",
                    "permittedUsers",
                    reader,
                )
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested content
                    // included, so the loop stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SingleLineResponse(
            name,
            isEnableDeviceLine ?: throw Util.missingProperty("isEnableDeviceLine", "isEnableDeviceLine", reader),
            permittedUsers ?: throw Util.missingProperty("permittedUsers", "permittedUsers", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SingleLineResponse?) {
        // Keys are written in the same order that options lists them for reading.
        val v = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, v.name)
        writer.name("isEnableDeviceLine")
        isEnableDeviceLineAdapter.toJson(writer, v.isEnableDeviceLine)
        writer.name("permittedUsers")
        permittedUsersAdapter.toJson(writer, v.permittedUsers)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(SingleLineResponse)")
    }
}
