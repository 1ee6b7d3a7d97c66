/*
 * Reads and writes ImplicitPermission as a JSON object with "lines" and "user" keys. The list goes
 * to a List<LineResponse> adapter and the user to a UserResponse adapter, and both are obtained
 * from Moshi once at construction. fromJson fills local variables as keys arrive in any order,
 * then builds the object, leaving absent keys null. toJson writes both keys in a fixed order and
 * passes nulls on to the delegate adapters.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ImplicitPermissionJsonAdapter(moshi: Moshi) : JsonAdapter<ImplicitPermission>() {
  /**
   * Index 0 is "lines" and 1 is "user", and the when branches in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lines", "user")

  private val linesAdapter: JsonAdapter<List<LineResponse>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LineResponse::class.java),
      emptySet(), "lines")

  private val userAdapter: JsonAdapter<UserResponse?> = moshi.adapter(UserResponse::class.java,
      emptySet(), "user")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ImplicitPermission").append(')') }

  override fun fromJson(reader: JsonReader): ImplicitPermission {
    var lines: List<LineResponse>? = null
    var user: UserResponse? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> lines = linesAdapter.fromJson(reader)
        1 -> user = userAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue discard both halves of an unknown entry, so {"foo":[1,2]}
          // is consumed whole.
          reader.skipValue()
        }
      }
    }
        reader.endObject()
    return ImplicitPermission(
        lines=lines,
        user=user
    )
  }

  override fun toJson(writer: JsonWriter, value_: ImplicitPermission?) {
    if (value_ == null) {
      // A null top-level value throws instead of writing JSON null; callers that need null support
      // wrap the adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lines")
    linesAdapter.toJson(writer, value_.lines)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
