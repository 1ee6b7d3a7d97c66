/*
 * Handles an incoming invite by registering it with Telecom, as video when the call type is
 * VIDEO_CALL, and then suspending for up to 5 seconds waiting for the first TelecomEvent from the
 * CallManager UI event bus. A confirmation passes the invite to proceedWithSessionCreation with
 * true and the managed-call flag. A failure rejects the invite. A timeout logs a failed incoming
 * call, marks the network call as rejected with false, and still proceeds with session creation.
 * Unlike the migration handler, a timeout here therefore does not abandon the call.
 */
package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.callingsdk.SdkLog
import com.norlerel.digits.callingsdk.telecom.CallHelper
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionManager
import com.norlerel.digits.callingsdk.telecom.TelecomEvent
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.withTimeoutOrNull

/**
 * To handle the incoming invites of the calls made towards the current user.
 * Adds the incoming call to Telecom and waits up to 5 seconds for its response.
 */
internal suspend fun handleSessionInvitationWithTelecom(
    guiCallId: String,
    oneCallInfo: OneCallInfo,
    sessionInvitationNotification: SessionInvitationNotification
) {
    // The === check against an enum constant behaves the same as ==. The originator address comes
    // from oneCallInfo, while the name, receiver and verification status come from the
    // notification. A null verification status is passed as an empty string.
    CallHelper.addNewIncomingCall(
        CallingSdk.context,
        guiCallId,
        oneCallInfo.callType === CallAgent.CallType.VIDEO_CALL,
        oneCallInfo.strOriginatorAddress,
        sessionInvitationNotification.originatorName,
        sessionInvitationNotification.receiverAddress,
        sessionInvitationNotification.verificationStatus
            ?: ""
    )
    // If no TelecomEvent arrives within 5000 ms, telecomEvent is null. Only the first TelecomEvent
    // of any subtype is taken.
    val telecomEvent: TelecomEvent? = withTimeoutOrNull(5000L) {
        SdkLog.d(CallManager.TAG, "handleSessionInvitationNotification() Waiting for TelecomEvent")
        (CallManager.uiEventManagerInstance as RxEventBus)
            .observeEvents()
            .ofType(TelecomEvent::class.java).awaitFirst()
    }
    SdkLog.d(CallManager.TAG, "handleSessionInvitationNotification() telecomEvent=$telecomEvent")
    // proceedWithSessionCreation runs only after this wait has ended, whether by confirmation or
    // by timeout, so the session is created after Telecom has answered or the wait has expired.
    when (telecomEvent) {
        is TelecomEvent.OnTelecomConnectionConfirmed ->
            //proceed further when framework acknowledges successful add call
            CallManager.proceedWithSessionCreation(
                sessionInvitationNotification,
                oneCallInfo,
                true,
                telecomEvent.isInManagedCall
            )
        is TelecomEvent.OnTelecomConnectionFailed ->
            CallManager.rejectCall(
                sessionInvitationNotification,
                "mav.IPVoiceCall;cause=CC_WRC_NORMAL_USER_REJECT;text=Normal User Rejection of the call"
            )
        // On timeout the three steps below run in order: log, mark as rejected, then create the
        // session.
        null -> {
            SdkLog.e(
                CallManager.TAG,
                "handleSessionInvitationNotification() Timed out waiting for response from Telecom framework"
            )
            // The failure is recorded with the status string "Failure" before any state changes.
            CallManager.logIncomingCall(
                oneCallInfo,
                "handleSessionInvitationNotification() Timed out waiting for response from Telecom framework",
                "Failure"
            )
            // This is keyed by strNetworkCallID, not by the guiCallId that was used to add the
            // call.
            DigitsConnectionManager.setRejected(
                CallingSdk.context,
                oneCallInfo.strNetworkCallID,
                false
            )
            // false is passed in both positions where the confirmed branch passes true and
            // telecomEvent.isInManagedCall.
            CallManager.proceedWithSessionCreation(
                sessionInvitationNotification,
                oneCallInfo,
                false,
                false
            )
        }
        else -> SdkLog.e(
            CallManager.TAG,
            "handleSessionInvitationNotification() Unexpected TelecomEvent"
        )
    }
}
