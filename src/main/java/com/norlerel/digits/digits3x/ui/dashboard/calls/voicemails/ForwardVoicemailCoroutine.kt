/*
 * Looks up a voicemail's local file by its fileName and posts that file's absolute path to the
 * view model's contact-picker event.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.valsaro.android.sdk.vvm.data.Voicemail

class ForwardVoicemailCoroutine(
    private val voicemail: Voicemail,
    private val viewModel: VoicemailsViewModel
) {
    fun run() {
        val voiceMailFile = voicemail.getVoiceMailFile(voicemail.fileName)
        val path: String = voiceMailFile.absolutePath
        viewModel._displayContactPicker.postValue(path)
    }
}
