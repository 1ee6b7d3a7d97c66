package com.norlerel.digits.digits3x.ui.lineActivation

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The receiver must be a LineActivationFragment; invoke casts it and throws otherwise.
 */
private class OnSkipReference(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, LineActivationFragment::class.java, "onSkip", "onSkip(Z)V", 0),
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (this.receiver as LineActivationFragment).onSkip(p1)
    }
}
