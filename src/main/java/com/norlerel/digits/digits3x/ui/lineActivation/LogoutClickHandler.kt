/*
 * Function adapter forwarding the nullable enabled flag unchanged to onLogoutClick.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

internal class LogoutClickHandler(
    private val fragment: LineActivationFragment
) : (Boolean?) -> Unit {
    override fun invoke(isEnabled: Boolean?) = fragment.onLogoutClick(isEnabled)
}
