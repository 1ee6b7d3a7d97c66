/*
 * Creates one contact and emits exactly one Result<String>: the service reply, or an HTTP 401
 * error without any service call when the token is null or empty.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.ContactApiErrorResponse
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.FlowCollector

internal class CreateContactResult(
    private val daasToken: String?,
    private val repo: ContactApiRepo,
    private val contactToCreate: DigitsContact,
    private val deviceId: String
) {

    suspend operator fun invoke(collector: FlowCollector<Result<String>>) {
        // Because emit returns Unit, the let block never yields null, so the fallback after ?:
        // runs only for a missing token.
        daasToken?.takeIf { it.isNotEmpty() }?.let {
            collector.emit(repo.contactService.createContact(contactToCreate, deviceId, it))
        } ?: collector.emit(Result.error(null, ContactApiErrorResponse(errorMessage = "DaaS Token is missing createContact"), HttpURLConnection.HTTP_UNAUTHORIZED))
    }
}
