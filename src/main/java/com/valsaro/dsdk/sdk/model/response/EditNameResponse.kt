/*
 * Moshi-serializable response wrapping a tmoLineProfile object whose nested TmoLineProfile holds
 * one required givenName string.
 */
package com.valsaro.dsdk.sdk.model.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditNameResponse(
		@Json(name="tmoLineProfile")
		val tmoLineProfile: TmoLineProfile
) {
	@JsonClass(generateAdapter = true)
	data class TmoLineProfile(
			@Json(name="givenName")
			val givenName: String
	) 
}
