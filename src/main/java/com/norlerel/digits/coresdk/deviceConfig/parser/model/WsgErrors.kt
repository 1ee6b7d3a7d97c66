/*
 * Gson maps "SOCManagement" as a plain string and "IMRN" and "AB" as nested objects; any missing
 * key leaves its field null.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WsgErrors(
    @Expose @SerializedName("SOCManagement") var socManagement: String? = null,
    @Expose @SerializedName("IMRN") var imrn: IMRN? = null,
    @Expose @SerializedName("AB") var ab: AB? = null
)
