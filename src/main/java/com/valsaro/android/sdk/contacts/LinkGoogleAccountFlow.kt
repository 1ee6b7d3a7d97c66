/*
 * Wraps the Google account link call in a cold flow, so nothing runs until it is collected, and
 * each collection checks the token and then emits one result.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun linkGoogleAccountFlow(
    daasToken: String?,
    repo: ContactApiRepo,
    accessToken: String,
    deviceId: String,
): Flow<Result<Boolean>> =
    flow {
        // A null or empty token emits a single 401 error result and skips the service call.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in linkGoogleAccount"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        emit(repo.contactService.linkGoogleAccount(accessToken, deviceId, daasToken))
    }
