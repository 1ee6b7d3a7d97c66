/*
 * Request body naming a grantor, a grantee and a line. lineType and privilege become "gsm" and
 * "Full" when the caller or the JSON leaves them out.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareSingleLineRequest (
    @Json(name = "grantor_email")
    val grantorEmail: String,
    @Json(name = "grantee_email")
    val granteeEmail: String,
    @Json(name = "MSISDN")
    val msisdn: String,
    @Json(name = "lineType")
    val lineType: String = "gsm",
    @Json(name = "privilege")
    val privilege: String = "Full"
)
