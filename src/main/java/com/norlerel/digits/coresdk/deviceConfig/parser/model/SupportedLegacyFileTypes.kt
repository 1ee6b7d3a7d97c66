/*
 * Gson reads the JSON "fileType" array into CommonAttribute entries; the field stays null when
 * that key is missing.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SupportedLegacyFileTypes(
    @Expose @SerializedName("fileType") var fileType: ArrayList<CommonAttribute>? = null
)
