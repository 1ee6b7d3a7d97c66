/*
 * Turns the result of a contact update into a Unit result for a downstream collector. On success
 * it stamps the contact's dates, refreshes both caches and writes the contact to the database
 * before emitting success; errors are passed on with their details.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import java.util.Date
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

internal class UpdateContactCollector(
    private val flow: FlowCollector<Result<Unit>>,
    private val contact: DigitsContact,
    private val cache: ContactsCache
) : FlowCollector<Result<String>> {

    override suspend fun emit(value: Result<String>) {
        when (value.status) {
            Status.SUCCESS -> {
                // A success whose data is null is dropped without updating the contact or emitting
                // anything.
                if (value.data == null) return
                // A new picture file marks the photo present; otherwise a requested remote picture
                // deletion marks it absent; with neither, the photo fields stay unchanged.
                if (contact.contactPicFileName.isNotBlank()) {
                    contact.photoExists = true
                    contact.photoLastModifiedDate = Date()
                } else if (contact.deleteRemoteProfilePic) {
                    contact.photoExists = false
                    contact.photoLastModifiedDate = Date()
                }
                contact.modDate = Date()
                cache.addToMsisdnCache(contact)
                cache.addToIdCache(contact)
                // collect() waits for the database update flow to finish, so success is emitted
                // only after the write.
                cache.contactDBRepo.updateContact(contact).collect()
                flow.emit(Result.success(null))
            }
            // Statuses other than SUCCESS and ERROR emit nothing.
            Status.ERROR -> flow.emit(
                Result.error(value.error, value.errorInfo, value.httpStatusCode)
            )
            else -> Unit
        }
    }
}
