/*
 * Supplies the end-call callback for the third-call dialog. It starts an outgoing call using the
 * stored number, line and line list.
 */
package com.norlerel.digits.digits3x.util

import androidx.fragment.app.FragmentActivity
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialer.ThirdcallDialogFragment

class InitiateOutgoingCallListener(
    private val activity: FragmentActivity?,
    private val uri: String?,
    private val lineId: String?,
    private val linesList: List<LinesEntity>?
) : ThirdcallDialogFragment.EndCallListner {
    override fun endAndInitiateCall() {
        if (activity != null) {
            // No call is started while an emergency call is active, and nothing happens when the
            // activity is null.
            if (!Utils.isEmergencyCallActive(activity)) {
                activity.startActivity(
                    DigitsServiceIntents.getOutgoingCallIntent(
                        activity,
                        uri,
                        false,
                        lineId,
                        linesList
                    )
                )
            }
        }
    }
}
