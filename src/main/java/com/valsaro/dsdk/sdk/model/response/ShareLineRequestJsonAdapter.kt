/*
 * Converts ShareLineRequest to and from a JSON object with five string keys. Parsing stores each
 * key in a nullable local and records in a bit mask which defaulted keys appeared. If both
 * appeared, the constructor is called directly. Otherwise Kotlin's synthetic defaults constructor
 * is found once by reflection, cached, and given the mask, so omitted values take their declared
 * defaults.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareLineRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShareLineRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("grantor_email", "grantee_email",
      "MSISDN", "privilege", "lineType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "grantorEmail")

  /**
   * Volatile makes a constructor cached by one thread visible to other threads. Concurrent first
   * calls may each look it up, and each gets an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<ShareLineRequest>? = null

  override fun fromJson(reader: JsonReader): ShareLineRequest {
    // Bits are cleared for each defaulted parameter that was present in the JSON
    var mask0 = -1
    var grantorEmail: String? = null
    var granteeEmail: String? = null
    var msisdn: String? = null
    var privilege: String? = null
    var lineType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> grantorEmail = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("grantorEmail", "grantor_email", reader)
        1 -> granteeEmail = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("granteeEmail", "grantee_email", reader)
        2 -> msisdn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msisdn",
            "MSISDN", reader)
        3 -> {
            privilege = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("privilege", "privilege", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
            lineType = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("lineType", "lineType", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing both bits turns -1 into -1 and not 0x8 and not 0x10, which is -25. So this branch
    // runs only when both defaulted keys were read, and that makes the casts below non-null.
    if (mask0 == -25) {
      // All parameters with defaults are set, invoke the constructor directly
      return ShareLineRequest(
          grantorEmail = grantorEmail ?: throw Util.missingProperty("grantorEmail", "grantor_email",
              reader),
          granteeEmail = granteeEmail ?: throw Util.missingProperty("granteeEmail", "grantee_email",
              reader),
          msisdn = msisdn ?: throw Util.missingProperty("msisdn", "MSISDN", reader),
          privilege = privilege as String,
          lineType = lineType as String
      )
    }
    // Looks up the synthetic constructor that takes the five values, an int mask and the marker
    // type. The lookup happens only when some default is needed.
    val localConstructor: Constructor<ShareLineRequest> = constructorRef ?: run {
      val result =
              ShareLineRequest::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef = result
        result
    }
    // The three required fields are still checked here. For example, JSON without lineType leaves
    // the mask at -9, so bit 0x10 is still set and the constructor fills in virtual.
    return localConstructor.newInstance(
        grantorEmail ?: throw Util.missingProperty("grantorEmail", "grantor_email", reader),
        granteeEmail ?: throw Util.missingProperty("granteeEmail", "grantee_email", reader),
        msisdn ?: throw Util.missingProperty("msisdn", "MSISDN", reader),
        privilege,
        lineType,
        mask0, null)
  }

  /**
   * Writes defaulted fields as well, so the output always contains privilege and lineType.
   */
  override fun toJson(writer: JsonWriter, value_: ShareLineRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("grantor_email")
    stringAdapter.toJson(writer, value_.grantorEmail)
    writer.name("grantee_email")
    stringAdapter.toJson(writer, value_.granteeEmail)
    writer.name("MSISDN")
    stringAdapter.toJson(writer, value_.msisdn)
    writer.name("privilege")
    stringAdapter.toJson(writer, value_.privilege)
    writer.name("lineType")
    stringAdapter.toJson(writer, value_.lineType)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ShareLineRequest").append(')') }
}
