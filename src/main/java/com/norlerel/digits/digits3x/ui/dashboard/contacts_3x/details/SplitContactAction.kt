/*
 * Adapts the details fragment's onSplitContact handler into a no-argument callback.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

internal class SplitContactAction(private val details: FragmentContactDetails) : () -> Unit {
    override fun invoke() {
        details.onSplitContact()
    }
}
