/*
 * Declares the mutable state that every core request exposes: identity, auth tokens, target node,
 * type, repeat count, optional combined ID and lifecycle state.
 */
package com.norlerel.digits.coresdk.registrationManager

abstract class CoreRequest {
    abstract var requestId: String
    abstract var accessToken: String?
    abstract var refreshToken: String?
    abstract var usn: String
    abstract var nodeFQDN: String
    abstract var requestType: CoreRequestType
    abstract var numOfRepeats: Int
    abstract var combinedRequestId: String?
    abstract var requestState: RequestState
}
