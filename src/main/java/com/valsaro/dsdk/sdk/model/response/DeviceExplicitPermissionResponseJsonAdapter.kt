/*
 * Converts a DeviceExplicitPermissionResponse to and from a JSON object whose only recognised key
 * is msisdn. fromJson reads that key into a local and skips any others. It builds the object only
 * after the closing brace, and toJson writes the single field back. Both directions use one
 * non-null String adapter obtained from the Moshi instance.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class DeviceExplicitPermissionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceExplicitPermissionResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msisdn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun fromJson(reader: JsonReader): DeviceExplicitPermissionResponse {
    var msisdn: String? = null
    reader.beginObject()
    // Keys may arrive in any order. A repeated msisdn key overwrites the earlier value, so the
    // last one wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msisdn = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msisdn' was null at ${reader.path}")
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // msisdn is checked only here, after endObject, so {} fails as a missing required property
    // rather than part-way through the read.
    return DeviceExplicitPermissionResponse(
        msisdn = msisdn ?: throw JsonDataException("Required property 'msisdn' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceExplicitPermissionResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msisdn")
    stringAdapter.toJson(writer, value.msisdn)
    writer.endObject()
  }

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("DeviceExplicitPermissionResponse").append(')')
    }
}
