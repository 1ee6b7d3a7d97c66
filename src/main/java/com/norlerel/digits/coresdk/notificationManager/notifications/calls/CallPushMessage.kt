/*
 * Gson model of a call push payload, with hyphenated JSON keys mapped to properties through
 * SerializedName. Every property is nullable and defaults to null, so absent keys stay null. The
 * toString override masks the sender before the text reaches logs.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.notificationManager.parser.model.Recipients
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

/**
 * Expose matters only when Gson is built to skip unannotated fields, and defaults on every
 * parameter also give Gson a no-argument constructor.
 */
data class CallPushMessage(

    @Expose
    @SerializedName("objectURL")
    var objUrl: String? = null,

    @Expose
    @SerializedName("direction")
    var direction: String? = null,

    @Expose
    @SerializedName("message-time")
    var msgTime: String? = null,

    @Expose
    @SerializedName("status")
    var status: String? = null,

    @Expose
    @SerializedName("sender")
    var sender: String? = null,

    @Expose
    @SerializedName("recipients")
    var recipients: List<Recipients>? = null,

    @Expose
    @SerializedName("call-timestamp")
    var callTimestamp: String? = null,

    @Expose
    @SerializedName("call-duration")
    var callDuration: String? = null,

    @Expose
    @SerializedName("participating-device")
    var participatingDevice: String? = null,

    @Expose
    @SerializedName("call-type")
    var callType: String? = null
){
    /**
     * Replaces the generated data-class string, printing every field raw except sender.
     */
    override fun toString(): String {
        // A null sender becomes an empty string before maskText, which also gets the
        // Logger.isDebugBuild() flag.
        return "CallPushMessage[objUrl=${objUrl},direction=${direction},msgTime=${msgTime},status=${status}" +
                ",callTimestamp=${callTimestamp},sender=${LoggingMaskUtil.maskText(sender?:"", Logger.isDebugBuild())}" +
                ",recipients=${recipients},callDuration=${callDuration},participatingDevice=${participatingDevice},callType=${callType}]"
    }
}
