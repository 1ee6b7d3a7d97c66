/*
 * Counts down three seconds in one-second ticks that do nothing, then resets the verification
 * progress step and enables the resend button again. It runs only after start() is called.
 */
package app.fragment.observers

import android.os.CountDownTimer
import app.common.SdkLogger
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment

class VerificationProgressTimer(private val fragment: LineCodeVerificationFragment) : CountDownTimer(3000, 1000) {

    override fun onTick(millisUntilFinished: Long) {

    }
    override fun onFinish() {
        // On timeout, hide the progress panel
        SdkLogger.log(this, fragment.logTag + " startHideVerificationProgressPanelCountDown, onFinish", "i")
        fragment.setProgressStep(0)
        fragment.binding!!.resendButton.setEnabled(true)
    }
}
