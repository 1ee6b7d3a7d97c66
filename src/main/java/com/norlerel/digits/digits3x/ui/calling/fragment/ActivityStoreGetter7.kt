/*
 * Supplies the attached activity's ViewModelStore; invoking it while the fragment is detached
 * throws.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreGetter7(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
