/*
 * Builds and shows a close-only alert for a line whose activation failed with a given error code,
 * running inside the fragment's scope so its strings, device config and child fragment manager are
 * used directly. The two max-subscription codes get no heading and a server-supplied body with the
 * line's name filled in, falling back to a local string. Any other code gets the info header and a
 * body holding the customer care number. Button clicks go to a MaxSubscriptionDialogListener bound
 * to the dialog, fragment and line.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment

/**
 * Extracted body of LineActivationFragment.displayMaxSubscriptionDialog().
 */
internal class DisplayMaxSubscriptionDialogAction(
    private val line: LinesEntity,
    private val errorCodeString: String,
    private val fragment: LineActivationFragment
) {
    suspend fun show() =
        with(fragment) {
            val TAG = LineActivationFragment.TAG
            AppLog.d(
                TAG,
                "displayMaxSubscriptionDialog() _lineErrorStatus = $line "
            )

            // Falls back to the MSISDN when the line name is null, empty or whitespace only; for
            // example, a lineName of "  " shows the msisdn.
            val name = line.lineName?.takeIf { !it.isBlank() } ?: line.msisdn

            // Only the two max-subscription codes leave the heading empty; INVALID_SERVICE_NAME or
            // HUNTGROUP_MANAGEMENT_FAILED from the error handler fall through to the info header.
            var title =
                if (errorCodeString == "MAX_SUBSCRIPTIONS_PER_MSISDN" ||
                    errorCodeString == "MAX_SUBSCRIPTIONS_PER_USER"
                ) {
                    ""
                } else {
                    getString(R.string.info_dialog_header)
                }
            val closeButton = getString(R.string.close)
            var body = ""

            when (errorCodeString) {
                "MAX_SUBSCRIPTIONS_PER_MSISDN" -> {
                    val msg = deviceConfig.getModalMessage("CDACT02ML")
                    // The server text carries a "line name" placeholder for the line's display name
                    body = msg?.bodyText?.takeIf { !it.isBlank() }?.replace("line name", name)
                        ?: getString(
                            R.string.max_line_error,
                            name
                        )
                }

                "MAX_SUBSCRIPTIONS_PER_USER" -> {
                    val msg = deviceConfig.getModalMessage("CDACT03ML")
                    // Follows the per-MSISDN case with a different modal key and fallback string;
                    // a blank server body also uses the fallback.
                    body = msg?.bodyText?.takeIf { !it.isBlank() }?.replace("line name", name)
                        ?: getString(
                            R.string.max_activated_line_error,
                            name
                        )
                }

                else -> {
                    // Other codes ignore the line name, and the body carries only the customer
                    // care number.
                    val customerCareNumber = deviceConfig.getCustomerCareNumber()
                    body = getString(R.string.info_dialog_body, customerCareNumber)
                }
            }

            val alertMsgModal = DeviceConfigMessagesModel(
                heading = title,
                body = body,
                right = closeButton
            )
            val alertDialog = AlertDialogFragment.newInstance(alertMsgModal)
            alertDialog.show(childFragmentManager, "dialog")
            // Made non-cancelable after showing, so back presses and outside taps do not dismiss
            // it and it closes only through the listener.
            alertDialog.setCancelable(false)
            alertDialog.setDialogClickListener(
                MaxSubscriptionDialogListener(
                    alertDialog,
                    this,
                    line
                )
            )
        }
}
