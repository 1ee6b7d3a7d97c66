/*
 * Supplies the ViewModelStore of a lazily resolved owner; the first call forces the Lazy, and
 * later calls reuse that owner.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
