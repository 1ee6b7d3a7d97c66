/*
 * Hands back the host activity's view model store, so view models fetched through it are scoped to
 * the activity.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityViewModelStoreProvider1(private val thisActivityViewModels: Fragment) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
  /**
   * requireActivity throws when the fragment is detached.
   */
  override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
