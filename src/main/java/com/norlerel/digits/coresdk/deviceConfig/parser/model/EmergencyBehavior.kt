/*
 * Gson model wrapping a single session_mode object, left null when that key is missing.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmergencyBehavior(
    @SerializedName("session_mode")
    @Expose
    var sessionMode: SessionMode? = null
)
