/*
 * Messaging notification event carrying a push type, subtype, line id and a raw Gson JSON payload,
 * every field nullable and reassignable after construction.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.google.gson.JsonObject
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

data class MessagePushNotification (
    var pnsType: String?,
    var pnsSubType: String?,
    var lineId:String?,
    var pushMessage:JsonObject?
) : NotificationEvents.MessagingNotification
