/*
 * Passes one line entity to the view model's onActivateSingleLine from a suspending context.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

suspend fun activateSingleLineOnResult(model: LineActivationViewModel, entity: LinesEntity) {
    model.onActivateSingleLine(entity)
}
