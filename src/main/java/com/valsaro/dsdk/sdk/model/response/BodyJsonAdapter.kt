/*
 * Reads and writes Body, a JSON object with one required string token, with Moshi. Other keys are
 * skipped. A token set to null fails at once with unexpectedNull, and a missing token key fails
 * after endObject with missingProperty.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see [Body]
 */
class BodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Body>() {

  val options: JsonReader.Options = JsonReader.Options.of("token")

  val tokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * The capacity of 26 is exactly the length of the appended text.
   */
  override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(Body)") }

  override fun fromJson(reader: JsonReader): Body {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A repeated token key keeps its last value, since each match overwrites the local.
        0 -> token = tokenAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("token", "token", reader)
      }
    }
    reader.endObject()
    return Body(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  /**
   * Output holds only the token key. A null Body throws instead of being written as null.
   */
  override fun toJson(
    writer: JsonWriter,
    value: Body?
  ) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    tokenAdapter.toJson(writer, value.token)
    writer.endObject()
  }

}
