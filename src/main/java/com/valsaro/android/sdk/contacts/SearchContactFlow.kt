/*
 * Builds a cold flow that runs a contact search with the given request. Collecting it emits one
 * result: a 401 error when the DaaS token is missing, otherwise the service's list of matches.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.SearchContactRequest
import com.valsaro.android.sdk.contacts.data.models.SearchContactsResponse
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun searchContactFlow(
    daasToken: String?,
    repo: ContactApiRepo,
    searchData: SearchContactRequest,
    deviceId: String,
): Flow<Result<List<SearchContactsResponse>>> =
    flow {
        // The null-or-empty check guarantees the service call below always receives a non-empty
        // token.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in searchContact"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            return@flow
        }
        // The service's result is emitted as is, including any error it carries.
        emit(repo.contactService.searchContact(searchData, deviceId, daasToken))
    }
