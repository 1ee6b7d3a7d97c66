package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow Collector Class responsible for removing contacts from address book
 */
@Suppress("ReturnCount")
internal class RemoveContactsFromAddressBookCollector(
    private val downStreamFlow: FlowCollector<Result<List<DigitsContact>>>,
    private val contactManager: ContactManagerImpl,
    private val addrBookName: String
) : FlowCollector<Result<Boolean>> {

    /**
     * This method publishes the result to down stream collectors
     */
    override suspend fun emit(value: Result<Boolean>) {
        // The Boolean in a success result is never read. Any success reloads the whole named
        // address book.
        when (value.status) {
            Status.SUCCESS -> {
                // get all contacts from ADB
                val result = CoroutineScope(
                    Dispatchers.IO
                ).async {
                    contactManager.contactDBRepo.getAllContactFromAddressBook(addrBookName)
                }.await()
                // The repo's result is forwarded unchanged, so it may itself carry an error
                // status.
                downStreamFlow.emit(result)
            }
            Status.ERROR -> {
                // error scenario, pass the error downstream
                downStreamFlow.emit(
                    Result.error(
                        value.error,
                        value.errorInfo, value.httpStatusCode
                    )
                )
            }
            else -> {
                // do nothing for loading state
            }
        }
    }
}
