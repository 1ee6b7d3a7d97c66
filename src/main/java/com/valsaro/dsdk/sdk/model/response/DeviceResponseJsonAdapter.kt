/*
 * Converts DeviceResponse to and from a JSON object whose only known property is body, a list of
 * DeviceInfo read through a parameterized list adapter. Unknown properties are skipped. A one-bit
 * mask records whether body appeared, so the default null can be applied through the cached
 * synthetic constructor when it did not.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceResponseJsonAdapter(

    moshi: Moshi

) : JsonAdapter<DeviceResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("body")

    private val listAdapter: JsonAdapter<List<DeviceInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DeviceInfo::class.java),
            emptySet(),
            "body"
        )

    @Volatile
    private var constructorRef: Constructor<DeviceResponse>? = null

    override fun fromJson(reader: JsonReader): DeviceResponse {
        reader.beginObject()
        var body: List<DeviceInfo>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property, skip the name and value
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                0 -> {
                    // No null check here, since body is nullable: an explicit JSON null is kept
                    // and still clears the mask bit.
                    body = listAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 means body was present, even as null; an absent body leaves -1 and routes through the
        // defaults constructor, which fills in null.
        return if (mask == -2) {
            DeviceResponse(
                body = body
            )
        } else {
            val constructorRef = this.constructorRef ?:
            DeviceResponse::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            constructorRef.newInstance(body, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: DeviceResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("body")
        // A null body is passed to listAdapter as is, so what gets written for it depends on that
        // adapter.
        listAdapter.toJson(writer, value.body)
        writer.endObject()

    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeviceResponse").append(')')
    }
}
