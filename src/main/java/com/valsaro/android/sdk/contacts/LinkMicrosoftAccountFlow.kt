/*
 * Builds a cold flow that links a Microsoft account. Each collection validates the DaaS token
 * first and then emits one result from the contact service.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun linkMicrosoftAccountFlow(
    daasToken: String?,
    repo: ContactApiRepo,
    accessToken: String,
    deviceId: String,
): Flow<Result<Boolean>> =
    flow {
        // Null and empty tokens are both treated as missing. They yield one HTTP 401 error result
        // and the service is never called.
        if (daasToken.isNullOrEmpty()) {
            emit(
                Result.error(
                    data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in linkMicrosoftAccount"),
                    code = HttpURLConnection.HTTP_UNAUTHORIZED,
                ),
            )
            return@flow
        }
        // Whatever result the service returns, success or error, is emitted unchanged as the only
        // value.
        emit(repo.contactService.linkMicrosoftAccount(accessToken, deviceId, daasToken))
    }
