/*
 * Wraps an owner producer in a function object that forwards each call to it unchanged.
 */
package com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProducerLambda2(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
