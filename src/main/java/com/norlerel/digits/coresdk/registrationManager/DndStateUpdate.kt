package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Applies the DND state response from the daas service to the indicated line
 * and passes the outcome to result.
 */
internal suspend fun applyDndState(
    result: (Boolean) -> Unit,
    dndUpdateResponse: List<DaasRegistrationBody.UpdatedServiceInstance>?,
    lineMSISDN: String,
    enabled: Boolean
) {
    // Whatever onSetDndState returns goes to result unchanged, within the caller's coroutine.
    result(RegistrationManager.onSetDndState(dndUpdateResponse, lineMSISDN, enabled))
}
