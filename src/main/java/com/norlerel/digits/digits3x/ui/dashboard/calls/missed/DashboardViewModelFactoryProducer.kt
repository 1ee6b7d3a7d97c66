/*
 * Returns the host activity's default ViewModelProvider.Factory, so the view model is created in
 * the activity scope. requireActivity throws IllegalStateException while the fragment is
 * unattached.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class DashboardViewModelFactoryProducer(private val fragment: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
