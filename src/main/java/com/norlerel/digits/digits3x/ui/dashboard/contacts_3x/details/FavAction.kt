/*
 * Adapts the details fragment's onFav handler into a no-argument callback.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

internal class FavAction(private val details: FragmentContactDetails) : () -> Unit {
    override fun invoke() {
        details.onFav()
    }
}
