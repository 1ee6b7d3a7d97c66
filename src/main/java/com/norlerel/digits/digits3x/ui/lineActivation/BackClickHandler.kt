package com.norlerel.digits.digits3x.ui.lineActivation

/**
 * Adapter that passes the back-press flag unchanged to registerBackClick.
 */
internal class BackClickHandler(
    private val fragment: LineActivationFragment
) : (Boolean) -> Unit {
    override fun invoke(isBackPressed: Boolean) = fragment.registerBackClick(isBackPressed)
}
