package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body of a failed DMS call, e.g. {"error":"QRY_PRMSN-IAM_NWKERR"}.
 */
@JsonClass(generateAdapter = true)
data class ApiErrorResponse(
        @Json(name = "error") val error: String
)
