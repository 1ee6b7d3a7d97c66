/*
 * Passes an integer result through to the details fragment's onProcessComplete handler.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

internal class ProcessCompleteCallback(private val details: FragmentContactDetails) : (Int) -> Unit {
    override fun invoke(result: Int) {
        details.onProcessComplete(result)
    }
}
