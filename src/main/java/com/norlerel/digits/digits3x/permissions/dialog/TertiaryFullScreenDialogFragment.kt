package com.norlerel.digits.digits3x.permissions.dialog

/** Full-screen form of [TertiaryDialogFragment], drawn from the permission group's layout. */
class TertiaryFullScreenDialogFragment : PermissionDialogFragment() {
    override val positiveOpensSettings = true

    companion object {
        fun newInstance(message: Int, positive: Int, layout: Int) =
            TertiaryFullScreenDialogFragment().withArgs(message = message, positive = positive, layout = layout)
    }
}
