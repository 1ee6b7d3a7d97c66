/*
 * Converts LineResponseV2 to and from JSON with Moshi. fromJson reads the object once, matching
 * each key by its index in options and keeping values in nullable locals, then builds the object
 * with defaults or raises a missing-property error. toJson writes all six fields in a fixed order.
 * The nested adapters are built once from the given Moshi and reused on every call.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LineResponseV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<LineResponseV2>() {
    /**
     * fromJson's when branches depend on this order, because selectName returns a key's index
     * here: "ban" is 0 and "selected" is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ban", "msisdn",
        "name", "unassignedLine", "isLinkedLine", "selected")

    /**
     * Used for both ban and msisdn, which are non-null strings in the model.
     */
    private val banAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "ban")


    private val nameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")


    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "unassignedLine")

    private val selectedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "selected")


    /**
     * 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LineResponseV2").append(')') }


    /**
     * Example: {"msisdn":"123","extra":1} yields ban "", msisdn "123", a null name, null flags and
     * selected false, and skips "extra".
     */
    override fun fromJson(reader: JsonReader): LineResponseV2 {
        var ban: String? = null
        var msisdn: String? = null
        var name: String? = null
        var unassignedLine: Boolean? = null
        var isLinkedLine: Boolean? = null
        var selected: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for ban throws, although a missing ban defaults to
                    // empty below.
                    ban = this.banAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ban", "ban", reader)
                }
                1 -> {
                    msisdn = this.banAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("msisdn", "msisdn", reader)
                }
                2 -> name = this.nameAdapter.fromJson(reader)
                3 -> unassignedLine = this.nullableBooleanAdapter.fromJson(reader)
                4 -> isLinkedLine = this.nullableBooleanAdapter.fromJson(reader)
                5 -> {
                    // Starting at false keeps the model default when the key is missing; an
                    // explicit null throws.
                    selected = this.selectedAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("selected", "selected", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // msisdn has no default, so a missing key fails here, after the whole object has been
        // read.
        return LineResponseV2(
            ban = ban ?: "",
            msisdn = msisdn ?: throw Util.missingProperty("msisdn", "msisdn", reader),
            name = name,
            unassignedLine = unassignedLine,
            isLinkedLine = isLinkedLine,
            selected = selected
            )
    }


    override fun toJson(writer: JsonWriter, value: LineResponseV2?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ban")
        this.banAdapter.toJson(writer, value.ban)
        writer.name("msisdn")
        this.banAdapter.toJson(writer, value.msisdn)
        writer.name("name")
        this.nameAdapter.toJson(writer, value.name)
        writer.name("unassignedLine")
        this.nullableBooleanAdapter.toJson(writer, value.unassignedLine)

        writer.name("isLinkedLine")
        this.nullableBooleanAdapter.toJson(writer, value.isLinkedLine)

        writer.name("selected")
        this.selectedAdapter.toJson(writer, value.selected)
        writer.endObject()

    }
}
