/*
 * Wraps a ViewModelStoreOwner producer as a zero-argument function; each invoke calls the producer
 * again and does not cache its result.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class CallLogViewModelOwnerInitializer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
