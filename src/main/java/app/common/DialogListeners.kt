package app.common

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import callbacks.StateListener
import com.valsaro.dsdk.sdk.utils.ErrorHandlingHelper
import com.valsaro.dsdk.ui.utils.MyClickableSpan
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

typealias BaseClickListener = MyClickableSpan

/**
 * The positive button of showAlertDialog: the waiting caller gets true.
 */
class PositiveClickListener(private val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        continuation.resume(true)
    }
}

/**
 * The negative button of showAlertDialog: the waiting caller gets false.
 */
class NegativeClickListener(private val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        continuation.resume(false)
    }
}

/**
 * The sign-out button: closes the screen and asks the app to sign out.
 */
class SignOutStateListener(private val activity: FragmentActivity) : StateListener {
    override fun onPrimaryEvent() {}

    override fun onSecondaryEvent() {
        SdkLogger.log(this, "Sending sign out request to OTT", "i")
        activity.finish()
        ErrorHandlingHelper.sendRequestSignOut(activity, ErrorHandlingHelper.ACTION_REQUEST_SIGN_OUT)
    }
}
