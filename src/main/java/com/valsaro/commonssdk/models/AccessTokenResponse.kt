package com.valsaro.commonssdk.models

import com.valsaro.commonssdk.sessionaction.SessionAction

/**
 * The result of an access token request: the token, the session actions recorded on the way, and
 * the server action to run next, if any. A server that answers with a code instead sets [authCode].
 */
class AccessTokenResponse(
    val accessToken: AccessToken?,
    val sessionActions: MutableList<SessionAction>,
    val action: String?
) {
    var authCode: AuthCode? = null
    var errorMessage: String? = null
    var errorDescription: String? = null
    var responseCode: Int = 0
    var sprintUserCallBackData: String? = null

    override fun toString(): String =
        "AccessTokenResponse(action=$action, responseCode=$responseCode, sessionActions=${sessionActions.size})"
}
