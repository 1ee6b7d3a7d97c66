package com.norlerel.digits.digits3x.permissions.dialog

/** The permission is denied for good: offers to open the app's settings. */
class TertiaryDialogFragment : PermissionDialogFragment() {
    override val positiveOpensSettings = true

    companion object {
        fun newInstance(message: Int, positive: Int, negative: Int) =
            TertiaryDialogFragment().withArgs(message = message, positive = positive, negative = negative)
    }
}
