/*
 * Returns the hosting activity's view model store, so the view model is shared with the activity
 * and outlives this fragment.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class SearchViewModelStoreProducer(private val fragment: Fragment): () -> ViewModelStore {
        override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
