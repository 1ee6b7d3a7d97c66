/*
 * Converts UserRole to and from JSON objects with the keys roleType, ban, userid and explanation.
 * fromJson accepts the keys in any order, skips unknown keys, and records in a bit mask which
 * defaulted parameters were present. When all three were present it calls the plain constructor;
 * otherwise it calls, by reflection, the constructor that fills in defaults, and caches that
 * constructor. toJson always writes all four keys.
 */
package com.valsaro.dsdk.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UserRoleJsonAdapter(moshi: Moshi) : JsonAdapter<UserRole>() {
/**
 * The position of each key here is the index that selectName returns in fromJson.
 */
private val options: JsonReader.Options = JsonReader.Options.of("roleType", "ban", "userid", "explanation")
private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "roleTypeStr")
private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ban")

@Volatile
private var constructorRef: Constructor<UserRole>? = null

override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(UserRole)") }



override fun fromJson(reader: JsonReader): UserRole {

    reader.beginObject()

    var roleTypeStr: String? = null
    var ban: String? = null
    var userId: String? = null
    var explanation: String? = null
    // Each cleared bit marks a parameter that was read and needs no default value
    var mask = -1

    while (reader.hasNext()) {
        when (reader.selectName(options)) {
            // roleTypeStr accepts null or can be absent, and it has no mask bit because its
            // parameter has no default.
            0 -> roleTypeStr = nullableStringAdapter.fromJson(reader)
            1 -> {
                // An explicit JSON null throws, while a missing key leaves the default in place.
                ban = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ban", "ban", reader)
                mask = mask and 2.inv()
            }
            2 -> {
                userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userid", reader)
                mask = mask and 4.inv()
            }
            3 -> {
                explanation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explanation", "explanation", reader)
                mask = mask and 8.inv()
            }
            -1 -> { reader.skipName(); reader.skipValue() }
        }
    }

    reader.endObject()

    // Example: reading all three keys clears bits 1 to 3 of -1, which gives 0xfffffff1. If userid
    // is missing, bit 2 stays set and the else branch runs.
    return if (mask == 0xfffffff1.toInt()) {
        UserRole(
            roleTypeStr,
            ban as String,
            userId as String,
            explanation as String
        )
    } else {
        // This constructor takes an extra Int mask and a marker, and applies the default for each
        // set bit. The @Volatile field caches it across calls.
        val localConstructor = constructorRef ?:
            UserRole::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        localConstructor.newInstance(
            roleTypeStr, ban, userId, explanation, mask, null)
    }

}

override fun toJson(writer: JsonWriter, value_: UserRole?) {
    // Null throws here, so callers must wrap the adapter with nullSafe to write null values.
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("roleType")
    nullableStringAdapter.toJson(writer, value_.roleTypeStr)
    writer.name("ban")
    stringAdapter.toJson(writer, value_.ban)
    writer.name("userid")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("explanation")
    stringAdapter.toJson(writer, value_.explanation)
    writer.endObject()
}
}
