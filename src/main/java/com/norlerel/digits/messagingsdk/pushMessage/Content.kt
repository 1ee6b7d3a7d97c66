/*
 * Holds one content part of a push message as a Gson model, with each field bound to its
 * PushConstants key through @SerializedName and null when absent; toString masks the body text
 * before it can be logged.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Content(
    @Expose
    @SerializedName(PushConstants.CONTENT_TYPE)
    var contentType: String? = null,
    @Expose
    @SerializedName(PushConstants.CONTENT_SIZE)
    var contentSize: String? = null,
    @Expose
    @SerializedName(PushConstants.CONTENT_TRANSFER_ENCODING)
    var contentTransferEncoding: String? = null,
    @Expose
    @SerializedName(PushConstants.CONTENT)
    var content: String? = null,
    @Expose
    @SerializedName(PushConstants.RCS_DATA)
    var rcsData: RcsData? = null
) {
    /**
     * Replaces the data-class toString so that only the content body goes through
     * LoggingMaskUtil.maskText, with null passed as an empty string and the debug-build flag
     * passed along.
     */
    override fun toString(): String {
        return "Content(contentType=$contentType, " +
                "contentSize=$contentSize, " +
                "contentTransferEncoding=$contentTransferEncoding, " +
                "content=${LoggingMaskUtil.maskText(content ?: "", Logger.isDebugBuild())}, " +
                "rcsData=$rcsData)"
    }
}
