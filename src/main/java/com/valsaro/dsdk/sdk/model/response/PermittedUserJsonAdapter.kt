/*
 * Converts PermittedUser to and from JSON with Moshi. fromJson reads keys in any order into
 * nullable locals and skips unknown keys. It builds the object only after endObject, and all three
 * fields must be present by then. toJson writes grantor, granteeEmail and isRevokable in that
 * order. None of the three fields accepts a JSON null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PermittedUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PermittedUser>() {
    /**
     * Indices 0 to 2 here are the branch numbers in fromJson, so reordering these names means
     * reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grantor", "granteeEmail", "isRevokable")

    /**
     * Shared by grantor and granteeEmail, which are both non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "grantor")


    private val isRevokableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(),"isRevokable")


    /**
     * 35 is the exact length: 21 for the prefix, 13 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PermittedUser").append(')') }


    override fun fromJson(reader: JsonReader): PermittedUser {
        var grantor: String? = null
        var granteeEmail: String? = null
        // Boxed, so a missing isRevokable can be told apart from false.
        var isRevokable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    grantor = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("grantor", "grantor", reader)
                }
                1 -> {
                    granteeEmail = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("granteeEmail", "granteeEmail", reader)
                }
                2 -> {
                    isRevokable = this.isRevokableAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isRevokable", "isRevokable", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"grantor":"a","isRevokable":true} throws missingProperty for granteeEmail.
        return PermittedUser(
            grantor = grantor ?: throw Util.missingProperty("grantor", "grantor", reader),
            granteeEmail = granteeEmail ?: throw Util.missingProperty("granteeEmail", "granteeEmail", reader),
            isRevokable = isRevokable ?: throw Util.missingProperty("isRevokable", "isRevokable", reader)
        )
    }


    override fun toJson(writer: JsonWriter, value: PermittedUser?) {
        // A null value throws; callers that need null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grantor")
        this.stringAdapter.toJson(writer, value.grantor)
        writer.name("granteeEmail")
        this.stringAdapter.toJson(writer, value.granteeEmail)
        writer.name("isRevokable")
        this.isRevokableAdapter.toJson(writer, value.isRevokable)
        writer.endObject()
    }
}
