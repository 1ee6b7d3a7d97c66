/*
 * Reacts to a sign-out push by calling registrationInteractor.logout with the foreground state and
 * a LogoutResultListener for this event, then running onLogout directly when logout reports that
 * no wait is needed.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.logging.AppLog

internal suspend fun RegistrationUiEventsHandler.handleSignoutPnsReceived(uiEvent: CoreUiEvents) {
    val isAppInForeground = !BaseApplication.getInstance().isAppInBackground
    AppLog.d(TAG, "CoreUiEvents.OnSignoutPNSReceived() appInForeGround $isAppInForeground")
    /** Calling respective actions on logout */
    val (isAccepted, wait) = registrationInteractor.logout(
        isAppInForeground,
        LogoutResultListener(this, isAppInForeground, uiEvent)
    )
    AppLog.d(
        TAG,
        "OnSignoutPNSReceived() == return result :$isAccepted wait for event: $wait"

    )
    // When wait is true, onLogout is not called here.
    if (!wait) {
        // The cast throws unless uiEvent is OnSignoutPNSReceived, and shouldNotify is taken from
        // that event.
        onLogout(isAppInForeground, (uiEvent as CoreUiEvents.OnSignoutPNSReceived).shouldNotify)
    }
}
