/*
 * Produces view model creation extras on demand, preferring an explicit producer and otherwise
 * using the owner's defaults.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ViewModelExtrasGetter(private val extrasProducer: Function0<CreationExtras>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A producer that is null or returns null falls through to the owner-based default below.
        extrasProducer?.invoke()?.let { extras ->
            return extras
        }
        val owner = ownerDelegate.value
        val hasDefaultViewModelProviderFactory = owner as? HasDefaultViewModelProviderFactory
        // The lazy owner is only read when no explicit extras came back; owners without a default
        // factory yield CreationExtras.Empty.
        return hasDefaultViewModelProviderFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
