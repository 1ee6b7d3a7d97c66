/*
 * Converts AllPermissionsResponse to and from JSON with Moshi. Each list field is handed to a list
 * adapter obtained from the given Moshi instance when the adapter is built. fromJson walks the
 * object's keys and matches them against the options table. toJson always writes both keys and
 * passes null lists through to the list adapters.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi JSON adapter for AllPermissionsResponse
 */
class AllPermissionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AllPermissionsResponse>() {
    /**
     * selectName returns positions in this table: 0 for explicitPermissions and 1 for
     * implicitPermissions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("explicitPermissions",
    "implicitPermissions")
    private val explicitPermissionsAdapter: JsonAdapter<List<ExplicitPermission>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ExplicitPermission::class.java),
                emptySet(), "explicitPermissions")
    private val implicitPermissionsAdapter: JsonAdapter<List<ImplicitPermission>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ImplicitPermission::class.java),
                emptySet(), "implicitPermissions")

    override fun toString(): String {
        // 44 is only the builder's starting capacity.
        return StringBuilder(44)
            .append( "GeneratedJsonAdapter(")
            .append("AllPermissionsResponse")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): AllPermissionsResponse {
        reader.beginObject()
        var explicitPermissions: List<ExplicitPermission>? = null
        var implicitPermissions: List<ImplicitPermission>? = null
        while (reader.hasNext()) {
            // An unrecognised key yields -1 and is skipped together with its value, so extra
            // fields do not stop parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> explicitPermissions = explicitPermissionsAdapter.fromJson(reader)
                1 -> implicitPermissions = implicitPermissionsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key absent from the JSON leaves its list null. If a key repeats, the last value read
        // wins.
        return AllPermissionsResponse(explicitPermissions, implicitPermissions)
    }

    override fun toJson(writer: JsonWriter, value_: AllPermissionsResponse?) {
        // A null root object is rejected here rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("explicitPermissions")
        explicitPermissionsAdapter.toJson(writer, value_.explicitPermissions)
        writer.name("implicitPermissions")
        implicitPermissionsAdapter.toJson(writer, value_.implicitPermissions)
        writer.endObject()
    }
}
