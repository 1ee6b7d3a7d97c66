/*
 * Holds one get-lines request: the shared CoreRequest fields, plus a msisdn, two flags, the last
 * DaasGetLinesResult and a callback that takes a pair of booleans.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Only requestId, requestType, numOfRepeats and the last five fields need values; requestState
 * starts at INITIATE.
 */
data class GetLineRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var msisdn: String?,
    var fetchDeviceConfig: Boolean,
    var isOnDeviceOnboard: Boolean,
    var lastResponse: DaasRegistrationBody.DaasGetLinesResult?,
    var result: ((Pair<Boolean, Boolean>) -> Unit)
) : CoreRequest()
