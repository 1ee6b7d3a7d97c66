/*
 * Reads and writes RevokeLineResponse as a JSON object with a single language key. The string
 * value itself goes through the String adapter that Moshi supplies.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RevokeLineResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RevokeLineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("language")

  private val languageAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "language")

  override fun fromJson(reader: JsonReader): RevokeLineResponse {
    var language: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns a key's index in options, which is 0 for language, or -1 for any other
      // key; the name and value of any other key are skipped.
      when (reader.selectName(options)) {
        0 -> language = languageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "language", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the language key is absent, the local stays null and this throws a missing-property
    // error. An explicit JSON null fails earlier, at the read.
    return RevokeLineResponse(
        language = language ?: throw Util.missingProperty("language", "language", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RevokeLineResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("language")
    languageAdapter.toJson(writer, value_.language)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RevokeLineResponse").append(')') }
}
