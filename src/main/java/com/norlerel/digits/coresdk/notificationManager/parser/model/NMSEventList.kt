/*
 * Wraps the JSON array under nmsEvent; a missing key leaves the list null rather than empty.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NMSEventList(
    @Expose
    @SerializedName("nmsEvent")
    var nmsEvent: List<NMSEvent>? = null
)
