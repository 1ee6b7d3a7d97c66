/*
 * Returns the view-model store of the lazily resolved owner, forcing the lazy on first invocation.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

class ViewModelStoreOfOwner(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
