/*
 * Request body naming grantor, grantee and MSISDN. When privilege or lineType is omitted, even in
 * JSON, it defaults to Full or virtual.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareLineRequest(
    @Json(name = "grantor_email")
    val grantorEmail : String,
    @Json(name = "grantee_email")
    val granteeEmail : String,
    @Json(name = "MSISDN")
    val msisdn : String,
    @Json(name = "privilege")
    val privilege: String = "Full",
    @Json(name = "lineType")
    val lineType: String = "virtual"
)
