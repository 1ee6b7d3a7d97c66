/*
 * Holds one push-token update request: the shared core request fields plus the JSON body to send,
 * the last update result, per-line error statuses and a callback that takes a Boolean outcome.
 */
package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/**
 * Every field is mutable, and a new request starts in the INITIATE state with null tokens and
 * empty usn and nodeFQDN unless the caller passes them.
 */
internal data class ManagePushTokenRequest(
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
    var lastResponse: DaasRegistrationBody.DaasUpdatePushTokenResult?,
    var failedMSISDNs: List<RegistrationUiEvents.LineErrorStatus>?,
    var result: (Boolean) -> Unit
) : CoreRequest()
