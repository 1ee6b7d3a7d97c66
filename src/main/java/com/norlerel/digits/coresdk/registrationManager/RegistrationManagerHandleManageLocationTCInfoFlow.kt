/*
 * Holds the arguments of one manage-location and terms-and-conditions flow step so it can be run
 * later as a suspend call. Invoking it reads the node FQDN from the database, then passes that
 * value together with the held fields to RegistrationManager.handleManageLocationTCInfoFlow,
 * returning its pair unchanged.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

class RegistrationManagerHandleManageLocationTCInfoFlow(
    private val requestId: String,
    private val daasToken: String,
    private val lineMSISDN: String,
    private val increasedNumOfRepeats: Int,
    private val lastResponse: DaasRegistrationBody.DaasManageLocationAndTcInfoResult?,
    private val failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?,
    private val result: (DaasRegistrationBody.LocationTcInfo?) -> Unit) {

    suspend operator fun invoke(): Pair<DaasRegistrationBody.LocationTcInfo?, Boolean> {
        val nodeFQDN = RegistrationManager.getNodeFqdnFromDB()
        return RegistrationManager.handleManageLocationTCInfoFlow(requestId, daasToken, nodeFQDN, lineMSISDN, increasedNumOfRepeats, lastResponse, failedMSISDNs, result)
    }

}
