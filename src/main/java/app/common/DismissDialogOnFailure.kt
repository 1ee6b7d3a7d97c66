/*
 * Dismisses the held dialog when invoked, for any cause, including null.
 */
package app.common

import androidx.appcompat.app.AlertDialog

class DismissDialogOnFailure(private val dialog: AlertDialog): (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        dialog.dismiss()
    }
}
