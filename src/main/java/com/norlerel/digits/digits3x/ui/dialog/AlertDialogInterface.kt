/*
 * Callbacks AlertDialogFragment invokes for its positive and negative buttons.
 */
package com.norlerel.digits.digits3x.ui.dialog

interface AlertDialogInterface {
    open fun onPositiveButtonClicked()
    open fun onNegativeButtonClicked()
}
