/*
 * Inserts or updates a list of contacts in the local database on the IO dispatcher, waits for that
 * work to finish, then emits a single success result to the collector.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal class AddContactsFlow(private val contacts : List<DigitsContact>, private val repo: ContactDBRepo) {
    suspend fun invoke(collector: FlowCollector<Result<Unit>>) {
        CoroutineScope(Dispatchers.IO).async {
            AddContactsTask(contacts, repo).run()
        }.await()

        collector.emit(Result.success(null))
    }
}
