package com.valsaro.datsdk.networkauthentication.model

/**
 * What a network authentication request asks for: the client it is for and its OAuth parameters.
 */
data class NetworkAuthRequestConfig(
    val clientId: String,
    val oauthParams: MutableMap<String, String>,
)
