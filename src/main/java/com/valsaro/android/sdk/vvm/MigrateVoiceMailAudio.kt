/*
 * Migrates voicemails the same way greetings are migrated. Each voicemail's audio file is copied,
 * the voicemail is marked downloaded and stored through the voicemail DAO. Those whose copy or
 * insert failed are returned, so an empty result means every voicemail was saved.
 */
package com.valsaro.android.sdk.vvm

import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.util.FileUtil

internal suspend fun VoicemailRepo.migrateVoiceMailAudio(voiceMails: List<Voicemail>?): List<Voicemail> {
    val failedActions = mutableListOf<Voicemail>()
    if (voiceMails == null) {
        return failedActions
    }
    voiceMails.forEach { voiceMail ->
        var successInDB = true
        try {
            voiceMail.fileName =  FileUtil.copyVoiceMailAudioFile(voiceMail)
            //Success block, set the state to DOWNLOADED
            voiceMail.audioPayloadState = AudioPayloadState.DOWNLOADED

            // An empty list from the insert marks a failure while the state stays DOWNLOADED.
            successInDB =
                VVMDb.voiceMailDao().insertVoiceMail(listOf(voiceMail)).isNotEmpty()

        } catch (exception: Exception) {
            vvmLog.error(TAG, "Exception saving voicemail audioPayLoad ${exception.stackTrace}")
            // Only an exception sets FAILED. The voicemail is then also reported through the
            // returned list.
            voiceMail.audioPayloadState = AudioPayloadState.FAILED
            successInDB = false
        } finally {
            if (!successInDB) {
                failedActions.add(voiceMail)
            }
        }
    }
    return failedActions
}
