/*
 * Shows a non-cancelable E911 alert for a line when the pair's flag is true. Its header and body
 * come from the device-config modal message, with string-resource fallbacks. The positive button
 * stores the line on the activity and opens the E911 web view for a result when the line has both
 * server URL and data, then resets the line's E911 value. The negative button resets the value and
 * dismisses the dialog.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.content.Intent
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.norlerel.digits.digits3x.ui.settings.NineOneOneWebViewActivity

internal suspend fun DashboardActivity.showE911ErrorDialog(value: Pair<Boolean, LinesEntity>) {
    // Only a true flag shows the dialog; a false pair returns without calling the view model, so
    // the line's E911 value is left as it is.
    if (!value.first) return

    // A null or blank line name falls back to the msisdn, so a line named "  " is shown by its
    // msisdn.
    val fallbackLineName = value.second.lineName?.takeIf { it.isNotBlank() } ?: value.second.msisdn
    // Falls back to the e911_header string when no modal message exists for this key or its header
    // is blank.
    val headerFromConfig = deviceConfig.getModalMessage("CD21ML")
        ?.headerText?.takeIf { it.isNotBlank() }
        ?: getString(R.string.e911_header)
    val rightButtonFromConfig = getString(R.string.e911_right_button)
    val leftButtonFromConfig = getString(R.string.cancel)
    // The literal text "line name" in the config body is replaced by the display name; the value
    // is null when the message or its body is missing or blank.
    val configuredBodyText = deviceConfig.getModalMessage("CD21ML")
        ?.bodyText
        ?.takeIf { it.isNotBlank() }
        ?.replace("line name", fallbackLineName)
    // Without a config body, the e911_body resource is formatted with the display name as its
    // argument.
    val bodyFromConfig = configuredBodyText ?: getString(R.string.e911_body, fallbackLineName)

    val e911DeviceConfig = DeviceConfigMessagesModel(
        heading = headerFromConfig, body = bodyFromConfig,
        left = leftButtonFromConfig, right = rightButtonFromConfig
    )

    val e911Dialog = AlertDialogFragment.newInstance(extras = e911DeviceConfig)
    e911Dialog.show(supportFragmentManager, "dialog")
    // With cancelable off, back press and outside touches do not close the dialog, so it stays
    // until a button handler acts.
    e911Dialog.isCancelable = false

    e911Dialog.setDialogClickListener(object : AlertDialogInterface {
        override fun onPositiveButtonClicked() {
            // Stored on the activity on every positive click, even when no web view is launched.
            mLine = value.second
            // The web view opens only when serverUrl and serverData are both non-empty; otherwise
            // only the reset below runs.
            if (!value.second.serverUrl.isNullOrEmpty() && !value.second.serverData.isNullOrEmpty()) {
                val intent = Intent(
                    this@showE911ErrorDialog,
                    NineOneOneWebViewActivity::class.java
                ).apply {
                    putExtra(
                        "com.norlerel.android.phone20.ui.activities.extra_server_data",
                        value.second.serverData
                    )
                    putExtra(
                        "e911_line_id",
                        value.second.msisdn
                    )
                    putExtra(
                        "com.norlerel.android.phone20.ui.activities.extra_server_url",
                        value.second.serverUrl
                    )
                    putExtra(
                        "com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status",
                        value.second.termsConditionsStatus
                    )
                }
                // The result is delivered to the activity's startForResult launcher callback, not
                // to this listener.
                startForResult.launch(intent)
            }
            // Runs whether or not the web view was launched.
            viewModel.setE911ValueToDefault(value.second)
        }

        override fun onNegativeButtonClicked() {
            viewModel.setE911ValueToDefault(value.second)
            e911Dialog.dismiss()
        }
    })
}
