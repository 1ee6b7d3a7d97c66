/*
 * Wraps a contact update in a cold flow that, once collected, emits a single Result: a 401 error
 * built locally when the token is null or empty, otherwise the service's own result.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.flow

internal fun ContactApiRepo.updateContactResult(
    daasToken: String?,
    contactToUpdate: DigitsContact,
    deviceId: String
) = flow<Result<String>> {
    if (daasToken.isNullOrEmpty()) {
        val result = Result.error<String>(
            data = ContactApiErrorResponse(
                errorMessage = "DaaS Token is missing in updateContact"
            ),
            code = HttpURLConnection.HTTP_UNAUTHORIZED
        )
        emit(result)
        return@flow
    }

    // Runs only after the check, so daasToken is non-empty here, and the service's Result is
    // emitted as returned.
    emit(contactService.updateContact(contactToUpdate, deviceId, daasToken))
}
