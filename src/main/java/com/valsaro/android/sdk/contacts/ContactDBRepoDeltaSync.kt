/*
 * Runs a delta sync of the given contacts on the IO dispatcher inside a cold flow, then emits one
 * success result once that work completes.
 */
package com.valsaro.android.sdk.contacts

import com.valsaro.android.sdk.contacts.data.models.DigitsContact
import com.valsaro.android.sdk.contacts.data.models.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**Perform Delta Sync*/
internal fun ContactDBRepo.updateContactsForDeltaSync(
    contacts: List<DigitsContact>
): Flow<Result<Unit>> = flow {
    // These lists start empty and are passed to deltaSyncTask.
    val addedContacts = mutableListOf<DigitsContact>()
    val updatedContacts = mutableListOf<DigitsContact>()
    val deletedContacts = mutableListOf<String>()
    val task = CoroutineScope(Dispatchers.IO).async {
        deltaSyncTask(contacts, deletedContacts, updatedContacts, addedContacts)
    }
    task.await()
    // Reached only after await returns; if deltaSyncTask throws, await rethrows and nothing is
    // emitted.
    emit(Result.success(null))
}
