/*
 * Returns the host activity's view-model store, and throws from requireActivity if the fragment is
 * detached.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider3(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
