/*
 * Reads and writes ApiErrorResponse with Moshi; its single error string is required. Unknown keys
 * are skipped, so {"error":"x","extra":1} yields error x. A JSON null for error throws
 * unexpectedNull while reading, and an object with no error key throws missingProperty after
 * endObject.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see [ApiErrorResponse]
 */
class ApiErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiErrorResponse>() {

  val options: JsonReader.Options = JsonReader.Options.of("error")

  val errorAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "error")

  /**
   * The capacity of 38 is exactly the length of the appended text.
   */
  override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(ApiErrorResponse)") }

  override fun fromJson(reader: JsonReader): ApiErrorResponse {
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // If error appears twice, the later value wins because each match overwrites the local.
        0 -> error = errorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("error", "error", reader)
      }
    }
    reader.endObject()
    return ApiErrorResponse(
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  /**
   * Writes exactly one key. A null response is rejected rather than written as JSON null.
   */
  override fun toJson(
    writer: JsonWriter,
    value: ApiErrorResponse?
  ) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error")
    errorAdapter.toJson(writer, value.error)
    writer.endObject()
  }

}
