/*
 * Holds the iOS and Android entries of a JSON object, each a nullable string that Gson fills by
 * its key.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppStoreLinks(
    @Expose
    @SerializedName("iOS")
    var iOS: String? = null,
    @Expose
    @SerializedName("Android")
    var Android: String? = null
)
