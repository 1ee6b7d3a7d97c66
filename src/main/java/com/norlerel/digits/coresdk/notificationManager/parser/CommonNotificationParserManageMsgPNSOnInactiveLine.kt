/*
 * Decides whether a message push belongs to an inactive line, then posts either an inactive-line
 * event or the push itself on the main dispatcher. The sender and each recipient uri are read from
 * the push JSON and reduced with the same number extraction. The registration manager then judges
 * the sender and recipients together. If the sender tag is missing, or extracting from it gives
 * null, nothing is posted.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.MessagePushNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.PNSOnInactiveLine
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun manageMsgPNSOnInactiveLine(messagePushNotification: MessagePushNotification) {

    val pushMsg = messagePushNotification.pushMessage
    // A null sender element or a null extraction result reaches the elvis and returns early, so no
    // event of either kind is posted.
    val sender = (PnsParseUtils.getJsonElementByTag(pushMsg, "sender") as JsonElement?)?.let { senderElement ->
        RegistrationUtils.extractNumber(senderElement.asString)
    } ?: return

    val lineId = RegistrationUtils.extractNumber(messagePushNotification.lineId)

    // Recipients are joined with ';'
    var recipients: String? = null
    // The recipients tag is cast to an array and each entry to an object whose uri is read, so a
    // missing tag or a differently shaped entry throws here before anything is posted.
    for (recipient in (PnsParseUtils.getJsonElementByTag(pushMsg, "recipients") as JsonArray)) {
        val recipientName = RegistrationUtils.extractNumber(
            (PnsParseUtils.getJsonElementByTag(recipient as JsonObject, "uri") as JsonElement).asString
        )
        // Example: uris reducing to 111 and 222 build "111;222"; an empty array leaves recipients
        // null.
        if (recipients != null) {
            recipients = "$recipients;$recipientName"
        } else {
            recipients = recipientName
        }
    }

    val isInactiveLine = RegistrationManager.isPNSOnInactiveLine(sender, recipients)
    SdkLog.i(
        CommonNotificationParser.TAG, "managePNSOnInactiveLine() == isInactiveLine: $isInactiveLine, lineId: ${
            LoggingMaskUtil.maskMsisdn(
                lineId.orEmpty(),
                Logger.isDebugBuild()
            )
        }, sender: ${LoggingMaskUtil.maskMsisdn(sender.orEmpty(), Logger.isDebugBuild())}, recipients: ${
            LoggingMaskUtil.maskMsisdn(
                recipients.orEmpty(),
                Logger.isDebugBuild()
            )
        }"
    )

    withContext(Dispatchers.Main) {
        // Here a migration in progress only disables the inactive-line redirect and sends the push
        // through unchanged, whereas the call path wraps the invitation during migration.
        if (isInactiveLine && !MigrationManager.isMigrationInProgress) {
            CommonNotificationParser.coreEventManagerInstance.postEvent(PNSOnInactiveLine(lineId))
        } else {
            CommonNotificationParser.coreEventManagerInstance.postEvent(messagePushNotification)
        }
    }
}
