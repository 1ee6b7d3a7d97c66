/*
 * Picks the view model factory from the lazily resolved owner, falling back to the fragment's own
 * default factory.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelFactoryGetter(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        val hasDefaultViewModelProviderFactory = owner as? HasDefaultViewModelProviderFactory
        // The fragment's factory is used only when the owner does not implement
        // HasDefaultViewModelProviderFactory, because that interface's factory property is
        // non-null.
        return hasDefaultViewModelProviderFactory?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
    }
}
