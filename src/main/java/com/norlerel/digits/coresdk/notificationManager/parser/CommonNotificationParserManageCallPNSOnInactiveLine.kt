/*
 * Routes an incoming call invitation to exactly one event, posted on the main dispatcher. The
 * receiver address is reduced to a line id. The registration manager then checks whether that id
 * is an inactive line, and the result is logged with the id masked. A migration that is in
 * progress but not yet done through settings takes precedence and wraps the invitation. Otherwise
 * an inactive line yields an event carrying the id, and every other case forwards the invitation
 * unchanged.
 */
package com.norlerel.digits.coresdk.notificationManager.parser

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.PNSOnInactiveLine
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun manageCallPNSOnInactiveLine(sessionInvitationNotification: SessionInvitationNotification) {

    val lineId = RegistrationUtils.extractNumber(sessionInvitationNotification.receiverAddress)
    val isInactiveLine = RegistrationManager.isCallPNSOnInactiveLine(lineId)
    SdkLog.i(
        CommonNotificationParser.TAG,
        "manageCallPNSOnInactiveLine() == isInactiveLine: $isInactiveLine, lineId: ${
            LoggingMaskUtil.maskMsisdn(
                lineId.orEmpty(),
                Logger.isDebugBuild()
            )
        }"
    )

    // Only the posting switches to the main dispatcher; the lookup and logging above run in the
    // caller's context.
    withContext(Dispatchers.Main) {
        if (MigrationManager.isMigrationInProgress && !MigrationManager.isMigrationDoneTillSettings()) {
            CommonNotificationParser.coreEventManagerInstance.postEvent(MigrationCallInvite(sessionInvitationNotification))
        } else if (isInactiveLine) {
            CommonNotificationParser.coreEventManagerInstance.postEvent(PNSOnInactiveLine(lineId))
        } else {
            CommonNotificationParser.coreEventManagerInstance.postEvent(sessionInvitationNotification)
        }
    }
}
