/*
 * Turns a line grant-or-revoke event into a notification on the main thread, fetching the toast
 * config by its key first on the caller's dispatcher; a missing repository yields a null config.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.digits3x.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RegistrationUiEventsHandler.handleLineGrantOrRevoked(event: CoreUiEvents) {
    // Throws ClassCastException if given any other CoreUiEvents subtype.
    val lineEvent = event as CoreUiEvents.OnLineGrantOrRevoked

    if (!lineEvent.isRevoked) {
        val config = App.instance.deviceConfigRepository?.getToastMessage("CDACT17")
        withContext(Dispatchers.Main) {
            notifyOnLineGranted(config)
        }
        return
    }

    // A revoke without a lines entity returns here, so no notification is shown.
    val linesEntity = lineEvent.linesEntity ?: return
    val config = App.instance.deviceConfigRepository?.getToastMessage("CDACT08")
    withContext(Dispatchers.Main) {
        notifyOnLineRevoked(linesEntity, config)
    }
}
