/*
 * Logs the phone permission result under the dashboard activity tag each time it is invoked, and
 * changes no state.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.digits3x.logging.AppLog

object PhonePermissionLogger : Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        AppLog.d(
            "DashboardActivity",
            "onCreate() checkUserPermissions after migration: Phone permissions granted=$granted"
        )
    }
}
