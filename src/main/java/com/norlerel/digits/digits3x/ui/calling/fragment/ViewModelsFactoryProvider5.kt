/*
 * Chooses the view model factory for a lazily resolved store owner, falling back to the fragment's
 * own default factory.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Reading ownerDelegate.value forces the owner; for example, a plain ViewModelStoreOwner that
 * lacks HasDefaultViewModelProviderFactory gets the factory of thisViewModels.
 */
class ViewModelsFactoryProvider5(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<*>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
  // Prefers the owner's default factory, else the fragment's own.
  override fun invoke(): ViewModelProvider.Factory = (ownerDelegate.value as ViewModelStoreOwner).let { owner ->
      (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
          ?: thisViewModels.defaultViewModelProviderFactory
  }
}
