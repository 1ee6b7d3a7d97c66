/*
 * Defines the closed set of migration events as immutable data classes. Receivers can match them
 * exhaustively with when. The token migration code posts UpdateLoggingSettingsData through
 * UiEventManager.
 */
package com.norlerel.digits.coresdk.migration

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

sealed interface MigrationUiEvents {

    data class OnDBMigrationComplete(val complete: Boolean) : MigrationUiEvents

    data class OnGetLine(
        val success: Boolean,
        val lineEntities: List<LinesEntity>
    ) : MigrationUiEvents

    /**
     * Reports per line, keyed by msisdn, whether that line's data migration is still in progress.
     */
    data class OnLineDataMigrationStatus(
        val msisdn: String,
        val isInProgress: Boolean
    ) : MigrationUiEvents

    /**
     * Reports whether registration succeeded and, separately, whether the registered line list
     * came back empty.
     */
    data class OnRegister(
        val success: Boolean,
        val registeredLinesEmpty: Boolean
    ) : MigrationUiEvents

    data class OnSESLogout(
        val success: Boolean
    ) : MigrationUiEvents

    data class OnPNSMigrationTrigger(
        val pns: Boolean
    ) : MigrationUiEvents

    data class UpdateLoggingSettingsData(val enabled: Boolean) : MigrationUiEvents

    data class UpdateBiometricSettingsData(
        val lockPreferenceKey: Int,
        val fingerprintEnabledKey: Boolean
    ) : MigrationUiEvents
}
