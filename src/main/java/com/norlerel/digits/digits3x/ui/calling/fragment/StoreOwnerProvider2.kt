/*
 * Forwards invoke to the wrapped producer and returns the owner it yields.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class StoreOwnerProvider2(private val ownerProducer: () -> ViewModelStoreOwner) :
    Function0<ViewModelStoreOwner> by ownerProducer
