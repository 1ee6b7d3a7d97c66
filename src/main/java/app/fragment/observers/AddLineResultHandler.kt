/*
 * Handles the one-time result of adding a line on the code verification screen. On success it
 * clears the line cache, hides the host activity's loading and content views, navigates to the
 * finish-purchase destination with the returned number, and then broadcasts a line update. On
 * failure it maps the backend code to an AAL code and builds a title and body from the fragment's
 * verificationService, with string resource fallbacks. It shows them in a dialog tied to the view
 * lifecycle, or shows a generic API error for codes outside AAL_CODES.
 */
package app.fragment.observers

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import api.ApiResult
import app.common.CancellableCancelListener
import app.common.DismissDialogOnFailure
import app.common.LiveEvent
import app.common.PositiveClickListener
import app.common.SdkLogger
import app.common.showApiError
import app.network.DmsCache
import com.valsaro.dsdk.R
import com.valsaro.dsdk.sdk.model.line.LineManagementHelper
import com.valsaro.dsdk.ui.AddLineActivity
import com.valsaro.dsdk.ui.fragments.LineCodeVerificationFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AddLineResultHandler(private val fragment: LineCodeVerificationFragment) : (LiveEvent<*>) -> Unit {

    override fun invoke( event:LiveEvent<*>) {

        // Content is read only when not already handled, so a repeated delivery does nothing. It
        // is cast to ApiResult<String>, so any other payload type throws here.
        event.getContentIfNotHandled()?.let{
            when(val results  = it as ApiResult<String>){
                is ApiResult.ApiSuccess ->{
                    DmsCache.cache.clear() //clear cache for line selection to not use cached getlines response

                    SdkLogger.log(fragment, fragment.logTag + " Add new line successful, start FinishPurchaseFragment, msisdn: " + results.response, "d")

                    ((fragment.activity as? AddLineActivity)?.getActivityBindings()?.contentBinding?.loadingIndicator?.apply {
                        // Both views are hidden before navigating. If the activity is not an
                        // AddLineActivity, the safe casts skip this and navigation still happens.
                        visibility = View.GONE })
                    ((fragment.activity as? AddLineActivity)?.getActivityBindings()?.contentBinding?.contentView?.apply {
                        visibility = View.GONE })

                    // The response string becomes the primaryMsisdn argument of the
                    // finish-purchase destination.
                    val args = bundleOf("primaryMsisdn" to results.response)
                    fragment.findNavController().navigate(R.id.finishPurchaseFragment,args,SdkLogger.defaultNavOptions)

                    SdkLogger.log(fragment, fragment.logTag + " Add new line successful, firing broadcast action", "i")
                    // The broadcast is sent after navigation, using the fragment's current
                    // activity, which may be null by then.
                    LineManagementHelper.sendLineUpdateAction(fragment.getActivity(), "action_line_update")
                }
                is ApiResult.ApiFailure -> {
                    SdkLogger.log(fragment, fragment.logTag + " addNewLine, ApiResult.DmsApiError, errorMsg: " + event, "e")
                    // A null msg skips all error display below, leaving only the progress reset at
                    // the end.
                    val innerErrorCode = results.msg
                    // Known backend codes map onto AAL01 to AAL04, with several codes sharing one
                    // AAL code; any other code passes through unchanged. For example, 5000-4046
                    // becomes AAL01, while 1234 stays 1234 and is then rejected by the AAL_CODES
                    // check.
                    innerErrorCode?.let { error ->
                        SdkLogger.log(fragment, fragment.logTag + " showAalErrorPopup, originalErrorCode: " + error, "i")

                        //Error code as per BE
                        val aalErrorCode = when (error) {
                            "5000-102" -> "AAL01"
                            "400" -> "AAL04"
                            "500" -> "AAL02"
                            "2021" -> "AAL02"
                            "5000-4010" -> "AAL03"
                            "5000-4046" -> "AAL01"
                            "5000-4047" -> "AAL01"
                            "5000-4049" -> "AAL01"
                            "5000-4050" -> "AAL01"
                            "5000-4052" -> "AAL02"

                            else -> {
                                error
                            }
                        }
                        SdkLogger.log(
                                fragment,
                                fragment.logTag + " showAalErrorPopup, aalErrorCode: " + aalErrorCode,
                                "i"
                        )
                        // An unlisted code gets the generic API error with no message. return@let
                        // leaves only this inner block, so setProgressStep(0) below still runs.
                        if (!LineCodeVerificationFragment.Companion.AAL_CODES.contains(aalErrorCode ?: "")) {
                            showApiError(
                                fragment,  null,
                                3
                            )
                            return@let
                        }
                        val verificationService = fragment.verificationService
                        //Title for known error code- matches AAL error code {ex: AAL01}
                        val popUpTitle = when {
                        // Each branch prefers the header from verificationService and falls back
                        // to a string resource when the service or its value is null. Only AAL03
                        // has its own fallback title; the others use the default title.
                        aalErrorCode?.startsWith("AAL01") == true -> {
                            verificationService?.getErrorAAL01Header2inst() ?: fragment.getString(R.string.dms_aal_error_title_default)
                        }
                        aalErrorCode?.startsWith("AAL02") == true -> {
                            verificationService?.getErrorAAL02Header2inst() ?: fragment.getString(R.string.dms_aal_error_title_default)
                        }
                        aalErrorCode?.startsWith("AAL03") == true -> {
                            verificationService?.getErrorAAL03Header2inst() ?: fragment.getString(R.string.dms_aal_error_03_title)
                        }
                        aalErrorCode?.startsWith("AAL04") == true -> {
                            verificationService?.getErrorAAL04Header2inst() ?: fragment.getString(R.string.dms_aal_error_title_default)
                        }
                        else -> /*Default title for all unknown error code*/ {
                            fragment.getString(R.string.dms_aal_error_title_default)
                        }
                        }
                        val popBody = when{
                        // For AAL01 and AAL02, the XXXX placeholder is replaced with ACM- plus the
                        // backend code with its 5000- prefix removed. For example, 5000-4046 gives
                        // ACM-4046 and 500 gives ACM-500.
                        aalErrorCode?.startsWith("AAL01") == true -> {
                            (verificationService?.getErrorAAL01Body2inst() ?: fragment.getString(R.string.dms_aal_error_01_body))
                                    .replace("XXXX", "ACM-" + error.replace("5000-", ""))
                        }
                        aalErrorCode?.startsWith("AAL02") == true -> {
                            (verificationService?.getErrorAAL02Body2inst() ?: fragment.getString(R.string.dms_aal_error_02_body))
                                    .replace("XXXX", "ACM-" + error.replace("5000-", ""))
                        }
                        aalErrorCode?.startsWith("AAL03") == true -> {
                            // AAL03 and AAL04 bodies are used as they are, with no code
                            // substituted.
                            verificationService?.getErrorAAL03Body2() ?: fragment.getString(R.string.dms_aal_error_03_body)
                        }

                        aalErrorCode?.startsWith("AAL04") == true -> {
                            verificationService?.getErrorAAL04Body2inst() ?: fragment.getString(R.string.dms_aal_error_04_body)
                        }

                        else -> /*Default body for all unknown error code*/ {
                            // Reached only for a code in AAL_CODES that starts with none of the
                            // four prefixes; it reuses the AAL04 body resource.
                            fragment.getString(R.string.dms_aal_error_04_body)
                        }
                        }

                        SdkLogger.log(
                                fragment,
                                fragment.logTag + " showAalErrorPopup, popUpTitle: " + popUpTitle + ", popBody: " + popBody,
                                "i"
                        )
                        //Show popup with titla and body
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            // The coroutine runs in the view lifecycle scope, so destroying the
                            // view cancels it, and the cancellation handler then passes the dialog
                            // to DismissDialogOnFailure. With no context attached, no dialog is
                            // shown.
                            fragment.context?.let {
                                // The coroutine stays suspended while the dialog is up. The OK
                                // button and the cancel listener both receive the continuation,
                                // and the Boolean result is not used.
                                suspendCancellableCoroutine<Boolean> { cont ->
                                    val builder = AlertDialog.Builder(it, R.style.MyAlertDialogStyle)
                                    builder.setTitle(popUpTitle)
                                    builder.setMessage(popBody)
                                    builder.setPositiveButton("OK", PositiveClickListener(cont))
                                    builder.setCancelable(true)
                                    builder.setOnCancelListener(CancellableCancelListener(cont))
                                    val dialog = builder.create()
                                    dialog.show()
                                    cont.invokeOnCancellation(DismissDialogOnFailure(dialog))
                                }
                            }
                        }
                    }
                }
            }
            // Runs for both success and failure, but only when the event content was not already
            // handled.
            fragment.setProgressStep(0)
        }
    }
}
