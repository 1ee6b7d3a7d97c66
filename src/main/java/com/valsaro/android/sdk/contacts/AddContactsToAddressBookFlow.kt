/*
 * Adds contacts to a named address book, first through the remote repository and then in the local
 * database, and passes on errors from either step. A success from the remote call starts the local
 * write. A success from that write emits the book's full contact list, read fresh from the
 * database. Statuses other than SUCCESS and ERROR emit nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class AddContactsToAddressBookFlow(
    private val addrBookName: String,
    private val contacts: List<DigitsContact>,
    private val contactManager: ContactManagerImpl
) {
    suspend operator fun invoke(collector: FlowCollector<Result<List<DigitsContact>>>) {
        // Only the ids go to the remote call; the full contact objects are kept for the local
        // write.
        val contactIds = contacts.map { it.contact_id }.toMutableList()
        contactManager.contactRepo.addContactsToAddressBook(
            addrBookName,
            contactIds,
            contactManager.prefs.deviceId,
            contactManager.prefs.daasToken
        ).collect {
            when (it.status) {
                Status.SUCCESS -> {
                    // The local write starts only after the remote side reports success, so a
                    // remote failure leaves the database untouched.
                    contactManager.contactDBRepo.addContactsToAddressBook(
                        addrBookName,
                        contacts
                    )
                        .collect { result1 ->
                            when (result1.status) {
                                Status.SUCCESS -> {
                                    // The emitted value is the whole address book, not just the
                                    // added contacts, loaded on the IO dispatcher and awaited
                                    // before it is emitted.
                                    collector.emit(
                                        CoroutineScope(Dispatchers.IO).async {
                                            return@async contactManager.contactDBRepo.getAllContactFromAddressBook(
                                                addrBookName
                                            )
                                        }.await()
                                    )
                                }
                                Status.ERROR -> {
                                    collector.emit(
                                        Result.error(
                                            result1.error,
                                            result1.errorInfo,
                                            result1.httpStatusCode
                                        )
                                    )
                                }
                                else -> {
                                    //do nothing
                                }
                            }
                        }
                }
                Status.ERROR -> {
                    // Remote errors keep their error, errorInfo and HTTP status code.
                    collector.emit(
                        Result.error(it.error, it.errorInfo, it.httpStatusCode)
                    )
                }
                else -> {
                    //do nothing
                }
            }
        }
    }
}
