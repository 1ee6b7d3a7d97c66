/*
 * Forwards each error flag to the dashboard activity's error message count update.
 */
package com.norlerel.digits.digits3x.ui.dashboard

class UpdateErrorMsgCountRef(private val activity: DashboardActivity) :
    Function1<Boolean, Unit> {

    override fun invoke(isError: Boolean) {
        activity.updateErrorMsgCount(isError = isError)
    }
}
