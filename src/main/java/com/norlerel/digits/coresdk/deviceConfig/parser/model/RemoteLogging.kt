/*
 * Holds one entry of the conditional logging list in RemoteLogLevel: two string lists and a level
 * string. Each is null when its key is missing from the JSON.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoteLogging(

        @Expose
        @SerializedName("uuid")
        var uuid: List<String>? = null,
        @Expose
        @SerializedName("deviceid")
        var deviceId: List<String>? = null,
        @Expose
        @SerializedName("conditionalloglevel")
        var conditionalLoggingLevel: String? = null)
