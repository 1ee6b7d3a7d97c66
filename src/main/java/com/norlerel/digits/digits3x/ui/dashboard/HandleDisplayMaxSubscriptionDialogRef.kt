/*
 * Passes the pair of a flag and line error statuses, unchanged, to the dashboard activity's
 * maximum-subscription dialog handler on every call.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents

class HandleDisplayMaxSubscriptionDialogRef(private val activity: DashboardActivity) :
    Function1<Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>, Unit> {

    override fun invoke(data: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>) {
        activity.handleDisplayMaxSubscriptionDialog(data = data)
    }
}
