/*
 * Wraps the activity as a plain function of a flag-and-line pair and forwards each call to
 * displayE911ErrorDialog unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

class DisplayE911ErrorDialogRef(private val activity: DashboardActivity) : (Pair<Boolean, LinesEntity>) -> Unit {
    override fun invoke(value: Pair<Boolean, LinesEntity>) {
        activity.displayE911ErrorDialog(value = value)
    }
}
