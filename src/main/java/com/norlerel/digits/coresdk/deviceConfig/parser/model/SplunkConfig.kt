/*
 * Gson fills each field from the JSON key named in its SerializedName, and a missing key leaves
 * that field null; @Expose only matters when Gson is built to skip unannotated fields.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SplunkConfig(
    @Expose @SerializedName("mint_hec_url_prod") var mintHecUrlProd: String? = null,
    @Expose @SerializedName("mint_hec_token_prod") var mintHecTokenProd: String? = null
)
