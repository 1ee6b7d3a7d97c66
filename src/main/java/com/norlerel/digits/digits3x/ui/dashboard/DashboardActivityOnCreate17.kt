package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents

/**
 * Forwards the pair unchanged to the activity; nothing is unpacked or checked here.
 */
class DashboardActivityOnCreate17(private val activity: DashboardActivity) :
    Function1<Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>, Unit> {

    override fun invoke(p1: Pair<Boolean, List<RegistrationUiEvents.LineErrorStatus>>) {
        activity.handleDisplayMaxSubscriptionDialog(data = p1)
    }
}
