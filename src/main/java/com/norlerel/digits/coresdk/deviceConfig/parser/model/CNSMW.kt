/*
 * Reads POSTRetryCounter and wakeup from JSON as nullable strings; the counter stays text, so
 * callers must parse it before counting retries.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CNSMW(
    @Expose
    @SerializedName("POSTRetryCounter")
    var postRetryCounter: String? = null,
    @Expose
    @SerializedName("wakeup")
    var wakeup: String? = null
)
