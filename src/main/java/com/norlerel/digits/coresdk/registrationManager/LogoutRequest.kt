/*
 * Carries a logout through the CoreRequest flow, holding a nullable last DaasLogoutResult and a
 * callback that receives a Boolean.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Tokens default to null, usn and nodeFQDN to empty strings, and requestState to INITIATE;
 * lastResponse has no default.
 */
data class LogoutRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var lastResponse: DaasRegistrationBody.DaasLogoutResult?,
    var result: (Boolean) -> Unit
) : CoreRequest()
