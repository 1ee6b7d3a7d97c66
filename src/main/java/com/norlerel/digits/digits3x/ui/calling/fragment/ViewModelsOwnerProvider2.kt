/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner; a result of any other
 * type makes the cast throw.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelsOwnerProvider2(private val ownerProducer: Function0<*>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
  override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
