/*
 * Reacts to the generate-PIN result event. Each non-null result ends loading on the host
 * AddLineActivity. Only a true result moves on: it puts the view model's lineSentVerificationCode
 * into a Bundle under key_line_sent_verification_code, navigates to lineCodeVerificationFragment
 * with defaultNavOptions and then clears the adapter's selected line. A false result leaves the
 * user on the current screen with nothing more shown.
 */
package app.fragment.observers

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.common.LiveEvent
import app.common.SdkLogger
import app.common.defaultNavOptions
import com.valsaro.dsdk.R
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.ChooseLine2VerifyFragment

/**
 * Stops the loading state and, once the PIN has been generated, opens the
 * code verification screen and clears the selected line.
 */
class ChooseLinePinObserver(val fragment: ChooseLine2VerifyFragment) : (Any) -> Unit {
    override fun invoke(content: Any) {
        (content as LiveEvent<Boolean>).getContent()?.let { isGeneratePinApiSucceeded ->
            SdkLogger.log(fragment, fragment.logTag + " viewModel.isGeneratePinApiSucceed: " + isGeneratePinApiSucceeded, "d")
            (fragment.activity as? AddLineActivity)?.setLoading(false)
            if (isGeneratePinApiSucceeded) {
                SdkLogger.log(fragment, fragment.logTag + " viewModel.isGeneratePinApiSucceed, start LineCodeVerificationFragment", "i")
                val args = Bundle()
                // lineSentVerificationCode is force-unwrapped, so the view model must set it
                // before posting true; a null value here throws before navigation happens.
                args.putString("key_line_sent_verification_code", fragment.viewModel.lineSentVerificationCode!!)
                fragment.findNavController().navigate(R.id.lineCodeVerificationFragment, args, defaultNavOptions)
                fragment.adapterLazy.value.setSelectedLine(null)
            }
        }
    }
}
