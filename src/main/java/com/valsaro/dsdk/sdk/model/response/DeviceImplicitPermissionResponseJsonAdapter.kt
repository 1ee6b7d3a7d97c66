/*
 * Converts DeviceImplicitPermissionResponse to and from a JSON object whose only recognised key is
 * "lines". The list itself is handled by an adapter that Moshi resolves for
 * List<DeviceImplicitLineResponse>. Reading accepts the key missing, null or repeated, and ignores
 * any other keys.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DeviceImplicitPermissionResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceImplicitPermissionResponse>() {
    /**
     * With this, selectName returns 0 for "lines" and -1 for any other key, which the branches in
     * fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lines")

    /**
     * Resolved once per adapter instance. "lines" names the field in Moshi's error messages.
     */
    private val nullableListOfDeviceImplicitLineResponseAdapter: JsonAdapter<List<DeviceImplicitLineResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                DeviceImplicitLineResponse::class.java), emptySet(), "lines")

    /**
     * The capacity of 54 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 32
     * for the class name and 1 for ")".
     */
    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("DeviceImplicitPermissionResponse")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DeviceImplicitPermissionResponse {
        var lines: List<DeviceImplicitLineResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "lines" appears twice, the later value overwrites the earlier one.
                0 -> lines = nullableListOfDeviceImplicitLineResponseAdapter.fromJson(reader)
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, or the next
                    // hasNext call would land inside that value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves lines null, so the result is then the same as explicit JSON null.
        return DeviceImplicitPermissionResponse(
            lines = lines)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceImplicitPermissionResponse?) {
        if (value_ == null) {
            // Only the adapter's nullSafe wrapper handles a null top-level value.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when lines is null. The list adapter decides what value follows.
        writer.name("lines")
        nullableListOfDeviceImplicitLineResponseAdapter.toJson(writer, value_.lines)
        writer.endObject()
    }
}
