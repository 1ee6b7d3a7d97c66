/*
 * Gson model for the list under the JSON key code, null when that key is absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmergencyCalls(
    @SerializedName("code")
    @Expose
    var code: ArrayList<CommonAttribute>? = null
)
