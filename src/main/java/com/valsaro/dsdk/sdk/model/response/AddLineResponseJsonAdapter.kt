/*
 * Reads and writes AddLineResponse JSON with two optional, nullable fields, "body" and
 * "baseError". fromJson marks in a bit mask which fields appeared. If any field is absent, it
 * builds the object through a defaults constructor that is found once by reflection and then
 * cached. toJson always writes both names, nulls included.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddLineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AddLineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "baseError")

  private val bodyAdapter: JsonAdapter<AddLineResponse.Body?> = moshi.adapter(AddLineResponse.Body::class.java, emptySet(),
      "body")

  private val errorAdapter: JsonAdapter<ErrorResponse?> = moshi.adapter(ErrorResponse::class.java, emptySet(),
      "error")

  /**
   * Volatile so other threads see the cached constructor; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AddLineResponse>? = null

  override fun fromJson(reader: JsonReader): AddLineResponse {
    var body: AddLineResponse.Body? = null
    var error: ErrorResponse? = null
    // All bits start set; reading "body" clears bit 0 and reading "baseError" clears bit 1, even
    // when the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = bodyAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          error = errorAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits are cleared. With only "body" present, mask0 stays 0xfffffffe and
    // the reflective path runs.
    return if (mask0 == 0xfffffffc.toInt()) {
      AddLineResponse(
          body = body,
          error = error
      )
    } else {
      val localConstructor: Constructor<AddLineResponse> = this.constructorRef ?:
          AddLineResponse::class.java.getDeclaredConstructor(AddLineResponse.Body::class.java,
          ErrorResponse::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set mask bits tell the constructor which parameters take their defaults; the trailing null
      // fills the marker parameter.
      localConstructor.newInstance(
          body,
          error,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AddLineResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value_.body)
    writer.name("baseError")
    errorAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AddLineResponse").append(')') }
}
