package com.valsaro.commonssdk.models

import com.valsaro.commonssdk.sessionaction.SessionAction
import org.json.JSONArray

/**
 * The result of an auth code request: the code, the session actions recorded on the way, and the
 * server action to run next, if any.
 */
class AuthCodeResponse(
    val authCode: AuthCode?,
    val sessionActions: MutableList<SessionAction>,
    val action: String?
) {
    var errorMessage: String? = null
    var errorDescription: String? = null
    var responseCode: Int = 0
    var sprintUserCallBackData: String? = null

    fun getauthCode(): AuthCode? = authCode

    /** The session actions as a JSON array. */
    val sessionActionsString: String
        get() = JSONArray(sessionActions.map { it.toJson() }).toString()

    override fun toString(): String =
        "AuthCodeResponse(action=$action, responseCode=$responseCode, sessionActions=$sessionActionsString)"
}
