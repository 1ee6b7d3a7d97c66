/*
 * Passes the config's header and body text, both null when the config is null, and the
 * main-activity intent to the notification manager's silent-logout call.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.content.Intent
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity

fun RegistrationUiEventsHandler.showSilentLogoutNotification(
    logoutConfig: ErrorHandlingEntity?,
    mainActivityIntent: Intent
) {
    mNotificationManager.notifySilentLogout(
        logoutConfig?.headerText,
        logoutConfig?.bodyText,
        mainActivityIntent
    )
}
