/*
 * Returns the view model store of the lazily resolved owner.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreGetter(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // With a standard lazy delegate, the first read runs the owner producer and later reads
        // reuse that owner.
        return ownerDelegate.value.viewModelStore
    }
}
