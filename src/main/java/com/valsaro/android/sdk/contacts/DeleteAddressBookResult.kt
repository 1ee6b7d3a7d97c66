/*
 * Deletes one named address book and emits exactly one Result<Boolean>, built from the service
 * reply or, for a null or empty token, a 401 error.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAddressBookResult(
    private val daasToken: String?,
    private val repo: ContactApiRepo,
    private val addrBookName: String,
    private val deviceId: String
) {

    /**
     * Each call makes at most one service request, so invoking it twice sends the delete twice and
     * emits two values.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<Boolean>>){
        daasToken?.takeIf { it.isNotEmpty() }?.let {
            collector.emit(repo.contactService.deleteAddressBook(addrBookName, deviceId, it))
        } ?: collector.emit(Result.error(null, ContactApiErrorResponse(errorMessage = "DaaS Token is missing in deleteAddressBook"), HttpURLConnection.HTTP_UNAUTHORIZED))
    }
}
