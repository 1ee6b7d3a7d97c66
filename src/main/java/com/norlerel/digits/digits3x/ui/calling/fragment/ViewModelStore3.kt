/*
 * Returns the view model store of the lazily resolved owner, forcing that owner to resolve on the
 * first call.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStore3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
