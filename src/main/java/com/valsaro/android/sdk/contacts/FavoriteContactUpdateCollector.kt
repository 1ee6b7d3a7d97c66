/*
 * Finishes the favorite flow after the local add-to-address-book write: on success the contact is
 * marked favorite, updated in the db and emitted downstream; on error the failure is forwarded
 * with its status code.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Internal class to handle the result of adding a contact to the favorites address book.
 */
internal class FavoriteContactUpdateCollector(
    private val contact: DigitsContact,
    private val contactManager: ContactManagerImpl,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<Boolean>> {
    override suspend fun emit(value: Result<Boolean>) {
        when (value.status) {
            Status.SUCCESS -> {
                contact.isFavorite = true
                // collect() runs the update flow to completion and ignores its results, so the
                // success below is emitted whatever the update reported.
                contactManager.contactDBRepo.updateContact(contact).collect()
                collector.emit(Result.success(contact))
            }
            Status.ERROR -> collector.emit(
                Result.error(
                    value.error,
                    value.errorInfo,
                    value.httpStatusCode
                )
            )
            else -> {
                /* nothing to do */
            }
        }
    }
}
