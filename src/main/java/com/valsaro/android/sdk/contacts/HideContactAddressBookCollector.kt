package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

@Suppress("ReturnCount")
internal class HideContactAddressBookCollector(
    private val contactManager: ContactManagerImpl,
    private val contact: DigitsContact,
    private val downStreamFlow: FlowCollector<Result<DigitsContact>>
) : FlowCollector<Result<List<AddressBookResponseBody>>> {

    /**
     * This method publishes the result to down stream collectors
     */
    @Suppress("NestedBlockDepth")
    override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
        // Loading states, at either level, send nothing downstream. Only SUCCESS or ERROR reaches
        // the collector.
        when (value.status) {
            Status.SUCCESS -> {
                // insert contact to hidden address book
                contactManager.contactDBRepo.addContactsToAddressBook(
                    "hidden", listOf(contact)
                ).collect {
                    // This runs for each status the insert flow emits. The contact is hidden only
                    // after the insert into "hidden" succeeds.
                    when (it.status) {
                        Status.SUCCESS -> {
                            // mark contact hidden, drop it from cache and update it in repo
                            contact.isHidden = true
                            contactManager.contactsCache.deleteContactCache(contact)
                            // collect() waits for the update flow to finish, so success is sent
                            // only after the repo update completes.
                            contactManager.contactDBRepo.updateContact(contact).collect()
                            downStreamFlow.emit(Result.success(contact))
                        }
                        Status.ERROR -> {
                            // some error in insert to system address book
                            downStreamFlow.emit(Result.error(it.error, it.errorInfo, it.httpStatusCode))
                        }
                        else -> {
                            // do nothing for loading
                        }
                    }
                }
            }
            // When the address book request fails, the insert is never attempted. The original
            // error details and HTTP code are passed on.
            Status.ERROR -> {
                // error occurred in address book request
                downStreamFlow.emit(Result.error(value.error, value.errorInfo, value.httpStatusCode))
            }
            else -> {
                // do nothing for loading
            }
        }
    }
}
