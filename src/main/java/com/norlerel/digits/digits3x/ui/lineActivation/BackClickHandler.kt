package com.norlerel.digits.digits3x.ui.lineActivation

/**
 * Adapter that passes the activation-started flag unchanged to registerBackClick.
 */
internal class BackClickHandler(
    private val fragment: LineActivationFragment
) : (Boolean) -> Unit {
    override fun invoke(isActivationStarted: Boolean) = fragment.registerBackClick(isActivationStarted)
}
