/*
 * Turns the results of a delete-email request into view-model events. Success posts the cancelId
 * this collector was built with, an error posts a fixed error key, and any other status posts
 * nothing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.FlowCollector

class DeleteEmailRequestCollector(
    private val viewModel: VoicemailsViewModel,
    private val cancelId: String
) : FlowCollector<Result<Unit>> {

    override suspend fun emit(value: Result<Unit>) {
        if (value.status == Status.SUCCESS) {
            viewModel._handleDeleteVoicemailRequest.postValue(cancelId)
        } else if (value.status == Status.ERROR) {
            viewModel._handleVoicemailEmailRequestError.postValue("onDeleteVoicemailEmailRequestError")
        }
    }

}
