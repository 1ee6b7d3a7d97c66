/*
 * Holds the AB_Fail_Message text read from JSON by Gson; it stays null when the key is absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AB(
    @Expose
    @SerializedName("AB_Fail_Message")
    var abFailMessage: String? = null
)
