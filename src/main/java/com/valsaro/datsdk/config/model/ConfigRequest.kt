/*
 * Request body for a configuration fetch. Gson serializes it with the snake_case keys, and
 * platform and osVersion default to the running device.
 */
package com.valsaro.datsdk.config.model

import android.os.Build
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ConfigRequest(
    @SerializedName("environment")
    val environment: String,

    @SerializedName("client_id")
    val clientId: String,

    @SerializedName("trans_id")
    val transId: String,

    @SerializedName("platform")
    val platform: String = "android",

    @SerializedName("os_version")
    val osVersion: String = Build.VERSION.RELEASE,

    @SerializedName("sdk_version")
    val sdkVersion: String
) {



    /**
     * Builds a new Gson on each call, and the defaulted fields are included.
     */
    fun toJson():String{
        return Gson().toJson(this)
    }
}
