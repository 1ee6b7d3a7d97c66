/*
 * Carries a push payload sent in encoded form: two encoding names plus the encoded text as a
 * string. Because every parameter has a default, Kotlin emits a no-arg constructor. Gson uses it,
 * so absent keys stay null.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PnsCompressedMessage (
        @Expose
        @SerializedName("Content-Transfer-Encoding")
        var contentTransferEncoding: String? = null,
        @Expose
        @SerializedName("Content-Encoding")
        var contentEncoding: String? = null,
        @Expose
        @SerializedName("Encoded-Data")
        var encodedData: String? = null
)
