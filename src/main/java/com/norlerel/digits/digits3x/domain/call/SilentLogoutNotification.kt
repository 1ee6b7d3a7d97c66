/*
 * Posts the silent-logout notification through the handler's notification manager, using header
 * and body text from an optional error entity and an optional main-activity intent. The top-level
 * function builds the wrapper and shows it in one step.
 */
package com.norlerel.digits.digits3x.domain.call

import android.content.Intent
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity

internal class SilentLogoutNotification(
    private val handler: CallingEventsHandler,
    private val errorHandlingEntity: ErrorHandlingEntity?,
    private val mainActivityIntent: Intent?
) {
    /**
     * Both texts are null when errorHandlingEntity is null, and they are read when show runs, not
     * when the object is built.
     */
    fun show() = handler.mNotificationManager.notifySilentLogout(
        errorHandlingEntity?.headerText,
        errorHandlingEntity?.bodyText,
        mainActivityIntent
    )
}

/** The sign-out message CallingEventsHandler.onLogout shows, posted as the silent-logout notification. */
internal fun onLogoutMessage(
    handler: CallingEventsHandler,
    errorHandlingEntity: ErrorHandlingEntity?,
    mainActivityIntent: Intent?
) = SilentLogoutNotification(handler, errorHandlingEntity, mainActivityIntent).show()
