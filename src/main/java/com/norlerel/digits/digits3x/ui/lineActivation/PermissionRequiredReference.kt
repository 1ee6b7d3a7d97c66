package com.norlerel.digits.digits3x.ui.lineActivation

import kotlin.jvm.internal.FunctionReferenceImpl

private class PermissionRequiredReference(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, LineActivationFragment::class.java, "permissionRequired", "permissionRequired(Z)V", 0),
    (Boolean) -> Unit {
    /**
     * Forwards to permissionRequired; a receiver that is not a LineActivationFragment makes this
     * cast throw.
     */
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).permissionRequired(p1)
    }
}
