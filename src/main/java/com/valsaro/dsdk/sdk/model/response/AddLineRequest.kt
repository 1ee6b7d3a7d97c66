/*
 * Wraps one rate plan as the single JSON field "plan" for Moshi.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class  AddLineRequest(@Json(name = "plan") val plan: RatePlan)
