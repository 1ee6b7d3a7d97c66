/*
 * Raw call push envelope whose flags and pushMessage stay unparsed Gson JsonObjects, with every
 * field nullable and mutable.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.calls

import com.google.gson.JsonObject

data class CallPushNotification(
    var pnsType: String?,
    var pnsSubType: String?,
    var lineId:String?,
    var flags: JsonObject?,
    var pushMessage: JsonObject?
)
