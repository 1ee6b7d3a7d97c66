/*
 * Removes the given line from the view model's line map when asked, then passes the remaining map
 * to the failure handler.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity

private suspend fun displayDialogForNextLine(
    model: LineActivationViewModel,
    shouldRemove: Boolean,
    line: LinesEntity,
    displayDialog: Boolean
) {
    if (shouldRemove) {
        model._linesMap.value?.remove(line)
    }
    val map = model._linesMap.value
    // If the map is null, no failure handling runs.
    if (map != null) {
        model.handleLineActivationFailure(map, displayDialog)
    }
}
