/*
 * Broadcasts the statuses stored in the database, then registers the given lines with the cellular
 * mode, native line and cellular fallback read from the user profile, always passing
 * modeChangeHappened as false.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

internal suspend fun registerLinesWithStatus(toBeRegisterLines: ArrayList<LinesEntity>) {
    RegistrationManager.broadcastRegistrationStatusEvent(RegistrationManager.getListOfDbRegistrationStatuses())

    // With no repository, both flags become false and the native line is empty.
    val isCellularMode: Boolean = RegistrationManager.userProfileRepository?.getIsCellularMode() == 1
    val nativeLineMsisdn: String = RegistrationManager.userProfileRepository?.getNativeLine() ?: ""
    val isCellularModeFallback: Boolean = RegistrationManager.userProfileRepository?.getIsCellularModeFallback() == 1

    RegistrationManager.registerLines(
        toBeRegisterLines,
        nativeLineMsisdn, isCellularMode, modeChangeHappened = false, isCellularModeFallback
    )
}
