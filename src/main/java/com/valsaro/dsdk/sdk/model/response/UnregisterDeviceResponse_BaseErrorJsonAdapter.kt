/*
 * Converts the error object of an unregister-device reply between JSON and
 * UnregisterDeviceResponse.BaseError, with all three string fields required. fromJson reads each
 * known key into a local, skips unknown keys, and builds the value only after the whole object is
 * consumed. toJson writes the same three keys back in fixed order. Both directions share one
 * String adapter taken from the Moshi instance at construction.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UnregisterDeviceResponse_BaseErrorJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnregisterDeviceResponse.BaseError>() {
  /**
   * Key order here fixes the indexes that selectName returns and that the branches below match on:
   * code is 0, reason 1, explanation 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "reason", "explanation")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "code")

  public override fun fromJson(reader: JsonReader): UnregisterDeviceResponse.BaseError {
    var code: String? = null
    var reason: String? = null
    var explanation: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last one wins; a JSON null for any
      // known key throws at once instead of being stored.
      when (reader.selectName(options)) {
        0 ->
            code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                reader)
        1 ->
            reason = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reason", "reason",
                reader)
        2 ->
            explanation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explanation",
                "explanation", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object leaves its local null and throws here, so a partial object
    // never yields a BaseError.
    return UnregisterDeviceResponse.BaseError(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
        explanation = explanation ?: throw Util.missingProperty("explanation", "explanation",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: UnregisterDeviceResponse.BaseError?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("reason")
    stringAdapter.toJson(writer, value.reason)
    writer.name("explanation")
    stringAdapter.toJson(writer, value.explanation)
    writer.endObject()
  }

  /**
   * Capacity 56 is the exact length: 21 characters of prefix, 34 of type name and 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("UnregisterDeviceResponse.BaseError")
      append(')')
  }
}
