/*
 * Handles a migration event by trying to fetch and store the user role, then starting registration
 * with the event's line entities.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.logging.AppLog

internal suspend fun RegistrationUiEventsHandler.handleMigrationEvent(uiEvent: MigrationUiEvents) {
    // A failed role lookup is only logged, and registration still starts.
    try {
        dmsSdkManager.getAndStoreUserRole()
    } catch (e: Exception) {
        AppLog.d(TAG, "Dms Sdk Get User Role Failed! $e")
    }
    MigrationManager.startRegistration((uiEvent as MigrationUiEvents.OnGetLine).lineEntities)
}
