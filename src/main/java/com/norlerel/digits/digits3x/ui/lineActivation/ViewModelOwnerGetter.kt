/*
 * Turns whatever the wrapped producer returns into a ViewModelStoreOwner on each call.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelOwnerGetter(private val ownerProducer: Function0<*>) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        // A result that is not a ViewModelStoreOwner throws ClassCastException; a Fragment passes,
        // since fragments own a store.
        return ownerProducer.invoke() as ViewModelStoreOwner
    }
}
