/*
 * Reads and writes RatePlan objects as JSON objects with seven named keys, using Moshi. fromJson
 * puts each known key into a nullable local and skips unknown keys. It then builds RatePlan in one
 * of two ways: through the constructor directly, or, when frequency was absent, through a defaults
 * constructor found by reflection and cached in constructorRef. A bit mask records whether
 * frequency was supplied and picks the path. toJson writes the same seven keys in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import fenrinia.MoshiAdapters
import fenrinia.StringBuilders
import java.lang.reflect.Constructor

class RatePlanJsonAdapter(moshi: Moshi) : JsonAdapter<RatePlan>() {

    /**
     * The position of each name in this list is the value selectName returns, so this order must
     * match the when branches in fromJson (0 = chargeType through 6 = type).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chargeType", "dataAmount", "description", "frequency", "name", "price", "type")

    /**
     * Shared by every required string key; fromJson checks its result for null, so a JSON null for
     * those keys is rejected.
     */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.createAdapter(moshi, String::class.java, "chargeType", "moshi.adapter(String::cl\u2026et(),\n      \"chargeType\")")

    /**
     * Used only for frequency, the one key that may hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = MoshiAdapters.createAdapter(moshi, String::class.java, "frequency", "moshi.adapter(String::cl… emptySet(), \"frequency\")")

    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.createAdapter(moshi, Int::class.java, "price", "moshi.adapter(Int::class…ava, emptySet(), \"price\")")

    @Volatile private var constructorRef: Constructor<RatePlan>? = null

    override fun fromJson(reader: JsonReader): RatePlan {
        var __chargeType: String? = null
        var __dataAmount: String? = null
        var __description: String? = null
        var __frequency: String? = null
        var __name: String? = null
        var __price: Int? = null
        var __type: String? = null
        // All bits set means every defaultable parameter should take its default; clearing a bit
        // marks that parameter as supplied.
        var _mask: Int = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options; if a key appears twice, the last
            // value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required key fails at once with unexpectedNull rather
                // than waiting for the missing-property check.
                0 -> __chargeType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("chargeType", "chargeType", reader)
                1 -> __dataAmount = stringAdapter.fromJson(reader) ?: throw unexpectedNull("dataAmount", "dataAmount", reader)
                2 -> __description = stringAdapter.fromJson(reader) ?: throw unexpectedNull("description", "description", reader)
                3 -> {
                    __frequency = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3, the place of frequency among the constructor parameters, even
                    // when the JSON value is null, so an explicit null is passed on rather than
                    // replaced by the default.
                    _mask = _mask and (8.inv())
                }
                4 -> __name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                5 -> __price = intAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price", reader)
                6 -> __type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // Equal only when frequency's bit was cleared: {..., "frequency": null} gives 0xFFFFFFF7
        // and takes this direct path, while omitting frequency leaves 0xFFFFFFFF and falls
        // through.
        if (_mask == 0xFFFFFFF7.toInt()) {
            return RatePlan(
                    chargeType = __chargeType ?: throw missingProperty("chargeType", "chargeType", reader),
                    dataAmount = __dataAmount ?: throw missingProperty("dataAmount", "dataAmount", reader),
                    description = __description ?: throw missingProperty("description", "description", reader),
                    frequency = __frequency,
                    name = __name ?: throw missingProperty("name", "name", reader),
                    price = __price ?: throw missingProperty("price", "price", reader),
                    type = __type ?: throw missingProperty("type", "type", reader)
            )
        }
        // The parameter types are the seven properties, then the int mask and the marker argument
        // that Kotlin's synthetic defaults constructor takes; the mask tells it to use RatePlan's
        // own default for frequency.
        val localConstructor: Constructor<RatePlan> = this.constructorRef ?: RatePlan::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required values still go through missingProperty, so a missing required key fails the
        // same way on both paths; the trailing null fills the marker slot.
        return localConstructor.newInstance(
                __chargeType ?: throw missingProperty("chargeType", "chargeType", reader),
                __dataAmount ?: throw missingProperty("dataAmount", "dataAmount", reader),
                __description ?: throw missingProperty("description", "description", reader),
                __frequency,
                __name ?: throw missingProperty("name", "name", reader),
                __price ?: throw missingProperty("price", "price", reader),
                __type ?: throw missingProperty("type", "type", reader),
                _mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: RatePlan?) {
        // Null values are handled only when the adapter is wrapped with nullSafe(), as the message
        // says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options, and frequency goes through the nullable
        // adapter so a null value is accepted.
        writer.name("chargeType")
        stringAdapter.toJson(writer, value.chargeType)
        writer.name("dataAmount")
        stringAdapter.toJson(writer, value.dataAmount)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("frequency")
        nullableStringAdapter.toJson(writer, value.frequency)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String = StringBuilders.buildWithCapacity(30, "GeneratedJsonAdapter(RatePlan)", "StringBuilder(capacity).…builderAction).toString()")

}
