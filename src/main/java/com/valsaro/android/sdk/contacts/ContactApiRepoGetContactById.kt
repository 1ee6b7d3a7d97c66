package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponseBody
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * This function fetches content details of a particular contact id.
 *
 * Parameters
 * @param id     Type _string_. Contact id which details is to be fetched.
 * @param daasToken        Type _string_. DaaS token.
 **/
internal fun ContactApiRepo.getContactByIdFlow(daasToken: String?, id: String, deviceId: String): Flow<Result<SearchContactsResponseBody>> {
    // Emits exactly one item per collection, so collectors can take the first value.
    return flow {
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in getContactById"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            // Returning here keeps the service from being called with a null or empty token.
            return@flow
        }
        emit(contactService.getContactById(id, deviceId, daasToken))
    }
}
