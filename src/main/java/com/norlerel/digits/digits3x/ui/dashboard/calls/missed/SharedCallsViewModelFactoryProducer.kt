/*
 * Returns the hosting activity's default view model factory; requireActivity throws if the
 * fragment is not attached.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class SharedCallsViewModelFactoryProducer(private val fragment: Fragment): () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
