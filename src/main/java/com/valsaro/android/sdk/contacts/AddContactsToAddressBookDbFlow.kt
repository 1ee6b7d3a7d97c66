/*
 * Runs AddContactsToAddressBookTask on the IO dispatcher, waits for it, then emits its result as a
 * success on the caller's collector.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class AddContactsToAddressBookDbFlow(private val contacts : List<DigitsContact>, private val repo: ContactDBRepo, private val addrbookName: String) {
    suspend fun invoke(collector: FlowCollector<Result<Boolean>>) {
        // Emitting after await keeps the emit in the collecting coroutine, as Flow requires; an
        // exception from the task is rethrown here, so nothing is emitted.
        val result = CoroutineScope(Dispatchers.IO).async {
            AddContactsToAddressBookTask(contacts, repo, addrbookName).run()
        }.await()

        collector.emit(Result.success(result))
    }
}
