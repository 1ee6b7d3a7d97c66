/*
 * Converts a RatePlanTextResponse to and from a JSON object with four required string properties
 * through Moshi. fromJson matches each key against a prebuilt option table and fills one local per
 * key. Unknown keys are skipped, and the object is built only after the closing brace, when every
 * local must be set. toJson writes the four keys back in the same order as the option table, so a
 * value read by fromJson is written under the same spelling.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RatePlanTextResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RatePlanTextResponse>() {
  /**
   * Keys must match exactly, including the spaces and the single hyphen in "General-Title". A key
   * spelled "General Title" falls into the -1 branch and is skipped, which later makes
   * generalTitle missing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("General Description",
      "General-Title", "Promotion Label Description", "Promotion Label Title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun toString(): String = "GeneratedJsonAdapter(RatePlanTextResponse)"

  override fun fromJson(reader: JsonReader): RatePlanTextResponse {
    var generalDescription: String? = null
    var generalTitle: String? = null
    var promotionLabelDescription: String? = null
    var promotionLabelTitle: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch indexes follow the option order: 0 General Description, 1 General-Title, 2
      // Promotion Label Description, 3 Promotion Label Title.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here instead of leaving the field unset.
          generalDescription = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'generalDescription' was null at ${reader.path}")
        }
        1 -> {
          generalTitle = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'generalTitle' was null at ${reader.path}")
        }
        2 -> {
          promotionLabelDescription = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'promotionLabelDescription' was null at ${reader.path}")
        }
        3 -> {
          promotionLabelTitle = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'promotionLabelTitle' was null at ${reader.path}")
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so unknown keys with structured
          // values are skipped without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four properties are required; when several are missing, the first one in this argument
    // order is the one reported.
    return RatePlanTextResponse(
        generalDescription = generalDescription ?: throw JsonDataException("Required property 'generalDescription' missing at ${reader.path}"),
        generalTitle = generalTitle ?: throw JsonDataException("Required property 'generalTitle' missing at ${reader.path}"),
        promotionLabelDescription = promotionLabelDescription ?: throw JsonDataException("Required property 'promotionLabelDescription' missing at ${reader.path}"),
        promotionLabelTitle = promotionLabelTitle ?: throw JsonDataException("Required property 'promotionLabelTitle' missing at ${reader.path}")
          )
  }

  override fun toJson(writer: JsonWriter, value: RatePlanTextResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written in the same order as the option table and with the same spellings.
    writer.beginObject()
    writer.name("General Description")
    stringAdapter.toJson(writer, value.generalDescription)
    writer.name("General-Title")
    stringAdapter.toJson(writer, value.generalTitle)
    writer.name("Promotion Label Description")
    stringAdapter.toJson(writer, value.promotionLabelDescription)
    writer.name("Promotion Label Title")
    stringAdapter.toJson(writer, value.promotionLabelTitle)
    writer.endObject()
  }
}
