/*
 * Supplies the host activity's view-model store, so view models kept there outlive this fragment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * Throws if the fragment is detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
