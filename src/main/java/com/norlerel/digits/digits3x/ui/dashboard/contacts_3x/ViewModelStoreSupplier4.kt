package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * ViewModel store supplier 4 for binding with fragment's activity.
 */
class ViewModelStoreSupplier4(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Activity-scoped store; requireActivity throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
