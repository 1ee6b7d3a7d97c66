package com.valsaro.datsdk.networkauthentication.model

import kotlinx.serialization.Serializable

/**
 * The type of an issued access token (OAuth's token_type).
 */
@Serializable
enum class TokenType {
    Bearer,
}
