/*
 * Converts a Phone entry between a JSON object and an instance, reading the keys label, number,
 * pref and type and writing all four back in that order. fromJson keeps each value in a local and
 * builds the object only after endObject, so keys may come in any order; toJson needs a non-null
 * value.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContactResponse_Result_Contact_PhoneJsonAdapter(moshi: Moshi) : JsonAdapter<ContactResponse.Result.Contact.Phone>() {
  /**
   * The index order here is what selectName returns, so it must match the branches in fromJson.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("label", "number", "pref", "type")

  private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "label")

  private val numberAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "number")

  @ExperimentalStdlibApi
  override fun fromJson(reader: JsonReader): ContactResponse.Result.Contact.Phone = reader.run {
    var label: String? = null
    var number: String? = null
    var pref: String? = null
    var type: String? = null
    beginObject()
    while (hasNext()) {
      when (selectName(nameOptions)) {
        0 -> label = labelAdapter.fromJson(this)
        // An explicit JSON null for number fails here, while a number key that is absent fails
        // later, when the object is built.
        1 -> number = numberAdapter.fromJson(this) ?: throw Util.unexpectedNull("number", "number",
            this)
        2 -> pref = labelAdapter.fromJson(this)
        3 -> type = labelAdapter.fromJson(this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    return ContactResponse.Result.Contact.Phone(
        label = label,
        number = number ?: throw Util.missingProperty("number", "number", reader),
        pref = pref,
        type = type
    )
  }

  @ExperimentalStdlibApi
  override fun toJson(writer: JsonWriter, value: ContactResponse.Result.Contact.Phone?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("label")
      labelAdapter.toJson(writer, value.label)
      name("number")
      numberAdapter.toJson(writer, value.number)
      name("pref")
      labelAdapter.toJson(writer, value.pref)
      name("type")
      labelAdapter.toJson(writer, value.type)
      endObject()
    }
  }

  /**
   * A capacity of 58 is the exact length: 21 characters of prefix, 36 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("ContactResponse.Result.Contact.Phone").append(')') }
}
