/*
 * Returns the view model store of an owner that is resolved lazily.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * The first read of ownerDelegate.value runs its initializer, and later reads reuse the same owner
 * and store.
 */
class ViewModelsStoreProvider3(private val ownerDelegate: Lazy<*>) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
  // The delegate holds the lazily produced store owner.
  override fun invoke(): ViewModelStore = (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
}
