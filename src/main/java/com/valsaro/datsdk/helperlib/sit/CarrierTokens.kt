/*
 * Gson root model mapping the JSON carrier_token_info array to a nullable list of entries.
 */
package com.valsaro.datsdk.helperlib.sit

import com.google.gson.annotations.SerializedName

data class CarrierTokens(

	@field:SerializedName("carrier_token_info")
	val carrierTokenInfo: List<CarrierTokenInfoItem>?
)
