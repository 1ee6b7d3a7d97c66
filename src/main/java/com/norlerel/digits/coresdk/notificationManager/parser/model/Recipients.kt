/*
 * Gson model with one exposed "uri" field; toString masks it through LoggingMaskUtil.maskMsisdn,
 * passing an empty string for null and Logger.isDebugBuild() as the second argument.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Recipients(@SerializedName("uri")
                         @Expose
                         var uri: String? = null) {
    override fun toString(): String {
        return "Recipients(uri=${LoggingMaskUtil.maskMsisdn(uri ?: "", Logger.isDebugBuild())})"
    }
}
