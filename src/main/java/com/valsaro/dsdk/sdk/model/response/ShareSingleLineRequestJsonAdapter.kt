/*
 * Converts ShareSingleLineRequest to and from JSON by matching its five keys. fromJson reads each
 * known key into a local and uses a bit mask to record which of the two defaulted fields were
 * present. It then calls either the plain constructor or a default-aware constructor, which is
 * found by reflection once and cached in constructorRef. toJson writes all five keys in a fixed
 * order, including the defaulted ones.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShareSingleLineRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareSingleLineRequest>() {
    /**
     * The key order here sets the index that selectName returns, so 0 to 4 must line up with the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grantor_email",
        "grantee_email",
        "MSISDN",
        "lineType",
        "privilege")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "grantorEmail")

    /**
     * Filled on the first reflective lookup. It is volatile so that a reference stored by one
     * thread is seen by other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ShareSingleLineRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ShareSingleLineRequest" + ")"

    override fun fromJson(reader: JsonReader): ShareSingleLineRequest = reader.run {
        var grantorEmail: String? = null
        var granteeEmail: String? = null
        var msisdn: String? = null
        var lineType: String? = null
        var privilege: String? = null
        // All bits start set. Clearing bit 3 or bit 4 records that lineType or privilege was read,
        // and a bit left set tells the default-aware constructor to use that parameter's default.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of being stored, so a local is
                    // null only when its key was absent.
                    grantorEmail = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("grantorEmail",
                        "grantor_email", this)

                }
                1 -> {
                    granteeEmail = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("granteeEmail",
                        "grantee_email", this)

                }
                2 -> {
                    msisdn = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("msisdn",
                        "MSISDN", this)

                }
                3 -> {
                    lineType = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("lineType",
                        "lineType", this)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    privilege = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("privilege",
                        "privilege", this)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        when {
            // This value is -1 with bits 3 and 4 cleared, meaning both defaulted fields were read,
            // so the casts below cannot meet null. For example, JSON with only lineType leaves the
            // mask at 0xfffffff7, so the else branch runs and privilege becomes "Full".
            mask0 == 0xffffffe7.toInt() -> {
                ShareSingleLineRequest(
                    grantorEmail = grantorEmail ?: throw Util.missingProperty("grantorEmail",
                        "grantor_email", reader),
                    granteeEmail = granteeEmail ?: throw Util.missingProperty("granteeEmail",
                        "grantee_email", reader),
                    msisdn = msisdn ?: throw Util.missingProperty("msisdn", "MSISDN", reader),
                    lineType = lineType as String,
                    privilege = privilege as String
                )
            }
            else -> {
                // Looks up the constructor that takes the five strings, the mask and a marker, and
                // stores it so later calls skip the reflection.
                val localConstructor = constructorRef ?:
                        ShareSingleLineRequest::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).let {
                    constructorRef = it
                    it
                }
                // Missing required fields still throw. lineType or privilege may be null here,
                // because its set mask bit makes the constructor use the default.
                localConstructor.newInstance(
                    grantorEmail ?: throw Util.missingProperty("grantorEmail", "grantor_email",
                        reader),
                    granteeEmail ?: throw Util.missingProperty("granteeEmail", "grantee_email",
                        reader),
                    msisdn ?: throw Util.missingProperty("msisdn", "MSISDN", reader),
                    lineType,
                    privilege,
                    mask0,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ShareSingleLineRequest?) {
        // Null values are refused; callers who want null output must wrap the adapter with
        // nullSafe().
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
        writer.name("lineType")
        stringAdapter.toJson(writer, value_.lineType)
        writer.name("privilege")
        stringAdapter.toJson(writer, value_.privilege)
        writer.endObject()
    }
}
