/*
 * Holds one manage-session request as a mutable data class that extends CoreRequest. It carries
 * the shared request fields, two state flags, an optional request time, the last
 * DaasManageSessionResult, and a callback that receives a Boolean pair.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Only the tokens, usn, nodeFQDN, combinedRequestId and requestState have defaults, with state
 * starting at INITIATE. Every other field must be supplied, including nullable requestTime and
 * lastResponse.
 */
internal data class ManageSessionRequest(
        override var requestId: String,
        override var accessToken: String? = null,
        override var refreshToken: String? = null,
        override var usn: String = "",
        override var nodeFQDN: String = "",
        override var requestType: CoreRequestType,
        override var numOfRepeats: Int,
        override var combinedRequestId: String? = null,
        override var requestState: RequestState = RequestState.INITIATE,
        var isAfterNewBearerConnected: Boolean,
        var isAfterDeRegisterFailure: Boolean,
        var requestTime: Long?,
        var lastResponse: DaasRegistrationBody.DaasManageSessionResult?,
        var result: (Pair<Boolean, Boolean>) -> Unit
) : CoreRequest()
