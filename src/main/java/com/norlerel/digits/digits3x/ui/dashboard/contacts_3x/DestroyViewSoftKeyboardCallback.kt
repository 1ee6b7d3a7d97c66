package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

/**
 * DestroyView callback wrapper for soft keyboard show/hide event.
 */
class DestroyViewSoftKeyboardCallback(private val contactsFragment: ContactsFragment) : (Boolean) -> Unit {
    /**
     * Passes the keyboard visibility flag unchanged to onToggleSoftKeyboard.
     */
    override fun invoke(isKeyboardOpen: Boolean) {
        contactsFragment.onToggleSoftKeyboard(isKeyboardOpen)
    }

}
