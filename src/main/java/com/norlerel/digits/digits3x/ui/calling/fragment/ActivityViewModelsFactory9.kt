/*
 * Hands back the host activity's default view model factory, fetched fresh per call.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelsFactory9(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    /**
     * Throws when the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
