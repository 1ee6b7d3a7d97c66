/*
 * Holds one nullable recipient URI, which Gson maps to the JSON key uri.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Recipients(
    @Expose
    @SerializedName("uri")
    var uri: String? = null
)
