/*
 * Passes a clicked line from the lines list to a callback, then closes the dialog that shows the
 * list.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details.AdapterLines
import com.norlerel.digits.digits3x.ui.dialog.DialogFragment

private class LinePickerListener(
    private val onLineClicked: (LinesEntity) -> Unit,
    private val dialog: DialogFragment
) : AdapterLines.Listener {
    override fun onItemClicked(linesEntity: LinesEntity) {
        onLineClicked(linesEntity)
        // Dismissing comes after the callback, so the callback runs while the dialog is still
        // showing, and a throw in the callback leaves it open.
        dialog.dismiss()
    }
}
