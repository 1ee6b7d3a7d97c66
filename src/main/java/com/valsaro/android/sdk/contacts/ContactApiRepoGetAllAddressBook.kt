package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * This function fetches the list of all address books.
 *
 * Parameters
 * @param daasToken        Type _string_. DaaS token.
 * @param deviceId         Type _string_. Device id.
 **/
internal fun ContactApiRepo.getAllAddressBookFlow(daasToken: String?, deviceId: String): Flow<Result<List<AddressBookResponseBody>>> {
    // Cold: each collection repeats the token check and the request.
    return flow {
        // A null or empty token yields one 401 error result and no request; otherwise one service
        // result.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in getAllAddressBook"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        emit(contactService.getAllAddressBook(deviceId, daasToken))
    }
}
