/*
 * Adapts OutgoingCallFragment.onIMRNNumberConfirmed to a Function1 of Boolean, bound to the
 * receiver given at construction, which invoke casts back to the fragment.
 */
package com.norlerel.digits.digits3x.ui.calling.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnIMRNNumberConfirmedRef(
    receiver: Any,
) : FunctionReferenceImpl(
    1,
    receiver,
    OutgoingCallFragment::class.java,
    "onIMRNNumberConfirmed",
    "onIMRNNumberConfirmed(Z)V",
    0,
), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as OutgoingCallFragment).onIMRNNumberConfirmed(p1)
    }
}
