/*
 * Sends the delContactList strings for deletion and emits exactly one Result<Unit>, or a 401 error
 * without calling the service when the token is null or empty.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteContactResult(
    private val daasToken: String?,
    private val repo: ContactApiRepo,
    private val delContactList: List<String>,
    private val deviceId: String
) {

    /**
     * delContactList is passed on as given; an empty list is not checked here and still triggers
     * the service call.
     */
    suspend operator fun invoke(collector: FlowCollector<Result<Unit>>) {
        daasToken?.takeIf { it.isNotEmpty() }?.let {
            collector.emit(repo.contactService.deleteContact(delContactList, deviceId, it))
        } ?: collector.emit(Result.error(null, ContactApiErrorResponse(errorMessage = "DaaS Token is missing in deleteContact"), HttpURLConnection.HTTP_UNAUTHORIZED))
    }
}
