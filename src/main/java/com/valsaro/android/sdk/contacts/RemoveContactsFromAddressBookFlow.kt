/*
 * Builds a cold flow that removes the given contact ids from a named address book. It emits
 * exactly one result per collection: either a local 401 error when the DaaS token is absent, or
 * the service's response.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun removeContactsFromAddressBookFlow(
    daasToken: String?,
    repo: ContactApiRepo,
    addrBookName: String,
    contactIds: List<String>,
    deviceId: String,
): Flow<Result<List<AddressBookResponseBody>>> =
    flow {
        // This guard ends the flow early so that a null token never reaches the service.
        if (daasToken.isNullOrEmpty()) {
            emit(
                Result.error(
                    data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in removeContactsFromAddressBook"),
                    code = HttpURLConnection.HTTP_UNAUTHORIZED,
                ),
            )
            return@flow
        }
        // The contact id list is forwarded as given; an empty list is not filtered here.
        emit(repo.contactService.removeContactsFromAddressBook(addrBookName, contactIds, deviceId, daasToken))
    }
