/*
 * Maps DeviceInfoResponse to and from JSON. Because the list parameter has a default value,
 * fromJson tracks with a bitmask whether "deviceManagementResponse" was seen. When the key was
 * seen, it calls the primary constructor. When the key was missing, it calls the constructor that
 * applies defaults, through reflection, and caches that constructor between calls.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceInfoResponse>() {
    @Volatile
    private var constructorRef: Constructor<DeviceInfoResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("deviceManagementResponse")

    /**
     * "list" is the Kotlin property name, used in error messages. The JSON key differs.
     */
    private val nullableListOfDeviceListResponseAdapter: JsonAdapter<List<DeviceListResponse>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DeviceListResponse::class.java),
                emptySet(), "list")

    /**
     * 21 + 18 + 1 characters gives exactly 40.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("DeviceInfoResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): DeviceInfoResponse {
        // -1 has every bit set. Bit 0 stands for the list parameter and starts out "not read".
        var mask0 = -1
        var list: List<DeviceListResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    list = nullableListOfDeviceListResponseAdapter.fromJson(reader)
                    // A cleared bit marks a field that was read from the JSON
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading the key clears bit 0: -1 becomes -2. Even a JSON null value counts as read, so
        // the list stays null via the primary constructor.
        if (mask0 == -2) {
            return DeviceInfoResponse(
                list = list
            )
        }
        // Missing fields fall back to the defaults of the synthetic constructor
        val localConstructor: Constructor<DeviceInfoResponse> = this.constructorRef
            ?: DeviceInfoResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // When the key was missing, mask0 is still -1, so the constructor substitutes the declared
        // default for list. The trailing null fills the marker parameter. Reflection failures
        // propagate to the caller.
        return localConstructor.newInstance(list, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: DeviceInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The property is named list but is written under the JSON key, always, even when null.
        writer.name("deviceManagementResponse")
        nullableListOfDeviceListResponseAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
