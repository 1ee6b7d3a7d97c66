package com.norlerel.digits.digits3x.permissions.dialog

/** Tells that a feature stays off without the permission; offers to open the app's settings. */
class FeatureDisabledDialogFragment : PermissionDialogFragment() {
    override val positiveOpensSettings = true

    companion object {
        fun newInstance(title: Int, message: Int, positive: Int, negative: Int) =
            FeatureDisabledDialogFragment().withArgs(title, message, positive, negative)
    }
}
