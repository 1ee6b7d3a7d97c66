/*
 * Converts EligibleRateplansResponse to and from JSON with Moshi, handing each field to a list or
 * ErrorResponse adapter that is built once from the Moshi instance in the constructor. fromJson
 * matches keys against a fixed Options table and keeps the last value seen for each field. It then
 * builds the object through the primary constructor when "error" was present, or otherwise through
 * a defaulting constructor found by reflection and cached after first use. toJson writes the same
 * five names in a fixed order.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EligibleRateplansResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EligibleRateplansResponse>() {

    /**
     * Holds the cached defaulting constructor. It is volatile so a lookup stored by one thread is
     * seen by others, and null means no lookup has been stored yet.
     */
    @Volatile
    private var constructorRef: Constructor<EligibleRateplansResponse>? = null

    /**
     * The position of each name here is the case number used in fromJson, so reordering this list
     * changes which field each value lands in.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("rateplan", "corporate", "dataPass", "freePlan", "error")

    private val nullableListOfRatePlanResponseAdapter: JsonAdapter<List<RatePlanResponse>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RatePlanResponse::class.java),
            emptySet(), "rateplan"
        )

    /**
     * Elements of corporate are read without a declared element type.
     */
    private val listOfAnyAdapter: JsonAdapter<List<Any>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Any::class.java),
        emptySet(), "corporate"
    )

    /**
     * Shared by dataPass and freePlan. Unlike the rateplan adapter it is typed non-null, so the
     * callers turn a JSON null into an error.
     */
    private val listOfRatePlanResponseAdapter: JsonAdapter<List<RatePlanResponse>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, RatePlanResponse::class.java),
            emptySet(), "dataPass"
        )

    private val nullableErrorResponseAdapter: JsonAdapter<ErrorResponse?> = moshi.adapter(
        ErrorResponse::class.java,
        emptySet(), "error"
    )

    override fun toString(): String {
        // The capacity of 47 equals the result's length: 21 characters for
        // "GeneratedJsonAdapter(", 25 for the class name and 1 for the closing parenthesis.
        return StringBuilder(47)
            .append("GeneratedJsonAdapter(").append("EligibleRateplansResponse").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): EligibleRateplansResponse {
        var rateplan: List<RatePlanResponse>? = null
        var corporate: List<Any>? = null
        var dataPass: List<RatePlanResponse>? = null
        var freePlan: List<RatePlanResponse>? = null
        var error: ErrorResponse? = null
        // All bits start set. Clearing bit 4 (0x10) records that "error" was present, and it is
        // the only field this adapter tracks for defaulting.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // rateplan accepts an explicit null, and an absent key also leaves it null.
                    rateplan = nullableListOfRatePlanResponseAdapter.fromJson(reader)
                }
                1 -> {
                    // An explicit JSON null for a required list fails here, while a missing key
                    // fails later with missingProperty.
                    corporate = listOfAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corporate", "corporate", reader)
                }
                2 -> {
                    dataPass = listOfRatePlanResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataPass", "dataPass", reader)
                }
                3 -> {
                    freePlan = listOfRatePlanResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("freePlan", "freePlan", reader)
                }
                4 -> {
                    error = nullableErrorResponseAdapter.fromJson(reader)
                    // -1 and not 0x10 gives 0xFFFFFFEF. The bit is cleared even when the value
                    // read is null, so an explicit null counts as present.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // The mask matches only when error was seen, so every argument is known and the plain
        // constructor is called without reflection.
        if (mask0 == 0xFFFFFFEF.toInt()) {
            return EligibleRateplansResponse(
                rateplan,
                corporate ?: throw Util.missingProperty("corporate", "corporate", reader),
                dataPass ?: throw Util.missingProperty("dataPass", "dataPass", reader),
                freePlan ?: throw Util.missingProperty("freePlan", "freePlan", reader),
                error
            )
        } else {
            // Reached when error was absent. The defaulting constructor takes the mask as an extra
            // int plus a marker argument, and the still-set bit 4 tells it to use error's default
            // instead of the null passed.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: EligibleRateplansResponse::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                ErrorResponse::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            return localConstructor.newInstance(
                rateplan,
                corporate ?: throw Util.missingProperty("corporate", "corporate", reader),
                dataPass ?: throw Util.missingProperty("dataPass", "dataPass", reader),
                freePlan ?: throw Util.missingProperty("freePlan", "freePlan", reader),
                error,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EligibleRateplansResponse?) {
        if (value_ == null) {
            // Null is rejected rather than written, so callers that need a JSON null must use the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All five names are written every time in the same order, and null rateplan or error
        // values go through their nullable adapters.
        writer.name("rateplan")
        nullableListOfRatePlanResponseAdapter.toJson(writer, value_.rateplan)
        writer.name("corporate")
        listOfAnyAdapter.toJson(writer, value_.corporate)
        writer.name("dataPass")
        listOfRatePlanResponseAdapter.toJson(writer, value_.dataPass)
        writer.name("freePlan")
        listOfRatePlanResponseAdapter.toJson(writer, value_.freePlan)
        writer.name("error")
        nullableErrorResponseAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
