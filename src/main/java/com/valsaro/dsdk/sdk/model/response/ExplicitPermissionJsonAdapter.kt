/*
 * Converts ExplicitPermission to and from JSON across sixteen named keys. fromJson reads every
 * recognised key into a local and then builds the object in three stages. The constructor takes
 * givenName, granteeEmail and grantor; copy overlays four more constructor properties; and an also
 * block assigns the nine remaining mutable properties. toJson writes back only the seven
 * properties handled by the constructor and copy.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ExplicitPermissionJsonAdapter(moshi: Moshi) : JsonAdapter<ExplicitPermission>() {
  /**
   * Indices 0..15 in this list drive the when branches. Reordering names without renumbering would
   * assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("givenName", "granteeEmail",
      "grantor", "grantorEmail", "grantee", "msisdn", "isNonEitable", "grantedPrivilege",
      "grantedTimestamp", "imsi", "isPermissionExpired", "isPrimaryMSISDN", "lastUpdatedTimestamp",
      "serviceName", "startTimestamp", "state")

  /**
   * Returns null for a JSON null on read and writes null for a null value. It serves every
   * property that is allowed to be null.
   */
  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).
      nullSafe()

  /**
   * Rejects a JSON null, so granteeEmail, grantor, grantorEmail and msisdn can never be read as
   * null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()

  override fun fromJson(reader: JsonReader): ExplicitPermission {
    var givenName: String? = null
    var granteeEmail: String? = null
    var grantor: String? = null
    var grantorEmail: String? = null
    var grantee: String? = null
    // Records whether the grantee key appeared at all. A nullable grantee local cannot otherwise
    // tell an explicit null from an absent key.
    var isgranteeSet = false
    var msisdn: String? = null
    var isNonEitable: Boolean? = null
    var grantedPrivilege: String? = null
    var grantedTimestamp: String? = null
    var imsi: String? = null
    var isPermissionExpired: String? = null
    var isPrimaryMSISDN: String? = null
    var lastUpdatedTimestamp: String? = null
    var serviceName: String? = null
    var startTimestamp: String? = null
    var state: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // givenName goes straight to the constructor, so an absent key and a JSON null both end as
        // null.
        0 -> givenName = nullableStringAdapter.fromJson(reader)
        1 -> granteeEmail = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'granteeEmail' was null at ${reader.path}")
        2 -> grantor = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'grantor' was null at ${reader.path}")
        3 -> grantorEmail = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'grantorEmail' was null at ${reader.path}")
        4 -> {
          // Even {"grantee":null} sets the flag. The copy below then stores null instead of
          // keeping the constructor's grantee.
          grantee = nullableStringAdapter.fromJson(reader)
          isgranteeSet = true
        }
        5 -> msisdn = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'msisdn' was null at ${reader.path}")
        // isNonEitable must be a JSON boolean; a null fails with JsonDataException.
        6 -> isNonEitable = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isNonEitable' was null at ${reader.path}")
        7 -> grantedPrivilege = nullableStringAdapter.fromJson(reader)
        8 -> grantedTimestamp = nullableStringAdapter.fromJson(reader)
        9 -> imsi = nullableStringAdapter.fromJson(reader)
        10 -> isPermissionExpired = nullableStringAdapter.fromJson(reader)
        11 -> isPrimaryMSISDN = nullableStringAdapter.fromJson(reader)
        12 -> lastUpdatedTimestamp = nullableStringAdapter.fromJson(reader)
        13 -> serviceName = nullableStringAdapter.fromJson(reader)
        14 -> startTimestamp = nullableStringAdapter.fromJson(reader)
        15 -> state = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties absent from the JSON keep the constructor defaults.
    val result = ExplicitPermission(
        givenName = givenName,
        granteeEmail = granteeEmail ?: throw JsonDataException("Required property 'granteeEmail' missing at ${reader.path}"),
        grantor = grantor ?: throw JsonDataException("Required property 'grantor' missing at ${reader.path}")
    )
    // copy returns a new instance, and result is used only as a source of fallback values. The
    // three ?: fallbacks cannot keep a present null, which is why grantee relies on isgranteeSet
    // instead.
    return result.copy(
        grantorEmail = grantorEmail ?: result.grantorEmail,
        grantee = if (isgranteeSet) grantee else result.grantee,
        msisdn = msisdn ?: result.msisdn,
        isNonEitable = isNonEitable ?: result.isNonEitable
    ).also {
      // These nine properties are assigned unconditionally. An absent key therefore sets the
      // property to null rather than leaving any initial value the class gives it.
      it.grantedPrivilege = grantedPrivilege
      it.grantedTimestamp = grantedTimestamp
      it.imsi = imsi
      it.isPermissionExpired = isPermissionExpired
      it.isPrimaryMSISDN = isPrimaryMSISDN
      it.lastUpdatedTimestamp = lastUpdatedTimestamp
      it.serviceName = serviceName
      it.startTimestamp = startTimestamp
      it.state = state
    }
  }

  override fun toJson(writer: JsonWriter, value: ExplicitPermission?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("givenName")
    // Fields are written in the same order as the first seven options names. With serializeNulls
    // off, a null givenName or grantee makes the writer drop the name along with the null.
    nullableStringAdapter.toJson(writer, value.givenName)
    writer.name("granteeEmail")
    stringAdapter.toJson(writer, value.granteeEmail)
    writer.name("grantor")
    stringAdapter.toJson(writer, value.grantor)
    writer.name("grantorEmail")
    stringAdapter.toJson(writer, value.grantorEmail)
    writer.name("grantee")
    nullableStringAdapter.toJson(writer, value.grantee)
    writer.name("msisdn")
    stringAdapter.toJson(writer, value.msisdn)
    writer.name("isNonEitable")
    booleanAdapter.toJson(writer, value.isNonEitable)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ExplicitPermission").append(')')
    }
}
