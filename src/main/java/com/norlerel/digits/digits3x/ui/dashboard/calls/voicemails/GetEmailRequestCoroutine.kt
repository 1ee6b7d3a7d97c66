/*
 * Fetches one line's voicemail profile and reports the outcome through view-model LiveData.
 * Success with data posts that data, and any other outcome posts the get-email error key.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.digits3x.logging.AppLog
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import kotlinx.coroutines.flow.firstOrNull

class GetEmailRequestCoroutine(private val lineId: String, private val viewModel: VoicemailsViewModel) {
    suspend fun run() {
        AppLog.d("VoicemailsViewModel", "onGetVoicemailEmailRequest api request")
        var isRequestSucceed = false
        var request: MSISDN? = null
        try {
            // Adds "tel:+" when it is missing, so 123 becomes tel:+123. A constructor exception is
            // only logged and leaves request null.
            request = MSISDN(if (lineId.contains("tel:+")) lineId else "tel:+$lineId")
        } catch (e: Exception) {
            AppLog.e("VoicemailsViewModel", e.message.toString(), e)
        }
        if (request != null) {
            val response = viewModel.voicemailRepository.getVoicemailProfile(request).firstOrNull()
            response?.let {
                if (response.status == Status.SUCCESS) {
                    response.data?.let {
                        viewModel._handleGetVoicemailRequest.postValue(response.data)
                        isRequestSucceed = true
                    }
                } else {
                    viewModel._handleVoicemailEmailRequestError.postValue("onGetVoicemailEmailRequestError")
                    isRequestSucceed = true
                }
            }
        }
        // The flag stays false if the MSISDN failed, the flow emitted nothing, or success carried
        // no data, so each of those cases also posts the error.
        if (!isRequestSucceed) {
            viewModel._handleVoicemailEmailRequestError.postValue("onGetVoicemailEmailRequestError")
        }
    }
}
