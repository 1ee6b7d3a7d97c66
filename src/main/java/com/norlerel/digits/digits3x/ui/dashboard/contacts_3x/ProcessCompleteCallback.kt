/*
 * Forwards a finished process's integer result code to the contacts fragment's onProcessComplete
 * handler.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

/**
 * Callback wrapper for process completion.
 */
class ProcessCompleteCallback(private val contactsFragment: ContactsFragment) : (Int) -> Unit {
    override fun invoke(result: Int) {
        contactsFragment.onProcessComplete(result)
    }
}
