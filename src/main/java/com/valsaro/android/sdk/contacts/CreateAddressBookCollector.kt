/*
 * Turns each address-book list result into one Boolean result for the wrapped collector. On
 * success it reports true at once when no name is given, or stores a new address book through
 * contactManager's contactDBRepo and forwards what the repository returns. Errors pass on with
 * their details, and other statuses emit nothing.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBook
import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class CreateAddressBookCollector(
    private val addrBookName: String?,
    private val collector: FlowCollector<Result<Boolean>>,
    private val contactManager: ContactManagerImpl
) : FlowCollector<Result<List<AddressBookResponseBody>>> {
    override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
        val result: Result<Boolean>? = try {
            when (value.status) {
                Status.SUCCESS -> {
                    // Create address book to mobile app's local DB
                    if (addrBookName.isNullOrBlank()) {
                        Result.success(true)
                    } else {
                        // emit suspends on await until the IO-dispatcher insert finishes.
                        val response = CoroutineScope(Dispatchers.IO).async {
                            return@async contactManager.contactDBRepo.createAddressBook(listOf(AddressBook(addrBookName)))
                        }.await()
                        Result.success(response)
                    }
                }
                Status.ERROR -> {
                    Result.error(value.error, value.errorInfo, value.httpStatusCode)
                }
                else -> {
                    //do nothing
                    null
                }
            }
        } catch (ex: CancellationException) {
            // Cancellation is rethrown so it stops the collecting coroutine rather than becoming
            // an error result.
            throw ex
        } catch (ex: Exception) {
            // Other exceptions, including ones from the database write, become error results.
            Result.error(ex)
        }
        // A null result emits nothing downstream.
        result?.let { collector.emit(it) }
    }
}
