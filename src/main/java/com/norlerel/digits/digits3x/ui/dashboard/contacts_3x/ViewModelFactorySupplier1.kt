package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel factory supplier 1 to provide the activity's default view model factory.
 */
class ViewModelFactorySupplier1(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Always the activity's default factory; requireActivity throws if the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
