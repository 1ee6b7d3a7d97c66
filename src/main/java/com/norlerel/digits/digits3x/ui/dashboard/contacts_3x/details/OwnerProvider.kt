/*
 * Adapts an owner-producing lambda to a function type, passing each call straight through without
 * caching the result.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
