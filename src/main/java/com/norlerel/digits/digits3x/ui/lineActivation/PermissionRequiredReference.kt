/*
 * Forwards each boolean to permissionRequired; any receiver other than a LineActivationFragment
 * fails the cast.
 */
package com.norlerel.digits.digits3x.ui.lineActivation


internal class PermissionRequiredReference(private val receiver: Any?) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).permissionRequired(p1)
    }
}
