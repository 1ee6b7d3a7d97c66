package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

/**
 * CreateView callback wrapper for soft keyboard show/hide event.
 */
class CreateViewSoftKeyboardCallback(private val contactsFragment: ContactsFragment) : (Boolean) -> Unit {
    /**
     * Passes the keyboard visibility flag unchanged to onToggleSoftKeyboard.
     */
    override fun invoke(isKeyboardOpen: Boolean) {
        contactsFragment.onToggleSoftKeyboard(isKeyboardOpen)
    }

}
