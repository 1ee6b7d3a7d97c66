/*
 * Converts LineResponse to and from a JSON object with eleven keys. fromJson matches each key to a
 * local by its index in options, skips unknown keys, and validates required values after the
 * object closes. The constructor receives eight properties, and a copy overlays ban, selected and
 * unassignedLine only when they are present. toJson writes all eleven back in options order,
 * choosing one of three adapters per field by its type and nullability.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LineResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accountStatus", "ban",
      "customerType", "givenName", "imsi", "isLineGrantable", "isPrimaryMSISDN", "msisdn",
      "permissionType", "selected", "unassignedLine")

  /**
   * Shared by the six string keys that reject null: accountStatus, ban, imsi, isLineGrantable,
   * msisdn and permissionType.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  /**
   * Used for customerType, givenName and isPrimaryMSISDN, the three string keys where a JSON null
   * is accepted and kept as null.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).
      nullSafe()

  /**
   * Reads and writes selected and unassignedLine, which must be JSON booleans rather than null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): LineResponse {
    var accountStatus: String? = null
    var ban: String? = null
    var customerType: String? = null
    var givenName: String? = null
    var imsi: String? = null
    var isLineGrantable: String? = null
    var isPrimaryMSISDN: String? = null
    var msisdn: String? = null
    var permissionType: String? = null
    var selected: Boolean? = null
    var unassignedLine: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each branch number is the position of its name in options; for example, "imsi" is fifth
      // and lands in branch 4. A repeated key overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> accountStatus = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'accountStatus' was null at ${reader.path}")
        // ban rejects a JSON null but may be absent. In that case the copy below falls back to the
        // constructor's value.
        1 -> ban = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ban' was null at ${reader.path}")
        // customerType is passed straight to the constructor, so an absent key and a JSON null
        // both end as null.
        2 -> customerType = nullableStringAdapter.fromJson(reader)
        3 -> givenName = nullableStringAdapter.fromJson(reader)
        4 -> imsi = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'imsi' was null at ${reader.path}")
        5 -> isLineGrantable = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isLineGrantable' was null at ${reader.path}")
        6 -> isPrimaryMSISDN = nullableStringAdapter.fromJson(reader)
        7 -> msisdn = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msisdn' was null at ${reader.path}")
        8 -> permissionType = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'permissionType' was null at ${reader.path}")
        9 -> selected = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'selected' was null at ${reader.path}")
        10 -> unassignedLine = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'unassignedLine' was null at ${reader.path}")
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent 'ban', 'selected' and 'unassignedLine' keep the constructor defaults.
    val result = LineResponse(
        accountStatus = accountStatus ?: throw JsonDataException("Required property 'accountStatus' missing at ${reader.path}"),
        customerType = customerType,
        givenName = givenName,
        imsi = imsi ?: throw JsonDataException("Required property 'imsi' missing at ${reader.path}"),
        isLineGrantable = isLineGrantable ?: throw JsonDataException("Required property 'isLineGrantable' missing at ${reader.path}"),
        isPrimaryMSISDN = isPrimaryMSISDN,
        msisdn = msisdn ?: throw JsonDataException("Required property 'msisdn' missing at ${reader.path}"),
        permissionType = permissionType ?: throw JsonDataException("Required property 'permissionType' missing at ${reader.path}")
    )
    // The ?: only falls back when the local is null. A JSON object without selected therefore
    // yields result.selected, while "selected":false yields false.
    return result.copy(
        ban = ban ?: result.ban,
        selected = selected ?: result.selected,
        unassignedLine = unassignedLine ?: result.unassignedLine
    )
  }

  override fun toJson(writer: JsonWriter, value: LineResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountStatus")
    stringAdapter.toJson(writer, value.accountStatus)
    writer.name("ban")
    // ban is always written, including when its value came from the constructor default rather
    // than from the JSON that was read.
    stringAdapter.toJson(writer, value.ban)
    writer.name("customerType")
    nullableStringAdapter.toJson(writer, value.customerType)
    writer.name("givenName")
    nullableStringAdapter.toJson(writer, value.givenName)
    writer.name("imsi")
    stringAdapter.toJson(writer, value.imsi)
    writer.name("isLineGrantable")
    stringAdapter.toJson(writer, value.isLineGrantable)
    writer.name("isPrimaryMSISDN")
    nullableStringAdapter.toJson(writer, value.isPrimaryMSISDN)
    writer.name("msisdn")
    stringAdapter.toJson(writer, value.msisdn)
    writer.name("permissionType")
    stringAdapter.toJson(writer, value.permissionType)
    writer.name("selected")
    booleanAdapter.toJson(writer, value.selected)
    writer.name("unassignedLine")
    booleanAdapter.toJson(writer, value.unassignedLine)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LineResponse").append(')')
    }
}
