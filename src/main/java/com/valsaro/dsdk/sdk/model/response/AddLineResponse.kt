/*
 * Response to adding a line: either a Body with plan, msisdn, optional email and iccid, or an
 * error read from JSON "baseError". Both default to null.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddLineResponse(

  @Json(name = "body")
  val body: Body? = null,
  @Json(name = "baseError")
  val error: ErrorResponse? = null
) {
  @JsonClass(generateAdapter = true)
  data class Body(
    @Json(name = "plan")
    val plan: RatePlanResponse,
    @Json(name = "msisdn")
    val msisdn: String,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "iccid")
    val iccid: String

  )
}
