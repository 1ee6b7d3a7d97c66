/*
 * Maps the results of a voicemail email update to view-model events. Success posts true, an error
 * posts the update-email error key, and other statuses are ignored.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

class UpdateEmailRequestCollector(private val viewModel: VoicemailsViewModel) :
    FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.status == Status.SUCCESS) {
            viewModel._handleUpdateVoicemailRequest.postValue(true)
        } else if (value.status == Status.ERROR) {
            viewModel._handleVoicemailEmailRequestError.postValue("onUpdateVoicemailEmailRequestError")
        }
    }
}
