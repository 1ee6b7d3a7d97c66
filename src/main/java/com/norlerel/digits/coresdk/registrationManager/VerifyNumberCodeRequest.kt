package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.daasManager.model.DaasRegistrationBody

/*
 * Client to Server message (http request).
 *
 * Mandatory params: requestId, requestType, numOfRepeats, requestBodyJson,
 *                   codeVerification, lastResponse, result
 * Optional params: accessToken, refreshToken, usn, nodeFQDN,
 *                  combinedRequestId, requestState
 * */

data class VerifyNumberCodeRequest(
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
        var codeVerification: Boolean,
        var lastResponse: DaasRegistrationBody.DaasVerifyNumberCodeResult?,
        var result: (Pair<Boolean, Boolean>) -> Unit
) : CoreRequest()
