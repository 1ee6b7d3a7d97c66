package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class for imrn fail message.
 */
data class IMRN(
    @Expose
    @SerializedName("IMRN_Fail_Message")
    var imrnFailMessage: String? = null,
)
