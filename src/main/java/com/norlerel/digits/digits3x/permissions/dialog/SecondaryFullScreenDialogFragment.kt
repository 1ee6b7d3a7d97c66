package com.norlerel.digits.digits3x.permissions.dialog

/** Full-screen form of [SecondaryDialogFragment], drawn from the permission group's layout. */
class SecondaryFullScreenDialogFragment : PermissionDialogFragment() {
    companion object {
        fun newInstance(message: Int, positive: Int, layout: Int, negative: Int) =
            SecondaryFullScreenDialogFragment().withArgs(message = message, positive = positive,
                negative = negative, layout = layout)
    }
}
