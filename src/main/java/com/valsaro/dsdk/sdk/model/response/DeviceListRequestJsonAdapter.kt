/*
 * Reads and writes DeviceListRequest as a JSON object with the keys "device-id" and "message-id".
 * fromJson matches keys against a prebuilt options table and records in mask0 whether the optional
 * field arrived. It then calls either the primary constructor or a cached reflective
 * default-argument constructor. toJson writes both keys in a fixed order through the same two
 * delegate adapters, built once from the Moshi instance.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceListRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceListRequest>() {
    /**
     * The order of names here sets the indices selectName returns: 0 for "device-id", 1 for
     * "message-id" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device-id", "message-id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "message_id")

    @Volatile
    private var constructorRef: Constructor<DeviceListRequest>? = null

    /**
     * The capacity 39 is the exact output length: 21 characters for the prefix, 17 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DeviceListRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceListRequest {
        var deviceId: String? = null
        // This starts at 0 rather than null so it can be passed as a primitive int to the
        // synthetic constructor when the key is absent; the set mask bit makes that constructor
        // use the default instead.
        var message_id: Int? = 0
        // Bit 1 is cleared once "message-id" has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "device-id" throws instead of being stored, and a repeated key
                // overwrites the earlier value.
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                        "device-id", reader)
                1 -> {
                    message_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_id",
                            "message-id", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 1 of -1 gives binary ...11111101, which is -3, so this branch runs only
        // when "message-id" was read; a missing deviceId still throws below.
        if (mask0 == -3) {
            return DeviceListRequest(
                    deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader),
                    message_id = message_id as Int
            )
        }
        // Absent "message-id" falls back to the declared default through the synthetic constructor.
        val localConstructor: Constructor<DeviceListRequest> = this.constructorRef
                ?: DeviceListRequest::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The arguments follow the synthetic signature: deviceId, message_id, the bit mask marking
        // which parameters take defaults, and null for the marker.
        return localConstructor.newInstance(
                deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader),
                message_id,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceListRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, even though reading accepts an absent "message-id".
        writer.name("device-id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("message-id")
        intAdapter.toJson(writer, value_.message_id)
        writer.endObject()
    }
}
