/*
 * Returns the host activity's ViewModelStore, so fragments using it share view model instances
 * with that activity. Calling it before the fragment is attached throws.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class DashboardViewModelStoreProducer(private val fragment: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
