/*
 * Uses an alert dialog to ask whether to open settings to enable the line. If the user confirms,
 * it opens this app's details page in the system settings.
 */
package app.fragment.observers

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.valsaro.dsdk.ui.fragments.DeviceLineManagementFragment
import com.valsaro.dsdk.R
import app.common.showAlertDialog

suspend fun DeviceLineManagementFragment.linePermissionSettingsAction() {
    context?.let {
        // Settings open only when the dialog returns true, and a null context skips everything.
        if (showAlertDialog(
                it, R.string.enable_line_pop_up_title, R.string.enable_line_pop_up_content,
                negativeText = R.string.close, positiveText = R.string.go_to_setting
            )
        ) {
            activity?.let { hostActivity ->
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", hostActivity.packageName, null)
                    hostActivity.startActivity(this)
                }
            }
        }
    }
}
