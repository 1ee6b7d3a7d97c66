/*
 * Yields the ViewModelStore of a lazily resolved owner. The first invoke forces the Lazy, so the
 * owner must be obtainable by then.
 */
package com.norlerel.digits.digits3x.ui.dashboard.calls.missed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class CallLogViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>): Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
