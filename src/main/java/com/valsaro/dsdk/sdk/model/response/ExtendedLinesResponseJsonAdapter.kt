/*
 * Converts an ExtendedLinesResponse to and from a JSON object whose only recognized key is
 * "contracts", a list of UserInfoInBanResponse. Reading hands that list to a Moshi list adapter
 * built once in the constructor and skips every other key. Writing always emits the "contracts"
 * key, passing the list to the same adapter even when it is null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ExtendedLinesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ExtendedLinesResponse>() {
  /**
   * selectName returns the index of the matched name, so 0 here means "contracts", matching the
   * when branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contracts")

  private val contractsAdapter: JsonAdapter<List<UserInfoInBanResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserInfoInBanResponse::class.java),
      emptySet(), "contracts")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ExtendedLinesResponse").append(')') }

  override fun fromJson(reader: JsonReader): ExtendedLinesResponse {
    var contracts: List<UserInfoInBanResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "contracts" key overwrites the earlier value, and a missing one leaves
        // contracts null.
        0 -> contracts = contractsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
        reader.endObject()
    return ExtendedLinesResponse(
        contracts=contracts
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExtendedLinesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contracts")
    contractsAdapter.toJson(writer, value_.contracts)
    writer.endObject()
  }
}
