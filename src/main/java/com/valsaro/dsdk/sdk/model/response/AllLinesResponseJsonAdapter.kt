/*
 * Converts AllLinesResponse to and from JSON with Moshi. It matches keys by their position in
 * options and hands each value to a child adapter built once in the constructor. fromJson fills
 * locals as keys arrive, in any order, then builds the object. toJson writes all five keys in a
 * fixed order. Only userRole is required; the line lists and error may be absent and then stay
 * null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.valsaro.dsdk.sdk.model.UserRole

/**
 * @see [AllLinesResponse]
 */
class AllLinesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AllLinesResponse>() {

  /**
   * selectName returns a key's index in this list. That index drives the when branches in
   * fromJson, from 0 for deviceLines to 4 for error, so the two must stay in the same order.
   */
  val options: JsonReader.Options = JsonReader.Options.of("deviceLines", "duplicateLines",
      "virtualLines", "userRole", "error")

  /**
   * One list adapter serves all three line lists because they share the same element type.
   */
  val lineListAdapter: JsonAdapter<List<LineResponseV2>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LineResponseV2::class.java),
      emptySet(), "deviceLines")

  val userRoleAdapter: JsonAdapter<UserRole> =
      moshi.adapter(UserRole::class.java, emptySet(), "userRole")

  val errorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  /**
   * The capacity of 38 equals the length of the appended text.
   */
  override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(AllLinesResponse)") }

  override fun fromJson(reader: JsonReader): AllLinesResponse {
    var deviceLines: List<LineResponseV2>? = null
    var duplicateLines: List<LineResponseV2>? = null
    var virtualLines: List<LineResponseV2>? = null
    var userRole: UserRole? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key gives -1, and both its name and its value are skipped, so extra fields do
      // not fail parsing.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> deviceLines = lineListAdapter.fromJson(reader)
        1 -> duplicateLines = lineListAdapter.fromJson(reader)
        2 -> virtualLines = lineListAdapter.fromJson(reader)
        // A JSON null for userRole throws at once, naming the key, instead of reaching the
        // missing-property check below.
        3 -> userRole = userRoleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("userRole",
        "userRole", reader)
        4 -> error = errorAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // A repeated key keeps its last value, since each match overwrites the local. If userRole
    // never appeared at all, missingProperty reports it here.
    return AllLinesResponse(
        deviceLines = deviceLines,
        duplicateLines = duplicateLines,
        virtualLines = virtualLines,
        userRole = userRole ?: throw Util.missingProperty("userRole", "userRole", reader),
        error = error
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: AllLinesResponse?
  ) {
    // Null input is rejected. Callers who want null written must use the nullSafe wrapper named in
    // the message.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceLines")
    lineListAdapter.toJson(writer, value.deviceLines)
    writer.name("duplicateLines")
    lineListAdapter.toJson(writer, value.duplicateLines)
    writer.name("virtualLines")
    lineListAdapter.toJson(writer, value.virtualLines)
    writer.name("userRole")
    userRoleAdapter.toJson(writer, value.userRole)
    writer.name("error")
    errorAdapter.toJson(writer, value.error)
    writer.endObject()
  }

}
