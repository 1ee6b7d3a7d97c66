/*
 * Function object for delta-sync voicemail confirmations that passes each one unchanged to the
 * view model's onRefreshResult.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.syncsdk.manager.SyncUiEvents.DeltaSyncVoiceMailConfirmation

class RefreshListener(private val viewModel: VoicemailsViewModel) :
    (DeltaSyncVoiceMailConfirmation) -> Unit {
    override fun invoke(it: DeltaSyncVoiceMailConfirmation) {
        viewModel.onRefreshResult(it)
    }
}
