/*
 * Holds one connectivity-management request: the shared CoreRequest fields, the last connectivity
 * result received, and a callback that gets a Boolean outcome.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * As a data class, equals, hashCode and copy include the result lambda, which compares by
 * reference.
 */
data class ManageConnectivityRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var lastResponse: DaasRegistrationBody.DaasManageConnectivityResult?,
    var result: (Boolean) -> Unit

) : CoreRequest()
