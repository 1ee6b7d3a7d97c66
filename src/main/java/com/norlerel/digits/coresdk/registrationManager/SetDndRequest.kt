/*
 * Holds a SetDnd request as a CoreRequest: the shared id, token, usn, node, type and repeat
 * fields, plus the JSON body to send, the last DaasDndStateResult, the MSISDNs that failed, and a
 * callback that receives the updated service instances or null.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

internal data class SetDndRequest(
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
    var lastResponse: DaasRegistrationBody.DaasDndStateResult?,
    var failedMSISDNs: MutableList<RegistrationUiEvents.LineErrorStatus>?,
    var result: (List<DaasRegistrationBody.UpdatedServiceInstance>?) -> Unit
) : CoreRequest()
