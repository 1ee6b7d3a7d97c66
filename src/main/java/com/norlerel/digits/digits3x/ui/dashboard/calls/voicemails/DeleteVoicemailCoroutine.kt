/*
 * Deletes a single voicemail by wrapping it in a one-element list and passing that list to the
 * view model's deleteVMapi, after logging a debug entry.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.vvm.data.Voicemail

class DeleteVoicemailCoroutine(val voicemail: Voicemail, val viewModel: VoicemailsViewModel) {
    suspend fun run() {
        AppLog.d("VoicemailsViewModel", "deleteVoicemail")
        val voicemails = ArrayList<Voicemail>()
        voicemails.add(voicemail)
        viewModel.deleteVMapi(voicemails)
    }

}
