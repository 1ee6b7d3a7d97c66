/*
 * Asks the contact service to delete address books with only deviceId and the token, and emits
 * exactly one Result<Boolean>, or a 401 error when the token is null or empty.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAddressBooksResult(
    private val daasToken: String?,
    private val repo: ContactApiRepo,
    private val deviceId: String
) {

    suspend operator fun invoke(collector: FlowCollector<Result<Boolean>>){
        // The 401 fallback's error message names this operation, which tells it apart from the
        // other wrappers.
        daasToken?.takeIf { it.isNotEmpty() }?.let {
            collector.emit(repo.contactService.deleteAddressBooks(deviceId, it))
        } ?: collector.emit(Result.error(null, ContactApiErrorResponse(errorMessage = "DaaS Token is missing in deleteAddressBooks"), HttpURLConnection.HTTP_UNAUTHORIZED))
    }
}
