/*
 * Continues a PIN change once verification has finished. run receives the verification result, and
 * on success sends the old and new PIN for the formatted line to the repository. It then feeds the
 * update results to PinRequestResultCollector.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.voicemails

import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Result
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VoicemailPins

class PinRequestCoroutine(private val viewModel: VoicemailsViewModel, private val lineId: String, private val oldPin: String, private val newPin: String) {
    suspend fun run(it: Result<Unit>) {
        if (it.status == Status.SUCCESS) {
            val pins = VoicemailPins(oldPin, newPin)
            val flow = viewModel.voicemailRepository.updateVoicemailPin(MSISDN(
                Utils.getMsisdnForVoicemailInProperFormat(lineId)
            ), pins)

            flow.collect(PinRequestResultCollector(viewModel))
        } else if (it.status == Status.ERROR) {
            AppLog.d("VoicemailsViewModel", "verifyVoicemailPin" + it.errorInfo?.userMessage)
            viewModel._handleVoicemailPinVerifyError.postValue("verify_voicemail")
        }
    }
}
