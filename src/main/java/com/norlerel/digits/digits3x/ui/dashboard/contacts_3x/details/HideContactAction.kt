/*
 * Adapts the details fragment's onHideContact handler into a no-argument callback.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

internal class HideContactAction(private val details: FragmentContactDetails) : () -> Unit {
    override fun invoke() {
        details.onHideContact()
    }
}
