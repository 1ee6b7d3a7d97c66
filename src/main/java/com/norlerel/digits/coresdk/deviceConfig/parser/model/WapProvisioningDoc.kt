/*
 * Gson maps the "version" string and the nested "characteristic" object here; each field stays
 * null when its key is missing.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WapProvisioningDoc(
    @Expose @SerializedName("version") var version: String? = null,
    @Expose @SerializedName("characteristic") var characteristic: Characteristic? = null
)
