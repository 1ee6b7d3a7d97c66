package app.common

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import api.ApiError
import callbacks.StateListener
import com.valsaro.dsdk.R
import kotlinx.coroutines.suspendCancellableCoroutine

fun FragmentActivity.showApiErrorDialog(apiError: ApiError, popupInterface: StateListener) : AlertDialog {
    // Code -1 gets the network error text with no listener attached.
    if (apiError.apiErrorCode == -1) {
        val title = getString(R.string.api_error_network_title)
        return buildAlertDialog(
            getString(R.string.api_error_network_message),
            getString(android.R.string.ok),
            null,
            title,
            null
        )
    }
    val message = getApiErrorMessage(apiError)

    // Client errors (400 to 499) only show the code, and OK tells the caller's listener.
    return if ((400..499).contains(apiError.apiErrorCode)) {
        val title = getString(R.string.error)
        buildAlertDialog(
            message,
            getString(android.R.string.ok),
            popupInterface,
            title,
            null
        )
    } else if ( apiError.apiErrorCode == 503 && apiError.errorMessage?.error == "QRY_PRMSN-IAM_NWKERR" &&
        apiError.apiInfo.prefix == "WSG-") {
        buildAlertDialog(
            getString(R.string.api_error_message_signout),
            getString(R.string.btn_sign_out),
            SignOutStateListener(this),
            null,
            null
        )
    } else {
        val title = getString(R.string.error)
        buildAlertDialog(
            message,
            getString(android.R.string.ok),
            popupInterface,
            title,
            null
        )
    }
}

fun FragmentActivity.getApiErrorMessage(apiError: ApiError): String {
    // Prefix and code are joined, for example "WSG-" and 503 give "WSG-503". A null code leaves
    // only the prefix.
    return getString(R.string.api_error_message, apiError.apiInfo.prefix + (apiError.apiErrorCode ?: ""))
}

fun Fragment.showApiError(message: String? = null) {
    // Does nothing when the fragment has no activity.
    activity?.let {
        val errorMessage = if (message.isNullOrEmpty()) {
            it.getString(R.string.api_error_message_xxx) ?: ""
        } else {
            message
        }
        it.buildAlertDialog(errorMessage, it.getString(android.R.string.ok), null, null, null).show()
    }

}

/**
 * The error dialog of a screen, shown over the fragment's activity: the message, or the generic
 * text when it is empty. Callers pass their error kind (2 or 3); every kind shows the same dialog.
 */
fun showApiError(fragment: Fragment, message: String?, kind: Int) = fragment.showApiError(message)

/**
 * Suspends until a button is tapped or the dialog is cancelled; cancelling resumes the caller with
 * a CancellationException.
 */
suspend fun showAlertDialog(
    context: Context,
    title: Int? = null,
    message: Int? = null,
    messageString: String? = null,
    negativeText: Int? = null,
    positiveText: Int? = android.R.string.ok,
    cancelable: Boolean = true
) = suspendCancellableCoroutine<Boolean> { cont ->
    AlertDialog.Builder(context, R.style.MyAlertDialogStyle).apply {
        title?.let { setTitle(it) }
        message?.let { setMessage(it) }
        // Set after the resource message, so messageString wins when both are given.
        messageString?.let { setMessage(it) }
        positiveText?.let { setPositiveButton(it, PositiveClickListener(cont)) }
        negativeText?.let { setNegativeButton(it, NegativeClickListener(cont)) }
        setCancelable(cancelable)
        setOnCancelListener {
            cont.cancel()
        }
    }.create().also { dialog ->
        dialog.show()
        // If the caller's coroutine is cancelled, the dialog is closed as well.
        cont.invokeOnCancellation {
            dialog.dismiss()
        }
    }
}

/**
 * Create an AlertDialog with specified strings
 *
 * @param messageString The string message to display in the popup
 * @param positiveText The string to be used as the positive button's title
 * @param popupInterface the StateListener object to handle positive/negative callback (nullable)
 * @param titleText The nullable string to be used as the title of the popup
 * @param negativeText The nullable string to be used as the negative button title in the popup
 */
fun FragmentActivity.buildAlertDialog(
    messageString: String,
    positiveText: String?,
    popupInterface: StateListener?,
    titleText: String?,
    negativeText: String?): AlertDialog {

    val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)

    with(builder) {
        setMessage(messageString)
        setPositiveButton(positiveText) { di: DialogInterface, i: Int ->
            onPositiveClick(popupInterface, di, i)
        }
        // A negative button appears only when negativeText is given.
        negativeText?.let {
            setNegativeButton(it) { di: DialogInterface, i: Int ->
                onNegativeClick(popupInterface, di, i)
            }
        }
        // The dialog cannot be closed with back or an outside tap; the user must press a button.
        setCancelable(false)
    }
    return builder.create().apply {
        // A null title leaves the dialog without a title.
        titleText?.let {
            setTitle(it)
        }
    }
}



/**
 * Notifies the listener first, then closes the dialog.
 */
private fun onNegativeClick(popupInterface: StateListener?, di: DialogInterface?, i: Int) {
    popupInterface?.onPrimaryEvent()
    di?.cancel()
}

private fun onPositiveClick(popupInterface: StateListener?, di: DialogInterface?, i: Int) {
    popupInterface?.onSecondaryEvent()
    di?.cancel()
}
