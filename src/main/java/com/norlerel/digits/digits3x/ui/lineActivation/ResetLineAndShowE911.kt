/*
 * Resets the line's stored location and status by its msisdn, and only after that call returns
 * shows the E911 update dialog.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

internal suspend fun LineActivationFragment.resetLineAndShowE911Dialog(linesEntity: LinesEntity) {
    linesRepo.resetLocationAndLineStatus(linesEntity.msisdn)
    displayE911UpdateDialog(linesEntity)
}
