/*
 * Returns the hosting activity's view-model store; requireActivity fails if the fragment is
 * detached.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
