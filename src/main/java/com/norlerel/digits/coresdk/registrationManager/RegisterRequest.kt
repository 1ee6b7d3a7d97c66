/*
 * Holds one registration request: the request fields it overrides from CoreRequest, plus the
 * registration body, trigger flags, last response, start time and a callback that receives the
 * outcome.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Only requestId, requestType, numOfRepeats and the fields after requestState must be passed;
 * tokens and combinedRequestId default to null, usn and nodeFQDN to empty strings, and
 * requestState to INITIATE. The result callback receives a pair of a nullable list of line
 * statuses and a Boolean. As a data class, equals and copy cover every constructor property, the
 * lambda included.
 */
data class RegisterRequest(override var requestId: String,
                           override var accessToken: String? = null,
                           override var refreshToken: String? = null,
                           override var usn: String = "",
                           override var nodeFQDN: String = "",
                           override var requestType: CoreRequestType,
                           override var numOfRepeats: Int,
                           override var combinedRequestId: String? = null,
                           override var requestState: RequestState = RequestState.INITIATE,
                           var registrationRequestBody: DaasRegistrationBody.RegistrationRequestBody,
                           var modeChangeHappened: Boolean,
                           var isCellularModeFallback: Boolean,
                           var isUpgrade: Boolean,
                           var permissionChangeTrigger: Boolean,
                           var isSomeLineDeRegistrationRequested: Boolean,
                           var lastResponse: DaasRegistrationBody.DaasRegisterResult?,
                           var requestStarted: Long?,
                           var result: (data: Pair<List<DaasRegistrationBody.LineRegStatus>?, Boolean>) -> Unit,
) : CoreRequest()
