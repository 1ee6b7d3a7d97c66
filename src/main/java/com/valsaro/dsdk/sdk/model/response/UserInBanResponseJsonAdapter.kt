/*
 * Converts between JSON and UserInBanResponse, where email and name may each be absent or null.
 * fromJson reads the two keys into locals, ignores any others, and builds a result even from an
 * empty object; toJson writes both keys in fixed order. One shared String adapter handles both
 * fields.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserInBanResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserInBanResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "email")

  override fun fromJson(reader: JsonReader): UserInBanResponse {
    var email: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for email, 1 for name and -1 for any other key; a JSON null is kept
      // as null, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserInBanResponse(
        email = email,
        name = name
    )
  }

  override fun toJson(writer: JsonWriter, value: UserInBanResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UserInBanResponse").append(')')
  }
}
