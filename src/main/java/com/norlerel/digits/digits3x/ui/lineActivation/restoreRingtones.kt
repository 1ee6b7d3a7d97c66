/*
 * Copies each stored line's ringtone URI from accountPreferences into mPersistenceManager, using
 * the line's msisdn as the key.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.logging.AppLog
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun RegistrationUiEventsHandler.restoreRingtones() {

    // Setup respective ringtones here
    val lineEntities = (linesRepository.getAllLines().firstOrNull() ?: ArrayList()) as ArrayList<LinesEntity>
    lineEntities.forEach { lineEntity ->
        AppLog.d(TAG, "Get ringtone uri for line: ${lineEntity.msisdn}")
        // Lines with no stored URI are skipped, and so is every line when accountPreferences is
        // null.
        accountPreferences?.getRingtoneUri(lineEntity.msisdn)?.let { uri ->
            AppLog.d(TAG, "Set ringtone uri: $uri for line: ${lineEntity.msisdn}")
            mPersistenceManager.setRingtoneUri(lineEntity.msisdn, uri)
        }
    }

}
