/*
 * Converts DeviceRequest to and from JSON objects keyed device-id, user_id, message-id and
 * isAllDevices. fromJson matches each name against options and reads the value with the shared
 * string, int or boolean adapter. It also records in an int mask which defaulted parameters
 * appeared. The mask then picks between the plain constructor and a reflective call to the Kotlin
 * defaults constructor, whose handle is cached in constructorRef. toJson writes all four
 * properties back in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceRequestJsonAdapter(

    moshi: Moshi

) : JsonAdapter<DeviceRequest>() {

    /**
     * Indices returned by selectName follow this order: 0 device-id, 1 user_id, 2 message-id, 3
     * isAllDevices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device-id", "user_id",

            "message-id", "isAllDevices")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,

            emptySet(), "deviceId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),

            "message_id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,

            emptySet(), "isAllDevices")

    @Volatile
    private var constructorRef: Constructor<DeviceRequest>? = null

    override fun fromJson(reader: JsonReader): DeviceRequest {
        // Placeholder values: when a property is absent its mask bit stays set, and the defaults
        // constructor uses the declared default instead of these.
        var message_id: Int? = 0
        var isAllDevices: Boolean? = false
        reader.beginObject()
        // Each cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        var deviceId: String? = null
        var user_id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property, skip the name and value
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                            "device-id", reader)
                }

                1 -> {
                    user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                            "user_id", reader)
                }

                2 -> {
                    message_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message_id",
                            "message-id", reader)
                    // Clears bit 2 (value 4); bits 0 and 1 belong to deviceId and user_id, which
                    // have no defaults and are never cleared.
                    mask = mask and 4.inv()
                }

                3 -> {
                    isAllDevices = booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("isAllDevices",
                            "isAllDevices", reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with the 4 and 8 bits cleared is -13, so the primary constructor is used only when
        // both message-id and isAllDevices were read; for example, JSON with just device-id and
        // user_id leaves mask at -1 and takes the else branch, giving message_id 1 and
        // isAllDevices false.
        return if (mask == -13) {
            DeviceRequest(
                    deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device-id",
                            reader),

                    user_id = user_id ?: throw Util.missingProperty("user_id", "user_id",
                            reader),

                    message_id = message_id!!,

                    isAllDevices = isAllDevices!!
            )
        } else {
            // Looks up the synthetic constructor (the four parameters, an int mask and a marker)
            // on first need and stores it in the volatile field for later calls.
            val constructorRef = this.constructorRef ?:
            DeviceRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Boolean::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            constructorRef.newInstance(
                    deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader),

                    user_id ?: throw Util.missingProperty("user_id", "user_id", reader),

                    message_id,

                    isAllDevices,

                    mask,

                    null
            )
        }
    }

    /**
     * Null is rejected here; wrapping the adapter with nullSafe lets nulls be written.
     */
    override fun toJson(writer: JsonWriter, value: DeviceRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device-id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.user_id)
        writer.name("message-id")
        intAdapter.toJson(writer, value.message_id)
        writer.name("isAllDevices")
        booleanAdapter.toJson(writer, value.isAllDevices)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DeviceRequest").append(')')
    }
}
