/*
 * Handles the sign-out result. On success, it updates the logger's logout user info and clears
 * contacts data, but only when a contacts view model exists. The sign-out event is logged for both
 * outcomes, with an empty detail string.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.App
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.logging.LogMetadataBuilder

internal class DashboardViewModelLogoutResult(
    private val viewModel: DashboardViewModel,
) : (Boolean) -> Unit {
    override fun invoke(res: Boolean) {
        AppLog.d("DashboardViewModel", "logout() == sign out success: $res Event Result")

        if (res) {
            Logger.updateLogoutUserInfo(App.applicationContext)
            viewModel.contactsViewModel?.clearContactsData()
        }

        AppLog.event(
            "DashboardViewModel",
            "Sign out",
            LogMetadataBuilder.Settings.logSignOut(res, "")
        )
    }
}
