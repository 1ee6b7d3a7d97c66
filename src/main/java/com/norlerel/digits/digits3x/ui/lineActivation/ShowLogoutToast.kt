/*
 * Shows a short toast through the application context, with the config's body text or, when the
 * config or its body is null, the bundled migration logout string.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import android.widget.Toast
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

fun RegistrationUiEventsHandler.showLogoutToast(logoutConfig: ErrorHandlingEntity?) {
    AppLog.d(TAG, "onLogout() == show toast")
    Toast.makeText(
        BaseApplication.getApplicationContext(),
        logoutConfig?.bodyText
            ?: BaseApplication.getApplicationContext().getString(R.string.migration_logout_notification_body),
        Toast.LENGTH_SHORT
    ).show()
}
