package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

/**
 * This function posts the biometric settings data and marks the settings migration as done
 */
suspend fun MigrationManager.registrationConfirmationJob() {
    accountPreferences?.let {
        UiEventManager.postEvent(
            MigrationUiEvents.UpdateBiometricSettingsData(
                it.getLockPreferenceKey(),
                it.getFingerprintEnabledKey()
            )
        )
    }

    // Settings status is marked done even when no preferences exist and no event is posted.
    migrationRepository?.updateSettingsMigrationStatus(true)
}
