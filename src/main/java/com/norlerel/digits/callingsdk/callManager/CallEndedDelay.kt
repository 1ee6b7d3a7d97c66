package com.norlerel.digits.callingsdk.callManager

import com.norlerel.digits.callingsdk.callManager.states.Idle
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import kotlinx.coroutines.delay

/**
 * Posts the call-ended UI event for the given call, after a short delay
 * if the call is an incoming call still in the [Idle] state.
 */
internal suspend fun sendCallEndedUiEventAfterDelay(
    oneCallInfo: OneCallInfo,
    sessionStatusNotification: SessionStatusNotification
) {
    // Delay only for an incoming call that is ended while still Idle.
    delay(
        if (oneCallInfo.isIncomingCall && (oneCallInfo.currentCallState is Idle)) 500 else 0
    )
    // This event is sent on every path. Only its timing depends on the call state, which is read
    // before the delay starts.
    CallManager.sendCallEndedUiEvent(
        oneCallInfo.strGuiCallID,
        sessionStatusNotification.reason
    )
}
