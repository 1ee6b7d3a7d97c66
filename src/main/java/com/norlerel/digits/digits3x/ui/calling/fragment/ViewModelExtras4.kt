/*
 * Picks creation extras in order: the supplied producer, then the owner's default extras if it has
 * a default factory, else empty extras.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class ViewModelExtras4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    /**
     * Reading ownerDelegate.value resolves the lazy owner on first use.
     */
    override fun invoke(): CreationExtras =
        // Construct CreationExtras
        extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
