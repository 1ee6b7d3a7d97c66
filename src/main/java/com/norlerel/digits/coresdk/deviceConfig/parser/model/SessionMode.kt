/*
 * Gson reads the JSON "code" array into this list of CommonAttribute entries; the field stays null
 * when that key is missing.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SessionMode(
    @Expose @SerializedName("code") var code: ArrayList<CommonAttribute>? = null
)
