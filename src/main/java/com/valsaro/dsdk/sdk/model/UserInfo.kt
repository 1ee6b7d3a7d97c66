/*
 * Holds an ID, an access token and a session number as plain strings.
 */
package com.valsaro.dsdk.sdk.model

data class UserInfo(
    val tmoID: String,
    val accessToken: String,
    val uniqueSessionNumber: String
)
