package com.norlerel.digits.digits3x.permissions.dialog

/** Asks whether to go on and request the permission. */
class SecondaryDialogFragment : PermissionDialogFragment() {
    companion object {
        fun newInstance(message: Int, positive: Int, negative: Int) =
            SecondaryDialogFragment().withArgs(message = message, positive = positive, negative = negative)
    }
}
