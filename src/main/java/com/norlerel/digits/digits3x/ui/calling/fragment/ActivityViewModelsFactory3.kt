/*
 * Returns the host activity's default view model factory, read again on every call.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelsFactory3(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    /**
     * Throws if the fragment has no activity.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
