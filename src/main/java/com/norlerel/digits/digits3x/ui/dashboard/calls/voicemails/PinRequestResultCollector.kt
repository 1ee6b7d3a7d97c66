/*
 * Maps PIN update results to view-model events. Success posts true, an error posts the error's
 * user message (which may be null), and other statuses post nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

class PinRequestResultCollector(private val viewModel: VoicemailsViewModel) :
    FlowCollector<Result<Unit>> {
    override suspend fun emit(value: Result<Unit>) {
        if (value.status == Status.SUCCESS) {
            viewModel._handleVoicemailPinRequest.postValue(true)
        } else if (value.status == Status.ERROR) {
            viewModel._handleVoicemailPinRequestError.postValue((value.errorInfo?.userMessage))
        }
    }
}
