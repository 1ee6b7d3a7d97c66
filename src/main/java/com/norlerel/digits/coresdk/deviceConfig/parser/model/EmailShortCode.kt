/*
 * Gson model holding the shortCode list, left null when that JSON key is absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmailShortCode(
    @SerializedName("shortCode")
    @Expose
    var shortCode: ArrayList<CommonAttribute>? = null
)
