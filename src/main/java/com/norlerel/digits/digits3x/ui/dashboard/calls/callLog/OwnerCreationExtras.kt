/*
 * Resolves creation extras: explicit producer first, then the lazily resolved owner's defaults,
 * then empty extras.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

class OwnerCreationExtras(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    /**
     * Owners lacking HasDefaultViewModelProviderFactory skip to Empty; the lazy owner resolves
     * only without a producer.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
