/*
 * Builds a cold flow that renames an address book from oldName to newName. The DaaS token is
 * checked before the contact service is called, and only one result is emitted.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun renameAddressBookFlow(
    daasToken: String?,
    repo: ContactApiRepo,
    oldName: String,
    newName: String,
    deviceId: String,
): Flow<Result<List<AddressBookResponseBody>>> =
    flow {
        // A missing token emits an HTTP 401 error result and ends the flow without calling the
        // service.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in renameAddressBook"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        // Both names are passed through unchecked.
        emit(repo.contactService.renameAddressBook(oldName, newName, deviceId, daasToken))
    }
