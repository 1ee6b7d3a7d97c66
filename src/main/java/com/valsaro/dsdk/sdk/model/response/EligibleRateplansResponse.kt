/*
 * Models the eligible rate plans reply as four plan lists, of which only rateplan may be null,
 * plus an optional error that defaults to null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EligibleRateplansResponse(
    @Json(name = "rateplan") val rateplan: List<RatePlanResponse>?,
    @Json(name = "corporate") val corporate: List<Any>,
    @Json(name = "dataPass") val dataPass: List<RatePlanResponse>,
    @Json(name = "freePlan") val freePlan: List<RatePlanResponse>,
    @Json(name = "error") val error: ErrorResponse? = null
)
