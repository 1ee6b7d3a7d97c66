/*
 * Holds one refresh-token request as a mutable data class extending CoreRequest, with the shared
 * request fields, an ignoreManageSession flag and a single-Boolean success callback.
 */
package com.norlerel.digits.coresdk.registrationManager

/**
 * requestState defaults to INITIATE, and the tokens default to null. The flag and the callback
 * have no defaults.
 */
internal data class RefreshTokenRequest(
        override var requestId: String,
        override var accessToken: String? = null,
        override var refreshToken: String? = null,
        override var usn: String = "",
        override var nodeFQDN: String = "",
        override var requestType: CoreRequestType,
        override var numOfRepeats: Int,
        override var combinedRequestId: String? = null,
        override var requestState: RequestState = RequestState.INITIATE,
        var ignoreManageSession: Boolean,
        var result: (success: Boolean) -> Unit
) : CoreRequest()
