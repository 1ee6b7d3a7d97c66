/*
 * Passes the map of lines and their statuses to the view model's onActivateLines from a suspending
 * context.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.esflow.LineStatus

suspend fun activateLinesOnResult(
    model: LineActivationViewModel,
    linesToActivate: MutableMap<LinesEntity, LineStatus>
) {
    model.onActivateLines(linesToActivate)
}
