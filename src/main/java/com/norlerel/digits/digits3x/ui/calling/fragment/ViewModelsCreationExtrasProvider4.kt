/*
 * Produces creation extras for a view model whose store owner is resolved lazily, preferring an
 * explicit producer.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Reading ownerDelegate.value resolves the owner; a value that is not a ViewModelStoreOwner fails
 * the cast.
 */
class ViewModelsCreationExtrasProvider4(
    private val extrasProducer: Function0<CreationExtras>?,
    private val ownerDelegate: Lazy<*>,
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
  // Falls back to the owner's default extras, then to empty extras.
  override fun invoke(): CreationExtras =
      extrasProducer?.invoke()
          ?: ((ownerDelegate.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)
              ?.defaultViewModelCreationExtras
          ?: CreationExtras.Empty
}
