/*
 * Converts DeviceImplicitLineResponse to and from a JSON object with two required string keys,
 * msisdn and permissionType. fromJson collects each value into a local by its index in options and
 * skips unrecognised keys. It constructs the object only once the closing brace has been read.
 * toJson writes the two fields back in the same order through the shared non-null String adapter.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DeviceImplicitLineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceImplicitLineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msisdn", "permissionType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): DeviceImplicitLineResponse {
    var msisdn: String? = null
    var permissionType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 maps to msisdn and index 1 to permissionType, matching their order in Options.of.
      // A JSON null for either key fails with JsonDataException instead of being stored.
      when (reader.selectName(options)) {
        0 -> msisdn = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msisdn' was null at ${reader.path}")
        1 -> permissionType = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'permissionType' was null at ${reader.path}")
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both properties are validated after endObject. For example, {"msisdn":"x"} is read fully and
    // then fails on the missing permissionType.
    return DeviceImplicitLineResponse(
        msisdn = msisdn ?: throw JsonDataException("Required property 'msisdn' missing at ${reader.path}"),
        permissionType = permissionType ?: throw JsonDataException("Required property 'permissionType' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceImplicitLineResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msisdn")
    stringAdapter.toJson(writer, value.msisdn)
    writer.name("permissionType")
    stringAdapter.toJson(writer, value.permissionType)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DeviceImplicitLineResponse").append(')')
    }
}
