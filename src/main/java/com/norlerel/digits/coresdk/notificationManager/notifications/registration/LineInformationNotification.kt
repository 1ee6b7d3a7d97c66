/*
 * Groups one line's account and line fields; all are strings except the attribute list and the
 * priority flag.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.registration

/**
 * Public, unlike the internal list wrapper that carries instances of it as a registration event,
 * and it implements no notification interface itself.
 */
data class LineInformationNotification(
        val subscriberType: String,
        val email: String,
        val accountStatus: String,
        val msisdn: String,
        val loginCount: String,
        val givenName: String,
        val defaultLine: String,
        val lineStatus: String,
        val lineId: String,
        val lineAttributes: List<LineAttributes>,
        val isPriority: Boolean
)
