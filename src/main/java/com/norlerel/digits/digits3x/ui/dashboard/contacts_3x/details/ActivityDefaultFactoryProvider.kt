/*
 * Lazily supplies the host activity's default ViewModel factory as a factory producer.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityDefaultFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if this is called while the fragment is not attached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
