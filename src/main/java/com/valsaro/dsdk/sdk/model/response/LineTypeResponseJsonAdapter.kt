/*
 * Converts a LineTypeResponse to and from a JSON object with the keys "LineType" and "MSISDN"
 * through Moshi. fromJson reads the keys in any order, skips unknown ones and throws
 * JsonDataException when either value is null or absent. toJson writes both keys in a fixed order.
 * Both directions share one non-null String adapter.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LineTypeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LineTypeResponse>() {
  /**
   * The position in this list is the index selectName returns: 0 is "LineType" and 1 is "MSISDN",
   * matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LineType", "MSISDN")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(LineTypeResponse)"

  override fun fromJson(reader: JsonReader): LineTypeResponse {
    var lineType: String? = null
    var mSISDN: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          lineType = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'lineType' was null at ${reader.path}")
        }
        1 -> {
          mSISDN = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'mSISDN' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after the whole object is consumed, so keys may arrive in any order.
    return LineTypeResponse(
        lineType = lineType ?: throw JsonDataException("Required property 'lineType' missing at ${reader.path}"),
        mSISDN = mSISDN ?: throw JsonDataException("Required property 'mSISDN' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: LineTypeResponse?) {
    // A null value throws instead of writing JSON null; a nullSafe() wrapper is needed for that.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("LineType")
    stringAdapter.toJson(writer, value.lineType)
    writer.name("MSISDN")
    stringAdapter.toJson(writer, value.mSISDN)
    writer.endObject()
  }
}
