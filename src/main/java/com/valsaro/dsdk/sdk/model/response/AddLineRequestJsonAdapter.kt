/*
 * Converts AddLineRequest to and from a JSON object with one required "plan" field, handing the
 * plan's own encoding to Moshi's RatePlan adapter. Reading fails if the field is absent or null,
 * and unknown names are skipped without error. Writing always emits exactly the "plan" name and
 * its value.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddLineRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AddLineRequest>() {
  /**
   * selectName returns 0 for "plan" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("plan")

  private val planAdapter: JsonAdapter<RatePlan> = moshi.adapter(RatePlan::class.java, emptySet(),
      "plan")

  override fun fromJson(reader: JsonReader): AddLineRequest {
    var plan: RatePlan? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null plan fails here as unexpectedNull, which is a different error from
        // the missingProperty raised below when the name never appears.
        0 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AddLineRequest(
        plan = plan ?: throw Util.missingProperty("plan", "plan", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AddLineRequest?) {
    if (value_ == null) {
      // Only non-null values are accepted here; nullable output needs the nullSafe() wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan")
    planAdapter.toJson(writer, value_.plan)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AddLineRequest").append(')') }
}
