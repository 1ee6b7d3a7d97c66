/*
 * Wraps an owner producer as a function object, calling it afresh on each invocation.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.callLog

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
