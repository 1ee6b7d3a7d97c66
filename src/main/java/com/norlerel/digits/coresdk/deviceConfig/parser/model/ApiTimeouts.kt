/*
 * Maps the CD_RESPONSE_WAIT JSON key to a nullable string, so callers must convert it before any
 * numeric use.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiTimeouts(
    @Expose
    @SerializedName("CD_RESPONSE_WAIT")
    var cdResponseWait: String? = null
)
