/*
 * Wraps the linked-accounts request in a cold Flow that emits one Result per collection, either a
 * 401 error built here or the service's own response.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.LinkedAccount
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * This function fetches list of all linked accounts
 *
 * Parameters
 * @param daasToken        Type _string_. DaaS token.
 **/
internal fun ContactApiRepo.getLinkedAccountsFlow(daasToken: String?, deviceId: String): Flow<Result<List<LinkedAccount>>> {
    return flow {
        // A null or empty token short-circuits to the error Result, and the service is not
        // contacted.
        if (daasToken.isNullOrEmpty()) {
            emit(Result.error(data = ContactApiErrorResponse(errorMessage = "DaaS Token is missing in unlinkAccount"), code = HttpURLConnection.HTTP_UNAUTHORIZED))
            // Ends the flow so nothing follows the error.
            return@flow
        }
        // daasToken is smart-cast to String here, and the service's Result is emitted unchanged.
        emit(contactService.getLinkedAccounts(deviceId, daasToken))
    }
}
