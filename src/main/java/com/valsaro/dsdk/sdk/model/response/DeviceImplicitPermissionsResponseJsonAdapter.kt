/*
 * Maps DeviceImplicitPermissionsResponse to and from a JSON object with the keys
 * "implicitPermissions" and "explicitPermissions". Each list goes through its own adapter,
 * resolved from Moshi when this adapter is built. The nested DeviceImplicitPermissionResponse
 * items are decoded by whatever adapter Moshi has for that type. fromJson collects both lists in
 * any key order and then calls the constructor once. toJson writes both keys in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DeviceImplicitPermissionsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceImplicitPermissionsResponse>() {
    /**
     * The indices 0 and 1 come from the order of these names and must match the branches in
     * fromJson; swapping the names would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("implicitPermissions",
            "explicitPermissions")

    /**
     * The third argument is the field name Moshi uses when reporting a failure inside this list.
     */
    private val nullableListOfDeviceImplicitPermissionResponseAdapter: JsonAdapter<List<DeviceImplicitPermissionResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                DeviceImplicitPermissionResponse::class.java), emptySet(),
        "implicitPermissions")

    private val nullableListOfDeviceExplicitPermissionResponseAdapter: JsonAdapter<List<DeviceExplicitPermissionResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                DeviceExplicitPermissionResponse::class.java), emptySet(),
        "explicitPermissions")

    /**
     * The capacity of 55 is exact: 21 characters for "GeneratedJsonAdapter(", 33 for the class
     * name and 1 for ")".
     */
    override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("DeviceImplicitPermissionsResponse")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DeviceImplicitPermissionsResponse {
        var implicitPermissions: List<DeviceImplicitPermissionResponse>? = null
        var explicitPermissions: List<DeviceExplicitPermissionResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key seen more than once keeps only its last value.
                0 -> implicitPermissions =
                        nullableListOfDeviceImplicitPermissionResponseAdapter.fromJson(reader)
                1 -> explicitPermissions =
                        nullableListOfDeviceExplicitPermissionResponseAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned for the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Neither parameter has a default value, so absent keys simply stay null and the plain
        // constructor is enough; no bitmask is needed.
        return DeviceImplicitPermissionsResponse(
            implicitPermissions = implicitPermissions,
            explicitPermissions = explicitPermissions)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceImplicitPermissionsResponse?) {
        if (value_ == null) {
            // Null is rejected here and not written, so callers that need null must use
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output is always implicitPermissions first, then explicitPermissions, with both keys
        // present even when a list is null.
        writer.name("implicitPermissions")
        nullableListOfDeviceImplicitPermissionResponseAdapter.toJson(writer,
                value_.implicitPermissions)
        writer.name("explicitPermissions")
        nullableListOfDeviceExplicitPermissionResponseAdapter.toJson(writer,
                value_.explicitPermissions)
        writer.endObject()
    }
}
