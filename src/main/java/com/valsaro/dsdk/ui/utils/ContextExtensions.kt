/*
 * Builds and shows the SDK's styled alert dialogs from a FragmentActivity or a Fragment, and turns
 * an ApiError into the right one. Every show or build helper ends in DmsDialog, which wires the
 * buttons to an optional DialogListener. DmsApiErrorDialog picks the generic, 4xx, 5xx or sign-out
 * dialog from the error code and server name. The two showPopup functions instead suspend the
 * calling coroutine until the user answers a plain dialog.
 */
package com.valsaro.dsdk.ui.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.response.ApiError
import com.valsaro.dsdk.sdk.utils.ErrorHandlingHelper
import com.valsaro.dsdk.ui.callback.DialogListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns null when no id is given, otherwise the resolved string, so callers can pass optional
 * title or button ids straight through.
 */
fun FragmentActivity.getStringById(targetStringId: Int? = null):String?{
    return targetStringId?.run { return getString(targetStringId)}
}

fun FragmentActivity.dmsGenericErrorDialog(): AlertDialog{
    // The null negative text leaves a single OK button, and no listener is attached.
    return DmsDialog(getString(R.string.api_error_network_message), getString(android.R.string.ok), titleString = getString(R.string.api_error_network_title), negativeString = null)
}

fun FragmentActivity.dms4xxDialog(errorMessage: String, popupInterface: DialogListener? = null):AlertDialog{
    return DmsDialog(errorMessage, getString(android.R.string.ok), popupInterface, getString(R.string.error), null)
}

fun FragmentActivity.dms5xxDialog(errorMessage: String, popupInterface: DialogListener): AlertDialog {
    return DmsDialog(errorMessage, getString(android.R.string.ok), popupInterface, getString(R.string.error), null)
}

/**
 * Only the sign-out button is shown. Tapping it finishes this activity first, then sends the
 * sign-out request with the activity as context.
 */
fun FragmentActivity.dmsSignoutDialog(): AlertDialog{
    val errorMessage = getString(R.string.api_error_message_signout)
    return DmsDialog(
        errorMessage,
        getString(R.string.btn_sign_out),
        object : DialogListener{
            override fun OnPositiveClick() {
                printLog(this, "Sending sign out request to OTT")
                finish()
                ErrorHandlingHelper.sendRequestSignOut(this@dmsSignoutDialog, "action_request_logout")
            }
            override fun OnNegativeClick() {}
        },
        null,
        null)
}

fun FragmentActivity.showDmsOKDialog(messageString: String? = null, popupInterface: DialogListener? = null){
    // The message goes through UIUtils.getErrorMessage, and a null result becomes an empty string.
    // The null negative text means only OK is shown.
    DmsDialog(UIUtils.getErrorMessage(this,messageString).orEmpty(), getString(android.R.string.ok), popupInterface, null, null).show()
}

fun Fragment.showDmsOKDialog(messageString: String? = null, popupInterface: DialogListener? = null){
    // Does nothing when the fragment has no activity.
    activity?.showDmsOKDialog(messageString, popupInterface)
}

fun Fragment.showDmsApiErrorDialog(apiError: ApiError, popupInterface: DialogListener){
    activity?.DmsApiErrorDialog(apiError, popupInterface)?.show()
}

fun FragmentActivity.makeErrorMessage(apiError: ApiError):String {
    // Joins server name and code into one argument, e.g. server "WSG-" with code 503 gives
    // "WSG-503"; a null code gives just the server name.
    return getString(R.string.api_error_message, "${apiError.apiInfo.serverName}${apiError.apiErrorCode ?: ""}")
}

/**
 * With the default arguments the dialog has both OK and Cancel; pass null as negativeString to
 * drop Cancel.
 */
fun FragmentActivity.showDmsDialog(
    messageString: String,
    positiveString: String? = getString(android.R.string.ok),
    popupInterface: DialogListener? = null,
    titleString: String? = null,
    negativeString: String? = getString(android.R.string.cancel)
) {
    DmsDialog(messageString, positiveString, popupInterface, titleString, negativeString).show()
}

fun FragmentActivity.DmsApiErrorDialog(apiError: ApiError, popupInterface: DialogListener): AlertDialog{
    // A code of -1 gets the generic network dialog, and popupInterface is not used in that case.
    return if(apiError.apiErrorCode != null && apiError.apiErrorCode == -1){
        dmsGenericErrorDialog()
    }else {
        val errorMessage = makeErrorMessage(apiError)
        // The branches are checked in order, so the WSG check is only reached for codes outside
        // 400..499.
        when {
            // A null code maps to 0, which is outside 400..499, so it falls through to the later
            // branches. This branch passes popupInterface on, so the caller's listener is
            // called for 4xx errors.
            IntRange(400, 499).contains(apiError.apiErrorCode ?: 0) -> {
               dms4xxDialog(errorMessage, popupInterface)
            }

            // a WSG network permission error forces the user to sign out
            apiError.errorMessage?.error != null && apiError.apiInfo.serverName == "WSG-"-> {
                when {
                    // E.g. server "WSG-", code 503 and error "QRY_PRMSN-IAM_NWKERR" gives the
                    // sign-out dialog, which ignores popupInterface; the same server with code 500
                    // gives the 5xx dialog.
                    apiError.apiErrorCode != null && apiError.apiErrorCode == 503 &&
                            apiError.errorMessage?.error == "QRY_PRMSN-IAM_NWKERR" -> {
                        dmsSignoutDialog()
                    }
                    else -> {
                        dms5xxDialog(errorMessage, popupInterface)
                    }
                }
           }
            else -> {
                dms5xxDialog(errorMessage, popupInterface)
            }
        }
    }
}

/**
 * Builds but does not show the dialog; callers call show().
 */
fun FragmentActivity.DmsDialog(
    messageString: String,
    positiveString: String? = getString(android.R.string.ok),
    popupInterface: DialogListener? = null,
    titleString: String? = null,
    negativeString: String? = getString(android.R.string.cancel)
): AlertDialog {
    val builder = AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
    builder.setMessage(messageString)
        .setPositiveButton(positiveString) { dialog, _ ->
            run { popupInterface?.OnPositiveClick() }
            dialog.cancel()
        }
    if (negativeString != null) {
        builder.setNegativeButton(negativeString) { dialog, _ ->
            run { popupInterface?.OnNegativeClick() }
            dialog.cancel()
        }
    }
    // Back or an outside touch can't close the dialog, so it only closes through a button.
    builder.setCancelable(false)
    val dialog = builder.create()
    if(titleString != null){
        // The title is set on the created dialog; with a null title none is shown.
        dialog.setTitle(titleString)
    }
    return dialog
}

fun Fragment.showDmsDialog(
    messageStringId: Int,
    positiveStringId: Int = android.R.string.ok,
    popupInterface: DialogListener? = null,
    titleStringId: Int? = null,
    negativeStringId: Int? = null) {

    // Unlike the string variant, the negative button defaults to null here, so only the positive
    // button appears unless an id is given.
    activity?.showDmsDialog(messageStringId,positiveStringId,popupInterface,titleStringId,negativeStringId)
}

fun FragmentActivity.showDmsDialog(
    messageStringId: Int,
    positiveStringId: Int = android.R.string.ok,
    popupInterface: DialogListener? = null,
    titleStringId: Int? = null,
    negativeStringId: Int? = null) {

        val messageString = getString(messageStringId)

        showDmsDialog(messageString, getString(positiveStringId),
            popupInterface,
            getStringById(titleStringId),
            getStringById(negativeStringId))
}

/**
 * Suspends until the user answers: positive resumes with true, negative with false.
 */
suspend fun showPopup(
    context: Context,
    titleStringRes: Int? = null,
    msgStringRes: Int? = null,
    msgString: String? = null,
    negativeStringRes: Int? = null,
    positiveStringRes: Int? = android.R.string.ok,
    cancelable: Boolean = true
) =
    suspendCancellableCoroutine<Boolean?> { cont ->
        val builder = AlertDialog.Builder(context)
        titleStringRes?.let {
            builder.setTitle(titleStringRes)
        }
        msgStringRes?.let {
            builder.setMessage(msgStringRes)
        }
        // This call runs after the resource message, so msgString wins when both are given.
        msgString?.let {
            builder.setMessage(msgString)
        }

        positiveStringRes?.let {
            builder.setPositiveButton(positiveStringRes) { _, _ -> cont.resume(true) }
        }
        negativeStringRes?.let {
            builder.setNegativeButton(negativeStringRes) { _, _ -> cont.resume(false) }
        }
        builder.setCancelable(cancelable)
        // Dismissing by back or an outside touch cancels the coroutine, so the caller gets a
        // CancellationException and not a value.
        builder.setOnCancelListener {
            cont.cancel()
        }
        val dialog = builder.create()
        dialog.show()
        // If the waiting coroutine is cancelled, the dialog is dismissed rather than left open.
        cont.invokeOnCancellation {
            dialog.dismiss()
        }
    }

/**
 * Same flow as the resource version, but with literal texts; the default positive label is the
 * fixed text "OK", not a resource.
 */
suspend fun showPopup(
    context: Context,
    titleStringRes: String? = null,
    msgStringRes: String? = null,
    negativeStringRes: String? = null,
    positiveStringRes: String? = "OK",
    cancelable: Boolean = true
) =
    suspendCancellableCoroutine<Boolean?> { cont ->
        val builder = AlertDialog.Builder(context)
        titleStringRes?.let {
            builder.setTitle(titleStringRes)
        }
        msgStringRes?.let {
            builder.setMessage(msgStringRes)
        }
        positiveStringRes?.let {
            builder.setPositiveButton(positiveStringRes) { _, _ -> cont.resume(true) }
        }
        negativeStringRes?.let {
            builder.setNegativeButton(negativeStringRes) { _, _ -> cont.resume(false) }
        }
        builder.setCancelable(cancelable)
        builder.setOnCancelListener {
            cont.cancel()
        }
        val dialog = builder.create()
        dialog.show()
        cont.invokeOnCancellation {
            dialog.dismiss()
        }
    }
