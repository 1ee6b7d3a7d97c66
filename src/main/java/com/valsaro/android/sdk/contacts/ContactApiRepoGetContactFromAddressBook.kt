package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * This function fetches list of contacts from a particular address book.
 *
 * Parameters
 * @param addrbookName     Type _string_. Address Book name which is to be fetched.
 * @param daasToken        Type _string_. DaaS token.
 **/
internal fun ContactApiRepo.getContactFromAddressBookFlow(daasToken: String?, addrbookName: String, deviceId: String): Flow<Result<List<AddressBookResponseBody>>> {
    // Nothing runs until collection; the 401 result below is produced locally, not returned by the
    // server.
    return flow {
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in getContactFromAddressBook"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        // addrbookName and deviceId are passed through unchecked; only the token is validated.
        emit(contactService.getContactFromAddressBook(addrbookName, deviceId, daasToken))
    }
}
