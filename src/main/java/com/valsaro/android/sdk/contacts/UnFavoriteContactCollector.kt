package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Handles the local removal from the favorites address book: on success the contact is stored
 * as not favorite and emitted, on error the error is passed on.
 */
internal class UnFavoriteContactCollector(
    private val contact: DigitsContact,
    private val contactManager: ContactManagerImpl,
    private val collector: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<Boolean>> {

    /**
     * Statuses other than success or error emit nothing downstream.
     */
    override suspend fun emit(it: Result<Boolean>) {
        when (it.status) {
            Status.SUCCESS -> {
                contact.isFavorite = false
                // The flag is cleared and the update collected to completion before emitting, so
                // receivers get a contact that is already stored as not favorite.
                contactManager.contactDBRepo.updateContact(contact).collect()
                collector.emit(
                    Result.success(
                        contact
                    )
                )
            }

            Status.ERROR -> collector.emit(
                Result.error(
                    it.error,
                    it.errorInfo,
                    it.httpStatusCode
                )
            )

            else -> {}
        }
    }
}
