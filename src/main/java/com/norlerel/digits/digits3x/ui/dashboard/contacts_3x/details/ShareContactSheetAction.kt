/*
 * Adapts the details fragment's showShareContactSheet into a no-argument callback.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

internal class ShareContactSheetAction(private val details: FragmentContactDetails) : () -> Unit {
    override fun invoke() {
        details.showShareContactSheet()
    }
}
