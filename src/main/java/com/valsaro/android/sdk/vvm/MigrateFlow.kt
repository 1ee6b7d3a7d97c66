/*
 * Migrates voicemail or greeting audio through the repository on the IO dispatcher and emits one
 * result. When every item migrated, the result is success with null data. Otherwise it is an error
 * carrying only the failed items, wrapped in the same Migratable kind as the input so they can be
 * passed back in for another try.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<Migratable>>.migrate(migratable: Migratable,repo: VoicemailRepo) {

    when(migratable) {

        is Migratable.VoiceMail -> {

            // The await below suspends until the migration finishes. The new scope is not a child
            // of the caller's job, so cancelling the collector stops the wait but not the
            // migration itself.
            val corDeferred = CoroutineScope(Dispatchers.IO).async {
                repo.migrateVoiceMailAudio(migratable.voiceMails)
            }

            // holds the voicemails that could not be migrated
            val failedMigratable = corDeferred.await()

            if(failedMigratable.isEmpty()) {
                emit(Result.success(null))
            }
            else {
                emit(Result.error(migratable = Migratable.VoiceMail(failedMigratable)))
            }
        }
        is Migratable.Greetings-> {

            val corDeferred = CoroutineScope(Dispatchers.IO).async {
                repo.migrateGreetingAudio(migratable.greetings)
            }

            // holds the greetings that could not be migrated
            val failedMigratable = corDeferred.await()

            if(failedMigratable.isEmpty()) {
                emit(Result.success(null))
            }
            else {
                emit(Result.error(migratable = Migratable.Greetings(failedMigratable)))
            }
        }
    }

}
