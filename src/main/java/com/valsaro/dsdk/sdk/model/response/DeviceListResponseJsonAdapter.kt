/*
 * Converts DeviceListResponse to and from a JSON object with the single key "device-info", which
 * holds a list of DeviceInfo. A delegate adapter that Moshi builds for the parameterized List type
 * decodes that list. fromJson records in mask0 whether the key appeared, then chooses the direct
 * constructor or a cached reflective default-argument one.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("device-info")

    /**
     * Unlike the request adapter, this one stores a JSON null here instead of throwing, because
     * the property is nullable.
     */
    private val nullableListOfDeviceInfoAdapter: JsonAdapter<List<DeviceInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DeviceInfo::class.java), emptySet(),
            "deviceList")

    @Volatile
    private var constructorRef: Constructor<DeviceListResponse>? = null

    /**
     * The capacity 40 is the exact output length: 21 characters for the prefix, 18 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DeviceListResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceListResponse {
        var deviceList: List<DeviceInfo>? = null
        // Bit 0 is cleared once "device-info" has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceList = nullableListOfDeviceInfoAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // counts as present and skips the default.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 0 of -1 gives -2, so this branch runs only when "device-info" appeared;
        // otherwise the synthetic constructor below applies the default.
        if (mask0 == -2) {
            return DeviceListResponse(
                    deviceList = deviceList
            )
        }
        // Absent "device-info" falls back to the declared default through the synthetic constructor.
        val localConstructor: Constructor<DeviceListResponse> = this.constructorRef
                ?: DeviceListResponse::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The arguments are the list, the mask whose set bit 0 requests the default, and null for
        // the marker.
        return localConstructor.newInstance(
                deviceList,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device-info")
        nullableListOfDeviceInfoAdapter.toJson(writer, value_.deviceList)
        writer.endObject()
    }
}
