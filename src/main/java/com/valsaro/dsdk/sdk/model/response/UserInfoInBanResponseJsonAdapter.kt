/*
 * Converts UserInfoInBanResponse to and from JSON objects for Moshi. fromJson walks the object's
 * keys and matches each against options by position. It reads the value with the shared string
 * adapter and clears one bit of a mask for each recognized key. When every key was seen, it calls
 * the primary constructor; otherwise it calls, by reflection, the Kotlin constructor that fills
 * defaults, passing the mask so absent fields take their declared defaults. toJson writes all nine
 * keys in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoInBanResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserInfoInBanResponse>() {
    /**
     * Index order here is the contract with the when branches in fromJson: position 0 is email and
     * 8 is primaryBillingAccountCode, so reordering either side would store values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "msisdn",
        "nickname",
        "firstName",
        "lastName",
        "status",
        "subscriberType",
        "userId",
        "primaryBillingAccountCode"
    )

    /**
     * One nullable String adapter serves all nine fields, since every field has the same type and
     * no qualifier annotations.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "email"
        )

    @Volatile
    private var constructorRef: Constructor<UserInfoInBanResponse>? = null

    override fun toString(): String {
        return StringBuilder(43)
            .append("GeneratedJsonAdapter(").append("UserInfoInBanResponse").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): UserInfoInBanResponse {
        reader.beginObject()
        var email: String? = null
        var msisdn: String? = null
        var nickname: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var status: String? = null
        var subscriberType: String? = null
        var userId: String? = null
        var primaryBillingAccountCode: String? = null
        // Starts with all bits set; each recognized key clears its own bit (email 0x1 up to
        // primaryBillingAccountCode 0x100), so a bit still set means that key never appeared.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    msisdn = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    subscriberType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    primaryBillingAccountCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared (-1 - 511), so it means all nine keys were
        // present, even if their values were null; a body lacking only status leaves bit 0x20 set,
        // giving -480, and takes the reflective path.
        return if (mask == -512) {
            UserInfoInBanResponse(
                email, msisdn, nickname, firstName, lastName, status, subscriberType,
                userId, primaryBillingAccountCode
            )
        } else {
            // The lookup names nine String parameters, the Int mask and the marker type, which is
            // the signature of the Kotlin constructor that applies defaults where mask bits are
            // set.
            val localConstructor: Constructor<UserInfoInBanResponse> =
                constructorRef
                    ?: UserInfoInBanResponse::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                        .also { constructorRef = it }
            // The final null fills the marker parameter, which only serves to tell this
            // constructor's signature apart.
            localConstructor.newInstance(
                email, msisdn, nickname, firstName, lastName, status, subscriberType,
                userId, primaryBillingAccountCode, mask, null
            )
        }
    }

    /**
     * Every key is written, including ones whose value is null; whether a null is emitted or
     * dropped is left to the writer's settings.
     */
    override fun toJson(writer: JsonWriter, value_: UserInfoInBanResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("msisdn")
        nullableStringAdapter.toJson(writer, value_.msisdn)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value_.nickname)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("subscriberType")
        nullableStringAdapter.toJson(writer, value_.subscriberType)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("primaryBillingAccountCode")
        nullableStringAdapter.toJson(writer, value_.primaryBillingAccountCode)
        writer.endObject()
    }
}
