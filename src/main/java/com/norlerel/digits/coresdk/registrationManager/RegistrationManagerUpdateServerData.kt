/*
 * Writes a line's server URL and data through the lines repository, storing the location status as
 * 1 for true or 0 for false; the result is null when no repository is set.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

class RegistrationManagerUpdateServerData(
    private val lineMSISDN: String,
    private val serverUrl: String,
    private val serverData: String,
    private val info: DaasRegistrationBody.LocationTcInfo) {

    suspend operator fun invoke(): Int? =
        RegistrationManager.linesRepository?.updateServerData(lineMSISDN, serverUrl, serverData, if (info.locationStatus) 1 else 0)

}
