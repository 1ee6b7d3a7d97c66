/*
 * Wraps a single recipient URI that Gson reads from the "uri" key, and masks that URI whenever the
 * object is printed.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Recipients(
    @Expose
    @SerializedName("uri")
    var uri: String? = null
) {
    /**
     * Replaces the generated data-class toString so that logging this object shows the masked URI
     * rather than the raw number.
     */
    override fun toString() = "Recipients(uri=${LoggingMaskUtil.maskMsisdn(uri.orEmpty(), Logger.isDebugBuild())})"
}
