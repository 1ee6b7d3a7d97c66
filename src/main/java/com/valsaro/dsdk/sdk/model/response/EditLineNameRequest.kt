/*
 * Moshi-serializable request carrying a single required givenName string.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditLineNameRequest(@Json(name = "givenName")val givenName: String)
