/*
 * Gson name-value pair; both fields are nullable and default to empty strings when built in
 * Kotlin.
 */
package com.valsaro.datsdk.helperlib.sit

import com.google.gson.annotations.SerializedName

data class TokenItem(

	@field:SerializedName("name")
	val name: String? = "",

	@field:SerializedName("value")
	val value: String?= ""
)
