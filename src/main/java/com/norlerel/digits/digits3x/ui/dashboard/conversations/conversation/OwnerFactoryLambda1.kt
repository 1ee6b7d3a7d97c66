/*
 * Chooses the ViewModelProvider.Factory for a ViewModel scoped to a lazily produced owner, which
 * is created on first call.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerFactoryLambda1(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Uses the owner's own default factory when it has one; otherwise it falls back to the
     * fragment's default factory.
     */
    override fun invoke() = ownerLazy.value.let { owner ->
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory
        else fragment.defaultViewModelProviderFactory
    }
}
