/*
 * Carries one GetDnd request as a CoreRequest: identity, tokens and routing fields, a state
 * starting at INITIATE, the JSON body, the last service-state response, the failed lines, and a
 * callback for the queried service instances.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * The result callback's list parameter is nullable, so any handler passed in must cope with null
 * as well as a list.
 */
data class GetDndRequest(
    override var requestId: String,
    override var accessToken: String? = null,
    override var refreshToken: String? = null,
    override var usn: String = "",
    override var nodeFQDN: String = "",
    override var requestType: CoreRequestType,
    override var numOfRepeats: Int,
    override var combinedRequestId: String? = null,
    override var requestState: RequestState = RequestState.INITIATE,
    var requestBodyJson: String,
    var lastResponse: DaasRegistrationBody.DaasServiceStateResult?,
    var failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?,
    var result: (List<DaasRegistrationBody.QueryServiceInstance>?) -> Unit
) : CoreRequest()
