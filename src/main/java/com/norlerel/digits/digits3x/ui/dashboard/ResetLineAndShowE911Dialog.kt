package com.norlerel.digits.digits3x.ui.dashboard

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

/**
 * Suspend extension on DashboardActivity that resets the line's location and status,
 * then prompts the user to update the E911 address.
 */
internal suspend fun DashboardActivity.resetLineAndShowE911Dialog(entity: LinesEntity) {
    // Reset is keyed by the line's msisdn and runs before the E911 dialog is shown.
    linesRepo.resetLocationAndLineStatus(entity.msisdn)
    
    // Show E911 update dialog
    displayE911UpdateDialog()
}
