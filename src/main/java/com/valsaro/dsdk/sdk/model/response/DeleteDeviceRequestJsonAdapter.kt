/*
 * Reads and writes DeleteDeviceRequest as a two-key JSON object, using one String adapter for both
 * fields. Values are gathered while the object is scanned, and their presence is checked only
 * after endObject, so any key order is accepted and unknown keys are skipped.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteDeviceRequest>() {
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("device-id",
      "application-category")

  private val deviceIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  @ExperimentalStdlibApi
  override fun fromJson(reader: JsonReader): DeleteDeviceRequest = reader.run {
    var deviceId: String? = null
    var applicationCategory: String? = null
    beginObject()
    while (hasNext()) {
      // selectName yields 0 for device-id, 1 for application-category and -1 for anything else.
      when (selectName(nameOptions)) {
        0 -> deviceId = deviceIdAdapter.fromJson(this) ?: throw Util.unexpectedNull("deviceId",
            "device-id", this)
        1 -> applicationCategory = deviceIdAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("applicationCategory", "application-category", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          // Both the name and its value must be skipped to leave the reader at the next key.
          skipValue()
        }
      }
    }
    endObject()
    // A key absent from the object leaves its local null and raises missingProperty here, which
    // differs from the unexpectedNull raised for a key that is present with a null value.
    return DeleteDeviceRequest(
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader),
        applicationCategory = applicationCategory ?:
            throw Util.missingProperty("applicationCategory", "application-category", reader)
    )
  }

  @ExperimentalStdlibApi
  override fun toJson(writer: JsonWriter, value: DeleteDeviceRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("device-id")
      deviceIdAdapter.toJson(writer, value.deviceId)
      name("application-category")
      deviceIdAdapter.toJson(writer, value.applicationCategory)
      endObject()
    }
  }

  /**
   * 41 is the exact length: a 21-character prefix, 19 characters of name and 1 parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DeleteDeviceRequest").append(')') }
}
