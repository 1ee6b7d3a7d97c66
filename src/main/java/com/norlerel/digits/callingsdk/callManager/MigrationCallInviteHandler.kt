/*
 * Handles an invite that arrives during call migration. It registers the invite with Telecom as an
 * incoming non-video call, then suspends for up to 5 seconds waiting for the first TelecomEvent on
 * the CallManager UI event bus. A confirmation posts OnReceivedNewCallDuringMigration with the
 * invite's originator and receiver details and the managed-call flag. A failure rejects the invite
 * with a normal-user-rejection cause string. A timeout destroys the connection for callId. The
 * function uses two ids: guiCallId names the Telecom call, while callId goes into the UI event and
 * the connection teardown.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionManager
import com.norlerel.digits.callingsdk.telecom.TelecomEvent
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.migration.MigrationCallInvite
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.withTimeoutOrNull

/**
 * To handle the incoming invites received while calls are being migrated.
 * Adds the incoming call to Telecom and waits up to 5 seconds for its response.
 */
internal suspend fun handleMigrationCallInvite(
    guiCallId: String,
    migrationCallInvite: MigrationCallInvite,
    callId: String
) {
    // The third argument is fixed at false, while the non-migration path passes whether the call
    // type is VIDEO_CALL. A null verificationStatus becomes an empty string here, but the UI event
    // below receives the raw nullable value.
    CallHelper.addNewIncomingCall(
        CallingSdk.context,
        guiCallId,
        false,
        migrationCallInvite.sessionInvitationNotification.originatorAddress,
        migrationCallInvite.sessionInvitationNotification.originatorName,
        migrationCallInvite.sessionInvitationNotification.receiverAddress,
        migrationCallInvite.sessionInvitationNotification.verificationStatus
            ?: ""
    )
    // withTimeoutOrNull returns null if no TelecomEvent arrives within 5000 ms, and the when below
    // treats null as the timeout case. awaitFirst resumes with the first TelecomEvent of any
    // subtype. The cast throws if uiEventManagerInstance is not an RxEventBus.
    val telecomEvent: TelecomEvent? = withTimeoutOrNull(5000L) {
        SdkLog.d(CallManager.TAG, "handleCallInviteDuringMigration() Waiting for TelecomEvent")
        (CallManager.uiEventManagerInstance as RxEventBus)
            .observeEvents()
            .ofType(TelecomEvent::class.java).awaitFirst()
    }
    SdkLog.d(CallManager.TAG, "handleCallInviteDuringMigration() telecomEvent=$telecomEvent")
    // For example, a Confirmed event with isInManagedCall=true posts the UI event with true for
    // both of its last two arguments.
    when (telecomEvent) {
        is TelecomEvent.OnTelecomConnectionConfirmed ->
            CallManager.uiEventManagerInstance.postEvent(
                CallingUiEvents.OnReceivedNewCallDuringMigration(
                    callId,
                    false,
                    migrationCallInvite.sessionInvitationNotification.originatorAddress,
                    migrationCallInvite.sessionInvitationNotification.originatorName,
                    migrationCallInvite.sessionInvitationNotification.receiverAddress,
                    migrationCallInvite.sessionInvitationNotification.verificationStatus,
                    true,
                    telecomEvent.isInManagedCall
                )
            )
        is TelecomEvent.OnTelecomConnectionFailed ->
            CallManager.rejectCall(
                migrationCallInvite.sessionInvitationNotification,
                "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call"
            )
        // This branch is reached only on timeout. Nothing is rejected or posted to the UI here;
        // only the connection is torn down.
        null -> {
            SdkLog.e(
                CallManager.TAG,
                "handleCallInviteDuringMigration() Timed out waiting for response from Telecom framework"
            )
            // Teardown is keyed by callId, not by the guiCallId that was given to
            // addNewIncomingCall.
            DigitsConnectionManager.destroyCallConnection(CallingSdk.context, callId)
        }
        else -> SdkLog.e(
            CallManager.TAG,
            "handleCallInviteDuringMigration() Unexpected TelecomEvent"
        )
    }
}
