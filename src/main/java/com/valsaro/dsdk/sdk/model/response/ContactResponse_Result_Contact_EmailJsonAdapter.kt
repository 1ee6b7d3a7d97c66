/*
 * Converts one contact email entry to and from an Email value with Moshi. Only "email" is
 * required, while label, pref and type are optional strings decoded through one shared nullable
 * String adapter. Unknown keys are skipped, and toJson writes all four keys in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.valsaro.dsdk.sdk.model.response.ContactResponse.Result.Contact.Email

class ContactResponse_Result_Contact_EmailJsonAdapter(moshi: Moshi) : JsonAdapter<Email>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "label", "pref", "type")

    private val emailAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "email")
    /**
     * Despite its name, this adapter decodes and encodes label, pref and type alike.
     */
    private val labelAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "label")

    override fun fromJson(reader: JsonReader): Email? {
        reader.beginObject()
        var email: String? = null
        var label: String? = null
        var pref: String? = null
        var type: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for "email" fails here, while a missing "email" key fails when
                // Email is built.
                0 -> email = emailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                1 -> label = labelAdapter.fromJson(reader)
                // Null or absent values for pref and type stay null and reach Email as they are.
                2 -> pref = labelAdapter.fromJson(reader)
                3 -> type = labelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Email(
                email = email ?: throw Util.missingProperty("email", "email", reader),
                label = label,
                pref = pref,
                type = type
        )
    }

    override fun toJson(writer: JsonWriter, value: Email?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        emailAdapter.toJson(writer, value.email)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.name("pref")
        labelAdapter.toJson(writer, value.pref)
        writer.name("type")
        labelAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * The capacity of 58 is the exact result length: a 21-character prefix, the 36-character type
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ContactResponse.Result.Contact.Email").append(')')
    }
}
