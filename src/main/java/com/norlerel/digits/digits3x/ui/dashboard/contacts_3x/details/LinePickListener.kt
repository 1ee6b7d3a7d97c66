/*
 * Forwards a clicked line to the onLineClicked callback, then dismisses the picker dialog, so the
 * callback runs while the dialog is still showing.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment

class LinePickListener internal constructor(
    private val onLineClicked: (LinesEntity) -> Unit,
    private val dialog: DialogFragment
) : AdapterLines.Listener {
    override fun onItemClicked(linesEntity: LinesEntity) {
        onLineClicked(linesEntity)
        dialog.dismiss()
    }
}
