/*
 * Wraps an OutgoingCallFragment as a one-argument Boolean function, a bound reference whose invoke
 * passes its argument straight to clearCall.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ClearCallRef(
    receiver: Any,
) : FunctionReferenceImpl(
    1,
    receiver,
    OutgoingCallFragment::class.java,
    "clearCall",
    "clearCall(Z)V",
    0,
), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as OutgoingCallFragment).clearCall(p1)
    }
}
