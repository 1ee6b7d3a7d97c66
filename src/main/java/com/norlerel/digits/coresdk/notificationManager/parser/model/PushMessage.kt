/*
 * Top-level Gson model of one push notification: header strings such as TTL, channel and type,
 * recipients, an optional nmsEventList and an untyped message.
 */
package com.norlerel.digits.coresdk.notificationManager.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * TTL and pns-time stay strings, so any numeric use must parse them; message is Any?, so its shape
 * depends on the payload.
 */
data class PushMessage(

        @Expose
        @SerializedName("TTL")
        var pnsTTL: String? = null,

        @Expose
        @SerializedName("serviceName")
        var pnsServiceName: String? = null,

        @Expose
        @SerializedName("channel")
        var pnsChannel: String? = null,

        @Expose
        @SerializedName("pns-type")
        var pnsType: String? = null,

        @Expose
        @SerializedName("pns-subtype")
        var pnsSubType: String? = null,

        @Expose
        @SerializedName("recipients")
        var recipients: List<Recipients>? = null,

        @Expose
        @SerializedName("nmsEventList")
        var nmsEventList: NMSEventList? = null,

        @Expose
        @SerializedName("message")
        var message: Any? = null,

        @Expose
        @SerializedName("pns-time")
        var pnsTime: String? = null
)
