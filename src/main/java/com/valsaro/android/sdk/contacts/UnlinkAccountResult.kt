/*
 * Wraps an account unlink in a cold flow that, once collected, emits a single Result: a local 401
 * error when the token is null or empty, otherwise the result of contactService.unlinkAccount.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.flow

internal fun ContactApiRepo.unlinkAccountResult(
    daasToken: String?,
    linkedAccount: LinkedAccount,
    deviceId: String
) = flow<Result<Boolean>> {
    if (daasToken.isNullOrEmpty()) {
        val result = Result.error<Boolean>(
            data = ContactApiErrorResponse(
                errorMessage = "DaaS Token is missing in unlinkAccount"
            ),
            code = HttpURLConnection.HTTP_UNAUTHORIZED
        )
        emit(result)
        // Returning here keeps the service from being called without a token, so collectors see
        // only the error.
        return@flow
    }

    emit(contactService.unlinkAccount(linkedAccount, deviceId, daasToken))
}
