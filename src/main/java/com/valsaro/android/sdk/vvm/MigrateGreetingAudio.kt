/*
 * Copies each greeting's audio file, marks the greeting downloaded and saves it to the local
 * database. It returns every greeting whose copy or insert failed, so an empty result means all
 * succeeded.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.util.FileUtil

internal suspend fun VoicemailRepo.migrateGreetingAudio(greetings: List<Greeting>?): List<Greeting> {

    val failedActions = mutableListOf<Greeting>()
    // A null list means there is nothing to migrate, so the empty failure list is returned.
    if (greetings == null) {
        return failedActions
    }
    greetings.forEach { greeting ->
        var successInDB = true
        try {
            // Greetings are changed in place: the file name and state are set on the caller's own
            // objects.
            greeting.fileName =  FileUtil.copyGreetingsAudioFile(greeting.msisdn,greeting)
            //Success block, set the state to DOWNLOADED
            greeting.audioPayloadState = AudioPayloadState.DOWNLOADED

            // An empty list from the insert counts as a failure, even though the state has already
            // been set to DOWNLOADED.
            successInDB =
                VVMDb.greetingDao().insertGreeting(listOf(greeting)).isNotEmpty()

        } catch (exception: Exception) {
            vvmLog.error(TAG, "Exception saving voicemail audioPayLoad ${exception.stackTrace}")
            greeting.audioPayloadState = AudioPayloadState.FAILED
            successInDB = false
        } finally {
            if (!successInDB) {
                // This check sits in finally, so both a failed insert and a caught exception end
                // up in the returned list.
                failedActions.add(greeting)
            }
        }
    }
    return failedActions
}
