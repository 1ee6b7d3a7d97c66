/*
 * Bound function reference that turns an OutgoingCallFragment into a Boolean callback; each invoke
 * forwards its flag to onActiveCallMuted on that fragment.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnActiveCallMutedRef(
    receiver: Any,
) : FunctionReferenceImpl(
    1,
    receiver,
    OutgoingCallFragment::class.java,
    "onActiveCallMuted",
    "onActiveCallMuted(Z)V",
    0,
), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as OutgoingCallFragment).onActiveCallMuted(p1)
    }
}
