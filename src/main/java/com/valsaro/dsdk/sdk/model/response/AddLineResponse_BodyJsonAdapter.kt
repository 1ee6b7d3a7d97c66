/*
 * Reads and writes AddLineResponse.Body JSON with required "plan", "msisdn" and "iccid" and an
 * optional "email". Required fields throw when null or missing, and unknown names are skipped.
 * Only email has a default, so the mask tracks just that field and decides between the plain
 * constructor and the cached defaults constructor. toJson writes all four names in fixed order,
 * including email when it is null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddLineResponse_BodyJsonAdapter(moshi: Moshi) : JsonAdapter<AddLineResponse.Body>() {
  private val options: JsonReader.Options = JsonReader.Options.of("plan", "msisdn", "email",
      "iccid")

  private val planAdapter: JsonAdapter<RatePlanResponse> = moshi.adapter(RatePlanResponse::class.java,
      emptySet(), "plan")

  /**
   * Shared by msisdn and iccid, both non-null strings; email gets its own nullable adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msisdn")

  private val emailAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "email")

  @Volatile
  private var constructorRef: Constructor<AddLineResponse.Body>? = null

  override fun fromJson(reader: JsonReader): AddLineResponse.Body {
    var plan: RatePlanResponse? = null
    var msisdn: String? = null
    var email: String? = null
    var iccid: String? = null
    // Bit 2 matches email's position among the constructor parameters. The bits for plan, msisdn
    // and iccid are never cleared, since those parameters have no defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> plan = planAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan",
            reader)
        1 -> msisdn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msisdn",
            "msisdn", reader)
        2 -> {
          email = emailAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000004).inv()
        }
        3 -> iccid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iccid", "iccid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with only bit 2 cleared, meaning email appeared in the JSON, even as null.
    // In that case every argument is explicit.
    return if (mask0 == 0xfffffffb.toInt()) {
      AddLineResponse.Body(
          plan = plan ?: throw Util.missingProperty("plan", "plan", reader),
          msisdn = msisdn ?: throw Util.missingProperty("msisdn", "msisdn", reader),
          email = email,
          iccid = iccid ?: throw Util.missingProperty("iccid", "iccid", reader)
      )
    } else {
      // Parameter types must match the defaults constructor exactly: the four properties, then the
      // Int mask, then the marker type.
      val localConstructor: Constructor<AddLineResponse.Body> = this.constructorRef ?:
          AddLineResponse.Body::class.java.getDeclaredConstructor(RatePlanResponse::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are still checked here, so a missing plan throws before any default
      // applies. An absent email leaves bit 2 set and takes its default null.
      localConstructor.newInstance(
          plan ?: throw Util.missingProperty("plan", "plan", reader),
          msisdn ?: throw Util.missingProperty("msisdn", "msisdn", reader),
          email,
          iccid ?: throw Util.missingProperty("iccid", "iccid", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AddLineResponse.Body?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan")
    planAdapter.toJson(writer, value_.plan)
    writer.name("msisdn")
    stringAdapter.toJson(writer, value_.msisdn)
    writer.name("email")
    emailAdapter.toJson(writer, value_.email)
    writer.name("iccid")
    stringAdapter.toJson(writer, value_.iccid)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AddLineResponse.Body").append(')') }
}
