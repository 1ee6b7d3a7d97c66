/*
 * Wraps one address-book creation request so that a flow collector receives exactly one Result:
 * the service's reply, or an HTTP 401 error when the token is absent.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class CreateAddressBookResult(
    private val daasToken: String?,
    private val repo: ContactApiRepo,
    private val map: HashMap<String, List<String>>,
    private val deviceId: String
) {

    suspend operator fun invoke(collector: FlowCollector<Result<List<AddressBookResponseBody>>>) {
        // Only null and "" are rejected here; a token such as " " still reaches the service.
        daasToken?.takeIf { it.isNotEmpty() }?.let {
            collector.emit(repo.contactService.createAddressBook(map, deviceId, it))
        } ?: collector.emit(Result.error(null, ContactApiErrorResponse(errorMessage = "DaaS Token is missing in createAddressBook"), HttpURLConnection.HTTP_UNAUTHORIZED))
    }
}
