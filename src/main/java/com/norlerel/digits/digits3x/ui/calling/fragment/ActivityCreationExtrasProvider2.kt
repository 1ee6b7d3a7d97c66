/*
 * Supplies creation extras for a view model scoped to the fragment's host activity, using the
 * caller's producer when one is given.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ActivityCreationExtrasProvider2(
    private val extrasProducer: Function0<CreationExtras>?,
    private val thisActivityViewModels: Fragment,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  /**
   * Without a producer it reads the activity's default extras; requireActivity throws if the
   * fragment is not attached.
   */
  override fun invoke(): CreationExtras =
      extrasProducer?.invoke() ?: thisActivityViewModels.requireActivity()
          .defaultViewModelCreationExtras
}
