package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

/**
 * OnCreateView callback wrapper for soft keyboard show/hide event.
 */
class CreateViewSoftKeyboardCallback2(private val contactsFragment: ContactsFragment) : (Boolean) -> Unit {
    /**
     * Same forwarding as the other keyboard callbacks, to onToggleSoftKeyboard.
     */
    override fun invoke(isKeyboardOpen: Boolean) {
        contactsFragment.onToggleSoftKeyboard(isKeyboardOpen)
    }

}
