/*
 * Converts RatePlanResponse objects to and from JSON objects with eight keys, one per constructor
 * parameter. toJson writes every key in a fixed order. fromJson accepts the keys in any order,
 * skips unknown ones, and rejects a null or missing value for the six required fields. frequency
 * and ratePlanTerms may be null and are tracked in a bit mask. When both keys appear, the primary
 * constructor is called directly; otherwise the Kotlin default-argument constructor is found by
 * reflection, cached in constructorRef, and given the mask so that omitted parameters fall back to
 * their defaults.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fenrinia.MoshiAdapters
import fenrinia.StringBuilders
import java.lang.reflect.Constructor

class RatePlanResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RatePlanResponse>() {
    /**
     * selectName returns the position of a key in this list, so this order fixes the case numbers
     * 0 to 7 in fromJson; reordering one without the other would store values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("chargeType", "dataAmount",
 "description", "frequency", "name", "price", "type", "ratePlanTerms")

    /**
     * Shared by the five non-null String fields; fromJson turns a null result from it into an
     * error.
     */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.createAdapter<String>(moshi,
 String::class.java, "chargeType",
 "moshi.adapter(String::cl…et(),\n      \"chargeType\")")

    /**
     * Used for frequency and ratePlanTerms, the only String fields allowed to hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
 MoshiAdapters.createAdapter<String?>(moshi, String::class.java, "frequency",
 "moshi.adapter(String::cl… emptySet(), \"frequency\")")

    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.createAdapter<Int>(moshi,
 Int::class.javaPrimitiveType, "price", "moshi.adapter(Int::class…ava, emptySet(), \"price\")")

    @Volatile
    private var constructorRef: Constructor<RatePlanResponse>? = null

    /**
     * 38 is the length of the adapter name string.
     */
    override fun toString(): String = StringBuilders.buildWithCapacity(38,
 "GeneratedJsonAdapter(RatePlanResponse)", "StringBuilder(capacity).…builderAction).toString()")

    override fun toJson(writer: JsonWriter, value: RatePlanResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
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
            writer.name("ratePlanTerms")
            nullableStringAdapter.toJson(writer, value.ratePlanTerms)
            writer.endObject()
        }
    }

    /**
     * Collects each field into a nullable local while reading and checks requirements only after
     * endObject, so a missing-field error names the first absent field in the order chargeType,
     * dataAmount, description, name, price, type.
     */
    override fun fromJson(reader: JsonReader): RatePlanResponse {
        var chargeType: String? = null
        var dataAmount: String? = null
        var description: String? = null
        var frequency: String? = null
        var name: String? = null
        var price: Int? = null
        var type: String? = null
        var ratePlanTerms: String? = null
        // Starts with all bits set, marking each optional parameter as absent. Reading a key
        // clears its bit even when the value is JSON null, so an explicit null is passed through
        // instead of the default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
            -1 -> {
                // A key not in options is dropped together with its whole value, nested objects
                // included.
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                chargeType = this.stringAdapter.fromJson(reader)
                if (chargeType == null) {
                    throw Util.unexpectedNull("chargeType", "chargeType", reader)
                }
            }
            1 -> {
                dataAmount = this.stringAdapter.fromJson(reader)
                if (dataAmount == null) {
                    throw Util.unexpectedNull("dataAmount", "dataAmount", reader)
                }
            }
            2 -> {
                description = this.stringAdapter.fromJson(reader)
                if (description == null) {
                    throw Util.unexpectedNull("description", "description", reader)
                }
            }
            3 -> {
                frequency = this.nullableStringAdapter.fromJson(reader)
                // Clears bit 3 (value 8), matching frequency's position as the fourth constructor
                // parameter.
                mask = mask and 8.inv()
            }
            4 -> {
                name = this.stringAdapter.fromJson(reader)
                if (name == null) {
                    throw Util.unexpectedNull("name", "name", reader)
                }
            }
            5 -> {
                price = this.intAdapter.fromJson(reader)
                if (price == null) {
                    throw Util.unexpectedNull("price", "price", reader)
                }
            }
            6 -> {
                type = this.stringAdapter.fromJson(reader)
                if (type == null) {
                    throw Util.unexpectedNull("type", "type", reader)
                }
            }
            7 -> {
                ratePlanTerms = this.nullableStringAdapter.fromJson(reader)
                // Clears bit 7 (value 128) for ratePlanTerms, the eighth parameter.
                mask = mask and 0x80.inv()
            }
     }
        }
        reader.endObject()
        // -1 with bits 3 and 7 cleared is -1 - 8 - 128 = -137, meaning both optional keys were
        // present, so the ordinary constructor gets every value. For example, JSON with frequency
        // but no ratePlanTerms leaves mask at -9 and takes the reflective path below.
        if (mask == -137) {
            if (chargeType == null) {
                throw Util.missingProperty("chargeType", "chargeType", reader)
            } else if (dataAmount == null) {
                throw Util.missingProperty("dataAmount", "dataAmount", reader)
            } else if (description == null) {
                throw Util.missingProperty("description", "description", reader)
            } else if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            } else if (price == null) {
                throw Util.missingProperty("price", "price", reader)
            } else if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            } else {
                val ratePlanResponse = RatePlanResponse(chargeType, dataAmount, description,
 frequency, name, price, type, ratePlanTerms)
                return ratePlanResponse
            }
        } else {
            val localConstructor = this.constructorRef
            val localConstructor2: Constructor<RatePlanResponse> = if (localConstructor == null)
 {
                // Lists the eight property types followed by the mask Int and the marker type,
                // matching the signature Kotlin emits for constructors with default arguments.
                val constructor = RatePlanResponse::class.java.getDeclaredConstructor(String::class.java,
 String::class.java, String::class.java, String::class.java, String::class.java,
 Int::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
 Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
            // Ten slots: eight constructor arguments, the mask and the marker.
            val result = arrayOfNulls<Any>(10)
            if (chargeType == null) {
                throw Util.missingProperty("chargeType", "chargeType", reader)
            }
            result[0] = chargeType
            if (dataAmount == null) {
                throw Util.missingProperty("dataAmount", "dataAmount", reader)
            }
            result[1] = dataAmount
            if (description == null) {
                throw Util.missingProperty("description", "description", reader)
            }
            result[2] = description
            result[3] = frequency
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            result[4] = name
            if (price == null) {
                throw Util.missingProperty("price", "price", reader)
            }
            result[5] = price
            if (type == null) {
                throw Util.missingProperty("type", "type", reader)
            }
            result[6] = type
            result[7] = ratePlanTerms
            // The bits still set tell the constructor which optional parameters were absent, so it
            // substitutes their defaults for the nulls in slots 3 and 7.
            result[8] = mask
            // The marker slot only distinguishes this synthetic signature and is passed as null.
            result[9] = null
            return localConstructor2.newInstance(*result)
        }
    }
}
