/*
 * Converts DeviceInfo to and from JSON for its five non-transient properties. fromJson reads
 * fields into locals and records in mask0 whether device-name was seen. After endObject it calls
 * either the plain constructor or Kotlin's synthetic defaults constructor, which is looked up once
 * and cached in constructorRef.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfo>() {
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("device-id", "device-name",
      "device-owner-id", "removable", "application-category")

  /**
   * Shared by deviceId, deviceOwnerId and applicationCategory, which are all non-null Strings.
   */
  private val deviceIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceId")

  private val deviceNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceName")

  private val removableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "removable")

  /**
   * It is read without locking, so concurrent first calls may each look up the same constructor
   * before one of them stores it.
   */
  @Volatile
  private var constructorRef: Constructor<DeviceInfo>? = null

  @ExperimentalStdlibApi
  override fun fromJson(reader: JsonReader): DeviceInfo = reader.run {
    var deviceId: String? = null
    var deviceName: String? = null
    var deviceOwnerId: String? = null
    var removable: Boolean? = null
    var applicationCategory: String? = null
    // Each set bit marks a constructor parameter that should take its default, and -1 starts with
    // every bit set.
    var mask0 = -1
    beginObject()
    while (hasNext()) {
      when (selectName(nameOptions)) {
        0 -> deviceId = deviceIdAdapter.fromJson(this) ?: throw Util.unexpectedNull("deviceId",
            "device-id", this)
        1 -> {
          deviceName = deviceNameAdapter.fromJson(this)
          // Clearing bit 1, which is the second parameter deviceName, records that the JSON
          // supplied this key, even as null, so its default is not applied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> deviceOwnerId = deviceIdAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("deviceOwnerId", "device-owner-id", this)
        // removable has no default, so a JSON null and an absent key are both errors.
        3 -> removable = removableAdapter.fromJson(this) ?: throw Util.unexpectedNull("removable",
            "removable", this)
        4 -> applicationCategory = deviceIdAdapter.fromJson(this) ?:
            throw Util.unexpectedNull("applicationCategory", "application-category", this)
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()
    // Only a mask of 0xfffffffd, meaning device-name was present, allows the direct call, and
    // iconType and isThisDevice then take the ordinary defaults. Otherwise, for example when
    // device-name is missing and mask0 stays -1, the reflective call passes 0 and false as
    // placeholders together with mask0. Because bits 1, 4 and 5 are set, deviceName becomes null,
    // iconType becomes 2 and isThisDevice becomes false.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      DeviceInfo(
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader),
          deviceName = deviceName,
          deviceOwnerId = deviceOwnerId ?:
              throw Util.missingProperty("deviceOwnerId", "device-owner-id", reader),
          removable = removable ?: throw Util.missingProperty("removable", "removable", reader),
          applicationCategory = applicationCategory ?:
              throw Util.missingProperty("applicationCategory", "application-category", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      (this@DeviceInfoJsonAdapter.constructorRef ?:
          DeviceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@DeviceInfoJsonAdapter.constructorRef =
              it }).newInstance(
          deviceId ?: throw Util.missingProperty("deviceId", "device-id", reader), 
          deviceName,
          deviceOwnerId ?: throw Util.missingProperty("deviceOwnerId", "device-owner-id", reader), 
          removable ?: throw Util.missingProperty("removable", "removable", reader),
          0, 
          false, 
          applicationCategory ?:
              throw Util.missingProperty("applicationCategory", "application-category", reader), 
          mask0, 
          null
      )
    }
  }

  @ExperimentalStdlibApi
  override fun toJson(writer: JsonWriter, value: DeviceInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only the five JSON-mapped properties are emitted, so iconType and isThisDevice do not
    // survive a round trip.
    writer.run {
      beginObject()
      name("device-id")
      deviceIdAdapter.toJson(writer, value.deviceId)
      name("device-name")
      deviceNameAdapter.toJson(writer, value.deviceName)
      name("device-owner-id")
      deviceIdAdapter.toJson(writer, value.deviceOwnerId)
      name("removable")
      removableAdapter.toJson(writer, value.removable)
      name("application-category")
      deviceIdAdapter.toJson(writer, value.applicationCategory)
      endObject()
    }
  }

  /**
   * 32 is the exact length: a 21-character prefix, 10 characters of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DeviceInfo").append(')') }
}
