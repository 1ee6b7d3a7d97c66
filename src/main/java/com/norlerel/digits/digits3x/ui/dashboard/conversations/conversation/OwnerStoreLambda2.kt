/*
 * Returns the ViewModelStore of the lazily held owner, which is produced on the first call and
 * reused afterwards.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreLambda2(private val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
