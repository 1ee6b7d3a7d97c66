/*
 * Holds six request strings and serializes them with Gson into JSON keyed by their SerializedName
 * values.
 */
package com.valsaro.ras.config.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ConfigRequest(
    @SerializedName(value = "environment")
    val environment: String,
    @SerializedName(value = "client_id")
    val clientId: String,
    @SerializedName(value = "trans_id")
    val transId: String,
    @SerializedName(value = "platform")
    val platform: String,
    @SerializedName(value = "os_version")
    val osVersion: String,
    @SerializedName(value = "sdk_version")
    val sdkVersion: String
) {
    /**
     * Builds a fresh Gson per call; for example, clientId appears as client_id.
     */
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
