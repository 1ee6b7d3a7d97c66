/*
 * Top-level Gson model of a message push payload. It carries the object URL, direction, time,
 * status, sender, recipients and IMDN message id. It also holds an IMDN read/delivered block and a
 * list of Content parts, each mapped under its PushConstants key.
 */
package com.norlerel.digits.messagingsdk.pushMessage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class PushMessage(
    @Expose
    @SerializedName(PushConstants.OBJECT_URL)
    var objUrl: String? = null,
    @Expose
    @SerializedName(PushConstants.DIRECTION)
    var direction: String? = null,
    @Expose
    @SerializedName(PushConstants.MESSAGE_TIME)
    var msgTime: String? = null,
    @Expose
    @SerializedName(PushConstants.STATUS)
    var status: String? = null,
    @Expose
    @SerializedName(PushConstants.SENDER)
    var sender: String? = null,
    @Expose
    @SerializedName(PushConstants.RECIPIENTS)
    var recipients: List<Recipients>? = null,
    @Expose
    @SerializedName(PushConstants.IMDN_MSG_ID)
    var imdnId: String? = null,
    @Expose
    @SerializedName(PushConstants.IMDN)
    var imdn: IMDN? = null,
    @Expose
    @SerializedName(PushConstants.CONTENT)
    var content: ArrayList<Content>? = null
) {
    /**
     * The sender is masked as a phone number through LoggingMaskUtil.maskMsisdn, with null passed
     * as an empty string. The imdn and content values print through their own toString, so each
     * Content body is masked there as well.
     */
    override fun toString(): String {
        return "PushMessage(objUrl=$objUrl, " +
                "direction=$direction, " +
                "msgTime=$msgTime, " +
                "status=$status, " +
                "sender=${LoggingMaskUtil.maskMsisdn(sender ?: "", Logger.isDebugBuild())}, " +
                "recipients=$recipients, " +
                "imdnId=$imdnId, " +
                "imdn=$imdn, " +
                "content=$content" +
                ")"
    }
}
