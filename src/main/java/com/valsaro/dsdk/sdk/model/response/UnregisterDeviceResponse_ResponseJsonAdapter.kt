/*
 * Converts the plain reply of an unregister-device call between JSON and
 * UnregisterDeviceResponse.Response, whose single response string is required. fromJson scans the
 * object for that one key and skips every other; toJson writes it back as a one-key object.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UnregisterDeviceResponse_ResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnregisterDeviceResponse.Response>() {
  private val options: JsonReader.Options = JsonReader.Options.of("response")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "response")

  public override fun fromJson(reader: JsonReader): UnregisterDeviceResponse.Response {
    var response: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The only recognized key maps to index 0; a repeated key keeps its last value, and a JSON
      // null throws.
      when (reader.selectName(options)) {
        0 ->
            response = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("response",
                "response", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing response key throws here rather than producing a Response.
    return UnregisterDeviceResponse.Response(
        response = response ?: throw Util.missingProperty("response", "response", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UnregisterDeviceResponse.Response?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("response")
    stringAdapter.toJson(writer, value.response)
    writer.endObject()
  }

  /**
   * 55 is the exact length: 21-character prefix, 33-character type name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("UnregisterDeviceResponse.Response")
      append(')')
  }
}
