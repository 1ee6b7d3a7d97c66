/*
 * Returns the host activity's default view-model factory each time it is invoked.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryFetcher(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Call only while the fragment is attached, since requireActivity throws otherwise.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
