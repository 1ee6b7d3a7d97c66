/*
 * Gson model for one carrier entry; its token list may be null.
 */
package com.valsaro.datsdk.helperlib.sit

import com.google.gson.annotations.SerializedName

data class CarrierTokenInfoItem(

	@field:SerializedName("token")
	val token: List<TokenItem>?
)
