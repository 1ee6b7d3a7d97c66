/*
 * Consumes a validate-pin result event once. On success it moves to step 2, swaps the verifying
 * layout for the verified one and starts a VerificationProgressTimer. On failure it resets to step
 * 0 and re-enables resend and the code fields.
 */
package app.fragment.observers

import android.view.View.GONE
import android.view.View.VISIBLE
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment
import app.common.LiveEvent
import app.common.log

class ValidatePinResultHandler(val fragment: LineCodeVerificationFragment) :
    (LiveEvent<Boolean?>) -> Unit {
    override fun invoke(event: LiveEvent<Boolean?>) {
        event.getContentIfNotHandled()?.let { isValidatePinApiSucceed ->
            fragment.apply {
                log("$logTag initViewModel, isValidatePinApiSucceed: $isValidatePinApiSucceed", "i")

                if (isValidatePinApiSucceed) {
                    setProgressStep(2)
                    binding!!.verifiedLayout.visibility = VISIBLE
                    binding!!.verifyingLayout.visibility = GONE

                    log("$logTag startHideVerificationProgressPanelCountDown", "i")

                    // The timer is stored in resendTimer before it starts, so the fragment keeps a
                    // handle to it.
                    VerificationProgressTimer(this).also { resendTimer = it }.start()
                } else {
                    setProgressStep(0)
                    setResendVisible(true)
                    fragment.setCodeFieldsEnabled(true)
                }
            }
        }
    }
}
