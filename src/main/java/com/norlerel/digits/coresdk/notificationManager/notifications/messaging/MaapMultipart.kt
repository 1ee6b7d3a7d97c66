/*
 * Bundles a multimedia chat message with rich card, suggested chip list and advertisement list as
 * one messaging notification event.
 */
package com.norlerel.digits.coresdk.notificationManager.notifications.messaging

import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents

/**
 * The three content fields are raw Strings, so any parsing of them happens outside this class.
 */
data class MaapMultipart(
        val  multimediaChatMessageNotification: MultimediaChatMessageNotification,
        val  richCard: String,
        val  suggestedChipList: String,
        val  advertisementList: String

) : NotificationEvents.MessagingNotification
