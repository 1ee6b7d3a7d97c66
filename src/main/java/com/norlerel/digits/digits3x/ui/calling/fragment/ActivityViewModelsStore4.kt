/*
 * Returns the host activity's view model store, scoping models to the activity rather than the
 * fragment.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelsStore4(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
