/*
 * Returns the host activity's default view-model factory, read again on each call.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider2(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * Throws if the fragment is detached.
     */
    override fun invoke() =
        fragment.requireActivity().defaultViewModelProviderFactory
}
