/*
 * Key names that match SplunkConfig's SerializedName values, for reading those fields by name.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

object SplunkConfigConstants {
    const val MINT_HEC_URL_PROD = "mint_hec_url_prod"
    const val MINT_HEC_TOKEN_PROD = "mint_hec_token_prod"
}
