/*
 * Gson reads the single "WRG_GenericFQDN" string into this holder; the field stays null when that
 * key is absent.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WrgConfig(
    @Expose @SerializedName("WRG_GenericFQDN") var wrgGenericFQDN: String? = null
)
