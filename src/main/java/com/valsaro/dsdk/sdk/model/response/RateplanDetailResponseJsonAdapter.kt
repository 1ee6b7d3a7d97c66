/*
 * Converts RateplanDetailResponse to and from a JSON object with the keys ratePlan and details,
 * each handled by the adapter Moshi supplies for that type. Both fields are required: fromJson
 * throws when either value is JSON null or either key is absent. Otherwise it calls the
 * constructor directly, because no mask or default handling is involved. Unknown keys are skipped.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import fenrinia.MoshiAdapters
import fenrinia.StringBuilders

class RateplanDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RateplanDetailResponse>() {
    /**
     * Indices 0 and 1 from selectName map to the matching cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ratePlan", "details")

    private val ratePlanAdapter: JsonAdapter<RatePlan> = MoshiAdapters.createAdapter<RatePlan>(moshi,
 RatePlan::class.java, "ratePlan", "moshi.adapter(RatePlan::…  emptySet(), \"ratePlan\")")

    private val detailsAdapter: JsonAdapter<RatePlanDetails> =
 MoshiAdapters.createAdapter<RatePlanDetails>(moshi, RatePlanDetails::class.java, "details",
 "moshi.adapter(RatePlanDe…a, emptySet(), \"details\")")

    /**
     * 44 is the length of the adapter name string.
     */
    override fun toString(): String = StringBuilders.buildWithCapacity(44,
 "GeneratedJsonAdapter(RateplanDetailResponse)", "StringBuilder(capacity).…builderAction).toString()")

    override fun toJson(writer: JsonWriter, value: RateplanDetailResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Always writes both keys, ratePlan first.
            writer.beginObject()
            writer.name("ratePlan")
            this.ratePlanAdapter.toJson(writer, value.ratePlan)
            writer.name("details")
            this.detailsAdapter.toJson(writer, value.details)
            writer.endObject()
        }
    }

    override fun fromJson(reader: JsonReader): RateplanDetailResponse {
        var ratePlan: RatePlan? = null
        var details: RatePlanDetails? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
            0 -> {
                // A null here comes from a JSON null value and is rejected at once, while a
                // missing key is reported only after the whole object is read.
                ratePlan = this.ratePlanAdapter.fromJson(reader)
                if (ratePlan == null) {
                    throw Util.unexpectedNull("ratePlan", "ratePlan", reader)
                }
            }
            1 -> {
                details = this.detailsAdapter.fromJson(reader)
                if (details == null) {
                    throw Util.unexpectedNull("details", "details", reader)
                }
            }
     }
        }
        reader.endObject()
        // ratePlan is checked first, so when both keys are missing the error names ratePlan.
        if (ratePlan == null) {
            throw Util.missingProperty("ratePlan", "ratePlan", reader)
        } else if (details == null) {
            throw Util.missingProperty("details", "details", reader)
        } else {
            return RateplanDetailResponse(ratePlan, details)
        }
    }
}
