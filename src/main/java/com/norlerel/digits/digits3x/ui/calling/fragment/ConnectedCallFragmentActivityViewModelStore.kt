/*
 * Lazily supplies the host activity's ViewModelStore for activity-scoped view models.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ConnectedCallFragmentActivityViewModelStore(private val thisActivityViewModels: Fragment) :
    Function0<ViewModelStore?> {
    override fun invoke(): ViewModelStore {
        // Throws IllegalStateException if the fragment is not attached.
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
