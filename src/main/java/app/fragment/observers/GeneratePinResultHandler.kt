/*
 * Consumes a generate-pin result event once and re-enables the code fields whether the call
 * succeeded or failed. The result is only logged, and a null result does nothing.
 */
package app.fragment.observers

import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment
import app.common.LiveEvent
import app.common.log

class GeneratePinResultHandler(val fragment: LineCodeVerificationFragment) :
    (LiveEvent<Boolean?>) -> Unit {
    override fun invoke(event: LiveEvent<Boolean?>) {
        event.getContentIfNotHandled()?.let { isGeneratePinApiSucceed ->
            fragment.apply {
                log("$logTag initViewModel, isGeneratePinApiSucceed: $isGeneratePinApiSucceed", "i")
                setCodeFieldsEnabled(true)
            }
        }
    }
}
