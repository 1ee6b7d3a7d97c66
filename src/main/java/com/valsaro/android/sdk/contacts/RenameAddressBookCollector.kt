/*
 * Finishes renaming an address book once the server has answered, by renaming it in the local
 * database and reporting a Boolean outcome. A server error becomes success(false) rather than an
 * error result, so downstream sees only true or false.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.AddressBookResponseBody
import com.valsaro.android.sdk.contacts.data.models.Result
import com.valsaro.android.sdk.contacts.data.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class RenameAddressBookCollector(
    private val collector: FlowCollector<Result<Boolean>>,
    private val contactManager: ContactManagerImpl,
    private val oldName: String,
    private val newName: String
) :
    FlowCollector<Result<List<AddressBookResponseBody>>>{
    override suspend fun emit(value: Result<List<AddressBookResponseBody>>) {
        when(value.status) {
            Status.SUCCESS ->{
                // The database rename runs on the IO dispatcher and is awaited right away, so emit
                // suspends until it finishes. The new CoroutineScope is not tied to the caller's
                // job.
                val job = CoroutineScope(Dispatchers.IO).async {
                    contactManager.contactDBRepo.renameAddressBook(oldName, newName)
                }
                val resValue = job.await()
                // Both branches emit success; the Boolean carries whether the local rename worked.
                if(resValue){//check for proper responses
                    collector.emit(Result.success(resValue))
                }else{
                    collector.emit(Result.success(false))
                }
            }
            Status.ERROR ->{
                collector.emit(Result.success(false))
            }
        }
    }
}
